// Stand-in for the Flutter engine's MethodChannel.MethodCallHandler (not served).
package r5;

import org.json.JSONException;

public interface p_2 {
    void onMethodCall(o_2 call, q_2 result) throws JSONException;
}
