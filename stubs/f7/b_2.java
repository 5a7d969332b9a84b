// Stand-in for a kotlinx.coroutines sync internal (not served as such): the waiter that
// DispatchFunction's kind-1 constructor takes and does not keep.
package f7;

public final class b_2 {
}
