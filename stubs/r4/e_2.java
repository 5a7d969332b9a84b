// Stand-in for Gson (com.google.gson.Gson; the plugin's R8 build renamed it): only the
// constructor that ActivityRecognitionIntentService calls and the defaults it passes. It keeps
// the configuration; nothing in this tree serialises with it.
package r4;

import java.util.List;
import java.util.Map;

public final class e_2 {
    /** Default formatting: compact output. */
    public static final String h = "compact";
    /** Default field naming: the Java field names as they are. */
    public static final String i = "identity";
    /** Default reading of JSON numbers into Object: double. */
    public static final String j = "double";
    /** Default reading of JSON numbers into Number: lazily parsed. */
    public static final String k = "lazily_parsed_number";

    public final t4.h_2 excluder;
    public final Object fieldNaming;
    public final Map<?, ?> instanceCreators;
    public final Object formatting;
    public final List<?> factories;
    public final Object objectToNumber;
    public final Object numberToNumber;
    public final List<?> reflectionFilters;

    public e_2(t4.h_2 excluder, Object fieldNaming, Map<?, ?> instanceCreators, Object formatting,
            List<?> factories, Object objectToNumber, Object numberToNumber, List<?> reflectionFilters) {
        this.excluder = excluder;
        this.fieldNaming = fieldNaming;
        this.instanceCreators = instanceCreators;
        this.formatting = formatting;
        this.factories = factories;
        this.objectToNumber = objectToNumber;
        this.numberToNumber = numberToNumber;
        this.reflectionFilters = reflectionFilters;
    }
}
