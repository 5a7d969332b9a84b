package fallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import app.location.sender.LocationSender;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * kind 1: the watchdog's fallback fix (the last known location, or null) is sent to the groups
 * via LocationSender, and the watchdog's PendingResult is finished once that is done.
 */
public final class FallbackCallback implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int kind;
    public final BroadcastReceiver.PendingResult pending;
    public final Context context;

    public FallbackCallback(int kind, BroadcastReceiver.PendingResult pending, Context context) {
        this.kind = kind;
        this.pending = pending;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        Location location = (Location) obj;
        if (location == null) {
            // No provider has a fix yet: nothing to send.
            Log.d("WatchdogReceiver", "Ingen reservfix tillgänglig");
            pending.finish();
            return Unit.INSTANCE;
        }
        Log.d("WatchdogReceiver", "Skickar reservfix: " + location.getLatitude() + ", " + location.getLongitude());
        Job job = BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()),
            EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            (scope, continuation) -> LocationSender.INSTANCE.sendToGroups(context, location, false, continuation));
        job.invokeOnCompletion(cause -> {
            pending.finish();
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }
}
