// Stand-in for an androidx.activity internal (not served): an observer that TaskRunnable kind 1
// ties to a lifecycle.
package d;

import androidx.lifecycle.LifecycleEventObserver;

public interface o_2 extends LifecycleEventObserver {
}
