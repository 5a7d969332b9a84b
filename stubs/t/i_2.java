// Stand-in for the Android for Cars App Library's RowListConstraints (not served on Maven Central).
package t;

import androidx.car.app.model.Row;
import androidx.car.app.model.q_2;

import java.util.List;

/** What the rows of a template's list may hold. */
public final class i_2 {
    /** The place list of a map template: up to 2 text lines a row, not selectable. */
    public static final i_2 e = new i_2(false, 2);

    /** Whether a selectable list is allowed. */
    public final boolean c;
    private final int maxTextLines;

    private i_2(boolean selectableAllowed, int maxTextLines) {
        this.c = selectableAllowed;
        this.maxTextLines = maxTextLines;
    }

    /** Throws IllegalArgumentException for a row with too many lines of text. */
    public void a(List<q_2> items) {
        for (q_2 item : items) {
            if (item instanceof Row && ((Row) item).getTexts().size() > maxTextLines) {
                throw new IllegalArgumentException("The number of lines of texts for the row exceeded the supported max of " + maxTextLines);
            }
        }
    }
}
