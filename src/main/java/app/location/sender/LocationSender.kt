/*
 * Turns Android location fixes into JSON position reports and posts them to a server whose URL and
 * optional token are read from shared preferences. sendToGroups posts one report per target group
 * from readSavedGroups, and stores any report that fails with a status other than 403 in
 * LocationCache. flushBatches later drains that cache in chunks of 200 and deletes rows only after
 * their chunk is accepted. Both share the preferences file, where sendToGroups also records the
 * last speed, send time and position, and clears the GPS flag when every group answers 403, which
 * makes later sends return early. Network calls run on Dispatchers.IO through withContext.
 */
package app.location.sender

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.util.Log
import app.location.cache.LocationCache
import alarm.GpsAlarmController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.util.Locale

object LocationSender {

    private const val TAG = "LocationSender"
    /**
     * This file name and the "flutter." key prefix are where Flutter's shared_preferences plugin
     * stores values on Android, so this code reads and writes the same settings as the Flutter
     * side.
     */
    private const val PREFS = "FlutterSharedPreferences"
    private const val KEY_GPS_ENABLED = "flutter.gps_enabled"
    // Multi-grupp
    private const val KEY_SAVED_GROUPS = "flutter.saved_groups"
    private const val KEY_GROUP_ID = "flutter.group_id" // fallback
    private const val KEY_MEMBER_ID = "flutter.member_id" // fallback
    private const val PREFS_KEY_SERVER_URL = "flutter.server_url"
    private const val PREFS_KEY_API_TOKEN = "flutter.apiToken"


    /**
     * Bygg JSON-objekt för en position mot en grupps API-kontrakt.
     * @param exact true ger mode "exact", annars "standard".
     */
    @JvmStatic
    fun buildLocationJson(groupId: String, memberId: String, location: Location, exact: Boolean): JSONObject {
        return JSONObject().apply {
            put("groupId", groupId)
            put("memberId", memberId)
            put("latitude", location.latitude)
            put("longitude", location.longitude)
            put("heading", if (location.hasBearing()) location.bearing.toInt() else 0)
            // Location.speed is in m/s; multiplying by 3.6 gives km/h, and toInt truncates, e.g.
            // 2.9 m/s gives 10.44, which is sent as 10.
            put("speed", if (location.hasSpeed()) (location.speed * 3.6).toInt() else 0)
            // When no accuracy is known, 999 is sent instead of 0.
            put("accuracy", if (location.hasAccuracy()) location.accuracy.toInt() else 999)
            put("altitude", if (location.hasAltitude()) location.altitude.toInt() else 0)
            // Unlike the other optional fields, altitudeAccuracy is left out entirely when it is
            // missing, rather than given a default.
            if (location.hasVerticalAccuracy()) {
                put("altitudeAccuracy", location.verticalAccuracyMeters.toInt())
            }
            // Instant.toString gives ISO-8601 in UTC, e.g. epoch millis 0 gives
            // "1970-01-01T00:00:00Z".
            put("timestamp", Instant.ofEpochMilli(location.time).toString())
            put("mode", if (exact) "exact" else "standard")
        }
    }

