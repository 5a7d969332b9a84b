// Stand-in for the Android for Cars App Library's ThreadUtils (not served on Maven Central).
package androidx.car.app.utils;

import android.os.Looper;

public final class l_2 {
    private l_2() {
    }

    /** Throws unless called on the main thread. */
    public static void a() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Not running on main thread when it is required to");
        }
    }
}
