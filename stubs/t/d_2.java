// Stand-in for the Android for Cars App Library's CarIconConstraints (not served on Maven Central).
package t;

import androidx.car.app.model.CarIcon;
import androidx.core.graphics.drawable.IconCompat;

/** Which icons a place in a template takes: IconCompat here only makes drawable resources, which every place takes. */
public final class d_2 {
    /** Any icon. */
    public static final d_2 b = new d_2();
    /** Icons the host can load itself: drawable resources. */
    public static final d_2 c = new d_2();

    private d_2() {
    }

    /** Throws IllegalArgumentException for a missing icon. */
    public void a(IconCompat icon) {
        if (icon == null) {
            throw new IllegalArgumentException("The icon is missing");
        }
    }

    /** Checks the icon of a custom CarIcon. */
    public void b(CarIcon carIcon) {
        if (carIcon != null && carIcon.getType() == CarIcon.TYPE_CUSTOM) {
            a(carIcon.getIcon());
        }
    }
}
