// Stand-in for the flutter_background_service plugin's BackgroundService (not served): the static
// hand-over of data to the service (TaskRunnable kind 5).
package id.flutter.flutter_background_service;

import org.json.JSONObject;

public final class BackgroundService {
    public static void a(BackgroundService service, JSONObject data) {
    }
}
