// Stand-in for the Android for Cars App Library's CarIconConstraints (not served on Maven Central).
package t;

import androidx.car.app.model.CarIcon;
import androidx.core.graphics.drawable.IconCompat;

/** Which icons a place in a template takes. */
public final class d_2 {
    /** Any icon. */
    public static final d_2 b = new d_2(false);
    /** Icons the host can load itself: drawable resources. */
    public static final d_2 c = new d_2(true);

    private final boolean resourcesOnly;

    private d_2(boolean resourcesOnly) {
        this.resourcesOnly = resourcesOnly;
    }

    /** Throws IllegalArgumentException for an icon of a type not taken. */
    public void a(IconCompat icon) {
        if (icon == null) {
            throw new IllegalArgumentException("The icon is missing");
        }
        if (resourcesOnly && icon.getType() != IconCompat.TYPE_RESOURCE) {
            throw new IllegalArgumentException("Custom icon type is not supported: " + icon.getType());
        }
    }

    /** Checks the icon of a custom CarIcon. */
    public void b(CarIcon carIcon) {
        if (carIcon != null && carIcon.getType() == CarIcon.TYPE_CUSTOM) {
            a(carIcon.getIcon());
        }
    }
}
