// Stand-in for a Firebase messaging internal (not served): the auto-init setting a whose enabled
// state b() decides whether its messaging instance e starts (DispatchRunnable kind 19).
package i4;

import com.google.firebase.messaging.FirebaseMessaging;

public final class n_2 {
    public AutoInit a;

    public static final class AutoInit {
        public FirebaseMessaging e;

        public boolean b() {
            return false;
        }
    }
}
