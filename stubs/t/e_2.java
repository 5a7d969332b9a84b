// Stand-in for the Android for Cars App Library's CarTextConstraints (not served on Maven Central).
package t;

import android.text.Spanned;

import androidx.car.app.model.CarText;

import java.util.Arrays;
import java.util.List;

/** Which spans a text in a template may carry. */
public final class e_2 {
    /** Titles: plain text, no spans. */
    public static final e_2 e = new e_2();

    private final List<Class<?>> allowedSpans;

    private e_2(Class<?>... allowedSpans) {
        this.allowedSpans = Arrays.asList(allowedSpans);
    }

    /** Throws IllegalArgumentException for a span the text may not carry. */
    public void b(CarText text) {
        CharSequence chars = text.toCharSequence();
        if (!(chars instanceof Spanned)) {
            return;
        }
        for (Object span : ((Spanned) chars).getSpans(0, chars.length(), Object.class)) {
            boolean allowed = false;
            for (Class<?> type : allowedSpans) {
                allowed |= type.isInstance(span);
            }
            if (!allowed) {
                throw new IllegalArgumentException("CarSpan type is not allowed: " + span.getClass().getSimpleName());
            }
        }
    }
}
