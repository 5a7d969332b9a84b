// Stand-in for the Android for Cars App Library's Metadata (not served on Maven Central).
package androidx.car.app.model;

/** Extra data of a row: the place it stands for. */
public final class Metadata {
    private final Place place;

    public Metadata(y_2 builder) {
        this.place = builder.a;
    }

    public Place getPlace() {
        return place;
    }
}
