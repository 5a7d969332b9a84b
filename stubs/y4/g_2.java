// Stand-in for a Firebase components internal (not served): a member with its active task f and
// e, which tells it that its task changed.
package y4;

public final class g_2 {
    public Runnable e;
    public f_2 f;
}
