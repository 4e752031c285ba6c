/*
 * Thrown by setProperty when a value does not fit the property's type, such as text for an INTEGER
 * property or a non-finite double.
 */
package core.entity;

public class PropertyValueException extends PropertyException {

    public PropertyValueException() {
    }

    public PropertyValueException(String detailMessage) {
        super(detailMessage);
    }

    public PropertyValueException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PropertyValueException(Throwable throwable) {
        super(throwable);
    }
}
