/*
 * Base checked exception for request manager failures: I/O, unfinished and unknown requests. Its
 * constructors pass through to CoreException.
 */
package core.network.manager;

import core.CoreException;

public class RequestManagerException extends CoreException
{
	public RequestManagerException()
	{
		
	}
	
	public RequestManagerException(String detailMessage)
	{
		super(detailMessage);
	}
	
	public RequestManagerException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
	
	public RequestManagerException(Throwable throwable)
	{
		super(throwable);
	}
	
}
