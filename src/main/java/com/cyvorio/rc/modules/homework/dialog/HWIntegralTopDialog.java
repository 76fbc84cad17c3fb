/*
 * Shows a popup saying that today's practice points have reached their cap and that further
 * practice earns nothing. The close button and the next button both only dismiss the dialog.
 * finish notifies a listener that uses HWIntegralDialog's interface.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * 积分达到上限后显示的积分弹窗
 */
public class HWIntegralTopDialog extends FrameDialog {

    private TextView integralText;

    private HWIntegralDialog.OnFinishListener finishListener;

    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    public View createView() {
        FrameLayout view = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_hw_integral_top, null);
        view.findViewById(R.id.close_dialog_btn).setOnClickListener(closeClickListener);
        view.findViewById(R.id.go_delocking_next_btn).setOnClickListener(closeClickListener);
        integralText = (TextView) view.findViewById(R.id.integral_text);
        return view;
    }

    /**
     * Needs createView to have run, since integralText is not null-checked. The first part is
     * grey, the cap part is red, and <br> breaks to a second line; with integral 50 the red span
     * ends in 50.
     */
    public void showIntegral(int integral) {
        Spanned headers = Html.fromHtml("<font color='#c1c1c1'>每日练习/速算比赛积分</font>" +
                "<font color='#ff6666'>上限为" +
                integral +
                "</font>" +
                "<br>今天后续练习/速算比赛不再增加积分");

        integralText.setText(headers);
    }

    @Override
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void setOnFinishListener(HWIntegralDialog.OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
