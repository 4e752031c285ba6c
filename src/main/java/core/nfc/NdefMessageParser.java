/*
 * Turns an NDEF message into typed records, keeping input order. Each NDEF record is tried as
 * asset, then gateway, then node, and the first match is added.
 */
package core.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.List;

public class NdefMessageParser {

	/**
	 * Holds only static methods and is never instantiated.
	 */
	private NdefMessageParser () {}
	
	public static List<Record> parse(NdefMessage message) {
		return getRecords(message.getRecords());
	}

	public static List<Record> getRecords(NdefRecord[] ndef_records) {
		
		List<Record> records = new ArrayList<Record>();
		
		// Records that match no kind are dropped, so the list can be shorter than the input or
		// empty.
		for (NdefRecord ndef_record : ndef_records) {

			try {
				
				if (AssetRecord.isAsset(ndef_record)) {
					records.add(new AssetRecord(ndef_record));
				} else if (GatewayRecord.isGateway(ndef_record)) {
					records.add(new GatewayRecord(ndef_record));
				} else if (NodeRecord.isNode(ndef_record)) {
					records.add(new NodeRecord(ndef_record));
				}
				
			} catch (InvalidRecordTypeException e) {
				// Do not parse the record.
				e.printStackTrace();
			}
			
		}
		
		return records;
	}

}
