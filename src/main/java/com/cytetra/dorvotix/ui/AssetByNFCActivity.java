/*
 * Opens asset details from an NFC tag: it parses the NDEF messages carried by the launching intent
 * or by later intents, and for each Asset, Node or Gateway record it replaces R.id.root_fragment
 * with an asset pager built by the shared factory. While the activity is resumed, foreground
 * dispatch sends newly discovered tags to itself through a pending intent; they arrive in
 * onNewIntent, which empties the back stack first. It also acts as ITabActivity and
 * IFactoryActivity, so the fragments it hosts can navigate.
 */
package com.cytetra.dorvotix.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorvotix.R;

import core.nfc.NdefMessageParser;
import core.nfc.Record;

import java.util.ArrayList;

public class AssetByNFCActivity extends FragmentActivity implements ITabActivity, IFactoryActivity
{
    private PendingIntent _nfcPendingIntent;
    /**
     * Static, so every instance of this activity shares one factory.
     */
    static IFragmentFactory _fragmentFactory = new FragmentFactory();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);

        // The intent reopens this same activity with top-of-stack flags so the running instance
        // receives the tag in onNewIntent; it is mutable so the system can add the tag extras.
        _nfcPendingIntent = PendingIntent.getActivity(this,
                0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                PendingIntent.FLAG_MUTABLE);
        parseNFCTag(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Empties the back stack so the new tag's screen does not sit on top of earlier
        // navigation.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        parseNFCTag(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Devices without NFC return null, and dispatch is then skipped.
        if(NfcAdapter.getDefaultAdapter(this) != null)
        {
            NfcAdapter.getDefaultAdapter(this).enableForegroundDispatch(this, _nfcPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause()
    {
        // Dispatch is turned off before super.onPause so it is only active while this activity is
        // in the foreground.
        if(NfcAdapter.getDefaultAdapter(this) != null)
        {
            NfcAdapter.getDefaultAdapter(this).disableForegroundDispatch(this);
        }
        super.onPause();
    }

    private void parseNFCTag(Intent intent)
    {
        if(intent == null) return;
        // Other actions, such as a normal launch, leave the screen unchanged.
        if(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()))
        {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            if(rawMsgs != null)
            {
                ArrayList<Record> records = new ArrayList<Record>();

                for (int i = 0; i < rawMsgs.length; i++)
                {
                    // Records from all messages are merged into one list.
                    records.addAll(NdefMessageParser.parse((NdefMessage) rawMsgs[i]));
                }

                if(records.size() > 0)
                {
                    // Each supported record replaces the previous fragment, so with several
                    // records the last one stays on screen.
                    for(Record r: records)
                    {
                        FragmentManager fm = getSupportFragmentManager();
                        switch(r.getType())
                        {
                            case Asset:
                                // Long.valueOf throws for non-numeric data; the round trip also
                                // normalises text such as "007" to "7".
                                long assetID = Long.valueOf(r.getData());
                                Fragment f = getFragmentFactory().newAssetPagerFragmentInstance(String.valueOf(assetID), 0, getString(R.string.asset_by_nfc));
                                fm.beginTransaction()
                                    .replace(R.id.root_fragment, f)
                                    .commit();
                                break;
                            case Node:
                                // Node and gateway records pass their raw data along with the
                                // lookup kind the pager should resolve the asset by.
                                f = getFragmentFactory().newAssetPagerFragmentInstance(0, getString(R.string.node_by_nfc), r.getData(), AssetPagerFragment.AssetIdBy.NODE);
                                fm.beginTransaction()
                                    .replace(R.id.root_fragment, f)
                                    .commit();
                                break;
                            case Gateway:
                                f = getFragmentFactory().newAssetPagerFragmentInstance(0, getString(R.string.gateway_by_nfc), r.getData(), AssetPagerFragment.AssetIdBy.GATEWAY);
                                fm.beginTransaction()
                                        .replace(R.id.root_fragment, f)
                                        .commit();
                                break;
                            default: break;
                        }
                    }
                }
                else
                {
                    // A tag with no parsed records shows a message and closes the activity; a
                    // missing message array does neither.
                    Toast.makeText(this, getString(R.string.invalid_nfc), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    @Override
    public FragmentManager getTabFragmentManager()
    {
        return getSupportFragmentManager();
    }

    /**
     * The ID is ignored; there is a single fragment manager.
     */
    @Override
    public FragmentManager getTabFragmentManager(String id)
    {
        return getSupportFragmentManager();
    }

    @Override
    public IFragmentFactory getFragmentFactory()
    {
        return _fragmentFactory;
    }
}
