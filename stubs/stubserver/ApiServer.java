// Stand-in for the app's HTTP API server (not part of this project and can't be had). It serves the
// endpoints the native code calls, on 127.0.0.1 with the JDK's com.sun.net.httpserver, and keeps its
// data in memory, seeded from a JSON file (see stubs/seed.json) that the requests then change.
// It uses only the plain JDK (its own small JSON reader and writer, no org.json), so it runs inside
// the Robolectric JVM of the tests and on its own alike:
//   java stubs/stubserver/ApiServer.java stubs/seed.json [port]
// Requests are served one at a time on the server's own thread. When the seed sets "token", a request
// that carries an Authorization header other than "Bearer <token>" gets 401; one without it is served.
// Errors answer {"error": "..."} with 400 (bad body or query), 401, 403 (unknown group, not a member
// or participant), 404 or 409.
// Message lists are answered newest first. Entries holding null are left out of replies.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public final class ApiServer {
    /** A new marker closer than this to one of the group's markers is at the same place (a duplicate). */
    static final double SAME_PLACE_METERS = 10.0;
    private static final Pattern GROUP_PATH = Pattern.compile("/api/groups/([^/]+)/(chat/messages|passes)");
    private static final Pattern HUNT_PATH = Pattern.compile("/api/hunts/([^/]+)/(checkin|messages|position)");

    private final HttpServer http;
    /** The seed, changed in place by the requests. */
    private final Map<String, Object> data;
    private final String token;
    private long nextId = 1;

    private ApiServer(Map<String, Object> data, int port) throws IOException {
        this.data = data;
        this.token = (String) data.get("token");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 with the data of the seed file; port 0 takes a free port. */
    public static ApiServer start(Path seed, int port) {
        try {
            return new ApiServer(obj(Json.parse(Files.readString(seed))), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Arguments: the seed file and an optional port. Prints the URL and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.url());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (token != null && auth != null && !("Bearer " + token).equals(auth)) throw new Fail(401, "unauthorized");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> in = body.isBlank() ? new LinkedHashMap<>() : obj(Json.parse(body));
            reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), in);
        } catch (Fail f) {
            status = f.status;
            reply = of("error", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = of("error", String.valueOf(e));
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(String method, String path, Map<String, String> q, Map<String, Object> in) {
        switch (method + " " + path) {
            case "POST /api/groups/location": return saveLocations(List.of(in));
            case "POST /api/groups/location/batch": return saveLocations(list(in, "locations"));
            case "GET /api/groups/latest-positions": return latestPositions(group(q.get("groupId")), q.get("memberId"));
            case "GET /api/groups/markers": return markers(group(q.get("groupId")), q.get("memberId"));
            case "POST /api/groups/markers": return saveMarker(group(in.get("groupId")), in);
            case "GET /api/groups/alarm": return list(group(q.get("groupId")), "alarms");
            case "POST /api/groups/alarm": return sendAlarm(group(in.get("groupId")), in);
            case "POST /api/groups/alarm/resolve": return resolveAlarms(group(in.get("groupId")), in);
            case "GET /api/alarm/lw/active": return of("active", new ArrayList<>(map(group(q.get("groupId")), "loneWork").values()));
            case "POST /api/alarm/lw/activate": return loneWork(in, now().plusSeconds((long) num(in, "durationSeconds")), false);
            case "POST /api/alarm/lw/extend": return loneWork(in, instant(in.get("triggerAt")), true);
            case "POST /api/alarm/lw/deactivate": return loneWork(in, null, false);
            case "GET /api/hunts/active": return activeHunt(q.get("groupId"), q.get("deviceId"));
            default: break;
        }
        Matcher g = GROUP_PATH.matcher(path);
        if (g.matches()) {
            Map<String, Object> group = group(g.group(1));
            if (g.group(2).equals("passes") && method.equals("GET")) {
                memberByDevice(group, q.get("deviceId"));
                return list(group, "passes");
            }
            if (g.group(2).equals("chat/messages") && method.equals("GET")) return chat(group, q.get("deviceId"));
            if (g.group(2).equals("chat/messages") && method.equals("POST")) return postChat(group, in);
        }
        Matcher h = HUNT_PATH.matcher(path);
        if (h.matches()) {
            Map<String, Object> hunt = hunt(h.group(1));
            switch (method + " " + h.group(2)) {
                case "POST checkin": return checkIn(hunt, in);
                case "GET messages": return huntMessages(hunt, q.get("deviceId"));
                case "POST messages": return postHuntMessage(hunt, in);
                case "POST position": return huntPosition(hunt, in);
                default: break;
            }
        }
        throw new Fail(404, "no such endpoint: " + method + " " + path);
    }

    /** Group positions, kept per group and member. A batch is checked whole before any of it is stored. */
    private Object saveLocations(List<Object> locations) {
        for (Object o : locations) {
            member(group(obj(o).get("groupId")), obj(o).get("memberId"));
            num(obj(o), "latitude");
            num(obj(o), "longitude");
        }
        for (Object o : locations) {
            Map<String, Object> l = new LinkedHashMap<>(obj(o));
            l.putIfAbsent("timestamp", now().toString());
            l.put("receivedAt", now().toString());
            positionsOf(group(l.get("groupId")), str(l.get("memberId"))).add(l);
        }
        return of("success", true, "stored", locations.size());
    }

    private static List<Object> positionsOf(Map<String, Object> group, String memberId) {
        return list(map(group, "positions"), memberId);
    }

    /** Each member's position with the newest timestamp (not the one received last), the caller's too. */
    private static Object latestPositions(Map<String, Object> group, String memberId) {
        member(group, memberId);
        List<Object> out = new ArrayList<>();
        for (String id : map(group, "members").keySet()) {
            Map<String, Object> newest = null;
            for (Object p : positionsOf(group, id)) {
                if (newest == null || !instant(obj(p).get("timestamp")).isBefore(instant(newest.get("timestamp")))) newest = obj(p);
            }
            if (newest == null) continue;
            Map<String, Object> pos = new LinkedHashMap<>(newest);
            pos.put("memberId", id);
            pos.put("nickname", nickname(group, id));
            out.add(pos);
        }
        return of("positions", out);
    }

    private static Object markers(Map<String, Object> group, String memberId) {
        member(group, memberId);
        List<Object> out = new ArrayList<>();
        for (Object o : list(group, "markers")) out.add(withNickname(group, obj(o)));
        return of("markers", out);
    }

    private Object saveMarker(Map<String, Object> group, Map<String, Object> in) {
        Map<String, Object> member = member(group, in.get("memberId"));
        double lat = num(in, "latitude"), lng = num(in, "longitude");
        for (Object o : list(group, "markers")) {
            if (meters(lat, lng, num(obj(o), "latitude"), num(obj(o), "longitude")) < SAME_PLACE_METERS) {
                return of("success", true, "duplicate", true, "marker", withNickname(group, obj(o)));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>(in);
        m.remove("groupId");
        m.putAll(of("id", "marker-" + nextId++, "nickname", member.get("nickname"), "createdAt", now().toString()));
        list(group, "markers").add(m);
        return of("success", true, "duplicate", false, "marker", m);
    }

    /** A member has at most one open alarm; sending again replaces it with the new place and time. */
    private static Object sendAlarm(Map<String, Object> group, Map<String, Object> in) {
        Map<String, Object> member = member(group, in.get("memberId"));
        String memberId = str(in.get("memberId"));
        Map<String, Object> alarm = of("memberId", memberId, "nickname", in.getOrDefault("nickname", member.get("nickname")),
                "latitude", num(in, "latitude"), "longitude", num(in, "longitude"), "timestamp", now().toString());
        List<Object> alarms = list(group, "alarms");
        alarms.removeIf(a -> memberId.equals(str(obj(a).get("memberId"))));
        alarms.add(alarm);
        return of("success", true, "alarm", alarm);
    }

    /** The caller (any member; the body names the caller, not the alarm) calls off all open alarms of the group. */
    private static Object resolveAlarms(Map<String, Object> group, Map<String, Object> in) {
        member(group, in.get("memberId"));
        List<Object> alarms = list(group, "alarms");
        int resolved = alarms.size();
        alarms.clear();
        return of("success", true, "resolved", resolved);
    }

    /** Sets the member's lone-work deadline, or ends it when triggerAt is null. Extending needs an active one. */
    private Object loneWork(Map<String, Object> in, Instant triggerAt, boolean mustBeActive) {
        Map<String, Object> group = group(in.get("groupId"));
        Map<String, Object> member = member(group, in.get("memberId"));
        String memberId = str(in.get("memberId"));
        Map<String, Object> active = map(group, "loneWork");
        if (triggerAt == null) return of("success", true, "wasActive", active.remove(memberId) != null);
        if (mustBeActive && !active.containsKey(memberId)) throw new Fail(404, "no active lone-work alarm");
        active.put(memberId, of("memberId", memberId, "nickname", in.getOrDefault("nickname", member.get("nickname")),
                "deviceId", in.get("deviceId"), "triggerAt", triggerAt.toString()));
        return of("success", true, "triggerAt", triggerAt.toString());
    }

    private static Object chat(Map<String, Object> group, String deviceId) {
        memberByDevice(group, deviceId);
        List<Object> out = new ArrayList<>();
        for (Object o : list(group, "chat")) {
            Map<String, Object> m = withNickname(group, obj(o));
            m.putIfAbsent("msgType", "text");
            out.add(0, m);
        }
        return out;
    }

    private Object postChat(Map<String, Object> group, Map<String, Object> in) {
        String memberId = memberByDevice(group, str(in.get("deviceId")));
        Map<String, Object> m = of("id", "chat-" + nextId++, "memberId", memberId, "nickname", nickname(group, memberId),
                "content", in.get("message"), "msgType", in.getOrDefault("msgType", "text"), "createdAt", now().toString());
        list(group, "chat").add(m);
        return of("success", true, "id", m.get("id"));
    }

    /** The group's first hunt; "participant" is the caller's entry. */
    private Object activeHunt(String groupId, String deviceId) {
        memberByDevice(group(groupId), deviceId);
        for (Object o : list(data, "hunts")) {
            Map<String, Object> hunt = obj(o);
            if (!groupId.equals(str(hunt.get("groupId")))) continue;
            Map<String, Object> detail = new LinkedHashMap<>(hunt);
            detail.remove("participants");
            detail.remove("messages");
            return of("active", true, "hunt", detail, "participants", list(hunt, "participants"),
                    "participant", participant(hunt, deviceId, false));
        }
        return of("active", false);
    }

    /** Sets the caller's occupied_pass_id; passId absent or null leaves the pass. A pass held by another is 409. */
    private Object checkIn(Map<String, Object> hunt, Map<String, Object> in) {
        Map<String, Object> me = participant(hunt, str(in.get("deviceId")), true);
        String passId = str(in.get("passId"));
        if (passId == null) {
            me.remove("occupied_pass_id");
            return of("success", true);
        }
        if (list(group(hunt.get("groupId")), "passes").stream().noneMatch(p -> passId.equals(str(obj(p).get("id"))))) {
            throw new Fail(404, "no such pass: " + passId);
        }
        for (Object o : list(hunt, "participants")) {
            if (o != me && passId.equals(str(obj(o).get("occupied_pass_id")))) throw new Fail(409, "pass is occupied");
        }
        me.put("occupied_pass_id", passId);
        return of("success", true);
    }

    private static Object huntMessages(Map<String, Object> hunt, String deviceId) {
        participant(hunt, deviceId, true);
        List<Object> out = new ArrayList<>(list(hunt, "messages"));
        Collections.reverse(out);
        return out;
    }

    private Object postHuntMessage(Map<String, Object> hunt, Map<String, Object> in) {
        Map<String, Object> me = participant(hunt, str(in.get("deviceId")), true);
        Map<String, Object> m = of("id", "msg-" + nextId++, "deviceId", me.get("deviceId"),
                "sender_nickname", me.get("nickname"), "message", in.get("message"), "sent_at", now().toString());
        list(hunt, "messages").add(m);
        return of("success", true, "id", m.get("id"));
    }

    /** Keeps the participant's last position, shown as "position" in the participant lists. */
    private static Object huntPosition(Map<String, Object> hunt, Map<String, Object> in) {
        participant(hunt, str(in.get("deviceId")), true).put("position", of("latitude", num(in, "latitude"),
                "longitude", num(in, "longitude"), "accuracy", in.get("accuracy"), "timestamp", now().toString()));
        return of("success", true);
    }

    // Look-ups. An unknown group answers 403 like a caller outside it.
    private Map<String, Object> group(Object id) {
        Object group = map(data, "groups").get(str(id));
        if (group == null) throw new Fail(403, "not a member of group " + id);
        return obj(group);
    }

    private static Map<String, Object> member(Map<String, Object> group, Object memberId) {
        Object member = map(group, "members").get(str(memberId));
        if (member == null) throw new Fail(403, "not a member of this group: " + memberId);
        return obj(member);
    }

    /** The member id of the group's member with this device id. */
    private static String memberByDevice(Map<String, Object> group, String deviceId) {
        for (Map.Entry<String, Object> e : map(group, "members").entrySet()) {
            if (deviceId != null && deviceId.equals(str(obj(e.getValue()).get("deviceId")))) return e.getKey();
        }
        throw new Fail(403, "device not in this group: " + deviceId);
    }

    private static String nickname(Map<String, Object> group, String memberId) {
        Object member = map(group, "members").get(memberId);
        return member == null ? "?" : String.valueOf(obj(member).getOrDefault("nickname", "?"));
    }

    /** A copy of a seeded or stored entry, with the nickname of its memberId where it has none. */
    private static Map<String, Object> withNickname(Map<String, Object> group, Map<String, Object> entry) {
        Map<String, Object> copy = new LinkedHashMap<>(entry);
        copy.putIfAbsent("nickname", nickname(group, str(entry.get("memberId"))));
        return copy;
    }

    private Map<String, Object> hunt(String id) {
        for (Object o : list(data, "hunts")) {
            if (id.equals(str(obj(o).get("id")))) return obj(o);
        }
        throw new Fail(404, "no such hunt: " + id);
    }

    private static Map<String, Object> participant(Map<String, Object> hunt, String deviceId, boolean required) {
        for (Object o : list(hunt, "participants")) {
            if (deviceId != null && deviceId.equals(str(obj(o).get("deviceId")))) return obj(o);
        }
        if (required) throw new Fail(403, "not a participant of this hunt: " + deviceId);
        return null;
    }

    // Helpers over the parsed JSON (maps, lists, strings, Long or Double numbers, booleans, null).
    private static Map<String, Object> of(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> obj(Object o) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new Fail(400, "expected a JSON object");
    }

    private static Map<String, Object> map(Map<String, Object> m, String key) { return obj(m.computeIfAbsent(key, k -> new LinkedHashMap<>())); }

    private static List<Object> list(Map<String, Object> m, String key) {
        Object l = m.computeIfAbsent(key, k -> new ArrayList<>());
        if (l instanceof List) return (List<Object>) l;
        throw new Fail(400, key + " must be an array");
    }

    private static String str(Object o) { return o == null ? null : String.valueOf(o); }

    private static double num(Map<String, Object> m, String key) {
        if (m.get(key) instanceof Number) return ((Number) m.get(key)).doubleValue();
        throw new Fail(400, key + " must be a number");
    }

    private static Instant now() { return Instant.now().truncatedTo(ChronoUnit.MILLIS); }

    private static Instant instant(Object text) {
        try {
            return Instant.parse(String.valueOf(text));
        } catch (RuntimeException e) {
            throw new Fail(400, "not an ISO-8601 time: " + text);
        }
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) { super(message); this.status = status; }
    }

    /** Minimal JSON: objects become LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
    private static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            try {
                Object value = j.value();
                if (j.skip() == text.length()) return value;
            } catch (RuntimeException e) {
                // reported below
            }
            throw new Fail(400, "bad JSON");
        }

        private Object value() {
            char c = s.charAt(skip());
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                char close = c == '{' ? '}' : ']';
                i++;
                if (s.charAt(skip()) != close) {
                    do {
                        if (c == '[') {
                            l.add(value());
                        } else {
                            skip();
                            String key = string();
                            if (s.charAt(skip()) != ':') throw new IllegalStateException();
                            i++;
                            m.put(key, value());
                        }
                    } while (s.charAt(skip()) == ',' && ++i > 0);
                    if (s.charAt(i) != close) throw new IllegalStateException();
                }
                i++;
                return c == '{' ? m : l;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        private String string() {
            if (s.charAt(i++) != '"') throw new IllegalStateException();
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                int at = "btnfr".indexOf(e);
                if (e == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    b.append(at >= 0 ? "\b\t\n\f\r".charAt(at) : e);
                }
            }
            return b.toString();
        }

        /** Skips white space and answers the index of the next character. */
        private int skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i;
        }

        static String write(Object v) { StringBuilder b = new StringBuilder(); write(b, v); return b.toString(); }

        private static void write(StringBuilder b, Object v) {
            if (v instanceof Map || v instanceof Collection) {
                boolean isMap = v instanceof Map;
                String sep = "";
                b.append(isMap ? '{' : '[');
                for (Object o : isMap ? ((Map<?, ?>) v).entrySet() : (Collection<?>) v) {
                    if (isMap && ((Map.Entry<?, ?>) o).getValue() == null) continue;
                    b.append(sep);
                    sep = ",";
                    if (isMap) {
                        quote(b, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
                        b.append(':');
                        o = ((Map.Entry<?, ?>) o).getValue();
                    }
                    write(b, o);
                }
                b.append(isMap ? '}' : ']');
            } else if (v instanceof String) {
                quote(b, (String) v);
            } else {
                b.append(v);
            }
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
