/*
 * Runs the student's practice list page: a paged list of homework cards under a header holding a
 * banner pager, operation tiles, an urge notice and shortcut panels, plus a parent-prize icon in
 * the title bar. Every network request goes through the base class's loadData(mode, pageNo, args)
 * cycle: onPreAction picks the loading UI, onProcess builds and runs the request for that integer
 * mode, and onGet or onFail act on the reply. Card taps reach one of two dispatchers keyed on
 * homeworkType and match fields, which open overview, exam, match or web pages. A list reply
 * starts a chain: honour popup (mode 22) or loadParentPrize, then urge count (mode 18), then
 * pop-up ad (mode 21).
 */
package com.cyvorio.rc.modules.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.coretext.Html;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.app.fragment.bean.UrlModelPair;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.base.bean.EnMatchHomeworkId;
import com.cyvorio.rc.base.bean.ExamCountDownInfo;
import com.cyvorio.rc.base.bean.ExclusiveHonourAwardInfo;
import com.cyvorio.rc.base.bean.HomeworkListAdInfo;
import com.cyvorio.rc.base.bean.NineMatchHomeworkId;
import com.cyvorio.rc.base.bean.NineMatchResultInfo;
import com.cyvorio.rc.base.bean.OnlineExamInfo;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.base.bean.OnlineMatchStatus;
import com.cyvorio.rc.base.bean.OnlineOperationListInfo;
import com.cyvorio.rc.base.bean.OnlineParentGiftPackageStatusInfo;
import com.cyvorio.rc.base.bean.OnlineUrgeHomeworkNumber;
import com.cyvorio.rc.base.bean.SwitchInfo;
import com.cyvorio.rc.base.db.ClassInfoTable;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.NetworkHelpers;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo.HomeworkInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.dialog.ShareSuccessDialog;
import com.cyvorio.rc.commons.services.PreloadService;
import com.cyvorio.rc.commons.services.config.OnlineConfigChangeListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.services.restore.ReSubmitExamListener;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.countdown.CountdownEndDialog;
import com.cyvorio.rc.modules.countdown.StartMatchDialog;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.HWGatherDetailFragment;
import com.cyvorio.rc.modules.homework.HWHolidayGatherNewFragment;
import com.cyvorio.rc.modules.homework.HomeworkPreviewAiFragment;
import com.cyvorio.rc.modules.homework.MatchCoverFragment;
import com.cyvorio.rc.modules.homework.adapter.HomeworkListAdapter;
import com.cyvorio.rc.modules.homework.analysis.MainAnalysisFragment;
import com.cyvorio.rc.modules.homework.dialog.ExamCountDownDialog;
import com.cyvorio.rc.modules.homework.exam.EnExamCoverFragment;
import com.cyvorio.rc.modules.homework.exam.ExamResultFragment;
import com.cyvorio.rc.modules.homework.exam.ExamResultWaitingFragment;
import com.cyvorio.rc.modules.homework.exam.ExameCoverFragment;
import com.cyvorio.rc.modules.homework.exam.ParentExamResultFragment;
import com.cyvorio.rc.modules.homework.listen.CnDictationOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeWorkPhonicsOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeWorkReadingOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkDicOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayCourseCompletionCertificateFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkMainEntryFragment;
import com.cyvorio.rc.modules.homework.susuan.MatchSudokuChooseFragment;
import com.cyvorio.rc.modules.homework.susuan.NineMatchArenaChooseFragment;
import com.cyvorio.rc.modules.homework.susuan.NineMatchRematchInfoFragment;
import com.cyvorio.rc.modules.homework.susuan.NineMatchResultFragment;
import com.cyvorio.rc.modules.homework.susuan.NineMatchSignUpFragment;
import com.cyvorio.rc.modules.homework.urge.UrgeHomeworkFragment;
import com.cyvorio.rc.modules.homeworkCheck.HWOcrPushFragment;
import com.cyvorio.rc.modules.homeworkCheck.ShootAndCorrectFragment;
import com.cyvorio.rc.modules.homeworkCheck.ShootFragment;
import com.cyvorio.rc.modules.homeworkCheck.guide.OcrVideoGuideFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.main.dialog.AdvertisingDialog;
import com.cyvorio.rc.modules.main.dialog.ExclusiveHonourDialog;
import com.cyvorio.rc.modules.parentTest.ParentTestDoingStatisticsFragment;
import com.cyvorio.rc.modules.parentTest.ParentTestStartAnswerfragment;
import com.cyvorio.rc.modules.parentreward.RewardFragment;
import com.cyvorio.rc.modules.parentreward.beans.OnlineParentPrizeInfo;
import com.cyvorio.rc.modules.studytask.MyHouseFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.AlarmUtils;
import com.cyvorio.rc.modules.utils.EnCourseUtils;
import com.cyvorio.rc.modules.utils.PureUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.widgets.FocusItemView;
import com.cyvorio.rc.widgets.RecycleAnimationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：作业列表
 */
public class MainHomeworkFragment extends ListFragment<UIFragmentHelper, HomeworkInfo> {
    public static final String FRAGMENT_CLASS_NAME = "com.cyvorio.rc.modules.main.MainHomeworkFragment";
    /**
     * Message code for the one-second list redraw; onGet posts it while any card has examStatus 2,
     * and both onGet and onDestroyViewImpl remove it. It also serves as a case label in the
     * handler, so it stays a compile-time constant.
     */
    private final int refreshWhat = 100;
    private View headerView;
    private LinearLayout operationPanel;
    private TextView headerNumText;
    private View wrongPanel;
    private View knowledgePanel;
    private TextView ocrShootView;
    private ImageView parentPrizeView;
    private ImageView parentGiftView;
    private TextView ocrCoinCountText;
    private View ocrPanel;
    private View readingPanel;
    private ImageView readingIcon;
    private ImageView readingNewDot;
    private RecycleAnimationList readingAnimation;
    private RelativeLayout urgeNumberLayout;
    private TextView urgeNumberText;
    private ViewPager focusPager;
    private View focusContainer;
    private LinearLayout focusHintPanel;
    private FocusPagerAdapter focusPagerAdapter;
    private QuestionRestoreService questionRestoreService;
    private OnlineGradeInfo gradeInfo;
    private OnlineParentGiftPackageStatusInfo parentGiftStatus;
    private boolean noClassInfo;
    private OnlineConfigService onlineConfigService;
    /**
     * Position of the last tapped card in the adapter's items, with header rows already
     * subtracted. Mode 12 reads it to choose the paging anchor and mergeHomeworkList reads it to
     * find the card to replace; a call through openHomeworkInfo with index -1 leaves it as it was.
     */
    private int selectedIndex = 0;
    /**
     * Closing timer: started once the exam pop-up's last phase begins, and when it finishes it
     * dismisses the countdown dialog if that dialog is still shown.
     */
    private AdvanceTimer countdownTimer;
    private ExamCountDownDialog examCountdownDialog;
    /**
     * Read from the isShowDotReading preference in setupHeader; setupReadingPanel shows the
     * reading panel and starts its frame animation only while this is true.
     */
    private boolean showReadingDot = false;
    /**
     * True from the moment a countdown dialog is shown until it is cancelled; the exam timer's
     * tick reads it so that reaching zero does not put up a second dialog over a showing one.
     */
    private boolean examDialogShowing = false;
    private OnlineOperationListInfo operationListInfo;
    private OnlineParentPrizeInfo parentPrizeInfo;
    /**
     * Copied from the tapped card's paperType; exam pages later receive the boolean
     * parentAbilityTest == 1 rather than the raw number.
     */
    private int parentAbilityTest;//1 表示亲子评测
    /**
     * Id of the last card routed through a click handler; mode 19 reads it at request time to
     * update that card's urge state.
     */
    private String currentHomeworkId = "";
    /**
     * Number of urged cards from the last mode 18 reply; tapping an urged card lowers it by one,
     * never below zero, and redraws the notice through showUrgeCount.
     */
    private int urgeCount = 0;
    /**
     * Lead-in timer of the exam pop-up: it counts down to the moment lastDuration seconds before
     * the exam, where the pop-up is shown again and the closing timer takes over.
     */
    private AdvanceTimer examCountdownTimer;
    /**
     * Cleared while the banner is dragged; handler message 1 checks it first, so a message already
     * queued does not move the pager under the user's finger.
     */
    private boolean autoScrollEnabled = true;
    private ModuleManager moduleManager;
    private OnlineHomeworkInfo lastHomeworkInfo;
    /**
     * Card that mode 23 needs; loadMatchResult sets it just before loadData(23, 1) because
     * onProcess reads this field rather than the loadData arguments.
     */
    private HomeworkInfo selectedHomework;
    /**
     * Status from the last parent-prize reply; sent as the status value of the prize click event.
     */
    private int parentPrizeStatus = 0;
    /**
     * True while the honour dialog from mode 22 is up; mode 21's reply returns early while it is
     * set, so the ad does not stack on top of it.
     */
    private boolean exclusiveHonourShowing = false;
    /**
     * Guard against opening two exam start pages; startExam sets it and only the opened page's
     * panel-closed callback clears it.
     */
    private boolean examPageOpening = false;
    /**
     * The retry dialog; showRetryDialog dismisses any earlier one before building a new one, and
     * its confirm button clears the field.
     */
    private ShareSuccessDialog dialog;

    /**
     * OCR作业推送监听器
     */
    public interface IOCRHomeworkPushListener{
        /**
         * Called by a pushed or undone detail page with a homework id and its new right rate;
         * ocrPushListener writes that rate into the first matching card.
         */
        void onOcrPushed(String homeworkId, float rightRate);
    }

    /**
     * Rebuilds the reading panel on the UI thread when the _isShowDotReading key changes;
     * registered in onViewCreatedImpl and unregistered in onDestroyViewImpl.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if(TextUtils.equals(key, "_isShowDotReading")){
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setupReadingPanel();
                    }
                });
            }
        }
    };

    public MainHomeworkFragment() {
    }

    /**
     * 设置界面
     */
    private void setupHeader() {
        // Rebuilds the whole list header from the layout each time it is called, finding every
        // header view before any of them is wired.
        mLvListView.setBackgroundResource(com.cyvorio.chmodule.R.color.color_white);
        // An earlier header is taken out of the list first, so a second call does not leave two
        // headers stacked above the cards.
        if (headerView != null)
            mLvListView.removeHeaderView(headerView);
        // Must be read before setupReadingPanel below, which decides on it whether the panel shows
        // at all.
        showReadingDot = AppPreferences.getBoolean("isShowDotReading", false);
        headerView = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_homework_header, null);
        operationPanel = (LinearLayout) headerView.findViewById(com.cyvorio.rc.student.R.id.layout_pp_wq);
        headerNumText = (TextView) headerView.findViewById(com.cyvorio.enmodule.R.id.text_num);
        refreshHeader();

        if (PureUtils.isPureAllowed(PureUtils.Pure.BOOK_GIFT)){
            updateGiftPanel(false, false);
        }

        if (SwitchInfo.getInstance().studentParentAward) {
            updateGiftPanel(true, false);
        } else {
            updateGiftPanel(false, false);
        }

        readingPanel = headerView.findViewById(com.cyvorio.rc.student.R.id.homework_header_reading_panel);

        readingNewDot = (ImageView) headerView.findViewById(com.cyvorio.rc.student.R.id.homework_header_reading_new);

