// Stand-in for the Android for Cars App Library's Row.Builder (not served on Maven Central).
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.List;

public final class n0_2 {
    /** Click delegate. */
    public OnClickDelegateImpl e;
    /** Metadata (a place on the map). */
    public Metadata f;
    /** Browsable. */
    public boolean g;
    private CarText title;
    private final List<CarText> texts = new ArrayList<>();

    /** Sets the title. */
    public n0_2 c(CharSequence title) {
        this.title = CarText.create(title);
        return this;
    }

    /** Adds a line of text. */
    public n0_2 a(CharSequence text) {
        texts.add(CarText.create(text));
        return this;
    }

    public Row b() {
        if (title == null) {
            throw new IllegalStateException("A title must be set on the row");
        }
        return new Row(title, texts, f, e, g);
    }
}
