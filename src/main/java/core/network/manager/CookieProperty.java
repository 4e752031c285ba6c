/*
 * Declares the stored schema for cookies as five named, typed properties. getDefinitions appends
 * them to the inherited base definitions through merge.
 */
package core.network.manager;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class CookieProperty extends EntityProperty
{
	public static final IPropertyDefinition NAME = new PropertyDefinition("Name", PropertyType.TEXT);
	public static final IPropertyDefinition VALUE = new PropertyDefinition("Value", PropertyType.TEXT);
	/**
	 * Written by CookieEntity from the cookie's expiry date and read back with getDateProperty.
	 */
	public static final IPropertyDefinition EXPIRY_DATE = new PropertyDefinition("ExpiryDate", PropertyType.INTEGER);
	public static final IPropertyDefinition DOMAIN = new PropertyDefinition("Domain", PropertyType.TEXT);
	public static final IPropertyDefinition PATH = new PropertyDefinition("Path", PropertyType.TEXT);
	
	@Override
	public IPropertyDefinition[] getDefinitions()
	{
		// The base definitions come first, so inherited properties such as the id stay part of the
		// schema.
		return merge(super.getDefinitions(), NAME, VALUE, EXPIRY_DATE, DOMAIN, PATH);
	}
	
}
