// Stand-in for Firebase components' OptionalProvider (not served): the waiting handler a, the
// provider b, and the sentinel d that b holds until a provider is set (TaskRunnable kind 8).
package r3;

public final class n_2 {
    public static final b4.a_2 d = () -> null;
    public o4.e_2 a;
    public b4.a_2 b = d;
}
