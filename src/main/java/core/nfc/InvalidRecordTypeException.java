/*
 * Checked exception raised by the NFC record parsers when an NDEF record does not match the
 * expected kind or payload format.
 */
package core.nfc;

public class InvalidRecordTypeException extends Exception {
	
	public InvalidRecordTypeException () {
		super();
	}
	
	public InvalidRecordTypeException (String message) {
		super(message);
	}
	
	public InvalidRecordTypeException (String message, Throwable cause) {
		super(message, cause);
	}
	
	public InvalidRecordTypeException (Throwable cause) {
		super(cause);
	}

}
