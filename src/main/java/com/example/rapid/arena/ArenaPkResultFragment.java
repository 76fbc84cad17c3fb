/*
 * Shows the outcome of an arena match. It fills the user and opponent panels from the
 * ArenaPkResultInfo passed in the arguments, picks win or loss artwork, counters and audio, and
 * starts the looping blink and box-shake animations. onResumeImpl runs a one-time rise animation,
 * and its listener reveals the player panels, the gold box and the back button. Tapping the box
 * and the ad load at view creation both go through loadData: onProcess builds the request for the
 * action code, and onGet applies the result under the same code. Back handling may ask once before
 * an unopened box is given up, then finishes and notifies the friend fragment.
 */
package com.example.rapid.arena;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.ArenaGoldBoxInfo;
import com.example.rapid.arena.bean.ArenaPkResultInfo;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.OnlineAdInfo;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@Scene("arenaPkResultFragment")
public class ArenaPkResultFragment extends BaseUIFragment<CommonUIFragmentHelper> {
    /**
     * Bundle key under which the caller stores the serializable result read in onCreateImpl.
     */
    public static final String ARENA_PK_RESULT = "arena_pk_result";
    /**
     * Action codes for loadData; onProcess and onGet both branch on them.
     */
    public static final int ACTION_OPEN_GOLD_BOX = 0x01;
    /**
     * loadData(2, 2) in onViewCreatedImpl uses this value.
     */
    public static final int ACTION_LOAD_AD_INFO = 0x02;

    /**
     * Filled from the arguments; when there is no bundle it stays null and onViewCreatedImpl
     * leaves the panels unfilled.
     */
    private ArenaPkResultInfo mResultInfo;
    @AttachViewStrId("root_layout")
    private ViewGroup mRootLayout;
    @AttachViewStrId("back_but")
    private View mBackBut;

    @AttachViewStrId("shield_container_center")
    private ViewGroup mShieldContainerCenter;

    @AttachViewStrId("integral_container_center")
    private ViewGroup mIntegralContainerCenter;

    @AttachViewStrId("win_info_container_center")
    private ViewGroup mWinInfoContainerCenter;
    /**
     * Its bottom edge is used in onResumeImpl to work out how far the center info block rises.
     */
    @AttachViewStrId("win_info_container")
    private ViewGroup mWinInfoContainer;
    @AttachViewStrId("win_info_container")
    private ViewGroup mWinInfo;
    @AttachViewStrId("user_opponent_info")
    private ViewGroup mUserOpponentInfo;

    @AttachViewStrId("win_logo")
    private ImageView mWinLogo;
    @AttachViewStrId("result_logo_center")
    private ImageView mResultLogoCenter;
    @AttachViewStrId("result_blink")
    private ImageView mResultBlink;
    @AttachViewStrId("add_cup")
    private TextView mAddCup;
    @AttachViewStrId("add_integral")
    private TextView mAddIntegral;
    @AttachViewStrId("sub_shield")
    private TextView mSubShield;

    @AttachViewStrId("user_img")
    private ImageView mUserImage;
    @AttachViewStrId("user_name")
    private TextView mUserName;
    @AttachViewStrId("user_right_rate")
    private TextView mUserRightRate;
    @AttachViewStrId("user_school")
    private TextView mUserSchool;
    @AttachViewStrId("user_time")
    private TextView mUserTime;
    @AttachViewStrId("opponent_img")
    private ImageView mOpponentImage;
    @AttachViewStrId("opponent_name")
    private TextView mOpponentName;
    @AttachViewStrId("opponent_right_rate")
    private TextView mOpponentRightRate;
    @AttachViewStrId("opponent_school")
    private TextView mOpponentSchool;
    @AttachViewStrId("opponent_time")
    private TextView mOpponentTime;

    /**
     * Made visible only at the end of the rise animation, and only for a win with a nonzero
     * prizeBox.
     */
    @AttachViewStrId("gold_box_closed")
    private ImageView mGoldBox;

    @AttachViewStrId("user_vip_icon")
    private ImageView mUserVipIcon;
    @AttachViewStrId("opponent_vip_icon")
    private ImageView mOpponentVipIcon;

