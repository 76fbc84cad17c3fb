/*
 * Drives the PK arena main screen. A lazy load fetches arena info for the current grade through
 * onProcess, and onGet then fills the header and level card. After that it shows either the
 * first-run guide or the new-player privilege dialog, and finally starts the experience countdown.
 * All taps go through one shared click listener, which opens grade selection, help, intro, ranking
 * or, after validatePrePlay's checks, the play screen. Match results arrive in
 * onFriendsDataChange. A loss or exit sets a flag so the next setVisibleToUser plays the
 * pencil-deduction animation and reloads. mCurrentGrade, a 1-based index into mGradeInfo, and
 * mUserInfo are shared by all these paths.
 */
package com.example.rapid.arena;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.base.ArenaBaseUIFragment;
import com.example.rapid.arena.bean.ArenaPkResultInfo;
import com.example.rapid.arena.bean.GetHelpInfo;
import com.example.rapid.arena.bean.OnlinePkArenaMainInfo;
import com.example.rapid.arena.dialog.HelpPencilDialog;
import com.example.rapid.arena.dialog.NewPlayerTimeDialog;
import com.example.rapid.arena.guide.ArenaPkGuide1;
import com.example.rapid.arena.guide.ArenaPkGuide2;
import com.example.rapid.arena.guide.ArenaPkGuide3;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Arena PK scene. Its data, dialogs, animations and countdown all hang off the arena info held in
 * mOnlinePkArenaMainInfo.
 */
@Scene("pkModeFragment")
public class PkModeFragment extends ArenaBaseUIFragment {
    private static final String TAG = "PkModeFragment";
    /**
     * Preference key prefix, suffixed with the user id, under which isTodayFirst stores the
     * millisecond time of the last first-of-day play prompt.
     */
    public static final String KEY_ARENA_TODAY_IS_FIRST_PLAY = "key_arena_today_is_first_play";
    //引导页面移除
    public static final String GUIDE_DISMISS = "guide_dismiss";

    /**
     * Views below are bound by their layout id names through the annotation and are used from
     * onViewCreatedImpl onward.
     */
    @AttachViewStrId("pk_arena_back")
    private View mBackView;
    @AttachViewStrId("pk_arena_grade_text")
    private TextView mGradeTextView;
    @AttachViewStrId("pk_arena_cup_text")
    private TextView mCupTextView;
    @AttachViewStrId("pk_arena_grade_number")
    private TextView mGradeNumberView;
    @AttachViewStrId("pk_arena_diamond_number")
    private TextView mDiamondNumberView;
    @AttachViewStrId("pk_arena_grade_rl")
    private View mGradeRelayout;
    @AttachViewStrId("pk_arena_diamond_plus")
    private View mDiamondPlusView;
    @AttachViewStrId("pk_arena_diamond_plus_layout")
    private View mPlusLayout;
    @AttachViewStrId("pk_arena_diamond")
    private View mDiamondIconView;
    @AttachViewStrId("pk_arena_defend_btn")
    private View mDefendBtnView;
    @AttachViewStrId("pk_arena_grade_img")
    private ImageView mGradeImgView;
    @AttachViewStrId("pk_arena_crown")
    private ImageView mCrownView;
    @AttachViewStrId("arena_diamond_reduce_layout")
    private View mReduceView;
    /**
     * mPkArenaView is the current level card and mNewPkArenaView its twin; the level-up animation
     * slides the first out and the second in, then restores the first.
     */
    @AttachViewStrId("pk_arena_view")
    private View mPkArenaView;
    @AttachViewStrId("pk_arena_new_view")
    private View mNewPkArenaView;
    @AttachViewStrId("grade_text")
    private TextView mGradeText;
    @AttachViewStrId("grade_new_text")
    private TextView mNewGradeText;
    @AttachViewStrId("pk_arena_grade_new_img")
    private ImageView mNewGradeImgView;
    @AttachViewStrId("pk_arena_avatar")
    private ImageView mAvatarView;
    @AttachViewStrId("rl_rank_info")
    private View mRankInfoRlv;
    /**
     * mGuide1 and mGuide2 are targets of the first-run guide; mGuide1 also opens the ranking when
     * rank is enabled.
     */
    @AttachViewStrId("guide_1")
    private View mGuide1;
    @AttachViewStrId("guide_2")
    private View mGuide2;
    /**
     * Countdown label for the experience time; tapping it opens the time dialog.
     */
    @AttachViewStrId("experience_time_tip")
    private TextView mExperienceTimeTxt;

    /**
     * Grade list from the server, indexed by mCurrentGrade - 1, so grade 3 reads index 2.
     */
    private ArrayList<OnlinePkArenaMainInfo.GradeInfo> mGradeInfo;

    /**
     * Kept so onDestroyViewImpl can cancel a deduction animation still running.
     */
    private AnimatorSet mReduceAnimatorSet;

