// Stand-in for the Android for Cars App Library's CarResultStub (not served on Maven Central).
package androidx.car.app.hardware.common;

import java.util.Map;

/** Hands car hardware results to the listeners registered for them. */
public final class CarResultStub {
    private CarResultStub() {
    }

    /** A listener for one kind of car data. */
    public interface OnCarDataAvailableListener {
        void onCarDataAvailable(Object data);
    }

    /** Delivers result to the listener that is the entry's key (the value is its executor). */
    public static void c(Map.Entry<?, ?> listenerEntry, Object result) {
        ((OnCarDataAvailableListener) listenerEntry.getKey()).onCarDataAvailable(result);
    }
}
