package app.location.sender

import android.content.BroadcastReceiver
import android.content.Context
import android.content.SharedPreferences
import android.os.PowerManager
import se.taltazo.pelnoto.location.LoneWorkerReceiver

/**
 * Coroutine-arbete för larmhanteringen utanför onReceive. Släpper wakelocken
 * och avslutar PendingResult när arbetet är klart, även vid fel.
 */
class LoneWorkerReceiverWork(
    private val receiver: LoneWorkerReceiver,
    private val context: Context,
    private val prefs: SharedPreferences,
    private val wakeLock: PowerManager.WakeLock,
    private val pending: BroadcastReceiver.PendingResult,
) {
    suspend fun run() {
        try {
            receiver.checkAlarmState(context, prefs)
        } finally {
            // The next alarm is scheduled even if the check throws.
            LoneWorkerReceiver.scheduleNextAlarm(context)
            if (wakeLock.isHeld) wakeLock.release()
            // finish comes last, so the broadcast stays alive until the wakelock is released.
            pending.finish()
        }
    }
}
