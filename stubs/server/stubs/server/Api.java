// Stand-in for the app's server, used for local runs and tests: one handler per service method,
// answering with the JSON the app's model classes read.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Api {
    private final World w;

    Api(World world) { w = world; }

    // ---- authentication ----------------------------------------------------------------------

    /** The user if the credentials are good and the account usable, else null; the answer goes into result. */
    JSONObject login(String name, String password, JSONObject result) throws JSONException {
        JSONObject u = w.users.get(name.toLowerCase());
        boolean good = u != null && u.getString("password").equals(unescape(password));
        if (u != null && u.optBoolean("locked")) {
            result.put("Success", "false").put("ErrorCode", 2);
        } else if (good && u.optBoolean("expired")) {
            result.put("Success", "false").put("ErrorCode", 1).put("LoginURL", u.getString("loginUrl"));
        } else if (good) {
            JSONObject settings = new JSONObject(w.settings.toString());
            settings.put("UTCOffset", World.utcOffset(System.currentTimeMillis()));
            result.put("Success", "true").put("MeasurementSystemSettings", settings);
            return u;
        } else {
            result.put("Success", "false");
        }
        return null;
    }

    JSONObject userInfo(JSONObject u) throws JSONException {
        return new JSONObject().put("ContactPersonID", u.optString("contactPersonId"))
                .put("AlertRights", String.valueOf(u.getInt("alertRights")))
                .put("CanHandleAlertWithoutComment", String.valueOf(u.optBoolean("canHandleWithoutComment")));
    }

    // ---- groups and assets -------------------------------------------------------------------

    JSONArray assetGroups(JSONObject u) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray own = u.getJSONArray("groups");
        for (int i = 0; i < own.length(); i++) {
            JSONObject g = w.groups.get(own.getLong(i));
            result.put(group(u, g.getLong("id"), g.getString("name"), g.getJSONArray("assets")));
        }
        if (result.length() == 0) result.put(group(u, -1, "All assets", u.getJSONArray("assets")));
        return result;
    }

    private JSONObject group(JSONObject u, long id, String name, JSONArray assetIds) throws JSONException {
        JSONArray ids = new JSONArray();
        int alerts = 0;
        for (int i = 0; i < assetIds.length(); i++) {
            if (!owns(u, assetIds.getLong(i))) continue;
            ids.put(assetIds.getLong(i));
            alerts += w.openAlerts(assetIds.getLong(i), null);
        }
        return new JSONObject().put("Id", id).put("Name", name).put("AssetIds", ids).put("AlertCount", alerts);
    }

    JSONArray assetsByGroup(JSONObject u, long groupId) throws JSONException {
        JSONArray ids = groupId == -1 ? u.getJSONArray("assets") : null;
        JSONArray own = u.getJSONArray("groups");
        for (int i = 0; ids == null && i < own.length(); i++) {
            if (own.getLong(i) == groupId) ids = w.groups.get(groupId).getJSONArray("assets");
        }
        if (ids == null) throw new StubServer.Fail(404);
        JSONArray result = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            if (owns(u, ids.getLong(i))) result.put(asset(w.assets.get(ids.getLong(i))));
        }
        return result;
    }

    JSONObject userAsset(JSONObject u, long assetId) throws JSONException {
        return asset(ownAsset(u, assetId));
    }

    private JSONObject asset(JSONObject a) throws JSONException {
        return new JSONObject().put("Id", a.getLong("id")).put("Name", a.getString("name"))
                .put("IconUrl", w.iconUrl(a)).put("AlertCount", w.openAlerts(a.getLong("id"), null));
    }

    JSONArray assetNodes(JSONObject u, long assetId) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject n : World.list(ownAsset(u, assetId), "nodes")) {
            result.put(new JSONObject().put("Id", n.getLong("id")).put("Name", n.getString("name")));
        }
        return result;
    }

    JSONArray nodeSensors(JSONObject u, long assetId, long nodeId) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject s : World.list(ownNode(u, assetId, nodeId), "sensors")) {
            result.put(new JSONObject().put("Id", s.getLong("id")).put("Name", s.getString("name")));
        }
        return result;
    }

    /** Id of the user's asset that has a node (or gateway, when gateway is true) with the given address. */
    long assetIdByAddress(JSONObject u, String address, boolean gateway) throws JSONException {
        for (JSONObject a : w.assets.values()) {
            if (!owns(u, a.getLong("id"))) continue;
            if (gateway && a.getString("gateway").equalsIgnoreCase(address.trim())) return a.getLong("id");
            for (JSONObject n : World.list(a, "nodes")) {
                if (!gateway && n.getString("address").equalsIgnoreCase(address.trim())) return a.getLong("id");
            }
        }
        throw new StubServer.Fail(404);
    }

    // ---- measurements ------------------------------------------------------------------------

    /** Latest readings of an asset, of one of its nodes or of one sensor (nodeId and sensorId may be null). */
    JSONObject latest(JSONObject u, long assetId, Long nodeId, Long sensorId) throws JSONException {
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        for (JSONObject s : sensorsOf(u, assetId, nodeId, sensorId)) {
            // A sensor whose last reading is older than the kept history has none to give.
            if (w.lastReadingTime(s, now) >= now - w.historyDays * World.DAY) list.put(measurement(s, now));
        }
        return new JSONObject().put("serverUtcDateTime", World.utc(now)).put("measurementList", list);
    }

    private JSONObject measurement(JSONObject s, long now) throws JSONException {
        JSONObject n = w.nodes.get(s.getLong("node"));
        JSONObject a = w.assets.get(n.getLong("asset"));
        JSONObject type = w.types.get(s.getLong("type"));
        long t = w.lastReadingTime(s, now);
        double v = w.value(s, t);
        return new JSONObject().put("AssetId", a.getLong("id")).put("AssetName", a.getString("name"))
                .put("AssetIconUrl", w.iconUrl(a)).put("NodeId", n.getLong("id")).put("NodeName", n.getString("name"))
                .put("SensorId", String.valueOf(s.getLong("id"))).put("SensorTypeId", type.getLong("id"))
                .put("SensorTypeName", type.getString("name")).put("MeasurementTime", World.utc(t))
                .put("SensorState", w.state(s, t, v, now)).put("SensorValue", w.quantity(s, v))
                .put("AlertsCount", w.openAlerts(a.getLong("id"), s.getLong("id")));
    }

    JSONArray plotData(JSONObject u, JSONArray sensorIdList, int dayOffset) throws JSONException {
        long now = System.currentTimeMillis();
        long from = World.dayStart(dayOffset);
        long to = World.dayEnd(dayOffset);
        JSONArray result = new JSONArray();
        for (int i = 0; i < sensorIdList.length(); i++) {
            JSONObject ids = sensorIdList.getJSONObject(i);
            JSONObject s = sensorsOf(u, ids.getLong("AssetId"), ids.getLong("NodeId"), ids.getLong("SensorId")).get(0);
            JSONObject n = w.nodes.get(s.getLong("node"));
            JSONObject a = w.assets.get(n.getLong("asset"));
            JSONObject type = w.types.get(s.getLong("type"));
            JSONArray values = new JSONArray();
            for (long t : w.readingTimes(s, from, to, now)) {
                values.put(new JSONObject().put("X", World.local(t)).put("Y", w.quantity(s, w.value(s, t))));
            }
            if (values.length() == 0) continue; // a sensor without readings that day has no plot
            JSONObject constraint = new JSONObject().put("MinX", World.withOffset(from)).put("MaxX", World.withOffset(World.dayStart(dayOffset + 1)))
                    .put("MinY", w.quantity(s, s.getDouble("min"))).put("MaxY", w.quantity(s, s.getDouble("max")))
                    .put("IsXSet", true).put("IsYSet", true);
            result.put(new JSONObject().put("AssetId", String.valueOf(a.getLong("id"))).put("AssetName", a.getString("name"))
                    .put("NodeId", String.valueOf(n.getLong("id"))).put("NodeName", n.getString("name"))
                    .put("SensorId", String.valueOf(s.getLong("id"))).put("SensorTypeId", String.valueOf(type.getLong("id")))
                    .put("SensorTypeName", type.getString("name")).put("Constraint", constraint).put("Values", values));
        }
        return result;
    }

    JSONArray routes(JSONObject u, String assetIds, int dayOffset) throws JSONException {
        long now = System.currentTimeMillis();
        JSONArray result = new JSONArray();
        for (String id : assetIds.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (id.isEmpty()) continue;
            JSONObject a = ownAsset(u, Long.parseLong(id));
            result.put(new JSONObject().put("AssetId", a.getLong("id")).put("AssetName", a.getString("name"))
                    .put("RoutePoints", w.routePoints(a, dayOffset, now)));
        }
        return result;
    }

    // ---- alerts ------------------------------------------------------------------------------

    JSONArray alerts(JSONObject u) throws JSONException {
        long now = System.currentTimeMillis();
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject al : w.alerts.values()) if (owns(u, al.getLong("asset"))) own.add(al);
        own.sort((x, y) -> Long.compare(y.optLong("beginAt"), x.optLong("beginAt")));
        JSONArray result = new JSONArray();
        for (JSONObject al : own) result.put(alert(al, now));
        return result;
    }

    private JSONObject alert(JSONObject al, long now) throws JSONException {
        JSONObject a = w.assets.get(al.getLong("asset"));
        JSONObject n = w.nodes.get(al.getLong("node"));
        JSONObject s = al.has("sensor") ? w.sensors.get(al.getLong("sensor")) : null;
        long begin = al.getLong("beginAt");
        Object measurement = JSONObject.NULL;
        Object measurementTime = JSONObject.NULL;
        List<Long> times = s == null ? List.of() : w.readingTimes(s, begin, Long.MAX_VALUE, now);
        if (!times.isEmpty()) {
            measurement = w.quantity(s, w.value(s, times.get(0)));
            measurementTime = World.local(times.get(0));
        }
        return new JSONObject().put("Id", al.getString("id"))
                .put("AssetId", String.valueOf(a.getLong("id"))).put("AssetName", a.getString("name"))
                .put("AssetIconURL", w.iconUrl(a))
                .put("NodeId", String.valueOf(n.getLong("id"))).put("NodeName", n.getString("name"))
                .put("SensorId", s == null ? JSONObject.NULL : String.valueOf(s.getLong("id")))
                .put("SensorType", s == null ? JSONObject.NULL : w.types.get(s.getLong("type")).getString("name"))
                .put("TriggerName", al.getString("trigger")).put("TriggerCondition", al.getString("condition"))
                .put("Cause", al.getString("cause"))
                .put("POIName", al.has("poi") ? al.getString("poi") : JSONObject.NULL)
                .put("POICondition", al.has("poiCondition") ? al.getString("poiCondition") : JSONObject.NULL)
                .put("Measurement", measurement).put("MeasurementTime", measurementTime)
                .put("BeginDateTime", World.local(begin))
                .put("EndDateTime", al.has("endAt") ? World.local(al.getLong("endAt")) : JSONObject.NULL)
                .put("ServerDateTime", World.local(now))
                .put("HasComments", String.valueOf(w.hasComments(al.getString("id"))))
                .put("Handled", String.valueOf(al.getBoolean("handled")));
    }

    JSONArray alertComments(JSONObject u, String alertId) throws JSONException {
        ownAlert(u, alertId);
        JSONArray result = new JSONArray();
        for (int i = w.comments.size() - 1; i >= 0; i--) {
            JSONObject c = w.comments.get(i);
            if (!c.getString("AlertId").equals(alertId)) continue;
            JSONObject out = new JSONObject(c.toString());
            out.remove("at");
            result.put(out.put("CommentDate", World.local(c.getLong("at"))));
        }
        return result;
    }

    /** Marks the alert handled without a comment; needs full alert rights and the no-comment permission. */
    boolean handleAlert(JSONObject u, String alertId) throws JSONException {
        JSONObject al = ownAlert(u, alertId);
        if (u.getInt("alertRights") < 3 || !u.optBoolean("canHandleWithoutComment")) throw new StubServer.Fail(403);
        al.put("handled", true);
        w.addComment(alertId, u.getString("name"), "", 2, System.currentTimeMillis());
        return true;
    }

    /** Records a comment and sets the handled state from handle ("true" or "false", see model/Status.kt). */
    boolean handleAlertWithComment(JSONObject u, String alertId, String comment, String handle) throws JSONException {
        JSONObject al = ownAlert(u, alertId);
        if (!handle.equals("true") && !handle.equals("false")) throw new StubServer.Fail(400);
        boolean handled = Boolean.parseBoolean(handle);
        String text = unescape(comment).trim();
        int rights = u.getInt("alertRights");
        if (rights < 2 || (rights == 2 && handled != al.getBoolean("handled"))) throw new StubServer.Fail(403);
        if (text.isEmpty() && !(rights == 3 && u.optBoolean("canHandleWithoutComment"))) throw new StubServer.Fail(400);
        al.put("handled", handled);
        w.addComment(alertId, u.getString("name"), text, handled ? 2 : 1, System.currentTimeMillis());
        return true;
    }

    // ---- favourite tiles ---------------------------------------------------------------------

    JSONObject subscribedGroups(JSONObject u) throws JSONException {
        long now = System.currentTimeMillis();
        JSONArray saved = w.tiles.getOrDefault(u.getString("name"), new JSONArray());
        JSONArray result = new JSONArray();
        for (int i = 0; i < saved.length(); i++) {
            JSONObject t = new JSONObject(saved.getJSONObject(i).toString());
            JSONObject m = latest(u, t.getLong("AssetId"), t.has("NodeId") ? t.getLong("NodeId") : null,
                    t.has("SensorId") ? t.getLong("SensorId") : null);
            t.put("Username", u.getString("name")).put("ServerUtcDateTime", World.utc(now))
                    .put("Measurements", m.getJSONArray("measurementList"));
            result.put(t);
        }
        return new JSONObject().put("ServerUtcDateTime", World.utc(now)).put("Tiles", result);
    }

    /** Replaces the user's tiles; tiles is a JSON array of Tile objects (or a TileGroup holding "Tiles"). */
    boolean saveSubscribedGroups(JSONObject u, String tiles) throws JSONException {
        String text = tiles.trim();
        JSONArray in = text.startsWith("{") ? new JSONObject(text).getJSONArray("Tiles") : new JSONArray(text);
        JSONArray saved = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject t = in.getJSONObject(i);
            JSONObject keep = new JSONObject().put("AssetId", t.getString("AssetId")).put("Order", t.optLong("Order", i));
            if (!t.isNull("NodeId") && t.has("NodeId")) keep.put("NodeId", t.getString("NodeId"));
            if (!t.isNull("SensorId") && t.has("SensorId")) keep.put("SensorId", t.getString("SensorId"));
            sensorsOf(u, keep.getLong("AssetId"), keep.has("NodeId") ? keep.getLong("NodeId") : null,
                    keep.has("SensorId") ? keep.getLong("SensorId") : null);
            saved.put(keep);
        }
        w.tiles.put(u.getString("name"), saved);
        return true;
    }

    // ---- ownership checks --------------------------------------------------------------------

    private static boolean owns(JSONObject u, long assetId) throws JSONException {
        JSONArray ids = u.getJSONArray("assets");
        for (int i = 0; i < ids.length(); i++) if (ids.getLong(i) == assetId) return true;
        return false;
    }

    private JSONObject ownAsset(JSONObject u, long assetId) throws JSONException {
        if (!owns(u, assetId) || !w.assets.containsKey(assetId)) throw new StubServer.Fail(404);
        return w.assets.get(assetId);
    }

    private JSONObject ownNode(JSONObject u, long assetId, long nodeId) throws JSONException {
        ownAsset(u, assetId);
        JSONObject n = w.nodes.get(nodeId);
        if (n == null || n.getLong("asset") != assetId) throw new StubServer.Fail(404);
        return n;
    }

    private List<JSONObject> sensorsOf(JSONObject u, long assetId, Long nodeId, Long sensorId) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject n : World.list(ownAsset(u, assetId), "nodes")) {
            if (nodeId != null && n.getLong("id") != nodeId) continue;
            for (JSONObject s : World.list(n, "sensors")) {
                if (sensorId == null || s.getLong("id") == sensorId) result.add(s);
            }
        }
        if (result.isEmpty()) throw new StubServer.Fail(404);
        return result;
    }

    private JSONObject ownAlert(JSONObject u, String alertId) throws JSONException {
        JSONObject al = w.alerts.get(alertId);
        if (al == null || !owns(u, al.getLong("asset"))) throw new StubServer.Fail(404);
        return al;
    }

    /** Undoes the app's escaping of backslash and double quote (LoginActivity, HandleAlertWithCommentRequest). */
    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() && (s.charAt(i + 1) == '\\' || s.charAt(i + 1) == '"')) c = s.charAt(++i);
            b.append(c);
        }
        return b.toString();
    }

    static String param(Map<String, String> form, String name) {
        String v = form.get(name);
        if (v == null) throw new StubServer.Fail(400);
        return v;
    }
}
