// Stand-in for the Flutter engine's EventChannel (not served): names an event stream on a messenger.
package io.flutter.plugin.common;

import r5.i_2;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(i_2 handler) {
        this.messenger.streamHandlers.put(this.name, handler);
    }
}
