/*
 * Shows the result screen after a round of wrong-question practice and lets the player either
 * continue clearing questions or close the screen. Arguments supply a ThroughResultInfo. Once the
 * view exists, its right rate picks all-right, all-wrong or mixed art, and a chain of animations
 * starts: the score panel slides in, then the count panels scale in, then confetti, crying images
 * or rotating stars play. Continuing checks remaining questions, network and power. When power is
 * short and cards remain, it offers a card, and confirming posts task 10, which onProcess runs and
 * which updates the card and manual services.
 */
package com.example.rapid.arena;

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

import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.play.PlayResultFragment;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.config.OnlinePowerCardInfo;
import com.cyvorio.rc.commons.widgets.RotatingStar;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class WrongResultFragment extends PlayResultFragment {

    public interface WrongResultListener {
        void onOkClick();

        void onContinue(String gameId);
    }

    @AttachViewStrId(value = "wrong_result_clear_panel")
    private View clearPanel;
    @AttachViewStrId(value = "wrong_result_ok_btn")
    private View okButton;
    @AttachViewStrId(value = "wrong_result_score_panel")
    private View scorePanel;
    @AttachViewStrId(value = "wrong_result_ic")
    private ImageView icon;
    @AttachViewStrId(value = "wrong_result_score_txt")
    private TextView scoreText;
    @AttachViewStrId(value = "wrong_result_clear_cnt_txt")
    private TextView clearCountText;
    @AttachViewStrId(value = "wrong_result_clear_tips_ic")
    private ImageView clearTipsIcon;
    @AttachViewStrId(value = "wrong_result_clear_done_txt")
    private TextView clearDoneText;
    @AttachViewStrId(value = "wrong_result_clear_cnt_panel")
    private View clearCountPanel;
    @AttachViewStrId(value = "wrong_result_snowfall")
    private SnowFall snowFall;
    @AttachViewStrId(value = "wrong_result_star_panel")
    private View starPanel;
    @AttachViewStrId(value = "wrong_result_star1")
    private RotatingStar firstStar;
    @AttachViewStrId(value = "wrong_result_star2")
    private RotatingStar secondStar;
    @AttachViewStrId(value = "wrong_result_star3")
    private RotatingStar thirdStar;
    @AttachViewStrId(value = "wrong_result_star4")
    private RotatingStar fourthStar;
    @AttachViewStrId(value = "wrong_result_cry")
    private ImageView cryImage;
    @AttachViewStrId(value = "wrong_result_breakheart")
    private ImageView breakHeartImage;

    private CardService cardService;
    private ManualService manualService;
    private ThroughResultInfo resultInfo;

    /**
     * Optional host callback; while it is null, both buttons and Back fall back to dispatchResult
     * or dispatchClose.
     */
    private WrongResultListener listener;

    /**
     * Height of the score panel, read when the entrance animation starts and used as the distance
     * the panel slides.
     */
    private int panelHeight;

    /**
     * Kept so that an earlier power-card dialog can be dismissed before a new one is built, which
     * keeps at most one on screen.
     */
    private CommonDialog dialog;

    /**
     * Decoded once in onViewCreatedImpl and shared by the four stars: the first and fourth get the
     * big star, the middle two the small one.
     */
    private Bitmap bigStarBitmap = null;
    private Bitmap smallStarBitmap = null;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The checks run in order and each one can stop the click: no wrong questions left,
            // then no network, then enough power to continue directly. Only when power is short
            // does it fall through to the power-card offer.
            if (id == R.id.wrong_result_clear_panel) {
                UMengUtils.onEvent("b_homework_mistakecleaning_continue");
                if (resultInfo.leftWrongs <= 0) {
                    ToastUtils.showToast(getActivity(), "已经没有错题了");
                    return;
                }
                if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {   //判断是否有网络连接
                    getUIFragmentHelper().showNoNetworkToast();
                    return;
                }
                if (getUIFragmentHelper().checkEnoughPower()) {
                    if (listener != null) {
                        // An empty game id is passed on; the listener receives no specific game.
                        listener.onContinue("");
                    } else {
                        dispatchResult(getArguments());
                    }
                    return;
                }
                // A card count of zero, or a missing card service, sends the player to the general
                // power warning instead of the card dialog.
                int num = 0;
                if (cardService != null) {
                    num = cardService.getPowerCard();
                }
                if (num > 0) {
                    if (dialog != null && dialog.isShown()) {
                        dialog.dismiss();
                    }

                    dialog = CommonDialogUtils.createCommonDialog(getActivity(), "提示", "确定", "取消", "你的体力用完咯！ 你可以使用体力卡补充体力继续战斗", new CommonDialogUtils.OnDialogButtonClickListener() {

                        @Override
                        public void onButtonClick(FrameDialog frameDialog, int index) {
                            // Only index 0 starts the card request; the 10 matches the task type
                            // that onProcess handles. Every button then closes the dialog.
                            if (index == 0) {
                                loadData(10, 2);
                            }
                            if (dialog != null && dialog.isShown()) {
                                dialog.dismiss();
                            }
                        }

                    });
                    dialog.show(WrongResultFragment.this);
                } else {
                    getUIFragmentHelper().showPowerWarningDialog();
                }
            } else if (id == R.id.wrong_result_ok_btn) {
                if (listener != null) {
                    listener.onOkClick();
                } else {
                    dispatchClose();
                }
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        manualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        // The result can come under either of two argument keys; the second one is read only when
        // the first yields null.
        resultInfo = (ThroughResultInfo) getArguments().getSerializable("bundle_args_result_info");
        if (resultInfo == null) {
            resultInfo = (ThroughResultInfo) getArguments().getSerializable("bundle_args_exam_result");
        }
        return View.inflate(getActivity(), R.layout.arena_layout_wrong_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        clearPanel.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);

        // These are exact float comparisons, so only exactly 100 or exactly 0 count as all-right
        // or all-wrong; a rate such as 99.5 takes the mixed branch. In the two extreme cases the
        // cleared count is hidden.
        if (resultInfo.rightRate == 100.0f) {   //全对
            icon.setImageResource(R.drawable.wrong_result_allright);
            clearTipsIcon.setImageResource(R.drawable.wrong_result_allright_tips);
            clearCountText.setVisibility(View.GONE);
        } else if (resultInfo.rightRate == 0.0f) { //全答错
            icon.setImageResource(R.drawable.wrong_result_allwrong);
            clearTipsIcon.setImageResource(R.drawable.wrong_result_allwrong_tips);
            clearCountText.setVisibility(View.GONE);
        } else {
            icon.setImageResource(R.drawable.wrong_result_normal);
            clearTipsIcon.setImageResource(R.drawable.wrong_result_clear_tips);
            clearCountText.setVisibility(View.VISIBLE);
        }
        // The texts are set in all three branches, even when their views are hidden.
        clearCountText.setText("" + resultInfo.wipedWrongs);
        scoreText.setText("积分：+" + resultInfo.addIntegral + "分");
        clearDoneText.setText("共扫除" + resultInfo.totalWipedWrongs + "道错题");

        smallStarBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.wrong_result_star_small);
        bigStarBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.wrong_result_star_big);

        playEntranceAnimation();
    }

    /**
     * Slides the score panel down from one panel height above its resting place. When it ends, it
     * starts the other animations, so every later effect waits for this one.
     */
    private void playEntranceAnimation() {
        scorePanel.setVisibility(View.INVISIBLE);
        // The value runs from 1 down to 0. With panelHeight 300 and r 0.5, translationY is -150;
        // at 0 the panel rests in place.
        final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(800);
        animator.setStartDelay(100);
        // This interpolator is replaced at 276 before start, so the anticipate-overshoot curve is
        // the one used. It pushes r briefly below 0, and the panel dips past its resting place
        // before settling.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float r = (Float) animation.getAnimatedValue();
                float top = panelHeight * r;
                ViewHelper.setTranslationY(scorePanel, -top);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel stays invisible until this point, so its offset is not seen before its
                // height is known. The two count views are hidden here so that their scale-in
                // animation can reveal them.
                panelHeight = scorePanel.getMeasuredHeight();
                scorePanel.setVisibility(View.VISIBLE);
                clearCountPanel.setVisibility(View.INVISIBLE);
                clearDoneText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playClearCountAnimation();
                // The done text is scaled in only when at least one answer was right. In the
                // all-wrong case it stays invisible, because the start callback hid it.
                if (resultInfo.rightRate != 0.0f) {
                    playDoneAnimation();
                }
                if (resultInfo.rightRate == 100.0f) {
                    snowFall.setVisibility(View.VISIBLE);
                    starPanel.setVisibility(View.GONE);
                    cryImage.setVisibility(View.GONE);
                    breakHeartImage.setVisibility(View.GONE);
                    // Eight piece drawables are given to the snowfall as its pieces.
                    int[] res = { R.drawable.piece_1, R.drawable.piece_2,
                            R.drawable.piece_3, R.drawable.piece_4, R.drawable.piece_5,
                            R.drawable.piece_6, R.drawable.piece_7, R.drawable.piece_8 };
                    snowFall.setSnowRes(res);
                    snowFall.start(2);
                } else if (resultInfo.rightRate == 0.0f) {
                    snowFall.setVisibility(View.GONE);
                    starPanel.setVisibility(View.GONE);
                    cryImage.setVisibility(View.VISIBLE);
                    breakHeartImage.setVisibility(View.VISIBLE);
                    cryImage.setImageResource(R.drawable.anim_cry);
                    // The cast assumes anim_cry is a frame animation; the same holds for
                    // anim_breakheart below.
                    AnimationDrawable drawable = (AnimationDrawable) cryImage.getDrawable();
                    if (drawable != null) {
                        drawable.start();
                    }
                    breakHeartImage.setImageResource(R.drawable.anim_breakheart);
                    drawable = (AnimationDrawable) breakHeartImage.getDrawable();
                    if (drawable != null) {
                        drawable.start();
                    }
                } else {
                    snowFall.setVisibility(View.GONE);
                    starPanel.setVisibility(View.VISIBLE);
                    cryImage.setVisibility(View.GONE);
                    breakHeartImage.setVisibility(View.GONE);
                    // The second argument is 0 for all four stars.
                    firstStar.startRotate(bigStarBitmap, 0);
                    secondStar.startRotate(smallStarBitmap, 0);
                    thirdStar.startRotate(smallStarBitmap, 0);
                    fourthStar.startRotate(bigStarBitmap, 0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setInterpolator(new AnticipateOvershootInterpolator(1.2f));
        animator.start();
    }

    private void playClearCountAnimation() {
        Animator animator = createScaleAnimator(clearCountPanel);
        animator.start();
    }

    private void playDoneAnimation() {
        Animator animator = createScaleAnimator(clearDoneText);
        animator.start();
    }

    /**
     * Builds, but does not start, a 200 ms linear scale from 0 to 1 on both axes. The view is made
     * visible when the set starts, undoing the INVISIBLE set in the entrance animation's start
     * callback.
     */
    private Animator createScaleAnimator(final View view) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like the OK button and is consumed here, so it never reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onOkClick();
            } else {
                dispatchClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Called whichever branch ran, including those where the snowfall was never started.
        snowFall.stop();
    }

    @Override
    public BaseObject onProcess(int type, int resType, Object... objArrs) {
        // task 10 refreshes the power card count and the stamina value from the server
        if (type == 10) {
            String url = OnlineServices.getPowerCardUseUrl();
            DataAcquirer<OnlinePowerCardInfo> dataAcquirer = new DataAcquirer<OnlinePowerCardInfo>();
            // A fresh OnlinePowerCardInfo is passed in as the object to fill from the response.
            OnlinePowerCardInfo cardInfo = dataAcquirer.post(url, null, OnlineServices.buildUsePowerCardParams(), new OnlinePowerCardInfo());
            // The card count and manual value are stored locally only when the response reports
            // itself available. The info object is returned in either case, so the caller can look
            // at the failure as well.
            if (cardInfo.isAvailable()) {
                if (cardService != null) {
                    cardService.setPowerCard(cardInfo.powerCard);
                }
                if (manualService != null) {
                    manualService.updateManual(cardInfo.manualValue);
                }
            }
            return cardInfo;
        }
        return super.onProcess(type, resType, objArrs);
    }

    /**
     * May be called with null, which restores the dispatchResult and dispatchClose fallbacks.
     */
    public void setListener(WrongResultListener listener) {
        this.listener = listener;
    }
}
