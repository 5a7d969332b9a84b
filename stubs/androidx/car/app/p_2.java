// Stand-in for the Android for Cars App Library's CarContext (not served on Maven Central).
package androidx.car.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The context the car screens run in: an app context plus the car services. */
public class p_2 extends ContextWrapper {
    private final a0_2 screenManager = new a0_2();
    private final androidx.car.app.constraints.b_2 constraintManager = new androidx.car.app.constraints.b_2();
    private final List<Intent> startedCarApps = new ArrayList<>();

    public p_2(Context base) {
        super(base);
    }

    /** The car service of the given class: the screen manager or the constraint manager. */
    public <T> T b(Class<T> serviceClass) {
        if (serviceClass == a0_2.class) {
            return serviceClass.cast(screenManager);
        }
        if (serviceClass == androidx.car.app.constraints.b_2.class) {
            return serviceClass.cast(constraintManager);
        }
        throw new IllegalArgumentException("The class does not correspond to a car service: " + serviceClass.getName());
    }

    /** Asks the host to start a car app for the intent (e.g. navigation); the host reads them with getStartedCarApps(). */
    public void d(Intent intent) {
        synchronized (startedCarApps) {
            startedCarApps.add(intent);
        }
    }

    /** The intents handed to d(), oldest first. */
    public List<Intent> getStartedCarApps() {
        synchronized (startedCarApps) {
            return Collections.unmodifiableList(new ArrayList<>(startedCarApps));
        }
    }
}
