package core.nfc;

import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.cytetra.dorvotix.AppTestRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdefMessageParserTest {

    /** Clears the app's singletons that this test's Application sets up. */
    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void recordsAreKindedByMimeTypeAndBadOnesDropped() {
        List<Record> records = NdefMessageParser.parse(new NdefMessage(new NdefRecord[] {
                NdefRecord.createMime("text/x-dorvotix-n", "ND-0A-0011".getBytes()),
                NdefRecord.createMime("TEXT/X-DORVOTIX-A", "007".getBytes()),
                NdefRecord.createMime("text/x-dorvotix-a", "12a".getBytes()),
                NdefRecord.createMime("text/x-dorvotix-g", "GW-0A-0002".getBytes()),
                NdefRecord.createMime("text/plain", "3".getBytes()),
                NdefRecord.createUri("https://example.com/text/x-dorvotix-a")}));

        List<String> seen = new ArrayList<>();
        for (Record r : records) {
            seen.add(r.getType() + ":" + r.getData());
        }
        assertEquals(List.of("Node:ND-0A-0011", "Asset:007", "Gateway:GW-0A-0002"), seen);
    }
}
