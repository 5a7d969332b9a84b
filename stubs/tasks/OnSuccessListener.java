// Stand-in for Google Play services' OnSuccessListener (com.google.android.gms.tasks; not served on Maven Central).
package tasks;

/** Told the result when a {@link PendingTask} succeeds (null for a task without a result). */
public interface OnSuccessListener {
    void onSuccess(Object result);
}
