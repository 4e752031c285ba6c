// Stand-in for the old socket.io-java-client's io.socket.SocketIOException, written for this project.
package io.socket;

/** A connection failure reported through IOCallback.onError. */
public class SocketIOException extends Exception {
    private static final long serialVersionUID = 1L;

    public SocketIOException(String message) {
        super(message);
    }

    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
