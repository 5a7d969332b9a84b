// Stand-in for Firebase's FirebaseApp (not served): e(name) finds an app (IllegalStateException
// when there is none), b() deletes it (TaskRunnable kind 12).
package o3;

import java.util.HashMap;
import java.util.Map;

public final class g_2 {
    static final Map<String, g_2> instances = new HashMap<>();

    public static g_2 e(String name) {
        synchronized (instances) {
            g_2 app = instances.get(name);
            if (app == null) {
                throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
            }
            return app;
        }
    }

    public void b() {
        synchronized (instances) {
            instances.values().remove(this);
        }
    }
}
