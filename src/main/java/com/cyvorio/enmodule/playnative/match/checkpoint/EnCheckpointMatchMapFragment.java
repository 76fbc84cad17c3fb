/*
 * Shows the checkpoint match map. It reads the match id, class id, student name and grade list
 * from its arguments, then loads the level list. onProcess picks the request URL by action: the
 * level list, creating the level's homework, or reporting that the parent-help popup was shown.
 * onGet applies the result. For the level list, it reverses the levels, builds a new adapter, and
 * may ask for a grade or show the parent-help dialog. Taps on a level go through onMatchLevelClick
 * to a result screen, a confirm dialog, or a homework that is created and then opened. mLevelId
 * must be set before ACTION_CREATE_HOMEWORK_MATCH is loaded, because onProcess and onGet read it
 * then. Preview mode swaps the level URL, hides the rules and rank entries, and opens level
 * previews instead of homework.
 */
package com.cyvorio.enmodule.playnative.match.checkpoint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.enmodule.EnBaseUIFragment;
import com.cyvorio.enmodule.R;
import com.cyvorio.enmodule.base.bean.EnMatchHomeworkId;
import com.cyvorio.enmodule.base.bean.EnMatchLevelInfo;
import com.cyvorio.enmodule.playnative.dialog.ChooseGradeDialog;
import com.cyvorio.enmodule.utils.EnActionUtils;
import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.enmodule.utils.EnUtils;
import com.cyvorio.enmodule.widgets.dialog.GoToEnParentHelpDialog;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 闯关大赛 关卡地图Fragment
 */
@Scene("EnCheckpointMatchMapFragment")
public class EnCheckpointMatchMapFragment extends EnBaseUIFragment implements View.OnClickListener, EnCheckpointMatchMapAdapter.OnMatchLevelClickListener {

    private final static String KEY_HELPER_TIME = "key_helper_time";

    /**
     * Every action other than these two falls to the level-list branch in both onProcess and
     * onGet.
     */
    private static final int ACTION_CREATE_HOMEWORK_MATCH = 1;
    private static final int ACTION_HAS_POP = 2;
    //是否弹出家长助力成功弹框的开关
    public static boolean SWITCH_GRAY_STUDENT_MATCH_DIVERSION = true;
    @AttachViewStrId("tv_en_match_checkpoint_back")
    private ImageView mIvBack;
    @AttachViewStrId("tv_en_match_checkpoint_rules")
    private TextView mTvRules;
    @AttachViewStrId("en_match_checkpoint_rank_container")
    private LinearLayout mRankContainer;
    @AttachViewStrId("tv_en_match_checkpoint_rank")
    private TextView mTvRank;

    @AttachViewStrId("tv_en_match_checkpoint_star")
    private TextView mTvStar;
    @AttachViewStrId("rv_en_match_checkpoint_map")
    private RecyclerView mRvMapLevel;

    /**
     * Null until the first level load returns. Its levels list is reversed in place and is the
     * same list the adapter shows.
     */
    private EnMatchLevelInfo mEnMatchLevelInfo;
    private String mMatchId;
    /**
     * The level id as a string, set just before a homework is created.
     */
    private String mLevelId;
    private String mClassId;
    private String mStudentName;
    private ArrayList<Integer> mGrades;
    /**
     * Stays 0 until a grade is chosen or only one grade was passed in. It is sent with level
     * previews.
     */
    private int mSelectGrade;

