// Stand-in for the Flutter engine's MethodChannel (not served): names a channel on a messenger.
package io.flutter.plugin.common;

import r5.p_2;

public final class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(p_2 handler) {
        this.messenger.methodHandlers.put(this.name, handler);
    }
}
