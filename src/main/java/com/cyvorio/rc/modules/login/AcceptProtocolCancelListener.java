/*
 * Only closes the owning fragment's protocol dialog on cancel; the fragment field must be set
 * before use.
 */
package com.cyvorio.rc.modules.login;

import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;

class AcceptProtocolCancelListener implements AcceptProtocolNewDialog.OnCancelListener {
    SelectLoginRegistFragment fragment;

    @Override
    public void onCancel() {

        fragment.protocolDialog.dismiss();
    }
}
