/*
 * Shows the results of one holiday homework: a header with a type label, times, question count,
 * time spent, an animated right-rate ring, rank, a teacher comment (voice or a tip picked from the
 * right rate), and a list of questions grouped for the adapter. The arguments supply the
 * HomeworkInfo and an origin code. onViewCreatedImpl builds the adapter and header, then calls
 * loadData(2, ...); action 2 is the only action that onProcess (fetch) and onGet (receive) handle,
 * and onGet passes the result to showResult and notifies the main entry fragment. Voice comments
 * play through the player bus, whose status callbacks reach playHandler, which swaps the comment
 * icon and pauses or resumes background music.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineEnHomeworkResultInfo;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo.HomeworkInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.ConstUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.HWRankFragment;
import com.cyvorio.rc.modules.homework.adapter.HomeworkListAdapter;
import com.cyvorio.rc.modules.homework.dialog.HWIntegralDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homework.overview.HomeworkDetailFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkEnOverviewAdapter;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.parentreward.RewardFragment;
import com.cyvorio.rc.modules.parentreward.beans.OnlineParentPrizeInfo;
import com.cyvorio.rc.modules.parentreward.beans.RewardCardModel;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.PureUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.ProgressCircleView;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * onClick handles only R.id.rl_guide_layout; the header and bottom-bar buttons are wired to the
 * separate clickListener field instead.
 */
public class SummerHolidayHomeworkOverviewFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    /**
     * Background music service, paused while the teacher's voice comment plays and resumed when it
     * stops.
     */
    private AudioServiceGraded audioService;//后台播放服务
    private PlayerBusService playerBus;
    /**
     * Set true only when playHandler receives state 4 and set back to false on states 5, 6, 7 and
     * -1; playRecord, onStopImpl and setVisibleToUser use it to decide whether to pause.
     */
    private boolean isPlaying = false;
    /**
     * bindHeaderViews reassigns several of these attached fields (rank, answer root, comment
     * views, rank title) to the copies inside the inflated list header, so after binding those
     * fields point at header views; bottomView, redoView, ignoreView, wrongQuestionsView, listView
     * and goldTipView keep their attached values.
     */
    @AttachViewId(R.id.tv_hw_detail_rank) public TextView rankView; // 班级排名
    @AttachViewId(R.id.ll_my_answer_root) public LinearLayout answerRoot; // 我的答案
    @AttachViewId(R.id.homework_detail_rank) public RelativeLayout rankLayout; // 排名
    @AttachViewId(R.id.tv_hw_comment_teacher_name) public TextView teacherNameView; // 老师名字
    @AttachViewId(R.id.iv_hw_comment_icon) public ImageView commentIcon; // 语音图标
    @AttachViewId(R.id.rl_bottom_view) public RelativeLayout bottomView;
    @AttachViewId(R.id.tv_hw_detail_redo) public TextView redoView; // 根据错题订正
    @AttachViewId(R.id.tv_hw_detail_ignore) public TextView ignoreView; // 查看答案
    @AttachViewId(R.id.rl_hw_comment_pannel) public RelativeLayout commentPanel; // 评语面板
    @AttachViewId(R.id.tv_hw_comment) public TextView commentView; // 语音时长、评语
    @AttachViewId(R.id.tv_rank_title) public TextView rankTitleView;
    @AttachViewId(R.id.tv_hw_details_wrong_questions) public TextView wrongQuestionsView;
    // 题目列表
    @AttachViewId(R.id.lv_homework) public ListView listView;
    @AttachViewId(R.id.id_gold_tip) public TextView goldTipView;

    /**
     * Null until onGet runs. onGet then stores the fetched object even when it is null, which is
     * why the click handlers check for null before using it.
     */
    private OnlineHomeworkResultInfo resultInfo;

    /**
     * Either the English adapter or the base one, chosen in setupAdapter by the same subject and
     * type test that onProcess and setAdapterData use.
     */
    private HomeworkNewOverviewAdapter adapter;
    private ModuleManager moduleManager;

    /**
     * 评语语音地址
     */
    private String voiceUrl;

    /**
     * These are looked up in bindHeaderViews; the fields in this block are found in the fragment
     * root, while integral, overtime tag and parent reward entry come from the list header.
     */
    private TextView timeView;
    private TextView descView;
    private TextView knowledgeTitleView;
    protected TextView sumView;
    private TextView endTimeView;
    private TextView startTimeView;
    private TextView integralView;
    private ProgressCircleView rightRateView;
    private TextView typeView;
    private TextView undoView;
    private ImageView teacherHeaderView;

    private RelativeLayout knowledgeLayout;

    private View overtimeTag;
    private View parentRewardEnter;

    private View blankView;
    private View rjEntrance;
    private View rjClose;
    private LinearLayout ocrContentLayout;
    private TextView rjDotreadText;

    /**
     * Read from the "fragment_come_from" argument with a default of 1; together with questionType
     * "40" it turns on paper choice mode (see isPaperChoiceMode).
     */
    private int comeFrom;
    /**
     * Kept so showAnswerConfirmDialog can dismiss a dialog that is still showing before it builds
     * a new one.
     */
    private NewCommonDialog confirmDialog;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // onViewCreatedImpl sets the same track again, and onDestroyImpl switches to a different
        // one when the page goes away.
        getUIFragmentHelper().setBackgroundAudio("music/home_music_part_3.mp3", true);

        getUIFragmentHelper().getBoxTitleBar().getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        // These services are looked up by name. The play status listener registered here must be
        // removed in onDestroyImpl, or the player bus keeps calling back into a destroyed
        // fragment.
        moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        // Every later method dereferences homeworkInfo without a null check (the debug log below
        // already calls toString), so callers must always pass "homeworkInfo".
        homeworkInfo = (HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        audioService = (AudioServiceGraded) getActivity().getSystemService("srv_bg_audio_graded");
        playerBus = (PlayerBusService) getActivity().getSystemService("player_bus");
        playerBus.getPlayStatusObserver().addPlayStatusChangeListener(playStatusListener);
        LogUtil.debug(
                "TAG",
                "HomeworkNewOverviewFragment doGetHomeworkResult() : ..  "
                        + homeworkInfo.toString());
        // With the default of 1, a missing argument still allows paper choice mode whenever
        // questionType is "40".
        comeFrom = getArguments().getInt("fragment_come_from", 1);
        return View.inflate(getContext(), R.layout.layout_summer_holiday_homework_overview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Title rule: speed-calculation matches show matchName, category 7 shows the homework
        // description, and everything else gets the fixed overview title.
        if (homeworkInfo.isSpecialType()) { // 速算比赛
            getUIFragmentHelper().getBoxTitleBar().setTitle("" + homeworkInfo.matchName);
        } else if (homeworkInfo.homeworkCategory == 7) {
            getUIFragmentHelper().getBoxTitleBar().setTitle(homeworkInfo.description);
        } else {
            getUIFragmentHelper().getBoxTitleBar().setTitle("练习概览");
        }
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.title_bar_back_blue);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
        getUIFragmentHelper().getBoxTitleBar().setSubTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_c4cfd9));
        getUIFragmentHelper().getBoxTitleBar().setSubTitle(homeworkInfo.subTitle);
        getUIFragmentHelper().setBackgroundAudio("music/home_music_part_3.mp3", true);
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        // The order matters: setupAdapter must create the adapter before addHeaderView passes it
        // to the list, and the header views must be bound before loadData, because onGet calls
        // showResult, which writes to them.
        setupAdapter();
        bindHeaderViews(view, addHeaderView(view));
        loadData(2, 1);

        // Analytics event tagged with the subject code; the same map goes to both loggers.
        HashMap<String, String> umLogMap = new HashMap<>();
        umLogMap.put("subjectType", "" + homeworkInfo.subject);
        UMengUtils.onEvent("homework_overview_active", umLogMap);
        BoxLogUtils.logEvent("1279", umLogMap, false);
    }

    /**
     * English homework (subject 2) that is not type "35" gets the English adapter. The same test
     * picks the English URL in onProcess and the grouping in setAdapterData, so all three must
     * change together.
     */
    protected void setupAdapter() {
        if (!"35".equals(homeworkInfo.homeworkType)
                && homeworkInfo.subject == 2) {
            adapter = new HomeworkEnOverviewAdapter(getActivity(), homeworkInfo.questionType);
        } else {
            adapter = new HomeworkNewOverviewAdapter(getActivity());
        }
        // Runs when a question number in the list is tapped. It opens HomeworkDetailFragment at
        // that question with the full question list, and does nothing before a result has loaded.
        adapter.setIconListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (resultInfo == null) {
                    return;
                }
                HashMap<String, String> umMap = new HashMap<String, String>();
                umMap.put("subjectType", "" + homeworkInfo.subject);

                UMengUtils.onEvent("English_zuoyegailan_xuhao_click", umMap);
                BoxLogUtils.logEvent("1194", umMap, false);

                // The view's tag must hold a boxed Integer with the 1-based question number; the
                // bundle gets it 0-based, so a tag of 3 becomes questionIndex 2.
                int questionIndex = (int) v.getTag();
                // An optional second tag; when present its text is logged under "right".
                Object des = v.getTag(R.id.id_item_view);
                if (des != null) {
                    String deString = des.toString();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("right", deString);
                    BoxLogUtils.logEvent("600206", map, true);
                }

                Bundle bundle = new Bundle();
                // A visible bottom bar means revision is still possible, so the detail page keeps
                // the bottom bar and hides answers; once it is hidden, answers are shown. The two
                // flags are always opposite.
                bundle.putBoolean("is_show_bottom_view",
                        bottomView.getVisibility() == View.VISIBLE);
                bundle.putInt("questionIndex", questionIndex - 1);
                bundle.putSerializable("homeworkInfo", homeworkInfo);
                bundle.putBoolean("isShowAnswer", (bottomView.getVisibility() != View.VISIBLE));
                bundle.putSerializable("questionItem", (Serializable) resultInfo.questions);
                bundle.putBoolean("is_summer_holiday", true);
                HomeworkDetailFragment homeworkDetailFragment = (HomeworkDetailFragment) newFragment(
                        getActivity(), HomeworkDetailFragment.class);
                homeworkDetailFragment.setArguments(bundle);
                homeworkDetailFragment.setResultInfo(resultInfo);
                showFragment(homeworkDetailFragment);
            }
        });
    }

    /**
     * Inflates the shared detail header and adds it before calling setAdapter, which is the order
     * older ListView versions require for header views.
     */
    protected View addHeaderView(View view) {
        View listHeader = View.inflate(getActivity(),
                R.layout.homework_new_detail_header, null);
        listView.addHeaderView(listHeader);
        listView.setAdapter(adapter);
        return listHeader;
    }

    /**
     * Binds views from two sources, the list header and the fragment root, and sets their initial
     * visibility before any result arrives.
     */
    protected void bindHeaderViews(View root, View listHeader) {
        rankView = (TextView) listHeader.findViewById(R.id.tv_hw_detail_rank);
        rankLayout = (RelativeLayout) listHeader.findViewById(R.id.homework_detail_rank);
        // Hidden when the pure-mode setting allows hiding rank lists; showResult checks again and
        // also requires the server's showRankFlag.
        if (PureUtils.isPureAllowed(PureUtils.Pure.HOMEWORK_RANK_LIST)) {
            rankLayout.setVisibility(View.GONE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
        }

        teacherNameView = (TextView) listHeader.findViewById(R.id.tv_hw_comment_teacher_name);
        commentIcon = (ImageView) listHeader.findViewById(R.id.iv_hw_comment_icon);
        commentView = (TextView) listHeader.findViewById(R.id.tv_hw_comment);
        rankTitleView = (TextView) listHeader.findViewById(R.id.tv_rank_title);
        commentPanel = (RelativeLayout) listHeader.findViewById(R.id.rl_hw_comment_pannel);
        integralView = (TextView) listHeader.findViewById(R.id.tv_hw_detail_integral);
        // Stays hidden until showResult finds a positive addIntegral.
        integralView.setVisibility(View.GONE);

        // Hidden here; showResult decides its final visibility from the earned integral.
        parentRewardEnter = listHeader.findViewById(R.id.parent_reward_enter);
        parentRewardEnter.setVisibility(View.GONE);

        overtimeTag = listHeader.findViewById(R.id.tv_homework_overtime_tag);
        answerRoot = (LinearLayout) listHeader.findViewById(R.id.ll_my_answer_root);
        // The layout may lack this view, hence the null check; category 7 homework hides the
        // answer section.
        if (answerRoot != null) {
            if (homeworkInfo.homeworkCategory == 7) {
                answerRoot.setVisibility(View.GONE);
            } else {
                answerRoot.setVisibility(View.VISIBLE);
            }
        }

        rjDotreadText = (TextView) listHeader.findViewById(R.id.tv_rj_dotread);
        blankView = listHeader.findViewById(R.id.v_blank);
        rjEntrance = listHeader.findViewById(R.id.ll_rj_entrance);
        rjClose = listHeader.findViewById(R.id.ll_rj_close);

        // An onTime of 0 shows the overtime tag. showResult repeats this check with the fetched
        // result's onTime, which then takes precedence.
        if (homeworkInfo.onTime == 0) {
            overtimeTag.setVisibility(View.VISIBLE);
        } else {
            overtimeTag.setVisibility(View.GONE);
        }

        undoView = (TextView) root.findViewById(R.id.tv_hw_undo);

        // rightRateView stays null if the root's view is not a ProgressCircleView; the progress
        // animation checks for null before each update.
        View progressView = root.findViewById(R.id.pc_right_rate);
        if (progressView instanceof ProgressCircleView) {
            rightRateView = (ProgressCircleView) progressView;
            rightRateView.setVisibility(View.VISIBLE);
        }
        timeView = (TextView) root.findViewById(R.id.tv_hw_detail_time);
        descView = (TextView) root.findViewById(R.id.tv_homework_desc);
        knowledgeTitleView = (TextView) root.findViewById(R.id.tv_knowledge_title);
        sumView = (TextView) root.findViewById(R.id.tv_homework_sum);
        endTimeView = (TextView) root.findViewById(R.id.tv_homework_end_time);
        typeView = (TextView) root.findViewById(R.id.tv_homework_homework_type);
        startTimeView = (TextView) root.findViewById(R.id.tv_homework_time);
        teacherHeaderView = (ImageView) root.findViewById(R.id.iv_hw_comment_teacher_header);
        knowledgeLayout = (RelativeLayout) root.findViewById(R.id.rl_hw_detail_knowleage);
        undoView.setVisibility(View.GONE);
        ocrContentLayout = (LinearLayout) root.findViewById(R.id.homework_ocr_content_layout);
        ocrContentLayout.setVisibility(View.GONE);
        // All three go to clickListener, which switches on the view id.
        redoView.setOnClickListener(clickListener);
        ignoreView.setOnClickListener(clickListener);
        rankLayout.setOnClickListener(clickListener);
        BoxLogUtils.logEvent("600203", null, true);
    }

    /**
     * Shows the dot-read entrance only when the result says hasRenjiaoInfo and this user has not
     * closed it. The preference key is suffixed with the user id and defaults to true, so each
     * user sees it until they close it. blankView is always shown when the entrance is hidden, and
     * hidden when it is shown. It reads resultInfo directly, so it relies on onGet having stored a
     * result.
     */
    private void setupRjEntrance() {
        if (resultInfo.hasRenjiaoInfo && AppPreferences.getBoolean("pref_rj_dotread_guid"
                + BaseApp.getUserInfo().userId, true)) {
            blankView.setVisibility(View.GONE);
            rjEntrance.setVisibility(View.VISIBLE);
            rjDotreadText.setText(Html.fromHtml(getString(R.string.str_rj_entrance)));
            rjEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengUtils.onEvent("diandu_ad_click");
                    BoxLogUtils.logEvent("1262", null, false);
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_grade_id", resultInfo.grade);
                    bundle.putString("intent_grade_title", resultInfo.gradeName);
                    bundle.putString("intent_publisher_title", resultInfo.publishName);
                    bundle.putInt("intent_publisher_id", resultInfo.publish);
                    bundle.putBoolean("is_from_ad", true);
                    // Opens the dot-read "addBook" scene preset to the result's grade and
                    // publisher, flagged as coming from the ad.
                    moduleManager.showScene(
                            SummerHolidayHomeworkOverviewFragment.this, "dotread", "addBook", bundle);
                }
            });

            rjClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores false under the per-user key, so the entrance stays hidden on later
                    // visits, not just on this page.
                    AppPreferences.setBoolean("pref_rj_dotread_guid"
                            + BaseApp.getUserInfo().userId, false);
                    blankView.setVisibility(View.VISIBLE);
                    rjEntrance.setVisibility(View.GONE);
                    UMengUtils.onEvent("diandu_ad_close");
                    BoxLogUtils.logEvent("1261", null, false);
                }
            });
        } else {
            blankView.setVisibility(View.VISIBLE);
            rjEntrance.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... objArgs) {
        if (action == 2) {
            if (!"35".equals(homeworkInfo.homeworkType)
                    && homeworkInfo.subject == 2) {
                String url = OnlineServices.getEnglishHolidayAnswerListUrl(homeworkInfo.homeworkId);
                DataAcquirer<OnlineEnHomeworkResultInfo> acquirer = new DataAcquirer<OnlineEnHomeworkResultInfo>();
                return acquirer.get(url, new OnlineEnHomeworkResultInfo());
            } else if (isPaperChoiceMode()) {
                String url = OnlineServices.getMathHolidayAnswerUrl(homeworkInfo.homeworkId);
                DataAcquirer<OnlineHomeworkResultInfo> acquirer = new DataAcquirer<OnlineHomeworkResultInfo>();
                return acquirer.get(url, new OnlineHomeworkResultInfo());
            } else {
                String url = OnlineServices.getMathHolidayAnswerUrl(homeworkInfo.homeworkId);
                DataAcquirer<OnlineHomeworkResultInfo> acquirer = new DataAcquirer<OnlineHomeworkResultInfo>();
                return acquirer.get(url, new OnlineHomeworkResultInfo());
            }
        }
        return null;
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objAttrs) {
        super.onGet(action, type, result, objAttrs);
        if (action == 2) {
            resultInfo = (OnlineHomeworkResultInfo) result;
            if (result != null && resultInfo.rightRate != -1) {
                showResult(resultInfo);
            }
            setupRjEntrance();
            // Tells the friend fragments (see getFriendsTags) that this homework was finished,
            // under the key "summer_holiday_refresh".
            Bundle data = new Bundle();
            data.putString("summer_holiday_refresh", "action_ssh_finish_homework");
            notifyFriendsDataChange(data);
        }
    }

    /**
     * Toggles the teacher's voice comment. With nothing playing it asks the player bus to play
     * voiceUrl; while playing it pauses. voiceUrl is set only by showResult when the result has a
     * voice comment, so without one this returns at once.
     */
    private void playRecord() {
        if (TextUtils.isEmpty(voiceUrl)) {
            return;
        }
        if (isPlaying) {
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                UMengUtils.onEvent("b_homework_details_record_play");
                // The local cache path is the MD5 of the URL plus ".mp3" inside the music
                // directory, so the same URL always maps to the same file.
                File file = new File(MusicDir.getMusicDir(),
                        MD5Util.getMD5(voiceUrl) + ".mp3");
                playerBus.play(new Song(true, voiceUrl, file
                        .getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 显示信息
    @SuppressWarnings("deprecation")
    protected void showResult(OnlineHomeworkResultInfo resultInfo) {
        // Runs each time a result arrives, including reloads from onFriendsDataChange, and
        // re-derives every header field from the result so nothing from an earlier load remains.
        if (resultInfo.onTime == 0) {
            overtimeTag.setVisibility(View.VISIBLE);
        } else {
            overtimeTag.setVisibility(View.GONE);
        }
        endTimeView.setVisibility(View.VISIBLE);

        // Special-type homework shows the match label and match rank title and hides the knowledge
        // block; the subject background and type label chain below apply only to other types.
        if (homeworkInfo.isSpecialType()) { // 速算比赛
            typeView.setText("速算比赛");
            typeView.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            typeView.setBackgroundResource(cn.cyvorio.scanthing.R.drawable.bg_hw_list_normal_item_match);
            knowledgeLayout.setVisibility(View.GONE);
            rankTitleView.setText("速算排名");
        } else {
            LogUtil.debug("TAG", "HomeworkNewOverviewFragment doGetHomeworkResult() : ..  "
                    + homeworkInfo.homeworkType);
            LogUtil.debug("TAG", "HomeworkNewOverviewFragment doGetHomeworkResult() : ..  "
                    + homeworkInfo.toString());
            rankTitleView.setText("练习排名");
            knowledgeLayout.setVisibility(View.VISIBLE);
            typeView.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            // Only subjects 0, 1, 2 and 10 set a background; any other subject keeps whatever
            // background the layout gave typeView.
            switch (homeworkInfo.subject) {
                case 0:
                    typeView.setBackgroundResource(R.drawable.bg_hw_list_normal_item_math); // 数学
                    break;
                case 1:
                    typeView.setBackgroundResource(R.drawable.bg_hw_list_normal_item_cn);
                    break;
                case 2:
                    typeView.setBackgroundResource(R.drawable.bg_hw_list_normal_item_eng);
                    break;
                case 10:
                    typeView.setBackgroundResource(R.drawable.bg_hw_list_normal_item_sci);
                    break;
            }
            // Checks run in this order and the first match wins. Paper choice mode is checked
            // right after "0" and "2002", so it overrides every later type code. Codes that match
            // nothing fall back to a subject-based label: English gets the after-class label,
            // others the comprehensive one.
            if ("0".equals(homeworkInfo.homeworkType)) {
                typeView.setText("口算练习");
            } else if ("2002".equals(homeworkInfo.homeworkType)) {
                typeView.setText("24点比赛");
            } else if (isPaperChoiceMode()) {
                typeView.setText("纸质口算");
            } else if ("1".equals(homeworkInfo.homeworkType)) {
                typeView.setText("基础训练");
            } else if ("01".equals(homeworkInfo.homeworkType)
                    || "24".equals(homeworkInfo.homeworkType)) {
                if (homeworkInfo.subject == 2) {
                    typeView.setText("课后巩固");
                } else {
                    typeView.setText("综合训练");
                }
            } else if ("30".equals(homeworkInfo.homeworkType)) {
                typeView.setText("复习巩固");
            } else if ("10".equals(homeworkInfo.homeworkType)) {
                typeView.setText("字词练习");
            } else if ("11".equals(homeworkInfo.homeworkType)) {
                typeView.setText("拼音");
            } else if ("20".equals(homeworkInfo.homeworkType)) {
                typeView.setText("词汇");
            } else if ("21".equals(homeworkInfo.homeworkType)) {
                typeView.setText("听说练习");
            } else if ("22".equals(homeworkInfo.homeworkType)) {
                typeView.setText("句型");
            } else if ("23".equals(homeworkInfo.homeworkType)) {
                typeView.setText("朗读背诵");
            } else if ("31".equals(homeworkInfo.homeworkType)) {
                typeView.setText("词汇");
            } else if ("33".equals(homeworkInfo.homeworkType)) {
                typeView.setText("专题训练");
            } else if ("32".equals(homeworkInfo.homeworkType)) {
                typeView.setText("诗词练习");
            } else if ("3".equals(homeworkInfo.homeworkType)) {
                typeView.setText("分步解题");
            } else if ("13".equals(homeworkInfo.homeworkType)) {
                typeView.setText("阅读练习");
            } else if ("99".equals(homeworkInfo.homeworkType)) {
                typeView.setText("个性化题目");
            } else if ("35".equals(homeworkInfo.homeworkType)) {
                typeView.setText("课前预习");
            } else if ("36".equals(homeworkInfo.homeworkType)) {
                typeView.setText("听说");
            } else if ("37".equals(homeworkInfo.homeworkType)) {
                typeView.setText("强化训练");
            } else if ("14".equals(homeworkInfo.homeworkType)) {
                if (homeworkInfo.subject == 2) {
                    typeView.setText("随堂练");
                } else {
                    typeView.setText("精选练习");
                }
            } else if ("28".equals(homeworkInfo.homeworkType)) {
                typeView.setText("单词跟读");
            } else if ("29".equals(homeworkInfo.homeworkType)) {
                typeView.setText("全文跟读");
            } else if ("39".equals(homeworkInfo.homeworkType)) {
                typeView.setText("课后习题");
            } else if ("40".equals(homeworkInfo.homeworkType)) {
                typeView.setText("选择题");
            } else if ("41".equals(homeworkInfo.homeworkType)) {
                typeView.setText("判断题");
            } else if ("306".equals(homeworkInfo.homeworkType)) {
                typeView.setText("期中复习");
            } else if ("307".equals(homeworkInfo.homeworkType)) {
                typeView.setText("期末复习");
            } else if ("305".equals(homeworkInfo.homeworkType)) {
                typeView.setText("单元小测");
            } else if ("42".equals(homeworkInfo.homeworkType)) {
                typeView.setText("专项训练");
            } else if ("43".equals(homeworkInfo.homeworkType)) {
                typeView.setText("综合练习");
            } else if ("18".equals(homeworkInfo.homeworkType)) {
                typeView.setText("视频精练");
            } else if ("34".equals(homeworkInfo.homeworkType)) {
                typeView.setText("猜字谜");
            } else if ("38".equals(homeworkInfo.homeworkType)) {
                typeView.setText("情景对话");
            } else if ("5".equals(homeworkInfo.homeworkType)) {
                typeView.setText("智能练习");
            } else if ("50".equals(homeworkInfo.homeworkType)) {
                typeView.setText("口算练习");
            } else if ("47".equals(homeworkInfo.homeworkType)) {
                typeView.setText("趣味配音");
            } else if ("49".equals(homeworkInfo.homeworkType)) {
                typeView.setText("自由组题");
            } else if ("1006".equals(homeworkInfo.homeworkType)
                    || "64".equals(homeworkInfo.homeworkType)) {
                // Types "1006" and "64" show the holiday label unless the argument
                // "is_summer_homework_plan" is true, which switches to the family summer plan
                // label.
                String showString = "假期练习";
                if (getArguments() != null && getArguments().getBoolean("is_summer_homework_plan")) {
                    showString = "家庭暑假计划";
                }
                typeView.setText(showString);
            } else if ("3009".equals(homeworkInfo.homeworkType)) {
                typeView.setText("纸质听写");
            } else if (homeworkInfo.subject == 2) {
                typeView.setText("课后巩固");
            } else {
                typeView.setText("综合训练");
            }
            // Inside showResult, resultInfo means the parameter; onGet passes the same object that
            // it stores in the field.
            adapter.setCustomTitle(resultInfo.sectionName);
            // Called after the label chain, so any change it makes to typeView's label takes
            // precedence over the chain above.
            HomeworkListAdapter.applyPracticeLabel(homeworkInfo.subject, homeworkInfo.questionType, typeView);
        }

        // The rank row appears only when the server allows it and pure mode does not hide rank
        // lists.
        if (resultInfo.showRankFlag && !PureUtils.isPureAllowed(PureUtils.Pure.HOMEWORK_RANK_LIST)) {
            rankLayout.setVisibility(View.VISIBLE);
        } else {
            rankLayout.setVisibility(View.GONE);
        }

        // Paper mode leaves the count empty; otherwise it shows questionNum with the "道" suffix,
        // for example "20道".
        if (isPaperChoiceMode()) {
            sumView.setText("");
        } else {
            sumView.setText(resultInfo.questionNum + "道");
        }
        timeView.setText(DateUtil.formatDuration(resultInfo.spendTime));
        // Animates the ring from 0 to rightRate; see startProgressAnimation.
        startProgressAnimation(resultInfo);
        if (isPaperChoiceMode()) {
            knowledgeTitleView.setText("练习内容：");
            timeView.setVisibility(View.GONE);
            descView.setText(resultInfo.content);
        } else {
            if (homeworkInfo.subject == 1) {
                knowledgeTitleView.setText("练习范围:");
            }
            descView.setText(homeworkInfo.description);
        }
        // Runs once before the next draw, when the description's line count is known: more than
        // one line is capped at 2, one line at 1. The listener removes itself so it never runs
        // again, and returning false skips that frame so the view is drawn with the new line
        // limit.
        descView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (descView.getLineCount() > 1) {
                            descView.setMaxLines(2);
                        } else {
                            descView.setMaxLines(1);
                        }
                        descView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
        if (homeworkInfo.homeworkCategory == 2) {
            startTimeView.setText("比赛时段：" + formatTimeRange(homeworkInfo.startTime, homeworkInfo.endTime));
            // examDuration is in seconds and the division truncates: 90 gives "1分钟", 59 gives "0分钟".
            // Zero or less shows "未知".
            endTimeView.setText("答题限时：" + (homeworkInfo.examDuration > 0 ? (homeworkInfo.examDuration / 60 + "分钟") : "未知"));
        } else {
            // startTime and endTime are Unix seconds, so the current time is also converted to
            // seconds before formatting relative times.
            startTimeView.setText(DateUtil.formatRelativeTime(
                    homeworkInfo.startTime, System.currentTimeMillis() / 1000) + " 布置");
            String endTimeText;
            // An endTime of -1 means no deadline. overTimeFlag == 1 appends the closed mark after the
            // relative time.
            if (homeworkInfo.endTime == -1) {
                endTimeText = "不限时间";
            } else {
                endTimeText = DateUtil.formatRelativeTime(
                        homeworkInfo.endTime, System.currentTimeMillis() / 1000) + " 截止";

                if (homeworkInfo.overTimeFlag == 1) {
                    endTimeText += "(已截止)";
                }
            }
            endTimeView.setText(endTimeText);
        }
        if (isPaperChoiceMode()) {
            bottomView.setVisibility(View.GONE);
        } else {
            // The text is the wrong-question count followed by " 道错题可订正". That suffix is 7
            // characters, so the spans from 0 to length - 7 style only the number: with 10
            // questions and 7 right the text is "3 道错题可订正", length 8, and only "3" is bold, orange
            // and 23sp.
            SpannableString mStyledText = new SpannableString(
                    (resultInfo.questionNum - resultInfo.rightQuestionNum)
                            + " 道错题可订正");
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD_ITALIC);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    Color.parseColor("#ff6536"));
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(23, true);
            mStyledText.setSpan(boldSpan, 0, mStyledText.length() - 7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStyledText.setSpan(colorSpan, 0, mStyledText.length() - 7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mStyledText.setSpan(absoluteSizeSpan, 0, mStyledText.length() - 7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wrongQuestionsView.setText(mStyledText);
            // needRevise == 1 keeps the redo and view-answer bar. Any other value hides it, and
            // the confirm dialog later sets it to INVISIBLE, which also counts as not visible.
            if (resultInfo.needRevise == 1) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
                hideBottomView();
            }
        }

        // 语音评语
        if (!TextUtils.isEmpty(resultInfo.voiceUrl) && !"0".equals(resultInfo.voiceUrl)) {
            commentIcon.setVisibility(View.VISIBLE);
            commentIcon.setImageResource(R.drawable.comment_three_icon);
            RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) commentView.getLayoutParams();
            // voiceDuration is a string of whole seconds; parseInt throws if it is not numeric.
            // The bubble is 50dp up to 10 seconds, grows linearly as duration / 60 * 200dp up to
            // 60 seconds (30 gives 100dp, 12 gives 40dp), and is capped at 200dp beyond that.
            int durationTime = Integer.parseInt(resultInfo.voiceDuration);
            if (durationTime <= 10) {
                vParams.width = UIUtils.dip2px(50);
            } else if (durationTime <= 60) {
                vParams.width = UIUtils.dip2px((float)((durationTime*1.0)/(60.0) * 200));
            } else {
                vParams.width = UIUtils.dip2px(200);
            }
            commentView.setLayoutParams(vParams);
            commentView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            commentView.setText(resultInfo.voiceDuration + "\"");
            // 点击语音
            commentPanel.setOnClickListener(clickListener);
            // Stored only here; playRecord and playStatusListener compare against it.
            voiceUrl = resultInfo.voiceUrl;
        } else {
            // Without a voice comment, the tip comes from rightRate truncated to an int: exactly
            // 100 is full marks, 90-99, 70-89, 60-69 and 0-59 get the other tips, and a negative
            // rate leaves the text empty. For example, 99.9 truncates to 99 and gets the 90+ tip,
            // not the full-marks one.
            String tip = "";
            int rightRate = (int) resultInfo.rightRate;
            if (rightRate == 100) {
                tip = "满分，你真棒！";
            } else if (rightRate >= 90) {
                tip = "表现十分出色！";
            } else if (rightRate >= 70) {
                tip = "相信你会更优秀!";
            } else if (rightRate >= 60) {
                tip = "加油，再接再厉！";
            } else if (rightRate >= 0) {
                tip = "别气馁，一定会更好！";
            }
            commentIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) commentView.getLayoutParams();
            vParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            commentView.setLayoutParams(vParams);
            commentView.setGravity(Gravity.CENTER);
            commentView.setText(tip);
            // Clearing the listener keeps taps on the text-only panel from trying to play audio.
            commentPanel.setOnClickListener(null);
        }

        rankView.setText("第" + resultInfo.rank + "名");
        teacherNameView.setText(resultInfo.teacherName + "老师评语");
        LogUtil.verbose("mVoiceTeacher", resultInfo.voiceHeadPhoto);
        // Loads the teacher's photo as a rounded image, with a default head image as the
        // placeholder.
        ImageFetcher.getFetcher().loadImage(resultInfo.voiceHeadPhoto, new RoundDisplayer(
                teacherHeaderView), R.drawable.ic_default_teacher_head);

        // With a positive integral, the parent reward entry is VISIBLE only if pure mode allows
        // the guide, the static OnlineParentPrizeInfo.isShow flag is set, and the homework is not
        // special. Otherwise it is INVISIBLE, which keeps its space; with no integral both views
        // are GONE.
        if (resultInfo.addIntegral > 0) {
            integralView.setVisibility(View.VISIBLE);
            integralView.setText("+" + resultInfo.addIntegral);
            if (!PureUtils.isPureAllowed(PureUtils.Pure.PARENT_AWARD_GUIDE)
                    && OnlineParentPrizeInfo.isShow && !homeworkInfo.isSpecialType()) {
                parentRewardEnter.setVisibility(View.VISIBLE);
            } else {
                parentRewardEnter.setVisibility(View.INVISIBLE);
            }
        } else {
            parentRewardEnter.setVisibility(View.GONE);
            integralView.setVisibility(View.GONE);
        }

        parentRewardEnter.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A pending reward card is stored as JSON under "bundle.key.new.card". It is
                // cleared before parsing, so each card is handed to RewardFragment only once; with
                // no card, the model passed is null.
                String cardModelJson = AppPreferences
                        .getString("bundle.key.new.card");
                RewardCardModel model = null;
                if (!TextUtils.isEmpty(cardModelJson)) {
                    AppPreferences.setString("bundle.key.new.card",
                            "");
                    model = new GsonBuilder().create().fromJson(cardModelJson,
                            RewardCardModel.class);
                }
                RewardFragment.startRewardFragment(
                        SummerHolidayHomeworkOverviewFragment.this, model);
                UMengUtils.onEvent("b_student_homework_results_popup_parental_rewards_click");
            }
        });

        // Fills the list before the coin tip and dialog.
        setAdapterData(resultInfo);
        // this.resultInfo is the same object as the parameter when showResult is called from
        // onGet.
        if (this.resultInfo.redoCoinTip > 0) {
            goldTipView.setText(this.resultInfo.redoCoinTip + "个学贝");
            goldTipView.setVisibility(View.VISIBLE);
        } else {
            goldTipView.setVisibility(View.GONE);
        }
        // The coin dialog opens on every showResult call where addCoin is positive, which includes
        // reloads triggered through onFriendsDataChange.
        if (this.resultInfo.addCoin > 0) {
            SummerHolidayCoinDialog dialog = (SummerHolidayCoinDialog) newFragment(
                    getActivity(), SummerHolidayCoinDialog.class);
            dialog.setCoinCount(this.resultInfo.addCoin);
            dialog.setCoinInfoList(this.resultInfo.coinInfos);
            showFragment(dialog);
        }
    }

    /**
     * Groups the questions to match the adapter chosen in setupAdapter, then sets the subject
     * code: "-2" for special types, the homework category in paper mode, and the homework type
     * otherwise.
     */
    void setAdapterData(OnlineHomeworkResultInfo resultInfo) {
        if (!"35".equals(homeworkInfo.homeworkType)
                && homeworkInfo.subject == 2) {
            adapter.setItems(groupQuestionsForType(resultInfo.questions));
        } else {
            adapter.setItems(groupQuestionsByIndex(resultInfo.questions));
        }
        if (homeworkInfo.isSpecialType()) {
            adapter.setSubjectCode("-2");
        } else {
            if (isPaperChoiceMode()) {
                adapter.setSubjectCode(homeworkInfo.homeworkCategory + "");
            } else {
                adapter.setSubjectCode(homeworkInfo.homeworkType + "");
            }
        }
    }

    /**
     * 正确率进度动画
     */
    void startProgressAnimation(OnlineHomeworkResultInfo resultInfo) {
        // Animates a fraction from 0 to 1 over 1500 ms with deceleration. Each frame sets progress
        // to fraction * rightRate truncated, so a rate of 80 shows 40 halfway through and ends at
        // 80.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(1500);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float percent = (Float) animation.getAnimatedValue();
                        if (rightRateView != null) {
                            rightRateView
                                    .setProgress((int) (percent * resultInfo.rightRate));
                        }
                    }
                });
        valueAnimator.start();
    }

    /**
     * True only when the page came from origin 1 and questionType is "40", compared
     * case-insensitively. questionType must be non-null. Several header and list decisions call
     * this, so they all flip together.
     */
    private boolean isPaperChoiceMode() {
        return comeFrom == 1
                && homeworkInfo.questionType.equalsIgnoreCase("40");

    }

    /**
     * Ignores status changes for other songs, and for this song while the fragment is not shown.
     * Matching states are posted as Message.what to playHandler, which updates the icon and
     * background audio.
     */
    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int state) {
            if (TextUtils.equals(voiceUrl, song.getUrl())
                    && SummerHolidayHomeworkOverviewFragment.this.isShown()) {
                Message msg = new Message();
                msg.what = state;
                playHandler.sendMessage(msg);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // States 5, 6, 7 and -1 all end playback the same way: static icon, isPlaying
                // false, background music resumed. Setting the static image replaces any running
                // animation drawable.
                case 5:
                case 6:
                case 7:
                    if (commentIcon.getAnimation() != null) {
                        commentIcon.clearAnimation();
                    }
                    commentIcon.setImageResource(R.drawable.comment_three_icon);
                    isPlaying = false;
                    audioService.resume();
                    break;
                // State 4 is treated as playback having started: background music pauses and
                // hw_speak_animation must be an AnimationDrawable, because getDrawable() is cast
                // to one and started.
                case 4:
                    isPlaying = true;
                    audioService.pause();
                    commentIcon.setImageResource(R.drawable.hw_speak_animation);
                    AnimationDrawable a = (AnimationDrawable) commentIcon
                            .getDrawable();
                    a.start();
                    break;
                case -1:
                    if (commentIcon.getAnimation() != null) {
                        commentIcon.clearAnimation();
                    }
                    commentIcon.setImageResource(R.drawable.comment_three_icon);
                    isPlaying = false;
                    audioService.resume();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_guide_layout) {
            HashMap<String, String> log = new HashMap<>();
            log.put("subject", "" + resultInfo.subject);
            log.put("status", "" + (resultInfo.rightRate == 100 ? 0 : 
                (resultInfo.rightRate == 0 ? 1 : 2))
                    );
            UserItem userItem = Utils.getLoginUser();
            log.put("sexuality", userItem.sex);
            log.put("grade", "" + userItem.grade);
            BoxLogUtils.logEvent("same", log, false);
            if (resultInfo.rightRate == 100) {
                if (resultInfo.subject == 0) {
                    moduleManager.showScene(this,
                            "exercise", "exerciseUnitList", null);
                } else if (resultInfo.subject == 1) {
                    moduleManager.showScene(this,
                            "exercise", "exerciseChineseUnitList", null);
                } else {
                    moduleManager.showScene(this,
                            "exercise", "exerciseEnglishUnitList", null);
                }
            } else {
                Bundle args = new Bundle();
                args.putInt(ConstUtils.bundleArgsSubjectType, resultInfo.subject);
                moduleManager.showScene(this,
                        "exercise", "correctNotebookHomeFragment", args);
            }
        }
    }

    /**
     * 将时间范围格式化为文案
     * @param rangeStart 时间范围的开始时间
     * @param rangeEnd   时间范围的结束时间
     */
    private String formatTimeRange(long rangeStart, long rangeEnd) {
        // rangeStart and rangeEnd are Unix seconds, converted to milliseconds for Calendar. If
        // both fall on the same calendar day, the result is "<day> <start> - <end>", where the day
        // is "今天" when it is the current day and otherwise "M月D日". Across days, both ends carry
        // their own "M月D日". Calendar.MONTH is zero-based, so index 0 prints as 1月.
        String result = "";
        // 用来辅助判断的Calendar
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(new Date(rangeStart * 1000));
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(new Date(rangeEnd * 1000));

        // 判断时间范围的开始时间和结束时间是否在同一天
        boolean isSameDay = calendarStart.get(Calendar.DATE) == calendarEnd.get(Calendar.DATE)
                && calendarStart.get(Calendar.MONTH) == calendarEnd.get(Calendar.MONTH)
                && calendarStart.get(Calendar.YEAR) == calendarEnd.get(Calendar.YEAR);

        if (isSameDay) { //在同一天里
            // 判断是否在今天
            Calendar calendarNow = Calendar.getInstance();
            // Only the start day is compared with now; on a same-day range that also fixes the end
            // day.
            boolean isSameDayNow = calendarStart.get(Calendar.DATE) == calendarNow.get(Calendar.DATE)
                    && calendarStart.get(Calendar.MONTH) == calendarNow.get(Calendar.MONTH)
                    && calendarStart.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR);

            // 如果在今天，就用"今天"代替x月x日
            String rangeStartText = isSameDayNow ? "今天"
                    : (calendarStart.get(Calendar.MONTH) + 1) + "月"
                    + calendarStart.get(Calendar.DATE) + "日";

            // 拼接时间文案
            result = rangeStartText + " "
                    + DateUtil.formatHourMinute(rangeStart) + " - "
                    + DateUtil.formatHourMinute(rangeEnd);
        } else { //跨天
            result = (calendarStart.get(Calendar.MONTH) + 1) + "月"
                    + calendarStart.get(Calendar.DATE) + "日 "
                    + DateUtil.formatHourMinute(rangeStart) + " - "
                    + (calendarEnd.get(Calendar.MONTH) + 1) + "月"
                    + calendarEnd.get(Calendar.DATE) + "日 "
                    + DateUtil.formatHourMinute(rangeEnd);
        }

        return result;
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        if(!visibleToUser){
            if (isPlaying) {
                try {
                    playerBus.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set from the arguments in onCreateViewImpl and read by almost every method afterwards.
     */
    HomeworkInfo homeworkInfo;

    /**
     * Also used by the needRevise and homework-state paths, right after they set the same
     * visibility.
     */
    public void hideBottomView() {
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        return new Class[]{SummerHolidayHomeworkMainEntryFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle arguments) {
        return new String[]{"mainAbility"};
    }

    @Override
    public void onStopImpl() {
        super.onStopImpl();
        if (isPlaying) {
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (playerBus != null) {
            playerBus.getPlayStatusObserver().removePlayStatusChangeListener(playStatusListener);
        }
        if (confirmDialog != null) {
            confirmDialog = null;
        }
        AudioBlock.clear();
        getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
    }

    @Override
    public void onFriendsDataChange(Intent data) {
        super.onFriendsDataChange(data);
        String action = data.getStringExtra(ActionUtils.FRIEND_ACTION);
        // A homework change reloads action 2 with type 2 (the first load used type 1), so
        // showResult runs again. A state change only hides the revise bar.
        if (ActionUtils.ACTION_HOMEWORK_CHANGE.equals(action)) {
            loadData(2, 2);
        } else if (ActionUtils.ACTION_HOMEWORK_STATE_CHANGE.equals(action)) {
            bottomView.setVisibility(View.GONE);
            hideBottomView();
        }
    }

    /**
     * Walks the list in order and builds groups. Questions with groupType 1 are collected
     * together: the first one opens a new list and sets isLastNewList, which is never reset, so
     * every later groupType 1 question is appended to whichever list is last at that moment. Other
     * questions start a new list unless their complexQuestionId, compared as text, equals the
     * previous non-type-1 question's id. For example, ids 5, 5, 8 give [[5, 5], [8]].
     */
    private List<List<QuestionInfo>> groupQuestionsByIndex(List<QuestionInfo> questions) {
        List<List<QuestionInfo>> lists = new ArrayList<List<QuestionInfo>>();
        int index = -1;
        String group = "";
        boolean isLastNewList = false;
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i) != null && questions.get(i).groupType == 1) {
                if (isLastNewList) {
                    lists.get(index).add(questions.get(i));
                } else {
                    List<QuestionInfo> newList = new ArrayList<QuestionInfo>();
                    lists.add(newList);
                    index++;
                    lists.get(index).add(questions.get(i));
                    isLastNewList = true;
                }
            } else {
                String cqID = "" + questions.get(i).complexQuestionId;
                if (group.equalsIgnoreCase(cqID)) {
                    lists.get(index).add(questions.get(i));
                } else {
                    List<QuestionInfo> newList = new ArrayList<QuestionInfo>();
                    lists.add(newList);
                    index++;
                    lists.get(index).add(questions.get(i));
                }
                group = cqID;
            }
        }
        return lists;
    }

    private List<List<QuestionInfo>> groupQuestionsForType(List<QuestionInfo> questions) {
        // Type "37" groups by word, every other type by parent question. Both cast every item to
        // EnQuestionInfo, so this is reached only on the English path in setAdapterData.
        if ("37".equals(homeworkInfo.homeworkType)) {
            return groupQuestionsByWord(questions);
        }
        return groupQuestionsByContent(questions);
    }

    /**
     * 按题目编号和标题合并分组题目
     */
    private List<List<QuestionInfo>> groupQuestionsByContent(List<QuestionInfo> questions) {
        // Consecutive questions share a list only when both parentQuestionId (compared as text,
        // ignoring case) and title equal the previous question's; a change in either opens a new
        // list. For example, (p1, "A"), (p1, "A"), (p1, "B") gives [[q1, q2], [q3]]. Non-adjacent
        // repeats are never merged.
        List<List<QuestionInfo>> lists = new ArrayList<>();
        int index = -1;
        String group = "";
        String title = "";
        for (int i = 0; i < questions.size(); i++) {
            String cqID = "" + questions.get(i).parentQuestionId;
            String cqTitle = ((EnQuestionInfo) questions.get(i)).title;
            if (group.equalsIgnoreCase(cqID) && TextUtils.equals(title, cqTitle)) {
                lists.get(index).add(questions.get(i));
            } else {
                List<QuestionInfo> newList = new ArrayList<>();
                lists.add(newList);
                index++;
                lists.get(index).add(questions.get(i));
            }
            group = cqID;
            title = cqTitle;
        }
        return lists;
    }

    /**
     * 按单词和标题合并分组题目
     */
    private List<List<QuestionInfo>> groupQuestionsByWord(List<QuestionInfo> questions) {
        // Same rule as groupQuestionsByContent, keyed on word instead of parent id.
        // equalsIgnoreCase puts "Apple" and "apple" in one group, and a null word never matches,
        // so it opens a new list.
        List<List<QuestionInfo>> lists = new ArrayList<>();
        int index = -1;
        String group = "";
        String title = "";
        for (int i = 0; i < questions.size(); i++) {
            String word = ((EnQuestionInfo) questions.get(i)).word;
            String cqTitle = ((EnQuestionInfo) questions.get(i)).title;
            if (group.equalsIgnoreCase(word) && TextUtils.equals(title, cqTitle)) {
                lists.get(index).add(questions.get(i));
            } else {
                List<QuestionInfo> newList = new ArrayList<>();
                lists.add(newList);
                index++;
                lists.get(index).add(questions.get(i));
            }
            group = word;
            title = cqTitle;
        }
        return lists;
    }

    /**
     * Shared click handler for the voice panel, rank row, redo button and view-answer button, all
     * wired in bindHeaderViews or showResult.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 点击语音评语
                case R.id.rl_hw_comment_pannel:
                    UMengUtils.onEvent("b_homework_detail_record");
                    playRecord();
                    break;
                // 班级排名
                case R.id.homework_detail_rank:
                    // 跳转班级排名
                    BoxLogUtils.logEvent("600205", null, true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    // Opens the class rank page for this homework as a pushed fragment.
                    HWRankFragment fragment = (HWRankFragment) newFragment(getActivity(), HWRankFragment.class);
                    fragment.setArguments(bundle);
                    showPushFragment(fragment);
                    break;

                // 错题订正
                case R.id.tv_hw_detail_redo:
                    HashMap<String, String> map = new HashMap<>();
                    map.put("source", "1");
                    BoxLogUtils.logEvent("600208", map, true);
                    // Without a network the tap shows a toast and stops before the analytics
                    // events and the revise session start.
                    if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                        getUIFragmentHelper().showNoNetworkToast();
                        return;
                    }
                    HashMap<String, String> umMap = new HashMap<>();
                    umMap.put("subjectType", "" + homeworkInfo.subject);
                    UMengUtils.onEvent("b_homework_redo", umMap);
                    BoxLogUtils.logEvent("1195", umMap, false);
                    // Starts a revise session for this homework, tagged "params_from_revise" with
                    // mode 10 and the homework's question type.
                    getUIFragmentHelper().startHomeworkPlayWithType(homeworkInfo.homeworkId, homeworkInfo.subject,
                            "params_from_revise", 10, homeworkInfo.questionType,null);
                    break;

                // 查看答案
                case R.id.tv_hw_detail_ignore:
                    HashMap<String, String> hasAnswerMap = new HashMap<>();
                    hasAnswerMap.put("source", "1");
                    BoxLogUtils.logEvent("600207", hasAnswerMap, true);

                    // Before the result loads there are no questions to show, so the tap only
                    // logs.
                    if (resultInfo == null) {
                        return;
                    }

                    showAnswerConfirmDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示查看答案确认框
     */
    private void showAnswerConfirmDialog() {
        // Dismisses a dialog that is still showing before the field is overwritten, so two confirm
        // dialogs are never open at once.
        if (confirmDialog != null && confirmDialog.isShown()) {
            confirmDialog.dismiss();
        }

        confirmDialog = DialogUtils.createConfirmDialog(getActivity(),
                "确认查看答案吗？", "查看答案后无法订正",
                "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        // Only which == 0 opens the answers; every button dismisses the dialog.
                        if (which == 0) {
                            if (resultInfo == null) {
                                return;
                            }
                            HashMap<String, String> umMap = new HashMap<>();
                            umMap.put("subjectType", "" + homeworkInfo.subject);
                            UMengUtils.onEvent("b_homework_answer", umMap);
                            BoxLogUtils.logEvent("1196", umMap, false);
                            Bundle bundle = new Bundle();
                            // Making the bar INVISIBLE also changes later question taps:
                            // setupAdapter's listener then passes isShowAnswer true, because the
                            // bar is no longer VISIBLE.
                            bottomView.setVisibility(View.INVISIBLE);
                            bundle.putSerializable("homeworkInfo", homeworkInfo); // 答案解析
                            bundle.putBoolean("isShowAnswer", true);
                            bundle.putBoolean("isShowDialog", showDialog);
                            bundle.putSerializable("livePopWindos", resultInfo.popWindow);
                            bundle.putSerializable("questionItem", (Serializable) resultInfo.questions);
                            bundle.putBoolean("is_summer_holiday", true);
                            HomeworkDetailFragment homeworkDetailFragment = (HomeworkDetailFragment) newFragment(
                                    getActivity(), HomeworkDetailFragment.class);
                            homeworkDetailFragment.setArguments(bundle);
                            homeworkDetailFragment.setResultInfo(resultInfo);
                            showFragment(homeworkDetailFragment);
                        }
                        dialog.dismiss();
                    }
                });
        // The dialog cannot be cancelled by an outside tap, and its root view consumes every
        // touch, so touches do not reach the views behind it and the user must pick a button.
        confirmDialog.setCanceledOnTouchOutside(false);
        if (confirmDialog.getRootView() != null){
            confirmDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        confirmDialog.show(this);
    }

    /**
     * Passed to the detail page as "isShowDialog" when answers are opened; it starts as true.
     */
    boolean showDialog = true;

    private HWIntegralDialog.OnFinishListener finishListener = new HWIntegralDialog.OnFinishListener() {
        @Override
        public void onFinish() {
            // Acts only while the activity is alive. It shows the level-up page without animation
            // when the "levelUpgradeInfo" argument says isUpgrade.
            if (getActivity() != null && !getActivity().isFinishing()) {

                LevelUpgradeInfo levelUpgradeInfo = (LevelUpgradeInfo) getArguments().getSerializable("levelUpgradeInfo");
                if (levelUpgradeInfo != null && levelUpgradeInfo.isUpgrade) {
                    LevelUpgradeFragment upgradeFragment = (LevelUpgradeFragment) newFragment(getActivity(), LevelUpgradeFragment.class);
                    upgradeFragment.setAnimationType(AnimType.ANIM_NONE);
                    upgradeFragment.setUpgradeInfo(levelUpgradeInfo);
                    showFragment(upgradeFragment);
                }
            }
        }
    };

    /**
     * When the sliding panel closes, it calls the base class finish directly.
     */
    private HSlidingPaneLayout.PanelSlideListener slideListener = new HSlidingPaneLayout.SimplePanelSlideListener() {
        @Override
        public void onPanelClosed(View panel) {
            SummerHolidayHomeworkOverviewFragment.super.finish();
        }
    };

}
