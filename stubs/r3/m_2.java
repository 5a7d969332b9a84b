// Stand-in for Firebase components' LazySet (not served): providers a waiting while the set b is
// not made yet (TaskRunnable kind 9).
package r3;

import java.util.HashSet;
import java.util.Set;

public final class m_2 {
    public final Set a = new HashSet();
    public Set b;
}
