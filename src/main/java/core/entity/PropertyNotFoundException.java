/*
 * Thrown when a property is absent from an entity's definition or has another type; Entity also
 * uses it for unparsable JSON text and bad array elements.
 */
package core.entity;

public class PropertyNotFoundException extends PropertyException {

    public PropertyNotFoundException() {
    }

    public PropertyNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public PropertyNotFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PropertyNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
