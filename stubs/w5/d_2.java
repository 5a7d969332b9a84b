// Stand-in for a Flutter Firebase plugin internal (not served): its static map h (TaskRunnable kind 12).
package w5;

import java.util.HashMap;

public final class d_2 {
    public static final HashMap h = new HashMap();
}
