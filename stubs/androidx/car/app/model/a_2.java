// Stand-in for the Android for Cars App Library's Action.Builder (not served on Maven Central).
package androidx.car.app.model;

/** Builds a custom Action. */
public final class a_2 {
    /** Title. */
    public CarText a;
    /** Icon. */
    public CarIcon b;
    /** Click delegate. */
    public OnClickDelegateImpl c;

    /** Sets the background colour; no host here reads it. */
    public a_2 b(CarColor color) {
        return this;
    }

    public Action a() {
        if (a == null && b == null) {
            throw new IllegalStateException("An action must have either an icon or a title");
        }
        return new Action(Action.TYPE_CUSTOM, a, b, c);
    }
}
