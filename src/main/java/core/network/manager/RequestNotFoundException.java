/*
 * Thrown by all three RequestManager getters when the entity store returns no entity for the given
 * id.
 */
package core.network.manager;

public class RequestNotFoundException extends RequestManagerException
{
	public RequestNotFoundException()
	{
		
	}
	
	public RequestNotFoundException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public RequestNotFoundException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
	
	public RequestNotFoundException(Throwable throwable)
	{
		super(throwable);
	}
}
