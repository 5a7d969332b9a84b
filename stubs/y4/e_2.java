// Stand-in for a Firebase components internal (not served): an operation with its queue f of
// components, its failure l (non-null stops the queue) and k(), true while components wait.
package y4;

import java.util.ArrayList;

public final class e_2 {
    public final ArrayList f = new ArrayList();
    public Object l;

    public boolean k() {
        return !this.f.isEmpty();
    }
}
