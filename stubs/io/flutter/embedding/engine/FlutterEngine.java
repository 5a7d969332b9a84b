// Stand-in for the Flutter engine (not served): here only the messenger of its platform channels.
package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

public final class FlutterEngine {
    private final BinaryMessenger dartExecutor = new BinaryMessenger();

    /** The messenger between the Dart side and the channels' handlers. */
    public BinaryMessenger getDartExecutor() {
        return this.dartExecutor;
    }
}
