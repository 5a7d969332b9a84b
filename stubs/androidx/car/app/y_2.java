// Stand-in for the Android for Cars App Library's Screen (not served on Maven Central).
package androidx.car.app;

import androidx.car.app.model.c1_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/** A screen of the car app: it builds its template in g() whenever the host asks after f(). */
public abstract class y_2 implements LifecycleOwner {
    /** The car context. */
    public final p_2 f;
    /** The screen's lifecycle. */
    public final CarLifecycle g;
    private volatile boolean invalidated = true;
    private c1_2 template;

    public y_2(p_2 carContext) {
        this.f = carContext;
        this.g = new CarLifecycle(this);
    }

    /** The screen manager of this screen's car context. */
    public final a0_2 d() {
        return f.b(a0_2.class);
    }

    /** Invalidates the screen: the host's next ask rebuilds the template through g(). */
    public final void f() {
        invalidated = true;
    }

    /** Builds the template to show. */
    public abstract c1_2 g();

    @Override
    public Lifecycle getLifecycle() {
        return g;
    }

    /** The template the host shows: the last one built, or a new one after an invalidation. */
    public final c1_2 getTemplate() {
        if (invalidated || template == null) {
            invalidated = false;
            template = g();
        }
        return template;
    }
}
