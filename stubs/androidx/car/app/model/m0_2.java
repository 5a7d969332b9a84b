// Stand-in for the Android for Cars App Library's PlaceMarker.Builder (not served on Maven Central).
package androidx.car.app.model;

public final class m0_2 {
    /** Label. */
    public CarText a;
}
