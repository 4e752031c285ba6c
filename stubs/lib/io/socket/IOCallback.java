// Stand-in for the old socket.io-java-client's io.socket.IOCallback, written for this project.
package io.socket;

import org.json.JSONObject;

/** Receives the connection's events. Called on the client's own thread, not the main thread. */
public interface IOCallback {
    void onDisconnect();

    void onConnect();

    /** A "message" event whose first argument is text. */
    void onMessage(String data, IOAcknowledge ack);

    /** A "message" event whose first argument is a JSON object. */
    void onMessage(JSONObject json, IOAcknowledge ack);

    /** Any other event, with its arguments. */
    void on(String event, IOAcknowledge ack, Object... args);

    void onError(SocketIOException socketIOException);
}
