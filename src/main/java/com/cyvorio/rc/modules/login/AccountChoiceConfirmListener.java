/*
 * Handles confirmation in the protocol dialog by finishing the sign-in chosen on
 * SelectLoginRegistFragment, whose package-private fields it reads. It dismisses the dialog first.
 * With hasAccount it logs in the user held in userItem; otherwise it opens RegistAccoutFragment
 * with the user id, the user item and the token. Both fields must be set before onConfirm runs.
 */
package com.cyvorio.rc.modules.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.modules.login.regist.RegistAccoutFragment;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;

class AccountChoiceConfirmListener implements AcceptProtocolNewDialog.OnConfirmListener {
    boolean hasAccount;
    SelectLoginRegistFragment fragment;

    @Override
    public void onConfirm() {
        fragment.protocolDialog.dismiss();
        // These are the same login steps as the registered branch of the fragment's onGet:
        // preferences, database, clearing fragments, then notifying observers.
        if (hasAccount) {
            AppPreferences.putString("current_account", fragment.userItem.userId);
            AppPreferences.putString("last_account", fragment.userItem.loginName);
            DataBaseManager.getDataBaseManager().getTable(UserTable.class).updateUser(fragment.userItem);
            fragment.removeAllFragment();
            fragment.loginService.getObserver().notifyUserLogin(fragment.userItem);

        } else {
            //还没有账号 ,填写注册信息去
            RegistAccoutFragment registFragment = (RegistAccoutFragment) Fragment.instantiate(fragment.getActivity(),
                    RegistAccoutFragment.class.getName());
            Bundle args = new Bundle();
            args.putString("NPSS_USER_ID", fragment.userId);
            args.putSerializable("USER_ITEM", fragment.userItem);
            args.putSerializable("ALI_TOKEN", fragment.aliToken);
            registFragment.setArguments(args);
            fragment.showFragment(registFragment);

        }
    }
}
