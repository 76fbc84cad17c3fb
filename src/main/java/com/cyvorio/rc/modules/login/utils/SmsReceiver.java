/*
 * Fills a text field with the first run of digits from incoming SMS messages that contain a fixed
 * marker phrase. onReceive checks the broadcast action, turns the intent's "pdus" extra into
 * messages with parsePdus, and passes each matching body to extractDigits. The target field comes
 * from setEditText, and it must be set before a message arrives or matches are dropped.
 */
package com.cyvorio.rc.modules.login.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

    private EditText editText;

    public void setEditText(EditText editText) {
        this.editText = editText;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            // Any failure while parsing or reading the messages, such as a missing "pdus" extra,
            // is caught below and only printed.
            try {
                SmsMessage[] msgs = parsePdus(intent);
                for (SmsMessage smg : msgs) {
                    if (null == smg)
                        continue;
                    String message = smg.getDisplayMessageBody();
                    if (TextUtils.isEmpty(message))
                        continue;
                    // Each message part is checked on its own, so the marker and the digits must
                    // sit in the same part.
                    if (message.contains("知识印象")) {
                        String digit = extractDigits(message);
                        if (editText != null && digit != null) {
                            editText.setText("" + digit);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private SmsMessage[] parsePdus(Intent intent) {

        Object[] objs = (Object[]) intent.getSerializableExtra("pdus");
        byte[][] pdus2d = new byte[objs.length][];
        for (int i = 0; i < objs.length; i++) {
            pdus2d[i] = (byte[]) objs[i];
        }
        byte[][] pdu = new byte[pdus2d.length][];
        int pduCount = pdu.length;
        SmsMessage[] msgs = new SmsMessage[pduCount];
        for (int i = 0; i < pduCount; i++) {
            pdu[i] = pdus2d[i];
            msgs[i] = SmsMessage.createFromPdu(pdu[i]);
        }

        return msgs;
    }

    private String extractDigits(String src) {
        // Takes only the first run of digits, so "code 4821, valid 5 min" yields "4821". With no
        // digit it returns an empty string, which then sets the field to empty text.
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(src);
        if (m.find())
            return m.group(0);
        return "";
    }
}
