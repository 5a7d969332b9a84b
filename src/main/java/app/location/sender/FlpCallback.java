package app.location.sender;

import android.util.Log;

import se.taltazo.pelnoto.location.ExactLocationService;

/**
 * kind 0: loggar att FLP-registreringen lyckades.
 * Övriga: väljer ut kontextelementet om det är ett Job.
 */
public final class FlpCallback implements kotlin.jvm.functions.Function1 {
    /**
     * Behaviour depends on kind, fixed at construction; kind 0 ignores its argument.
     */
    public final int kind;

    public FlpCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0:
                {
                    boolean running = ExactLocationService.running;
                    Log.d("ExactLocationService", "FLP HIGH_ACCURACY registrerat");
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    // Throws ClassCastException if o is not a CoroutineContext.Element; any element not a
                    // Job gives null.
                    kotlin.coroutines.CoroutineContext.Element element = (kotlin.coroutines.CoroutineContext.Element) o;
                    return element instanceof kotlinx.coroutines.Job ? (kotlinx.coroutines.Job) element : null;
                }
        }
    }
}
