// Stand-in for the Android for Cars App Library's CarColor (not served on Maven Central).
package androidx.car.app.model;

/** One of the host's standard colours. */
public final class CarColor {
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_RED = 4;
    public static final int TYPE_BLUE = 6;

    public static final CarColor DEFAULT = new CarColor(TYPE_DEFAULT);
    public static final CarColor RED = new CarColor(TYPE_RED);
    public static final CarColor BLUE = new CarColor(TYPE_BLUE);

    private final int type;

    private CarColor(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
