/*
 * Dialog whose enter button opens the points-rules web page titled 积分规则 at
 * OnlineServices.getRuleUrl, logs the b_ranking_rule analytics event, and then closes itself.
 */
package com.cyvorio.rc.modules.blockade;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

//公共类NewLevelBootDialog,继承自FrameDialog
public class NewLevelBootDialog extends FrameDialog {

    @Override
    //创建对话框视图，点击按钮打开积分规则页面
    public View createView() {
        View rootView = View.inflate(getActivityIn(), R.layout.dialog_layout_new_level_boot, null);
        rootView.findViewById(cn.cyvorio.scanthing.R.id.enter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title","积分规则");
                bundle.putString("weburl", OnlineServices.getRuleUrl());
                getUIFragmentHelper().openWeb(bundle);

                UMengUtils.onEvent("b_ranking_rule");
                // The outer instance is named because inside the anonymous listener this refers to
                // the listener, not the dialog.
                NewLevelBootDialog.this.dismiss();
            }
        });
        return rootView;
    }
}
