// Stand-in for the Android for Cars App Library's MessageTemplate.Builder (not served on Maven Central).
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.List;

public final class x_2 {
    private final CarText message;
    private CarText title;
    private Action headerAction;
    private final List<Action> actions = new ArrayList<>();

    public x_2(CharSequence message) {
        this.message = CarText.create(message);
    }

    /** Sets the title. */
    public x_2 d(CharSequence title) {
        this.title = CarText.create(title);
        return this;
    }

    /** Sets the header action. */
    public x_2 c(Action headerAction) {
        this.headerAction = headerAction;
        return this;
    }

    /** Adds a button. */
    public x_2 a(Action action) {
        actions.add(action);
        return this;
    }

    public MessageTemplate b() {
        return new MessageTemplate(message, title, headerAction, actions);
    }
}
