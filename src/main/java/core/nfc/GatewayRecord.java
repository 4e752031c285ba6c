/*
 * Recognises an NDEF record as a gateway record when its TNF is MIME media and its ASCII type
 * equals the MIME constant ignoring case. The payload is decoded as ASCII and kept unchecked as
 * data. Any other record raises InvalidRecordTypeException.
 */
package core.nfc;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;

public class GatewayRecord extends Record {

	private static final String ENCODING_CHARSET = "US-ASCII";
	private static final String MIME = "text/x-dorvotix-g";
	
	public GatewayRecord (NdefRecord ndef_record) throws InvalidRecordTypeException {
		
		parse(ndef_record);
		
	}

	/**
	 * True only when construction succeeds; the built record is discarded, so callers parse again
	 * to keep it.
	 */
	public static boolean isGateway (NdefRecord ndef_record) {
		
		boolean is;
		
		try {
			is = new GatewayRecord(ndef_record).getType() == Type.Gateway;
		} catch (InvalidRecordTypeException e) {
			is = false;
		}
		
		return is;
	}

	private void parse(NdefRecord ndef_record) throws InvalidRecordTypeException {
	
		if (ndef_record.getTnf() == NdefRecord.TNF_MIME_MEDIA) {
			
			Charset charset = Charset.forName(ENCODING_CHARSET);
			
			if (new String(ndef_record.getType(), charset).equalsIgnoreCase(MIME)) {

				String data = new String(ndef_record.getPayload(), charset);
				
				super.setType(Type.Gateway);
				super.setData(data);
				return;
			}

		}
		
		throw new InvalidRecordTypeException();
	}

}
