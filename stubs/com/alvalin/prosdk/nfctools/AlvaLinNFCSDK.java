/*
 * Stand-in for the maker's NFC chip SDK (com.alvalin.prosdk.nfctools), which no registry serves.
 * Registration asks the SignAction to sign a random challenge. A chip is read from the tag intent
 * the activity receives: its VID is the text of the first record (an NFC Forum text record) of
 * the first NDEF message in NfcAdapter.EXTRA_NDEF_MESSAGES. A test delivers a tag as
 *   new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
 *       new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", vid))})
 * handed to the activity's onNewIntent (ActivityController.newIntent).
 */
package com.alvalin.prosdk.nfctools;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import com.alvalin.common.register.SignAction;
import com.alvalin.prosdk.network.bean.VerifyResult;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class AlvaLinNFCSDK {
    /** Only the real SDK's logging. */
    public static void setDebugMode(boolean debug) {
    }

    /** Asks for the challenge's signature; the stand-in reads chips whatever the answer. */
    public static void registerSDK(Context context, String venusId, String privateAppId, SignAction signAction) {
        signAction.sign(context, UUID.randomUUID().toString(), (signInfo, signerAppid) -> { });
    }

    /** The chip of a tag intent: code 1 and its VID, or code 0 and "" when the tag holds no text. */
    public static VerifyResult readTag(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages != null && messages.length > 0) {
            NdefRecord[] records = ((NdefMessage) messages[0]).getRecords();
            if (records.length > 0 && records[0].getTnf() == NdefRecord.TNF_WELL_KNOWN
                    && Arrays.equals(records[0].getType(), NdefRecord.RTD_TEXT)) {
                byte[] payload = records[0].getPayload();
                int start = 1 + (payload[0] & 0x3F);
                Charset charset = (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16;
                return new VerifyResult(1, new String(payload, start, payload.length - start, charset));
            }
        }
        return new VerifyResult(0, "");
    }
}
