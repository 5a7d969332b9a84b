// Stand-in for the Android for Cars App Library's ActionStrip (not served on Maven Central).
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The row of actions a template shows beside its content. */
public final class ActionStrip {
    private final List<Action> actions;

    ActionStrip(List<Action> actions) {
        this.actions = Collections.unmodifiableList(new ArrayList<>(actions));
    }

    public List<Action> getActions() {
        return actions;
    }
}
