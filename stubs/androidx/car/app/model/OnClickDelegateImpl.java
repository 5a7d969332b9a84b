// Stand-in for the Android for Cars App Library's OnClickDelegateImpl (not served on Maven Central).
package androidx.car.app.model;

/** What a host clicks: it runs the listener the delegate was made with. */
public final class OnClickDelegateImpl {
    private final OnClickListener listener;

    private OnClickDelegateImpl(OnClickListener listener) {
        this.listener = listener;
    }

    public static OnClickDelegateImpl create(OnClickListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        return new OnClickDelegateImpl(listener);
    }

    /** A click from the host. */
    public void onClick() {
        listener.onClick();
    }
}
