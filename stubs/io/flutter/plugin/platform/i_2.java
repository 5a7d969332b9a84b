// Stand-in for a Flutter engine internal of io.flutter.plugin.platform (not served): a switch that
// DispatchRunnable kind 7 turns off.
package io.flutter.plugin.platform;

public final class i_2 {
    public void c(boolean on) {
    }
}
