/*
 * Shows the outcome of a wrong-question clearing round. A ThroughResultInfo is read from the
 * fragment arguments, and its rightRate picks one of three looks: all right at 100, all wrong at
 * 0, or mixed otherwise. The score panel slides in first, and its end callback scales in the
 * counters and starts the effect for that look: falling pieces, crying and breaking-heart frame
 * animations, or rotating stars. The OK button and the back key go to a WrongResultListener when
 * one is set, or else to the base-class notify calls. The continue panel checks remaining wrongs,
 * network and power, and can offer a power-card dialog whose confirm runs loader 10 in onProcess.
 */
package com.cyvorio.rc.modules.wrong;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.config.OnlinePowerCardInfo;
import com.cyvorio.rc.commons.widgets.RotatingStar;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.playnative.base.PlayResultFragment;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 错题扫除结果
 */
public class WrongResultFragment extends PlayResultFragment {

    @AttachViewId(R.id.wrong_result_clear_panel)
    private View clearPanel;
    @AttachViewId(R.id.wrong_result_ok_btn)
    private View okButton;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_score_panel)
    private View scorePanel;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_ic)
    private ImageView icon;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_score_txt)
    private TextView scoreText;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_clear_cnt_txt)
    private TextView clearCountText;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_clear_tips_ic)
    private ImageView clearTipsIcon;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_clear_done_txt)
    private TextView clearDoneText;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_clear_cnt_panel)
    private View clearCountPanel;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_snowfall)
    private SnowFall snowFall;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_star_panel)
    private View starPanel;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_star1)
    private RotatingStar star1;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_star2)
    private RotatingStar star2;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_star3)
    private RotatingStar star3;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_star4)
    private RotatingStar star4;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_cry)
    private ImageView cryImage;
    @AttachViewId(com.cyvorio.chmodule.R.id.wrong_result_breakheart)
    private ImageView breakheartImage;

    private int panelHeight;

    private ThroughResultInfo resultInfo;
    private CardService cardService;
    private ManualService manualService;

    private CommonDialog dialog;

    /**
     * Callbacks that replace the base-class notifyResult calls when a listener is set; this class
     * always passes an empty string as the course id to onContinue.
     */
    public interface WrongResultListener {
        /**
         * 确定继续答
         *
         * @param courseId
         */
        void onContinue(String courseId);

        /**
         * 确定不做了
         */
        void onConfirm();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Both services are looked up by custom names and may come back null, which is why every
        // later use checks them first.
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        manualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        // The result is read under one key and, failing that, under a second; one of them must
        // carry it, because onViewCreatedImpl reads its fields without a null check.
        resultInfo = (ThroughResultInfo) getArguments().getSerializable("bundle_args_result_info");
        if (resultInfo == null) {
            resultInfo = (ThroughResultInfo) getArguments().getSerializable("bundle_args_exam_result");
        }
        View rootView = View.inflate(getActivity(), R.layout.layout_wrong_result, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        clearPanel.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        // The rates are compared exactly against 100 and 0, so a rate such as 99.5 falls into the
        // mixed branch, which shows the clear count.
        if (resultInfo.rightRate == 100.0f) {
            icon.setImageResource(R.drawable.wrong_result_allright);
            clearTipsIcon.setImageResource(R.drawable.wrong_result_allright_tips);
            clearCountText.setVisibility(View.GONE);
        } else if (resultInfo.rightRate == 0.0f) {
            icon.setImageResource(R.drawable.wrong_result_allwrong);
            clearTipsIcon.setImageResource(R.drawable.wrong_result_allwrong_tips);
            clearCountText.setVisibility(View.GONE);
        } else {
            icon.setImageResource(R.drawable.wrong_result_normal);
            clearTipsIcon.setImageResource(R.drawable.wrong_result_clear_tips);
            clearCountText.setVisibility(View.VISIBLE);
        }
        // Concatenating with an empty string makes the count text, because an int passed to
        // setText would be taken as a string resource id.
        clearCountText.setText(resultInfo.wipedWrongs + "");
        scoreText.setText("积分：+" + resultInfo.addIntegral + "分");
        clearDoneText.setText("共扫除" + resultInfo.totalWipedWrongs + "道错题");
        // Both bitmaps must be decoded before startScoreAnimation runs, because its end callback
        // hands them to the stars: big ones to star1 and star4, small ones to star2 and star3.
        starSmallBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wrong_result_star_small);
        starBigBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wrong_result_star_big);
        startScoreAnimation();
    }

    private Bitmap starBigBitmap = null;
    private Bitmap starSmallBitmap = null;

    /**
     * Animates a fraction from 1 to 0 over 800 ms after a 100 ms delay, setting the panel's
     * translationY to minus panelHeight times that fraction. With a height of 200 px, the panel
     * starts at -200, passes -100 at fraction 0.5 and rests at 0, so it drops in from one panel
     * height above.
     */
    private void startScoreAnimation() {
        // INVISIBLE rather than GONE keeps the panel in layout, so it is still measured and
        // getMeasuredHeight has a value when the animation starts.
        scorePanel.setVisibility(View.INVISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0);
        animator.setDuration(800);
        animator.setStartDelay(100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // panelHeight is 0 until onAnimationStart sets it, so any update before then gives
                // no offset.
                float f = (Float) animation.getAnimatedValue();
                float offset = panelHeight * f;
                ViewHelper.setTranslationY(scorePanel, -offset);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                panelHeight = scorePanel.getMeasuredHeight();
                scorePanel.setVisibility(View.VISIBLE);
                // Hiding the counter views here lets the scale-in animators reveal them later;
                // each one turns visible only when its own scale-in starts.
                clearCountPanel.setVisibility(View.INVISIBLE);
                clearDoneText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The clear count panel always scales in, but the total-cleared text stays hidden
                // on an all-wrong result.
                showClearCountPanel();
                if (resultInfo.rightRate != 0) {
                    showClearDone();
                }
                if (resultInfo.rightRate == 100.0f) {
                    snowFall.setVisibility(View.VISIBLE);
                    starPanel.setVisibility(View.GONE);
                    cryImage.setVisibility(View.GONE);
                    breakheartImage.setVisibility(View.GONE);
                    snowFall.setSnowRes(new int[]{cn.cyvorio.scanthing.R.drawable.piece_1, cn.cyvorio.scanthing.R.drawable.piece_2, cn.cyvorio.scanthing.R.drawable.piece_3,
                            cn.cyvorio.scanthing.R.drawable.piece_4, cn.cyvorio.scanthing.R.drawable.piece_5, cn.cyvorio.scanthing.R.drawable.piece_6, cn.cyvorio.scanthing.R.drawable.piece_7, cn.cyvorio.scanthing.R.drawable.piece_8});
                    snowFall.start(2);
                } else if (resultInfo.rightRate == 0.0f) {
                    snowFall.setVisibility(View.GONE);
                    starPanel.setVisibility(View.GONE);
                    cryImage.setVisibility(View.VISIBLE);
                    breakheartImage.setVisibility(View.VISIBLE);
                    cryImage.setImageResource(R.drawable.anim_cry);
                    // anim_cry and anim_breakheart must be frame-animation drawables for this cast
                    // to hold, and their frames do not play until start is called.
                    AnimationDrawable animationDrawable = (AnimationDrawable) cryImage.getDrawable();
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                    breakheartImage.setImageResource(R.drawable.anim_breakheart);
                    animationDrawable = (AnimationDrawable) breakheartImage.getDrawable();
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                } else {
                    snowFall.setVisibility(View.GONE);
                    starPanel.setVisibility(View.VISIBLE);
                    cryImage.setVisibility(View.GONE);
                    breakheartImage.setVisibility(View.GONE);
                    // The second argument 0 is passed to every star alike; its meaning lies in
                    // RotatingStar.
                    star1.startRotate(starBigBitmap, 0);
                    star2.startRotate(starSmallBitmap, 0);
                    star3.startRotate(starSmallBitmap, 0);
                    star4.startRotate(starBigBitmap, 0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // This call replaces the decelerate interpolator set above, so the anticipate-overshoot
        // curve is what runs: the fraction dips past 1 first, then swings below 0 before settling,
        // and the panel overshoots its resting place slightly.
        animator.setInterpolator(new AnticipateOvershootInterpolator(1.2f));
        animator.start();
    }

    private void showClearCountPanel() {
        Animator animation = createScaleInAnimator(clearCountPanel);
        animation.start();
    }

    private void showClearDone() {
        Animator animation = createScaleInAnimator(clearDoneText);
        animation.start();
    }

    /**
     * Builds, but does not start, a 200 ms linear scale of both axes from 0 to 1. The target is
     * made visible in onAnimationStart, so it appears at zero scale instead of popping in full
     * size.
     */
    private Animator createScaleInAnimator(final View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "scaleX", 0, 1f), ObjectAnimator.ofFloat(target, "scaleY", 0, 1f));
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                target.setVisibility(View.VISIBLE);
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
        });
        return animatorSet;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Same path as the back key: the listener's onConfirm if one is set, else
                // notifyResultClosed.
                case R.id.wrong_result_ok_btn: {
                    if (listener != null) {
                        listener.onConfirm();
                    } else {
                        notifyResultClosed();
                    }
                }
                break;
                // The checks run in order, and the first failing one stops the click: no wrongs
                // left gives a toast, no network gives the no-network toast, and enough power
                // continues straight away. Only when power is short does the power-card logic
                // below run. The analytics event is sent before any check, so it counts every tap.
                case R.id.wrong_result_clear_panel: {
                    UMengUtils.onEvent("b_homework_mistakecleaning_continue");
                    if (resultInfo.leftWrongs <= 0) {
                        ToastUtils.showToast(getActivity(), "已经没有错题了");
                        return;
                    }
                    if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                        getUIFragmentHelper().showNoNetworkToast();
                        return;
                    }
                    if (getUIFragmentHelper().checkEnoughPower()) {
                        if (listener != null) {
                            listener.onContinue("");
                        } else {
                            notifyResult(getArguments());
                        }
                        return;
                    }
                    // The power-card count stays 0 when the card service is missing, which leads
                    // to the power warning rather than the dialog.
                    int count = 0;
                    if (cardService != null) {
                        count = cardService.getPowerCard();
                    }
                    if (count > 0) {
                        // Any dialog already shown is dismissed first, so only one stays on screen
                        // and the field points at the new one.
                        if (dialog != null && dialog.isShown()) {
                            dialog.dismiss();
                        }
                        dialog = DialogUtils.getMessageDialog(getActivity(), "提示", "确定", "取消", "你的体力用完咯！ 你可以使用体力卡补充体力继续战斗", new DialogUtils
                                .OnDialogButtonClickListener() {
                            @Override
                            public void onButtonClick(FrameDialog dialog, int index) {
                                // Index 0 starts loader 10 with type 2, which onProcess turns into
                                // the use-power-card request; either button then dismisses the
                                // dialog.
                                if (index == 0) {
                                    WrongResultFragment.this.loadData(10, 2);
                                }
                                if (WrongResultFragment.this.dialog != null && WrongResultFragment.this.dialog.isShown()) {
                                    WrongResultFragment.this.dialog.dismiss();
                                }
                            }
                        });
                        dialog.show(WrongResultFragment.this);
                    } else {
                        getUIFragmentHelper().showPowerWarningDialog();
                    }
                }
                break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled like the OK button, so it never reaches the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onConfirm();
            } else {
                notifyResultClosed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the falling pieces, which only the all-right result starts; the stop call is made
        // for every result.
        snowFall.stop();
    }

    /**
     * Loader 10 posts the use-power-card parameters and gets an OnlinePowerCardInfo back. Only
     * when the response is available does it write the new card count and manual value into their
     * services, skipping whichever service is null. The response is returned either way, and other
     * loader ids go to the base class.
     */
    @Override
    public BaseObject onProcess(int loaderId, int type, Object... objs) {
        if (loaderId == 10) {
            String url = OnlineServices.getUsePowerCardUrl();
            OnlinePowerCardInfo online = new DataAcquirer<OnlinePowerCardInfo>().post(url, null, OnlineServices.getUsePowerCardParams(), new OnlinePowerCardInfo());
            if (online.isAvailable()) {
                if (cardService != null) {
                    cardService.setPowerCard(online.powerCard);
                }
                if (manualService != null) {
                    manualService.updateManual(online.manualValue);
                }
            }
            return online;
        }
        return super.onProcess(loaderId, type, objs);
    }

    /**
     * Null unless setListener is called, in which case clicks and the back key fall back to the
     * base-class notify calls.
     */
    private WrongResultListener listener;

    public void setListener(WrongResultListener listener) {
        this.listener = listener;
    }
}
