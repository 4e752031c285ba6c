/*
 * Robolectric tests of opening an asset from an NFC tag. tag() wraps NDEF records in an
 * ACTION_NDEF_DISCOVERED intent. record() makes a MIME record whose type ends in the given kind.
 * Tests either start AssetByNFCActivity with that intent or hand it to the main screen and follow
 * the activity it starts. page() polls the child fragments of the pager in the root container
 * until one page's view meets a condition, which lets a test wait for data that loads later. Each
 * test logs a user in first.
 */
package com.cytetra.dorvotix.ui;

import static com.cytetra.dorvotix.AppTestRule.login;
import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static com.cytetra.dorvotix.ui.AssetGroupsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cytetra.dorvotix.AppTestRule;
import com.dorvotix.R;

import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssetByNFCActivityTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    static Intent tag(NdefRecord... records) {
        // All records go into one NDEF message, which is placed in the extra as a Parcelable
        // array.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {new NdefMessage(records)});
    }

    static NdefRecord record(String kind, String data) {
        // The payload is the data string's bytes in the platform default charset.
        return NdefRecord.createMime("text/x-dorvotix-" + kind, data.getBytes());
    }

    /** The page of the asset the NFC screen shows, once its name has loaded. */
    private static View assetPage(AssetByNFCActivity activity, String name) {
        return page(activity, v -> name.equals(text(v, R.id.textView_title)));
    }

    /** The first page of the NFC screen's pager that meets the condition, once one does. */
    private static View page(AssetByNFCActivity activity, Predicate<View> condition) {
        // A one-element array, because the lambda can capture only effectively final locals and
        // still has to hand the found view out.
        View[] page = new View[1];
        waitFor(() -> {
            Fragment pager = activity.getSupportFragmentManager().findFragmentById(R.id.root_fragment);
            // Until the pager fragment exists an empty list is iterated, so the wait just tries
            // again. page[0] is overwritten on each match, so the last matching child in the list
            // is the one returned.
            for (Fragment f : pager == null ? java.util.List.<Fragment>of() : pager.getChildFragmentManager().getFragments()) {
                if (f.getView() != null && condition.test(f.getView())) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void tagScannedOnMainScreenOpensItsAssetPager() {
        MainActivity main = login("anna", "anna-pass1").get();
        // Takes any activity the login already started off Robolectric's queue, so the next call
        // returns only the one the tag starts.
        shadowOf(main).getNextStartedActivity();
        // Calling onNewIntent directly delivers the tag to a main screen that is already running.
        main.onNewIntent(tag(record("a", "3")));

        Intent handedOn = shadowOf(main).getNextStartedActivity();
        assertEquals(AssetByNFCActivity.class.getName(), handedOn.getComponent().getClassName());
        // The NFC activity is built from the exact intent the main screen started, extras
        // included.
        AssetByNFCActivity activity = Robolectric.buildActivity(AssetByNFCActivity.class, handedOn).setup().get();
        View page = assetPage(activity, "Cold room 3");
        // "1 / 1" shows that the tag resolved to a single asset page.
        assertEquals("1 / 1", text(page, R.id.textView_number));
        assertEquals(activity.getString(R.string.asset_by_nfc), text(activity.findViewById(R.id.header_view), R.id.header));
    }

    @Test
    public void nodeAndGatewayTagsOpenTheirAssetAndUnknownAddressShowsNoData() {
        login("anna", "anna-pass1");
        // Node ("n") and gateway ("g") records carry an address instead of an asset ID. Each must
        // still open its asset, which is checked by its title.
        assetPage(Robolectric.buildActivity(AssetByNFCActivity.class, tag(record("n", "ND-0A-0021"))).setup().get(), "Van 7");
        assetPage(Robolectric.buildActivity(AssetByNFCActivity.class, tag(record("g", "GW-0A-0001"))).setup().get(), "Truck 12");

        // A gateway address that matches no asset shows the activity's no-data view and hides the
        // pager.
        AssetByNFCActivity unknown = Robolectric.buildActivity(AssetByNFCActivity.class, tag(record("g", "GW-FF-9999"))).setup().get();
        waitFor(() -> unknown.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unknown.findViewById(R.id.viewPager_assetpager).getVisibility());
    }

    @Test
    public void assetTagOfAnAssetTheUserCantSeeShowsNoData() {
        login("pekka", "pekka-pass3");
        AssetByNFCActivity activity = Robolectric.buildActivity(AssetByNFCActivity.class, tag(record("a", "2"))).setup().get();
        // The progress view goes once the sensors' reply is in.
        View page = page(activity, v -> v.findViewById(R.id.progress).getVisibility() == View.GONE);
        // The page is created but shows no data and hides the asset info.
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_no_data).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.asset_info).getVisibility());
    }

    @Test
    public void tagWithOnlyUnknownRecordsShowsInvalidAndCloses() {
        login("anna", "anna-pass1");
        // One record of an unrecognised kind plus a URI record. The activity finishes during setup
        // and toasts the invalid-tag text.
        AssetByNFCActivity activity = Robolectric.buildActivity(AssetByNFCActivity.class,
                tag(record("x", "3"), NdefRecord.createUri("https://example.com"))).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.invalid_nfc), ShadowToast.getTextOfLatestToast());
    }
}
