// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (lifecycle-process, not on the class
// path): the counters and flags that DispatchRunnable kind 1 reads (f started activities, g resumed
// activities, h pause sent, i stop sent) and the process lifecycle k.
package androidx.lifecycle;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    public int f;
    public int g;
    public boolean h = true;
    public boolean i = true;
    public final LifecycleRegistry k = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return this.k;
    }
}
