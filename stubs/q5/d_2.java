// Stand-in for a Flutter engine internal (not served): a group with its members e, the waiting
// ones f, a map g of active tasks, and g(member), which tells a member to update.
package q5;

import java.util.HashMap;
import java.util.HashSet;

public final class d_2 {
    public final HashSet e = new HashSet();
    public final HashSet f = new HashSet();
    public final HashMap g = new HashMap();

    public void g(y4.g_2 member) {
        member.e.run();
    }
}
