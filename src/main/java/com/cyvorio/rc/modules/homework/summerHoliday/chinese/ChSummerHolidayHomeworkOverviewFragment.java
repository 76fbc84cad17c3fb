/*
 * Shows the result overview of a finished homework: the header with right rate, time used, type
 * label, deadline, rank, teacher comment and coin tips, and below it the answered questions
 * grouped for a list adapter. onCreateViewImpl reads homeworkInfo and comeFrom from the arguments
 * and registers a play-status listener. onViewCreatedImpl creates the adapter, adds and binds the
 * list header, then loads action 2. onProcess picks the result URL, and onGet stores resultInfo
 * and hands it to bindResultData, which fills the header and calls bindQuestionList. The teacher's
 * voice comment plays through the player bus service, and status events come back through a
 * Handler that swaps the comment icon and pauses or resumes the background audio. The redo,
 * view-answer, rank and question-icon taps open other scenes or fragments using homeworkInfo and
 * resultInfo.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.chinese;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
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
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayCoinDialog;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkMainEntryFragment;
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
 * 小语暑假作业完成后，作业的概览
 * 1. 显示本次作业的基本信息， 正确率、 完成时间等
 * 2. 录音点评
 */
public class ChSummerHolidayHomeworkOverviewFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    /**
     * Injected from its view id, but bindHeaderViews reassigns this and the other header fields
     * below (rank layout, teacher name, comment icon, panel, comment text, rank title, answer
     * root) from the list header view. After that call they point at the header's copies.
     */
    @AttachViewId(R.id.tv_hw_detail_rank)
    public TextView rankText;
    @AttachViewId(R.id.ll_my_answer_root)
    public LinearLayout answerRoot;

    @AttachViewId(R.id.homework_detail_rank)
    public RelativeLayout rankLayout;

    @AttachViewId(R.id.tv_hw_comment_teacher_name)
    public TextView teacherNameText;

    @AttachViewId(R.id.iv_hw_comment_icon)
    public ImageView commentIcon;

    /**
     * Its visibility carries state: the question-icon listener reads it to decide whether the
     * detail screen shows answers. bindResultData shows it only when needRevise is 1 and the
     * homework is not a selection homework. Confirming the answer dialog makes it INVISIBLE.
     */
    @AttachViewId(R.id.rl_bottom_view)
    public RelativeLayout bottomView; // 重新做题

    /**
     * Not looked up again in bindHeaderViews, so this and ignoreText rely on the injected view
     * when clickListener is attached to them.
     */
    @AttachViewId(R.id.tv_hw_detail_redo)
    public TextView redoText;

    @AttachViewId(R.id.tv_hw_detail_ignore)
    public TextView ignoreText;

    @AttachViewId(R.id.rl_hw_comment_pannel)
    public RelativeLayout commentPanel;

    @AttachViewId(R.id.tv_hw_comment)
    public TextView commentText;

    @AttachViewId(R.id.tv_rank_title)
    public TextView rankTitleText;

    @AttachViewId(R.id.tv_hw_details_wrong_questions)
    public TextView wrongQuestionsText; // 几道错题可以订正

    /**
     * Its first row is the header added in addDetailHeader, and the question groups from
     * overviewAdapter follow it.
     */
    @AttachViewId(R.id.lv_homework)
    public ListView listView; // 列表

    /**
     * Filled from resultInfo.addCoin in bindResultData. It is hidden again when the redo scene
     * started from clickListener closes.
     */
    @AttachViewId(R.id.id_gold_tip)
    public TextView goldTipText; // 学贝提示

    /**
     * The fields from here down are looked up in bindHeaderViews, most of them in the fragment's
     * root view rather than in the header.
     */
    private TextView endTimeText; // 截止时间
    private TextView startTimeText; // 布置时间
    private TextView timeText; // 用时
    private TextView descText; // 作业描述
    private TextView typeText; // 类型

    /**
     * Stays null when the root view has no ProgressCircleView under that id.
     * startProgressAnimation checks for null before each update.
     */
    private ProgressCircleView rightRateView; // 正确率

    private TextView undoText;
    private TextView knowledgeTitleText; // 知识点
    protected TextView sumText; // 题目数量
    private TextView integralText; // 学贝
    private View parentRewardEnter; //家长奖励


    private TextView dotReadText;
    private View dotReadClose;
    private View dotReadEntrance;
    private View blankView;
    private RelativeLayout knowledgeLayout; // 知识点

    private ImageView teacherHeaderView;
    private View overtimeTag;

    /**
     * The background audio service. It is paused when the voice comment starts playing (status 4
     * in the handler) and resumed when playback ends or fails.
     */
    private AudioServiceGraded audioService;
    /**
     * Plays the teacher's voice comment. playStatusListener is added to it in onCreateViewImpl and
     * removed in onDestroyImpl.
     */
    private PlayerBusService playerBusService;

    /**
     * Set only in the voice branch of bindResultData. toggleRecordPlayback uses it to build the
     * cache file, and playStatusListener compares it with each song's URL to drop events for other
     * audio.
     */
    private String voiceUrl; // 老师评语链接
    /**
     * Changed only by the handler: status 4 sets it and statuses -1, 5, 6 and 7 clear it.
     * toggleRecordPlayback, setVisibleToUser and onStopImpl read it to choose between pausing and
     * playing.
     */
    private boolean isPlaying = false;

    /**
     * Header block that bindResultData makes visible once a result has been bound.
     */
    protected View headerTemp;
    /**
     * Read from the fragment_come_from argument, defaulting to 1. isSelectionHomework is true only
     * when it is 1.
     */
    private int comeFrom;

    private ModuleManager moduleManager;
    /**
     * Null until the first action-2 result arrives in onGet. The question-icon listener, the
     * view-answer tap and the confirm dialog all return early while it is null.
     */
    private OnlineHomeworkResultInfo resultInfo;
    /**
     * Taken from the homeworkInfo argument. Most methods dereference it without a check, so the
     * argument must be present.
     */
    OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    private HomeworkNewOverviewAdapter overviewAdapter;

    /**
     * Kept so showAnswerConfirmDialog can dismiss a dialog that is still showing before it builds
     * a new one. It is cleared in onDestroyImpl.
     */
    private NewCommonDialog confirmDialog;
    boolean showDialogFlag = true;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    /***
     * 生成根视图，跟Activity一样
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The same background track is set again in onViewCreatedImpl. onDestroyImpl switches to a
        // different track when this screen goes away.
        getUIFragmentHelper().setBackgroundAudio("music/home_music_part_3.mp3", true);
        getUIFragmentHelper().getBoxTitleBar().getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The services are fetched by string name and cast. Each name must be registered with a
        // service of the cast type, or the cast fails here.
        moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        audioService = (AudioServiceGraded) getActivity().getSystemService("srv_bg_audio_graded");
        playerBusService = (PlayerBusService) getActivity().getSystemService("player_bus");
        // Registered before any voice URL is known. The listener ignores songs until
        // bindResultData sets voiceUrl.
        playerBusService.getPlayerBusListener().addPlayStatusChangeListener(playStatusListener);
        // 获取homework的详情
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");

        // Calls toString on homeworkInfo, so a missing homeworkInfo argument fails here before the
        // layout is inflated.
        LogUtil.debug("TAG", "HomeworkNewOverviewFragment doGetHomeworkResult() : .."
                + "  " + homeworkInfo.toString());

        comeFrom = getArguments().getInt("fragment_come_from", 1);
        // Inflated with no parent. The framework's onViewCreatedImpl then receives this view as
        // parentView.
        return View.inflate(getContext(), R.layout.layout_summer_holiday_ch_homework_overview,null);
    }

    /**
     * 初始化界面
     * 1. 设置title
     * 2. 设置listView的 header
     *
     */
    @Override
    public void onViewCreatedImpl(View parentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(parentView, savedInstanceState);
        // 设置title
        if(homeworkInfo.isMatch()) {
            // Title choice: a match homework uses its match name. Otherwise homeworkType 7 uses
            // the description and every other type uses a fixed title.
            getUIFragmentHelper().getBoxTitleBar().setTitle(homeworkInfo.matchName + "");
        }else{
            if (homeworkInfo.homeworkType == 7) {
                getUIFragmentHelper().getBoxTitleBar().setTitle(homeworkInfo.description);
            } else {
                getUIFragmentHelper().getBoxTitleBar().setTitle("练习概览");
            }
        }
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.title_bar_back_blue);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
        getUIFragmentHelper().getBoxTitleBar().setSubTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_c4cfd9));
        getUIFragmentHelper().getBoxTitleBar().setSubTitle(homeworkInfo.subTitle);

        getUIFragmentHelper().setBackgroundAudio("music/home_music_part_3.mp3", true); // 播放音乐
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));

        //listview adapter
        initAdapter();
        //listview headerview
        View headerView = addDetailHeader(parentView);
        //绑定headerview控件
        bindHeaderViews(parentView, headerView);
        // 请求数据
        loadData(2, 1);

        // By this point initAdapter has created the adapter, addDetailHeader has added the header
        // and then set that adapter on the list, bindHeaderViews has resolved the header views,
        // and loadData(2, 1) has requested action 2, which onProcess and onGet handle. The ones
        // that bind views must keep this order. The event below logs the subject.
        HashMap<String,String> map = new HashMap<>();
        map.put("subjectType",""+homeworkInfo.subject);
        UMengUtils.onEvent("homework_overview_active",map);
        BoxLogUtils.logEvent("1279",map,false);
    }

    /**
     * 显示习题的适配器
     */
    protected void initAdapter() {
        // The same test (subject 2 and questionType other than "35") also chooses the result URL
        // in onProcess and the grouping in bindQuestionList. The three must change together so the
        // adapter matches the data and the groups.
        if (!"35".equals(homeworkInfo.questionType) && homeworkInfo.subject == 2) {
            overviewAdapter = new HomeworkEnOverviewAdapter(getActivity(), homeworkInfo.questionType);
        } else {
            overviewAdapter = new HomeworkNewOverviewAdapter(getActivity());
        }
        // Tapping a question icon opens the detail screen at that question. The icon's tag must
        // hold the position as an Integer, otherwise the cast below fails.
        overviewAdapter.setIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultInfo == null) {
                    return;
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("subjectType", homeworkInfo.subject + "");
                UMengUtils.onEvent("English_zuoyegailan_xuhao_click", map);
                BoxLogUtils.logEvent("1194", map, false);

                // questionIndex is the tag minus one, so a tag of 3 opens index 2. The optional
                // tag under id_item_view is only logged.
                int position = (Integer) v.getTag();
                Object obj = v.getTag(R.id.id_item_view);
                if (obj != null) {
                    HashMap<String, String> rightMap = new HashMap<String, String>();
                    rightMap.put("right", obj.toString());
                    BoxLogUtils.logEvent("600206", rightMap, true);
                }
                Bundle args = new Bundle();
                // Both flags are read from the bottom bar. While the redo bar is visible the
                // detail screen gets is_show_bottom_view true and isShowAnswer false. When the bar
                // is gone or invisible it gets the reverse.
                args.putBoolean("is_show_bottom_view", bottomView.getVisibility() == View.VISIBLE);
                args.putInt("questionIndex", position - 1);
                args.putSerializable("homeworkInfo", homeworkInfo);
                args.putBoolean("isShowAnswer", bottomView.getVisibility() == View.VISIBLE ? false : true);
                // The question list is cast to Serializable, so the list the result object holds
                // must be a serializable type. Otherwise the cast fails when the icon is tapped.
                args.putSerializable("questionItem", (Serializable) resultInfo.questionList);
                HomeworkDetailFragment detailFragment = (HomeworkDetailFragment) BaseUIFragment
                        .newFragment(getActivity(), HomeworkDetailFragment.class);
                detailFragment.setArguments(args);
                detailFragment.setResultInfo(resultInfo);
                showFragment(detailFragment);
            }
        });
    }

    /**
     * listview的headerview
     * @param parentView
     */
    protected View addDetailHeader(View parentView) {
        // The header is added before setAdapter because older ListView versions accept header
        // views only before an adapter is set.
        View headView = View.inflate(getActivity(), R.layout.homework_new_detail_header, null);
        listView.addHeaderView(headView);
        listView.setAdapter(overviewAdapter);
        return headView;
    }

    /**
     * @param parentView
     * @param headerView
     */
    protected void bindHeaderViews(View parentView, View headerView) {
        // These lookups replace the injected fields with the header's views. The rank layout's
        // visibility set here is only the first guess; bindResultData sets it again from
        // showRankFlag.
        rankText = headerView.findViewById(R.id.tv_hw_detail_rank);
        rankLayout = headerView.findViewById(R.id.homework_detail_rank);
        if (PureUtils.isPureAllowed(PureUtils.Pure.HOMEWORK_RANK_LIST)) {
            rankLayout.setVisibility(View.GONE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
        }

        teacherNameText = headerView.findViewById(R.id.tv_hw_comment_teacher_name);
        commentIcon = headerView.findViewById(R.id.iv_hw_comment_icon);
        commentText = headerView.findViewById(R.id.tv_hw_comment);
        rankTitleText = headerView.findViewById(R.id.tv_rank_title); // 排名
        commentPanel = headerView.findViewById(R.id.rl_hw_comment_pannel);
        integralText = headerView.findViewById(R.id.tv_hw_detail_integral);
        parentRewardEnter = headerView.findViewById(R.id.parent_reward_enter);
        overtimeTag = headerView.findViewById(R.id.tv_homework_overtime_tag);
        // The answer block may be missing from the header layout, hence the null check. It is
        // hidden for homeworkType 7, the same type that takes its title from the description.
        answerRoot = (LinearLayout) headerView.findViewById(R.id.ll_my_answer_root);
        if (answerRoot != null) {
            if (homeworkInfo.homeworkType == 7) {
                answerRoot.setVisibility(View.GONE);
            } else {
                answerRoot.setVisibility(View.VISIBLE);
            }
        }

        dotReadText = headerView.findViewById(R.id.tv_rj_dotread);
        blankView = headerView.findViewById(R.id.v_blank);
        dotReadEntrance = headerView.findViewById(R.id.ll_rj_entrance);
        dotReadClose = headerView.findViewById(R.id.ll_rj_close);
        headerTemp = headerView.findViewById(R.id.rl_homework_detail_header_temp2);

        // The first overtime state comes from homeworkInfo.onTime. bindResultData overwrites it
        // with the result's onTime once data arrives.
        if (homeworkInfo.onTime == 0) {
            overtimeTag.setVisibility(View.VISIBLE);
        } else {
            overtimeTag.setVisibility(View.GONE);
        }

        // These views are looked up in the fragment's root view, not in the header. undoText is
        // hidden right away below.
        undoText = parentView.findViewById(R.id.tv_hw_undo);
        View rateView = parentView.findViewById(R.id.pc_right_rate);
        // The instanceof check leaves rightRateView null instead of failing when the view is
        // missing or of another type.
        if (rateView instanceof ProgressCircleView) {
            rightRateView = ((ProgressCircleView) rateView);
            rightRateView.setVisibility(View.VISIBLE);
        }
        timeText = parentView.findViewById(R.id.tv_hw_detail_time);
        descText = parentView.findViewById(R.id.tv_homework_desc);
        knowledgeTitleText = parentView.findViewById(R.id.tv_knowledge_title);
        sumText = parentView.findViewById(R.id.tv_homework_sum);
        endTimeText = parentView.findViewById(R.id.tv_homework_end_time);
        typeText = parentView.findViewById(R.id.tv_homework_homework_type);
        startTimeText = parentView.findViewById(R.id.tv_homework_time);
        teacherHeaderView = parentView.findViewById(R.id.iv_hw_comment_teacher_header);
        knowledgeLayout = parentView.findViewById(R.id.rl_hw_detail_knowleage);

        undoText.setVisibility(View.GONE);
        // All three taps go to clickListener, which tells them apart by view id.
        redoText.setOnClickListener(clickListener);
        ignoreText.setOnClickListener(clickListener);
        rankLayout.setOnClickListener(clickListener);
        BoxLogUtils.logEvent("600203", null, true);
    }

    /**
     * Shows the dot-read entrance only when the result has hasRenjiaoInfo set and this user's
     * preference is still true (it defaults to true). Closing it writes false under a key that
     * includes the user id, so it stays hidden for that user on later loads. It is called from
     * onGet after each action-2 load, and blankView takes the entrance's place whenever the
     * entrance is hidden.
     */
    private void updateDotReadGuide() {
        if(resultInfo.hasRenjiaoInfo && AppPreferences.getBoolean("pref_rj_dotread_guid" + BaseApp.getUserInfo().userId,true)) {
            blankView.setVisibility(View.GONE);
            dotReadEntrance.setVisibility(View.VISIBLE);
            dotReadText.setText(Html.fromHtml(getString(R.string.str_rj_entrance)));
            // Opens the dotread module's addBook scene with the grade and publisher from the
            // result, marked as coming from this entrance.
            dotReadEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UMengUtils.onEvent("diandu_ad_click");
                    BoxLogUtils.logEvent("1262", null, false);
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_grade_id", resultInfo.grade);
                    bundle.putString("intent_grade_title", resultInfo.gradeName);
                    bundle.putString("intent_publisher_title", resultInfo.publishName);
                    bundle.putInt("intent_publisher_id", resultInfo.publish);
                    bundle.putBoolean("is_from_ad", true);
                    moduleManager.showScene(ChSummerHolidayHomeworkOverviewFragment.this, "dotread", "addBook", bundle);
                }
            });
            dotReadClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPreferences.setBoolean("pref_rj_dotread_guid" + BaseApp.getUserInfo().userId, false);
                    blankView.setVisibility(View.VISIBLE);
                    dotReadEntrance.setVisibility(View.GONE);
                    UMengUtils.onEvent("diandu_ad_close");
                    BoxLogUtils.logEvent("1261", null, false);
                }
            });
        } else {
            blankView.setVisibility(View.VISIBLE);
            dotReadEntrance.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request for action 2 and returns null for any other action. A subject-2 homework
     * with questionType other than "35" uses the English answer URL. A selection homework uses the
     * OCR detail URL. All others use the Chinese answer list, or the parent-homework URL when
     * homeworkType is 2000.
     */
    @Override
    public BaseObject onProcess(int actionType, int flag, Object... exts) {
        BaseObject baseObject = null;
        if (actionType == 2) {
            if (!"35".equals(homeworkInfo.questionType) && homeworkInfo.subject == 2) {
                String url = OnlineServices.getEnglishAnswerUrl(homeworkInfo.homeworkId);
                baseObject = new DataAcquirer<OnlineEnHomeworkResultInfo>()
                        .get(url, new OnlineEnHomeworkResultInfo());
            } else if (isSelectionHomework()) {
                String url = OnlineServices.getOcrDetailUrl(homeworkInfo.homeworkId);
                baseObject = new DataAcquirer<OnlineHomeworkResultInfo>()
                        .get(url, new OnlineHomeworkResultInfo());
            } else {
                String url = OnlineServices.getChineseAnswerListUrl(homeworkInfo.homeworkId);
                if (homeworkInfo != null && homeworkInfo.homeworkType == 2000) {
                    url = OnlineServices.getParentHomeworkAnswerUrl(homeworkInfo.homeworkId);
                }
                baseObject = new DataAcquirer<OnlineHomeworkResultInfo>()
                        .get(url, new OnlineHomeworkResultInfo());
            }
        }
        return baseObject;
    }

    /**
     * Handles the action-2 result from onProcess. The cast to OnlineHomeworkResultInfo also covers
     * the English branch, so OnlineEnHomeworkResultInfo has to extend that type for the cast to
     * succeed.
     */
    @Override
    public void onGet(int actionType, int flag, BaseObject baseObject,Object... exts) {
        super.onGet(actionType, flag, baseObject,exts);
        if (actionType == 2) {
            resultInfo = ((OnlineHomeworkResultInfo) baseObject);
            if (baseObject != null) {
                // A null result or a rightRate of -1 leaves the header as it was. Only other
                // results are bound.
                if (resultInfo.rightRate != -1) {
                    bindResultData(resultInfo);
                }
            }

            updateDotReadGuide();
            // Sent after every action-2 result, including the reloads from setVisibleToUser and
            // onFriendsDataChange, with summer_holiday_refresh as the key.
            Bundle bundle = new Bundle();
            bundle.putString("summer_holiday_refresh","action_ssh_finish_homework");
            notifyFriendsDataChange(bundle);
        }
    }

    /**
     * With no voiceUrl the tap does nothing. isPlaying is not changed here; it only changes when a
     * status event reaches the handler, so a second tap before the first event arrives sees the
     * old value.
     */
    private void toggleRecordPlayback() {
        //录音播放功能
        if (TextUtils.isEmpty(voiceUrl)) {
            return;
        }

        if (isPlaying) {
            try {
                playerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                UMengUtils.onEvent("b_homework_details_record_play");
                // The cache file name is the MD5 of the voice URL plus .mp3 in the music
                // directory, so the same comment URL always maps to the same local path. Any
                // exception from building or playing the song is printed and ignored.
                File file = new File(MusicDir.getMusicDir(), MD5Util
                        .getMD5(voiceUrl) + ".mp3");
                Song song = new Song(true, voiceUrl, file.getAbsolutePath());
                playerBusService.play(song);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 填充数据
     *
     * @param info 结果
     */
    protected void bindResultData(OnlineHomeworkResultInfo info) {
        // Fills the header from one result. It runs on each action-2 result whose rightRate is not
        // -1, so every view it touches is set in both branches to stay correct across reloads.
        if (info.onTime == 0) {
            overtimeTag.setVisibility(View.VISIBLE);
        } else {
            overtimeTag.setVisibility(View.GONE);
        }

        String tagTitle = "";
        endTimeText.setVisibility(View.VISIBLE);
        // A match homework uses a fixed match label and rank title, hides the knowledge row and
        // skips the subject background and questionType chain below.
        if (homeworkInfo.isMatch()) {
            tagTitle = "速算比赛";
            typeText.setText(tagTitle);
            typeText.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            typeText.setBackgroundResource(cn.cyvorio.scanthing.R.drawable.bg_hw_list_normal_item_match);
            knowledgeLayout.setVisibility(View.GONE);
            rankTitleText.setText("速算排名");
        } else {
            LogUtil.debug("TAG", "HomeworkNewOverviewFragment doGetHomeworkResult() : .."
                    + "  " + homeworkInfo.questionType);
            LogUtil.debug("TAG", "HomeworkNewOverviewFragment doGetHomeworkResult() : .."
                    + "  " + homeworkInfo.toString());
            rankTitleText.setText("练习排名");
            knowledgeLayout.setVisibility(View.VISIBLE);
            typeText.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
            // Only subjects 0, 1, 2 and 10 get a background here. Any other subject keeps whatever
            // background typeText already had.
            switch (homeworkInfo.subject) {
                case 0:
                    typeText.setBackgroundResource(R.drawable.bg_hw_list_normal_item_math);
                    break;
                case 1:
                    typeText.setBackgroundResource(R.drawable.bg_hw_list_normal_item_cn);
                    break;
                case 2:
                    typeText.setBackgroundResource(R.drawable.bg_hw_list_normal_item_eng);
                    break;
                case 10:
                    typeText.setBackgroundResource(R.drawable.bg_hw_list_normal_item_sci);
                    break;

                default:
                    break;
            }

            // The first matching test wins, so order matters. For example questionType "40" with
            // comeFrom 1 is a selection homework and gets 纸质口算 here, while "40" from any other
            // caller falls through to the later "40" branch and shows 选择题. isSelectionHomework
            // calls equalsIgnoreCase on questionType, so questionType must be non-null when
            // comeFrom is 1.
            if ("0".equals(homeworkInfo.questionType)) {
                tagTitle = "口算练习";
                typeText.setText("口算练习");
            } else if (isSelectionHomework()) {
                tagTitle = "纸质口算";
                typeText.setText("纸质口算");
            } else if ("1".equals(homeworkInfo.questionType)) {
                tagTitle = "基础训练";
                typeText.setText("基础训练");
            } else if ("01".equals(homeworkInfo.questionType) || "24".equals(homeworkInfo.questionType)) {
                if (homeworkInfo.subject == 2) {
                    tagTitle = "课后巩固";
                    typeText.setText("课后巩固");
                } else {
                    tagTitle = "综合训练";
                    typeText.setText("综合训练");
                }
            } else if ("30".equals(homeworkInfo.questionType)) {
                tagTitle = "复习巩固";
                typeText.setText("复习巩固");
            } else if ("10".equals(homeworkInfo.questionType)) {
                tagTitle = "字词练习";
                typeText.setText("字词练习");
            } else if ("11".equals(homeworkInfo.questionType)) {
                tagTitle = "拼音";
                typeText.setText("拼音");
            } else if ("20".equals(homeworkInfo.questionType)) {
                tagTitle = "词汇";
                typeText.setText("词汇");
            } else if ("21".equals(homeworkInfo.questionType)) {
                tagTitle = "听说练习";
                typeText.setText("听说练习");
            } else if ("22".equals(homeworkInfo.questionType)) {
                tagTitle = "句型";
                typeText.setText("句型");
            } else if ("23".equals(homeworkInfo.questionType)) {
                tagTitle = "朗读背诵";
                typeText.setText("朗读背诵");
            } else if ("31".equals(homeworkInfo.questionType)) {
                tagTitle = "词汇";
                typeText.setText("词汇");
            } else if ("33".equals(homeworkInfo.questionType)) {
                tagTitle = "专题训练";
                typeText.setText("专题训练");
            } else if ("32".equals(homeworkInfo.questionType)) {
                tagTitle = "诗词练习";
                typeText.setText("诗词练习");
            } else if ("3".equals(homeworkInfo.questionType)) {
                tagTitle = "分步解题";
                typeText.setText("分步解题");
            } else if ("13".equals(homeworkInfo.questionType)) {
                tagTitle = "阅读练习";
                typeText.setText("阅读练习");
            } else if ("99".equals(homeworkInfo.questionType)) {
                tagTitle = "个性化题目";
                typeText.setText("个性化题目");
            } else if ("35".equals(homeworkInfo.questionType)) {
                tagTitle = "课前预习";
                typeText.setText("课前预习");
            } else if ("36".equals(homeworkInfo.questionType)) {
                tagTitle = "听说";
                typeText.setText("听说");
            } else if ("37".equals(homeworkInfo.questionType)) {
                tagTitle = "强化训练";
                typeText.setText("强化训练");
            } else if ("14".equals(homeworkInfo.questionType)) {
                if (homeworkInfo.subject == 2) {
                    tagTitle = "随堂练";
                    typeText.setText("随堂练");
                } else {
                    tagTitle = "精选练习";
                    typeText.setText("精选练习");
                }
            } else if (TextUtils.equals("28", homeworkInfo.questionType)) {
                tagTitle = "单词跟读";
                typeText.setText(tagTitle);
            } else if (TextUtils.equals("29", homeworkInfo.questionType)) {
                tagTitle = "全文跟读";
                typeText.setText(tagTitle);
            } else if ("39".equals(homeworkInfo.questionType)) {
                tagTitle = "课后习题";
                typeText.setText(tagTitle);
            } else if (TextUtils.equals("40", homeworkInfo.questionType)) {
                tagTitle = "选择题";
                typeText.setText(tagTitle);
            } else if (TextUtils.equals("41", homeworkInfo.questionType)) {
                tagTitle = "判断题";
                typeText.setText(tagTitle);
            } else if (TextUtils.equals("306", homeworkInfo.questionType)) {
                tagTitle = "期中复习";
                typeText.setText(tagTitle);
            } else if (TextUtils.equals("307", homeworkInfo.questionType)) {
                tagTitle = "期末复习";
                typeText.setText(tagTitle);
            } else if (TextUtils.equals("305", homeworkInfo.questionType)) {
                tagTitle = "单元小测";
                typeText.setText(tagTitle);
            } else if (TextUtils.equals("42", homeworkInfo.questionType)) {
                tagTitle = "专项训练";
                typeText.setText(tagTitle);
            } else if (TextUtils.equals("43", homeworkInfo.questionType)) {
                tagTitle = "综合练习";
                typeText.setText(tagTitle);
            } else if (TextUtils.equals("18", homeworkInfo.questionType)) {
                tagTitle = "视频精练";
                typeText.setText(tagTitle);
            } else if (TextUtils.equals("34", homeworkInfo.questionType)) {
                tagTitle = "猜字谜";
                typeText.setText(tagTitle);
            } else if ("38".equals(homeworkInfo.questionType)) {
                tagTitle = "情景对话";
                typeText.setText(tagTitle);
            } else if (TextUtils.equals("5", homeworkInfo.questionType)) {
                tagTitle = "智能练习";
                typeText.setText(tagTitle);
            }else if (TextUtils.equals("50", homeworkInfo.questionType)) {
                tagTitle = "口算练习";
                typeText.setText(tagTitle);
            }else if (TextUtils.equals("1006", homeworkInfo.questionType)||TextUtils.equals("64", homeworkInfo.questionType)) {
                // Types "1006" and "64" share a label. The is_summer_homework_plan argument
                // switches it to the family plan title; a missing argument keeps the holiday
                // label.
                String title ="假期练习" ;
                if(getArguments()!=null){
                   boolean  isSummerRecommend =getArguments().getBoolean("is_summer_homework_plan");
                    if(isSummerRecommend){
                        title ="家庭暑假计划";
                    }
                }
                tagTitle= title;
                typeText.setText(tagTitle);
            }else if(TextUtils.equals("3009", homeworkInfo.questionType)){
                typeText.setText("纸质听写");
            } else {
                // Any questionType not listed above gets one of two labels chosen by subject, with
                // subject 2 taking the first.
                if (homeworkInfo.subject == 2) {
                    typeText.setText("课后巩固");
                } else {
                    typeText.setText("综合训练");
                }
            }
            // Runs last for every non-match homework with the same subject and questionType, so
            // whatever it applies to typeText comes after the chain's text.
            HomeworkListAdapter.applyPracticeLabel(homeworkInfo.subject, homeworkInfo.questionType, typeText);
        }
        // Rank shows only when the result allows it and the rank-list pure mode is off. This
        // replaces the first guess made in bindHeaderViews.
        if (info.showRankFlag && !PureUtils.isPureAllowed(PureUtils.Pure.HOMEWORK_RANK_LIST)) {
            rankLayout.setVisibility(View.VISIBLE);
        } else {
            rankLayout.setVisibility(View.GONE);
        }

        // A selection homework shows no question count; others show the count with the 道 suffix,
        // for example 12道.
        if (isSelectionHomework()) {
            sumText.setText("");
        } else {
            sumText.setText(info.questionNum + "道");
        }

        timeText.setText(DateUtil.formatSpendTime(info
                .spendTime));
        // Started before the rest of the header is filled. The animation only writes rightRateView
        // from its update callback.
        startProgressAnimation(info);
        if (isSelectionHomework()) {
            // For selection homework the description comes from the result's content and the time
            // row is hidden. Other homework shows homeworkInfo.description, with a different
            // knowledge title only for subject 1.
            knowledgeTitleText.setText("练习内容：");
            timeText.setVisibility(View.GONE);
            descText.setText(info.content);
        } else {
            if (homeworkInfo.subject == 1) {
                knowledgeTitleText.setText("练习范围:");
            }
            descText.setText(homeworkInfo.description);
        }

        // The line count is known only after layout, so the limit is set in a one-shot pre-draw
        // listener: more than one line caps the text at two lines, otherwise one. Returning false
        // cancels that single frame so the next frame draws with the new limit, and the listener
        // removes itself so it runs once per bind.
        descText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (descText.getLineCount() > 1) {
                    descText.setMaxLines(2);
                } else {
                    descText.setMaxLines(1);
                }
                descText.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });


        // 开始结束时间
        if (homeworkInfo.homeworkType == 2) { // 比赛
            startTimeText.setText("比赛时段：" + formatTimeRange(homeworkInfo.startTime, homeworkInfo.endTime));
            // examDuration is divided by 60 with integer division, so 150 shows 2分钟. A value of 0 or
            // less shows 未知.
            endTimeText.setText("答题限时："
                    + (homeworkInfo.examDuration > 0 ? (homeworkInfo.examDuration / 60 + "分钟") : "未知"));
        } else {
            // Timestamps are in seconds: the current time is passed as milliseconds divided by
            // 1000. formatTimeRange likewise multiplies by 1000 before building dates.
            startTimeText.setText(DateUtil.formatRelativeTime(homeworkInfo.startTime, System
                    .currentTimeMillis() / 1000) + " 布置");
            String endTimeStr = "不限时间";
            // An endTime of -1 means no deadline and keeps 不限时间. 已截止 is appended only when
            // overTimeFlag is 1.
            if (homeworkInfo.endTime != -1) {
                endTimeStr = DateUtil.formatRelativeTime(info.endTime, System
                        .currentTimeMillis() / 1000) + " 截止";

                if (homeworkInfo.overTimeFlag == 1) {
                    endTimeStr += "(已截止)";
                }
            }
            endTimeText.setText(endTimeStr);
        }

        if (isSelectionHomework()) {
            bottomView.setVisibility(View.GONE);
        } else {
            // The text is the wrong count followed by a fixed seven-character suffix (a space and
            // six characters), and each span covers everything before that suffix. For example 10
            // questions with 7 right gives "3 道错题可订正", length 8, so the bold-italic, colour and
            // 23dp size apply to "3" only.
            SpannableString spannableString = new SpannableString((info.questionNum - info.rightQuestionNum) + " 道错题可订正");
            StyleSpan style = new StyleSpan(Typeface.BOLD_ITALIC); // 粗斜体
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff6536"));// 设置颜色
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(23, true);
            spannableString.setSpan(style, 0, spannableString.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(sizeSpan, 0, spannableString.length() - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wrongQuestionsText.setText(spannableString);
            // The redo bar shows only when the result asks for revision. Otherwise it is hidden,
            // and the bottom-view visibility then also makes the question-icon listener open
            // details with answers shown.
            if (info.needRevise == 1) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
                hideBottomView();
            }
        }

        // A voice comment needs a non-empty URL that is not the string "0". Otherwise the panel
        // shows a text comment and its click listener is removed.
        if (!TextUtils.isEmpty(info.voiceUrl) && !"0".equals(info.voiceUrl)) { // 有声音内容
            commentIcon.setVisibility(View.VISIBLE);
            commentIcon.setImageResource(R.drawable.comment_three_icon);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentText.getLayoutParams();
            // voiceDuration must parse as an integer or this throws. Up to 10 seconds gives 50dp.
            // Up to 60 seconds scales linearly to 200dp, so 30 seconds gives 30 / 60 * 200 =
            // 100dp. Anything longer is capped at 200dp.
            int soundLen = Integer.parseInt(info.voiceDuration);
            if (soundLen <= 10) {
                params.width = UIUtils.dip2px(50);
            } else if (soundLen <= 60) {
                params.width = UIUtils.dip2px((float) (soundLen * 1.0 / 60 * 200));
            } else {
                params.width = UIUtils.dip2px(200);
            }
            commentText.setLayoutParams(params);
            commentText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            commentText.setText(info.voiceDuration + "\"");
            commentPanel.setOnClickListener(clickListener);
            voiceUrl = info.voiceUrl;
        } else {// 无声音评论， 文字点评

            // rightRate is truncated to an int, so 89.9 becomes 89 and falls in the 70-and-above
            // band. A negative rate matches no band and leaves the text empty.
            int grade = (int) info.rightRate;
            String titleText = "";
            if (grade == 100) {
                titleText = "满分，你真棒！";
            } else if (grade >= 90) {
                titleText = "表现十分出色！";
            } else if (grade >= 70) {
                titleText = "相信你会更优秀!";
            } else if (grade >= 60) {
                titleText = "加油，再接再厉！";
            } else if (grade >= 0) {
                titleText = "别气馁，一定会更好！";
            }
            commentIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentText.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            commentText.setLayoutParams(params);
            commentText.setGravity(Gravity.CENTER);
            commentText.setText(titleText);
            commentPanel.setOnClickListener(null);
        }
        rankText.setText("第" + info.rank + "名");
        teacherNameText.setText(info.teacherName + "老师评语");
        LogUtil.verbose("mVoiceTeacher", info.voiceHeadPhoto);

        // Loads the teacher's photo into a round displayer, with the default teacher head as the
        // placeholder.
        ImageFetcher.getInstance().loadImage(info.voiceHeadPhoto, new RoundDisplayer(teacherHeaderView),
                R.drawable.ic_default_teacher_head);
        // The integral and the parent-reward entry appear only when points were added. The entry
        // also needs the parent-award guide pure mode off, the static OnlineParentPrizeInfo.isShow
        // flag set and a non-match homework. If those fail it is INVISIBLE and keeps its space,
        // while with no points both views are GONE.
        if (info.addIntegral > 0) {
            integralText.setVisibility(View.VISIBLE);
            integralText.setText("+" + info.addIntegral);

            if (!PureUtils.isPureAllowed(PureUtils.Pure.PARENT_AWARD_GUIDE) && OnlineParentPrizeInfo.isShow && !homeworkInfo.isMatch()) {
                parentRewardEnter.setVisibility(View.VISIBLE);
            } else {
                parentRewardEnter.setVisibility(View.INVISIBLE);
            }

        } else {
            parentRewardEnter.setVisibility(View.GONE);
            integralText.setVisibility(View.GONE);
        }

        parentRewardEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The saved card JSON is read once and the preference is cleared before parsing,
                // so a stored card is passed to the reward screen only on the first tap. Later
                // taps pass a null model.
                String jsonStr = AppPreferences.getString("bundle.key.new.card");
                RewardCardModel rewardCardModel = null;
                if (!TextUtils.isEmpty(jsonStr)) {
                    AppPreferences.setString("bundle.key.new.card", "");
                    rewardCardModel = new GsonBuilder().create().fromJson(jsonStr, RewardCardModel.class);
                }
                RewardFragment.startRewardFragment(ChSummerHolidayHomeworkOverviewFragment.this, rewardCardModel);
                UMengUtils.onEvent("b_student_homework_results_popup_parental_rewards_click");
            }
        });

        // Rebuilds the list groups from this result. groupQuestions reads the resultInfo field,
        // which onGet has already set to this same object.
        bindQuestionList(info);

        // Reads the resultInfo field instead of the parameter; both are the same object when
        // called from onGet.
        if (resultInfo.addCoin > 0) {
            goldTipText.setText(resultInfo.addCoin + "个学贝");
            goldTipText.setVisibility(View.VISIBLE);
        } else {
            goldTipText.setVisibility(View.GONE);
        }

        // The coin dialog is shown on every bind where holidayCoin is positive, and a bind follows
        // each reload, including the one from setVisibleToUser.
        if (resultInfo.holidayCoin > 0) {
            SummerHolidayCoinDialog summerHolidayCoinDialog = (SummerHolidayCoinDialog) newFragment(getActivity(),
                    SummerHolidayCoinDialog.class);
            summerHolidayCoinDialog.setCoinCount(resultInfo.holidayCoin);
            summerHolidayCoinDialog.setCoinDesc(resultInfo.holidayCoinDesc);
            showFragment(summerHolidayCoinDialog);
        }

        headerTemp.setVisibility(View.VISIBLE);
    }

    /**
     * Groups the questions with the same subject and questionType test as initAdapter, so the
     * English adapter gets English groups. The subject code given to the adapter is "-2" for a
     * match, the homeworkType for a selection homework, and otherwise the questionType.
     */
    void bindQuestionList(OnlineHomeworkResultInfo resultInfo) {
        if (!"35".equals(homeworkInfo.questionType) && homeworkInfo.subject == 2) {
            overviewAdapter.setItems(groupEnQuestions(resultInfo.questionList));
        } else {
            overviewAdapter.setItems(groupQuestions(resultInfo.questionList));
        }
        if (homeworkInfo.isMatch()) {
            overviewAdapter.setSubjectCode("-2");
        } else {
            if (isSelectionHomework()) {
                overviewAdapter.setSubjectCode("" + homeworkInfo.homeworkType);
            } else {
                overviewAdapter.setSubjectCode(homeworkInfo.questionType);
            }
        }
    }

    /**
     * Animates from 0 to 1 over 1500 ms with deceleration. Each step sets progress to the fraction
     * times rightRate, truncated: a rate of 80 at fraction 0.5 shows 40, and the last frame shows
     * 80. The result is captured from the parameter, so a later reload starts a new animator of
     * its own.
     */
    void startProgressAnimation(final OnlineHomeworkResultInfo resultInfo) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float floatvalue = (Float) animation
                        .getAnimatedValue();
                if (rightRateView != null)
                    rightRateView.setProgress((int) (floatvalue * resultInfo.rightRate));
            }
        });
        animator.start();
    }

    /**
     * True only for comeFrom 1 with questionType "40" in any case. This single test changes the
     * URL, the label, the count, the description source, the redo bar and the adapter subject
     * code.
     */
    private boolean isSelectionHomework() {
        return comeFrom == 1
                && homeworkInfo.questionType
                .equalsIgnoreCase("40");
    }


    /**
     * Shared by the comment panel, rank layout, redo and view-answer views, and tells them apart
     * by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_hw_comment_pannel:
                    UMengUtils.onEvent("b_homework_detail_record");
                    toggleRecordPlayback();
                    break;
                case R.id.homework_detail_rank:
                    BoxLogUtils.logEvent("600205", null, true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    HWRankFragment hwRankFragment = (HWRankFragment) newFragment(
                            getActivity(), HWRankFragment.class);
                    hwRankFragment.setArguments(bundle);
                    showPushFragment(hwRankFragment);
                    break;
                case R.id.tv_hw_detail_redo: // 重新做题
                    HashMap<String, String> detailsRedoMap = new HashMap<>();
                    detailsRedoMap.put("source","1");
                    BoxLogUtils.logEvent("600208", detailsRedoMap, true);
                    // The redo scene is not started without a network; a toast is shown instead.
                    // When the scene closes, the gold tip is hidden.
                    if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                        getUIFragmentHelper().showNoNetworkToast();
                        return;
                    }
                    HashMap<String, String> redoMap = new HashMap<String, String>();
                    redoMap.put("subjectType", homeworkInfo.subject + "");
                    UMengUtils.onEvent("b_homework_redo", redoMap);
                    BoxLogUtils.logEvent("1195", redoMap, false);
                    getUIFragmentHelper().startHomeworkPlayWithType(homeworkInfo.homeworkId, homeworkInfo.subject,
                            "params_from_revise", homeworkInfo.homeworkType, homeworkInfo.questionType,
                            new UIFragmentHelper.SceneCloseListener() {
                                @Override
                                public void onSceneClosed(BaseObject baseObject) {
                                    goldTipText.setVisibility(View.GONE);
                                }
                            });
                    break;
                case R.id.tv_hw_detail_ignore: // 查看答案
                    HashMap<String, String> detailsIgnoreMap = new HashMap<>();
                    detailsIgnoreMap.put("source","1");
                    BoxLogUtils.logEvent("600207", detailsIgnoreMap, true);
                    // View-answer needs a loaded result; before that the tap is only logged.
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
     * 语音播放
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The Handler was created without a Looper, so it delivers on the looper of the thread
        // that built this fragment. Status events from the player bus reach these view updates
        // through it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4: //播放成功
                    isPlaying = true;
                    // Background audio is paused while the comment plays so the two do not
                    // overlap. The frame animation replaces the static comment icon.
                    audioService.pause();
                    commentIcon.setImageResource(R.drawable.hw_speak_animation);
                    AnimationDrawable anim = (AnimationDrawable) commentIcon.getDrawable();
                    anim.start();
                    break;
                case -1:
                case 5:
                case 6:
                case 7: //播放结束或出错
                    // Setting the static icon below replaces the animated drawable. The background
                    // audio resumes for an end state or an error.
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

    /**
     * Only events for the current voiceUrl pass. Events that arrive while the fragment is not
     * shown are dropped before reaching the handler. Each status is copied into msg.what, which
     * the handler switches on.
     */
    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(final Song song, final int status) {
            if (TextUtils.equals(voiceUrl, song.getUrl())) {
                if (!isShown()) {
                    return;
                }
                Message msg = new Message();
                msg.what = status;
                handler.sendMessage(msg);
            }
        }
    };

    private HWIntegralDialog.OnFinishListener integralFinishListener = new HWIntegralDialog.OnFinishListener() {
        @Override
        public void onFinish() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                LevelUpgradeInfo upgradeInfo = (LevelUpgradeInfo) getArguments()
                        .getSerializable("levelUpgradeInfo");
                if (upgradeInfo != null && upgradeInfo.isUpgrade) {
                    LevelUpgradeFragment upgradeFragment = (LevelUpgradeFragment) BaseUIFragment
                            .newFragment(getActivity(), LevelUpgradeFragment.class);
                    upgradeFragment.setAnimationType(AnimType.ANIM_NONE);
                    upgradeFragment.setUpgradeInfo(upgradeInfo);
                    showFragment(upgradeFragment);
                }
            }
        }
    };

    /**
     * Hides the redo bar. Used after a revision is no longer needed and on a state-change
     * notification.
     */
    public void hideBottomView() {
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Hiding the fragment pauses a playing comment. Showing it again reloads action 2, so the
     * whole header is rebound and the notification in onGet is sent again.
     */
    @Override
    public void setVisibleToUser(boolean isVisible) {
        super.setVisibleToUser(isVisible);
        if (!isVisible) {
            if (isPlaying) {
                try {
                    playerBusService.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            loadData(2, 1);
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{SummerHolidayHomeworkMainEntryFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"mainAbility"};
    }

    /**
     * 停止时暂停语音播放
     */
    @Override
    public void onStopImpl() {
        // Pauses the voice comment when the fragment stops; isPlaying then changes through the
        // pause status event, if one arrives.
        super.onStopImpl();
        if (isPlaying) {
            try {
                playerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the play-status listener so the service no longer calls back into this fragment,
     * drops the dialog reference, clears AudioBlock and switches the background track.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (playerBusService != null) {
            playerBusService.getPlayerBusListener().removePlayStatusChangeListener(playStatusListener);
        }
        if (confirmDialog != null) {
            confirmDialog = null;
        }
        AudioBlock.clear();
        getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
    }

    /**
     * A homework change reloads action 2 with flag 2. A state change only hides the redo bar and
     * leaves the rest of the header as it is.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String friendAction = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_HOMEWORK_CHANGE.equals(friendAction)) {
            loadData(2, 2);
        } else if (ActionUtils.ACTION_HOMEWORK_STATE_CHANGE.equals(friendAction)) {
            bottomView.setVisibility(View.GONE);
            hideBottomView();
        }
    }

    private HSlidingPaneLayout.PanelSlideListener panelSlideListener = new HSlidingPaneLayout.SimplePanelSlideListener() {
        @Override
        public void onPanelClosed(View panel) {
            ChSummerHolidayHomeworkOverviewFragment.super.finish();
        }
    };

    /**
     * Chooses a grouping. Subject 1 with groupByTitle uses groupTitle. Otherwise "1000" and "1008"
     * group by child questions, "1003" puts each question in its own group, "1006" makes one
     * group, and all other types run the strand loop below. The loop puts every question with
     * groupFlag 1 into the one group made at the first flagged question, while other questions
     * join the newest group when their strandCode matches the previous unflagged one. For example
     * strands A, A, B, flagged, A, flagged give [A, A], [B], [flagged, flagged], [A].
     */
    private List<List<QuestionInfo>> groupQuestions(List<QuestionInfo> questionInfos) {
        if (homeworkInfo.subject == 1 && resultInfo.groupByTitle) {
            return groupByTitleAndNumber(questionInfos);
        }

        List<List<QuestionInfo>> mStrandCodes = new ArrayList<>();
        if ("1000".equals(homeworkInfo.questionType) || "1008".equals(homeworkInfo.questionType)) {
            mStrandCodes = groupByChildQuestions(questionInfos);
        } else if ("1003".equals(homeworkInfo.questionType)) {
            mStrandCodes = groupEachQuestion(questionInfos);
        } else if ("1006".equals(homeworkInfo.questionType)) {
            mStrandCodes = wrapAsSingleGroup(questionInfos);
        } else {
            List<QuestionInfo> mStrandCode = null;
            String mLastStrand = "";
            boolean isAllassic = false;
            int b = -1;
            int flagIndex = -1;
            for (int i = 0; i < questionInfos.size(); i++) {
                if (questionInfos.get(i) != null && questionInfos.get(i).groupFlag == 1) {
                    // 标记为1的题目都放在同一组
                    if (isAllassic == true) {
                        mStrandCodes.get(flagIndex).add(questionInfos
                                .get(i));
                    } else {
                        isAllassic = true;
                        mStrandCode = new ArrayList<>();
                        mStrandCodes.add(mStrandCode);
                        b++;
                        flagIndex = b;
                        mStrandCodes.get(b).add(questionInfos.get(i));
                    }
                } else {
                    // 相邻且知识点相同的题目放在同一组
                    String thisStrand = "" + questionInfos.get(i).strandCode;
                    if (mLastStrand.equalsIgnoreCase(thisStrand)) {
                        mStrandCodes.get(b).add(questionInfos.get(i));
                    } else {
                        mStrandCode = new ArrayList<>();
                        mStrandCodes.add(mStrandCode);
                        b++;
                        mStrandCodes.get(b).add(questionInfos.get(i));
                    }
                    mLastStrand = thisStrand;
                }
            }
        }
        return mStrandCodes;
    }

    /**
     * 所有题目作为一组
     * @param questionInfos
     * @return
     */
    private List<List<QuestionInfo>> wrapAsSingleGroup(List<QuestionInfo> questionInfos) {
        // 初始化
        List<List<QuestionInfo>> groups = new ArrayList<>();
        // The input list itself becomes the only group and is not copied. An empty list gives one
        // empty group.
        groups.add(questionInfos);
        return groups;
    }

    /**
     * 每道题一组
     * @param questionInfos
     * @return
     */
    private List<List<QuestionInfo>> groupEachQuestion(List<QuestionInfo> questionInfos) {
        // One group per question, in order. An empty list gives no groups.
        List<List<QuestionInfo>> mStrandCodes = new ArrayList<>();
        for (int i = 0; i < questionInfos.size(); i++) {
            QuestionInfo question = questionInfos.get(i);
            mStrandCodes.add(new ArrayList<QuestionInfo>());
            mStrandCodes.get(i).add(question);
        }
        return mStrandCodes;
    }

    /**
     * 将每个复合题分配到一个group
     *
     * @param questionInfos q
     * @return 分组
     */
    private List<List<QuestionInfo>> groupByChildQuestions(List<QuestionInfo> questionInfos) {
        // Each parent with children becomes one group holding a copy of its child list. The parent
        // itself is not added, and parents with a null or empty child list are skipped.
        List<List<QuestionInfo>> mStrandCodes = new ArrayList<>();
        for (int i = 0; i < questionInfos.size(); i++) {
            QuestionInfo question = questionInfos.get(i);
            if (question.childQuestions == null || question.childQuestions.size() == 0) {
                continue;
            }

            List<QuestionInfo> list = new ArrayList<>();
            list.addAll(question.childQuestions);
            mStrandCodes.add(list);
        }
        return mStrandCodes;
    }

    /**
     * Neighbouring questions whose groupTitle matches ignoring case share a group. A null title
     * never matches, so each null-titled question starts its own group. The second pass then
     * numbers the questions from 0 across all groups, giving the children instead of their parent
     * a number.
     */
    private List<List<QuestionInfo>> groupByTitleAndNumber(List<QuestionInfo> questionInfos) {
        List<List<QuestionInfo>> mStrandCodes = new ArrayList<>();
        String mLastStrand = "";
        int b = -1;
        for (int i = 0; i < questionInfos.size(); i++) {
            String thisStrand = questionInfos.get(i).groupTitle;
            if (mLastStrand != null && mLastStrand.equalsIgnoreCase(thisStrand)) {
                mStrandCodes.get(b).add(questionInfos.get(i));
            } else {
                mStrandCodes.add(new ArrayList<QuestionInfo>());
                b++;
                mStrandCodes.get(b).add(questionInfos.get(i));
            }
            mLastStrand = thisStrand;
        }

        // 按顺序给题目（含子题）编号
        int index = 0;
        // Worked example: groups [[a parent with two children], [q]] number the children "0" and
        // "1" and q "2". The parent itself gets no displayNumber.
        for (int i = 0; i < mStrandCodes.size(); i++) {
            List<QuestionInfo> group = mStrandCodes.get(i);
            for (int j = 0; j < group.size(); j++) {
                QuestionInfo question = group.get(j);
                if (question.childQuestions != null && question.childQuestions.size() > 0) {
                    for (int k = 0; k < question.childQuestions.size(); k++) {
                        question.childQuestions.get(k).displayNumber = "" + index;
                        index++;
                    }
                } else {
                    question.displayNumber = "" + index;
                    index++;
                }
            }
        }

        return mStrandCodes;
    }

    /**
     * 英语题目分组
     */
    private List<List<QuestionInfo>> groupEnQuestions(List<QuestionInfo> questionInfos) {
        // Type "37" groups by parentId, every other type by sectionCode. Both cast each item to
        // EnQuestionInfo, so the list must hold that type.
        if ("37".equals(homeworkInfo.questionType)) {
            return groupByEnKeyB(questionInfos);
        } else {
            return groupByEnKeyA(questionInfos);
        }
    }

    /**
     * 相邻且sectionCode和题型都相同则合并为一组
     *
     * @param questionInfos q
     * @return 分组
     */
    private List<List<QuestionInfo>> groupByEnKeyA(List<QuestionInfo> questionInfos) {
        // A new group starts whenever sectionCode or questionType differs from the previous item.
        // Section codes go through string concatenation, so a null becomes "null" and still
        // matches another null. For example (s1, t1), (s1, t1), (s1, t2) gives groups of two and
        // one.
        List<List<QuestionInfo>> mStrandCodes = new ArrayList<>();
        String mLastStrand = "";
        String mLastType = "";
        String thisStrand, type;
        int b = -1;
        for (int i = 0; i < questionInfos.size(); i++) {
            thisStrand = "" + questionInfos.get(i).sectionCode;
            //题型变化也要分组
            type = "" + ((EnQuestionInfo) questionInfos.get(i)).questionType;
            if (mLastStrand.equalsIgnoreCase(thisStrand) && TextUtils.equals(mLastType, type)) {
                mStrandCodes.get(b).add(questionInfos.get(i));
            } else {
                mStrandCodes.add(new ArrayList<QuestionInfo>());
                b++;
                mStrandCodes.get(b).add(questionInfos.get(i));
            }
            mLastStrand = thisStrand;
            mLastType = type;
        }

        return mStrandCodes;
    }

    /**
     * 相邻且parentId和题型都相同则合并为一组
     *
     * @param questionInfos q
     * @return 分组
     */
    private List<List<QuestionInfo>> groupByEnKeyB(List<QuestionInfo> questionInfos) {
        // Same as groupByEnKeyA but keyed on parentId. A null parentId never equals the previous
        // value, so such an item always starts a new group.
        List<List<QuestionInfo>> mStrandCodes = new ArrayList<>();
        String mLastStrand = "";
        String mLastType = "";
        String thisStrand, type;
        int b = -1;
        for (int i = 0; i < questionInfos.size(); i++) {
            thisStrand = ((EnQuestionInfo) questionInfos.get(i)).parentId;
            //题型变化也要分组
            type = "" + ((EnQuestionInfo) questionInfos.get(i)).questionType;
            if (mLastStrand.equalsIgnoreCase(thisStrand) && TextUtils.equals(mLastType, type)) {
                mStrandCodes.get(b).add(questionInfos.get(i));
            } else {
                mStrandCodes.add(new ArrayList<QuestionInfo>());
                b++;
                mStrandCodes.get(b).add(questionInfos.get(i));
            }
            mLastStrand = thisStrand;
            mLastType = type;
        }

        return mStrandCodes;
    }

    @Override
    public void onClick(View v) {
        // Only the guide layout is handled. The status logged is 0 for a 100 rate, 1 for a 0 rate
        // and 2 otherwise. A full score opens an exercise unit list chosen by subject (0, 1, or
        // any other); any other score opens the correction notebook for that subject.
        if (v.getId() == R.id.rl_guide_layout) {
            HashMap map = new HashMap<>();
            map.put("subject", "" + resultInfo.subject);
            map.put("status", "" + (resultInfo.rightRate == 100.0F ? 0 : resultInfo.rightRate == 0.0F ? 1 : 2));
            UserItem userItem = Utils.getLoginUser();
            map.put("sexuality", userItem.sex);
            map.put("grade", "" + userItem.grade);
            BoxLogUtils.logEvent("same", map, false);
            if (resultInfo.rightRate == 100.0F) {
                if (resultInfo.subject == 0) {
                    moduleManager.showScene(this, "exercise", "exerciseUnitList", null);
                } else if (resultInfo.subject == 1) {
                    moduleManager.showScene(this, "exercise", "exerciseChineseUnitList", null);
                } else {
                    moduleManager.showScene(this, "exercise", "exerciseEnglishUnitList", null);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt(ConstUtils.bundleArgsSubjectType, resultInfo.subject);
                moduleManager.showScene(this, "exercise", "correctNotebookHomeFragment", bundle);
            }
        }
    }

    /**
     * 比赛时段的显示文字
     */
    private String formatTimeRange(long startTime, long endTime) {
        // Start and end are in seconds and are turned into milliseconds for the calendars. A range
        // within one calendar day prints 今天 when that day is today and the month and day
        // otherwise. A range over several days prints a date on both ends.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date(startTime * 1000L));
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(new Date(1000L * endTime));
        String result;
        if (startCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH)
                && startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)
                && startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
            Calendar today = Calendar.getInstance();
            if (startCalendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
                    && startCalendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                    && startCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                result = "今天 " + DateUtil.formatHourMinute(startTime) + " - " + DateUtil.formatHourMinute(endTime);
            } else {
                // Concatenation runs left to right, so the month plus 1 is added as numbers before
                // the string starts. The zero-based month 2 therefore prints as 3月.
                result = startCalendar.get(Calendar.MONTH) + 1 + "月" + startCalendar.get(Calendar.DAY_OF_MONTH) + "日 "
                        + DateUtil.formatHourMinute(startTime) + " - " + DateUtil.formatHourMinute(endTime);
            }
        } else {
            result = startCalendar.get(Calendar.MONTH) + 1 + "月" + startCalendar.get(Calendar.DAY_OF_MONTH) + "日 "
                    + DateUtil.formatHourMinute(startTime) + " - "
                    + (endCalendar.get(Calendar.MONTH) + 1) + "月" + endCalendar.get(Calendar.DAY_OF_MONTH) + "日 "
                    + DateUtil.formatHourMinute(endTime);
        }
        return result;
    }

    /**
     * 查看答案确认弹窗
     */
    private void showAnswerConfirmDialog() {
        // A dialog that is still showing is dismissed first, so repeated taps leave only one.
        // Button 0 opens the detail screen with answers shown, after making the redo bar
        // INVISIBLE, and any button then dismisses the dialog.
        if (confirmDialog != null && confirmDialog.isShown()) {
            confirmDialog.dismiss();
        }
        confirmDialog = DialogUtils.createConfirmDialog(getActivity(), "确认查看答案吗？",
                "查看答案后无法订正", "确定", "取消",
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        if (which == 0) {
                            if (resultInfo == null) {
                                return;
                            }
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("subjectType", homeworkInfo.subject + "");
                            UMengUtils.onEvent("b_homework_answer", map);
                            BoxLogUtils.logEvent("1196", map, false);
                            Bundle args = new Bundle();
                            bottomView.setVisibility(View.INVISIBLE);
                            args.putSerializable("homeworkInfo", homeworkInfo);
                            args.putBoolean("isShowAnswer", true);
                            args.putBoolean("isShowDialog", showDialogFlag);
                            // The detail screen receives the result's popWindow and question list
                            // along with the dialog flag, and setResultInfo gives it the same
                            // result object.
                            args.putSerializable("livePopWindos", resultInfo.popWindow);
                            args.putSerializable("questionItem", (Serializable) resultInfo.questionList);
                            HomeworkDetailFragment detailFragment = (HomeworkDetailFragment) BaseUIFragment
                                    .newFragment(getActivity(), HomeworkDetailFragment.class);
                            detailFragment.setArguments(args);
                            detailFragment.setResultInfo(resultInfo);
                            showFragment(detailFragment);
                        }
                        dialog.dismiss();
                    }
                });
        confirmDialog.setCanceledOnTouchOutside(false);
        // Outside touches do not cancel the dialog, and the root view's listener consumes every
        // touch that reaches it, so touches on it go no further.
        if (confirmDialog.getRootView() != null) {
            // 拦截根视图的触摸事件
            confirmDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
        }
        confirmDialog.show(this);
    }
}
