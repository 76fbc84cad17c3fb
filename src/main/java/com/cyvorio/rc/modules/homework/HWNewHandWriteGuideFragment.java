/*
 * Walks the user through writing the digits 0 to 9, one step per digit, tracked by guidePosition.
 * Each step plays a Lottie animation of the digit and then shows the keyboard container. The right
 * button moves on to the next digit and fills a score bar slot; the wrong button replays the
 * current digit. Digit 0 opens with a start dialog, and its first animation slides in a
 * follow-along tip. At position 10 a completion flag is stored per user and task 1 fetches a
 * reward, which onGet reports in a dialog.
 */
package com.cyvorio.rc.modules.homework;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.HandWriteReward;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.widgets.ScoreInfoBar;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.classgroup.dialog.HandWriteingGuideRewardDialog;
import com.cyvorio.rc.modules.classgroup.dialog.HandWritingGuideDialog;
import com.cyvorio.rc.modules.classgroup.dialog.HandWritingGuideFinishedDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;

public class HWNewHandWriteGuideFragment extends BaseUIFragment<UIFragmentHelper>{
    @AttachViewId(com.cyvorio.rc.student.R.id.id_keyboard_container)
    RelativeLayout keyboardContainer;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_guide_content)
    TextView guideContent;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_recognized_result)
    TextView recognizedResult;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_recognized_tip)
    View recognizedTip;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_tip_content)
    TextView tipContent;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_btns_ll)
    View buttonsLayout;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_btn_right)
    View rightButton;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_btn_wrong)
    View wrongButton;

    @AttachViewId(cn.cyvorio.scanthing.R.id.sib_play_homework_progress)
    ScoreInfoBar scoreInfoBar;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_ani_container)
    RelativeLayout animContainer;

    /**
     * Both animators slide recognizedTip along the x axis in pixels. toRightAnimator brings it in
     * and, when it ends, decides whether to retry or go on; toLeftAnimator slides it back out.
     */
    private ObjectAnimator toRightAnimator;
    private ObjectAnimator toLeftAnimator;

    /**
     * Read only when the tip starts sliding in: at stage 3 or 4 the keyboard container is hidden.
     */
    private int stage;
    private HandWritingGuideDialog guideDialog;
    private HandWritingGuideFinishedDialog finishedDialog;
    private HandWriteingGuideRewardDialog rewardDialog;
    /**
     * Set in the Lottie start callback and cleared in its end callback; playGuideAnimation returns
     * at once while it is true.
     */
    private boolean animating;
    /**
     * Index of the digit being practised: 0 to 9 are writing steps, and 10 means the guide is
     * complete.
     */
    private int guidePosition = 0;

    /**
     * These counters steer what the toRightAnimator end callback does; both are zeroed whenever a
     * step is replayed or advanced.
     */
    private int wrongCount = 0;
    private int retryCount = 0;
    private boolean canSkipRetry = true;
    /**
     * Makes the follow-along tip after the digit 0 animation appear only once for each fragment
     * instance.
     */
    private boolean followShown = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getBoxTitleBar().setTitle("书写练习");
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(cn.cyvorio.scanthing.R.drawable.arrow_back_empty, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitGuide();
            }
        });
        View view = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_hand_write_new_guide_m, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // showStartDialog must run before updateGuideStep, because step 0 calls guideDialog.show.
        // initAnimators must run before any animation can end, because the Lottie end callback
        // starts toRightAnimator.
        showStartDialog();
        initBase();
        initAnimators();
        rightButton.setOnClickListener(buttonClickListener);
        wrongButton.setOnClickListener(buttonClickListener);
        resetCounters();
        clearRecognizedResult();
        initData();
        initState();
        updateGuideStep();
        initScoreBar();
    }

    private void initScoreBar() {
        scoreInfoBar.setVisibility(View.VISIBLE);
        scoreInfoBar.setMaxValue(10);
        // Fills slots 0 through guidePosition inclusive. At position 0 only the first slot is lit;
        // at position 3, slots 0 to 3 would be.
        for (int i = 0; i <= guidePosition; i++) {
            scoreInfoBar.setItemState(i, true);
        }
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Advancing first makes the newly lit slot match the next digit: going from 2 to 3
                // lights slot 3.
                case com.cyvorio.rc.student.R.id.id_btn_right:
                    guidePosition++;
                    scoreInfoBar.setItemState(guidePosition, true);
                    // falls through: both buttons move on to the next step
                case com.cyvorio.rc.student.R.id.id_btn_wrong:
                    resetCounters();
                    clearRecognizedResult();
                    // Position 0 is reached here only through the wrong button, since the right
                    // button has already incremented. It plays the animation directly because
                    // updateGuideStep at 0 would show the start dialog again.
                    if (guidePosition == 0) {
                        playGuideAnimation();
                    } else {
                        updateGuideStep();
                    }
                    break;
            }

        }
    };

    @Override
    public BaseObject onProcess(int taskId, int actionType, Object... values) {
        // Task 1 is the reward request made at the end of the guide. It passes the handwriting
        // coin URL and an empty HandWriteReward to DataAcquirer.acquire and returns the result.
        // Other task ids go to the base class.
        if (taskId == 1) {
            String url = OnlineServices.addHandwritingCoinUrl();
            DataAcquirer<HandWriteReward> acquirer = new DataAcquirer<>();
            HandWriteReward reward = new HandWriteReward();
            return acquirer.acquire(url, reward);
        }
        return super.onProcess(taskId, actionType, values);
    }

    @Override
    public void onGet(int taskId, int actionType, BaseObject data, Object... values) {
        super.onGet(taskId, actionType, data, values);
        // A null result shows nothing. A successful reward opens the reward dialog, and any other
        // result opens the finished dialog. Each dialog is created on first use and reused
        // afterwards.
        if (taskId == 1) {
            HandWriteReward reward = (HandWriteReward) data;
            if (reward != null) {
                if (reward.successful) {
                    if (rewardDialog == null) {
                        rewardDialog = (HandWriteingGuideRewardDialog) FrameDialog.createDropDialog(getActivity(), HandWriteingGuideRewardDialog.class, 0);
                    }
                    rewardDialog.show(this);
                } else {
                    if (finishedDialog == null) {
                        finishedDialog = (HandWritingGuideFinishedDialog) FrameDialog.createDropDialog(getActivity(), HandWritingGuideFinishedDialog.class, 0);
                    }
                    finishedDialog.show(this);
                }
            }
        }
    }

    private void updateGuideStep() {
        switch (guidePosition) {
            case 0:
                // Step 0 waits for the user: the start dialog's confirm button dismisses it and
                // plays the digit 0 animation.
                guideDialog.show(this);
                guideContent.setText("小朋友，请写下" + 0);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Digits 1 to 9 update the prompt and play their animation straight away; the
                // keyboard appears when the animation ends.
                guideContent.setText("小朋友，请写下" + guidePosition);
                playGuideAnimation();
                break;
            case 10:
                // The key includes the logged-in user id, so completion is tracked per user.
                // loadData(1, 1) then issues task 1, which onProcess and onGet handle.
                AppPreferences.putBoolean("finish_guide" + Utils.getLoginUserId(), true);
                loadData(1, 1);
                break;
        }
    }

    private void resetCounters() {
        retryCount = 0;
        wrongCount = 0;
    }

    private void showKeyboardPanel() {
        animContainer.setVisibility(View.GONE);
        keyboardContainer.setVisibility(View.VISIBLE);
    }

    private void playGuideAnimation() {
        if (animating) {
            return;
        }
        keyboardContainer.setVisibility(View.GONE);
        // A new view is built on each call so that it loads the current digit's assets. At
        // position 3 it reads handwrite/3/3.json, with images from handwrite/3/images. Removing
        // the old views below leaves only this animation in the container.
        LottieAnimationView view = new LottieAnimationView(getContext());
        view.setAnimation("handwrite/" + guidePosition + "/" + guidePosition + ".json");
        view.setImageAssetsFolder("handwrite/" + guidePosition + "/images");
        view.loop(false);
        view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The first time the digit 0 animation ends, the tip is restyled as a follow-along
                // prompt and slid in instead of the keyboard being shown. Every other end,
                // including a replay of digit 0, shows the keyboard.
                animating = false;
                if (guidePosition == 0 && !followShown) {
                    followShown = true;
                    recognizedTip.setBackgroundResource(com.cyvorio.chmodule.R.drawable.bg_write_follow);
                    tipContent.setText("请写一遍");
                    tipContent.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
                    toRightAnimator.start();
                } else {
                    showKeyboardPanel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animContainer.removeAllViews();
        animContainer.addView(view);
        animContainer.setVisibility(View.VISIBLE);
        view.playAnimation();
    }

    private void showStartDialog() {
        // The dialog is only built and wired here; updateGuideStep shows it at step 0. Touching
        // outside does not dismiss it, so the animation starts only through the confirm button.
        guideDialog = (HandWritingGuideDialog) FrameDialog.createDropDialog(getActivity(), HandWritingGuideDialog.class, 0);
        guideDialog.setCanceledOnTouchOutside(false);
        guideDialog.setConfirmListener(new HandWritingGuideDialog.DialogConfirmListener() {
            @Override
            public void onConfirm() {
                guideDialog.dismiss();
                playGuideAnimation();
            }
        });
    }

    private void initAnimators() {
        // Slides the tip from -200 px to its resting position over 500 ms, as set below.
        toRightAnimator = ObjectAnimator.ofFloat(recognizedTip, "translationX", -200, 0);
        toRightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                recognizedTip.setVisibility(View.VISIBLE);

                if (stage == 4 || stage == 3) {
                    keyboardContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.log("tester", "toRightAnimator onAnimationEnd");
                // After the tip has been visible for 1.5 s, the counters decide what happens. With
                // retryCount above 1, the step is replayed and both counters reset. Otherwise, if
                // canSkipRetry is set, the keyboard reopens and wrongCount is zeroed. If neither
                // applies, the step is replayed only while wrongCount is below 2, and only
                // retryCount is reset.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (retryCount > 1) {
                            if (guidePosition == 0) {
                                playGuideAnimation();
                            } else {
                                updateGuideStep();
                            }
                            resetCounters();
                            clearRecognizedResult();
                        } else {
                            if (canSkipRetry) {
                                showKeyboardPanel();
                                wrongCount = 0;
                                clearRecognizedResult();
                            } else {
                                if (wrongCount < 2) {
                                    if (guidePosition == 0) {
                                        playGuideAnimation();
                                    } else {
                                        updateGuideStep();
                                    }
                                    retryCount = 0;
                                    clearRecognizedResult();
                                }
                            }
                        }
                    }
                }, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        toRightAnimator.setDuration(500);
        toLeftAnimator = ObjectAnimator.ofFloat(recognizedTip, "translationX", 0, -200);
        toLeftAnimator.setDuration(100);
    }

    /**
     * Returns the result area to its empty state: no text, the right-answer background, and both
     * the tip and the right/wrong buttons hidden.
     */
    private void clearRecognizedResult() {
        recognizedResult.setText("");
        recognizedResult.setBackgroundResource(cn.cyvorio.scanthing.R.drawable.bg_hand_write_right);
        recognizedTip.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key is consumed and sent to exitGuide, the same handler the title bar back
        // button uses.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitGuide();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onDestroyImpl() {
        // Stores the current step under a key that includes the user id before the teardown below.
        AppPreferences.putInt("guide_position" + Utils.getLoginUserId(), guidePosition);
        // Dialogs still on screen are finished, then all three references are dropped.
        if (guideDialog != null && guideDialog.isShown()) {
            guideDialog.finish();
        }

        if (finishedDialog != null && finishedDialog.isShown()) {
            finishedDialog.finish();
        }

        if (rewardDialog != null && rewardDialog.isShown()) {
            rewardDialog.finish();
        }
        guideDialog = null;
        finishedDialog = null;
        rewardDialog = null;

        if (toRightAnimator != null && toRightAnimator.isRunning()) {
            toRightAnimator.cancel();
            toRightAnimator = null;
        }
        super.onDestroyImpl();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initBase() {
    }

    private void initData() {
    }

    private void initState() {
    }

    private void exitGuide() {

    }

    public interface ChangeKeyboardListener {

    }
}
