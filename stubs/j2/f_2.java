// Stand-in for a Firebase internal (not served): something that takes a task.
package j2;

public interface f_2 {
    void f(Object task);
}
