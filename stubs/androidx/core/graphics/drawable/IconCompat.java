// Stand-in for androidx.core's IconCompat (not served on Maven Central).
package androidx.core.graphics.drawable;

import android.content.Context;

/** An icon given by a drawable resource. */
public final class IconCompat {
    public static final int TYPE_RESOURCE = 2;

    private final String resPackage;
    private final int resId;

    private IconCompat(String resPackage, int resId) {
        this.resPackage = resPackage;
        this.resId = resId;
    }

    /** An icon of the drawable resId (createWithResource); throws if the resource is unknown. */
    public static IconCompat d(Context context, int resId) {
        return new IconCompat(context.getResources().getResourcePackageName(resId), resId);
    }

    public int getType() {
        return TYPE_RESOURCE;
    }

    public String getResPackage() {
        return resPackage;
    }

    public int getResId() {
        return resId;
    }
}
