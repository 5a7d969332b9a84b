// Stand-in for the Android for Cars App Library's PlaceMarker (not served on Maven Central).
package androidx.car.app.model;

/** A map marker with an optional short label. */
public final class PlaceMarker {
    private final CarText label;

    public PlaceMarker(m0_2 builder) {
        this.label = builder.a;
    }

    public CarText getLabel() {
        return label;
    }
}
