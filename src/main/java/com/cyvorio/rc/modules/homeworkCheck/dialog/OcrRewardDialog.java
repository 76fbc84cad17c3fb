/*
 * Reward dialog that shows the points gained and a reason line chosen by reward type. setReward
 * has to be called before the view is created, since onViewCreatedImpl reads its three values only
 * once. The four TextViews are filled through their AttachViewId annotations rather than by
 * findViewById. The close button calls dismiss, while finish is overridden to notify the finish
 * listener first.
 */
package com.cyvorio.rc.modules.homeworkCheck.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;

public class OcrRewardDialog extends com.cyvorio.rc.commons.xutils.FrameDialog{

    private int goldValue;
    private int rewardType;

    private int rewardCount = 0;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_gold_count)
    private TextView goldCountTv;
    @AttachViewId(com.cyvorio.rc.student.R.id.id_content_tv)
    private TextView contentTv;
    @AttachViewId(com.cyvorio.rc.student.R.id.id_gold_count_tip)
    private TextView goldCountTipTv;
    @AttachViewId(com.cyvorio.chmodule.R.id.id_content_tip)
    private TextView contentTipTv;

    @Override
    public View onCreateView() {
        View v = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_layout_ocr_reward, null);

        v.findViewById(cn.cyvorio.scanthing.R.id.id_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

    /**
     * count drives the two "+N" labels, rewardType picks the text branch, and goldValue fills the
     * points text.
     */
    public void setReward(int count,int rewardType,int goldValue){
        this.rewardCount = count;
        this.rewardType = rewardType;
        this.goldValue = goldValue;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Both count labels show the same value; for example, setReward(5, 0, 20) shows "+5" in
        // each.
        goldCountTv.setText("+" + rewardCount);
        goldCountTipTv.setText("+" + rewardCount);
        // Any rewardType other than 0 or 1 leaves contentTipTv unchanged and tip empty, so
        // contentTv shows nothing.
        String tip = "";
        if (rewardType == 0) {
            contentTipTv.setText("成功拍照检查一次");
            // The resource string is a format template whose placeholder gets the points text;
            // goldValue 20 gives "+20积分", and the result is parsed as HTML.
            tip = String.format(getContext().getString(com.cyvorio.rc.student.R.string.ocr_reward_tip_150), "+" + goldValue + "积分");
        } else if (rewardType == 1) {
            contentTipTv.setText("成功检查今日口算");
            tip = String.format(getContext().getString(com.cyvorio.rc.student.R.string.ocr_reward_tip_10), "+" + goldValue + "积分");
        }

        contentTv.setText(Html.fromHtml(tip));
    }

    @Override
    public void finish() {
        // The listener is called first, before the base class finishes the dialog.
        if (finishListener != null) {
            finishListener.onFinish();
        }
        super.finish();
    }

    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish();
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

}
