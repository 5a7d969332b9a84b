// Stand-in for the Android for Cars App Library's CarText (not served on Maven Central).
package androidx.car.app.model;

/** A text for the car screen; it keeps the CharSequence it was made from, spans included. */
public final class CarText {
    private final CharSequence text;

    private CarText(CharSequence text) {
        this.text = text;
    }

    public static CarText create(CharSequence text) {
        if (text == null) {
            throw new NullPointerException("text");
        }
        return new CarText(text);
    }

    /** The text as given to create, with its spans (e.g. a DistanceSpan). */
    public CharSequence toCharSequence() {
        return text;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
