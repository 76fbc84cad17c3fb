/*
 * A dialog that shows a coin count, with a close button and a button that opens the coin mall
 * page. createView chooses between two layouts based on GrayUtil.isGray(). The alternative layout
 * also binds a tip layout and sets an HTML-styled prompt. When the per-user "isPure" preference is
 * true, the mall button, the prompt and, in the alternative layout, the tip are hidden.
 * setCountText has an effect only after createView has bound countText; text passed earlier is
 * dropped.
 */
package com.cyvorio.rc.modules.blockade;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

/**
 * 显示学贝数量的对话框
 */
public class CoinsDialog extends FrameDialog {

    /**
     * These views are bound in createView. tipLayout is bound only in the alternative layout, and
     * the isPure branch touches it only in that case.
     */
    private TextView enterMarketButton, promptText, countText;

    private RelativeLayout tipLayout;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_dialog_btn:
                    dismiss();
                    break;
                case R.id.enter_market_btn:
                    // The dialog is dismissed before the mall page opens. The page gets a fixed
                    // title and the URL from OnlineServices.getCoinsMallUrl().
                    dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "学贝商城");
                    bundle.putString("weburl", OnlineServices.getCoinsMallUrl());
                    getUIFragmentHelper().openWeb(bundle);
                    break;
            }
        }
    };

    @Override
    public View createView() {
        View view;
        if (GrayUtil.isGray()) {
            view = View.inflate(getActivityIn(), R.layout.dialog_layout_coins_v2, null);
            tipLayout = (RelativeLayout) view.findViewById(cn.cyvorio.scanthing.R.id.rl_tip);
        }else {
            view = View.inflate(getActivityIn(), R.layout.dialog_layout_coins, null);
        }
        view.findViewById(R.id.close_dialog_btn)
                .setOnClickListener(clickListener);
        enterMarketButton = (TextView) view.findViewById(R.id.enter_market_btn);
        promptText = (TextView) view.findViewById(R.id.tv_dialog_conis_prompt);
        countText = (TextView) view.findViewById(R.id.conis_count_text);
        // GrayUtil.isGray() is checked again here so that the prompt is replaced only in the
        // alternative layout.
        if (GrayUtil.isGray()){
            promptText.setText(Html.fromHtml("<font color='#ffa904'>学贝</font>可以在商城兑换奖励哦"));
        }

        // The key combines "isPure" with the logged-in user's id, so each user has their own flag,
        // defaulting to false.
        if (AppPreferences.getBooleanValue("isPure"+Utils.getLoginUserId(), false)) {
            if (GrayUtil.isGray()) {
                tipLayout.setVisibility(View.GONE);
            }
            enterMarketButton.setVisibility(View.GONE);
            promptText.setVisibility(View.GONE);
        }

        enterMarketButton.setOnClickListener(clickListener);

        return view;
    }

    /**
     * Null text, or a call before createView (countText still null), is ignored.
     */
    public void setCountText(CharSequence text) {
        if (text != null && countText != null) {
            countText.setText(text);
        }
    }
}
