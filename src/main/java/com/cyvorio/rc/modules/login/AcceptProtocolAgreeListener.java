/*
 * Records privacy consent under key_privacy_status, then reruns the startup steps of the
 * fragment's onViewCreatedImpl: one-tap auth, last-account login and requests for missing
 * permissions. The fragment field must be set before onConfirm runs.
 */
package com.cyvorio.rc.modules.login;

import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;

class AcceptProtocolAgreeListener implements AcceptProtocolNewDialog.OnConfirmListener {
    SelectLoginRegistFragment fragment;

    @Override
    public void onConfirm() {
        AppPreferences.putBoolean("key_privacy_status", true);
        fragment.startOneTokenAuth();
        fragment.showLoginIfLastAccount();
        if (!fragment.hasRequiredPermissions()) {
            fragment.requestPermissions();
        }
    }
}
