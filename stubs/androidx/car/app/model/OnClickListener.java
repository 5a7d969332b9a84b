// Stand-in for the Android for Cars App Library's OnClickListener (not served on Maven Central).
package androidx.car.app.model;

public interface OnClickListener {
    void onClick();
}
