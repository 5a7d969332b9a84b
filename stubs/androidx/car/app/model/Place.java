// Stand-in for the Android for Cars App Library's Place (not served on Maven Central).
package androidx.car.app.model;

/** A location with an optional marker. */
public final class Place {
    private final CarLocation location;
    private final PlaceMarker marker;

    public Place(k0_2 builder) {
        this.location = builder.a;
        this.marker = builder.b;
    }

    public CarLocation getLocation() {
        return location;
    }

    public PlaceMarker getMarker() {
        return marker;
    }
}
