// Stand-in for a Flutter engine internal (not served): holds the loader c (DispatchRunnable kind 18).
package e5;

public final class c_2 {
    public l5.c_2 c;
}
