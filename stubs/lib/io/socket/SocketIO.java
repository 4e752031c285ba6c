// Stand-in for the old socket.io-java-client's io.socket.SocketIO, written for this project.
// It keeps the old call shape and hands the work on to io.socket:socket.io-client 2.x.
package io.socket;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;

/**
 * One connection to a socket.io server. Incoming "message" events with a text or JSON object
 * argument go to IOCallback.onMessage, every other event to IOCallback.on. The client does not
 * reconnect by itself: after a disconnect a new SocketIO is needed.
 */
public class SocketIO {
    private static final IOAcknowledge NO_ACK = new IOAcknowledge() {
        @Override
        public void ack(Object... args) {
        }
    };

    private final Socket _socket;

    public SocketIO(String url) throws MalformedURLException {
        if (url == null) throw new MalformedURLException("null url");
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        try {
            _socket = IO.socket(new URL(url).toURI(), options);
        } catch (URISyntaxException | IllegalArgumentException e) {
            MalformedURLException malformed = new MalformedURLException(e.getMessage());
            malformed.initCause(e);
            throw malformed;
        }
    }

    public void connect(final IOCallback callback) {
        _socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onConnect();
            }
        });
        _socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onDisconnect();
            }
        });
        _socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Object cause = args.length > 0 ? args[0] : null;
                callback.onError(cause instanceof Throwable
                        ? new SocketIOException(((Throwable) cause).getMessage(), (Throwable) cause)
                        : new SocketIOException(String.valueOf(cause)));
            }
        });
        // args[0] is the event name, the rest its arguments; an Ack comes last when one is asked.
        _socket.onAnyIncoming(new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                dispatch(callback, args);
            }
        });
        _socket.connect();
    }

    private static void dispatch(IOCallback callback, Object[] all) {
        String event = String.valueOf(all[0]);
        int end = all.length;
        IOAcknowledge ack = NO_ACK;
        if (end > 1 && all[end - 1] instanceof Ack) {
            final Ack reply = (Ack) all[--end];
            ack = new IOAcknowledge() {
                @Override
                public void ack(Object... args) {
                    reply.call(args);
                }
            };
        }
        Object[] args = Arrays.copyOfRange(all, 1, end);

        if ("message".equals(event) && args.length > 0 && args[0] instanceof JSONObject) {
            callback.onMessage((JSONObject) args[0], ack);
        } else if ("message".equals(event) && args.length > 0 && args[0] instanceof String) {
            callback.onMessage((String) args[0], ack);
        } else {
            callback.on(event, ack, args);
        }
    }

    public boolean isConnected() {
        return _socket.connected();
    }

    public void disconnect() {
        _socket.disconnect();
    }

    public void emit(String event, Object... args) {
        _socket.emit(event, args);
    }
}
