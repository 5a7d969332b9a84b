// Stand-in for Google Play services' Task (com.google.android.gms.tasks; not served on Maven Central).
package tasks;

import java.util.concurrent.Executor;

/**
 * The outcome of one call on the location client, complete when the client hands it out: a
 * listener is called on its executor with the result or the exception.
 */
public final class PendingTask {
    private Object result;
    private Exception exception;

    /**
     * Checks only the current state, unlike Play services' Task, which defers listeners until it
     * completes.
     */
    public void addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        if (exception == null) executor.execute(() -> listener.onSuccess(result));
    }

    public void addOnFailureListener(Executor executor, OnFailureListener listener) {
        if (exception != null) executor.execute(() -> listener.onFailure(exception));
    }

    /** Completes the task with a result. */
    public void setResult(Object value) {
        result = value;
    }

    /** Completes the task with a failure. */
    public void setException(Exception e) {
        exception = e;
    }
}
