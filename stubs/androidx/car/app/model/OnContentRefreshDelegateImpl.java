// Stand-in for the Android for Cars App Library's OnContentRefreshDelegateImpl (not served on Maven Central).
package androidx.car.app.model;

/** What a host calls to ask for fresh content: it runs the listener the delegate was made with. */
public final class OnContentRefreshDelegateImpl {
    private final OnContentRefreshListener listener;

    private OnContentRefreshDelegateImpl(OnContentRefreshListener listener) {
        this.listener = listener;
    }

    public static OnContentRefreshDelegateImpl create(OnContentRefreshListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        return new OnContentRefreshDelegateImpl(listener);
    }

    /** A refresh request from the host. */
    public void onContentRefreshRequested() {
        listener.onContentRefreshRequested();
    }
}
