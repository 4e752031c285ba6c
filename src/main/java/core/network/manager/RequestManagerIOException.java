/*
 * Thrown when the entity store or the cookie manager fails. RequestManager wraps the underlying
 * exception as the cause.
 */
package core.network.manager;

public class RequestManagerIOException extends RequestManagerException
{
	public RequestManagerIOException()
	{
		
	}
	
	public RequestManagerIOException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public RequestManagerIOException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
	
	public RequestManagerIOException(Throwable throwable)
	{
		super(throwable);
	}
}
