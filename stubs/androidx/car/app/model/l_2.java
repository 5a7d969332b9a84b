// Stand-in for the Android for Cars App Library's GridTemplate.Builder (not served on Maven Central).
package androidx.car.app.model;

public final class l_2 {
    /** Items. */
    public ItemList a;
    /** Title. */
    public CarText b;
    /** Header action. */
    public Action c;
}
