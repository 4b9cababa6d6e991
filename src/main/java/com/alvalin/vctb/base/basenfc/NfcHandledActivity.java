package com.alvalin.vctb.base.basenfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;

import com.alvalin.prosdk.network.bean.VerifyResult;
import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;

/**
 * Base of the screens that read NFC tags: while resumed, tags come to this screen (foreground
 * dispatch), and each tag's chip, read by the NFC SDK, goes to onNfcRead.
 */
public abstract class NfcHandledActivity extends NfcNotHandledActivity {
    private NfcAdapter nfcAdapter;
    private PendingIntent tagIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // A tag is delivered to this same instance through onNewIntent; the system adds the tag's
        // extras, so the intent is mutable.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        tagIntent = PendingIntent.getActivity(this, 0, intent, flags);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, tagIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            onNfcRead(AlvaLinNFCSDK.readTag(intent));
        }
    }

    /**
     * The chip of a tag read while this screen is resumed.
     */
    public abstract void onNfcRead(VerifyResult result);
}
