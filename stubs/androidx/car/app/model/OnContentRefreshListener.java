// Stand-in for the Android for Cars App Library's OnContentRefreshListener (not served on Maven Central).
package androidx.car.app.model;

public interface OnContentRefreshListener {
    void onContentRefreshRequested();
}
