/*
 * Thrown by getRequestResult when the stored status is anything other than ENDED, so callers can
 * retry later.
 */
package core.network.manager;

public class RequestNotEndedException extends RequestManagerException
{
	public RequestNotEndedException()
	{
		
	}
	
	public RequestNotEndedException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public RequestNotEndedException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
	
	public RequestNotEndedException(Throwable throwable)
	{
		super(throwable);
	}
}
