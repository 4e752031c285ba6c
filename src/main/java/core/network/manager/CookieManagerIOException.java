/*
 * Raised by CookieManager when the entity store fails. RequestManager catches it as
 * CookieManagerException and rethrows it as RequestManagerIOException.
 */
package core.network.manager;

public class CookieManagerIOException extends CookieManagerException
{
	public CookieManagerIOException()
	{
		
	}
	
	public CookieManagerIOException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public CookieManagerIOException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
	
	public CookieManagerIOException(Throwable throwable)
	{
		super(throwable);
	}
}
