// Stand-in for a Firebase components internal (not served): a queued component that runs a, and
// its operation g.
package z4;

public final class d_2 {
    public Runnable a;
    public Object g;
}
