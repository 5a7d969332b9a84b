// Stand-in for the Flutter engine's MethodCall (io.flutter.plugin.common.MethodCall, not served): a method name and its arguments.
package r5;

import java.util.Map;

public final class o_2 {
    /** The method's name. */
    public final String a;
    /** The arguments: a Map, as the Dart side sends them, or null. */
    public final Object b;

    public o_2(String method, Object arguments) {
        this.a = method;
        this.b = arguments;
    }

    /** The argument under key, or null when absent. */
    public final Object a(String key) {
        return this.b == null ? null : ((Map) this.b).get(key);
    }
}
