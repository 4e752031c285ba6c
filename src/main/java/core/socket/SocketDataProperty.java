/*
 * Declares the two text properties of a socket message, Event and Data, appended after those of
 * the base EntityProperty.
 */
package core.socket;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class SocketDataProperty extends EntityProperty {

	public static final IPropertyDefinition EVENT = new PropertyDefinition("Event", PropertyType.TEXT);
	/**
	 * Declared as text, although SocketIO.send first tries to read it as JSON.
	 */
	public static final IPropertyDefinition DATA = new PropertyDefinition("Data", PropertyType.TEXT);

	@Override
	public IPropertyDefinition[] getDefinitions() {
		return merge(super.getDefinitions(), EVENT, DATA);
	}

}
