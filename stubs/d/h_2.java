// Stand-in for an androidx.activity internal (not served): the holder of a one-shot stop task
// that DispatchRunnable kind 2 runs and clears.
package d;

public final class h_2 {
    public Runnable g;
}
