// Stand-in for the Android for Cars App Library's Metadata.Builder (not served on Maven Central).
package androidx.car.app.model;

public final class y_2 {
    /** Place. */
    public Place a;
}
