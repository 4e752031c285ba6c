/*
 * Declares the stored schema for requests, appending five text properties to the inherited base
 * definitions through merge.
 */
package core.network.manager;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class RequestProperty extends EntityProperty
{
	public static final IPropertyDefinition NAME = new PropertyDefinition("Name", PropertyType.TEXT);
	public static final IPropertyDefinition URL = new PropertyDefinition("Url", PropertyType.TEXT);
	public static final IPropertyDefinition DATA = new PropertyDefinition("Data", PropertyType.TEXT);
	/**
	 * Holds the data of the RequestResult, including the exception form for failed requests.
	 */
	public static final IPropertyDefinition RESULT = new PropertyDefinition("Result", PropertyType.TEXT);
	public static final IPropertyDefinition STATUS = new PropertyDefinition("Status", PropertyType.TEXT);
	
	@Override
	public IPropertyDefinition[] getDefinitions()
	{
		// The inherited definitions include the ID that RequestManager reads after storing an
		// entity.
		return merge(super.getDefinitions(), NAME, URL, DATA, RESULT, STATUS);
	}
}
