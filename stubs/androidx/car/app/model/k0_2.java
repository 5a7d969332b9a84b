// Stand-in for the Android for Cars App Library's Place.Builder (not served on Maven Central).
package androidx.car.app.model;

public final class k0_2 {
    /** Location. */
    public final CarLocation a;
    /** Marker. */
    public PlaceMarker b;

    public k0_2(CarLocation location) {
        if (location == null) {
            throw new NullPointerException("location");
        }
        this.a = location;
    }
}
