// Test helper written for this project: carries engine.io WebSocket traffic over a Jetty 12
// WebSocket session, for SocketEchoServer. Public because Jetty looks its methods up reflectively.
package stubs.socket;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoWebSocket;

import org.eclipse.jetty.ee10.websocket.server.JettyServerUpgradeRequest;
import org.eclipse.jetty.websocket.api.Callback;
import org.eclipse.jetty.websocket.api.Session;

import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JettyEngineIoWebSocket extends EngineIoWebSocket
        implements Session.Listener.AutoDemanding {
    private final EngineIoServer _server;
    private final Map<String, String> _query = new HashMap<>();
    private final Map<String, List<String>> _headers;
    private volatile Session _session;

    public JettyEngineIoWebSocket(EngineIoServer server, JettyServerUpgradeRequest request) {
        _server = server;
        _headers = new HashMap<>(request.getHeaders());
        String query = request.getQueryString();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                _query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    @Override
    public Map<String, String> getQuery() {
        return _query;
    }

    @Override
    public Map<String, List<String>> getConnectionHeaders() {
        return _headers;
    }

    @Override
    public void write(String message) {
        _session.sendText(message, Callback.NOOP);
    }

    @Override
    public void write(byte[] message) {
        _session.sendBinary(ByteBuffer.wrap(message), Callback.NOOP);
    }

    @Override
    public void close() {
        Session session = _session;
        if (session != null) session.close();
    }

    @Override
    public void onWebSocketOpen(Session session) {
        _session = session;
        _server.handleWebSocket(this);
    }

    @Override
    public void onWebSocketText(String message) {
        emit("message", message);
    }

    @Override
    public void onWebSocketBinary(ByteBuffer payload, Callback callback) {
        byte[] bytes = new byte[payload.remaining()];
        payload.get(bytes);
        emit("message", (Object) bytes);
        callback.succeed();
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason, Callback callback) {
        _session = null;
        emit("close");
        callback.succeed();
    }

    @Override
    public void onWebSocketError(Throwable cause) {
        emit("error", "write error", String.valueOf(cause.getMessage()));
    }
}
