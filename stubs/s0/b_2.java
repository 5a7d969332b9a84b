// Stand-in for Jetpack DataStore's MutablePreferences (not served here): the called members only.
package s0;

import java.util.LinkedHashMap;
import java.util.Map;

/** Preference values by key, as an edit block of the data store sees them. */
public final class b_2 {
    public final Map<d_2, Object> values = new LinkedHashMap<>();

    /** Stores value under key (MutablePreferences.set); a null value removes the key. */
    public void d(d_2 key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
