/*
 * Shows a purchase prompt dialog whose buy button opens the payment scene and whose back button
 * closes it. Callers assign the four public text fields before the view is built.
 * onViewCreatedImpl copies each non-empty field into its view and wires both buttons to one shared
 * click listener. A click plays a sound, logs analytics events, and then either opens the payment
 * scene and dismisses or just dismisses.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;

/**
 * 功能：PK场购买会员弹窗
 */

public class ArenaBuyVipDialog extends FrameDialog {

    private TextView titleView;
    private TextView subTitleView;
    private TextView desc1View;
    private TextView desc2View;
    private TextView buyVipButton;
    private ImageView backButton;

    /**
     * Public so the caller can set them before the dialog is shown; an empty value leaves the
     * layout's own text in place, because the copy in onViewCreatedImpl is skipped.
     */
    public CharSequence titleText = "";
    public CharSequence subTitleText = "";
    public CharSequence desc1Text = "";
    public CharSequence desc2Text = "";

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.arena_dialog_arena_buy_vip, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        titleView = (TextView) view.findViewById(R.id.arena_buy_vip_title);
        subTitleView = (TextView) view.findViewById(R.id.arena_buy_vip_sub_title);
        desc1View = (TextView) view.findViewById(R.id.arena_buy_vip_desc_1);
        desc2View = (TextView) view.findViewById(R.id.arena_buy_vip_desc_2);
        // TextUtils.isEmpty treats null and empty alike, so a field set to null also keeps the
        // layout's default text.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(subTitleText)) {
            subTitleView.setText(subTitleText);
        }
        if (!TextUtils.isEmpty(desc1Text)) {
            desc1View.setText(desc1Text);
        }
        if (!TextUtils.isEmpty(desc2Text)) {
            desc2View.setText(desc2Text);
        }

        buyVipButton = (TextView) view.findViewById(R.id.arena_buy_vip);
        backButton = (ImageView) view.findViewById(R.id.arena_buy_vip_back);
        buyVipButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

    }

    /**
     * One listener serves both buttons and branches on the clicked view's id; a click on any other
     * id only plays the sound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
            int id = view.getId();
            if (id == R.id.arena_buy_vip) {
                UMengUtils.onEvent("b_arena_box_purchase");
                BoxLogUtils.logEvent("ssbqp2");
                Bundle bundle = new Bundle();
                // Passes from_type 3 to the payment scene in its argument bundle.
                bundle.putInt("from_type", 3);
                try {
                    getUIFragmentHelper().openScene("paymentPKFragment", bundle);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
                // Dismisses whether or not the scene opened, because a SceneNotFoundException is
                // only printed.
                dismiss();
            } else if (id == R.id.arena_buy_vip_back) {
                BoxLogUtils.logEvent("ssbqp3");
                dismiss();
            }
        }
    };
}
