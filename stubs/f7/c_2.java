// Stand-in for a kotlinx.coroutines sync internal (not served as such): a mutex whose e(owner)
// unlocks it (DispatchFunction kind 1).
package f7;

public final class c_2 {
    public void e(Object owner) {
    }
}
