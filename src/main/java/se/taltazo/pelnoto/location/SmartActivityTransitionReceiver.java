package se.taltazo.pelnoto.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import m3.c_2;
import m3.e_2;

import y.a_2;

import z2.b_2;

/**
 * Tar emot aktivitetsövergångar i "Smart GPS"-läget.
 *
 * Varje påbörjad aktivitet väljer GPS-nivå fram till nästa.
 */
public final class SmartActivityTransitionReceiver extends BroadcastReceiver {

    private static final String TAG = "SmartActTransRecvr";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")) return;
        byte[] bytes = intent.getByteArrayExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        if (bytes == null) return;
        b_2 obj = a_2.k(bytes, e_2.CREATOR);
        if (obj == null) return;
        e_2 result = (e_2) obj;

        for (c_2 event : (List<c_2>) result.f) {
            // End events are skipped, since the next start event replaces the tier anyway.
            if (event.g != 0) continue; // bara "har påbörjats"
            int type = event.f;
            Log.d(TAG, "Ny aktivitet: " + type);
            // The activity picks SmartLocationService's tier: in vehicle (0) gives 3 (bil), on bicycle
            // (1) gives 2 (cykel), still (3) gives 0, and on foot, walking or running gives 1 (gång).
            int tier = type == 0 ? 3 : type == 1 ? 2 : type == 3 ? 0 : 1;
            boolean serviceRunning = SmartLocationService.running;
            context.getSharedPreferences(
                            "FlutterSharedPreferences", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("flutter.gps_smart_tier_v2", tier)
                    .apply();
            // If a batch holds several start events, each one restarts a running service. The last
            // one stays stored.
            if (serviceRunning) {
                Intent si = new Intent(context, SmartLocationService.class);
                si.putExtra("tier", tier);
                context.startService(si);
            }
        }
    }
}
