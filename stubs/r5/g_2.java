// Stand-in for the Flutter engine's EventChannel.EventSink (not served).
package r5;

public interface g_2 {
    /** Sends one event. */
    void b(Object event);
}
