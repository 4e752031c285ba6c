/*
 * Exception type for the location package: it extends CoreException and passes message and cause
 * unchanged, and LocationPropertyNotSetException builds on it.
 */
package core.location;

import core.CoreException;

public class LocationException extends CoreException {

    /**
     * ctor
     */
    public LocationException() {

    }

    /**
     * ctor
     */
    public LocationException(String message) {
        super(message);
    }

    /**
     * ctor
     */
    public LocationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * ctor
     */
    public LocationException(Throwable cause) {
        super(cause);
    }
}
