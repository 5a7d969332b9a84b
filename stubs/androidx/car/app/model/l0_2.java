// Stand-in for the Android for Cars App Library's PlaceListMapTemplate.Builder (not served on Maven Central).
package androidx.car.app.model;

public final class l0_2 {
    /** Current location shown. */
    public boolean a;
    /** Title. */
    public CarText b;
    /** Items. */
    public ItemList c;
    /** Header action. */
    public Action d;
    /** Action strip. */
    public ActionStrip e;
    /** Anchor place. */
    public Place f;
    /** Content refresh delegate. */
    public OnContentRefreshDelegateImpl g;
}
