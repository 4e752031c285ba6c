/*
 * Stored record of one network request. A new entity starts with status NONE, and the JSON
 * constructor restores whatever status was saved.
 */
package core.network.manager;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class RequestEntity extends Entity
{
	public RequestEntity()
	{
		super();
		// Gives the status a defined value before RequestManager overwrites it with STARTED or
		// ENDED.
		setProperty(RequestProperty.STATUS, RequestStatus.NONE);
	}
	
	public RequestEntity(JSONObject json) throws PropertyException
    {
        super(json);
    }
    
    @Override
    public IEntityDefinition getDefinition()
    {
        return new EntityDefinition("Request", new RequestProperty());
    }
}