    @AttachViewStrId("user_crown")
    private ImageView mUserCrown;
    @AttachViewStrId("opponent_crown")
    private ImageView mOpponentCrown;

    /**
     * Infinite shake started in onViewCreatedImpl and cancelled in onDestroyViewImpl.
     */
    private ObjectAnimator mBoxShakeAnimator;
    /**
     * Receives onFailure from finish.
     */
    private ThroughOrPkFragment.FinishListener<ArenaPkResultInfo> mFinishListener;
    /**
     * Set only on a win, from the win drawable; it is kept so onDestroyViewImpl can stop it.
     */
    private AnimationDrawable mResultLogoAnim;
    private ObjectAnimator mBlinkRotation;
    /**
     * Makes onResumeImpl schedule the rise animation only once. onViewCreatedImpl sets it back to
     * true, so a recreated view plays the animation again.
     */
    private boolean mIsShowAnimation = true;

    /**
     * Top of the result logo, captured in onResumeImpl; the player panels slide up from this
     * offset to 0 while fading in.
     */
    private int mTranslationY;
    /**
     * Limits the give-up dialog to one showing; after that, back finishes directly.
     */
    private boolean mHasShownDiag = false;
    @AttachViewStrId("reward_container")
    private LinearLayout mRewardContainer;
    @AttachViewStrId("gold_box_reward_txt")
    private TextView mGoldRewardTxt;

    private ArenaGoldBoxInfo mGoldBoxInfo;
    /**
     * Set once the box is opened, so back no longer asks about giving it up.
     */
    private boolean mHasOpenGoldBox = false;
    /**
     * Hidden until an ad response with at least one popup arrives.
     */
    @AttachViewStrId("iv_ad")
    private ImageView mIvAd;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Arguments may be absent; mResultInfo then stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mResultInfo = (ArenaPkResultInfo) bundle.getSerializable(ARENA_PK_RESULT);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.arena_layout_arena_pk_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Logs the page event on each view creation.
        BoxLogUtils.logEvent("sszdjs");
        if (mResultInfo != null) {
            mUserName.setText(mResultInfo.pkName);
            mUserSchool.setText(mResultInfo.pkSchool);
            // Rates are shown as the raw value followed by a percent sign, so 85 becomes "85%".
            mUserRightRate.setText(mResultInfo.pkRightRate + "%");
            mUserTime.setText(DateUtil.formatSpendTime(mResultInfo.pkSpentTime));
            // INVISIBLE rather than GONE keeps the icon's space, so the name row does not shift.
            mUserVipIcon.setVisibility(mResultInfo.pkUserVip ? View.VISIBLE : View.INVISIBLE);
            mOpponentName.setText(mResultInfo.opponentName);
            mOpponentSchool.setText(mResultInfo.opponentSchool);
            mOpponentRightRate.setText(mResultInfo.opponentRightRate + "%");
            mOpponentTime.setText(DateUtil.formatSpendTime(mResultInfo.opponentSpentTime));
            mOpponentVipIcon.setVisibility(mResultInfo.opponentVip ? View.VISIBLE : View.INVISIBLE);

            // Any pkResult other than "win" takes the loss branch.
            if (mResultInfo.pkResult.equals("win")) {
                mResultLogoCenter.setImageDrawable(getResources().getDrawable(R.drawable.anim_arena_win));
                mResultBlink.setImageDrawable(getResources().getDrawable(R.drawable.arena_blink_win));
                mUserCrown.setVisibility(View.VISIBLE);
                // The win drawable is cast to AnimationDrawable; this is the only place the frame
                // animation is obtained and started.
                mResultLogoAnim = (AnimationDrawable) mResultLogoCenter.getDrawable();
                if (mResultLogoAnim != null) {
                    mResultLogoAnim.start();
                }
                // The counters get a plus sign on a win, so cups 12 shows "+12".
                mAddCup.setText("+" + mResultInfo.cups + "");
                mAddIntegral.setText("+" + mResultInfo.prizeIntegral + "");
                mIntegralContainerCenter.setVisibility(View.VISIBLE);
                getUIFragmentHelper().setBackgroundAudio("music/arena/bg_pk_success.mp3", false);
            } else {
                mResultLogoCenter.setImageDrawable(getResources().getDrawable(R.drawable.arena_fail_cup));
                mResultBlink.setImageDrawable(getResources().getDrawable(R.drawable.arena_blink_fail));
                mOpponentCrown.setVisibility(View.VISIBLE);
                // On a loss the same cups value gets a minus sign. The shield goes through
                // Math.abs, so a stored -5 and a stored 5 both display as "-5".
                mAddCup.setText("-" + mResultInfo.cups + "");
                mSubShield.setText("-" + Math.abs(mResultInfo.shield) + "");
                mShieldContainerCenter.setVisibility(View.VISIBLE);
                getUIFragmentHelper().setBackgroundAudio("music/arena/bg_pk_fail.mp3", false);
            }
            // Both avatars are drawn round with a 3dp white border and fall back to the default
            // student image.
            ImageFetcher.getInstance().loadImageWithDisplayer(mResultInfo.pkHeadPhoto, new RoundDisplayer(mUserImage, getContext().getResources().getColor(R.color.white), UIUtils.dip2px(3.0f)), R.drawable.default_student);
            ImageFetcher.getInstance().loadImageWithDisplayer(mResultInfo
                    .opponentHeadPhoto, new RoundDisplayer(mOpponentImage, getContext().getResources().getColor(R
                    .color.white), UIUtils.dip2px(3.0f)), R.drawable.default_student);
        }