        ocrCoinCountText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.id_ocr_coin_count);
        // Needs readingNewDot and ocrCoinCountText found above; it sets both from per-user reward
        // preferences.
        refreshOcrReward();

        setupReadingPanel();

        wrongPanel = headerView.findViewById(com.cyvorio.rc.student.R.id.homework_header_wrong_panel);
        knowledgePanel = headerView.findViewById(com.cyvorio.rc.student.R.id.homework_header_knowledgepoint_panel);
        ocrPanel = headerView.findViewById(com.cyvorio.rc.student.R.id.homework_header_ocr_panel);

        urgeNumberLayout = (RelativeLayout) headerView.findViewById(com.cyvorio.rc.student.R.id.urge_number_layout);
        urgeNumberText = (TextView) headerView.findViewById(com.cyvorio.rc.student.R.id.urge_number_tv);
        focusPager = (ViewPager) headerView.findViewById(com.cyvorio.rc.student.R.id.blockade_focus_pager);
        // Page changes keep the hint dots in step and pause auto-scroll during a drag; see
        // pageChangeListener.
        focusPager.setOnPageChangeListener(pageChangeListener);
        focusContainer = headerView.findViewById(com.cyvorio.rc.student.R.id.rl_blockade_pager_focus);
        focusHintPanel = (LinearLayout) headerView.findViewById(com.cyvorio.rc.student.R.id.blockade_focus_pager_hint_panel);

        urgeNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The urge list page gets urgeRefreshListener, so closing it reloads the list and
                // with it the urge count.
                UrgeHomeworkFragment fragment = (UrgeHomeworkFragment) BaseUIFragment.newFragment(getActivity(), UrgeHomeworkFragment.class);
                fragment.setCloseRefreshListener(urgeRefreshListener);
                showFragment(fragment);
            }
        });

        wrongPanel.setOnClickListener(headerClickListener);
        knowledgePanel.setOnClickListener(headerClickListener);
        ocrPanel.setOnClickListener(headerClickListener);
        // parentPrizeView was made in onCreateViewImpl, which runs before onViewCreatedImpl calls
        // this method, so it exists by this point.
        parentPrizeView.setOnClickListener(headerClickListener);
        // Added after every view inside it is wired; as a list header it occupies the first
        // positions, which itemClickListener subtracts before reading a card.
        mLvListView.addHeaderView(headerView);

        // Centers the banner pager; it stays empty until loadFocusAdvs sets an adapter.
        setupFocusPager();
    }

    private void setupReadingPanel(){
        // Called from setupHeader and from the preference listener; the else branch hides the
        // panel but leaves any earlier animation object in place.
        if(showReadingDot){
            readingPanel.setVisibility(View.VISIBLE);
            readingPanel.setOnClickListener(headerClickListener);
            readingIcon = (ImageView) headerView.findViewById(com.cyvorio.rc.student.R.id.homework_header_reading_icon);
            // Eighteen frames in play order, handed to RecycleAnimationList together with 50 and
            // false.
            int[] icons = new int[]{com.cyvorio.rc.student.R.drawable.shou_00, com.cyvorio.rc.student.R.drawable.shou_01,
                    com.cyvorio.rc.student.R.drawable.shou_02, com.cyvorio.rc.student.R.drawable.shou_03,
                    com.cyvorio.rc.student.R.drawable.shou_04, com.cyvorio.rc.student.R.drawable.shou_05,
                    com.cyvorio.rc.student.R.drawable.shou_06, com.cyvorio.rc.student.R.drawable.shou_07,
                    com.cyvorio.rc.student.R.drawable.shou_08, com.cyvorio.rc.student.R.drawable.shou_09,
                    com.cyvorio.rc.student.R.drawable.shou_10, com.cyvorio.rc.student.R.drawable.shou_11,
                    com.cyvorio.rc.student.R.drawable.shou_12, com.cyvorio.rc.student.R.drawable.shou_13,
                    com.cyvorio.rc.student.R.drawable.shou_14, com.cyvorio.rc.student.R.drawable.shou_15,
                    com.cyvorio.rc.student.R.drawable.shou_16, com.cyvorio.rc.student.R.drawable.shou_17};
            // An earlier animation is stopped before a new one replaces it, so repeated calls do
            // not leave two animations driving the same icon.
            if (readingAnimation != null) {
                readingAnimation.stop();
            }
            readingAnimation = new RecycleAnimationList(readingIcon, icons, 50, false);
            readingAnimation.start();
        }else{
            readingPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Services are looked up before super builds the view; the config listener added here is
        // the one removed in onDestroyViewImpl.
        BoxLogUtils.logEvent("smaf", new HashMap<String, String>(), false);
        questionRestoreService = (QuestionRestoreService) getSystemService("com.cyvorio.rc.service_questionRestore");
        onlineConfigService = (OnlineConfigService) getSystemService("service_config");
        onlineConfigService.getObserver().addListener(configChangeListener);
        moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
        // The title bar is styled only after the base view exists, since the calls below reach it
        // through the base class and the helper.
        View v = super.onCreateViewImpl(savedInstanceState);
        getTitleBar().setTitle("练习");
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getContext().getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().getTitleText().setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(false);
        // The prize icon is added to the title bar here and starts hidden when BOOK_GIFT is
        // allowed or the studentParentAward switch is off; loadParentPrize and refreshParentPrize
        // may change that later.
        parentPrizeView = createParentPrizeView();
        if (PureUtils.isPureAllowed(PureUtils.Pure.BOOK_GIFT)) {
            parentPrizeView.setVisibility(View.GONE);
        } else if (SwitchInfo.getInstance().studentParentAward) {
            parentPrizeView.setVisibility(View.VISIBLE);
        } else {
            parentPrizeView.setVisibility(View.GONE);
        }
        // switchReceiver re-applies the switch state whenever action.switch.data.comming arrives;
        // it is unregistered in onDestroyViewImpl.
        IntentFilter intentFilter = new IntentFilter("action.switch.data.comming");
        MsgCenter.registerLocalReceiver(switchReceiver, intentFilter);
        return v;
    }

    /**
     * 领取家长大礼包的入口
     */
    private void updateGiftPanel(boolean showOrHide, boolean isParent) {
        refreshHeader();
    }

    /**
     * 设置焦点图
     */
    private void setupFocusPager() {
        // Keeps three pages alive on each side and centers a 345 dp pager: on a 1080 px screen at
        // density 3, 345 dp is 1035 px, so each side margin is (1080 - 1035) / 2 = 22 px.
        focusPager.setOffscreenPageLimit(3);
        int width = UIUtils.getScreenWidth(getActivity());
        int pagerWidth = UIUtils.dip2px(345.0F);
        int margin = (width - pagerWidth) / 2;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) focusPager.getLayoutParams();
        lp.setMargins(margin, 0, margin, 0);
        focusPager.setLayoutParams(lp);
    }

    /**
     * 创建家长端奖励积分图标
     */
    private ImageView createParentPrizeView() {
        // Builds a 23 by 33 dp image, vertically centered and 15 dp from the title bar's left
        // edge, and adds it to the bar before setting its background.
        ImageView view = new ImageView(getActivity());
        int width = UIUtils.dpToPx(getActivity(), 23.0F);
        int height = UIUtils.dpToPx(getActivity(), 33.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = UIUtils.dpToPx(getActivity(), 15.0F);
        getUIFragmentHelper().getBoxTitleBar().addView(view, params);
        view.setBackgroundResource(com.cyvorio.rc.student.R.drawable.parent_prize);
        return view;
    }

    private void setParentGiftVisibility(int v) {
        // The gift icon is made once, lazily, and only after gift status has arrived; before that
        // a call changes nothing, and after it calls only change visibility.
        if (parentGiftView == null && parentGiftStatus != null) {
            parentGiftView = new ImageView(getActivity());

            // Loads the icon from the status URL with a default drawable shown until the image
            // arrives.
            ImageFetcher.getImageFetcher().loadImage(parentGiftStatus.iconUrl, parentGiftView, com.cyvorio.rc.student.R.drawable.parent_gift_default);

            int width = UIUtils.dip2px(22.0F);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = UIUtils.dpToPx(getActivity(), 15.0F);
            getUIFragmentHelper().getBoxTitleBar().addView(parentGiftView, params);
            parentGiftView.setVisibility(v);
        } else if (parentGiftView != null) {
            parentGiftView.setVisibility(v);
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Paired with the unregister in onDestroyViewImpl; both use the same listener field so
        // removal finds it.
        AppPreferences.getPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
        mSrlPanel.setColorSchemeColors(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
        // setupHeader uses mLvListView and parentPrizeView, both made earlier, so it runs after
        // super.
        setupHeader();
        mLvListView.setOnItemClickListener(itemClickListener);
        IntentFilter filter = new IntentFilter();
        // examReceiver reloads the list for both of these actions; it is unregistered in
        // onDestroyViewImpl.
        filter.addAction("com.cyvorio.rc.action_exam_begin");
        filter.addAction(ActionUtils.ACTION_REFRESH_PRIZE_ENTRY);
        MsgCenter.registerLocalReceiver(examReceiver, filter);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Nothing loads before the base class reports the page inited; onResumeImpl and
        // setUserVisibleHint load it later.
        if (!isInited()) {
            return;
        }
        reloadHomework();
    }

    public void reloadHomework() {
        // checkNoClass runs first so noClassInfo is current before the refresh's reply reaches
        // onGet or onFail and updateParentGiftView reads it.
        checkNoClass();
        refresh();
    }

    private void loadParentGift() {
        ((IOHandlerService) getSystemService("srv_io_handler_network")).post(new Runnable() {
            @Override
            public void run() {
                // Runs on the network IO service; only the finished reply is handed to the UI
                // thread.
                String url = OnlineServices.getParentGiftPackageStatusUrl();
                final OnlineParentGiftPackageStatusInfo statusInfo = new DataAcquirer<OnlineParentGiftPackageStatusInfo>()
                        .get(url, new OnlineParentGiftPackageStatusInfo());
                if (statusInfo != null && statusInfo.isAvailable()) {
                    // The gift status is applied 3 s after arriving, and only if the reply is
                    // available. Otherwise the previous status stays. The page may have left its
                    // activity by then; its icon is then not made.
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parentGiftStatus = statusInfo;
                            if (parentGiftStatus != null && getActivity() != null)
                                updateParentGiftView();
                        }
                    }, 3000L);
                }
            }
        });
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Each resume reloads through loadPreloadState, so data changed on other pages shows when
        // this one comes back.
        loadPreloadState();
    }

    private void loadPreloadState(){
        // Without the preload service nothing loads. With preload data ready, mode 15 fetches the
        // exam pop-up, whose reply reloads the list except when a future exam's pop-up is shown;
        // otherwise the list reloads at once.
        PreloadService service = (PreloadService) getUIFragmentHelper().getService("srv_preload");
        if(service == null){
            return;
        }
        if(service.isPreloadReady()){
            loadData(15, 2);
        }else{
            reloadHomework();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        // Each registration made in onCreateViewImpl and onViewCreatedImpl is undone here, before
        // the timers are stopped.
        super.onDestroyViewImpl();
        MsgCenter.unregisterLocalReceiver(examReceiver);
        MsgCenter.unregisterLocalReceiver(switchReceiver);
        AppPreferences.getPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        onlineConfigService.getObserver().removeListener(configChangeListener);
        // Stops the reading frame animation so it does not keep drawing into a detached icon.
        if(readingAnimation != null){
            readingAnimation.stop();
        }
        // Removes the pending one-second redraw so the handler does not touch the adapter after
        // the view is gone.
        handler.removeMessages(refreshWhat);
        stopExamCountdown();
        stopCountdown();
        // The countdown that these timers drive goes with the page (the tabs' rebuild replaces it),
        // unclosed: the page that replaces it shows its own.
        if (examCountdownDialog != null && examCountdownDialog.isShown()) {
            examCountdownDialog.setOnCancelListener(null);
            examCountdownDialog.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while not loading and inited reloads as on resume and resumes
        // background audio. Every other call, including a visible call during a load, pauses the
        // exam lead-in timer; a later mode 15 reply replaces it with a new one.
        if (isVisibleToUser && !isLoading() && isInited()) {
            loadPreloadState();
            getUIFragmentHelper().resumeBackgroundAudio();
        } else {
            if (examCountdownTimer != null && examCountdownTimer.isRunning()) {
                examCountdownTimer.pause();
            }
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Other pages report changes through a FRIEND_ACTION extra; homework, exam-start and OCR
        // homework changes all reload the list.
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_HOMEWORK_CHANGE.equals(action) || "com.cyvorio.rc.action_exam_begin".equals(action) || ActionUtils.ACTION_OCR_HOMEWORK_CHANGE.equals(action)) {
            reloadHomework();
        } else if (ActionUtils.ACTION_CLASS_INFO_CHANGE.equals(action)) {
            // On a class change the spinner stops and the class flag is re-read. With cards
            // present, mode 12 refetches around the last tapped card, which mergeHomeworkList
            // swaps in place; with none the whole list reloads.
            mSrlPanel.setRefreshing(false);
            checkNoClass();
            if (mListAdapter.getItems() != null && !mListAdapter.getItems().isEmpty()) {
                loadData(12, 2);
            } else {
                reloadHomework();
            }
        } else if(TextUtils.equals(ActionUtils.ACTION_MATCH_SIGNED, action)){
            ((HomeworkListAdapter)mListAdapter).setHighlightId(intent.getStringExtra("match_id"));
            mListAdapter.notifyDataSetChanged();
        } else if("ocr_reward_refresh".equals(action)){
            // Hides the reward dot and coin text at once, without re-reading the reward
            // preferences.
            hideOcrReward();
        }else if (TextUtils.equals("action_homework_change_with_matchid", action)) {
            ((HomeworkListAdapter)mListAdapter).setHighlightId(intent.getStringExtra("matchId"));
            mListAdapter.notifyDataSetChanged();
        }
    }

    private void checkNoClass() {
        // noClassInfo is true when the class table query returns null or no rows;
        // updateParentGiftView hides the gift icon in that case.
        List<?> list = DataBaseManager.getDataBaseManager().getTable(ClassInfoTable.class).queryAll();
        if (list != null && list.size() > 0) {
            noClassInfo = false;
        } else {
            noClassInfo = true;
        }
    }

    /**
     * Card listener the adapter calls, also reached through openHomeworkInfo with index -1. After
     * the network check, report types return early; then a non-empty examId wins over every type,
     * and the remaining types are tested in the order below. Routes that do not return reach the
     * urge clean-up at the end.
     */
    private HomeworkListAdapter.HomeworkListListener homeworkListListener = new HomeworkListAdapter.HomeworkListListener() {

        @Override
        public void onItemClick(final HomeworkInfo homework, int index) {

            // Offline, no route runs; the toast is the only result.
            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {//没网禁止进入
                getUIFragmentHelper().showNoNetworkToast();
                return;
            }

            // A negative index, from openHomeworkInfo, keeps selectedIndex as it was.
            if (index >= 0)
                selectedIndex = index;
            // Stored before routing because mode 19 and openParentTestStart read these fields
            // later, not the card.
            currentHomeworkId = homework.homeworkId;
            parentAbilityTest = homework.paperType;
            // These three types open their report page directly with source and version code
            // appended; e.g. a reportHtmlUrl of x?id=1 with version code 120 becomes
            // x?id=1&source=androidNewStudent&version=120. They return before the urge clean-up.
            if (homework.homeworkType == 9 || homework.homeworkType == 30001 || homework.homeworkType == 1100) {
                Bundle params = new Bundle();
                params.putString("weburl", homework.reportHtmlUrl + "&source=androidNewStudent&version=" + VersionUtils.getVersionCode(BaseApp.getAppContext()));
                WebFragment fragment = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), params);
                showFragment(fragment);
                return;
            }

            // Event logging only; the values sent depend on overTimeFlag being 1 or not.
            if ((homework.homeworkType == 0 || homework.homeworkType == 3001) && homework.subject == 0) {
                HashMap<String, String> event_id = new HashMap<>();
                event_id.put("status", homework.overTimeFlag == 1 ? "0" : "1");
                BoxLogUtils.logEvent("hzxx318", event_id, true);
            }

            if (homework.subject == 0 && homework.homeworkType == 0) {
                HashMap<String, String> event_id = new HashMap<>();
                event_id.put("state", homework.overTimeFlag == 1 ? "2" : "1");
                BoxLogUtils.logEvent("600201", event_id, true);
            } else if (homework.homeworkType == 2000) {
                HashMap<String, String> event_id = new HashMap<>();
                event_id.put("homeworkid", currentHomeworkId);
                BoxLogUtils.logEvent("jz0231", event_id, true);
            }

            // Any card with an examId goes through mode 10: onPreAction shows the overlay,
            // onProcess fetches the exam (exam info for questionType 1055), and onGet either plays
            // at once or calls handleExamStatus.
            if (!TextUtils.isEmpty(homework.examId)) {
                loadData(10, 2, homework);
            } else if (homework.homeworkType == 5) {
                // Progress 0 with status 1: ssMatchType 0 or 12 opens sign-up, 2 and 1 open
                // sign-up or the rematch info page depending on isReMatch.
                if (homework.matchProgressStatus == 0 && homework.matchStatusOrDefault == 1) {
                    if (homework.ssMatchType == 0 || homework.ssMatchType == 12) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("homeworkInfo", homework);
                        NineMatchSignUpFragment fragment = (NineMatchSignUpFragment) Fragment.instantiate(getActivity(),
                                NineMatchSignUpFragment.class.getName(), bundle);
                        fragment.setCloseFragmentListener(closeFragmentListener);
                        showFragment(fragment);
                        if(homework.ssMatchType==12){
                            HashMap<String,String> eventIdMap = new HashMap<>();
                            eventIdMap.put("match click","1");
                            BoxLogUtils.logEvent("hzxx823",eventIdMap,true);
                        }
                    } else if (homework.ssMatchType == 2) {
                        if (homework.isReMatch == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homeworkInfo", homework);
                            bundle.putString("nine_match_matchid", "" + homework.matchId);
                            bundle.putString("nine_match_classid", "" + homework.classId);
                            // This branch builds the sign-up page with newFragment and sets the
                            // bundle afterwards, adding match and class ids as strings.
                            NineMatchSignUpFragment fragment = (NineMatchSignUpFragment) BaseUIFragment.newFragment(getActivity(),
                                    NineMatchSignUpFragment.class);
                            fragment.setArguments(bundle);
                            fragment.setCloseFragmentListener(closeFragmentListener);
                            showFragment(fragment);
                            HashMap<String, String> eventId = new HashMap<>();
                            eventId.put("ssmatchType", "" + homework.ssMatchType);
                            BoxLogUtils.logEvent("600050", eventId, true);
                        } else if (homework.isReMatch == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("match_status", 0);
                            bundle.putInt("ssmatch_type", homework.ssMatchType);
                            bundle.putString("nine_match_matchid", "" + homework.matchId);
                            bundle.putString("nine_match_classid", "" + homework.classId);
                            NineMatchRematchInfoFragment fragment = (NineMatchRematchInfoFragment) BaseUIFragment.newFragment(getActivity(), NineMatchRematchInfoFragment.class);
                            fragment.setArguments(bundle);
                            fragment.setCloseListener(closeFragmentListener);
                            showFragment(fragment);
                        }
                    } else if (homework.ssMatchType == 1) {
                        if (homework.isReMatch == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homeworkInfo", homework);
                            NineMatchSignUpFragment fragment = (NineMatchSignUpFragment) Fragment.instantiate(getActivity(),
                                    NineMatchSignUpFragment.class.getName(), bundle);
                            fragment.setCloseFragmentListener(closeFragmentListener);
                            showFragment(fragment);
                        } else if (homework.isReMatch == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("match_status", 0);
                            bundle.putInt("ssmatch_type", homework.ssMatchType);
                            bundle.putString("nine_match_matchid", "" + homework.matchId);
                            bundle.putString("nine_match_classid", "" + homework.classId);
                            NineMatchRematchInfoFragment fragment = (NineMatchRematchInfoFragment) BaseUIFragment.newFragment(getActivity(), NineMatchRematchInfoFragment.class);
                            fragment.setArguments(bundle);
                            fragment.setCloseListener(closeFragmentListener);
                            showFragment(fragment);
                        }
                    } else {
                        ToastUtils.showShortToast(getContext(), "小朋友，本次比赛增加了新题型，需要升级到最新版本才能够参加此次比赛");
                    }
                } else if (homework.matchProgressStatus == 1 && homework.matchStatusOrDefault == 1) {
                    if (homework.ssMatchType == 0) {
                        loadData(14, 1, homework);
                    } else if (homework.ssMatchType == 12) {
                        openNineMatchResult("" + homework.matchId, "" + homework.matchId, "" + homework.classId, homework.classId, 12);
                        if (homework.ssMatchType == 12) {
                            HashMap<String,String> eventIdMap = new HashMap<>();
                            eventIdMap.put("match click","2");
                            BoxLogUtils.logEvent("hzxx823",eventIdMap,true);
                        }
                    } else if (homework.ssMatchType == 1) {
                        if (homework.isReMatch == 0) {
                            loadData(17, 1, homework);
                        } else if (homework.isReMatch == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("match_status", 1);
                            bundle.putInt("ssmatch_type", homework.ssMatchType);
                            bundle.putString("nine_match_matchid", "" + homework.matchId);
                            bundle.putString("nine_match_classid", "" + homework.classId);
                            bundle.putBoolean("skip", true);
                            NineMatchRematchInfoFragment fragment = (NineMatchRematchInfoFragment) BaseUIFragment.newFragment(getActivity(), NineMatchRematchInfoFragment.class);
                            fragment.setArguments(bundle);
                            fragment.setCloseListener(closeFragmentListener);
                            showFragment(fragment);
                        }
                    } else if (homework.ssMatchType == 2) {
                        if (homework.isReMatch == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("nine_match_matchid", "" + homework.matchId);
                            bundle.putString("nine_match_classid", "" + homework.classId);
                            NineMatchArenaChooseFragment fragment = (NineMatchArenaChooseFragment) BaseUIFragment.newFragment(getActivity(), NineMatchArenaChooseFragment.class);
                            fragment.setArguments(bundle);
                            fragment.setCloseListener(closeFragmentListener);
                            showFragment(fragment);
                        } else if (homework.isReMatch == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("match_status", 1);
                            bundle.putInt("ssmatch_type", homework.ssMatchType);
                            bundle.putString("nine_match_matchid", "" + homework.matchId);
                            bundle.putString("nine_match_classid", "" + homework.classId);
                            NineMatchRematchInfoFragment fragment = (NineMatchRematchInfoFragment) BaseUIFragment.newFragment(getActivity(), NineMatchRematchInfoFragment.class);
                            fragment.setArguments(bundle);
                            fragment.setCloseListener(closeFragmentListener);
                            showFragment(fragment);
                        }
                    } else {
                        ToastUtils.showShortToast(getContext(), "小朋友，本次比赛增加了新题型，需要升级到最新版本才能够参加此次比赛");
                    }
                } else if (homework.matchProgressStatus == 2 && homework.ssMatchType == 0 || homework.matchProgressStatus == 3 && homework.ssMatchType == 0 || homework.matchProgressStatus == 4 && homework.ssMatchType == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "领取奖励");
                    bundle.putString("weburl", buildWebUrl(homework.matchRankUrl));
                    WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                    BoxLogUtils.logEvent("hzxx433");
                } else if (homework.matchProgressStatus == 0 && homework.matchStatusOrDefault == 2 || homework.matchProgressStatus == 2 && homework.matchStatusOrDefault == 2
                        || homework.matchProgressStatus == 3 && homework.matchStatusOrDefault == 2 || homework.matchProgressStatus == 2 && homework.matchStatusOrDefault == 1) {
                    //显示排行榜
                    Bundle bundle = new Bundle();
                    // Ranking branch for the listed progress and status pairs; only type 12 gets
                    // the reward title, and the rank URL is used without buildWebUrl.
                    if (homework.ssMatchType == 12) {
                        bundle.putString("title", "领取奖励");
                    }
                    bundle.putString("weburl", homework.matchRankUrl);
                    WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                    if(homework.ssMatchType==12){
                        HashMap<String,String> eventIdMap = new HashMap<>();
                        eventIdMap.put("match click","3");
                        BoxLogUtils.logEvent("hzxx823",eventIdMap,true);
                    }
                }
            } else if (homework.homeworkType == 1003 || homework.homeworkType == 1004) {
                // Types 1003 and 1004 go to openMatchPage, 1001 to openMatchEntry and 1002 to
                // openMatchRank, each of which reads matchProgressStatus itself.
                openMatchPage(homework);
            } else if (homework.homeworkType == 1001) {
                openMatchEntry(homework);
            } else if (homework.homeworkType == 1002) {
                openMatchRank(homework);
            } else if (homework.homeworkType == 11) {
                openReadingMatch(homework);
            } else if (homework.homeworkType == 12) {
                openNoteOrReport(homework);
            } else if (homework.homeworkType == 8) {
                HashMap<String, String> eventIdMap = new HashMap<>();
                eventIdMap.put("status", "" + homework.matchProgressStatus);
                BoxLogUtils.logEvent("8008", eventIdMap, false);
                UMengUtils.onEvent("english_competition_card_click", eventIdMap);
                openMatchByState(homework);
            } else if (homework.homeworkType == 10) {
                switch (homework.status) {
                    case 0:
                        BoxLogUtils.logEvent("xli1a", null, false);
                        BoxLogUtils.logEvent("xli1b", null, false);
                        showFragment(BaseUIFragment.newFragment(getActivity(), SummerHolidayHomeworkMainEntryFragment.class));
                        break;
                    case 1:
                    case 4:
                        BoxLogUtils.logEvent("xli1b", null, false);
                        showFragment(BaseUIFragment.newFragment(getActivity(), SummerHolidayHomeworkMainEntryFragment.class));
                        break;
                    case 2:
                        Bundle bundle = new Bundle();
                        bundle.putString("weburl", OnlineServices.appendCommonParams(homework.holidayUrl, new NameValuePair[0]));
                        WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                        webFragment.setArguments(bundle);
                        showFragment(webFragment);
                        break;
                    case 3:
                        showFragment(BaseUIFragment.newFragment(getActivity(), SummerHolidayCourseCompletionCertificateFragment.class));
                        break;
                    default:
                        break;
                }
            } else if (homework.subject == 2 && TextUtils.equals("47", homework.questionType)) {
                // Questiontype 47 in subject 2 opens the dubbing overview scene from the enmodule
                // module with the card and its id.
                Bundle bundle = new Bundle();
                bundle.putSerializable("homeworkInfo", homework);
                bundle.putString("bundle.key.homework.id", homework.homeworkId);
                moduleManager.showScene(MainHomeworkFragment.this, "enmodule", "EnDubbingOverviewFragment", bundle);
            } else if (homework.homeworkType == 7) {
                // The OCR push page gets ocrPushListener, so a rate set there lands in this list's
                // card.
                BoxLogUtils.logEvent("ocr063", null, false);
                Bundle bundle = new Bundle();
                bundle.putString("bundle.key.homework.id", homework.homeworkId);
                bundle.putInt("fragment_come_from", 1);
                bundle.putString("CLASS_NAME", homework.className);
                bundle.putSerializable("homeworkInfo", homework);
                HWOcrPushFragment fragment = (HWOcrPushFragment) BaseUIFragment.newFragment(getActivity(), HWOcrPushFragment.class);
                fragment.setPushListener(ocrPushListener);
                fragment.setArguments(bundle);
                showFragment(fragment);
            } else if (homework.homeworkType == 3007) {
                // Type 3007 opens class play through the helper, passing the class id as a string.
                openHomeworkDetail(homework);
            } else {
                // Every other card starts the homework after logging its subject, overtime flag,
                // type and question type.
                HashMap<String, String> eventIdMap = new HashMap<>();
                eventIdMap.put("subjectType", "" + homework.subject);
                eventIdMap.put("mIsOvertime", "" + homework.overTimeFlag);
                eventIdMap.put("homeworkType", "" + homework.homeworkType);
                eventIdMap.put("questionType", "" + homework.questionType);
                UMengUtils.onEvent("b_homework_start", eventIdMap);
                BoxLogUtils.logEvent("1188", eventIdMap, false);
                // For type 3001 a start dialog appears first, once per homework and user: the key
                // joins the constant, homework id and token, and defaults to true when unset.
                if (homework.homeworkType == 3001
                        && AppPreferences.getBoolean("CONST_SHOW_NEW_MATCH_START_DIALOG" + homework.homeworkId + Utils.getToken(), true)) {
                    final StartMatchDialog dialog = (StartMatchDialog) FrameDialog.createDropDialog(getActivity(), StartMatchDialog.class, 20);
                    // setCountdownSeconds receives matchTime / 60, e.g. 600 becomes 10.
                    dialog.setCountdownSeconds(homework.matchTime / 60);
                    dialog.show(MainHomeworkFragment.this);
                    dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                        @Override
                        public void onCancel(DialogFragment<?> dialogFragment) {
                            // Only when reportError() is true on cancel is the key cleared and the
                            // homework opened; any other cancel opens nothing and the dialog shows
                            // again on the next tap.
                            if (dialog.reportError()) {
                                AppPreferences.setBoolean("CONST_SHOW_NEW_MATCH_START_DIALOG" + homework.homeworkId + Utils.getToken(), false);
                                openHomeworkByType(homework);
                            }
                        }
                    });
                } else {
                    openHomeworkByType(homework);
                }
            }

            // Urge clean-up. With index -1 mode 19 is sent for currentHomeworkId without touching
            // the list; otherwise only an urged card triggers it, its mark is cleared locally and
            // the notice drops by one, e.g. 3 urged cards leave 2.
            if (index == -1) {
                loadData(19, 2);
            } else {
                // Reads the item at index, so the index passed in must be a valid adapter
                // position.
                if (mListAdapter.getItems().get(index).isUrge == 1) {
                    loadData(19, 2);
                    mListAdapter.getItems().get(index).isUrge = 0;
                    mListAdapter.notifyDataSetChanged();
                    if (urgeCount > 0) {
                        urgeCount = urgeCount - 1;
                        showUrgeCount(urgeCount);
                    }
                }
            }

        }

    };

    /**
     * Row click handler on the ListView. Its routes overlap the card listener's but differ: e.g.
     * types 0, 14 and 3001 open an overview or the undone detail here, and no examId pre-check
     * runs.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks can arrive before the list or adapter exist; they are ignored then.
            if (mLvListView == null || mListAdapter == null)
                return;
            // Header rows count as list positions, so they are subtracted; a tap on the header
            // gives a negative value and is ignored.
            position -= mLvListView.getHeaderViewsCount();
            if (position < 0)
                return;
            // Stored before the item is read, so mode 12 and the urge clean-up below use this
            // position.
            selectedIndex = position;
            final HomeworkInfo homeworkInfo = mListAdapter.getItem(selectedIndex);
            if (homeworkInfo == null)
                return;
            currentHomeworkId = homeworkInfo.homeworkId;
            parentAbilityTest = homeworkInfo.paperType;
            // rightRate other than -1 opens an overview picked by questionType; -1 opens the
            // dubbing overview for 47 or the undone detail page for the rest.
            if (homeworkInfo.homeworkType == 0 || homeworkInfo.homeworkType == 14 || homeworkInfo.homeworkType == 3001) {
                if (homeworkInfo.subject == 0) {
                    HashMap<String, String> eventData = new HashMap<>();
                    eventData.put("state", homeworkInfo.rightRate != -1.0F ? "2" : "1");
                    BoxLogUtils.logEvent("600200", eventData, true);
                    if (homeworkInfo.rightRate != -1.0F) {
                        HashMap<String, String> statusData = new HashMap<>();
                        statusData.put("status", "0");
                        BoxLogUtils.logEvent("hzxx317", statusData, true);
                    } else {
                        HashMap<String, String> statusData = new HashMap<>();
                        statusData.put("status", "1");
                        BoxLogUtils.logEvent("hzxx317", statusData, true);
                    }
                }
                UMengUtils.onEvent("b_homework_list");
                BoxLogUtils.logEvent("8203", null, false);
                Bundle bundle = new Bundle();
                BaseUIFragment fragment;
                // Order of tests: 38 reading, 47 dubbing, 3001 phonics, special exam types, 48
                // dictation, 2004 AI preview, else the general overview.
                if (homeworkInfo.rightRate != -1.0F) {
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    if ("38".equals(homeworkInfo.questionType)) {
                        fragment = (HomeWorkReadingOverviewFragment) Fragment.instantiate(getActivity(),
                                HomeWorkReadingOverviewFragment.class.getName(), bundle);
                        UMengUtils.onEvent("click_qingjing_complete_card");
                        BoxLogUtils.logEvent("8033", null, false);
                    } else if ("47".equals(homeworkInfo.questionType)) {
                        bundle.putSerializable("homeworkInfo", homeworkInfo);
                        bundle.putString("bundle.key.homework.id", homeworkInfo.homeworkId);
                        fragment = moduleManager.createModuleFragment(MainHomeworkFragment.this, "enmodule",
                                "EnDubbingOverviewFragment", bundle);
                    } else if ("3001".equals(homeworkInfo.questionType)) {
                        bundle.putSerializable("homeworkInfo", homeworkInfo);
                        bundle.putString("bundle.key.homework.id", homeworkInfo.homeworkId);
                        fragment = (HomeWorkPhonicsOverviewFragment) Fragment.instantiate(getActivity(),
                                HomeWorkPhonicsOverviewFragment.class.getName(), bundle);
                    } else if (EnCourseUtils.isSpecialExam(homeworkInfo.questionType)) {
                        fragment = (HomeworkDicOverviewFragment) Fragment.instantiate(getActivity(),
                                HomeworkDicOverviewFragment.class.getName(), bundle);
                    } else if (TextUtils.equals(homeworkInfo.questionType, "48")) {
                        fragment = (CnDictationOverviewFragment) Fragment.instantiate(getActivity(),
                                CnDictationOverviewFragment.class.getName(), bundle);
                    } else if (TextUtils.equals("2004", homeworkInfo.questionType)) {
                        // The AI preview also gets the id under HomeWorkId, added to the same
                        // bundle after the page is made.
                        fragment = BaseUIFragment.newFragment(getActivity(), HomeworkPreviewAiFragment.class);
                        bundle.putString("HomeWorkId", homeworkInfo.homeworkId);
                        fragment.setArguments(bundle);
                    } else {
                        fragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(),
                                HomeworkNewOverviewFragment.class.getName(), bundle);
                    }
                } else if ("47".equals(homeworkInfo.questionType)) {
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    bundle.putString("bundle.key.homework.id", homeworkInfo.homeworkId);
                    fragment = moduleManager.createModuleFragment(MainHomeworkFragment.this, "enmodule",
                            "EnDubbingOverviewFragment", bundle);
                } else {
                    // The undone detail receives id, question type and subject; ocrPushListener
                    // lets it write back a new right rate.
                    bundle.putSerializable("bundle.key.homework.id", homeworkInfo.homeworkId);
                    bundle.putString("bundle_args_question_type", homeworkInfo.questionType);
                    bundle.putInt("bundle.key.subject", homeworkInfo.subject);
                    fragment = (HWDetailUnDoneFragment) Fragment.instantiate(getActivity(),
                            HWDetailUnDoneFragment.class.getName(), bundle);
                    ((HWDetailUnDoneFragment) fragment).setPushListener(ocrPushListener);
                }
                // A single showFragment for every branch above, since each one leaves fragment
                // set.
                showFragment(fragment);
            } else if (homeworkInfo.homeworkType == 1) {
                // Type 1 opens the gather detail with urgeRefreshListener, so closing it reloads
                // the list.
                HashMap<String, String> eventIdMap = new HashMap<>();
                eventIdMap.put("subjectType", "" + homeworkInfo.subject);
                UMengUtils.onEvent("English_zuoyeben_zuoyece_click", eventIdMap);
                BoxLogUtils.logEvent("1189", eventIdMap, false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("homeworkInfo", homeworkInfo);
                HWGatherDetailFragment fragment = (HWGatherDetailFragment) BaseUIFragment.newFragment(getActivity(), HWGatherDetailFragment.class);
                fragment.setArguments(bundle);
                fragment.setRefreshListener(urgeRefreshListener);
                showFragment(fragment);
            } else if (homeworkInfo.homeworkType == 4) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("homeworkInfo", homeworkInfo);
                BaseUIFragment fragment = BaseUIFragment.newFragment(getActivity(), HWHolidayGatherNewFragment.class);
                fragment.setArguments(bundle);
                showFragment(fragment);
            } else if (homeworkInfo.homeworkType == 2) {
                // Type 2: done cards with a rate below -1, countdownStatus 1 and status not 2 show
                // the end dialog before the overview; other done cards open it directly. Undone
                // cards with countdownStatus 0 and status 1 get the start dialog; undone cards
                // passing the end test get that dialog; the rest fetch match status.
                if (homeworkInfo.rightRate != -1.0F) {
                    if (homeworkInfo.rightRate < 0 && homeworkInfo.countdownStatus == 1 && homeworkInfo.matchStatusOrDefault != 2) {
                        final CountdownEndDialog dialog = (CountdownEndDialog) FrameDialog.createDropDialog(getActivity(), CountdownEndDialog.class, 20);
                        dialog.setEndTime(homeworkInfo.closeTime);
                        dialog.show(MainHomeworkFragment.this);
                        dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                            @Override
                            public void onCancel(DialogFragment<?> dialogFragment) {
                                if (dialog.reportError()) {
                                    openOverview(homeworkInfo);
                                }
                            }
                        });
                    } else {
                        openOverview(homeworkInfo);
                    }
                } else if (homeworkInfo.countdownStatus == 0 && homeworkInfo.matchStatusOrDefault == 1) {
                    final StartMatchDialog dialog = (StartMatchDialog) FrameDialog.createDropDialog(getActivity(), StartMatchDialog.class, 20);
                    dialog.setCountdownSeconds(homeworkInfo.matchTime / 60);
                    dialog.show(MainHomeworkFragment.this);
                    dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                        @Override
                        public void onCancel(DialogFragment<?> dialogFragment) {
                            if (dialog.reportError()) {
                                // Integer.MAX_VALUE is the match status mode; its reply reaches
                                // openByStatus, and getRequestUrlModelPair returns no cache pair
                                // for it.
                                loadData(Integer.MAX_VALUE, 2, homeworkInfo);
                            }
                        }
                    });
                } else if (homeworkInfo.rightRate < 0 && homeworkInfo.countdownStatus == 1 && homeworkInfo.matchStatusOrDefault != 2) {
                    final CountdownEndDialog dialog = (CountdownEndDialog) FrameDialog.createDropDialog(getActivity(), CountdownEndDialog.class, 20);
                    dialog.setEndTime(homeworkInfo.closeTime);
                    dialog.show(MainHomeworkFragment.this);
                    dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                        @Override
                        public void onCancel(DialogFragment<?> dialogFragment) {
                            if (dialog.reportError()) {
                                loadData(Integer.MAX_VALUE, 2, homeworkInfo);
                            }
                        }
                    });
                } else {
                    loadData(Integer.MAX_VALUE, 2, homeworkInfo);
                }
            } else if (homeworkInfo.homeworkType == 3) {
                // Type 3 shows the end dialog only for a negative rate, countdownStatus 1 and
                // examStatus 2; either way the exam goes through mode 10, after a cancel that
                // reportError() approves.
                if (homeworkInfo.rightRate < 0 && homeworkInfo.countdownStatus == 1 && homeworkInfo.examStatus == 2) {
                    final CountdownEndDialog dialog = (CountdownEndDialog) FrameDialog.createDropDialog(getActivity(), CountdownEndDialog.class, 20);
                    dialog.setEndTime(homeworkInfo.closeTime);
                    dialog.show(MainHomeworkFragment.this);
                    dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                        @Override
                        public void onCancel(DialogFragment<?> dialogFragment) {
                            if (dialog.reportError()) {
                                loadData(10, 2, homeworkInfo);
                            }
                        }
                    });
                } else {
                    loadData(10, 2, homeworkInfo);
                }
            } else if (homeworkInfo.homeworkType == 13) {
                // Type 13: examStatus 6 opens the read-ability detail, 4 shows a not-joined toast,
                // others go through mode 10.
                if (homeworkInfo.examStatus == 6) {
                    openExamDetail(homeworkInfo.examId);
                } else if (homeworkInfo.examStatus == 4) {
                    ToastUtils.showShortToast(getActivity(), "你未参加该评测");
                } else {
                    loadData(10, 2, homeworkInfo);
                }
            } else if (homeworkInfo.homeworkType == 5) {
                // Mostly mirrors the card listener's type 5: here ssMatchType 2 sign-up uses
                // Fragment.instantiate, type 1 sign-up uses newFragment with ids and logs, and a
                // type 1 rematch with negative rate and countdownStatus 1 passes through the end
                // dialog.
                if (homeworkInfo.matchProgressStatus == 0 && homeworkInfo.matchStatusOrDefault == 1) {
                    if (homeworkInfo.ssMatchType == 0 || homeworkInfo.ssMatchType == 12) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("homeworkInfo", homeworkInfo);
                        NineMatchSignUpFragment fragment = (NineMatchSignUpFragment) Fragment.instantiate(getActivity(),
                                NineMatchSignUpFragment.class.getName(), bundle);
                        fragment.setCloseFragmentListener(closeFragmentListener);
                        showFragment(fragment);
                        if(homeworkInfo.ssMatchType==12){
                            HashMap<String,String> eventIdMap = new HashMap<>();
                            eventIdMap.put("match click","1");
                            BoxLogUtils.logEvent("hzxx823",eventIdMap,true);
                        }
                    } else if (homeworkInfo.ssMatchType == 2) {
                        if (homeworkInfo.isReMatch == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homeworkInfo", homeworkInfo);
                            NineMatchSignUpFragment fragment = (NineMatchSignUpFragment) Fragment.instantiate(getActivity(),
                                    NineMatchSignUpFragment.class.getName(), bundle);
                            fragment.setCloseFragmentListener(closeFragmentListener);
                            showFragment(fragment);
                        } else if (homeworkInfo.isReMatch == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("match_status", 0);
                            bundle.putInt("ssmatch_type", homeworkInfo.ssMatchType);
                            bundle.putString("nine_match_matchid", "" + homeworkInfo.matchId);
                            bundle.putString("nine_match_classid", "" + homeworkInfo.classId);
                            NineMatchRematchInfoFragment fragment = (NineMatchRematchInfoFragment) BaseUIFragment.newFragment(getActivity(), NineMatchRematchInfoFragment.class);
                            fragment.setArguments(bundle);
                            fragment.setCloseListener(closeFragmentListener);
                            showFragment(fragment);
                        }
                    } else if (homeworkInfo.ssMatchType == 1) {
                        if (homeworkInfo.isReMatch == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homeworkInfo", homeworkInfo);
                            bundle.putString("nine_match_matchid", "" + homeworkInfo.matchId);
                            bundle.putString("nine_match_classid", "" + homeworkInfo.classId);
                            NineMatchSignUpFragment fragment = (NineMatchSignUpFragment) BaseUIFragment.newFragment(getActivity(),
                                    NineMatchSignUpFragment.class);
                            fragment.setArguments(bundle);
                            fragment.setCloseFragmentListener(closeFragmentListener);
                            showFragment(fragment);
                            HashMap<String, String> eventId = new HashMap<>();
                            eventId.put("ssmatchType", "" + homeworkInfo.ssMatchType);
                            BoxLogUtils.logEvent("600050", eventId, true);
                        } else if (homeworkInfo.isReMatch == 1) {
                            // The end dialog gates the rematch page; its version of the page also
                            // gets skip set to true.
                            if (homeworkInfo.rightRate < 0 && homeworkInfo.countdownStatus == 1) {
                                final CountdownEndDialog dialog = (CountdownEndDialog) FrameDialog.createDropDialog(getActivity(), CountdownEndDialog.class, 20);
                                dialog.setEndTime(homeworkInfo.closeTime);
                                dialog.show(MainHomeworkFragment.this);
                                dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogFragment<?> dialogFragment) {
                                        if (dialog.reportError()) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("match_status", 0);
                                            bundle.putInt("ssmatch_type", homeworkInfo.ssMatchType);
                                            bundle.putString("nine_match_matchid", "" + homeworkInfo.matchId);
                                            bundle.putString("nine_match_classid", "" + homeworkInfo.classId);
                                            bundle.putBoolean("skip", true);
                                            NineMatchRematchInfoFragment fragment = (NineMatchRematchInfoFragment) BaseUIFragment.newFragment(getActivity(), NineMatchRematchInfoFragment.class);
                                            fragment.setArguments(bundle);
                                            fragment.setCloseListener(closeFragmentListener);
                                            showFragment(fragment);
                                        }
                                    }
                                });
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("match_status", 0);
                                bundle.putInt("ssmatch_type", homeworkInfo.ssMatchType);
                                bundle.putString("nine_match_matchid", "" + homeworkInfo.matchId);
                                bundle.putString("nine_match_classid", "" + homeworkInfo.classId);
                                NineMatchRematchInfoFragment fragment = (NineMatchRematchInfoFragment) BaseUIFragment.newFragment(getActivity(), NineMatchRematchInfoFragment.class);
                                fragment.setArguments(bundle);
                                fragment.setCloseListener(closeFragmentListener);
                                showFragment(fragment);
                            }
                        }
                    } else {
                        ToastUtils.showShortToast(getContext(), "小朋友，本次比赛增加了新题型，需要升级到最新版本才能够参加此次比赛");
                    }
                } else if (homeworkInfo.matchProgressStatus == 1 && homeworkInfo.matchStatusOrDefault == 1) {
                    // No attempts left today for a non-zero type: a toast and a return, so the
                    // urge clean-up at the end is skipped too.
                    if (homeworkInfo.restTimes == 0 && homeworkInfo.ssMatchType != 0) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(getActivity(), "今天比赛次数已用完，请明天再继续吧~");
                            }
                        });
                        return;
                    }
                    if (homeworkInfo.ssMatchType == 0) {
                        // Type 0 goes through loadMatchResult (mode 23), whose reply opens the
                        // result page only when tryTimes is above zero.
                        loadMatchResult(homeworkInfo);
                    } else if (homeworkInfo.ssMatchType == 12) {
                        openNineMatchResult("" + homeworkInfo.matchId, "" + homeworkInfo.matchId, "" + homeworkInfo.classId, homeworkInfo.classId, 12);
                        if (homeworkInfo.ssMatchType == 12) {
                            HashMap<String,String> eventIdMap = new HashMap<>();
                            eventIdMap.put("match click","2");
                            BoxLogUtils.logEvent("hzxx823",eventIdMap,true);
                        }
                    } else if (homeworkInfo.ssMatchType == 1) {
                        if (homeworkInfo.isReMatch == 0) {
                            loadData(17, 1, homeworkInfo);
                        } else if (homeworkInfo.isReMatch == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("match_status", 1);
                            bundle.putInt("ssmatch_type", homeworkInfo.ssMatchType);
                            bundle.putString("nine_match_matchid", "" + homeworkInfo.matchId);
                            bundle.putString("nine_match_classid", "" + homeworkInfo.classId);
                            bundle.putBoolean("skip", true);
                            NineMatchRematchInfoFragment fragment = (NineMatchRematchInfoFragment) BaseUIFragment.newFragment(getActivity(), NineMatchRematchInfoFragment.class);
                            fragment.setArguments(bundle);
                            fragment.setCloseListener(closeFragmentListener);
                            showFragment(fragment);
                        }
                    } else if (homeworkInfo.ssMatchType == 2) {
                        if (homeworkInfo.isReMatch == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("nine_match_matchid", "" + homeworkInfo.matchId);
                            bundle.putString("nine_match_classid", "" + homeworkInfo.classId);
                            NineMatchArenaChooseFragment fragment = (NineMatchArenaChooseFragment) BaseUIFragment.newFragment(getActivity(), NineMatchArenaChooseFragment.class);
                            fragment.setArguments(bundle);
                            fragment.setCloseListener(closeFragmentListener);
                            showFragment(fragment);
                        } else if (homeworkInfo.isReMatch == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("match_status", 1);
                            bundle.putInt("ssmatch_type", homeworkInfo.ssMatchType);
                            bundle.putString("nine_match_matchid", "" + homeworkInfo.matchId);
                            bundle.putString("nine_match_classid", "" + homeworkInfo.classId);
                            NineMatchRematchInfoFragment fragment = (NineMatchRematchInfoFragment) BaseUIFragment.newFragment(getActivity(), NineMatchRematchInfoFragment.class);
                            fragment.setArguments(bundle);
                            fragment.setCloseListener(closeFragmentListener);
                            showFragment(fragment);
                        }
                    } else {
                        ToastUtils.showShortToast(getContext(), "小朋友，本次比赛增加了新题型，需要升级到最新版本才能够参加此次比赛");
                    }
                } else if (homeworkInfo.matchProgressStatus == 2 && homeworkInfo.ssMatchType == 0 || homeworkInfo.matchProgressStatus == 3 && homeworkInfo.ssMatchType == 0 || homeworkInfo.matchProgressStatus == 4
                        && homeworkInfo.ssMatchType == 0) {
                    // Same reward test as the card listener: through operator precedence it holds
                    // for progress 2, 3 or 4 whenever ssMatchType is 0.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "领取奖励");
                    bundle.putString("weburl", buildWebUrl(homeworkInfo.matchRankUrl));
                    WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                    BoxLogUtils.logEvent("hzxx433");
                } else if (homeworkInfo.matchProgressStatus == 0 && homeworkInfo.matchStatusOrDefault == 2 || homeworkInfo.matchProgressStatus == 2 && homeworkInfo.matchStatusOrDefault == 2
                        || homeworkInfo.matchProgressStatus == 3 && homeworkInfo.matchStatusOrDefault == 2 || homeworkInfo.matchProgressStatus == 2 && homeworkInfo.matchStatusOrDefault == 1) {
                    //显示排行榜
                    Bundle bundle = new Bundle();
                    // Ranking page for the listed pairs; the reward title and event only for type
                    // 12.
                    if (homeworkInfo.ssMatchType == 12) {
                        bundle.putString("title", "领取奖励");
                    }
                    bundle.putString("weburl", homeworkInfo.matchRankUrl);
                    WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                    if(homeworkInfo.ssMatchType==12){
                        HashMap<String,String> eventIdMap = new HashMap<>();
                        eventIdMap.put("match click","3");
                        BoxLogUtils.logEvent("hzxx823",eventIdMap,true);
                    }
                }
            } else if (homeworkInfo.homeworkType == 8) {
                // Type 8 routes through openMatchByState, as in the card listener but without that
                // listener's logging.
                openMatchByState(homeworkInfo);
            } else if (homeworkInfo.homeworkType == 7) {
                // Type 7: done cards open the general overview, others the undone detail with
                // ocrPushListener and the class name.
                BoxLogUtils.logEvent("ocr062", null, false);
                Bundle bundle = new Bundle();
                BaseUIFragment fragment;
                if (homeworkInfo.rightRate != -1.0F) {
                    HashMap<String, String> eventData = new HashMap<>();
                    eventData.put("source", "0");
                    BoxLogUtils.logEvent("600032", eventData, false);
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    fragment = BaseUIFragment.newFragment(getActivity(), HomeworkNewOverviewFragment.class);
                    fragment.setArguments(bundle);
                } else {
                    HashMap<String, String> eventData = new HashMap<>();
                    eventData.put("source", "4");
                    BoxLogUtils.logEvent("600004", eventData, false);
                    bundle.putString("bundle.key.homework.id", homeworkInfo.homeworkId);
                    bundle.putInt("fragment_come_from", 1);
                    bundle.putString("CLASS_NAME", homeworkInfo.className);
                    bundle.putInt("bundle.key.subject", homeworkInfo.subject);
                    fragment = BaseUIFragment.newFragment(getActivity(), HWDetailUnDoneFragment.class);
                    fragment.setArguments(bundle);
                    ((HWDetailUnDoneFragment) fragment).setPushListener(ocrPushListener);
                }
                showFragment(fragment);
            } else if (homeworkInfo.homeworkType == 12) {
                // Type 12 opens the dictation overview or the undone detail by rightRate.
                openDictationOrDetail(homeworkInfo);
            } else if (homeworkInfo.homeworkType == 10) {
                // Status 0, 1 and 4 open the holiday entry page, 2 the holiday URL with common
                // parameters, 3 the certificate page; others do nothing.
                switch (homeworkInfo.status) {
                    case 0:
                    case 1:
                    case 4:
                        showFragment(BaseUIFragment.newFragment(getActivity(), SummerHolidayHomeworkMainEntryFragment.class));
                        break;
                    case 2:
                        Bundle bundle = new Bundle();
                        bundle.putString("weburl", OnlineServices.appendCommonParams(homeworkInfo.holidayUrl, new NameValuePair[0]));
                        WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                        webFragment.setArguments(bundle);
                        showFragment(webFragment);
                        break;
                    case 3:
                        showFragment(BaseUIFragment.newFragment(getActivity(), SummerHolidayCourseCompletionCertificateFragment.class));
                        break;
                    default:
                        break;
                }
            } else if (homeworkInfo.homeworkType == 1001 || homeworkInfo.homeworkType == 1003 || homeworkInfo.homeworkType == 1004) {
                // Types 1001, 1003 and 1004 all go to openMatchPage here, unlike the card
                // listener, which sends 1001 to openMatchEntry.
                openMatchPage(homeworkInfo);
            } else if (homeworkInfo.homeworkType == 1002) {
                // Type 1002 opens the idiom match sign-up or result by progress.
                openMatchRank(homeworkInfo);
            } else if (homeworkInfo.homeworkType == 2000) {
                // Type 2000 starts the homework while rightRate is -1 and opens the overview
                // otherwise; both paths log the homework id afterwards.
                if (homeworkInfo.rightRate == -1.0F) {
                    HashMap<String,String> event_id = new HashMap<>();
                    event_id.put("subjectType", "" + homeworkInfo.subject);
                    event_id.put("mIsOvertime", "" + homeworkInfo.overTimeFlag);
                    event_id.put("homeworkType", "" + homeworkInfo.homeworkType);
                    event_id.put("questionType", "" + homeworkInfo.questionType);
                    UMengUtils.onEvent("b_homework_start", event_id);
                    BoxLogUtils.logEvent("1188", event_id, false);
                    openHomeworkByType(homeworkInfo);
                } else {
                    openOverview(homeworkInfo);
                }
                HashMap<String,String> event_id = new HashMap<>();
                event_id.put("homeworkid", currentHomeworkId);
                BoxLogUtils.logEvent("jz0231", event_id, true);
            }

            // Same urge clean-up as the card listener, applied to the card at selectedIndex; it is
            // not reached after the restTimes return.
            if (mListAdapter.getItems().get(selectedIndex).isUrge == 1) {
                loadData(19, 2);
                mListAdapter.getItems().get(selectedIndex).isUrge = 0;
                mListAdapter.notifyDataSetChanged();
                if (urgeCount > 0) {
                    urgeCount = urgeCount - 1;
                    showUrgeCount(urgeCount);
                }
            }
        }
    };

    private NineMatchSignUpFragment.CloseFragmentListener closeFragmentListener = new NineMatchSignUpFragment.CloseFragmentListener() {
        // Highlights the match card by id and redraws; openMatchWeb also calls it directly before
        // opening a router.
        @Override
        public void onFragmentClosed(String matchId) {
            ((HomeworkListAdapter) mListAdapter).setHighlightId(matchId);
            mListAdapter.notifyDataSetChanged();
        }
    };

    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Panels are told apart by view id; the gift and prize icons, made in code, by
            // identity.
            if (v.getId() == com.cyvorio.rc.student.R.id.homework_header_wrong_panel) {
                UMengUtils.onEvent("b_homework_mistakecleaning");
                BoxLogUtils.logEvent("smag", new HashMap<String, String>(), false);
                moduleManager.showScene(MainHomeworkFragment.this, "exercise", "correctNotebookTotalFragment", null);
            } else if (v.getId() == com.cyvorio.rc.student.R.id.homework_header_knowledgepoint_panel) {
                // The analysis page needs at least one card; a missing or empty adapter shows a
                // toast instead.
                if (mListAdapter == null || mListAdapter.getCount() == 0) {
                    Toast.makeText(getActivity(), "你还没有做过任何练习，暂时无法统计你的知识点哦~", Toast.LENGTH_SHORT).show();
                    return;
                }

                UMengUtils.onEvent("b_homework_knowledge");
                MainAnalysisFragment fragment = (MainAnalysisFragment) BaseUIFragment.newFragment(getActivity(), MainAnalysisFragment.class);
                showFragment(fragment);
            } else if (v.getId() == com.cyvorio.rc.student.R.id.homework_header_ocr_panel) {
                BoxLogUtils.logEvent("600373", null, true);
                // The video guide shows on the first tap for each user token, and the flag is
                // cleared before opening, so later taps go to the shoot page.
                if (AppPreferences.getBoolean("ocr_video_guide_show" + Utils.getToken(), true)) {
                    AppPreferences.setBoolean("ocr_video_guide_show" + Utils.getToken(), false);
                    showFragment(OcrVideoGuideFragment.class, null);
                } else {
                    HashMap<String, String> eventData = new HashMap<>();
                    eventData.put("source", "4");
                    BoxLogUtils.logEvent("600004", eventData, false);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fragment_come_from", 0);
                    showFragment(ShootFragment.class, bundle);
                }
            } else if (v.getId() == com.cyvorio.rc.student.R.id.homework_header_reading_panel) {
                UMengUtils.onEvent("b_diandu");
                BoxLogUtils.logEvent("744", null, false);
                // Background audio is paused and stopped before the reading module opens.
                getUIFragmentHelper().pauseBackgroundAudio();
                getUIFragmentHelper().stopBackgroundAudio();
                moduleManager.showModule(MainHomeworkFragment.this, "dotread", null);
            } else if (v == parentGiftView) {
                // Acts only while gift status says show and carries a URL; otherwise the tap does
                // nothing.
                if (parentGiftStatus != null && parentGiftStatus.show && !TextUtils.isEmpty(parentGiftStatus.url)) {
                    // A version code of -1 appends isInstallParent=0, anything else
                    // isInstallParent=1; the parameter is joined with & and no ? is added.
                    int isParent = Utils.getPackageVersionCode("com.cyvorio.rc.student.pk");
                    String url = parentGiftStatus.url;
                    if (isParent == -1) {
                        url += "&isInstallParent=0";
                    } else {
                        url += "&isInstallParent=1";
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", url);
                    bundle.putString("title", "家长大礼包");
                    getUIFragmentHelper().openWeb(bundle);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("eventid", parentGiftStatus.eventId);
                    BoxLogUtils.logEvent("jz0219", map, false);
                }
            } else if (v == parentPrizeView) {
                // The prize icon opens the gift page under the same rule as the gift icon; without
                // a shown gift it opens the reward page and logs the prize status.
                if (parentGiftStatus != null && parentGiftStatus.show && !TextUtils.isEmpty(parentGiftStatus.url)) {
                    int isParent = Utils.getPackageVersionCode("com.cyvorio.rc.student.pk");
                    String url = parentGiftStatus.url;
                    if (isParent == -1) {
                        url += "&isInstallParent=0";
                    } else {
                        url += "&isInstallParent=1";
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", url);
                    bundle.putString("title", "家长大礼包");
                    getUIFragmentHelper().openWeb(bundle);
                } else {
                    // The reward page starts with a null argument.
                    RewardFragment.startRewardFragment(MainHomeworkFragment.this, null);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("status", "" + parentPrizeStatus);
                    UMengUtils.onEvent("b_student_home_page_parental_rewards_click", map);
                }
                BoxLogUtils.logEvent("jz0102", null, true);
            } else if (v == ocrShootView) {
                BoxLogUtils.logEvent("600373", null, true);
                showFragment(BaseUIFragment.newFragment(getActivity(), ShootAndCorrectFragment.class));
            }
        }
    };

    private IOCRHomeworkPushListener ocrPushListener = new IOCRHomeworkPushListener() {
        @Override
        public void onOcrPushed(String homeworkId, float rightRate) {
            // Linear search; only the first card with the id is updated, and the list redraws even
            // when none matched.
            for (int i = 0; i < mListAdapter.getItems().size(); i++) {
                if (TextUtils.equals(mListAdapter.getItems().get(i).homeworkId, homeworkId)) {
                    mListAdapter.getItems().get(i).rightRate = rightRate;
                    break;
                }
            }
            mListAdapter.notifyDataSetChanged();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Pages are virtual (see FocusPagerAdapter), so the dot index is position modulo the
            // dot count; e.g. with 3 dots page 31 selects dot 1. With no dots the loop body never
            // runs, so no division by zero happens.
            for (int i = 0; i < focusHintPanel.getChildCount(); i++) {
                View child = focusHintPanel.getChildAt(i);
                if (i == position % focusHintPanel.getChildCount()) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // While dragging, the refresh panel is disabled and auto-scroll cancelled; every other
            // state, settling or idle, turns both back on, rescheduling the next step 3 s out.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                mSrlPanel.setEnabled(false);
                pauseAutoScroll();
            } else {
                mSrlPanel.setEnabled(true);
                resumeAutoScroll();
            }
        }
    };

    /**
     * Banner adapter that fakes an endless loop: with two or more ads getCount is
     * Integer.MAX_VALUE and each position maps to position % size, e.g. 3 ads starting at 30 show
     * ad 0.
     */
    class FocusPagerAdapter extends PagerAdapter {

        private List<OnlineGradeInfo.AdvInfo> advList = new ArrayList<OnlineGradeInfo.AdvInfo>();

        /**
         * The list is replaced, not appended; a null argument leaves it empty.
         */
        public void setAdvData(List<OnlineGradeInfo.AdvInfo> advs) {
            advList.clear();
            if (advs != null) {
                advList.addAll(advs);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // loadFocusAdvs fills the list from a non-empty list before setting the adapter, so
            // the modulo has a non-zero size.
            OnlineGradeInfo.AdvInfo adv = advList.get(position % advList.size());
            FocusItemView item = new FocusItemView(getContext());
            item.bind(MainHomeworkFragment.this, adv, 5);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the item view added in instantiateItem, matched through the object it
            // returned.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A single ad gets one page, so that banner does not loop; more ads get the virtual
            // count.
            if (advList.size() == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void refreshHeader() {
    }

    private void pauseAutoScroll() {
        cancelAutoScroll();
    }

    private void resumeAutoScroll() {
        scheduleAutoScroll();
    }

    /**
     * Main-thread handler for two messages: 1 steps the banner and reposts itself every 3 s,
     * refreshWhat redraws the list and reposts every second.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // 焦点图自动轮播
                    try {
                        // Stops the chain while a drag has cancelled auto-scroll;
                        // scheduleAutoScroll restarts it.
                        if (!autoScrollEnabled) {
                            return;
                        }

                        // Stops the chain once the activity is gone or finishing, or before any
                        // banner adapter exists.
                        if (getActivity() == null || getActivity().isFinishing() || focusPagerAdapter == null) {
                            return;
                        }

                        // Next page; it equals the count only with one page, e.g. count 1 and
                        // current 0 give 1, and the pager returns to 0 without animation;
                        // otherwise it animates forward.
                        int countPager = focusPager.getCurrentItem() + 1;
                        if (countPager == focusPagerAdapter.getCount()) {
                            focusPager.setCurrentItem(0, false);
                        } else {
                            focusPager.setCurrentItem(countPager, true);
                        }
                        // removeMessages first keeps only one step pending before the next is
                        // posted.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 3000);
                    } catch (Exception e) {
                        // An exception is logged and the chain ends, since the repost above is
                        // skipped.
                        LogUtil.logException("yangzc", e);
                    }
                }
                break;
                // Keeps redrawing every second until onGet finds no card with examStatus 2 or the
                // view is destroyed.
                case refreshWhat:
                    // 定时刷新列表
                    mListAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessageDelayed(refreshWhat, 1000);
            }

        }
    };

    /**
     * Sets the flag and keeps only one pending step, 3 s out.
     */
    private void scheduleAutoScroll() {
        autoScrollEnabled = true;
        handler.removeMessages(1);
        Message msg = handler.obtainMessage(1);
        handler.sendMessageDelayed(msg, 3 * 1000);
    }

    /**
     * Clears the flag as well as the queue, so a message already being handled stops at its first
     * check.
     */
    private void cancelAutoScroll() {
        autoScrollEnabled = false;
        handler.removeMessages(1);
    }

    /**
     * Stops and drops the closing timer; the null lets startCountdown and later calls see none is
     * running.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    /**
     * Runs for seconds and acts only at its finish; e.g. lastDuration 60 and closeDuration 120
     * give startCountdown(180), whose end dismisses the pop-up.
     */
    private void startCountdown(int seconds) {
        if (countdownTimer != null) {
            stopCountdown();
        }

        countdownTimer = new AdvanceTimer();
        countdownTimer.setTimeChangeListener(new AdvanceTimer.TimeChangeListener() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onTick(int i) {

            }

            @Override
            public void onFinish(int i) {
                // When time runs out the event is logged, a still-showing pop-up is dismissed, and
                // the timer clears itself.
                BoxLogUtils.logEvent("961", null, false);
                if (examCountdownDialog != null && examCountdownDialog.isShown()) {
                    examCountdownDialog.dismiss();
                }
                stopCountdown();
            }
        });
        countdownTimer.setDuration(seconds);
        countdownTimer.start();
    }

    /**
     * Builds and shows a fresh countdown dialog for the exam in info, with curSeconds as the
     * countdown value.
     */
    private void showExamCountdown(final ExamCountDownInfo info, final int curSeconds) {
        // No dialog is built while the fragment is not on screen (nor while it is a page of the
        // tabs that is not the one shown). examDialogShowing then stays as it was.
        if (!isShown() || !getUserVisibleHint()) {
            return;
        }
        // A new dialog each call; the field points at the newest, which the timers and
        // onDestroyViewImpl act on.
        examCountdownDialog = (ExamCountDownDialog) FrameDialog.createDropDialog(getActivity(), ExamCountDownDialog.class, 40);
        if (info.content.subject == 2) {
            examCountdownDialog.setLogoResource(com.cyvorio.rc.student.R.mipmap.icon_en_exam_count_down_top);
        }
        examCountdownDialog.setTime(DateUtil.formatDate(info.content.examTime));
        examCountdownDialog.setNumber(info.content.questionNum + "道");
        examCountdownDialog.setGrade(Utils.getGradeName("" + info.content.grade));
        examCountdownDialog.setTitle(info.content.examTitle);
        examCountdownDialog.setCloseVisible(info.isClose);
        // The remaining-time text is computed from examTime and now, both in seconds.
        examCountdownDialog.setDate(getString(com.cyvorio.rc.student.R.string.un_start,
                DateUtil.formatRemainTime(info.content.examTime, System.currentTimeMillis() / 1000L)));
        examCountdownDialog.setCountDown(curSeconds);
        // Retry mode is set when curSeconds equals lastDuration, which is how the lead-in timer's
        // re-show calls this method.
        if (info.lastDuration == curSeconds) {
            examCountdownDialog.setRetry(true);
        } else {
            examCountdownDialog.setRetry(false);
        }
        examCountdownDialog.setGoAnswerListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap counts only while reportError() returns the label 开始答题; any other value
                // does nothing.
                if (TextUtils.equals("开始答题", examCountdownDialog.reportError())) {
                    BoxLogUtils.logEvent("966", null, false);
                    HomeworkInfo homeworkInfo = new HomeworkInfo();
                    // The exam is opened by its examId and subject. Subject 2 also picks the
                    // English logo above.
                    homeworkInfo.examId = "" + info.content.examId;
                    // The built card carries only these two fields, which mode 10 and its reply
                    // read.
                    homeworkInfo.subject = info.content.subject;
                    loadData(10, 2, homeworkInfo);
                    examCountdownDialog.finish();
                }
            }
        });
        // Outside taps do not close it, so the cancel path below runs only through the dialog's
        // own controls.
        examCountdownDialog.setCanceledOnTouchOutside(false);
        examCountdownDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialogFragment) {
                // Clearing the flag lets the lead-in timer show the pop-up again at its zero tick.
                examDialogShowing = false;
                AppPreferences.setBoolean("EXAM_COUNTDOWN_CLOSED" + Utils.getToken(), true);
            }
        });
        // The flag is set after show, so the tick sees the dialog as showing from then on.
        examCountdownDialog.show(MainHomeworkFragment.this);
        examDialogShowing = true;
    }

    private void stopExamCountdown() {
        // Stops and drops the lead-in timer; mode 15's reply stops any older one itself before
        // making a new one.
        if (examCountdownTimer != null) {
            examCountdownTimer.stop();
            examCountdownTimer = null;
        }
    }

    private BroadcastReceiver examReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Exam start and prize-entry refresh both reload the whole list.
            if ("com.cyvorio.rc.action_exam_begin".equals(intent.getAction())) {
                LogUtil.debug("qifa", "收到评测开始通知");
                reloadHomework();
            } else if (ActionUtils.ACTION_REFRESH_PRIZE_ENTRY.equals(intent.getAction())) {
                reloadHomework();
            }
        }
    };

    private BroadcastReceiver switchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-applies the parent award switch whenever new switch data is announced.
            refreshSwitchEntry();
        }
    };

    private void refreshSwitchEntry() {
        if (SwitchInfo.getInstance().studentParentAward) {
            updateGiftPanel(true, false);
        } else {
            updateGiftPanel(false, false);
        }
    }

    @Override
    public void onPreAction(int mode, int pageNo) {
        LogUtil.error("yangzc1", "action: " + mode + ", pageNo: " + pageNo);
        // Modes 10, 11, 14, 16 and 17 show the loading view with a transparent background over the
        // list.
        if (mode == 10 || mode == 11 || mode == 14 || mode == 16 || mode == 17) {
            getLoadingView().setBackgroundColor(0);
            getLoadingView().showLoading();
            return;
        }
        // These modes load silently; 22 shows the content instead, and 23 shows nothing.
        if (mode == 21 || mode == 18 || mode == 19 || mode == 15 || mode == 12) {
            return;
        }
        if (mode == 22) {
            showContent();
            return;
        }
        if (mode == 23) {
            return;
        }
        // Any other mode, including 20 and Integer.MAX_VALUE, falls to the page logic: an empty
        // first page gets the full loading view, a filled first page the refresh spinner, later
        // pages the transparent overlay.
        if (pageNo == 1) {
            if (mListAdapter.isEmpty()) {
                mSrlPanel.setRefreshing(false);
                // Falls back to a fixed light grey when the helper is not there.
                int backgroundColor = getUIFragmentHelper() != null ?
                        getUIFragmentHelper().getBackgroundColor() : 0xFFF6F6F6;
                getLoadingView().setBackgroundColor(backgroundColor);
                getLoadingView().showLoading();
            } else {
                mSrlPanel.setRefreshing(true);
            }
        } else {
            mSrlPanel.setRefreshing(false);
            getLoadingView().setBackgroundColor(0);
            getLoadingView().showLoading();
        }
    }

    @Override
    public BaseObject onProcess(int mode, int pageNo, Object... objects) {
        super.onProcess(mode, pageNo, objects);
        LogUtil.info("guoyong", "  onProcess  action:" + mode);
        // Match status for the card passed as the first argument.
        if (mode == Integer.MAX_VALUE) {
            DataAcquirer<OnlineMatchStatus> statusDataAcquirer = new DataAcquirer<OnlineMatchStatus>();
            String url = OnlineServices.getMathMatchStatusUrl(((HomeworkInfo) objects[0]).homeworkId);
            return statusDataAcquirer.get(url, new OnlineMatchStatus());
        } else if (mode == 23) {
            // Mode 23 reads selectedHomework, set by loadMatchResult, rather than the loadData
            // arguments.
            String url = OnlineServices.getStudentStatisticsUrl("" + selectedHomework.matchId, selectedHomework.homeworkId);
            return new DataAcquirer<NineMatchResultInfo>().get(url, new NineMatchResultInfo());
        } else if (mode == 10 || mode == 11) {
            // Modes 10 and 11 fetch the exam by examId; questionType 1055 swaps in the exam info
            // URL.
            HomeworkInfo homeworkInfo = (HomeworkInfo) objects[0];
            String url = OnlineServices.getExamDetailUrl(homeworkInfo.examId);

            if ("1055".equals(homeworkInfo.questionType)) {
                url = OnlineServices.getExamInfoUrl(homeworkInfo.examId);
            }
            OnlineExamInfo examInfo = new OnlineExamInfo();
            // examMode is preset to the card's subject; onGet sets it again on the parsed object.
            examInfo.examMode = homeworkInfo.subject;
            DataAcquirer<OnlineExamInfo> examInfoDataAcquirer = new DataAcquirer<OnlineExamInfo>();

            return examInfoDataAcquirer.get(url, examInfo);
        } else if (mode == 14 || mode == 17) {
            HomeworkInfo homeworkInfo = (HomeworkInfo) objects[0];
            // Modes 14 and 17 make the same request; only onGet tells them apart, by the status
            // and type it passes on.
            String url = OnlineServices.getCreateHomeworkMatchUrl("" + homeworkInfo.matchId, "" + homeworkInfo.classId,
                    0, 0, "");
            DataAcquirer<NineMatchHomeworkId> acquirer = new DataAcquirer<>();
            return acquirer.get(url, new NineMatchHomeworkId());
        } else if (mode == 16) {
            HomeworkInfo homeworkInfo = (HomeworkInfo) objects[0];
            // Mode 16 creates the English match homework for the card's match and class.
            String url = OnlineServices.getCreateEnglishMatchUrl("" + homeworkInfo.matchId, "" + homeworkInfo.classId, "");
            DataAcquirer<EnMatchHomeworkId> acquirer = new DataAcquirer<>();
            return acquirer.get(url, new EnMatchHomeworkId());
        } else if (mode == 15) {
            // Mode 15 fetches the exam pop-up info handled in onGet.
            DataAcquirer<ExamCountDownInfo> acquirer = new DataAcquirer<>();
            String url = OnlineServices.getExamDetailPopUrl();
            return acquirer.get(url, new ExamCountDownInfo());
        } else if (mode == 18) {
            // Mode 18 fetches the urge count shown in the header notice.
            DataAcquirer<OnlineUrgeHomeworkNumber> acquirer = new DataAcquirer<>();
            String url = OnlineServices.getUrgeHomeworkNumberUrl();
            return acquirer.get(url, new OnlineUrgeHomeworkNumber());
        } else if (mode == 20) {
            String url;
            // Mode 20 reads objects as matchId, classId, matchRankUrl, homeworkType, the order
            // openMatchPage and openMatchEntry pass them; type 1001 posts to the Chinese match
            // URL, other types to the poetry conference one.
            if ((Integer) objects[3] == 1001) {
                url = OnlineServices.getChineseMatchHomeworkUrl();
            } else {
                url = OnlineServices.getPoetryConferenceHomeworkUrl();
            }
            // Posted as form pairs with an empty user name.
            List<KeyValuePair> params = new ArrayList<KeyValuePair>();
            params.add(new KeyValuePair("matchId", "" + objects[0]));
            params.add(new KeyValuePair("classId", "" + objects[1]));
            params.add(new KeyValuePair("userName", ""));

            DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
            return dataAcquirer.post(url, params, new BaseObject());
        } else if (mode == 19) {
            DataAcquirer<OnlineUrgeHomeworkNumber> acquirer = new DataAcquirer<>();
            // Mode 19 posts the urge state for the last tapped card; its reply is not used in
            // onGet.
            String url = OnlineServices.updateUrgeStateUrl(currentHomeworkId);
            return acquirer.get(url, new OnlineUrgeHomeworkNumber());
        } else if (mode == 21) {
            // Mode 21 fetches the pop-up ad; mode 22 the honour award.
            String url = OnlineServices.getAdHomeworkListUrl();
            DataAcquirer<HomeworkListAdInfo> dataAcquirer = new DataAcquirer<>();
            return dataAcquirer.get(url, new HomeworkListAdInfo());
        } else if (mode == 22) {
            String url = OnlineServices.getPopFrameUrl();
            DataAcquirer<ExclusiveHonourAwardInfo> dataAcquirer = new DataAcquirer<>();
            return dataAcquirer.get(url, new ExclusiveHonourAwardInfo());
        }

        // List paging: the four anchors and the last id default to "0".
        String homeworkId = "0";
        String groupClassId = "0";
        String examId = "0";
        String matchId = "0";

        String[] lastIds = new String[0];

        // For page 2, mode 12 scans back from the card above the tapped one (nothing when
        // selectedIndex is 0); other modes scan back from the last card.
        if (pageNo == 2 && mListAdapter != null && mListAdapter.getCount() > 0) {
            if (mode == 12) {
                if (selectedIndex > 0)
                    lastIds = collectLatestIds(selectedIndex - 1);
            } else {
                lastIds = collectLatestIds(mListAdapter.getCount() - 1);
            }
        }

        // collectLatestIds returns four ids; the empty array left by a skipped scan keeps the
        // defaults.
        if (lastIds.length == 4) {
            homeworkId = lastIds[0];
            groupClassId = lastIds[1];
            examId = lastIds[2];
            matchId = lastIds[3];
        }
        // Page 1 asks for at least 10 and at least as many as are shown, e.g. 23 cards request 23
        // and 4 cards request 10, so a refresh does not shrink a long list.
        int count = 10;
        if (pageNo == 1 && mListAdapter != null && mListAdapter.getCount() > 0) {
            count = mListAdapter.getCount();
            if (count < 10)
                count = 10;
        }

        String lastHomeworkId = "0";
        // Later pages also send the commonId of the last card; page 1 sends "0".
        if (mListAdapter.getCount() > 0 && pageNo != 1) {
            lastHomeworkId = mListAdapter.getItem(mListAdapter.getCount() - 1).commonId;
        }
        // The last argument is "1" for page 1 and "0" for later pages.
        String url = OnlineServices.getCollectionListUrl(count, homeworkId, groupClassId, examId, matchId, lastHomeworkId, pageNo == 1 ? "1" : "0");

        // Banner, gift and operations fetches start with each list load on their own IO threads,
        // and their results reach the UI independently of this reply.
        loadFocusAdvs();
        loadParentGift();
        loadOperations();

        DataAcquirer<OnlineHomeworkInfo> dataAcquirer = new DataAcquirer<OnlineHomeworkInfo>();
        return dataAcquirer.acquire(url, new OnlineHomeworkInfo(), -1L);
    }

    @Override
    public UrlModelPair getRequestUrlModelPair(int mode, int pageNo, Object... objects) {
        // The match status mode has no cache pair; page 1 gets a URL built from the shown count
        // with empty anchors, and other pages defer to the base class.
        if (mode == Integer.MAX_VALUE)
            return null;
        if (pageNo == 1) {
            int count = 10;
            if (mListAdapter != null && mListAdapter.getCount() > 0) {
                count = mListAdapter.getCount();
            }

            String url = OnlineServices.getCollectionListUrl(count, "", "", "", "", "0", pageNo == 1 ? "1" : "0");

            return new UrlModelPair(url, new OnlineHomeworkInfo());
        }
        return super.getRequestUrlModelPair(mode, pageNo, objects);
    }

    @Override
    public List<HomeworkInfo> convertData2List(BaseObject data) {
        // The list shown is the reply's homeworkList, taken as is.
        return ((OnlineHomeworkInfo) data).homeworkList;
    }

    private void openHomeworkDetail(HomeworkInfo homeworkInfo) {
        // Class play is started with the class id as a string, 2 and the homework source tag.
        getUIFragmentHelper().startClassPlay(homeworkInfo.homeworkId,
                String.valueOf(homeworkInfo.classId), 2,
                "params_from_homework", homeworkInfo.questionType, null);
    }

    private void openHomeworkByType(final HomeworkInfo homeworkInfo) {
        // Type 3001 with questionType 2003 opens the sudoku chooser first; a non-null result on
        // its close opens the overview flagged as a first result.
        if (3001 == homeworkInfo.homeworkType && TextUtils.equals("2003", homeworkInfo.questionType)) {
            Bundle param = new Bundle();
            param.putString("homeworkId", homeworkInfo.homeworkId);
            param.putSerializable("homeworkInfo", homeworkInfo);
            MatchSudokuChooseFragment fragment = (MatchSudokuChooseFragment) newFragment(getActivity(), MatchSudokuChooseFragment.class);
            fragment.setArguments(param);
            fragment.setCloseListener(new MatchSudokuChooseFragment.OnSudoChooseCloseListener() {
                @Override
                public void onClose(BaseObject baseObject) {
                    if(baseObject!=null){
                        Bundle ps = new Bundle();
                        ps.putSerializable("homeworkInfo", homeworkInfo);
                        ps.putInt("firstResult", 1);
                        ps.putInt("fragment_come_from", 1);
                        HomeworkNewOverviewFragment fragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(),
                                HomeworkNewOverviewFragment.class.getName(), ps);
                        showFragment(fragment);
                    }
                }
            });
            showFragment(fragment);

        } else if (TextUtils.equals(homeworkInfo.questionType, "2004")) {
            // questionType 2004 starts a node challenge; a non-null result on close opens the AI
            // preview for the same id.
            getUIFragmentHelper().startNodeChallenge(homeworkInfo.homeworkId, "", "params_from_homework", homeworkInfo.questionType, new UIFragmentHelper.SceneCloseListener() {
                @Override
                public void onSceneClosed(BaseObject data) {
                    // The challenge can end after this page has left its activity; nothing opens
                    // then.
                    if (getActivity() == null) {
                        return;
                    }
                    if (data != null) {
                        HomeworkPreviewAiFragment fragment = (HomeworkPreviewAiFragment) BaseUIFragment.newFragment(getActivity(), HomeworkPreviewAiFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("HomeWorkId", homeworkInfo.homeworkId);
                        fragment.setArguments(bundle);
                        showFragment(fragment);
                    }
                }
            });
        } else {
            // Every other card starts class homework; a ThroughResultInfo result on close opens an
            // overview chosen by questionType, with the level info attached.
            getUIFragmentHelper().startClassHomework(homeworkInfo.homeworkId, "" + homeworkInfo.classId,
                    homeworkInfo.subject, "params_from_homework", homeworkInfo.homeworkType, homeworkInfo.questionType, new UIFragmentHelper.SceneCloseListener() {
                        @Override
                        public void onSceneClosed(BaseObject data) {
                            if (data != null && data instanceof ThroughResultInfo) {
                                Bundle ps = new Bundle();
                                ps.putSerializable("homeworkInfo", homeworkInfo);
                                ps.putInt("firstResult", 1);
                                ps.putSerializable("levelUpgradeInfo", ((ThroughResultInfo) data).integralLevel);
                                BaseUIFragment fragment;
                                if ("38".equals(homeworkInfo.questionType)) {
                                    fragment = (HomeWorkReadingOverviewFragment) Fragment.instantiate(getActivity(),
                                            HomeWorkReadingOverviewFragment.class.getName(), ps);
                                } else if ("47".equals(homeworkInfo.questionType)) {
                                    fragment = moduleManager.createModuleFragment(MainHomeworkFragment.this,
                                            "enmodule", "EnDubbingOverviewFragment", ps);
                                } else if ("3001".equals(homeworkInfo.questionType)) {
                                    fragment = (HomeWorkPhonicsOverviewFragment) Fragment.instantiate(getActivity(),
                                            HomeWorkPhonicsOverviewFragment.class.getName(), ps);
                                } else if (EnCourseUtils.isSpecialExam(homeworkInfo.questionType)) {
                                    fragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(),
                                            HomeworkDicOverviewFragment.class.getName(), ps);
                                } else if (TextUtils.equals(homeworkInfo.questionType, "48")) {
                                    // Dictation, questionType 48, opens nothing after the play
                                    // closes.
                                    return;
                                } else {
                                    fragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(),
                                            HomeworkNewOverviewFragment.class.getName(), ps);
                                }
                                showFragment(fragment);
                            }
                        }
                    });
        }
    }

    private void openEnglishExam(final HomeworkInfo info) {
        // Starts match-source homework play; a ThroughResultInfo result opens the general overview
        // with firstResult and the level info.
        getUIFragmentHelper().startHomeworkPlay(info.homeworkId, info.subject,
                "params_from_match", new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject data) {
                        if (data != null && data instanceof ThroughResultInfo) {
                            Bundle ps = new Bundle();
                            ps.putSerializable("homeworkInfo", info);
                            ps.putInt("firstResult", 1);
                            ps.putSerializable("levelUpgradeInfo", ((ThroughResultInfo) data).integralLevel);
                            HomeworkNewOverviewFragment fragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(),
                                    HomeworkNewOverviewFragment.class.getName(), ps);
                            showFragment(fragment);
                        }
                    }
                });
    }

    private void openMatchCover(HomeworkInfo homeworkInfo) {
        Bundle ps = new Bundle();
        ps.putSerializable("homeworkInfo", homeworkInfo);
        MatchCoverFragment fragment = (MatchCoverFragment) BaseUIFragment.newFragment(getActivity(),
                MatchCoverFragment.class);
        fragment.setArguments(ps);
        // The cover is shown through showPushFragment, not showFragment.
        showPushFragment(fragment);
    }

    private void openOverview(HomeworkInfo homeworkInfo) {
        // Opens the general overview for the card, logging the list event first.
        UMengUtils.onEvent("b_homework_list");
        Bundle ps = new Bundle();
        ps.putSerializable("homeworkInfo", homeworkInfo);
        HomeworkNewOverviewFragment fragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(),
                HomeworkNewOverviewFragment.class.getName(), ps);
        showFragment(fragment);
    }

    private void openByStatus(HomeworkInfo homeworkInfo, int mStatus, int matchStatus) {
        // The server's matchStatus wins: 2 opens the undone detail, 0 the match cover. Otherwise
        // the card's status picks: 1 opens the overview, and 3 or any other value plays the
        // English exam; e.g. matchStatus 1 and status 1 open the overview.
        if (matchStatus == 2) {
            openUnDoneDetail(homeworkInfo, matchStatus);
        } else if (matchStatus == 0) {
            openMatchCover(homeworkInfo);
        } else if (mStatus == 1) {
            openOverview(homeworkInfo);
        } else if (mStatus == 3) {
            openEnglishExam(homeworkInfo);
        } else {
            openEnglishExam(homeworkInfo);
        }
    }

    private void openDubbingMatch(String homeworkId, String matchId, String classId, int rematch) {
        // Opens the dubbing match overview scene with the ids and rematch flag under enmodule's
        // keys.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_args_from", "bundle_args_from_rank");
        bundle.putString("bundle_args_homeworkId", homeworkId);
        bundle.putString("bundle_args_match_id", matchId);
        bundle.putString("english_match_classid", classId);
        bundle.putInt("english_match_isrematch", rematch);
        moduleManager.showScene(MainHomeworkFragment.this, "enmodule", "EnDubbingMatchOverviewFragment", bundle);
    }

    private void openEnglishMatch(String homeworkId, String matchId, String classId, int rematch) {
        // Rematch play for English match homework with 2 and question type 41.
        getUIFragmentHelper().startRematchPlay(homeworkId, matchId, classId, 2,
                "params_from_match", "41", rematch, null);
    }

    private void openMatchRank(HomeworkInfo homeworkInfo) {
        // Ended (progress 2) and not signed up gives a toast; progress 0 opens sign-up; every
        // other state, including ended but signed up, opens the result.
        if (homeworkInfo.matchProgressStatus == 2 && !homeworkInfo.isSignedUp) {//活动已结束，且未报名
            ToastUtils.showShortToast(getActivity(), "活动已结束");
        } else if (homeworkInfo.matchProgressStatus == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("homeworkInfo", homeworkInfo);
            bundle.putString("weburl", homeworkInfo.matchRankUrl);
            bundle.putInt("matchId", homeworkInfo.matchId);
            bundle.putInt("bundle_args_homework_ssmatch_type", homeworkInfo.ssMatchType);
            getUIFragmentHelper().openIdiomMatchSignUp(bundle);

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("matchId", homeworkInfo.matchId);
            bundle.putInt("classId", homeworkInfo.classId);
            bundle.putString("weburl", homeworkInfo.matchRankUrl);
            getUIFragmentHelper().openIdiomMatchResult(bundle);
        }
    }

    private void openReadingMatch(HomeworkInfo homeworkInfo) {
        // Only ssMatchType 3 can sign up at progress 0; other types get the upgrade toast, and
        // other progress values open the rank URL.
        if (homeworkInfo.matchProgressStatus == 0) {
            if (homeworkInfo.ssMatchType == 3) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("homeworkInfo", homeworkInfo);
                bundle.putString("weburl", homeworkInfo.matchRankUrl);
                bundle.putInt("bundle_args_homework_ssmatch_type", homeworkInfo.ssMatchType);
                getUIFragmentHelper().openIdiomMatchSignUp(bundle);
            } else {
                ToastUtils.showShortToast(getContext(), "小朋友，本次比赛增加了新题型，需要升级到最新版本才能够参加此次比赛");
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("weburl", homeworkInfo.matchRankUrl);
            bundle.putInt("bundle_args_homework_ssmatch_type", homeworkInfo.ssMatchType);
            WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }

    private void openDictationOrDetail(HomeworkInfo homeworkInfo) {
        // A rate above -1 opens the dictation overview; -1 or lower opens the undone detail with
        // ocrPushListener.
        if (homeworkInfo.rightRate > -1.0F) {
            Bundle ps = new Bundle();
            ps.putSerializable("homeworkInfo", homeworkInfo);
            CnDictationOverviewFragment fragment = (CnDictationOverviewFragment) Fragment.instantiate(getActivity(),
                    CnDictationOverviewFragment.class.getName(), ps);
            showFragment(fragment);
        } else {
            Bundle ps = new Bundle();
            ps.putSerializable("bundle.key.homework.id", homeworkInfo.homeworkId);
            ps.putString("bundle_args_question_type", homeworkInfo.questionType);
            ps.putInt("bundle.key.subject", homeworkInfo.subject);
            HWDetailUnDoneFragment fragment = (HWDetailUnDoneFragment) Fragment.instantiate(getActivity(),
                    HWDetailUnDoneFragment.class.getName(), ps);
            fragment.setPushListener(ocrPushListener);
            showFragment(fragment);
        }
    }

    private void openNoteOrReport(final HomeworkInfo homeworkInfo) {
        // Status 0 opens the listen preparation page with status; other values open the shoot
        // page.
        if (homeworkInfo.status == 0) {
            Bundle ps = new Bundle();
            ps.putString("intent_homework_info_id", homeworkInfo.homeworkId);
            ps.putInt("intent_homework_info_status", homeworkInfo.status);
            ps.putSerializable("homeworkInfo", homeworkInfo);
            getUIFragmentHelper().openListenPrepare(ps);
        } else {
            Bundle ps = new Bundle();
            ps.putString("intent_homework_info_id", homeworkInfo.homeworkId);
            ps.putSerializable("homeworkInfo", homeworkInfo);
            getUIFragmentHelper().openCnShoot(ps);
        }
    }

    private void openUnDoneDetail(HomeworkInfo homeworkInfo, int mStatus) {
        // The undone detail for a match card carries match status and name alongside id and
        // subject.
        Bundle ps = new Bundle();
        ps.putString("bundle.key.homework.id", homeworkInfo.homeworkId);
        ps.putInt("matchStatus", mStatus);
        ps.putString("matchName", homeworkInfo.matchName);
        ps.putInt("bundle.key.subject", homeworkInfo.subject);
        HWDetailUnDoneFragment fragment = (HWDetailUnDoneFragment) Fragment.instantiate(getActivity(),
                HWDetailUnDoneFragment.class.getName(), ps);
        fragment.setPushListener(ocrPushListener);
        showFragment(fragment);
    }

    private void handleExamStatus(OnlineExamInfo result, int action, HomeworkInfo homeworkInfo) {
        // Acts on the server's examStatus after logging subject and status. Values not listed do
        // nothing.
        int examStatus = result.examStatus;
        HashMap<String, String> maps = new HashMap<>();
        maps.put("subject", "" + homeworkInfo.subject);
        maps.put("status", "" + result.examStatus);
        BoxLogUtils.logEvent("8095", maps, false);
        // 0 starts the exam; 1, 2 or 4 start it only for mode 10, and for any other action open
        // play directly, without a type for 1055 and as an ability test otherwise.
        if (examStatus == 0) {
            startExam(result, homeworkInfo);
        } else if (examStatus == 2 || examStatus == 1 || examStatus == 4) {
            if (action == 10) {
                startExam(result, homeworkInfo);
            } else {
                if ("1055".equals(homeworkInfo.questionType)) {
                    openExamWithoutType(result, homeworkInfo);
                } else {
                    openAbilityTest(result);
                }
            }
        } else if (examStatus == 3) {//等待出成绩
            // 3 opens the waiting page, the parent one for paperType 1.
            openExamWaiting(result, homeworkInfo);
        } else if (examStatus == 6) {//评测完成
            if ("1055".equals(homeworkInfo.questionType)) {
                // 6 opens the read-ability detail for 1055; otherwise the result page plus a
                // notice to the parent.
                openExamDetail(result.examId);
            } else {
                openExamResult(result.examId, null, homeworkInfo);
                notifyParentAnswer(result);
            }
        } else if (examStatus == 5) {//提交结果中
            // 5 shows the committing toast and asks the restore service to resubmit;
            // MyReSubmitExamListener shows the outcome.
            ToastUtils.showToast(getContext(), com.cyvorio.rc.student.R.string.item_committing);
            questionRestoreService.reSubmitExam(result.examId, new MyReSubmitExamListener(homeworkInfo));
        }
    }

    private void notifyParentAnswer(final OnlineExamInfo examInfo) {
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
        // A POST on the network IO service; the reply is only logged.
        ioHandlerService.post(new Runnable() {
            @Override
            public void run() {
                String url = OnlineServices.getNotifyParentExamAnswerUrl();
                List<KeyValuePair> params = new ArrayList<KeyValuePair>();
                params.add(new KeyValuePair("token", Utils.getToken()));
                params.add(new KeyValuePair("version", String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext()))));
                params.add(new KeyValuePair("source", OnlineServices.getSource()));
                params.add(new KeyValuePair("examId", examInfo.examId));
                params.add(new KeyValuePair("desc", examInfo.examTitle));
                params.add(new KeyValuePair("subject", "" + examInfo.examMode));

                DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
                BaseObject response = dataAcquirer.post(url, null, params, new BaseObject());
                LogUtil.debug("postNotifyParentHomeworkAnswer", "result.isAvailable(): " + response.isAvailable());
            }
        });

    }

    private void openExamWaiting(OnlineExamInfo result, HomeworkInfo homeworkInfo) {
        // paperType 1 opens the parent-test statistics page, anything else the exam waiting page.
        if (homeworkInfo.paperType == 1) {
            //亲子评测等待结果
            showFragment(newFragment(getActivity(), ParentTestDoingStatisticsFragment.class));
        } else {
            showFragment(newFragment(getActivity(), ExamResultWaitingFragment.class));
        }
    }

    private void openExamResult(final String examId, ExamResultInfo resultInfo, final HomeworkInfo homeworkInfo) {
        int subjectType = homeworkInfo.subject;
        Bundle ps = new Bundle();
        // The exam id goes in under the homework id key; resultInfo may be null when called from
        // handleExamStatus.
        ps.putString("bundle_args_homeworkId", examId);
        ps.putInt("subjectType", subjectType);
        ps.putSerializable("bundle_args_exam_result", resultInfo);
        BaseUIFragment fragment;
        // paperType 1 opens the parent result page and logs by subject, 0 or 2; any other
        // paperType opens the standard result page.
        if (homeworkInfo.paperType == 1) {
            if (subjectType == 0) {
                BoxLogUtils.logEvent("hzxx588");
            } else if (subjectType == 2) {
                BoxLogUtils.logEvent("hzxx600");
            }
            fragment = newFragment(getActivity(), ParentExamResultFragment.class);
        } else {
            fragment = newFragment(getActivity(), ExamResultFragment.class);
        }

        fragment.setArguments(ps);
        showFragment(fragment);
    }

    private void openExamDetail(String examId) {
        // Opens the read-ability page for the exam id through the helper.
        getUIFragmentHelper().openStudentReadAbility(examId);
    }

    private void loadMatchResult(HomeworkInfo homeworkInfo) {
        // Stored first because mode 23's onProcess and onGet read the field, not the loadData
        // arguments.
        selectedHomework = homeworkInfo;
        loadData(23, 1);
    }

    private void startExam(OnlineExamInfo info, HomeworkInfo homeworkInfo) {
        // While a start page is open a second request does nothing; both open methods clear the
        // flag when their panel closes.
        if (!examPageOpening) {
            examPageOpening = true;
            if (homeworkInfo.paperType == 1) {
                openParentTestStart(info, homeworkInfo);
            } else {
                openExamCover(info, homeworkInfo);
            }
        }
    }

    private void openParentTestStart(OnlineExamInfo info, HomeworkInfo homeworkInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("exam_info", info);
        bundle.putString("exam_class", homeworkInfo.className);
        bundle.putString("exam_title", homeworkInfo.examTitle);
        // The parent flag comes from the last tapped card's paperType, stored by the click
        // handlers.
        bundle.putBoolean("bundle_args_is_parent_ability_test", parentAbilityTest == 1);
        bundle.putInt("subjectType", homeworkInfo.subject);
        if (homeworkInfo.subject == 0) {
            BoxLogUtils.logEvent("hzxx585");
        } else if (homeworkInfo.subject == 2) {
            BoxLogUtils.logEvent("hzxx597");
        }
        BaseUIFragment fragment = BaseUIFragment.newFragment(getActivity(), ParentTestStartAnswerfragment.class);
        fragment.setArguments(bundle);
        // Closing the slide panel clears the guard and reloads through loadPreloadState, so the
        // list shows the exam's new state.
        fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelClosed(View view) {
                examPageOpening = false;
                loadPreloadState();
            }

            @Override
            public void onPanelOpened(View view) {
            }

            @Override
            public void onPanelSlide(View view, float slideOffset) {
            }
        });
        showFragment(fragment);
    }

    private void openExamCover(OnlineExamInfo info, HomeworkInfo homeworkInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("exam_info", info);
        bundle.putString("exam_class", homeworkInfo.className);
        bundle.putBoolean("bundle_args_is_parent_ability_test", parentAbilityTest == 1);
        bundle.putInt("subjectType", homeworkInfo.subject);
        BaseUIFragment fragment;
        // Subject 2 opens the English exam cover, any other subject the general one.
        if (2 == homeworkInfo.subject) {
            fragment = BaseUIFragment.newFragment(getActivity(), EnExamCoverFragment.class);
        } else {
            fragment = BaseUIFragment.newFragment(getActivity(), ExameCoverFragment.class);
        }
        fragment.setArguments(bundle);
        fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelClosed(View view) {
                // Same close handling as openParentTestStart: guard cleared, list reloaded.
                examPageOpening = false;
                loadPreloadState();
            }

            @Override
            public void onPanelOpened(View view) {
            }

            @Override
            public void onPanelSlide(View view, float slideOffset) {
            }
        });
        showFragment(fragment);
    }

    private void openAbilityTest(OnlineExamInfo info) {
        // Needs an exam and an examId; otherwise nothing starts.
        if (info != null && info.examId != null) {
            getUIFragmentHelper().startAbilityTest(info.examId, info.examMode, "params_from_exam", parentAbilityTest == 1, null);
        }
    }

    private void openExamWithoutType(OnlineExamInfo info, HomeworkInfo homeworkInfo) {
        // Same guard as openAbilityTest; the card's question type goes along.
        if (info != null && info.examId != null) {
            getUIFragmentHelper().startPlayWithoutType(info.examId, info.examMode, homeworkInfo.questionType, "params_from_exam", null);
        }
    }

    private void openMatchPage(HomeworkInfo homeworkInfo){
        Bundle bundle = new Bundle();
        bundle.putInt("matchId", homeworkInfo.matchId);
        bundle.putString("weburl", homeworkInfo.matchRankUrl);
        bundle.putInt("matchProgressStatus", homeworkInfo.matchProgressStatus);
        // Type 1004 routes on rightRate alone: 0 or more opens router C, below 0 the rule page,
        // with the login mobile added; the progress tests below do not apply to it.
        if(homeworkInfo.homeworkType == 1004){
            bundle.putString("mobile", Utils.getLoginUser().mobile);
            if(homeworkInfo.rightRate >= 0.0F){
                getUIFragmentHelper().openPoetryExamRouterC(bundle);
            } else {
                getUIFragmentHelper().openPoetryExamRule(bundle);
            }
            return;
        }
        // Ended and not signed up gives a toast; progress 0 registers through mode 20, whose reply
        // opens the router and reloads; others open the router for the type.
        if(homeworkInfo.matchProgressStatus == 2 && (!homeworkInfo.isSignedUp)){//活动已结束，且未报名
            ToastUtils.showShortToast(getActivity(), "活动已结束");
        } else if(homeworkInfo.matchProgressStatus == 0){
            loadData(20, 1, homeworkInfo.matchId, homeworkInfo.classId, homeworkInfo.matchRankUrl
                    , homeworkInfo.homeworkType);
        } else {
            if(homeworkInfo.homeworkType == 1001){
                getUIFragmentHelper().openPoetryExamRouter(bundle);
            } else {
                getUIFragmentHelper().openPoetryExamRouterB(bundle);
            }
        }
    }

    private void openMatchEntry(HomeworkInfo homeworkInfo) {
        // Progress 2, 3 or 4 opens the reward page; 0 registers through mode 20; 5 does nothing;
        // other values open the router for the type.
        if (homeworkInfo.matchProgressStatus == 2 || homeworkInfo.matchProgressStatus == 3
                || homeworkInfo.matchProgressStatus == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "领取奖励");
            bundle.putString("weburl", buildWebUrl(homeworkInfo.matchRankUrl));
            WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
            BoxLogUtils.logEvent("hzxx433");
        } else if (homeworkInfo.matchProgressStatus == 0) {
            loadData(20, 1, homeworkInfo.matchId, homeworkInfo.classId, homeworkInfo.matchRankUrl
                    , homeworkInfo.homeworkType);
        } else if (homeworkInfo.matchProgressStatus != 5) {
            // The router receives match id, rank URL and progress.
            Bundle bundle = new Bundle();
            bundle.putInt("matchId", homeworkInfo.matchId);
            bundle.putString("weburl", homeworkInfo.matchRankUrl);
            bundle.putInt("matchProgressStatus", homeworkInfo.matchProgressStatus);
            if(homeworkInfo.homeworkType == 1001){
                getUIFragmentHelper().openPoetryExamRouter(bundle);
            } else if(homeworkInfo.homeworkType == 1004){
                getUIFragmentHelper().openPoetryExamRouterC(bundle);
            } else {
                getUIFragmentHelper().openPoetryExamRouterB(bundle);
            }
        }
    }

    private String buildWebUrl(String orgUrl) {
        // Empty or null input gives null.
        if (TextUtils.isEmpty(orgUrl)) {
            return null;
        }
        // The flag joins with & when the URL already holds a ?, else starts the query; e.g.
        // a.html?x=1 becomes a.html?x=1&isParentInstalled=0 when isPkAppInstalled() is false.
        if (orgUrl.contains("?")) {
            return orgUrl + (Utils.isPkAppInstalled() ? "&isParentInstalled=1" : "&isParentInstalled=0");
        } else {
            return orgUrl + (Utils.isPkAppInstalled() ? "?isParentInstalled=1" : "?isParentInstalled=0");
        }

    }

    @Override
    public void onGet(int mode, int pageNo, BaseObject baseObject, Object... objects) {
        // Match status reply: hides the overlay, then openByStatus gets the card's status and the
        // server's matchStatus.
        if (mode == Integer.MAX_VALUE) {
            if (getLoadingView().isShown()) {
                getLoadingView().setVisibility(View.GONE);
            }
            OnlineMatchStatus status = (OnlineMatchStatus) baseObject;
            HomeworkInfo homeworkInfo = (HomeworkInfo) objects[0];
            openByStatus(homeworkInfo, homeworkInfo.status, status.matchStatus);
        } else if (mode == 10 || mode == 11) {
            if (getLoadingView().isShown()) {
                getLoadingView().setVisibility(View.GONE);
            }
            HomeworkInfo homeworkInfo = (HomeworkInfo) objects[0];
            OnlineExamInfo examInfo = (OnlineExamInfo) baseObject;
            examInfo.examMode = homeworkInfo.subject;
            // && binds before ||, so play starts at once when the card's examStatus is 2, or when
            // its match status is 1 and countdownStatus is 2; only otherwise is the server's
            // examStatus used.
            if (homeworkInfo.examStatus == 2 || homeworkInfo.matchStatusOrDefault == 1 && homeworkInfo.countdownStatus == 2) {
                if ("1055".equals(homeworkInfo.questionType)) {
                    getUIFragmentHelper().startPlayWithoutType(homeworkInfo.examId, homeworkInfo.subject,
                            homeworkInfo.questionType, "params_from_exam", null);
                } else {
                    getUIFragmentHelper().startAbilityTest(homeworkInfo.examId, homeworkInfo.subject,
                            "params_from_exam", parentAbilityTest == 1, null);
                }
            } else {
                handleExamStatus(examInfo, mode, homeworkInfo);
            }
        } else if (mode == 23) {
            NineMatchResultInfo matchResultInfo = (NineMatchResultInfo) baseObject;
            // The result page needs the stored card and at least one try; otherwise the no-result
            // toast shows.
            if (selectedHomework != null && matchResultInfo.tryTimes > 0) {
                Bundle params = new Bundle();
                params.putString("nine_match_matchid", "" + selectedHomework.matchId);
                params.putString("nine_match_classid", "" + selectedHomework.classId);
                params.putString("nine_match_homeworkid", selectedHomework.homeworkId);
                NineMatchResultFragment fragment = (NineMatchResultFragment)
                        Fragment.instantiate(getActivity(), NineMatchResultFragment.class.getName(), params);
                showFragment(fragment);
            } else {
                ToastUtils.showShortToast(getContext(), "暂无成绩");
            }
        } else if (mode == 12) {
            // Mode 12 swaps the refetched card in place instead of rebuilding the list.
            mergeHomeworkList(((OnlineHomeworkInfo) baseObject).homeworkList);
        } else if (mode == 14) {
            if (getLoadingView().isShown()) {
                getLoadingView().setVisibility(View.GONE);
            }
            NineMatchHomeworkId idInfo = (NineMatchHomeworkId) baseObject;
            // Mode 14 opens the rematch scene with status 0 and type 0, mode 17 below with 1 and
            // 1.
            openNineMatchResult("" + idInfo.homeworkId, "" + idInfo.matchId, "" + idInfo.classId, 0, 0);
        } else if (mode == 17) {
            if (getLoadingView().isShown()) {
                getLoadingView().setVisibility(View.GONE);
            }
            NineMatchHomeworkId idInfo = (NineMatchHomeworkId) baseObject;
            openNineMatchResult("" + idInfo.homeworkId, "" + idInfo.matchId, "" + idInfo.classId, 1, 1);
        } else if (mode == 16) {
            if (getLoadingView().isShown()) {
                getLoadingView().setVisibility(View.GONE);
            }
            EnMatchHomeworkId homeworkId = (EnMatchHomeworkId) baseObject;
            // Mode 16 routes the created English match by matchCategory.
            openEnMatch(homeworkId);
        } else if (mode == 15) {
            final ExamCountDownInfo info = (ExamCountDownInfo) baseObject;
            // Once closed (or its exam opened), the pop-up is not shown again in this sign-in.
            if (info != null && info.isShow && !AppPreferences.getBoolean("EXAM_COUNTDOWN_CLOSED" + Utils.getToken(), false)) {
                // Seconds until the exam starts; examTime is in seconds, so the clock's
                // milliseconds are divided by 1000.
                long countDown = info.content.examTime - System.currentTimeMillis() / 1000L;//剩余时间
                if (countDown > 0L) {
                    int curSeconds = (int) countDown;
                    showExamCountdown(info, curSeconds);
                    BoxLogUtils.logEvent("964", null, false);
                    // Only one lead-in timer runs; the old one stops before this reply's replaces
                    // it.
                    if (examCountdownTimer != null)
                        examCountdownTimer.stop();
                    examCountdownTimer = new AdvanceTimer();
                    examCountdownTimer.setTimeChangeListener(new AdvanceTimer.TimeChangeListener() {
                        @Override
                        public void onStart(int i) {

                        }

                        @Override
                        public void onTick(int mCurSeconds) {
                            LogUtil.debug("qifa", "fragement mCurSeconds: " + mCurSeconds + ",info.lastDuration: " + info.lastDuration);
                            // At zero, the pop-up returns with lastDuration, unless one is still
                            // showing.
                            if (mCurSeconds == 0 && !examDialogShowing) {
                                BoxLogUtils.logEvent("962", null, false);
                                showExamCountdown(info, info.lastDuration);
                            }
                            // Compared for exact equality with 300, so a reload happens only on a
                            // tick that lands on that second.
                            if (info.content.examTime - System.currentTimeMillis() / 1000L == 300L) {//距离评测开始5分钟
                                reloadHomework();
                            }
                        }

                        @Override
                        public void onFinish(int i) {
                            stopExamCountdown();
                            // The lead-in timer hands over to the closing timer, which runs
                            // lastDuration + closeDuration.
                            startCountdown(info.lastDuration + info.closeDuration);
                        }
                    });
                    // The lead-in runs until lastDuration seconds before start; e.g. 900 s left
                    // and lastDuration 60 run it 840 s. Already inside that window, e.g. 40 s
                    // left, the closing timer starts at once with 40 + closeDuration.
                    int leftSeconds = (int) (countDown - info.lastDuration);
                    if (leftSeconds > 0) {
                        examCountdownTimer.setDuration(leftSeconds);
                        examCountdownTimer.start();
                    } else {
                        startCountdown(curSeconds + info.closeDuration);
                    }
                } else {
                    // The exam has started: the pop-up shows with 0, the closing timer runs
                    // closeDuration, and the list reloads.
                    BoxLogUtils.logEvent("958", null, false);
                    showExamCountdown(info, 0);
                    startCountdown(info.closeDuration);
                    reloadHomework();
                }
            } else {
                reloadHomework();
            }
        } else if (mode == 18) {
            // The ad fetch (mode 21) follows the urge reply only while the page is shown; onFail
            // for mode 18 does the same.
            if (isShown()) {
                loadData(21, 2);
            }

            OnlineUrgeHomeworkNumber number = (OnlineUrgeHomeworkNumber) baseObject;
            // A null reply or a count of zero hides the notice and leaves urgeCount unchanged.
            if (number != null && number.count > 0) {
                urgeNumberLayout.setVisibility(View.VISIBLE);
                String text = "你有" + number.count + "份老师催交的练习哦~";
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                // Colours the text between 有 and 份, e.g. for 12 the span covers indexes 2 to 4.
                int indexBegin = text.indexOf("有");
                int indexEnd = text.indexOf("份");
                if (indexBegin > -1) {
                    ssb.setSpan(new ForegroundColorSpan(0xFFFF5072), indexBegin + 1, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                urgeNumberText.setText(ssb);
                urgeCount = number.count;
            } else {
                urgeNumberLayout.setVisibility(View.GONE);
            }
        } else if (mode == 19) {

        } else if (mode == 20) {
            // Mode 20's registration succeeded: open the router for the match and reload the list.
            openMatchWeb((Integer) objects[0], (String) objects[2], (Integer) objects[3]);
            reloadHomework();
        } else if (mode == 22) {
            ExclusiveHonourAwardInfo info = (ExclusiveHonourAwardInfo) baseObject;
            // The honour dialog shows only with data and an attached activity; otherwise
            // loadParentPrize follows at once.
            if (info != null && info.hasData && getActivity() != null) {
                final ExclusiveHonourDialog dialog = (ExclusiveHonourDialog) FrameDialog.createDropDialog(getActivity(), ExclusiveHonourDialog.class, 0);
                dialog.showAwardInfo(info);
                dialog.setButtonClickListener(new ExclusiveHonourDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        // Opened from the dialog, which the tabs' rebuild may leave standing after this page went.
                        MyHouseFragment fragment = (MyHouseFragment) BaseUIFragment.newFragment(dialog.getContext(), MyHouseFragment.class);
                        fragment.setOnFinishListener(new MyHouseFragment.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                dialog.finish();
                            }
                        });
                        dialog.showFragment(fragment);
                    }
                });
                // Cancelling the dialog clears the showing flag and continues the chain with
                // loadParentPrize.
                dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel(DialogFragment<?> fragment) {
                        exclusiveHonourShowing = false;
                        loadParentPrize();
                    }
                });
                dialog.show(this);
                exclusiveHonourShowing = true;
            } else {
                // No award to show: the parent prize follows at once, as the popup's cancel does.
                loadParentPrize();
            }
            // Set whether or not an award showed, so the next list reply skips mode 22 for this
            // token and goes straight to loadParentPrize.
            AppPreferences.setBoolean("SHOW_EXCLUSIVE_HONOUR_DIALOG" + Utils.getToken(), true);
        } else if (mode == 21) {
            // No ad while the honour dialog is up.
            if (exclusiveHonourShowing) {
                return;
            }
            final HomeworkListAdInfo adInfo = (HomeworkListAdInfo) baseObject;
            // The ad shows only with a picture; a tap opens its URL, when there is one, through
            // the hybrid opener.
            if (adInfo != null && adInfo.popWindow != null && !TextUtils.isEmpty(adInfo.popWindow.pic)) {
                AdvertisingDialog dialog = (AdvertisingDialog) FrameDialog.createDropDialog(getActivity(), AdvertisingDialog.class, 0);
                dialog.loadImage(adInfo.popWindow.pic);
                dialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adInfo.popWindow != null && adInfo.popWindow.url != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("event", "1");
                            map.put("adId", "" + adInfo.popWindow.popWindowId);
                            BoxLogUtils.logEvent("adxslx", map, false);
                            WebUtils.openHybirdUrlInMain(MainHomeworkFragment.this, adInfo.popWindow.url);
                        }
                    }
                });
                dialog.show(this);
                // The show event is logged once the dialog is up.
                HashMap<String, String> map = new HashMap<>();
                map.put("event", "2");
                map.put("adId", "" + adInfo.popWindow.popWindowId);
                BoxLogUtils.logEvent("adxslx", map, false);
            }
        } else {
            // The base class fills the adapter first; the refresh panel is re-enabled after
            // showEmpty or showNoHomework may have turned it off.
            super.onGet(mode, pageNo, baseObject, objects);
            mSrlPanel.setEnabled(true);
            OnlineHomeworkInfo info = (OnlineHomeworkInfo) baseObject;
            lastHomeworkInfo = info;
            // An empty or missing first page clears the adapter, so stale cards do not stay.
            if (pageNo == 1 && (info == null || info.homeworkList == null || info.homeworkList.isEmpty())) {
                mListAdapter.setItems(null);
            }
            boolean rollViewShow = false;
            // Any card with examStatus 2 starts the one-second redraw, restarted rather than
            // doubled; none stops it.
            if (mListAdapter.getCount() > 0) {
                for (int i = 0; i < mListAdapter.getCount(); i++) {
                    if (mListAdapter.getItem(i).examStatus == 2) {
                        handler.removeMessages(refreshWhat);
                        handler.sendEmptyMessageDelayed(refreshWhat, 1000);
                        rollViewShow = true;
                        break;
                    }
                }
            }
            if (!rollViewShow) {
                handler.removeMessages(refreshWhat);
            }

            // Exam alarms are set for the reply's cards, not the whole adapter.
            if (info != null && info.homeworkList != null) {
                scheduleExamAlarms(info.homeworkList);
            }
            // The honour popup is asked for once per token; after that the chain goes straight to
            // the parent prize.
            if (!AppPreferences.getBoolean("SHOW_EXCLUSIVE_HONOUR_DIALOG" + Utils.getToken(), false)) {
                loadData(22, 2);
            } else {
                exclusiveHonourShowing = false;
                loadParentPrize();
            }
        }
    }

    private void openNineMatchResult(final String homeworkId, final String matchId, final String classId, int status, int type) {
        // Starts the rematch scene; status and type go straight to startSsMatchRematch.
        getUIFragmentHelper().startSsMatchRematch(homeworkId, 0,
                "params_from_homework", null, status, type, 2, new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject data) {
                        // A closed scene without data opens nothing; with data, the result page
                        // for the ids passed in.
                        if (data == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("nine_match_matchid", matchId);
                        bundle.putString("nine_match_classid", classId);
                        bundle.putString("nine_match_homeworkid", homeworkId);
                        NineMatchResultFragment fragment = (NineMatchResultFragment)
                                Fragment.instantiate(getActivity(), NineMatchResultFragment.class.getName(), bundle);
                        showFragment(fragment);
                    }
                });
    }

    private void openMatchByState(HomeworkInfo homework) {
        // Progress 0 with status 1 opens the English sign-up scene.
        if (homework.matchProgressStatus == 0 && homework.matchStatusOrDefault == 1) {
            //报名中
            Bundle bundle = new Bundle();
            bundle.putSerializable("homeworkInfo", homework);
            moduleManager.showScene(this, "enmodule", "EnglishMatchSignUpFragment", bundle);

        } else if (homework.matchProgressStatus == 1 && homework.matchStatusOrDefault == 1) {
            // ssMatchType 11 opens the checkpoint map directly; other types create the match
            // through mode 16.
            if(11 == homework.ssMatchType){
                //闯关比赛
                openCheckpointMatch(String.valueOf(homework.matchId), String.valueOf(homework.classId));
            } else {
                loadData(16, 1, homework);
            }

        } else if ((homework.matchProgressStatus == 2 && homework.ssMatchType == 11)
                || (homework.matchProgressStatus == 3 && homework.ssMatchType == 11)
                || (homework.matchProgressStatus == 4 && homework.ssMatchType == 11)) {
            //领奖
            Bundle bundle = new Bundle();
            // Reward page for ssMatchType 11 at progress 2, 3 or 4; other types at those states
            // fall to the ranking test below.
            bundle.putString("title", "领取奖励");
            bundle.putString("weburl", buildWebUrl(homework.matchRankUrl));
            WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
            BoxLogUtils.logEvent("hzxx433");
        } else if ((homework.matchProgressStatus == 0 && homework.matchStatusOrDefault == 2) ||
                (homework.matchProgressStatus == 2 && homework.matchStatusOrDefault == 2)
                || (homework.matchProgressStatus == 3 && homework.matchStatusOrDefault == 2)
                || (homework.matchProgressStatus == 2 && homework.matchStatusOrDefault == 1)) {//打开排行榜
            // Ranking page for the listed pairs; any other combination opens nothing.
            Bundle bundle = new Bundle();
            bundle.putString("weburl", homework.matchRankUrl);
            WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }

    private void openEnMatch(EnMatchHomeworkId homeworkId) {
        if (homeworkId == null) {
            return;
        }
        // A null reply opens nothing; category 9 opens dubbing, 11 the checkpoint map, any other
        // English rematch play.
        if(homeworkId.matchCategory == 9){
            //配音比赛
            openDubbingMatch("" + homeworkId.homeworkId, "" + homeworkId.matchId, "" + homeworkId.classId, homeworkId.isReMatch);
        } else if(homeworkId.matchCategory == 11){
            //闯关比赛
            openCheckpointMatch(String.valueOf(homeworkId.matchId), String.valueOf(homeworkId.classId));
        } else {
            openEnglishMatch("" + homeworkId.homeworkId, "" + homeworkId.matchId, "" + homeworkId.classId, homeworkId.isReMatch);
        }
    }

    /**
     * 闯关比赛，地图页
     */
    private void openCheckpointMatch(String matchId, String classId) {
        // Opens the checkpoint map scene with the match and class ids as strings.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_args_match_id", matchId);
        bundle.putString("english_match_classid", classId);
        moduleManager.showScene(this, "enmodule", "EnCheckpointMatchMapFragment", bundle);
    }

    @Override
    public void onFail(int mode, int pageNo, BaseObject baseObject, Object... objects) {
        LogUtil.info("guoyong", "  onFail  action:" + mode + " re:" + baseObject);
        // Match status failure shows the base failure view with no top margin.
        if (mode == Integer.MAX_VALUE) {
            getEmptyView().setTopMargin(UIUtils.dip2px(0.0F));
            super.onFail(mode, pageNo, baseObject, objects);
            return;
        }
        // A failed urge-state update changes nothing on screen.
        if (mode == 19) {
            return;
        }
        // No return here: after the toast the generic handling below still runs.
        if (mode == 23) {
            ToastUtils.showShortToast(getContext(), "暂无成绩");
        }
        if (mode == 18) {
            if (isShown()) {
                loadData(21, 2);
            }
            return;
        }

        if (mode == 15) {
            reloadHomework();
            return;
        }

        if (mode == 22) {
            loadParentPrize();
            return;
        }

        // A failed mode 0 load still asks for the ad while the page is shown.
        if (mode == 0 && isShown()) {
            loadData(21, 2);
        }

        // Mode 20 with raw result 20000 still opens the match router, as onGet does, but without
        // the reload.
        if (mode == 20 && baseObject != null && TextUtils.equals("20000", baseObject.getRawResult())) {
            openMatchWeb((Integer) objects[0], (String) objects[2], (Integer) objects[3]);
        }

        if (baseObject != null) {
            int statusCode = baseObject.getStatusCode();
            // For the overlay modes the overlay goes first; with network up and a status other
            // than 200 the retry dialog shows and handling stops.
            if (mode == 10 || mode == 11 || mode == 14 || mode == 17 || mode == 16) {
                getLoadingView().setVisibility(View.GONE);
                if (NetworkHelpers.isNetworkAvailable(getContext()) && statusCode != 200) {
                    showRetryDialog();
                    return;
                }
                // 20093 reloads the list; 10002 shows the server's error text.
                if (TextUtils.equals("20093", baseObject.getRawResult())) {
                    reloadHomework();
                } else if(TextUtils.equals("10002", baseObject.getRawResult())){
                    ToastUtils.showShortToast(getContext(), baseObject.getErrorDescription());
                }
            }
            // 20007 shows the join-class state and sets noClassInfo; the return skips the spinner
            // reset at the end.
            if (TextUtils.equals("20007", baseObject.getRawResult())) {
                showNoHomework();
                noClassInfo = true;
                return;
            }
            // Any other coded failure means a class exists; 10002 shows its text, others the base
            // failure view.
            noClassInfo = false;
            if(TextUtils.equals("10002", baseObject.getRawResult())){
                ToastUtils.showShortToast(getContext(), baseObject.getErrorDescription());
            } else {
                getEmptyView().setTopMargin(UIUtils.dip2px(0.0F));
                super.onFail(mode, pageNo, baseObject, objects);
            }

            // The gift icon is re-checked with the updated class flag.
            if(parentGiftStatus != null)
                updateParentGiftView();
        } else {
            getEmptyView().setTopMargin(UIUtils.dip2px(0.0F));
            super.onFail(mode, pageNo, baseObject, objects);
        }

        // An empty or missing adapter shows the empty page over whatever the base class showed.
        if (mListAdapter == null || mListAdapter.isEmpty()) {
            showEmpty();
        }
        // The spinner and load-more footer are reset on every path that reaches the end.
        mSrlPanel.setRefreshing(false);
        mLvListView.setLoadStatus(false);
    }

    private void showRetryDialog() {
        // Only one retry dialog at a time; an older one is dismissed first.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = com.cyvorio.rc.commons.xutils.FrameDialog.createCenterDialog(getActivity(),
                ShareSuccessDialog.class, 40);
        dialog.setIcon(com.cyvorio.rc.student.R.drawable.exception_icon);
        dialog.setTitle("过5分钟再试试吧!");
        dialog.setMessage("现在参与测评的小朋友太多了! \n 请放心答题的先后顺序并不会影响排名噢~");
        dialog.setConfirmButton("好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.show(MainHomeworkFragment.this);
    }

    @Override
    protected void showEmpty() {
        mSrlPanel.setEnabled(false);
        // With the banner visible the empty view is pushed 140 dp down to sit below it; refresh is
        // disabled above.
        if (focusContainer.getVisibility() == View.VISIBLE) {
            getEmptyView().setTopMargin(UIUtils.dip2px(140.0F));
        }
        getUIFragmentHelper().getBoxEmptyView().showEmpty(com.cyvorio.rc.student.R.drawable.empty_homework,
                "没有练习哦", "休息~休息~", null, null);
    }

    @Override
    protected SingleTypeAdapter<HomeworkInfo> buildListAdapter() {
        HomeworkListAdapter adapter = new HomeworkListAdapter(getActivity());
        // The card listener is attached here, so every adapter built for this page routes taps
        // through homeworkListListener.
        adapter.setListener(homeworkListListener);
        return adapter;
    }

    public void openHomeworkInfo(HomeworkInfo homeworkInfo) {
        // Routes a card through the card listener with index -1, so selectedIndex stays and mode
        // 19 is sent for it.
        homeworkListListener.onItemClick(homeworkInfo, -1);
    }

    public void showNoHomework() {
        // Clears the cards and shows the join-class state; same 140 dp offset below a visible
        // banner.
        mSrlPanel.setEnabled(false);
        mListAdapter.setItems(null);
        if (focusContainer.getVisibility() == View.VISIBLE) {
            getEmptyView().setTopMargin(UIUtils.dip2px(140.0F));
        }

        getUIFragmentHelper().getBoxEmptyView().showJoinClassEmpty();
    }

    @Override
    protected LoadMoreListView newLoadMoreListView() {
        // Fading edges are turned off on the base list view before it is returned.
        LoadMoreListView lv = super.newLoadMoreListView();
        lv.setHorizontalFadingEdgeEnabled(false);
        lv.setVerticalFadingEdgeEnabled(false);
        return lv;
    }

    private void openMatchWeb(int matchId, String matchRankUrl, int homeworkType) {
        // Highlights the match card before opening the router; 1001 opens the first router, 1004
        // router C, others router B.
        if (closeFragmentListener != null) {
            closeFragmentListener.onFragmentClosed("" + matchId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("weburl", matchRankUrl);
        bundle.putInt("matchId", matchId);
        if (homeworkType == 1001) {
            getUIFragmentHelper().openPoetryExamRouter(bundle);
        } else if (homeworkType == 1004) {
            getUIFragmentHelper().openPoetryExamRouterC(bundle);
        } else {
            getUIFragmentHelper().openPoetryExamRouterB(bundle);
        }
    }

    private void mergeHomeworkList(List<HomeworkInfo> list){
        // Needs both a non-empty list and a non-empty reply; the target is the card at
        // selectedIndex.
        if(mListAdapter != null && mListAdapter.getItems() != null && !mListAdapter.getItems().isEmpty()
                && list != null && !list.isEmpty()){
            HomeworkInfo target = mListAdapter.getItems().get(selectedIndex);
            if(target != null){
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    HomeworkInfo homeworkInfo = list.get(i);
                    if(homeworkInfo != null) {
                        boolean equal;
                        // Types 3 and 13 match by examId, type 1 by groupClassId, 0 and 2 by
                        // homeworkId; any other type never matches.
                        if (target.homeworkType == 3 || target.homeworkType == 13) {
                            equal = homeworkInfo.examId.equals(target.examId);
                        } else if (target.homeworkType == 1) {
                            equal = homeworkInfo.groupClassId.equals(target.groupClassId);
                        } else {
                            equal = (target.homeworkType == 0 || target.homeworkType == 2)
                                    && homeworkInfo.homeworkId.equals(target.homeworkId);
                        }
                        if (equal) {
                            index = i;
                            break;
                        }
                    }
                }
                // A match replaces each element equal to the old card; no match loads the next
                // page instead.
                if(index != -1){
                    //以新替旧
                    Collections.replaceAll(mListAdapter.getItems(), target, list.get(index));
                    mListAdapter.notifyDataSetChanged();
                } else {
                    loadMore();
                }
            }
        } else if(mListAdapter != null && mListAdapter.getItems() == null && list != null && !list.isEmpty()){
            // A null items list takes the reply whole; an empty but non-null list is left as it
            // is.
            mListAdapter.setItems(list);
        }
    }

    private void scheduleExamAlarms(List<HomeworkInfo> list){
        // Scans from the top and stops at the first card that is not type 3 or 13, so only a
        // leading run of exam cards gets alarms.
        for (int i = 0; i < list.size(); i++) {
            HomeworkInfo info = list.get(i);
            if (info.homeworkType != 3 && info.homeworkType != 13) {
                break;
            }
            if(info.examStatus == 0) {
                Intent intent = new Intent("com.cyvorio.rc.action.EXAME_ALARM");
                Bundle bundle = new Bundle();
                bundle.putString("exam_user_flag", Utils.getLoginUserId());
                // At 15 minutes or more before start the alarm is set 15 minutes early with id,
                // name and first-alarm flag; e.g. 1,200,000 ms gives 300,000. Inside 15 minutes it
                // is set at examPreLeftTime with only the name.
                if (info.examPreLeftTime >= 15 * 60 * 1000L) {
                    //距离15分钟的时间
                    long l = info.examPreLeftTime - 15 * 60 * 1000L;
                    bundle.putString("exam_id", info.examId);
                    bundle.putString("exam_name", info.examTitle);
                    bundle.putString("exam_alarm_first", "first_alarm");
                    intent.putExtras(bundle);
                    // The exam id, parsed as an int, is the alarm's id.
                    AlarmUtils.setAlarm(Integer.parseInt(info.examId), l, intent);
                } else if (info.examPreLeftTime >= 0L) {
                    bundle.putString("exam_name", info.examTitle);
                    intent.putExtras(bundle);
                    AlarmUtils.setAlarm(Integer.parseInt(info.examId), info.examPreLeftTime, intent);
                }
            }
        }
    }

    private String[] collectLatestIds(int index) {
        // Walks back from index; for each of four kinds it keeps the nearest card not pinned with
        // isTop.
        String homeworkId = "0";
        String groupClassId = "0";
        String examId = "0";
        String matchId = "0";
        for (; index >= 0; index--) {
            HomeworkInfo item = mListAdapter.getItem(index);
            // Types 1 and 4 give groupClassId, 3 examId, 5 and 8 matchId, every other type (13
            // too) homeworkId.
            if (item.homeworkType != 1 && item.homeworkType != 4) {
                if (item.homeworkType == 3) {
                    if (examId.equals("0") && !item.isTop) {
                        examId = item.examId;
                    }
                } else if (item.homeworkType != 5 && item.homeworkType != 8) {
                    if (homeworkId.equals("0") && !item.isTop) {
                        homeworkId = item.homeworkId;
                    }
                } else if (matchId.equals("0") && !item.isTop) {
                    matchId = "" + item.matchId;
                }
            } else if (groupClassId.equals("0") && !item.isTop) {
                groupClassId = item.groupClassId;
            }
            // Stops once all four are found; kinds never seen stay "0".
            if (!homeworkId.equals("0") && !groupClassId.equals("0") && !examId.equals("0") && !matchId.equals("0")) {
                break;
            }
        }
        // Returned in the order onProcess reads: homework, group class, exam, match.
        return new String[]{homeworkId, groupClassId, examId, matchId};
    }

    private void loadFocusAdvs() {
        IOHandlerService ioHandlerService = (IOHandlerService) getSystemService("srv_io_handler");
        // The fetch is posted with a 1 s delay on the IO service; the result is applied on the UI
        // thread.
        ioHandlerService.postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = OnlineServices.getNewBannerUrl();
                DataAcquirer<OnlineGradeInfo> dataAcquirer = new DataAcquirer<OnlineGradeInfo>();
                gradeInfo = dataAcquirer.acquire(url, new OnlineGradeInfo(), -1L);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The page may have left its activity in that second (the tabs' rebuild
                        // replaces it); its banner is then not made.
                        if (getActivity() == null) {
                            return;
                        }
                        // The first reply creates the adapter and starts at size × 10; later
                        // replies replace the data in place. No ads hide the whole banner.
                        if (gradeInfo.advList != null && !gradeInfo.advList.isEmpty()) {
                            if (focusPagerAdapter == null) {
                                focusPagerAdapter = new FocusPagerAdapter();
                                focusPagerAdapter.setAdvData(gradeInfo.advList);
                                focusPager.setAdapter(focusPagerAdapter);
                                focusPager.setCurrentItem(gradeInfo.advList.size() * 10);
                            } else {
                                focusPagerAdapter.setAdvData(gradeInfo.advList);
                                focusPagerAdapter.notifyDataSetChanged();
                            }
                            focusContainer.setVisibility(View.VISIBLE);
                            // Dots are drawn only when the adapter has more than one page, i.e.
                            // two or more ads.
                            if (focusPagerAdapter != null && focusPagerAdapter.getCount() > 1) {
                                showFocusHints(gradeInfo.advList);
                            }
                            focusPager.setVisibility(View.VISIBLE);
                            focusHintPanel.setVisibility(View.VISIBLE);
                            BoxLogUtils.logEvent("hzxx408");
                        } else {
                            focusContainer.setVisibility(View.GONE);
                            focusPager.setVisibility(View.GONE);
                            focusHintPanel.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 1000L);
    }

    private void showFocusHints(List<OnlineGradeInfo.AdvInfo> advs) {
        focusHintPanel.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One dot per ad, 3 dp on each side, the first one selected.
        lp.leftMargin = com.cyvorio.base.utils.UIUtils.dip2px(3.0F);
        lp.rightMargin = lp.leftMargin;
        for (int i = 0; i < advs.size(); i++) {
            ImageView hintDot = new ImageView(getActivity());
            hintDot.setImageResource(com.cyvorio.rc.student.R.drawable.pager_hint_dot_v2);
            focusHintPanel.addView(hintDot, lp);
            if (i == 0) {
                hintDot.setSelected(true);
            }
        }
    }

    private void loadOperations(){
        IOHandlerService ioHandlerService = (IOHandlerService) getSystemService("srv_io_handler");
        ioHandlerService.post(new Runnable() {
            @Override
            public void run() {
                String url = OnlineServices.getOperationListUrl();
                DataAcquirer<OnlineOperationListInfo> acquirer = new DataAcquirer<>();
                // Fetched on the IO service; a null reply leaves the tiles as they were.
                operationListInfo = acquirer.get(url, new OnlineOperationListInfo());
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(operationListInfo != null){
                            renderOperations();
                        }
                    }
                });
            }
        });
    }

    private void renderOperations() {
        operationPanel.removeAllViews();
        // Clears the panel first; an empty operations list leaves it blank.
        if(operationListInfo != null && operationListInfo.operations.size() > 0){
            int len = operationListInfo.operations.size();
            LinearLayout.LayoutParams params;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.TRANSPARENT);
            // More than two tiles use 94 dp rows with 8 dp gaps; two or fewer use 64 dp rows with
            // 15 dp gaps. Every tile gets weight 1.
            if(len > 2){
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        UIUtils.dip2px(94.0F));
                gradientDrawable.setSize(UIUtils.dip2px(8.0F), 0);
                operationPanel.setDividerDrawable(gradientDrawable);
            } else {
                gradientDrawable.setSize(UIUtils.dip2px(15.0F), 0);
                operationPanel.setDividerDrawable(gradientDrawable);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        UIUtils.dip2px(64.0F));
            }
            params.weight = 1;
            for(int i = 0; i < len; i++){
                final OnlineOperationListInfo.OperationInfo operation = operationListInfo.operations.get(i);
                View view = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_operation_item, null);
                TextView title = (TextView) view.findViewById(com.cyvorio.enmodule.R.id.tv_title);
                TextView content = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_desc);
                ImageView bg = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.ri_bg);
                ImageView icon = (ImageView) view.findViewById(cn.cyvorio.scanthing.R.id.iv_icon);
                TextView tagContent = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_tag);
                ImageView dot = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_dot);
                // Compact tiles put a 37 dp icon above a 14 sp title and hide the summary.
                if(len > 2){
                    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    titleParams.addRule(RelativeLayout.BELOW, cn.cyvorio.scanthing.R.id.iv_icon);
                    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    titleParams.topMargin = UIUtils.dip2px(4.0F);
                    titleParams.leftMargin = UIUtils.dip2px(12.0F);
                    titleParams.rightMargin = UIUtils.dip2px(12.0F);
                    title.setLayoutParams(titleParams);
                    title.setTextSize(14);
                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(37.0F),
                            UIUtils.dip2px(37.0F));
                    iconParams.topMargin = UIUtils.dip2px(19.0F);
                    iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    icon.setLayoutParams(iconParams);
                    content.setVisibility(View.GONE);
                }
                try{
                    GradientDrawable gradientDrawable1 = new GradientDrawable();
                    gradientDrawable1.setCornerRadius(UIUtils.dip2px(8.0F));
                    // colors must hold at least three values, used as red, green and blue; a
                    // shorter list throws, is caught, and the tile keeps its default background.
                    int c1 = operation.colors.get(0).intValue();
                    int c2 = operation.colors.get(1).intValue();
                    int c3 = operation.colors.get(2).intValue();
                    gradientDrawable1.setColor(Color.rgb(c1, c2, c3));
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        bg.setBackground(gradientDrawable1);
                    } else {
                        bg.setBackgroundDrawable(gradientDrawable1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                title.setText(operation.title);
                content.setText(operation.summary);
                if(!TextUtils.isEmpty(operation.tag)){
                    tagContent.setText(operation.tag);
                } else {
                    tagContent.setVisibility(View.GONE);
                }
                if(operation.dot == 1){
                    dot.setVisibility(View.VISIBLE);
                } else {
                    dot.setVisibility(View.GONE);
                }
                // The icon loads with 4 dp rounded corners.
                ImageFetcher.getImageFetcher().displayImage(operation.icon, new RoundedBitmapDisplayer(icon, UIUtils.dip2px(4.0F)), 0);
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The tracked location numbers tiles from 1.
                            jsonObject.put("location", "首页运营位" + (position + 1));
                            jsonObject.put("activityId", operation.id);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        GrowingIO.getInstance().track("adsense", jsonObject);

                        // URLs starting with hybird open through the hybrid opener, others in a
                        // web page titled by the tile; an empty URL does nothing.
                        if(!TextUtils.isEmpty(operation.h5Url) && operation.h5Url.startsWith("hybird")){
                            WebUtils.openHybirdUrlInMain(MainHomeworkFragment.this, operation.h5Url);
                        } else if(!TextUtils.isEmpty(operation.h5Url)){
                            WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                            fragment.setAnimationType(AnimType.RIGHT_TO_LEFT);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", operation.title);
                            bundle.putString("weburl", operation.h5Url);
                            fragment.setArguments(bundle);
                            showFragment(fragment);
                        }
                    }
                });
                operationPanel.addView(view, params);
            }
        }
    }

    private void loadParentPrize() {
        //拉取家长端权益接口
        IOHandlerService ioHandlerService = (IOHandlerService) getSystemService("srv_io_handler");
        // Fetches the prize entry on the IO service, then on the UI thread shows or hides the
        // prize icon.
        ioHandlerService.post(new Runnable() {
            @Override
            public void run() {
                String url = OnlineServices.getParentAwardEntryUrl();
                DataAcquirer<OnlineParentPrizeInfo> dataAcquirer = new DataAcquirer<OnlineParentPrizeInfo>();
                parentPrizeInfo = dataAcquirer.get(url, new OnlineParentPrizeInfo());
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isShow is read from the OnlineParentPrizeInfo class itself, not from the
                        // fetched object.
                        if (OnlineParentPrizeInfo.isShow && !PureUtils.isPureAllowed(PureUtils.Pure.BOOK_GIFT)) {
                            parentPrizeView.setVisibility(View.VISIBLE);
                            parentPrizeStatus = parentPrizeInfo.status;
                            // Status 0 uses the static icon, any other the animation list, started
                            // below when it is an AnimationDrawable.
                            if(parentPrizeInfo.status == 0){
                                parentPrizeView.setBackgroundResource(com.cyvorio.rc.student.R.drawable.parent_prize);
                            } else {
                                parentPrizeView.setBackgroundResource(com.cyvorio.rc.student.R.drawable.animation_madal_list);
                            }
                            Drawable drawable = parentPrizeView.getBackground();
                            if (drawable instanceof AnimationDrawable) {
                                ((AnimationDrawable) drawable).start();
                            }
                        } else {
                            parentPrizeView.setVisibility(View.GONE);
                            if (parentGiftView != null) {
                                parentGiftView.setVisibility(View.GONE);
                            }
                        }

                        // The urge count (mode 18) follows in both branches, continuing the chain
                        // toward the ad.
                        loadData(18, 2);
                    }
                });
            }
        });
    }

    private void updateParentGiftView() {
        // Shows the gift only while gift status says show, the prize icon has a background, a
        // class exists and BOOK_GIFT is not allowed; otherwise the gift icon is hidden.
        if (parentGiftStatus.show && parentPrizeView.getBackground() != null && !noClassInfo
                && !PureUtils.isPureAllowed(PureUtils.Pure.BOOK_GIFT)) {
            parentPrizeView.setVisibility(View.VISIBLE);
            if (parentGiftView != null && parentGiftView.getVisibility() == View.GONE) {
                parentGiftView.setVisibility(View.VISIBLE);
                // Re-showing a hidden gift icon logs the event.
                BoxLogUtils.logEvent("964", null, false);
            } else if (PureUtils.isPureAllowed(PureUtils.Pure.BOOK_GIFT)) {
                setParentGiftVisibility(View.GONE);
            } else {
                setParentGiftVisibility(View.VISIBLE);
            }
            // The icon exists here: the earlier branch found it, or setParentGiftVisibility made
            // it from the non-null gift status.
            parentGiftView.setOnClickListener(headerClickListener);
        } else {
            setParentGiftVisibility(View.GONE);
        }
    }

    private void hideOcrReward() {
        // Hides the reward dot and coin text without touching the preferences.
        readingNewDot.setVisibility(View.GONE);
        ocrCoinCountText.setVisibility(View.GONE);
    }

    public void refreshOcrReward() {
        // Only while the per-user gray flag is 1: a first-time status of 0 shows the first-reward
        // count, else a daily status of 0 shows the daily count, e.g. 20 reads 20积分. Every other
        // case hides both.
        if (AppPreferences.getInt("ocr_reward_gray" + Utils.getToken(), 0) == 1) {
            int firstFlag = AppPreferences.getInt("ocr_first_status" + Utils.getToken(), 1);
            if (firstFlag == 0) {
                int value = AppPreferences.getIntValue("ocr_reward_first_coin_count" + Utils.getToken());
                readingNewDot.setVisibility(View.VISIBLE);
                ocrCoinCountText.setVisibility(View.VISIBLE);
                ocrCoinCountText.setText(value + "积分");
            } else {
                int todayFlag = AppPreferences.getInt("ocr_complete_status" + Utils.getToken(), 1);
                int value = AppPreferences.getIntValue("ocr_reward_daily_coin_count" + Utils.getToken());
                if (todayFlag == 0) {
                    readingNewDot.setVisibility(View.VISIBLE);
                    ocrCoinCountText.setVisibility(View.VISIBLE);
                    ocrCoinCountText.setText(value + "积分");
                } else {
                    readingNewDot.setVisibility(View.GONE);
                    ocrCoinCountText.setVisibility(View.GONE);
                }
            }
        } else {
            readingNewDot.setVisibility(View.GONE);
            ocrCoinCountText.setVisibility(View.GONE);
        }
    }

    void showUrgeCount(int count) {
        if (count > 0) {
            urgeNumberLayout.setVisibility(View.VISIBLE);
            String text = "你有" + count + "份老师催交的练习哦~";
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // Colours the digits from index 2, right after 你有; e.g. count 12 spans 2 to 4. Zero or
            // less hides the notice.
            ssb.setSpan(new ForegroundColorSpan(0xFFFF5072), 2, 2 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            urgeNumberText.setText(ssb);
        } else {
            urgeNumberLayout.setVisibility(View.GONE);
        }
    }

    private void refreshParentPrize() {
        // On a config change: same icon logic as loadParentPrize, but with no fetch and no urge
        // follow-up.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                clearWrongFlag();
                // Waits for prize info from an earlier fetch and for a loaded config.
                if(parentPrizeInfo == null)
                    return;
                if (!onlineConfigService.hasConfig()) {
                    return;
                }
                if (OnlineParentPrizeInfo.isShow && !PureUtils.isPureAllowed(PureUtils.Pure.BOOK_GIFT)) {
                    parentPrizeView.setVisibility(View.VISIBLE);
                    parentPrizeStatus = parentPrizeInfo.status;
                    if (parentPrizeInfo.status == 0) {
                        parentPrizeView.setBackgroundResource(com.cyvorio.rc.student.R.drawable.parent_prize);
                    } else {
                        parentPrizeView.setBackgroundResource(com.cyvorio.rc.student.R.drawable.animation_madal_list);
                    }
                    Drawable drawable = parentPrizeView.getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).start();
                    }
                } else {
                    parentPrizeView.setVisibility(View.GONE);
                    setParentGiftVisibility(View.GONE);
                }
            }
        });
    }

    private void clearWrongFlag() {
        onlineConfigService.getInt("isShowWrongQuestion", 0);
    }

    UrgeHomeworkFragment.CloseFragmentRefreshListener urgeRefreshListener = new UrgeHomeworkFragment.CloseFragmentRefreshListener() {
        // Closing the urge or gather page reloads the list, and with it the urge count.
        @Override
        public void onCloseRefresh() {
            //返回刷新首页
            reloadHomework();
        }
    };

    private OnlineConfigChangeListener configChangeListener = new OnlineConfigChangeListener() {
        // Config changes re-apply the prize icon from the stored prize info.
        @Override
        public void onConfigChanged() {
            refreshParentPrize();
        }
    };

    /**
     * Follows one resubmission for one card: loading text on start; an available result reloads
     * the list and opens the result or waiting page.
     */
    private class MyReSubmitExamListener implements ReSubmitExamListener {
        private HomeworkInfo homeworkInfo;
        private int subjectType;

        private MyReSubmitExamListener(HomeworkInfo homeworkInfo) {
            this.homeworkInfo = homeworkInfo;
            subjectType = homeworkInfo.subject;
        }

        @Override
        public void onSubmitStart() {
            // Covers the page while the resubmission runs.
            getLoadingView().showLoading("提交结果中...");
        }

        @Override
        public void onSubmitResult(String examId, ExamResultInfo resultInfo) {
            showContent();
            // An unavailable result only clears the loading view.
            if (resultInfo != null && resultInfo.isAvailable()) {
                reloadHomework();
                if (resultInfo.showResult) {
                    openExamResult(examId, resultInfo, homeworkInfo);
                } else {
                    showFragment(BaseUIFragment.newFragment(getActivity(), ExamResultWaitingFragment.class));
                }
            }
        }
    }

}
