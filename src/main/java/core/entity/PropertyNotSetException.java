/*
 * Thrown when a defined property is read but has no stored value, because it was never set or was
 * cleared by setting null.
 */
package core.entity;

public class PropertyNotSetException extends PropertyException {

    public PropertyNotSetException() {
    }

    public PropertyNotSetException(String detailMessage) {
        super(detailMessage);
    }

    public PropertyNotSetException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PropertyNotSetException(Throwable throwable) {
        super(throwable);
    }
}
