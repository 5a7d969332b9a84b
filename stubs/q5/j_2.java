// Stand-in for a Flutter engine internal (not served): the future g that a task resolves, and f,
// which fails it with an exception (TaskRunnable kind 11).
package q5;

public final class j_2 {
    public s3.h_2 g;

    public void f(Exception e) {
        if (b0.h_2.k.i(this.g, null, e)) {
            b0.h_2.c(this.g);
        }
    }
}
