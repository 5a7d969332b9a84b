// Stand-in for the Android for Cars App Library's Pane (not served on Maven Central).
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rows of information with buttons under them. */
public final class Pane {
    private final List<Row> rows;
    private final List<Action> actions;

    Pane(List<Row> rows, List<Action> actions) {
        this.rows = Collections.unmodifiableList(new ArrayList<>(rows));
        this.actions = Collections.unmodifiableList(new ArrayList<>(actions));
    }

    public List<Row> getRows() {
        return rows;
    }

    public List<Action> getActions() {
        return actions;
    }
}
