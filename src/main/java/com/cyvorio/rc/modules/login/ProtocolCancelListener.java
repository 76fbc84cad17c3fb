/*
 * Handles a cancel in the protocol dialog by doing nothing.
 */
package com.cyvorio.rc.modules.login;

import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;

class ProtocolCancelListener implements AcceptProtocolNewDialog.OnCancelListener {

    @Override
    public void onCancel() {

    }
}
