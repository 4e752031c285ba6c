// Stand-in for the app's server, used for local runs and tests: HTTP front end on 127.0.0.1 with
// session cookies, the service method dispatch and the asset icons.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {
    private static final String BASE_PATH = "/wsn.mobile/v6.0/";
    private static final String COOKIE = "STUBSESSION";
    private static final Set<String> AUTHENTICATION = Set.of("Login", "Logout");

    /** Ends a request with an HTTP status; the body is the status number, so both of the app's request classes see it. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status) {
            super(String.valueOf(status), null, false, false);
            this.status = status;
        }
    }

    private final HttpServer http;
    private final World world;
    private final Api api;
    private final Map<String, String> sessions = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        world = new World(baseUrl());
        api = new Api(world);
        http.createContext(BASE_PATH, this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE_PATH;
    }

    /**
     * Waits up to a second for the exchanges under way: with no wait, a connection accepted while the server stops can be
     * left open and unanswered, and the app's client, which has no timeout, would wait on it for good.
     */
    public void stop() {
        http.stop(1);
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
            String token = cookie(ex);
            JSONObject user = token == null || !sessions.containsKey(token) ? null : world.users.get(sessions.get(token));
            if (path.startsWith("icons/")) {
                icon(ex, user, path.substring("icons/".length()));
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) throw new Fail(405);
            String method = form(ex.getRequestURI().getRawQuery()).getOrDefault("method", "");
            String widget = AUTHENTICATION.contains(method) ? "Authentication" : "Main";
            if (!path.equals(widget + ".widget.html")) throw new Fail(404);
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (method.equals("Login")) {
                login(ex, form);
                return;
            }
            if (user == null) throw new Fail(401);
            reply(ex, 200, call(method, user, form, token));
        } catch (Fail f) {
            reply(ex, f.status, String.valueOf(f.status));
        } catch (JSONException | NumberFormatException e) {
            reply(ex, 400, "400");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "500");
        }
    }

    private void login(HttpExchange ex, Map<String, String> form) throws IOException, JSONException {
        JSONObject result = new JSONObject();
        JSONObject user = api.login(Api.param(form, "username"), Api.param(form, "password"), result);
        if (user != null) {
            String token = UUID.randomUUID().toString();
            sessions.put(token, user.getString("name").toLowerCase());
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
        }
        reply(ex, 200, result.toString());
    }

    private Object call(String method, JSONObject u, Map<String, String> f, String token) throws JSONException {
        switch (method) {
            case "Logout":
                sessions.remove(token);
                return true;
            case "GetUserInfo":
                return api.userInfo(u);
            case "GetAssetGroups":
                return api.assetGroups(u);
            case "GetUserAssetsByGroupId":
                return api.assetsByGroup(u, number(f, "groupId"));
            case "GetUserAsset":
                return api.userAsset(u, number(f, "assetId"));
            case "GetAssetNodes":
                return api.assetNodes(u, number(f, "assetId"));
            case "GetNodeSensors":
                return api.nodeSensors(u, number(f, "assetId"), number(f, "nodeId"));
            case "GetAssetIdByNodeAddress":
                return api.assetIdByAddress(u, Api.param(f, "nodeAddress"), false);
            case "GetAssetIdByGatewayAddress":
                return api.assetIdByAddress(u, Api.param(f, "gatewayAddress"), true);
            case "GetLatestMeasurementsForAssetId":
                return api.latest(u, number(f, "assetId"), null, null);
            case "GetLatestNodeMeasurements":
                return api.latest(u, number(f, "assetId"), number(f, "nodeId"), null);
            case "GetLatestSensorMeasurement":
                return api.latest(u, number(f, "assetId"), number(f, "nodeId"), number(f, "sensorId"));
            case "GetPlotDataForSensorIdList":
                return api.plotData(u, new JSONArray(Api.param(f, "sensorIdList")), (int) number(f, "dayOffset"));
            case "GetRoute":
                return api.routes(u, Api.param(f, "assetIds"), (int) number(f, "dayOffset"));
            case "GetAlertsForUserAssets":
                return api.alerts(u);
            case "GetAlertsComments":
                return api.alertComments(u, Api.param(f, "alertId"));
            case "HandleAlert":
                return api.handleAlert(u, Api.param(f, "alertId"));
            case "HandleAlertWithComment":
                return api.handleAlertWithComment(u, Api.param(f, "alertId"), Api.param(f, "comment"), Api.param(f, "handle"));
            case "GetSubscribedGroups":
                return api.subscribedGroups(u);
            case "SaveSubscribedGroups":
                return api.saveSubscribedGroups(u, Api.param(f, "tiles"));
            default:
                throw new Fail(404);
        }
    }

    private void icon(HttpExchange ex, JSONObject user, String name) throws IOException {
        if (user == null) throw new Fail(401);
        if (!name.matches("[A-Za-z0-9_-]+\\.png")) throw new Fail(404);
        try (InputStream in = StubServer.class.getResourceAsStream("icons/" + name)) {
            if (in == null) throw new Fail(404);
            byte[] png = in.readAllBytes();
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
        }
    }

    private static void reply(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
            }
        }
        return null;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> result = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return result;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return result;
    }

    private static long number(Map<String, String> form, String name) {
        return Long.parseLong(Api.param(form, name).trim());
    }
}
