// Stand-in for a Firebase messaging internal (not served): its executor i, to which
// DispatchRunnable kind 3 hands a task.
package i4;

public final class x_2 {
    public j2.f_2 i;
}
