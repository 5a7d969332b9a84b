// Stand-in for a Firebase messaging internal (not served): work that gives a result
// (TaskRunnable kind 4).
package i4;

public interface q_2 {
    Object a() throws Exception;
}
