// Stand-in for the flutter_background_service plugin's BackgroundService (not served): the static
// hand-over of data to the service (TaskRunnable kind 5), kept in received.
package id.flutter.flutter_background_service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BackgroundService {
    public final List<JSONObject> received = new ArrayList<>();

    public static void a(BackgroundService service, JSONObject data) {
        service.received.add(data);
    }
}
