package core.socket;

/**
 * Connection states reported by ISocket.getStatus.
 */
public enum SocketStatus {
	CONNECTING,
	CONNECTED,
	DISCONNECTED
}
