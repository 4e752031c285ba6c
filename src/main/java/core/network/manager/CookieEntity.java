/*
 * Converts an HttpClient cookie into a storable entity and back into JSON-backed form. The Cookie
 * constructor copies only the name, value, expiry date, domain and path, and any other cookie
 * attributes are dropped. The JSON constructor restores a stored entity. getDefinition ties the
 * type name "Cookie" to the CookieProperty schema.
 */
package core.network.manager;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class CookieEntity extends Entity
{
	public CookieEntity()
	{
		
	}
	
	public CookieEntity(JSONObject json) throws PropertyException
    {
        super(json);
    }
	
	/**
	 * Each property is set straight from the cookie's getters, so what gets stored depends on how
	 * the entity layer handles their values.
	 */
	public CookieEntity(Cookie cookie)
	{
		setProperty(CookieProperty.NAME, cookie.getName());
		setProperty(CookieProperty.VALUE, cookie.getValue());
		setProperty(CookieProperty.EXPIRY_DATE, cookie.getExpiryDate());
		setProperty(CookieProperty.DOMAIN, cookie.getDomain());
		setProperty(CookieProperty.PATH, cookie.getPath());
	}
    
    @Override
    public IEntityDefinition getDefinition()
    {
        return new EntityDefinition("Cookie", new CookieProperty());
    }
}
