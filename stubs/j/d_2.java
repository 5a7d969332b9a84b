// Stand-in for an androidx.appcompat internal (not served): a callback that takes a loaded font
// (TaskRunnable kind 2).
package j;

import android.graphics.Typeface;

public interface d_2 {
    void b(Typeface typeface);
}
