// Stand-in for the Android for Cars App Library's PaneTemplate.Builder (not served on Maven Central).
package androidx.car.app.model;

public final class j0_2 {
    /** Pane. */
    public Pane b;
    private CarText title;
    private Action headerAction;

    /** Sets the title. */
    public j0_2 c(CharSequence title) {
        this.title = CarText.create(title);
        return this;
    }

    /** Sets the header action. */
    public j0_2 b(Action headerAction) {
        this.headerAction = headerAction;
        return this;
    }

    public PaneTemplate a() {
        if (b == null) {
            throw new IllegalStateException("A pane must be set");
        }
        return new PaneTemplate(b, title, headerAction);
    }
}
