// Stand-in for the Android for Cars App Library's CarColor (not served on Maven Central).
package androidx.car.app.model;

/** One of the host's standard colours. */
public final class CarColor {
    public static final CarColor DEFAULT = new CarColor();
    public static final CarColor RED = new CarColor();
    public static final CarColor BLUE = new CarColor();

    private CarColor() {
    }
}