    /**
     * mGradeDialog is finished from the item listener; mNewPlayerTimeDialog is kept so timer ticks
     * can update it.
     */
    private ArenaGradeSelectDialog mGradeDialog;
    private ArenaGradeUpgradeDialog mUpgradeDialog;
    private NewPlayerTimeDialog mNewPlayerTimeDialog;

    /**
     * Last visibility passed to setVisibleToUser; onResumeImpl restarts the music only while it is
     * true.
     */
    private boolean isVisable = true;
    /**
     * Set on a lost or abandoned match and consumed by the next visible setVisibleToUser, which
     * plays the deduction animation.
     */
    private boolean isDoReduceDiamondAnimation;

    /**
     * 1-based grade. 0 means it has not yet been resolved from the per-user grade preference.
     */
    private int mCurrentGrade;
    /**
     * Level-up flag from the last match result. 1 makes refreshData play the level animation once,
     * then resets it to 0.
     */
    private int mIsLevelUp;
    /**
     * mLevel and mLevelDesc come from the match result and are passed to the upgrade dialog.
     */
    private int mLevel;
    private String mLevelDesc;

    /**
     * Action type for the help-info request; onProcess and onGet treat every other action as the
     * arena-info request.
     */
    private static final int ACTION_GET_HELP = 1;
    /**
     * 新手特权对话框是否已经显示过
     */
    private static final String ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG = "arena_has_shown_new_player_right_dialog";
    /**
     * Per-user flag marking that the dialog shown after the experience period ended has been
     * displayed, so it appears once.
     */
    private static final String ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG_OVERDUE = "arena_has_shown_new_player_right_dialog_overdue";
    /**
     * Read in setVisibleToUser to gate the one-time smooth-VIP preference write.
     */
    private boolean mShowPaySuccessDialog;
    /**
     * Per-user key for whether the first-run guide is still due; it defaults to true and is
     * cleared when the guide is dismissed.
     */
    private static final String SP_FIRST_SHOW_GUIDE = "sp_first_show_guide";
    private OnlinePkArenaMainInfo mOnlinePkArenaMainInfo;
    private OnlinePkArenaMainInfo.UserInfo mUserInfo;

    /**
     * Countdown for the experience time. refreshExperienceTime replaces it and destroyTimer stops
     * it.
     */
    private AdvanceTimer mAdvanceTimer;
    /**
     * Last non-zero tick value; it seeds the time dialog when that dialog is opened.
     */
    private int mCurrentSeconds;

