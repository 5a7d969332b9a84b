// Stand-in for a Firebase internal (not served): a task of the given kind on a target.
package a2;

public final class b_2 {
    public b_2(int kind, Object target) {
    }
}
