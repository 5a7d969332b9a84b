// Stand-in for the Android for Cars App Library's ScreenManager (not served on Maven Central).
package androidx.car.app;

import androidx.car.app.model.c1_2;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayDeque;

/** The stack of screens; the top one is shown and resumed, those below are stopped. */
public final class a0_2 {
    /** The stack, top first. */
    public final ArrayDeque<y_2> a = new ArrayDeque<>();

    /** Pops the top screen (never the last one) and destroys it. */
    public void a() {
        androidx.car.app.utils.l_2.a();
        if (a.size() > 1) {
            y_2 top = a.pop();
            top.g.moveTo(Lifecycle.State.DESTROYED);
            a.peek().g.moveTo(Lifecycle.State.RESUMED);
        }
    }

    /** Pushes a screen on top of the stack. */
    public void b(y_2 screen) {
        androidx.car.app.utils.l_2.a();
        y_2 below = a.peek();
        a.push(screen);
        if (below != null) {
            below.g.moveTo(Lifecycle.State.CREATED);
        }
        screen.g.moveTo(Lifecycle.State.RESUMED);
    }

    /** The screen on top, or null when the stack is empty. */
    public y_2 getTop() {
        return a.peek();
    }

    /** What the host shows: the top screen's template, rebuilt if the screen was invalidated. */
    public c1_2 getTopTemplate() {
        androidx.car.app.utils.l_2.a();
        return a.peek().getTemplate();
    }

    /** Destroys every screen, top first, and empties the stack. */
    void destroyAll() {
        while (!a.isEmpty()) {
            a.pop().g.moveTo(Lifecycle.State.DESTROYED);
        }
    }
}
