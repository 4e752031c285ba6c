/*
 * Checks that NdefMessageParser.parse keeps only the records it recognizes, in message order, by
 * comparing each returned Record's type and data as one string.
 */
package core.nfc;

import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.cytetra.dorvotix.AppTestRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdefMessageParserTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void assetNodeAndGatewayRecordsAreReadAndOthersDropped() {
        // The URI and text/plain records must be skipped, the asset record holding 12a is expected
        // to be dropped while the one holding 1 is kept, and the upper-case gateway type shows
        // that types match regardless of case.
        NdefMessage message = new NdefMessage(
                NdefRecord.createMime("text/x-dorvotix-n", "ND-0A-0011".getBytes()),
                NdefRecord.createUri("https://example.com"),
                NdefRecord.createMime("text/x-dorvotix-a", "12a".getBytes()),
                NdefRecord.createMime("text/x-dorvotix-a", "1".getBytes()),
                new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "TEXT/X-DORVOTIX-G".getBytes(), new byte[0], "GW-0A-0001".getBytes()),
                NdefRecord.createMime("text/plain", "2".getBytes()));

        List<Record> records = NdefMessageParser.parse(message);

        assertEquals("[Node ND-0A-0011, Asset 1, Gateway GW-0A-0001]", records.stream()
                .map(r -> r.getType() + " " + r.getData()).collect(java.util.stream.Collectors.toList()).toString());
    }
}
