// Stand-in for a Firebase internal (not served): the priority c and thread policy d of the
// threads of a thread factory (TaskRunnable kind 10).
package s3;

import android.os.StrictMode;

public final class a_2 {
    public int c;
    public StrictMode.ThreadPolicy d;
}
