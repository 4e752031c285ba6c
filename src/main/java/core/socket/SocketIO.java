/*
 * Wraps a socket.io client and relays its callbacks to listeners on the main thread. Each callback
 * posts a Runnable to a Handler on the context's main looper, and the Runnable updates the status
 * and notifies a copy of the listener list. Once connected, a repeating message polls the client
 * every five seconds and reports a drop that came without a callback. Until connect is called,
 * send returns false.
 */
package core.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import core.entity.PropertyException;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIOException;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketIO implements ISocket {

	private static final int STATUS_UPDATE_MSG = 0;
	/**
	 * With 5000 ms, a silent drop is noticed within about five seconds of the last poll.
	 */
	private static final long STATUS_UPDATE_PERIOD_IN_MS = 5000L;

	private String _url;
	private io.socket.SocketIO _socketIO = null;
	/**
	 * Moves to CONNECTING in connect, CONNECTED when the connect callback runs, and DISCONNECTED
	 * on disconnect, on a detected drop or on an error while connecting.
	 */
	private SocketStatus _status = SocketStatus.DISCONNECTED;
	/**
	 * Listeners are unique by equals. Notifications iterate over a copy, so a listener may add or
	 * remove listeners while it is being called.
	 */
	private ArrayList<Listener> _listenerList = new ArrayList<Listener>();
	private Handler _handler = null;
	private IOCallback _socketCallback = new IOCallback() {

		@Override
		public void onMessage(JSONObject json, IOAcknowledge ack) {

			try {
				// A message that does not fit the SocketData definition reaches listeners as an
				// error, not as data.
				onDataReceived(new SocketData(json));
			} catch (PropertyException e) {
				SocketIO.this.onError("Invalid socket data '" + json.toString() + "' received");
			}
		}

		@Override
		public void onMessage(String data, IOAcknowledge ack) {

			try {
				// String messages must also be JSON text; otherwise they are reported as errors.
				onDataReceived(new SocketData(new JSONObject(data)));
			} catch (PropertyException | JSONException e) {
				SocketIO.this.onError("Invalid socket data '" + data + "' received");
			}
		}

		@Override
		public void onError(SocketIOException socketIOException) {
			SocketIO.this.onError(socketIOException.getMessage());
		}

		@Override
		public void onDisconnect() {

			// The disconnect is reported only if the client agrees it is no longer connected.
			if (!_socketIO.isConnected()) {
				onDisconnected();
			}
		}

		@Override
		public void onConnect() {

			if (_socketIO.isConnected()) {
				onConnected();
			}
		}

		@Override
		public void on(String event, IOAcknowledge ack, Object... args) {

			try {
				SocketData data = new SocketData();
				data.setProperty(SocketDataProperty.EVENT, event);
				// Only the first event argument becomes Data; any further arguments are dropped.
				if (args.length > 0) data.setProperty(SocketDataProperty.DATA, args[0]);
				onDataReceived(data);
			} catch (PropertyException e) {
				SocketIO.this.onError("Invalid socket event '" + event + "' data '" + args[0].toString() + "' received");
			}

		}
	};

	public SocketIO(Context context, String url) {
		_url = url;

		_handler = new Handler(context.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {

				if (message.what == STATUS_UPDATE_MSG) {
					
					// A drop is reported only when the client is not connected and the status is
					// not already DISCONNECTED; otherwise the poll reschedules itself.
					if (!_socketIO.isConnected() && getStatus() != SocketStatus.DISCONNECTED) {
						onDisconnected();
					} else {
						_handler.sendEmptyMessageDelayed(STATUS_UPDATE_MSG, STATUS_UPDATE_PERIOD_IN_MS);
					}
				}

				return false;
			}
		});
	}

	private void onConnected() {

		_handler.post(new Runnable() {

			@Override
			public void run() {
				_status = SocketStatus.CONNECTED;

				for (Listener listener : new ArrayList<Listener>(_listenerList)) {
					listener.onConnected();
				}

				// The poll loop starts only after the connection is made, so nothing polls while
				// still connecting.
				_handler.sendEmptyMessageDelayed(STATUS_UPDATE_MSG, STATUS_UPDATE_PERIOD_IN_MS);
			}

		});

	}

	private void onDisconnected() {

		_handler.post(new Runnable() {

			@Override
			public void run() {
				// Clearing pending polls first keeps a queued poll from reporting the same
				// disconnect again.
				_handler.removeMessages(STATUS_UPDATE_MSG);

				_status = SocketStatus.DISCONNECTED;

				for (Listener listener : new ArrayList<Listener>(_listenerList)) {
					listener.onDisconnected();
				}
			}

		});

	}

	private void onDataReceived(final SocketData data) {

		_handler.post(new Runnable() {

			@Override
			public void run() {

				for (Listener listener : new ArrayList<Listener>(_listenerList)) {
					listener.onDataReceived(data);
				}
			}

		});

	}

	private void onError(final String error) {

		_handler.post(new Runnable() {

			@Override
			public void run() {

				// An error during connecting resets the status so connect can be retried; errors
				// while connected leave the status unchanged.
				if (getStatus() == SocketStatus.CONNECTING) {
					_status = SocketStatus.DISCONNECTED;
				}

				for (Listener listener : new ArrayList<Listener>(_listenerList)) {
					listener.onError(error);
				}
			}

		});

	}
	
	@Override
	public void connect() {

		// Calls made while connecting or connected are ignored.
		if (_status == SocketStatus.DISCONNECTED) {
			_status = SocketStatus.CONNECTING;

			try {
				// Each connect makes a fresh client, closing a previous one that is still
				// connected.
				if (_socketIO != null && _socketIO.isConnected()) {
					_socketIO.disconnect();
				}
				_socketIO = new io.socket.SocketIO(_url);
			} catch (MalformedURLException e) {
				throw new RuntimeException("invalid url", e);
			}

			_socketIO.connect(_socketCallback);
		}

	}

	@Override
	public void disconnect() {

		if (_status != SocketStatus.DISCONNECTED) {
			// The status changes at once rather than waiting for the disconnect callback; that
			// callback still notifies listeners.
			_socketIO.disconnect();
			_status = SocketStatus.DISCONNECTED;
		}
	}

	@Override
	public boolean send(SocketData data) {

		if (_status != SocketStatus.DISCONNECTED) {
			
			// A missing Event throws instead of returning false.
			if (!data.isPropertySet(SocketDataProperty.EVENT)) {
				throw new RuntimeException("invalid socket data");
			}
			
			if (data.isPropertySet(SocketDataProperty.DATA)) {
				
				Object dataObject;
				
				try {
					// Data is sent as the JSON value when getJSONProperty succeeds, otherwise as
					// its text value.
					dataObject = data.getJSONProperty(SocketDataProperty.DATA); 
				} catch (PropertyException e) {
					dataObject = data.getTextProperty(SocketDataProperty.DATA);
				}
				
				_socketIO.emit(data.getTextProperty(SocketDataProperty.EVENT), dataObject);
			} else {
				_socketIO.emit(data.getTextProperty(SocketDataProperty.EVENT));
			}
			
			return true;
		}

		return false;

	}

	@Override
	public boolean addListener(Listener listener) {

		// Returns false when an equal listener is already registered.
		if (!_listenerList.contains(listener)) {
			_listenerList.add(listener);
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void removeListener(Listener listener) {
		_listenerList.remove(listener);
	}

	@Override
	public int getListenersCount() {
		return _listenerList.size();
	}

	@Override
	public SocketStatus getStatus() {
		return _status;
	}

	@Override
	public String getUrl() {
		return _url;
	}

}
