/*
 * Passes a confirm in the protocol dialog to the login fragment, which requests
 * ACTION_PROTOCOL_AGREE and then logs in from onGet.
 */
package com.cyvorio.rc.modules.login;

import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;

class ProtocolConfirmListener implements AcceptProtocolNewDialog.OnConfirmListener {

    LoginFragment fragment;

    public ProtocolConfirmListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.loadData(LoginFragment.ACTION_PROTOCOL_AGREE, LoginFragment.ONLINE_SERVER);
    }
}
