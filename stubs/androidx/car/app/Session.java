// Stand-in for the Android for Cars App Library's Session (not served on Maven Central).
package androidx.car.app;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/** One connection of a host: it holds the car context and makes the first screen. */
public abstract class Session implements LifecycleOwner {
    private final CarLifecycle lifecycle = new CarLifecycle(this);
    private p_2 carContext;

    /** The first screen of the session. */
    public abstract y_2 onCreateScreen(Intent intent);

    /**
     * The host's start: makes the car context on context, creates the first screen through
     * onCreateScreen, pushes it and returns it.
     */
    public final y_2 start(Context context, Intent intent) {
        carContext = new p_2(context);
        lifecycle.moveTo(Lifecycle.State.CREATED);
        y_2 screen = onCreateScreen(intent);
        carContext.b(a0_2.class).b(screen);
        lifecycle.moveTo(Lifecycle.State.RESUMED);
        return screen;
    }

    /** The host's end: destroys every screen, then the session. */
    public final void destroy() {
        if (carContext != null) {
            carContext.b(a0_2.class).destroyAll();
        }
        lifecycle.moveTo(Lifecycle.State.DESTROYED);
    }

    /** The car context, once start has run. */
    public final p_2 getCarContext() {
        return carContext;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
