// Stand-in for the app's server, used for local runs and tests: the seed data, the in-memory
// state (handled alerts, comments, saved tiles) and the readings and routes derived from it.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class World {
    static final ZoneId API_ZONE = ZoneId.of("Europe/Helsinki");
    private static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;
    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /** True UTC, for serverUtcDateTime and MeasurementTime (read with an ISO parser that needs an offset). */
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern(PATTERN).withZone(ZoneOffset.UTC);
    /** Helsinki wall time with a literal Z, for alert, comment and chart times (the app reads them as Helsinki time). */
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern(PATTERN).withZone(API_ZONE);
    /** Helsinki time with its real offset, for the chart constraint bounds. */
    private static final DateTimeFormatter OFFSET = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(API_ZONE);

    final String baseUrl;
    final JSONObject settings;
    final int historyDays;
    final int staleMinutes;
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<Long, JSONObject> groups = new LinkedHashMap<>();
    final Map<Long, JSONObject> assets = new LinkedHashMap<>();
    final Map<Long, JSONObject> nodes = new HashMap<>();
    final Map<Long, JSONObject> sensors = new HashMap<>();
    final Map<Long, JSONObject> types = new HashMap<>();
    final Map<String, JSONObject> alerts = new LinkedHashMap<>();
    final List<JSONObject> comments = new ArrayList<>();
    final Map<String, JSONArray> tiles = new HashMap<>();
    private int nextCommentId = 1;

    World(String baseUrl) {
        this.baseUrl = baseUrl;
        long start = System.currentTimeMillis();
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            settings = seed.getJSONObject("settings");
            historyDays = seed.getInt("historyDays");
            staleMinutes = seed.getInt("staleMinutes");
            for (JSONObject u : list(seed, "users")) users.put(u.getString("name").toLowerCase(), u);
            for (JSONObject g : list(seed, "groups")) groups.put(g.getLong("id"), g);
            for (JSONObject t : list(seed, "types")) types.put(t.getLong("id"), t);
            for (JSONObject a : list(seed, "assets")) {
                assets.put(a.getLong("id"), a);
                for (JSONObject n : list(a, "nodes")) {
                    n.put("asset", a.getLong("id"));
                    nodes.put(n.getLong("id"), n);
                    for (JSONObject s : list(n, "sensors")) {
                        s.put("node", n.getLong("id"));
                        sensors.put(s.getLong("id"), s);
                    }
                }
            }
            for (JSONObject al : list(seed, "alerts")) {
                al.put("beginAt", start + al.getLong("begin") * MINUTE);
                if (al.has("end")) al.put("endAt", start + al.getLong("end") * MINUTE);
                al.put("handled", al.optBoolean("handled", false));
                alerts.put(al.getString("id"), al);
            }
            for (JSONObject c : list(seed, "comments")) {
                addComment(c.getString("alert"), c.getString("user"), c.getString("text"), c.getInt("status"), start + c.getLong("at") * MINUTE);
            }
            for (JSONObject t : list(seed, "tiles")) {
                tiles.computeIfAbsent(t.getString("user"), k -> new JSONArray()).put(t);
                t.remove("user");
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load seed.json", e);
        }
    }

    static List<JSONObject> list(JSONObject parent, String key) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = parent.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) result.add(array.getJSONObject(i));
        return result;
    }

    // ---- time --------------------------------------------------------------------------------

    static String utc(long t) { return UTC.format(Instant.ofEpochMilli(t)); }
    static String local(long t) { return LOCAL.format(Instant.ofEpochMilli(t)); }
    static String withOffset(long t) { return OFFSET.format(Instant.ofEpochMilli(t)); }
    static String utcOffset(long t) { return API_ZONE.getRules().getOffset(Instant.ofEpochMilli(t)).getId(); }

    /** Start of the Helsinki day at dayOffset from today (0 today, -1 yesterday). */
    static long dayStart(int dayOffset) {
        return LocalDate.now(API_ZONE).plusDays(dayOffset).atStartOfDay(API_ZONE).toInstant().toEpochMilli();
    }

    static long dayEnd(int dayOffset) { return dayStart(dayOffset + 1) - 1; }

    // ---- readings ----------------------------------------------------------------------------

    private static long step(JSONObject sensor) { return sensor.optLong("step", 15) * MINUTE; }

    /** Time of the sensor's latest reading; an offline sensor stopped reporting "offline" minutes ago. */
    long lastReadingTime(JSONObject sensor, long now) {
        return Math.floorDiv(now - sensor.optLong("offline", 0) * MINUTE, step(sensor)) * step(sensor);
    }

    /** Reading times of the sensor within [from, to], limited to the kept history. */
    List<Long> readingTimes(JSONObject sensor, long from, long to, long now) {
        List<Long> times = new ArrayList<>();
        long step = step(sensor);
        long first = Math.max(from, now - historyDays * DAY);
        long last = Math.min(to, lastReadingTime(sensor, now));
        for (long t = Math.floorDiv(first + step - 1, step) * step; t <= last; t += step) times.add(t);
        return times;
    }

    /** The reading at time t: a daily wave with some noise, or the alert's value while an alert with a value lasts. */
    double value(JSONObject sensor, long t) throws JSONException {
        long id = sensor.getLong("id");
        for (JSONObject al : alerts.values()) {
            if (al.optLong("sensor", -1) == id && al.has("value")
                    && t >= al.getLong("beginAt") && t <= al.optLong("endAt", Long.MAX_VALUE)) {
                return round(al.getDouble("value") + 0.2 * noise(id, t));
            }
        }
        double phase = 2 * Math.PI * (t / (double) MINUTE) / sensor.optDouble("period", 1440);
        return round(sensor.getDouble("base") + sensor.getDouble("amp") * Math.sin(phase)
                + sensor.optDouble("noise", 0.3) * noise(id, t));
    }

    private static double noise(long id, long t) {
        long h = (id * 1_000_003L + t / MINUTE) * 0x9E3779B97F4A7C15L;
        h ^= h >>> 31;
        return (h & 0xFFFF) / 65535.0 - 0.5;
    }

    private static double round(double v) { return Math.round(v * 10) / 10.0; }

    String state(JSONObject sensor, long t, double v, long now) throws JSONException {
        if (now - t > staleMinutes * MINUTE) return "Grey";
        return v < sensor.getDouble("min") || v > sensor.getDouble("max") ? "Red" : "Green";
    }

    /** A value with its units, the {"Value","SiUnit","UnitLabel"} form used by readings, alerts and charts. */
    JSONObject quantity(JSONObject sensor, double v) throws JSONException {
        JSONObject type = types.get(sensor.getLong("type"));
        return new JSONObject().put("Value", v).put("SiUnit", type.getString("si")).put("UnitLabel", type.getString("label"));
    }

    // ---- routes ------------------------------------------------------------------------------

    /** GPS points of the asset on one day: out along its path and back between "from" and "to" (minutes of the day). */
    JSONArray routePoints(JSONObject asset, int dayOffset, long now) throws JSONException {
        JSONArray points = new JSONArray();
        JSONObject route = asset.optJSONObject("route");
        if (route == null) return points;
        JSONArray path = route.getJSONArray("path");
        long day = dayStart(dayOffset);
        long from = day + route.getLong("from") * MINUTE;
        long to = day + route.getLong("to") * MINUTE;
        long step = route.optLong("step", 10) * MINUTE;
        for (long t = from; t <= to && t <= now; t += step) {
            if (t < now - historyDays * DAY) continue;
            double f = to == from ? 0 : (t - from) / (double) (to - from);
            double pos = (f <= 0.5 ? 2 * f : 2 * (1 - f)) * (path.length() - 1);
            int i = Math.min((int) pos, Math.max(path.length() - 2, 0));
            JSONArray a = path.getJSONArray(i);
            JSONArray b = path.getJSONArray(Math.min(i + 1, path.length() - 1));
            double k = pos - i;
            points.put(new JSONObject()
                    .put("Latitude", Math.round((a.getDouble(0) + k * (b.getDouble(0) - a.getDouble(0))) * 1e5) / 1e5)
                    .put("Longitude", Math.round((a.getDouble(1) + k * (b.getDouble(1) - a.getDouble(1))) * 1e5) / 1e5));
        }
        return points;
    }

    // ---- alerts, comments, tiles -------------------------------------------------------------

    void addComment(String alertId, String user, String text, int status, long at) throws JSONException {
        comments.add(new JSONObject().put("Id", "C" + nextCommentId++).put("AlertId", alertId)
                .put("Comment", text).put("User", user).put("Status", status).put("at", at));
    }

    boolean hasComments(String alertId) {
        for (JSONObject c : comments) if (c.optString("AlertId").equals(alertId)) return true;
        return false;
    }

    /** Not yet handled alerts of an asset, or of one sensor when sensorId is not null. */
    int openAlerts(long assetId, Long sensorId) throws JSONException {
        int count = 0;
        for (JSONObject al : alerts.values()) {
            if (al.getLong("asset") == assetId && !al.getBoolean("handled")
                    && (sensorId == null || al.optLong("sensor", -1) == sensorId)) count++;
        }
        return count;
    }

    String iconUrl(JSONObject asset) throws JSONException {
        return baseUrl + "icons/" + asset.getString("icon");
    }
}
