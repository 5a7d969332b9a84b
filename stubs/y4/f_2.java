// Stand-in for a Firebase components internal (not served): a task that runs b, belongs to the
// component a and is keyed by a().
package y4;

public final class f_2 {
    public Runnable b;
    public z4.d_2 a;

    public Object a() {
        return this.a;
    }
}
