// Stand-in for Google Play services' Task (com.google.android.gms.tasks; not served on Maven Central).
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The outcome of one call on the location client: it completes once, with a result or an
 * exception. A listener added before completion is called on its executor when the task
 * completes; one added afterwards is called right away on its executor.
 */
public final class PendingTask {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public PendingTask addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        return whenComplete(executor, () -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    public PendingTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        return whenComplete(executor, () -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    /** Completes the task with a result. */
    public void setResult(Object value) {
        complete(value, null);
    }

    /** Completes the task with a failure. */
    public void setException(Exception e) {
        complete(null, e);
    }

    private PendingTask whenComplete(Executor executor, Runnable call) {
        Runnable dispatch = () -> executor.execute(call);
        synchronized (this) {
            if (!complete) {
                waiting.add(dispatch);
                return this;
            }
        }
        dispatch.run();
        return this;
    }

    private void complete(Object value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : toRun) r.run();
    }
}
