package core;

/**
 * Base of every framework exception. It is unchecked: callers throw and catch it without declaring it.
 */
public class CoreException extends RuntimeException {

    public CoreException() {
    }

    public CoreException(String detailMessage) {
        super(detailMessage);
    }

    public CoreException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CoreException(Throwable throwable) {
        super(throwable);
    }
}