        // One shared listener serves both views and tells them apart by id.
        mGoldBox.setOnClickListener(mOnClickListener);
        mBackBut.setOnClickListener(mOnClickListener);

        // The blink turns a full circle every 10 seconds with linear timing and infinite repeat,
        // so it spins at a steady rate with no easing where the cycles join.
        mBlinkRotation = ObjectAnimator.ofFloat(mResultBlink, "rotation", 0f, 360f);
        mBlinkRotation.setDuration(10 * 1000);
        mBlinkRotation.setInterpolator(new LinearInterpolator());
        mBlinkRotation.setRepeatCount(ObjectAnimator.INFINITE);
        mBlinkRotation.start();

        // An amplitude of 3 gives rotation peaks of ±6 degrees (see createShakeAnimation); each
        // 1-second cycle repeats forever.
        mBoxShakeAnimator = createShakeAnimation(mGoldBox, 3);
        mBoxShakeAnimator.setRepeatCount(mBoxShakeAnimator.INFINITE);
        mBoxShakeAnimator.start();

        mIsShowAnimation = true;
        // Action 2 is ACTION_LOAD_AD_INFO, so the ad request starts as soon as the view exists.
        loadData(2, 2);
    }

    /**
     * Builds and runs the request for the given action and returns the parsed object; onGet
     * receives it under the same action code.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        if (action == ACTION_OPEN_GOLD_BOX) {
            if (mResultInfo != null) {
                // The receive URL is built from this match's prize box id.
                String url = OnlineServices.getBoxReceiveUrl(mResultInfo.prizeBox);
                List<KeyValuePair> attrHeaders = new ArrayList<>();
                String deviceInfo = "";
                JSONObject obj = null;
                // The device info JSON is extended with the current user id as token and with the
                // box id. If any step throws, obj may stay null and deviceInfo stays empty.
                try {
                    obj = OnlineServices.getDeviceInfoJson();
                    obj.put("token", Utils.getCurrentUserId());
                    obj.put("box-id", mResultInfo.prizeBox);
                } catch (Exception e) {
                }
                if (obj != null) {
                    deviceInfo = obj.toString();
                }
                KeyValuePair attr = new KeyValuePair("data", deviceInfo);
                attrHeaders.add(attr);
                DataAcquirer<ArenaGoldBoxInfo> dataAcquirer = new DataAcquirer<>();
                // The POST carries the power card parameters and parses the reply into
                // ArenaGoldBoxInfo.
                return dataAcquirer.post(url, null, OnlineServices.buildUsePowerCardParams(), new
                        ArenaGoldBoxInfo());
            }
        } else if (action == ACTION_LOAD_AD_INFO) {
            // The ad config is fetched with a GET and parsed into OnlineAdInfo.
            DataAcquirer<OnlineAdInfo> dataAcquirer = new DataAcquirer<>();
            return dataAcquirer.get(OnlineServices.getAdArenaPkUrl(), new OnlineAdInfo());
        }

        // Other actions, and ACTION_OPEN_GOLD_BOX when mResultInfo is null, go to the base class.
        return super.onProcess(action, type, objects);
    }

    /**
     * Applies the result of each action: it opens the box detail screen after the box request and
     * shows the ad after the ad request.
     */
    @Override
    public void onGet(int action, int type, BaseObject baseObject, Object... objects) {
        super.onGet(action, type, baseObject, objects);
        if (action == ACTION_OPEN_GOLD_BOX) {
            mGoldBoxInfo = (ArenaGoldBoxInfo) baseObject;
            // The opened flag is set first, so a back press while the detail screen is up skips
            // the give-up dialog.
            mHasOpenGoldBox = true;
            // Hiding the box stops it from being tapped a second time.
            mGoldBox.setVisibility(View.INVISIBLE);
            //打开宝箱详情页
            Bundle args = new Bundle();
            args.putSerializable("gold_box_info", mGoldBoxInfo);
            // The box id is passed as text, so 7 becomes "7".
            args.putString("box_id", "" + mResultInfo.prizeBox);
            final GoldBoxDetailFragment goldBoxFragment = (GoldBoxDetailFragment) newFragment(getActivity(),
                    GoldBoxDetailFragment.class);
            goldBoxFragment.setArguments(args);
            // The detail screen opens with no transition, and its close listener only finishes it,
            // which returns to this screen.
            goldBoxFragment.setAnimationType(AnimType.ANIM_NONE);
            goldBoxFragment.setOnCloseListener(new GoldBoxDetailFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    goldBoxFragment.finish();
                }
            });
            showFragment(goldBoxFragment);
            getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_open_gift.mp3", false);
            // The reward row then shows the label followed by the coins, so addCoin 50 appends
            // "+50".
            mRewardContainer.setVisibility(View.VISIBLE);
            mGoldRewardTxt.setText("学贝+" + mGoldBoxInfo.addCoin);
        } else if (action == ACTION_LOAD_AD_INFO) {
            if (baseObject != null) {
                OnlineAdInfo info = (OnlineAdInfo) baseObject;
                // Only the first popup is used; a null or empty list leaves the ad image hidden.
                if (info.popwindowList != null && info.popwindowList.size() > 0) {
                    final OnlineAdInfo.PopwindowBean popup = info.popwindowList.get(0);
                    HashMap<String, String> params = new HashMap<>();
                    // Event "2" is logged when the ad is shown and event "1" when it is tapped,
                    // both with the ad id.
                    params.put("event", "2");
                    params.put("adId", popup.id + "");
                    BoxLogUtils.logEvent("adxspk", params, true);
                    mIvAd.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().loadImage(popup.imageUrl, mIvAd, 0);
                    mIvAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("event", "1");
                            params.put("adId", popup.id + "");
                            BoxLogUtils.logEvent("adxspk", params, true);
                            WebUtils.openHybirdUrlInMain(ArenaPkResultFragment.this, popup.linkUrl);
                            // The tap also stores the ad id with a fixed prefix, so id 9 gives
                            // "1.12_9".
                            AppPreferences.putString("payment_channel_log", "1.12_" + popup.id);
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps the method name from a hybrid link to a module scene and opens it through the
     * ModuleManager system service. A name with no matching case opens nothing.
     */
    public void hybirdToSkip(BaseUIFragment mModule, String mLink) {
        String methodName = WebUtils.getHybirdMethodName(mLink);
        ModuleManager mModuleManager = (ModuleManager) (mModule).getSystemService("com.cyvorio.module_manager");
        switch (methodName) {
            case "openElephantProgram":
                //跳转到Unity的大象数学
                mModuleManager.showScene(mModule, "module_id_cyvorio_main", "open_unity_elephant_program", null);
                break;
            case "openGradedMainPage":
                //跳转至分项测评模块的主页
                mModuleManager.showScene(mModule, "graded", "scene_graded_main", null);
                break;
            case "openSyncMathHomePage":
                //跳转至数学同步训练的目录页面
                mModuleManager.showScene(mModule, "exercise", "exerciseHomePage", null);
                break;
            case "openSyncChineseHomePage":
                //跳转至语文同步训练的目录页面
                mModuleManager.showScene(mModule, "exercise", "exerciseChineseHomePage", null);
                break;
            case "openSyncEnglishHomePage":
                mModuleManager.showScene(mModule, "exercise", "exerciseEnglishHomePage", null);
                break;
            case "openDreamReadHomePage":
                //跳转至阅读入口
                mModuleManager = (ModuleManager) mModule.getSystemService("com.cyvorio.module_manager");
                mModuleManager.showScene(mModule, "module_id_cyvorio_main",
                        "ReadingEntry", null);
                break;
            case "openBukeListenCourseDetail":
                // Only this case forwards the original link, tagged as coming from a URL intent.
                Bundle args = new Bundle();
                args.putString("bundle_args_from", "bundle_args_from_url_intent");
                args.putString("bundle_args_url", mLink);
                mModuleManager.showScene(mModule, "bukelistening", "BukeListeningHomeFragment", args);
                break;
        }
    }

    /**
     * 根据角度创建抖动动画
     */
    private ObjectAnimator createShakeAnimation(View view, int aAngle) {
        // Rotation keyframes fall at every tenth of the cycle. With aAngle 3 they run 0, -6, -6,
        // 6, -6, 6, -6, 6, -6, 6 and back to 0, so each repeat starts where the last ended.
        Keyframe kf0 = Keyframe.ofFloat(0, 0);
        Keyframe kf1 = Keyframe.ofFloat(0.1f, -2 * aAngle);
        Keyframe kf2 = Keyframe.ofFloat(0.2f, -2 * aAngle);
        Keyframe kf3 = Keyframe.ofFloat(0.3f, 2 * aAngle);
        Keyframe kf4 = Keyframe.ofFloat(0.4f, -2 * aAngle);
        Keyframe kf5 = Keyframe.ofFloat(0.5f, 2 * aAngle);
        Keyframe kf6 = Keyframe.ofFloat(0.6f, -2 * aAngle);
        Keyframe kf7 = Keyframe.ofFloat(0.7f, 2 * aAngle);
        Keyframe kf8 = Keyframe.ofFloat(0.8f, -2 * aAngle);
        Keyframe kf9 = Keyframe.ofFloat(0.9f, 2 * aAngle);
        Keyframe kf10 = Keyframe.ofFloat(1, 0);

        PropertyValuesHolder pvhRotation = PropertyValuesHolder
                .ofKeyframe("rotation", kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7, kf8, kf9, kf10);

        // The horizontal wobble alternates between -2 and 2 pixels about every 0.16 of the cycle
        // and also starts and ends at 0.
        Keyframe kfs0 = Keyframe.ofFloat(0, 0);
        Keyframe kfs1 = Keyframe.ofFloat(0.1f, -2);
        Keyframe kfs2 = Keyframe.ofFloat(0.26f, 2);
        Keyframe kfs3 = Keyframe.ofFloat(0.42f, -2);
        Keyframe kfs5 = Keyframe.ofFloat(0.58f, 2);
        Keyframe kfs6 = Keyframe.ofFloat(0.74f, -2);
        Keyframe kfs8 = Keyframe.ofFloat(0.9f, 2);
        Keyframe kfs10 = Keyframe.ofFloat(1, 0);
        PropertyValuesHolder pvsh = PropertyValuesHolder.ofKeyframe("translationX", kfs0, kfs1, kfs2, kfs3, kfs5,
                kfs6, kfs8, kfs10);

        // Both holders drive one animator, so rotation and sideways wobble stay in step over the
        // 1-second cycle.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotation, pvsh);
        rotationAnimator.setDuration(1000);
        return rotationAnimator;
    }


    /**
     * Plays the click sound for both buttons. The box tap logs its events and requests the box;
     * the back button goes through the same handling as the hardware back key.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gold_box_closed) {
                getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                UMengUtils.onEvent("b_arena_level_box");
                BoxLogUtils.logEvent("ssbx05");
                // Opening goes through loadData, so the request runs in onProcess and the result
                // lands in onGet.
                getGoldBox();

            } else if (v.getId() == R.id.back_but) {
                BoxLogUtils.logEvent("ssbx06");
                getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                handleBackEvent();
            }
        }
    };

    /**
     * Stops the frame animation and cancels both infinite animators so they no longer drive views
     * after the view is torn down, then clears the logo image and background.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (mResultLogoAnim != null) {
            mResultLogoAnim.stop();
            // Clearing the callback detaches the frame animation from the view it was drawing
            // into.
            mResultLogoAnim.setCallback(null);
        }
        if (mBlinkRotation != null) {
            mBlinkRotation.cancel();
        }
        if (mBoxShakeAnimator != null) {
            mBoxShakeAnimator.cancel();

        }
        mResultLogoCenter.setImageDrawable(null);
        mResultLogoCenter.setBackgroundDrawable(null);
    }


    private void getGoldBox() {
        // Uses type 2, the same type passed for the ad load.
        loadData(ACTION_OPEN_GOLD_BOX, 2);
    }

    /**
     * Each finish, from the dialog or from a direct back, reports onFailure to the listener after
     * the base finish.
     */
    @Override
    public void finish() {
        super.finish();
        if (mFinishListener != null) {
            mFinishListener.onFailure();
        }
    }

    public void setFinishListener(ThroughOrPkFragment.FinishListener<ArenaPkResultInfo> listener) {
        mFinishListener = listener;
    }

    /**
     * Attached to the rise animation in onResumeImpl. Start: after 200 ms the player panels fade
     * in over 400 ms while sliding from mTranslationY up to 0. End: after 100 ms the back button
     * and the box fade in together over 300 ms.
     */
    private Animator.AnimatorListener mWinInfoRiseListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUserOpponentInfo.setVisibility(View.VISIBLE);
                    PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    PropertyValuesHolder pvhMoveY = PropertyValuesHolder.ofFloat("translationY", mTranslationY, 0f);
                    ObjectAnimator ani = ObjectAnimator.ofPropertyValuesHolder(mUserOpponentInfo, pvhAlpha, pvhMoveY);
                    ani.setDuration(400);
                    ani.start();
                }
            }, 200);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The box is made visible only for a win with a nonzero prizeBox; otherwise
                    // its visibility is left as it was, and only its alpha is animated.
                    if (mResultInfo.pkResult.equals("win") && mResultInfo.prizeBox != 0) {
                        mGoldBox.setVisibility(View.VISIBLE);
                    }
                    mBackBut.setVisibility(View.VISIBLE);
                    ObjectAnimator boxAlphaAni = ObjectAnimator.ofFloat(mGoldBox, "alpha", 0f, 1f);
                    ObjectAnimator backAlphaAni = ObjectAnimator.ofFloat(mBackBut, "alpha", 0f, 1f);
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(backAlphaAni, boxAlphaAni);
                    set.setDuration(300);
                    set.start();
                }
            }, 100);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Names PkModeFragment as the friend that receives notifyFriendsDataChange.
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return new Class[]{PkModeFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        return new String[]{"pkModeFragment"};
    }

    private void notifyDataChange() {
        // Sends the result, including any VIP change, with the shield-change action to the friend
        // fragment.
        Bundle arg = new Bundle();
        arg.putSerializable("pk_arena_result_info", mResultInfo);
        arg.putString(ActionUtils.friendAction, ActionUtils.friendActionShieldChange);
        notifyFriendsDataChange(arg);
    }

    /**
     * 返回按键监听
     */
    private void handleBackEvent() {
        // 先判断是否赢了，没领取再让领取 再finish
        if (mResultInfo.pkResult.equals("win") && !mHasOpenGoldBox && mGoldBox.isShown() && !mHasShownDiag) {
            // The dialog appears only for a won match whose box is visible and unopened, and only
            // if it has not been shown before. Confirm dismisses, notifies and finishes; cancel
            // only dismisses and stays on this screen. Because mHasShownDiag is then set, the next
            // back press finishes directly.
            final ArenaRewardTipDialog rewardDialog = FrameDialog.createCenterDialog(getActivity(), ArenaRewardTipDialog.class, 30);
            rewardDialog.setSubTitleText(getResources().getString(R.string.confirm_give_up_gold_box));
            rewardDialog.setIconResId(R.drawable.arena_dialog_icon_pk_cup);
            rewardDialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                    rewardDialog.dismiss();
                    notifyDataChange();
                    finish();
                }
            });
            rewardDialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                    rewardDialog.dismiss();
                }
            });
            rewardDialog.show(this);
            mHasShownDiag = true;// 只弹出一次窗口
        } else {
            // Without the dialog, the screen finishes and the friend is notified right after.
            finish();
            notifyDataChange();
        }
    }

    /**
     * A VIP payment success signal from a friend marks the user as VIP in mResultInfo, so later
     * notifications carry it.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if (intent != null && intent.getExtras() != null) {
            String sign = intent.getExtras().getString(ActionUtils.friendAction);
            if ("com.cyvorio.rc.action_pk_vip_pay_success".equals(sign)) {
                mResultInfo.pkUserVip = true;
            }
        }
    }

    /**
     * The back key is consumed and handled like the back button; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackEvent();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Waits 1000 ms so layout has run and getTop returns real positions, then plays the rise
     * animation once. The logo shrinks to 0.7 and moves up by its top plus 60. The blink moves up
     * by its top plus 15% of its height plus 60; for top 200 and height 400 that is 200 + 60 + 60
     * = 320. The center info block moves up by its top minus the container's bottom plus 100; for
     * 800 and 500 that is 400.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (mIsShowAnimation) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int top = mResultLogoCenter.getTop();
                    mTranslationY = top;
                    int winInfoTop = (mWinInfoContainerCenter.getTop() - mWinInfoContainer.getBottom()) + 100;
                    final float blinkTop = mResultBlink.getTop() + mResultBlink.getHeight() * 0.3f / 2f;
                    float floatTop = top + 60;
                    ViewHelper.setPivotY(mResultLogoCenter, 0);
                    // The pivot sits at the top center, so scaling keeps the logo's top edge fixed
                    // while it shrinks toward it.
                    ViewHelper.setPivotX(mResultLogoCenter, mResultLogoCenter.getWidth() / 2);
                    PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.7f);
                    PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.7f);
                    PropertyValuesHolder pvhMoveY = PropertyValuesHolder.ofFloat("translationY", 0f, -floatTop);
                    PropertyValuesHolder pvhMoveY2 = PropertyValuesHolder.ofFloat("translationY", 0f, -(blinkTop +
                            60));
                    ObjectAnimator objAni = ObjectAnimator.ofPropertyValuesHolder(mResultLogoCenter,
                            pvhScaleX, pvhScaleY, pvhMoveY);
                    // The scale holders are shared, so the logo and the blink shrink identically;
                    // only their vertical moves differ.
                    ObjectAnimator objAni2 = ObjectAnimator.ofPropertyValuesHolder(mResultBlink,
                            pvhScaleX, pvhScaleY, pvhMoveY2);
                    ObjectAnimator objAni3 = ObjectAnimator.ofFloat(mWinInfoContainerCenter,
                            "translationY", 0f, -winInfoTop);

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(objAni, objAni2, objAni3);

                    set.addListener(mWinInfoRiseListener);
                    set.setDuration(500);
                    set.start();
                }
            }, 1000);
            // The flag is cleared right after posting, so a later resume does not queue a second
            // animation.
            mIsShowAnimation = false;
        }
    }
}
