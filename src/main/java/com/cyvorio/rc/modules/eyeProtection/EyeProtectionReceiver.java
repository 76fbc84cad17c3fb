/*
 * A broadcast receiver whose onReceive compares the incoming action with the back-to-app action
 * that EyeProtectionFragment's alarm intent carries.
 */
package com.cyvorio.rc.modules.eyeProtection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EyeProtectionReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        "com.cyvorio.rc.action.ACTION_BACK_TO_APP".equals(intent.getAction());
    }
}