    /**
     * Skicka cachade positioner i omgångar om 200.
     * Stannar vid första misslyckade omgången; resten ligger kvar i cachen.
     */
    suspend fun flushBatches(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Without a server URL nothing is sent and the cache is never opened; a missing token is
        // passed on as null.
        val serverUrl = prefs.getString(PREFS_KEY_SERVER_URL, null) ?: return
        val token = prefs.getString(PREFS_KEY_API_TOKEN, null)

        val cache = LocationCache(context)
        try {
            val pending = cache.readAll()
            if (pending.isEmpty()) return
            Log.i(TAG, "Batch-tömmer cache: ${pending.size} positioner i chunkar om 200")

            var totalSent = 0
            // Max 200 per request
            val chunked = pending.chunked(200)
            for (chunk in chunked) {
                val locationsArr = JSONArray()
                // Each cached entry is a pair; the second value is the stored JSON report, and the
                // first is the row id used for deletion below.
                for (point in chunk) locationsArr.put(point.second)

                val body = JSONObject().put("locations", locationsArr)
                val success = withContext(Dispatchers.IO, postBatch(serverUrl, token, body))

                if (success) {
                    for (point in chunk) {
                        // Rows are deleted one by one, and only after their own chunk succeeded,
                        // so a failed chunk and every later one remain for the next flush.
                        cache.db.delete("pending_locations", "id = ?", arrayOf(point.first.toString()))
                    }
                    totalSent += chunk.size
                } else {
                    Log.w(TAG, "Batch-flush misslyckades efter $totalSent punkter — resten kvar till nästa nätverksåterkoppling")
                    return
                }
            }
            Log.i(TAG, "Batch-flush OK: $totalSent positioner skickade")
        } finally {
            // Runs on every exit path, including the early returns for an empty cache and for a
            // failed chunk.
            cache.close()
        }
    }

    /**
     * Sänd en position till ALLA godkända grupper. Fallback till enstaka gruppen
     * om inga sparade grupper finns.
     */
    suspend fun sendToGroups(context: Context, location: Location, exact: Boolean) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val serverUrl = prefs.getString(PREFS_KEY_SERVER_URL, null) ?: return
        val token = prefs.getString(PREFS_KEY_API_TOKEN, null)
        if (!prefs.getBoolean(KEY_GPS_ENABLED, true)) return

        // Cacha senaste hastighet med tidsstämpel; rensa om hastighet saknas.
        val speedEditor = prefs.edit()
        if (location.hasSpeed()) {
            // Unlike the JSON report, the speed is stored as the untruncated float text, e.g. 10
            // m/s gives "36.0", together with the wall-clock time of this write.
            speedEditor.putString("flutter.last_speed_kmh", (location.speed * 3.6).toString())
            speedEditor.putLong("flutter.last_speed_ms", System.currentTimeMillis())
        } else {
            speedEditor.remove("flutter.last_speed_kmh")
            speedEditor.remove("flutter.last_speed_ms")
        }
        // The speed entries are written before the target check, so they update even when no group
        // gets the position.
        speedEditor.apply()

        val targets = readSavedGroups(prefs)
        // Returning here, before the cache is opened, means allForbidden can only end true after
        // at least one group actually answered.
        if (targets.isEmpty()) return

        val cache = LocationCache(context)
        var anySuccess = false
        // Förblir true bara om varje grupp svarade 403
        var allForbidden = true
        try {
        for (target in targets) {
            val json = buildLocationJson(target.groupId, target.memberId, location, exact)
            val status = withContext(Dispatchers.IO, postLocation(serverUrl, token, json))
                // Any 2xx status counts as delivered for that group; the remaining groups are
                // still tried.
                if (status in 200..299) {
                    anySuccess = true
                    allForbidden = false
                } else if (status == 403) {
                    // Enheten har raderats eller gruppens medlemskap är borta.
                    // Stoppa inte loopen — andra grupper kan fortfarande gå bra.
                    Log.w(TAG, "403 för grupp ${target.groupId} — medlemskap borta?")
                } else {
                    Log.w(TAG, "Sändning misslyckades ($status) för grupp ${target.groupId} — cachas lokalt")
                    // The cached JSON already carries this group's groupId and memberId, so
                    // flushBatches can resend it without knowing the target. A failing insert is
                    // only logged, and the loop goes on. Reports refused with 403 are not cached.
                    try { cache.insert(json) } catch (e: Exception) { Log.w(TAG, "Cache-fel: $e") }
                    allForbidden = false
                }
            }
        } finally {
            cache.close()
        }

