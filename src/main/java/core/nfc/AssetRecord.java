/*
 * Recognises an NDEF record as an asset record and keeps its payload text as the record's data. It
 * matches only when the TNF is MIME media, the ASCII type equals the MIME constant ignoring case,
 * and the ASCII payload parses as a long. Any other record raises InvalidRecordTypeException.
 */
package core.nfc;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;

public class AssetRecord extends Record {

	private static final String ENCODING_CHARSET = "US-ASCII";
	private static final String MIME = "text/x-dorvotix-a";
	
	public AssetRecord (NdefRecord ndef_record) throws InvalidRecordTypeException {
		
		parse(ndef_record);
		
	}

	/**
	 * Returns true only when construction succeeds. The record built for the test is thrown away,
	 * so a caller that wants the record parses it again.
	 */
	public static boolean isAsset (NdefRecord ndef_record) {
		
		boolean is;
		
		try {
			is = new AssetRecord(ndef_record).getType() == Type.Asset;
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
				
				try {
					// The parsed value is discarded and the call only rejects the payload. For
					// example, "12a" or an empty payload throws, and the NumberFormatException is
					// kept as the cause.
					Long.valueOf(data);
				} catch (NumberFormatException e) {
					throw new InvalidRecordTypeException(e);
				}
				
				super.setType(Type.Asset);
				super.setData(data);
				return;
			}

		}
		
		throw new InvalidRecordTypeException();
	}

}
