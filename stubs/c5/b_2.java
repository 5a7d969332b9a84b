// Stand-in for a Firebase messaging internal (not served): a queue of strings (i) kept in the
// shared preferences f under key g, each followed by the separator h (DispatchRunnable kind 4).
package c5;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

public final class b_2 {
    public SharedPreferences f;
    public String g;
    public String h;
    public final ArrayDeque i = new ArrayDeque();
}
