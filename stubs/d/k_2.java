// Stand-in for an androidx.activity internal (not served): a lifecycle f and the static hook that
// hands an event of it to an observer (TaskRunnable kind 1).
package d;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public final class k_2 {
    public LifecycleRegistry f;

    public static void f(o_2 observer, k_2 self, LifecycleOwner source, Lifecycle.Event event) {
        observer.onStateChanged(source, event);
    }
}
