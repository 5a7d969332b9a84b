// Stand-in for a Flutter engine internal (not served): a serial queue b of tasks run on executor
// a, with c telling whether a pass is running (DispatchRunnable kind 6).
package i5;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class h_2 {
    public Executor a;
    public final ConcurrentLinkedQueue<Runnable> b = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean c = new AtomicBoolean();
}
