/*
 * Base checked exception for cookie persistence failures. Its four constructors pass straight
 * through to CoreException.
 */
package core.network.manager;

import core.CoreException;

public class CookieManagerException extends CoreException
{
	public CookieManagerException()
	{
		
	}
	
	public CookieManagerException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public CookieManagerException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
	
	public CookieManagerException(Throwable throwable)
	{
		super(throwable);
	}
}
