/*
 * Contract for a socket client: connect, send event data, and notify registered listeners of data,
 * connection changes and errors.
 */
package core.socket;

public interface ISocket {
	
	///// INTERFACE \\\\\

	public abstract class Listener {

		/**
		 * Only this callback must be implemented; the other callbacks default to doing nothing.
		 */
		public abstract void onDataReceived(SocketData data);

		public void onConnected() {
		}

		public void onDisconnected() {
		}

		public void onError(String message) {
		}
	}

	//// ACTIONS \\\\\
	
	public abstract void connect();

	public abstract void disconnect();

	public abstract boolean send(SocketData data);

	public abstract boolean addListener(Listener listener);

	public abstract void removeListener(Listener listener);
	
	//// PROPERTY \\\\\
	
	public abstract int getListenersCount();

	public abstract SocketStatus getStatus();

	public abstract String getUrl();
}
