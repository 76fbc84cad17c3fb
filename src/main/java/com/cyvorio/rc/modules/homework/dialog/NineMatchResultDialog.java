/*
 * Shows the coins earned in two rows, one each week and one from the list. The setters only store
 * strings. onViewCreatedImpl reads them after the superclass call, so the setters must be called
 * before the view is created. The close button dismisses the dialog.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

/**
 * 描述：九宫格得金币弹框
 */
public class NineMatchResultDialog extends FrameDialog {

    @AttachViewId(com.cyvorio.rc.student.R.id.close_dialog_btn)
    View closeButton;
    @AttachViewId(com.cyvorio.rc.student.R.id.id_every_week_ll)
    LinearLayout everyWeekLayout;
    @AttachViewId(com.cyvorio.rc.student.R.id.id_every_week_coin)
    TextView everyWeekCoinView;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_list_week_ll)
    LinearLayout listWeekLayout;
    @AttachViewId(com.cyvorio.rc.student.R.id.id_list_week_coin)
    TextView listWeekCoinView;
    private String everyWeekCoin;
    private String listWeekCoin;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_nine_match_result_with_coin, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // A null or empty value hides its row. Otherwise the row shows the value with a plus sign,
        // so "20" becomes "+20". The list row below follows the same rule.
        if (TextUtils.isEmpty(everyWeekCoin)) {
            everyWeekLayout.setVisibility(View.GONE);
        } else {
            everyWeekLayout.setVisibility(View.VISIBLE);
            everyWeekCoinView.setText("+" + everyWeekCoin);
        }
        if (TextUtils.isEmpty(listWeekCoin)) {
            listWeekLayout.setVisibility(View.GONE);
        } else {
            listWeekLayout.setVisibility(View.VISIBLE);
            listWeekCoinView.setText("+" + listWeekCoin);
        }

        // This listener only dismisses. Nothing is reported to the caller.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Only stores the value. Calling this after the view is created does not change the row
     * already shown.
     */
    public void setEveryWeekCoin(String everWeekCoin) {
        this.everyWeekCoin = everWeekCoin;
    }

    public void setListWeekCoin(String listWeekCoin) {
        this.listWeekCoin = listWeekCoin;
    }
}