        // One accepted group is enough to run the follow-up tasks and to store the send time and
        // position.
        if (anySuccess) {
            withContext(Dispatchers.IO, runPostSendTasks(prefs, serverUrl, location, token))
            val nowMillis = System.currentTimeMillis()
            // This opens the same preferences file as prefs, so the timestamp sits next to the
            // other keys.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putLong("flutter.last_gps_sent_ms", nowMillis)
                .apply()
            // Spara senaste skickade position
            prefs.edit()
                .putString("flutter.last_native_lat", location.latitude.toString())
                .putString("flutter.last_native_lng", location.longitude.toString())
                .apply()
            Log.d(TAG, "Skickad till ${targets.size} grupp(er): ${location.latitude}, ${location.longitude}")
        } else if (allForbidden) {
            // Samtliga grupper svarade 403 => enheten är sannolikt raderad
            Log.w(TAG, "Alla grupper svarade 403 — enheten raderad, stänger av GPS")
            // Runs only when every target answered 403; a mix of 403 and other failures keeps
            // sharing on.
            prefs.edit().putBoolean(KEY_GPS_ENABLED, false).apply()
            GpsAlarmController.setOffMode(context)
        }
    }

    /**
     * Godkända grupper med delning påslagen ur saved_groups; annars enstaka
     * gruppen från group_id/member_id.
     */
    private fun readSavedGroups(prefs: SharedPreferences): List<SessionKey> {
        val savedGroups = prefs.getString(KEY_SAVED_GROUPS, null)
        if (savedGroups != null) {
            try {
                val array = JSONArray(savedGroups)
                val groups = ArrayList<SessionKey>()
                for (i in 0 until array.length()) {
                    val group = array.getJSONObject(i)
                    if (group.optString("status") == "APPROVED") {
                        // The per-group switch key uses the lowercased code, e.g. code "AB12" is
                        // read from "flutter.gps_sharing_ab12". A missing switch counts as on.
                        val code = group.optString("code").lowercase(Locale.ROOT)
                        if (prefs.getBoolean("flutter.gps_sharing_$code", true)) {
                            val groupId = group.optString("groupId")
                            val memberId = group.optString("memberId")
                            // optString returns an empty string for absent fields, so entries
                            // without both ids are skipped.
                            if (groupId.isNotEmpty() && memberId.isNotEmpty()) {
                                groups.add(SessionKey(groupId, memberId))
                            }
                        }
                    }
                }
                // If no entry qualifies, or parsing throws, control falls through to the
                // single-group fallback keys.
                if (groups.isNotEmpty()) return groups
            } catch (e: Exception) {
                Log.w(TAG, "saved_groups parse-fel: $e")
            }
        }
        // Both fallback ids must be present; if either is missing there is no target, and
        // sendToGroups returns.
        val groupId = prefs.getString(KEY_GROUP_ID, null) ?: return emptyList()
        val memberId = prefs.getString(KEY_MEMBER_ID, null) ?: return emptyList()
        return listOf(SessionKey(groupId, memberId))
    }

    // The HTTP work runs in LocationUploader (mode 0 batch, mode 1 single position, whose reply
    // is the HTTP status or -1) and HuntPositionSender, each handed to withContext as its block.
    @Suppress("UNCHECKED_CAST")
    private fun postBatch(serverUrl: String, token: String?, body: JSONObject) =
        LocationUploader(serverUrl, token, body, null, 0) as suspend CoroutineScope.() -> Boolean

    /**
     * The status returned here is what the loop in sendToGroups sorts into success, 403 and cache.
     */
    @Suppress("UNCHECKED_CAST")
    private fun postLocation(serverUrl: String, token: String?, json: JSONObject) =
        LocationUploader(serverUrl, token, json, null, 1) as suspend CoroutineScope.() -> Int

    /**
     * Called only after at least one group accepted the position, with the same location and token
     * that were sent.
     */
    @Suppress("UNCHECKED_CAST")
    private fun runPostSendTasks(prefs: SharedPreferences, serverUrl: String, location: Location, token: String?) =
        HuntPositionSender(prefs, serverUrl, location, token, null) as suspend CoroutineScope.() -> Unit

}
