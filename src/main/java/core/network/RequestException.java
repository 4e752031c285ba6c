/*
 * Exception for failed requests that extends CoreException; PostRequest uses its message form to
 * carry a non-200 response body and its cause form for other failures.
 */
package core.network;

import core.CoreException;

public class RequestException extends CoreException {

    /**
     * ctor
     */
    public RequestException()
    {
    }

    /**
     * ctor
     */
    public RequestException(String message)
    {
        super(message);
    }

    /**
     * ctor
     */
    public RequestException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * ctor
     */
    public RequestException(Throwable cause)
    {
        super(cause);
    }
}
