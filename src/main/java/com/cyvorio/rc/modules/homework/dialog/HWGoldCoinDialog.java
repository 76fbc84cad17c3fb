/*
 * Shows the gold coins earned for homework, with an optional welfare bonus and a limit message.
 * createView caches the views, and setGoldCoinState switches between a coin and a no-coin look and
 * writes the "+N" labels. getInAnimator chains a flight after the entrance animation: a second
 * label starts over the integral text and moves toward the coin icon while it grows. finish
 * notifies an optional finish listener after the base finish.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.utils.AnimationUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class HWGoldCoinDialog extends FrameDialog {
    @AttachViewId(com.cyvorio.rc.student.R.id.limit_integral)
    private TextView integralText;
    /**
     * Label carrying the same "+N" text that flies from the integral text toward the icon;
     * FrameLayout margins position it.
     */
    private TextView ghostIntegralText;
    private ImageView integralIcon;
    private View noGoldCoinView;
    private View goldCoinView;
    private TextView limitIntegralText;
    private View welfareLayout;
    private TextView welfareText;
    private OnFinishListener finishListener;

    @Override
    public View createView() {
        FrameLayout content = (FrameLayout) View.inflate(getActivityIn(),
                com.cyvorio.rc.student.R.layout.dialog_layout_hw_glodcoin, null);
        content.findViewById(com.cyvorio.rc.student.R.id.close_dialog_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HWGoldCoinDialog.this.dismiss();
                    }
                });
        integralText = (TextView) content.findViewById(com.cyvorio.rc.student.R.id.integral_text);
        ghostIntegralText = (TextView) content.findViewById(com.cyvorio.rc.student.R.id.integral_text_ghost);
        integralIcon = (ImageView) content.findViewById(com.cyvorio.rc.student.R.id.iv_hw_integral_icon);
        noGoldCoinView = content.findViewById(com.cyvorio.rc.student.R.id.iv_hw_no_goldcoin);
        goldCoinView = content.findViewById(com.cyvorio.rc.student.R.id.iv_hw_goldcoin);
        limitIntegralText = (TextView) content.findViewById(com.cyvorio.rc.student.R.id.limit_integral);
        welfareLayout = content.findViewById(com.cyvorio.rc.student.R.id.ll_welfare);
        welfareText = (TextView) content.findViewById(com.cyvorio.rc.student.R.id.welfare_text);
        return content;
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public Animator getInAnimator() {
        // The flight is attached to the base entrance animator. If that animator is null, nothing
        // flies and null is returned.
        Animator animator = super.getInAnimator();
        if(animator != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Fly the ghost integral text from the integral label towards the coin icon
                    final int[] panelLocation = new int[2];
                    // Margins are taken relative to mContentPanel, so each screen position becomes
                    // an offset by subtracting the panel's screen position.
                    mContentPanel.getLocationOnScreen(panelLocation);

                    int[] integralTextLocation = new int[2];
                    integralText.getLocationOnScreen(integralTextLocation);

                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ghostIntegralText.getLayoutParams();
                    // Places the ghost label exactly over the integral text before the flight
                    // starts. For example, text at x 300 with the panel at x 40 gives a left
                    // margin of 260.
                    params.leftMargin = integralTextLocation[0] - panelLocation[0];
                    params.topMargin = integralTextLocation[1] - panelLocation[1];

                    ghostIntegralText.requestLayout();

                    int[] integralIconLocation = new int[2];
                    integralIcon.getLocationOnScreen(integralIconLocation);

                    final int startX = integralTextLocation[0];
                    final int startY = integralTextLocation[1];
                    // The target lies 70% (3.5/5) across the icon's width and 50 dp below its top.
                    // An icon at x 200 and 100 pixels wide gives endX 270.
                    final int endX = (int) (integralIconLocation[0] + integralIcon.getWidth() * 3.5f / 5);
                    final int endY = integralIconLocation[1] + UIUtils.dip2px(50.0f);

                    // Drives a linear fraction from 0 to 1 over 300 ms, which interpolates the
                    // position between start and end.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    valueAnimator.setDuration(300L);
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    AnimationUtils.ValueAnimatorListener mValueAnimatorListener = new AnimationUtils.ValueAnimatorListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float alpha = (Float) animation.getAnimatedValue();
                            // Each frame places the label at start + (end - start) * fraction on
                            // screen, then subtracts the panel offset. Halfway from x 300 to 500
                            // with the panel at 40 gives 400 - 40 = 360. The text grows from 13 to
                            // 23 dip and is 18 at halfway.
                            params.leftMargin = (int) (startX + (endX - startX) * alpha) - panelLocation[0];
                            params.topMargin = (int) (startY + (endY - startY) * alpha) - panelLocation[1];
                            ghostIntegralText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13 + 10 * alpha);
                            ghostIntegralText.requestLayout();
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }


                    };
                    // The same listener object is registered for frame updates and for lifecycle
                    // events, and only its update callback does work.
                    valueAnimator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) mValueAnimatorListener);
                    valueAnimator.addListener((Animator.AnimatorListener) mValueAnimatorListener);
                    valueAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        return animator;
    }

    /**
     * Zero shows the no-coin icon and view, hides the integral text and greys the ghost label. Any
     * other count uses the coin look with red text and shows "+N" on the integral text.
     */
    public void setGoldCoinState(int integralCount) {
        if(integralCount == 0) {
            integralIcon.setImageResource(com.cyvorio.rc.student.R.drawable.dialog_hw_no_goldcoin);
            noGoldCoinView.setVisibility(View.VISIBLE);
            goldCoinView.setVisibility(View.GONE);
            integralText.setVisibility(View.GONE);
            ghostIntegralText.setTextColor(getActivityIn().getResources()
                    .getColor(cn.cyvorio.scanthing.R.color.color_black_c1c1c1));
        } else {
            ghostIntegralText.setTextColor(getActivityIn().getResources()
                    .getColor(cn.cyvorio.scanthing.R.color.color_ff6666));
            integralIcon.setImageResource(com.cyvorio.rc.student.R.drawable.dialog_hw_goldcoin);
            noGoldCoinView.setVisibility(View.GONE);
            goldCoinView.setVisibility(View.VISIBLE);
            integralText.setVisibility(View.VISIBLE);
            if(integralText != null)
                integralText.setText("+" + integralCount);
        }
        // The ghost label gets "+N" whenever it exists, so a zero count still flies "+0" in grey.
        if(ghostIntegralText != null)
            ghostIntegralText.setText("+" + integralCount);
    }

    public void setLimitText(String limitText) {
        limitIntegralText.setText(limitText);
    }

    public void showWelfare(int welfare) {
        // Only a positive welfare reveals the bonus row; zero or less leaves the row as the layout
        // set it.
        if(welfare > 0 && welfareLayout != null && welfareText != null) {
            welfareLayout.setVisibility(View.VISIBLE);
            welfareText.setText("+" + welfare);
        }
    }

    @Override
    public void finish() {
        // The base finish runs first, and then the listener, if any, is told.
        super.finish();
        if(finishListener != null)
            finishListener.onFinish();
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
