// Stand-in for the firebase_messaging plugin's background service (not served): its static
// background executor n (TaskRunnable kind 13).
package io.flutter.plugins.firebase.messaging;

public final class FlutterFirebaseMessagingBackgroundService {
    public static final FlutterFirebaseMessagingBackgroundExecutor n = new FlutterFirebaseMessagingBackgroundExecutor();
}
