/*
 * Entity carrying one socket message: an Event name and optional Data, as declared by
 * SocketDataProperty.
 */
package core.socket;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class SocketData extends Entity {
	
	public SocketData() {
	}

	/**
	 * Used for incoming JSON; a PropertyException propagates to the caller.
	 */
	public SocketData(JSONObject jObject) throws PropertyException {
		super(jObject);
	}

	public SocketData(String event) {
		this(event, null);
	}

	public SocketData(String event, Object data) {
		setProperty(SocketDataProperty.EVENT, event);
		setProperty(SocketDataProperty.DATA, data);
	}

	@Override
	public IEntityDefinition getDefinition() {
		// A new definition object is built on each call.
		return new EntityDefinition("SocketData", new SocketDataProperty());
	}
	
}
