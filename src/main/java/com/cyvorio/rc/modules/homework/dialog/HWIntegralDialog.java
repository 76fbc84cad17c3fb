/*
 * Shows the points just earned in a popup. Once the entrance animation ends, a duplicate "ghost"
 * of the points text flies from its label to the points icon. createView inflates the layout and
 * caches the views, onViewCreatedImpl adds the daily-limit hint, and getInAnimator chains the fly
 * animation onto the base entrance animator. Callers fill in the numbers through showIntegral and
 * showWelfare after the view exists, and the finish listener is told when finish runs.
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
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 获得积分弹窗
 */
public class HWIntegralDialog extends FrameDialog {

    private TextView integralText;
    private TextView integralGhostText;
    private ImageView integralIcon;

    private OnFinishListener finishListener;

    /**
     * Filled through the framework's view-id annotation rather than in createView.
     */
    @AttachViewId(R.id.limit_integral)
    private TextView limitIntegralText;
    /**
     * Daily points limit shown in the hint. It must be set before onViewCreatedImpl runs; zero or
     * less leaves the hint with its layout text.
     */
    public int integral;

    private View welfareLayout;
    private TextView welfareText;

    @Override
    public View createView() {
        FrameLayout view = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_hw_integral, null);

        view.findViewById(R.id.close_dialog_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        integralText = (TextView) view.findViewById(R.id.integral_text);
        integralGhostText = (TextView) view.findViewById(R.id.integral_text_ghost);
        integralIcon = (ImageView) view.findViewById(R.id.iv_hw_integral_icon);

        welfareLayout = view.findViewById(R.id.ll_welfare);
        welfareText = (TextView) view.findViewById(R.id.welfare_text);

        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (integral > 0) {
            limitIntegralText.setText("(通过练习每日可获得" + integral + "积分)");
        }
    }

    @Override
    public Animator getInAnimator() {
        Animator anim = super.getInAnimator();
        if (anim != null) {
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Screen position of the content panel. It is subtracted below so that the
                    // ghost's margins are relative to the panel rather than to the screen.
                    final int[] parentLocation = new int[2];
                    mContentPanel.getLocationOnScreen(parentLocation);

                    if (integralText == null) {
                        return;
                    }
                    final int[] startLocation = new int[2];
                    integralText.getLocationOnScreen(startLocation);
                    // The ghost's parent must be a FrameLayout for this cast. Placing the ghost
                    // exactly over integralText first lets the flight start without a visible
                    // jump.
                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) integralGhostText.getLayoutParams();
                    params.leftMargin = startLocation[0] - parentLocation[0];
                    params.topMargin = startLocation[1] - parentLocation[1];
                    integralGhostText.requestLayout();

                    final int[] endLocation = new int[2];
                    integralIcon.getLocationOnScreen(endLocation);
                    final int startX = startLocation[0];
                    final int startY = startLocation[1];
                    // The target is 3.5/5 of the way across the icon and 50dp below its top. For
                    // an icon at x=200 that is 100px wide, endX = 200 + 70 = 270.
                    final int endX = (int) (endLocation[0] + integralIcon.getWidth() * 3.5f / 5);
                    final int endY = endLocation[1] + UIUtils.dip2px(50);
                    // Position and text size are driven together by one 0-to-1 linear progress
                    // value over 300 ms.
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    animator.setDuration(300);
                    animator.setInterpolator(new LinearInterpolator());
                    AnimationUtils.ValueAnimatorListener listener = new AnimationUtils.ValueAnimatorListener() {

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Interpolates linearly between start and end, then converts back to
                            // panel coordinates. At value 0.5 with startX=100, endX=270 and panel
                            // x=20, leftMargin = 185 - 20 = 165. Text size grows from 13dip to
                            // 23dip.
                            Float value = (Float) animation.getAnimatedValue();
                            params.leftMargin = (int) (startX + (endX - startX) * value) - parentLocation[0];
                            params.topMargin = (int) (startY + (endY - startY) * value) - parentLocation[1];
                            integralGhostText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13 + 10 * value);
                            integralGhostText.requestLayout();
                        }
                    };
                    // The same object is registered as both the update listener and the lifecycle
                    // listener, so ValueAnimatorListener has to implement both interfaces for
                    // these casts to succeed.
                    animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) listener);
                    animator.addListener((Animator.AnimatorListener) listener);
                    animator.start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }
        return anim;
    }

    /**
     * The null checks let this be called before createView, in which case nothing is shown. The
     * ghost copy gets the same text so that the flying label matches.
     */
    public void showIntegral(int integral) {
        if (integralText != null) {
            integralText.setText("+" + integral);
        }
        if (integralGhostText != null) {
            integralGhostText.setText("+" + integral);
        }
    }

    /**
     * Only reveals the welfare row for a positive count and never hides it, so a later call with
     * zero leaves an earlier value showing.
     */
    public void showWelfare(int welfareCount) {
        if (welfareCount > 0 && welfareLayout != null && welfareText != null) {
            welfareLayout.setVisibility(View.VISIBLE);
            welfareText.setText("+" + welfareCount);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
