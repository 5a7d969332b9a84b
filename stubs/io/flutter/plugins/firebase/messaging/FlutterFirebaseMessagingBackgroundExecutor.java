// Stand-in for the firebase_messaging plugin's background executor (not served): A hands a message
// intent to the Dart side (kept in handled here) and then releases the latch.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class FlutterFirebaseMessagingBackgroundExecutor {
    public final List<Intent> handled = new ArrayList<>();

    public void A(Intent intent, CountDownLatch latch) {
        synchronized (this.handled) {
            this.handled.add(intent);
        }
        if (latch != null) {
            latch.countDown();
        }
    }
}
