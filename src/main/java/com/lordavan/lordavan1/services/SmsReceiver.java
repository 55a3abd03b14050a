package com.lordavan.lordavan1.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.lordavan.lordavan1.eventbus.SmsEvent;
import com.lordavan.lordavan1.utils.EventHelper;
import com.lordavan.lordavan1.utils.LordavanLog;

/**
 * Watches incoming SMS for a message containing "Lordavan" and posts the confirmation code found in
 * it.
 */
public class SmsReceiver extends BroadcastReceiver {

    private final String TAG = "SmsReceiver";
    private final String LORDAVAN = "Lordavan";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        if (bundle != null) {
            Object [] pdus = (Object[]) bundle.get("pdus");
            // A missing pdus extra yields an empty array, so the loop is skipped and nothing is
            // posted.
            msgs = new SmsMessage[pdus != null ? pdus.length : 0];
            SmsMessage currentMessage = null;
            // The parts of a multi-part message are joined, so the body examined is the whole text.
            StringBuilder body = new StringBuilder();
            for (int i=0; i < msgs.length; i++) {
                currentMessage = SmsMessage.createFromPdu((byte[]) (pdus != null ? pdus[i] : null));
                if (currentMessage != null) {
                    body.append(currentMessage.getDisplayMessageBody());
                }
            }
            if (currentMessage != null) {
                currentMessage.getDisplayOriginatingAddress();
                String message = body.toString();
                if (message.contains(LORDAVAN) && !message.equals("")) {
                    String confirmCode = null;
                    // Codes shorter than four digits make substring throw; the exception is only
                    // logged and no event is posted.
                    try {
                        confirmCode = extractConfirmationCode(message);
                        EventHelper.post(new SmsEvent(confirmCode));
                    } catch (Exception e) {
                        LordavanLog.log(TAG, "" + e);
                    }
                }
            }
        }
    }

    public String extractConfirmationCode(String sms) {
        // Strips every non-digit, e.g. "Lordavan code 1234" becomes "1234"; only the first four
        // digits are kept.
        String code = sms.replaceAll("\\D", "");
        code = code.substring(0,4);
        return code;
    }
}
