/*
 * Subtype of LocationException whose four constructors each forward to the matching parent one, so
 * a handler catching LocationException also catches this kind.
 */
package core.location;

public class LocationPropertyNotSetException extends LocationException {

    /**
     * ctor
     */
    public LocationPropertyNotSetException() {

    }

    /**
     * ctor
     */
    public LocationPropertyNotSetException(String message) {
        super(message);
    }

    /**
     * ctor
     */
    public LocationPropertyNotSetException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * ctor
     */
    public LocationPropertyNotSetException(Throwable cause) {
        super(cause);
    }
}