    /**
     * Set by refreshData when taskStatus is 1 and cleared by showTaskRewardDialog, so the reward
     * dialog opens at most once per flag.
     */
    private boolean mShouldShowTaskAwardDialog = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(true);
    }

    /**
     * Puts the helper into manual refresh before inflating; the actual data request starts later
     * in onLazyLoad.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().refreshManual();
        return View.inflate(getActivity(), R.layout.arena_layout_arena_pkmode, null);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // First arena-info request, made once the fragment is lazily loaded.
        loadDefaultData(1);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mBackView.setOnClickListener(mOnClickListener);
        mGradeRelayout.setOnClickListener(mOnClickListener);
        mDiamondPlusView.setOnClickListener(mOnClickListener);
        mGradeImgView.setOnClickListener(mOnClickListener);
        mDefendBtnView.setOnClickListener(mOnClickListener);
        mPlusLayout.setOnClickListener(mOnClickListener);
        mDiamondIconView.setOnClickListener(mOnClickListener);
        mExperienceTimeTxt.setOnClickListener(mOnClickListener);
        // The empty view acts as a retry button that repeats the arena-info request.
        getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDefaultData(1);
            }
        });
        // Seeds the grade from the per-user stored grade name; the item listener writes the same
        // key when the user picks another grade.
        mCurrentGrade = com.example.rapid.arena.Util.Utils.gradeToNumber(AppPreferences.getString("pref_arena_grade" + Utils.getCurrentUserId()));
        // Rank UI is only wired when the rank switch is on; otherwise it is made INVISIBLE, which
        // keeps its layout space.
        if (GrayUtil.isRankEnabled()) {
            mRankInfoRlv.setVisibility(View.VISIBLE);
            mGuide1.setOnClickListener(mOnClickListener);
            mAvatarView.setOnClickListener(mOnClickListener);
        } else {
            mRankInfoRlv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the request for loadData or loadDefaultData: help info for ACTION_GET_HELP, otherwise
     * arena info for the current grade.
     */
    @Override
    public BaseObject onProcess(int actionType, int type, Object... objects) {
        if (actionType == ACTION_GET_HELP) {
            String url = OnlineServices.getHelpInfoUrl("2");
            return new DataAcquirer<GetHelpInfo>().get(url, new GetHelpInfo());
        } else {
            LogUtil.debug(TAG, "mCurrentGrade: " + mCurrentGrade);
            // A zero grade is treated as unresolved, so the preference is read again before the
            // request URL is built from it.
            if (mCurrentGrade == 0) {
                mCurrentGrade = com.example.rapid.arena.Util.Utils.gradeToNumber(AppPreferences.getString("pref_arena_grade" + Utils.getCurrentUserId()));
            }
            return new DataAcquirer<OnlinePkArenaMainInfo>().get(
                    OnlineServices.getArenaInfoUrl(mCurrentGrade),
                    new OnlinePkArenaMainInfo());
        }
    }

    /**
     * Help results open the help dialog. Arena results are cached and drawn, then one dialog path
     * is chosen; the guide's dismiss listener also leads to showNewPlayerRightDialog, so both
     * branches end there.
     */
    @Override
    public void onGet(int actionType, int type, BaseObject object, Object... objects) {
        super.onGet(actionType, type, object, objects);
        if (actionType == ACTION_GET_HELP) {
            showHelpPencilDialog((GetHelpInfo) object);
        } else {
            mOnlinePkArenaMainInfo = (OnlinePkArenaMainInfo) object;
            refreshData(mOnlinePkArenaMainInfo);

            if (AppPreferences.getBoolean(SP_FIRST_SHOW_GUIDE + Utils.getCurrentUserId(), true)) {
                showMultiGuide();
            } else {
                showNewPlayerRightDialog();
            }
            //刷新体验时间：放在展示对话框的后边
            refreshExperienceTime();
        }
    }

    /**
     * Center dialog showing the help info fetched for ACTION_GET_HELP, which is reached from the
     * pencil taps or when pencils run out.
     */
    private void showHelpPencilDialog(GetHelpInfo helpInfo) {
        HelpPencilDialog helpPencilDialog = FrameDialog.createCenterDialog(getActivity(), HelpPencilDialog.class, 33);
        helpPencilDialog.bindHelpInfo(helpInfo);
        helpPencilDialog.show(this);
    }

    /**
     * A null result leaves the screen untouched. The grade title comes from the local
     * mCurrentGrade, not from the server.
     */
    private void refreshData(OnlinePkArenaMainInfo pkPlayData) {
        if (pkPlayData != null) {
            mGradeInfo = pkPlayData.gradeList;
            mUserInfo = pkPlayData.user;

            //userInfo刷新
            if (mUserInfo != null) {
                LogUtil.debug(TAG, "mUserInfo.toString():" + mUserInfo.toString());
                mGradeTextView.setText(getGradeName(mCurrentGrade));
                mCupTextView.setText(mUserInfo.cups + "");
                mGradeNumberView.setText(getString(R.string.pk_arena_grade_number, mUserInfo.rank));
                mDiamondNumberView.setText(mUserInfo.pencil + "");
                // The crown is hidden only for isVip 0 and shown for any other value.
                mCrownView.setVisibility(mUserInfo.isVip == 0 ? View.GONE : View.VISIBLE);
                if (Utils.getCurrentUser() != null) {
                    ImageFetcher.getInstance().loadImageWithDisplayer(Utils.getCurrentUser().headPhoto, new RoundDisplayer(mAvatarView), R.drawable.default_student);
                }
                LogUtil.debug(TAG, "update mIsLevelUp: " + mIsLevelUp);
                // The flag is reset before animating, so a later refresh does not replay the
                // level-up. The animation sets the level text itself when it ends.
                if (mIsLevelUp == 1){
                    mIsLevelUp = 0;
                    oldLevelAnimation();
                }else {
                    // Level name and badge for the current grade; grade 2 reads mGradeInfo index
                    // 1.
                    mGradeText.setText(mGradeInfo.get(mCurrentGrade-1).levelName);
                    ImageFetcher.getInstance().loadImage(mGradeInfo.get(mCurrentGrade-1).photo, mGradeImgView, R.drawable.pk_arena_grade_icon);
                }
            }
            // Only marks the reward as due; the dialog itself is opened by setVisibleToUser.
            if (pkPlayData.taskStatus == 1) {
                mShouldShowTaskAwardDialog = true;
            }
        }
    }

    /**
     * First half of the level-up animation: the old card slides left, and on its end the card
     * shows the new level and hands over to newLevelAnimation.
     */
    private void oldLevelAnimation() {
        // Right edge of the card, which is the distance it must move left to leave the screen; for
        // example left 40 and width 600 give 640.
        int width = mPkArenaView.getLeft() + mPkArenaView.getWidth();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mPkArenaView, "translationX", -width);
        animator.setFloatValues(new float[0]);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mPkArenaView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The old card is updated to the new level before it is hidden, so it already
                // shows that level once newLevelAnimation restores it.
                mGradeText.setText(mGradeInfo.get(mCurrentGrade - 1).levelName);
                ImageFetcher.getInstance().loadImage(mGradeInfo.get(mCurrentGrade - 1).photo, mGradeImgView, R.drawable.pk_arena_grade_icon);
                mPkArenaView.setVisibility(View.GONE);
                mNewPkArenaView.setVisibility(View.VISIBLE);
                newLevelAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Second half: the new card starts one screen width to the right and moves to its target over
     * 500 ms. At the end the upgrade dialog opens and the old card is put back so the next
     * level-up can reuse it.
     */
    private void newLevelAnimation() {
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationX", UIUtils.getScreenWidth(getActivity()), -mNewPkArenaView.getLeft());
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mNewPkArenaView, holder1);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mNewGradeText.setText(mGradeInfo.get(mCurrentGrade - 1).levelName);
                ImageFetcher.getInstance().loadImage(mGradeInfo.get(mCurrentGrade - 1).photo, mNewGradeImgView, R.drawable.pk_arena_grade_icon);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showUpgradeFragment(mGradeInfo.get(mCurrentGrade - 1));
                mPkArenaView.setVisibility(View.VISIBLE);
                mNewPkArenaView.setVisibility(View.GONE);
                // Clears the translation left by oldLevelAnimation; without this the restored card
                // would stay off screen.
                ViewHelper.setTranslationX(mPkArenaView, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Opens the upgrade dialog with the new grade info and the level fields from the match result.
     * It returns early when detached, because it runs from an animation callback.
     */
    private void showUpgradeFragment(OnlinePkArenaMainInfo.GradeInfo gradeInfo) {
        if (getActivity() == null) {
            return;
        }
        mUpgradeDialog = (ArenaGradeUpgradeDialog) newFragment(getActivity(), ArenaGradeUpgradeDialog.class);
        mUpgradeDialog.setUpgradeInfo(gradeInfo, mLevel, mLevelDesc);
        showFragment(mUpgradeDialog);
    }

    /**
     * 开始游戏预检查
     */
    private void validatePrePlay() {
        // 时间验证
        if (!Utils.isPlayRestricted(getActivity(), 1)) {
            // Play is only allowed between 6:00 and 22:00; outside that window an info dialog is
            // shown and play does not start.
            if (!DateUtil.isInTimeRange(6, 0, 22, 0)) {
                final ArenaDialog mDialog = FrameDialog.createCenterDialog(getActivity(), ArenaDialog.class, 30);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setIcon(R.drawable.arena_dialog_icon_pk_cup);
                mDialog.setTitle(getResources().getString(R.string.pk_arena_dialog_title_toolate));
                mDialog.setContent(getResources().getString(R.string.pk_arena_dialog_desc_toolate));
                mDialog.setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                        mDialog.dismiss();
                    }
                });
                mDialog.show(this);
                return;
            } else if (mUserInfo.pencil <= 0) {
                BoxLogUtils.logEvent("sshd");
                if (mOnlinePkArenaMainInfo.canHelp == 1) {
                    loadData(ACTION_GET_HELP, 2);
                } else {
                    final ArenaDialog mDialog = FrameDialog.createCenterDialog(getActivity(), ArenaDialog.class, 30);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setIcon(R.drawable.arena_dialog_icon_pk_cup);
                    mDialog.setTitle("重来券不足");
                    mDialog.setContent("您的重来券已用完，\n明天再来吧");
                    mDialog.setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show(this);
                }

            } else if (getUIFragmentHelper().checkPowerLevel(5)) {

                // isTodayFirst stores the current time as a side effect, so this warning appears
                // once per day and play starts only from its button.
                if (isTodayFirst()) {
                    final ArenaDialog mDialog = FrameDialog.createCenterDialog(getActivity(), ArenaDialog.class, 30);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setIcon(R.drawable.arena_dialog_icon_pk_shield);
                    mDialog.setTitle("战斗失败会消耗一个重来券，没有重来券就不能继续战斗啦!");
                    mDialog.setPositiveButton("开始对战", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                            jumpMainPlayFragment();
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show(this);
                    return;
                } else if (mUserInfo!=null && mUserInfo.pkIng == 1) {
                    //有未结束的记录
                    final ArenaDialog mDialog = FrameDialog.createCenterDialog(getActivity(), ArenaDialog.class, 30);
                    mDialog.setIcon(R.drawable.arena_dialog_icon_pk_cup);
                    mDialog.setTitle("提示");
                    mDialog.setContent("还有未结束的对战记录，是否结束\n本次对战并开始新的对战");
                    mDialog.setPositiveButton("开始对战", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //开始竞技
                            getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                            jumpMainPlayFragment();
                            mDialog.dismiss();
                        }
                    });
                    mDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                            mDialog.dismiss();
                        }
                    });
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.show(this);

                } else {
                    jumpMainPlayFragment();
                }
            }
        }
    }

    /**
     * Returns true for the first call on a new day and records that time. For example, a stored
     * time of yesterday 21:00 with now at 08:00 today returns true and overwrites the stored
     * value; a second call later today returns false. An unparsable stored value is caught and
     * yields false.
     */
    private boolean isTodayFirst() {
        try {
            String lastTime = AppPreferences.getString(KEY_ARENA_TODAY_IS_FIRST_PLAY + Utils.getCurrentUserId());
            long now = System.currentTimeMillis();
            if (TextUtils.isEmpty(lastTime)) {
                AppPreferences.putString(KEY_ARENA_TODAY_IS_FIRST_PLAY + Utils.getCurrentUserId(), String.valueOf(now));
                return true;
            } else {
                long last = Long.parseLong(lastTime);
                //是否是同一天
                if (DateUtil.isSameDay(last, now)) {
                    return false;
                } else {
                    AppPreferences.putString(KEY_ARENA_TODAY_IS_FIRST_PLAY + Utils.getCurrentUserId(), String.valueOf(now));
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Match results come in with the shield-change action. A win reloads right away so a level-up
     * can be shown. A loss, or an exit with no result, only sets the deduction flag, and the
     * reload happens after that animation.
     */
    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        String action = data.getStringExtra(ActionUtils.friendAction);
        LogUtil.debug(TAG, "action: " + action);
        if (ActionUtils.friendActionShieldChange.equals(action)) {
            ArenaPkResultInfo arenaPkResultInfo = (ArenaPkResultInfo) data.getSerializableExtra("pk_arena_result_info");
            if (arenaPkResultInfo != null) {
                // The level fields are stored before any reload, so the refreshData it triggers
                // can see mIsLevelUp.
                mIsLevelUp = arenaPkResultInfo.isLevelUp;
                mLevel = arenaPkResultInfo.userLevel;
                mLevelDesc = arenaPkResultInfo.userLevelDesc;
                LogUtil.debug(TAG, "info.mPkResult: " + arenaPkResultInfo.pkResult + ",mIsLevelUp:" + mIsLevelUp);
                if (TextUtils.equals(arenaPkResultInfo.pkResult, "win")) {
                    isDoReduceDiamondAnimation = false;
                    loadDefaultData(2);
                } else {
                    isDoReduceDiamondAnimation = true;
                }
            } else {
                LogUtil.debug(TAG, "-------退出情况-----");
                isDoReduceDiamondAnimation = true;
            }
        }
        // Payment success and mission changes only reload the arena info.
        if ("com.cyvorio.rc.action_pk_vip_pay_success".equals(action) || ActionUtils.missionChange.equals(action)) {
            //支付成功的回调
            loadDefaultData(2);
        }
        if ("action_smooth_vip_pay_success".equals(action)) {
            //支付成功的回调
            loadDefaultData(2);
        }
    }

    /**
     * The deduction animation runs first and its flag is cleared, so it plays once per lost match.
     * Background music starts only after the fragment is inited.
     */
    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        if (isVisibleToUser && isDoReduceDiamondAnimation) {
            doReduceDiamondAnimation();
            isDoReduceDiamondAnimation = false;
        }

        isVisable = isVisibleToUser;
        if (isVisibleToUser) {
            if (isInited()) {
                getUIFragmentHelper().setBackgroundAudio("music/arena/bg_pkmode.mp3", true);
            }

            showTaskRewardDialog();
            // Writes the per-user smooth-VIP marker as 1 once, then clears mShowPaySuccessDialog
            // so this runs a single time.
            if (mShowPaySuccessDialog && AppPreferences.getInt(Utils.getCurrentUserId() + "show_smooth_vip_dialog", 0) == 0) {
                AppPreferences.putInt(Utils.getCurrentUserId() + "show_smooth_vip_dialog", 1);
                mShowPaySuccessDialog = false;
            }
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();

        // Restarts the background music only when the fragment was last reported visible.
        if (isVisable && isInited()) {
            getUIFragmentHelper().setBackgroundAudio("music/arena/bg_pkmode.mp3", true);
        }
    }

    //扣减重来券动画
    private void doReduceDiamondAnimation() {
        mReduceView.setVisibility(View.VISIBLE);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mReduceView, "alpha", 0, 1);
        animator1.setDuration(1000);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mReduceView, "alpha", 1, 0);
        animator2.setDuration(1500);
        final ObjectAnimator animator3 = ObjectAnimator.ofFloat(mReduceView, "translationY", -200);
        animator3.setFloatValues(new float[0]);
        animator3.setDuration(1500);

        mReduceAnimatorSet = new AnimatorSet();
        mReduceAnimatorSet.play(animator2).with(animator3).after(animator1);
        mReduceAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Shows the pencil count minus one until the reload returns, clamped at 0; for
                // example 3 shows 2 and 0 stays 0. With no user info it shows 0.
                int pencilNum = 0;
                if (mUserInfo != null) {
                    pencilNum = mUserInfo.pencil - 1;
                }
                mDiamondNumberView.setText((pencilNum < 0 ? 0 : pencilNum) + "");
                mReduceView.setVisibility(View.INVISIBLE);
                // Reversing the translation returns the badge to its start so the next deduction
                // starts from the same place.
                animator3.reverse();
                // Reloads only if the fragment is still inited, because the animation may end
                // after the screen has gone.
                if (isInited()) {
                    loadDefaultData(2);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mReduceAnimatorSet.start();
    }

    /**
     * Opens the play screen with no transition. It passes scene 11, the grade, the cup count, the
     * VIP state and the level name, and reads mUserInfo and mGradeInfo for the current grade.
     */
    private void jumpMainPlayFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_args_scene", 11);
        bundle.putInt("grade", mCurrentGrade);
        bundle.putInt("cup_count", Integer.valueOf(mUserInfo.cups));
        bundle.putBoolean("is_vip", mUserInfo.isVip == 1);
        bundle.putString("level_name", mGradeInfo.get(mCurrentGrade - 1).levelName);

        MainPlayFragment mainPlayFragment = (MainPlayFragment) (newFragment(getActivity(), MainPlayFragment.class));
        mainPlayFragment.setArguments(bundle);
        mainPlayFragment.setAnimationType(AnimType.ANIM_NONE);
        showFragment(mainPlayFragment);
    }

    /**
     * Does nothing when the task-reward switch is off. The flag is cleared before the scene is
     * opened, so a missing scene only prints its error and is not retried.
     */
    private void showTaskRewardDialog() {
        if (!GrayUtil.isTaskRewardEnabled()) {
            return;
        }
        if (mShouldShowTaskAwardDialog) {
            mShouldShowTaskAwardDialog = false;
            try {
                Bundle args = new Bundle();
                args.putString("from", "5");
                args.putInt("bundle_args_task_reward", 2);
                getUIFragmentHelper().openScene("TaskRewardDialog", args);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps grades 1 to 6 to their names; any other value, 0 included, falls back to the grade-1
     * name.
     */
    private String getGradeName(int grade) {
        String name = "一年级";
        switch (grade) {
            case 1:
                name = "一年级";
                break;

            case 2:
                name = "二年级";
                break;

            case 3:
                name = "三年级";
                break;

            case 4:
                name = "四年级";
                break;

            case 5:
                name = "五年级";
                break;

            case 6:
                name = "六年级";
                break;

            default:
                break;
        }
        return name;
    }

    /**
     * List positions are 0-based, so position 2 selects grade 3. The event logs the raw position.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.debug(TAG, "position: " + position);
            HashMap<String, String> map = new HashMap<>();
            map.put("grade", "" + position);
            BoxLogUtils.logEvent("ssnj02", map, false);
            getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
            mGradeTextView.setText(getGradeName(position + 1));
            mGradeDialog.finish();
            // Reloads and saves the grade name only when the choice differs from the current
            // grade, so picking the same grade just closes the dialog.
            if (mCurrentGrade != position + 1) {
                mCurrentGrade = position + 1;
                loadDefaultData(2);
                AppPreferences.putString("pref_arena_grade" + Utils.getCurrentUserId(), com.example.rapid.arena.Util.Utils.gradeToName(mCurrentGrade));
            }
        }
    };

    /**
     * Taps are ignored until the grade list has loaded. The current grade's info is looked up
     * before branching, so mCurrentGrade must lie between 1 and the list size.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mGradeInfo == null || mGradeInfo.isEmpty()) {
                return;
            }
            int id = v.getId();
            OnlinePkArenaMainInfo.GradeInfo gradeInfo = mGradeInfo.get(mCurrentGrade - 1);
            LogUtil.debug(TAG, "info.gradeName: " + gradeInfo.gradeName);
            if (id == R.id.pk_arena_back) {
                getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                finish();
            } else if (id == R.id.pk_arena_grade_rl) {
                if (mGradeInfo == null) {
                    return;
                }
                BoxLogUtils.logEvent("sstz02");
                getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                LogUtil.debug(TAG, "--------onclick--------");
                mGradeDialog = (ArenaGradeSelectDialog) newFragment(getActivity(), ArenaGradeSelectDialog.class);
                mGradeDialog.setGrades(mGradeInfo);
                mGradeDialog.setSelectedGrade(mCurrentGrade);
                mGradeDialog.setItemClickListener(mOnItemClickListener);
                showFragment(mGradeDialog);

            } else if (id == R.id.pk_arena_diamond
                    || id == R.id.pk_arena_diamond_plus_layout
                    || id == R.id.pk_arena_diamond_plus) {
                // Any of the three pencil views requests help info, and onGet then shows the help
                // dialog.
                loadData(ACTION_GET_HELP, 2);

            } else if (id == R.id.pk_arena_grade_img) {
                BoxLogUtils.logEvent("sstz04");
                getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                Bundle bundle = new Bundle();
                bundle.putString("key_level_name", gradeInfo.levelName);
                bundle.putInt("key_grade_num", mCurrentGrade);
                ArenaIntroFragment introFragment = (ArenaIntroFragment) newFragment(getActivity(), ArenaIntroFragment.class);
                introFragment.setArguments(bundle);
                showFragment(introFragment);

            } else if (id == R.id.pk_arena_defend_btn) {
                getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                UMengUtils.onEvent("b_arena_level_start");
                BoxLogUtils.logEvent("sstz05");
                validatePrePlay();
            } else if (id == R.id.pk_arena_avatar || id == R.id.guide_1) {
                getUIFragmentHelper().setBackgroundAudio("music/arena/sound_pk_click.wav", false);
                BoxLogUtils.logEvent("sstz01");
                UMengUtils.onEvent("b_arena_rank");
                Bundle bundle = new Bundle();
                bundle.putInt("key_grade_num", mCurrentGrade);
                bundle.putString("KEY_GRADE_NAME", getGradeName(mCurrentGrade));
                ArenaRankItemFragment rankItemDialogFragment = (ArenaRankItemFragment) newFragment(getActivity(), ArenaRankItemFragment.class);
                rankItemDialogFragment.setArguments(bundle);
                showPushFragment(rankItemDialogFragment);
            } else if (id == R.id.experience_time_tip) {
                showNewPlayerTimeDialog();
            }
        }
    };

    /**
     * Only the GUIDE_DISMISS tag is handled. It resumes the music, marks the guide as seen for
     * this user and continues to the privilege dialog.
     */
    private GuideBuilder.OnVisibleChangeListener mGuideListener = new GuideBuilder.OnVisibleChangeListener() {
        @Override
        public void onShow(String Tag) {

        }

        @Override
        public void onDismiss(String Tag) {
            switch (Tag) {
                case GUIDE_DISMISS:
                    getUIFragmentHelper().setBackgroundAudio("music/arena/bg_pkmode.mp3", true);//恢复背景音乐
                    AppPreferences.putBoolean(SP_FIRST_SHOW_GUIDE + Utils.getCurrentUserId(), false);
                    //展示新手特权对话框
                    showNewPlayerRightDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With rank off, the guide is skipped and its seen flag is not cleared, so onGet comes back
     * here on every load. Otherwise the guide is built 500 ms later and highlights the two guide
     * views and then the play button.
     */
    private void showMultiGuide() {
        if (!GrayUtil.isRankEnabled()) {
            showNewPlayerRightDialog();
            return;
        }
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideBuilder guideBuilder = new GuideBuilder(getActivity())
                        .setTargetView(mGuide1)
                        .setTargetView(mGuide2)
                        .setTargetView(mDefendBtnView)
                        .setAlpha(204)
                        .setGravity(Gravity.CENTER);
                guideBuilder.addComponent(new ArenaPkGuide1().bindView(mGuide1));
                guideBuilder.addComponent(new ArenaPkGuide2().bindView(mGuide2));
                guideBuilder.addComponent(new ArenaPkGuide3().bindView(mDefendBtnView));
                guideBuilder.setOnVisibleChangeListener(mGuideListener, GUIDE_DISMISS);
                guideBuilder.show(PkModeFragment.this);
            }
        }, 500);
    }

    /**
     * @desc 显示新手特权对话框
     */
    private void showNewPlayerRightDialog() {
        if (mOnlinePkArenaMainInfo.user.isVip == 1) {// 付费用户不显示新手特权对话框
            AppPreferences.putBoolean(PkModeFragment.ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG + Utils.getCurrentUserId(), false);
            return;
        }
        ArenaNewPlayerRightDialog newPlayerRightDialog = FrameDialog.createCenterDialog(
                getActivity(), ArenaNewPlayerRightDialog.class, 25);
        newPlayerRightDialog.setUserInfo(mOnlinePkArenaMainInfo.user);
        if (mOnlinePkArenaMainInfo.user.isExperience == true && !AppPreferences.getBoolean(PkModeFragment.ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG + Utils.getCurrentUserId(), false)) {
            AppPreferences.putBoolean(PkModeFragment.ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG + Utils.getCurrentUserId(), true);
            newPlayerRightDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                @Override
                public void onCancel(DialogFragment<?> dialog) {
                    showNewPlayerTimeDialog();
                }
            });
            newPlayerRightDialog.show(this);
        }
        if (mOnlinePkArenaMainInfo.user.isExperience == false && AppPreferences.getBoolean(PkModeFragment.ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG + Utils.getCurrentUserId(), false) && !AppPreferences.getBoolean(PkModeFragment.ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG_OVERDUE + Utils.getCurrentUserId(), false)) {
            AppPreferences.putBoolean(ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG_OVERDUE + Utils.getCurrentUserId(), true);
            newPlayerRightDialog.show(this);
        }
    }

    /**
     * Seeds the dialog with mCurrentSeconds, which stays 0 until the countdown reports its first
     * non-zero tick. Later ticks keep the dialog updated through mNewPlayerTimeDialog.
     */
    private void showNewPlayerTimeDialog() {
        mNewPlayerTimeDialog = FrameDialog.createCenterDialog(getActivity(),
                NewPlayerTimeDialog.class, 25);
        mNewPlayerTimeDialog.applyTheme(
                R.drawable.bg_arena_new_player_dialog,
                R.drawable.arena_new_player_time_icon,
                R.drawable.bg_corner_15_2271cc,
                R.drawable.ability_new_player_time_bg,
                R.drawable.arena_dialog_confirm_btn_selector);
        mNewPlayerTimeDialog.showTime(mCurrentSeconds);
        mNewPlayerTimeDialog.show(this);
    }

    /**
     * With no info or no remaining time, the label is hidden. Otherwise any running timer is
     * stopped first so only one counts, a new one starts from the server seconds, and the label
     * slides in.
     */
    private void refreshExperienceTime() {
        if (mOnlinePkArenaMainInfo == null || mOnlinePkArenaMainInfo.user.experienceTime <= 0) {
            mExperienceTimeTxt.setVisibility(View.INVISIBLE);
        } else {
            long seconds = mOnlinePkArenaMainInfo.user.experienceTime;
            if (mAdvanceTimer != null) {
                mAdvanceTimer.stop();
            }
            mAdvanceTimer = new AdvanceTimer();
            mAdvanceTimer.setTimeChangeListener(mTimeChangeListener);
            mAdvanceTimer.setDuration((int) seconds);
            mAdvanceTimer.start();

            playSlideTimerAnimation();
        }
    }

    /**
     * Formats the remaining seconds into the label and sets the text only when it changed. onTick
     * skips 0, leaving the finish to onFinish, which hides the label, dismisses a visible time
     * dialog and releases the timer.
     */
    AdvanceTimer.TimeChangeListener mTimeChangeListener = new AdvanceTimer.TimeChangeListener() {
        @Override
        public void onStart(int timer) {
            String text = "限时畅玩：" + DateUtil.formatSeconds(timer);
            if (!TextUtils.equals(text, mExperienceTimeTxt.getText())) {
                mExperienceTimeTxt.setText(text);
            }
        }

        @Override
        public void onTick(int timer) {
            if (timer != 0) {
                mCurrentSeconds = timer;
                String text = "限时畅玩：" + DateUtil.formatSeconds(timer);
                if (!TextUtils.equals(text, mExperienceTimeTxt.getText())) {
                    mExperienceTimeTxt.setText(text);
                }

                if (mNewPlayerTimeDialog != null) {
                    mNewPlayerTimeDialog.showTime(timer);
                }
            }
        }

        @Override
        public void onFinish(int timer) {
            mExperienceTimeTxt.setVisibility(View.INVISIBLE);
            if (mNewPlayerTimeDialog != null && mNewPlayerTimeDialog.isVisible()) {
                mNewPlayerTimeDialog.dismiss();
            }
            destroyTimer();
        }
    };

    /**
     * Stops and drops the timer; safe to call again when none is set.
     */
    private void destroyTimer() {
        if (mAdvanceTimer != null) {
            mAdvanceTimer.stop();
            mAdvanceTimer = null;
        }
    }

    /**
     * Releases the countdown and, if the deduction set is still running, cancels it, drops its
     * listeners and clears the reference. A set that has already finished is left alone.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();

        destroyTimer();

        if (mReduceAnimatorSet != null && mReduceAnimatorSet.isRunning()) {
            LogUtil.debug(TAG, "------------动画取消--------------");
            mReduceAnimatorSet.cancel();
            mReduceAnimatorSet.removeAllListeners();
            mReduceAnimatorSet = null;
        }
    }

    /**
     * Slides the countdown label in from one label width to the right over 500 ms and makes it
     * visible as the slide begins.
     */
    public void playSlideTimerAnimation() {
        ObjectAnimator slide = ObjectAnimator.ofFloat(mExperienceTimeTxt, "translationX",
                mExperienceTimeTxt.getWidth(), 0);
        slide.setDuration(500);
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mExperienceTimeTxt.setVisibility(View.VISIBLE);
            }
        });
        slide.start();
    }
}
