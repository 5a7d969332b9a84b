// Stand-in for a Firebase messaging internal (not served): an intent a under work and the task b
// that finishes when it is done (DispatchRunnable kind 5).
package i4;

import android.content.Intent;

public final class k0_2 {
    public Intent a;
    public final l3.k_2 b = new l3.k_2();
}
