// Stand-in for the Android for Cars App Library's GridItem.Builder (not served on Maven Central).
package androidx.car.app.model;

public final class i_2 {
    /** Title. */
    public CarText a;
    /** Image. */
    public CarIcon b;
    /** Image type. */
    public int c;
    /** Click delegate. */
    public OnClickDelegateImpl d;
}
