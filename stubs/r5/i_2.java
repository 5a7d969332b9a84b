// Stand-in for the Flutter engine's EventChannel.StreamHandler (not served).
package r5;

public interface i_2 {
    void onListen(Object arguments, g_2 events);

    void onCancel(Object arguments);
}
