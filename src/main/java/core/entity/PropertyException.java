/*
 * Common base of the property errors, so callers can catch them all at once; its constructors pass
 * message and cause on to CoreException.
 */
package core.entity;

import core.CoreException;

public class PropertyException extends CoreException {

    public PropertyException() {
    }

    public PropertyException(String detailMessage) {
        super(detailMessage);
    }

    public PropertyException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PropertyException(Throwable throwable) {
        super(throwable);
    }
}
