/*
 * Runs the inherited homework play screen for Chinese dictation. Views are injected from the
 * fragment's root view before the superclass setup, and every onGet result is passed straight to
 * the superclass.
 */
package com.cyvorio.rc.modules.homework.listen;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.modules.playnative.homework.PlayHWFragment;
import com.cyvorio.rc.modules.utils.Utils;

public class CnDictationPlayfragment extends PlayHWFragment {

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        Utils.injectViews(this, getView());
        super.onViewCreatedImpl(view, bundle);


    }

    @Override
    public void onGet(int type, int id, BaseObject object, Object... datas) {
        super.onGet(type, id, object, datas);


    }
}