    private EnCheckpointMatchConfirmDialog mConfirmDialog;
    private static final String KEY_MATCH_ID = "key_match_id";

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_english_match_checkpoint_map, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Without arguments, the match, class, student and grade fields stay null.
        if (getArguments() != null) {
            mMatchId = getArguments().getString("bundle_args_match_id");
            mClassId = getArguments().getString("english_match_classid");
            mStudentName = getArguments().getString("english_match_student_name");
            mGrades = getArguments().getIntegerArrayList("bundle_args_match_grades");
        }
        if (EnUtils.isPreviewMode()) {
            mTvRules.setVisibility(View.GONE);
        } else {
            mTvRules.setVisibility(View.VISIBLE);
        }
        mRvMapLevel.setLayoutManager(new LinearLayoutManager(getContext()));
        mIvBack.setOnClickListener(this);
        mTvRules.setOnClickListener(this);
        mTvRank.setOnClickListener(this);
        this.loadDefaultData(1);
    }

    @Override
    public void onClick(View v) {
        if (R.id.tv_en_match_checkpoint_back == v.getId()) {
            finish();
        } else if (R.id.tv_en_match_checkpoint_rules == v.getId()) {
            if (mEnMatchLevelInfo != null && !TextUtils.isEmpty(mEnMatchLevelInfo.rulesUrl)) {
                getUIFragmentHelper().openWebUrl(mEnMatchLevelInfo.rulesUrl);
            }
        } else if (R.id.tv_en_match_checkpoint_rank == v.getId()) {
            // The rank page opens only after the student has answered and a URL exists. Otherwise
            // a toast says the ranking can be seen after answering.
            if (mEnMatchLevelInfo != null && mEnMatchLevelInfo.hasAnswered && !TextUtils.isEmpty(mEnMatchLevelInfo.rankUrl)) {
                getUIFragmentHelper().openWebUrl(mEnMatchLevelInfo.rankUrl);
            } else {
                ToastUtils.showToast(getContext(), "作答后，才能查看排行榜哦～");
            }
        }
    }

    @Override
    public void onPreAction(int action, int fromType) {
        // The popup-shown report skips the base class's pre-action step, which every other action
        // still gets.
        if (action != ACTION_HAS_POP) {
            super.onPreAction(action, fromType);
        }
    }

    @Override
    public BaseObject onProcess(int action, int fromType, Object... objects) {
        if (action == ACTION_CREATE_HOMEWORK_MATCH) {
            // Uses mLevelId, so every caller sets it before loading this action.
            String url = EnOnlineServices.buildCreateMatchUrl(mMatchId, mClassId, mLevelId, mStudentName);
            DataAcquirer<EnMatchHomeworkId> acquirer = new DataAcquirer<>();
            return acquirer.get(url, new EnMatchHomeworkId());
        } else if (action == ACTION_HAS_POP) {
            String url = EnOnlineServices.getHasPopUrl(mMatchId);
            DataAcquirer<BaseObject> acquirer = new DataAcquirer<>();
            return acquirer.get(url, new BaseObject());
        } else {
            String url;
            if (EnUtils.isPreviewMode()) {
                url = EnOnlineServices.getMockLevelsUrl(mMatchId);
            } else {
                url = EnOnlineServices.getMatchLevelsUrl(mMatchId);
            }
            DataAcquirer<EnMatchLevelInfo> acquirer = new DataAcquirer<>();
            return acquirer.get(url, new EnMatchLevelInfo());
        }
    }

    @Override
    public void onGet(int action, int fromType, BaseObject result, Object... objects) {
        super.onGet(action, fromType, result, objects);
        // A created homework first notifies friend screens with the match id and the signed
        // action, then opens the homework with the returned id and extra parameter.
        if (action == ACTION_CREATE_HOMEWORK_MATCH) {
            Bundle bundle = new Bundle();
            bundle.putString("match_id", mMatchId);
            bundle.putString(EnActionUtils.friendActionKey, EnActionUtils.matchSignedAction);
            notifyFriendsDataChange(bundle);
            EnMatchHomeworkId homeworkId = (EnMatchHomeworkId) result;
            getUIFragmentHelper().openHomeworkFragment(String.valueOf(homeworkId.homeworkId), mMatchId, mClassId, mLevelId, 2, "params_from_match", "41", homeworkId.extraParam, null);
        } else if (action != ACTION_HAS_POP) {
            mEnMatchLevelInfo = (EnMatchLevelInfo) result;
            mTvStar.setText(String.valueOf(mEnMatchLevelInfo.starCount));
            // The list is reversed in place before the adapter gets it, so the first row shows the
            // level the server sent last. onMatchLevelClick indexes this same reversed order.
            Collections.reverse(mEnMatchLevelInfo.levels);
            // A new adapter is built on each load, so a refresh replaces every row.
            EnCheckpointMatchMapAdapter mapAdapter = new EnCheckpointMatchMapAdapter(getContext(), mEnMatchLevelInfo.levels, measureLevelItemHeight());
            mapAdapter.setClickListener(this);
            mRvMapLevel.setAdapter(mapAdapter);
            if (EnUtils.isPreviewMode()) {
                mRankContainer.setVisibility(View.GONE);
                // More than one grade asks the user to choose. Exactly one is taken directly. Null
                // or an empty list leaves mSelectGrade unchanged.
                if (mGrades != null) {
                    if (mGrades.size() > 1) {
                        showChooseGradeDialog();
                    } else if (mGrades.size() == 1) {
                        mSelectGrade = mGrades.get(0);
                    }
                }
            } else {
                mRankContainer.setVisibility(View.VISIBLE);
            }
            // After the parent-help dialog is shown, ACTION_HAS_POP reports it.
            if (mEnMatchLevelInfo.helpStatus == 1 && !mEnMatchLevelInfo.hasPopped && SWITCH_GRAY_STUDENT_MATCH_DIVERSION) {
                showGotoParentHelpDialog(mEnMatchLevelInfo.helpLevel, mEnMatchLevelInfo.extraChanceCount);
                loadData(ACTION_HAS_POP, 2);
            }
        }
    }

    @Override
    public void onMatchLevelClick(int position) {
        // Taps on locked rows never arrive here, since the adapter clears their click handler. The
        // parent-help dialog calls this method directly.
        if (null == mEnMatchLevelInfo || mEnMatchLevelInfo.levels.size() <= 0) {
            return;
        }
        EnMatchLevelInfo.MatchLevelInfo levelInfo = mEnMatchLevelInfo.levels.get(position);
        // Preview opens the level with mSelectGrade, which is 0 if no grade was chosen yet.
        if (EnUtils.isPreviewMode()) {
            getUIFragmentHelper().openLevelPreview(mMatchId, mSelectGrade, levelInfo.levelId);
        } else {
            // The branches are checked in order: a level with no chances left opens its result
            // screen, then a level needing confirmation shows the dialog, and any other level
            // creates its homework at once.
            if (levelInfo.noChanceLeft) {
                mLevelId = String.valueOf(levelInfo.levelId);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_args_match_id", mMatchId);
                bundle.putString("source_from", "level_detail");
                bundle.putString("levelId", mLevelId);
                EnCheckpointMatchResultFragment fragment = (EnCheckpointMatchResultFragment) BaseUIFragment.newFragment(getActivity(), EnCheckpointMatchResultFragment.class);
                fragment.setArguments(bundle);
                showFragment(fragment);

            } else if (levelInfo.needConfirm) {
                //先弹出确认弹框，确认后再进入关卡
                showConfirmDialog(levelInfo);
            } else {
                mLevelId = String.valueOf(levelInfo.levelId);
                loadData(ACTION_CREATE_HOMEWORK_MATCH, 2);
            }
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        // Reloads the map only when the friend broadcast carries the map-refresh action.
        if ("com.cyvorio.rc.action_en_match_checkpoint_map_refresh".equals(intent.getStringExtra(EnActionUtils.friendActionKey))) {
            loadDefaultData(2);
        }
    }

    @Override
    public String[] getFriendIds(Bundle data) {
        return new String[]{"com.cyvorio.rc.modules.main.MainHomeworkFragment"};
    }

    private void showConfirmDialog(EnMatchLevelInfo.MatchLevelInfo levelInfo) {
        // Without an activity no dialog is built, so the tap is dropped.
        if (levelInfo == null || getActivity() == null) {
            return;
        }
        // A new dialog is created on each tap. The back key closes it, but a touch outside does
        // not.
        mConfirmDialog = FrameDialog.createCenterDialog(getActivity(), EnCheckpointMatchConfirmDialog.class, 0);
        mConfirmDialog.setCanceledOnTouchOutside(false);
        mConfirmDialog.setEnableCancelOnBackPressed(true);
        mConfirmDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        mConfirmDialog.setLevelInfo(levelInfo);
        mConfirmDialog.setConfirmListener(new EnCheckpointMatchConfirmDialog.OnCheckPointConfirmListener() {
            @Override
            public void onConfirm(int level) {
                // The dialog leaves dismissal to its listener, so it is closed here before the
                // homework request starts.
                mConfirmDialog.dismiss();
                mLevelId = String.valueOf(level);
                loadData(ACTION_CREATE_HOMEWORK_MATCH, 2);
            }
        });
        mConfirmDialog.show(this);
    }

    /**
     * Fits five rows in the screen height left after the status bar and 82dp. For example, on a
     * 1920px screen with a 72px status bar and 82dp at density 3 (246px), the height is (1920 - 72
     * - 246) / 5 = 320, with integer division dropping the 0.4. Returning 0 makes the adapter keep
     * the layout's own row height.
     */
    private int measureLevelItemHeight() {
        if (getActivity() == null) {
            return 0;
        }
        int height = UIUtils.getScreenHeight(getActivity()) - Utils.getStatusBarHeight() - UIUtils.dip2px(getActivity(), 82.0F);
        height = height / 5;
        return height;
    }

    private void showChooseGradeDialog() {
        // Neither a touch outside nor the back key closes this dialog, so it stays open until
        // onFinish stores a grade.
        ChooseGradeDialog chooseGradeDialog = FrameDialog.create(getActivity(), ChooseGradeDialog.class, 0);
        chooseGradeDialog.setGrades(mGrades);
        chooseGradeDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
        chooseGradeDialog.setCanceledOnTouchOutside(false);
        chooseGradeDialog.setEnableCancelOnBackPressed(false);
        chooseGradeDialog.setOnFinishListener(new ChooseGradeDialog.OnFinishListener() {
            @Override
            public void onFinish(int grade) {
                mSelectGrade = grade;
            }
        });
        chooseGradeDialog.show(this);
    }

    private GoToEnParentHelpDialog.GotoParentHelpListener mGotoParentHelpListener = new GoToEnParentHelpDialog.GotoParentHelpListener() {
        @Override
        public void onConfirmClick() {
            if (mEnMatchLevelInfo == null || mEnMatchLevelInfo.levels == null || mEnMatchLevelInfo.levels.size() <= 0) {
                return;
            }
            // Turns the help level into a position in the reversed list. For example, if the
            // server sent levels 1 to 10 in ascending order, helpLevel 3 gives 10 - 3 = 7, which
            // is the row of level 3.
            int num = mEnMatchLevelInfo.levels.size() - mEnMatchLevelInfo.helpLevel;
            onMatchLevelClick(num);
            BoxLogUtils.logEvent("hzxx432", null, false);
        }
    };

    private void showGotoParentHelpDialog(int helpLevel, int freeGamesCount) {
        GoToEnParentHelpDialog goToParentHelpDialog = FrameDialog.createCenterDialog(getActivity(), GoToEnParentHelpDialog.class, 40);
        goToParentHelpDialog.setTitle("家长助力成功");
        // The title reads "parent help succeeded", the content says the given level gained that
        // many extra attempts, and the button reads "answer now". A touch outside closes the
        // dialog.
        goToParentHelpDialog.setContent("第" + helpLevel + "关已获得" + freeGamesCount + "次额外闯关机会");
        goToParentHelpDialog.setButtonText("立即答题");
        goToParentHelpDialog.setGotoParentHelpListener(mGotoParentHelpListener);
        goToParentHelpDialog.setCanceledOnTouchOutside(true);
        goToParentHelpDialog.show(this);
    }

    public boolean isSameDay(long day1, long day2) {
        // Both times are formatted as calendar dates in the default time zone and the strings are
        // compared. So 23:59 and 00:01 on the next day count as different days.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        String ds1 = ft.format(new Date(day1));
        String ds2 = ft.format(new Date(day2));
        if (ds1.equals(ds2)) {
            return true;
        } else {
            return false;
        }
    }
}
