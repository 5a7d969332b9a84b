package androidx.car.app;

/** String helpers for messages and toString texts. */
public final class i_2 {
    private i_2() {}

    /** prefix, the number, suffix: j(3, "Karta · ", " km/h") is "Karta · 3 km/h". */
    public static String j(int n, String prefix, String suffix) {
        return prefix + n + suffix;
    }

    /** k("index: ", 4, ", size: ", 2) is "index: 4, size: 2". */
    public static String k(String first, int n, String second, int n2) {
        return first + n + second + n2;
    }

    /** Appends value and end to sb and returns the whole text. */
    public static String n(StringBuilder sb, String value, String end) {
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }
}
