/*
 * Click listener that asks its owner fragment to run the stored JavaScript callback.
 */
package com.cyvorio.rc.modules.base;

import android.view.View;

/**
 * 点击的js回调接口
 */
class JSInterfaceClickListener implements View.OnClickListener{

    BaseWebViewFragment owner;//所属的Fragment

    String jsCallback;

    @Override
    public void onClick(View v) {
        owner.runJs(jsCallback);
    }
}
