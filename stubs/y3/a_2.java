// Stand-in for a Firebase internal (not served): a type that DispatchRunnable's kind-19
// constructor takes and does not use.
package y3;

public final class a_2 {
}
