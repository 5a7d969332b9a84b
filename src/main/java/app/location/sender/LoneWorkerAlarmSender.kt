/*
 * Sends a lone-worker group alarm: invoke reads the server URL, group and member ids, nickname and
 * last stored coordinates from shared preferences, packs them into one JSON body and POSTs it to
 * the group alarm endpoint, retrying on failure.
 */
package app.location.sender

import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class LoneWorkerAlarmSender(
    private val preferences: SharedPreferences
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A missing URL, group id or member id ends the call without sending anything.
        val serverUrl = preferences.getString("flutter.server_url", null) ?: return
        val groupId = preferences.getString("flutter.group_id", null) ?: return
        val memberId = preferences.getString("flutter.member_id", null) ?: return
        val nickname = preferences.getString("flutter.nickname", "Ensamarbetare") ?: "Ensamarbetare"
        // Coordinates are stored as strings; an absent or unparseable value becomes 0.0, and the
        // alarm is still sent.
        val latitude = preferences.getString("flutter.last_native_lat", "0.0")?.toDoubleOrNull() ?: 0.0
        val longitude = preferences.getString("flutter.last_native_lng", "0.0")?.toDoubleOrNull() ?: 0.0

        val payload = JSONObject().apply {
            put("groupId", groupId)
            put("memberId", memberId)
            put("latitude", latitude)
            put("longitude", longitude)
            put("nickname", nickname)
        }.toString()

        // Up to three attempts; stops on a 2xx response, otherwise waits a little longer after each try.
        repeat(3) { attempt ->
            var connection: HttpURLConnection? = null
            try {
                connection = URL("$serverUrl/api/groups/alarm").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.setRequestProperty("Content-Type", "application/json")
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.doOutput = true
                connection.outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
                val code = connection.responseCode
                connection.disconnect()
                Log.i("LoneWorkerReceiver", "Grupplarm skickat (försök ${attempt + 1}), HTTP $code")
                // A non-2xx code, like an exception, falls through to the back-off and the next
                // attempt.
                if (code in 200..299) return
            } catch (e: Exception) {
                Log.e("LoneWorkerReceiver", "Grupplarm HTTP-fel (försök ${attempt + 1}): $e")
                connection?.disconnect()
            }
            // Waits 2000 ms after the first failure and 4000 ms after the second; the third
            // failure ends the call with no wait.
            if (attempt < 2) delay(2000L * (attempt + 1))
        }
    }
}
