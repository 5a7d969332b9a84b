// Stand-in for Google Play services' TaskExecutors (com.google.android.gms.tasks; not served on Maven Central).
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    /** Runs task listeners on the main thread. */
    public static final Executor mainExecutor =
        command -> new Handler(Looper.getMainLooper()).post(command);

    private TaskExecutors() {}
}
