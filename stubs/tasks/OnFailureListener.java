// Stand-in for Google Play services' OnFailureListener (com.google.android.gms.tasks; not served on Maven Central).
package tasks;

/** Told the exception when a {@link PendingTask} fails. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
