/*
 * Runs the free practice screen for one grade. It restores the grade from per-user preferences,
 * falling back to "FirstGrade". It builds two FreePracticeSectionFragment pages, "上册" and "下册", in
 * a ViewPager with matching checkable tabs, and fetches that grade's section list. onProcess
 * builds each request, and onGet sends each returned section to the page with the same name, then
 * refreshes the score display. IntegralListener and ManualListener keep the score and power views
 * current, and onFriendsDataChange reloads or switches grade when app-wide actions arrive.
 * onCreateViewImpl sets mGradeInfo and the services that onViewCreatedImpl relies on, and
 * onDestroyViewImpl removes the listeners.
 */
package com.example.rapid.arena.freepractice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.GetHelpInfo;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.example.rapid.arena.bean.OnlineSection;
import com.example.rapid.arena.dialog.HelpPencilDialog;
import com.example.rapid.arena.dialog.HelpPowerInfoDialog;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.adapter.SimpleStatePagerAdaper;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.dialog.PowerInfoDialog;
import com.cyvorio.rc.commons.dialog.SmoothVipUpgradeDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualListener;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.integral.IntegralListener;
import com.cyvorio.rc.commons.services.integral.IntegralService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自由练习
 */
@Scene("freePracticeFragment")
public class FreePracticeFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Request id for the help-info fetch. onProcess and onGet treat every other id as the
     * section-list request.
     */
    private final static int ACTION_GET_HELP = 0x01;
    /**
     * Page indexes follow the order in which onViewCreatedImpl fills mFragments: the "上册" fragment
     * first, then "下册".
     */
    private int SECTION_SHANGCE = 0;
    private int SECTION_XIACE = 1;
    public final static String ACTION_CHANGE_GRAGE = "change_grade";
    public final static String KEY_INTEGRAL_LEVEL = "key_free_practice_integral_level";
    private ImageView mIvBack;
    private TextView mTvGrade;
    private TextView mTvPower;
    /**
     * 上册
     */
    private CheckedTextView mTvShangce;
    /**
     * 下册
     */
    private CheckedTextView mTvXiace;
    /**
     * 自由练习的积分
     */
    private TextView mTvIntegral;
    private ImageView mIvIntegral;
    /**
     * 升级Vip
     */
    private ImageView mTvUpgrade;
    private ViewPager mSectionPager;

    private FreePracticeSectionFragment mFragmentShangce;
    private FreePracticeSectionFragment mFragmentXiace;
    private SimpleStatePagerAdaper<FreePracticeSectionFragment> mSectionPagerAdapter;

    /**
     * 上下册的分组fragment
     */
    private List<FreePracticeSectionFragment> mFragments = new ArrayList<FreePracticeSectionFragment>();

    /**
     * Holds the last setVisibleToUser value, so onResumeImpl restarts background music only while
     * the page is visible.
     */
    private boolean isVisable = true;
    private OnlineGradeInfo.GradeInfo mGradeInfo;
    private OnlineSection mOnlineSection;
    private ManualService mManualService;
    private IntegralService mIntegralService;
    private CardService mCardService;
    /**
     * Set when a section-list response has taskStatus 1. showTaskRewardDialog clears it when it
     * opens the dialog, so each such response allows at most one reward dialog.
     */
    private boolean mShouldShowTaskAwardDialog = false;
    /**
     * Read from preferences when the view is created and used for the first level icon.
     * setIntegral and the integral listener write the preference, not this field.
     */
    private int mIntegralLevel;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    private IntegralListener mIntegralListener = new IntegralListener() {
        @Override
        public void onIntegralChange(final int integral, final int errno, final int level, String errMsg, LevelUpgradeInfo levelUpgradeInfo) {
            // The service callback is posted to UiThreadHandler, so the database write and view
            // updates run there whatever thread the service calls from.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only errno 0 is applied. Any other result leaves the stored score, the level
                    // and the views as they were.
                    if (errno == 0) {
                        UserItem userItem = Utils.getCurrentUser();
                        if (userItem == null) {
                            return;
                        }
                        userItem.integral = integral;
                        // Keeps the local user row, the per-user level preference and both views
                        // in step. setIntegral updates the same three from a section-list
                        // response.
                        DataBaseManager.getDataBaseManager().getTable(UserTable.class).update(userItem,
                                "USERID = ?", new String[]{userItem.userId});
                        AppPreferences.setIntValue(KEY_INTEGRAL_LEVEL + Utils.getCurrentUserId(), level);
                        mIvIntegral.setImageResource(Utils.getLevelIconId(String.valueOf(level)));
                        mTvIntegral.setText(String.valueOf(integral));
                    }
                }
            });
        }
    };


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().refreshManual();
        // The grade comes from two per-user preferences. If either is empty, both are replaced
        // with the first grade, so the name and the code stay consistent.
        mGradeInfo = new OnlineGradeInfo.GradeInfo();
        mGradeInfo.gradeName = AppPreferences.getStringValue("pref_arena_grade_name" + Utils.getCurrentUserId());
        mGradeInfo.grade = AppPreferences.getStringValue("pref_arena_grade" + Utils.getCurrentUserId());
        mIntegralLevel = AppPreferences.getIntValue(KEY_INTEGRAL_LEVEL + Utils.getCurrentUserId(), 1);
        if (TextUtils.isEmpty(mGradeInfo.gradeName) || TextUtils.isEmpty(mGradeInfo.grade)) {
            mGradeInfo.gradeName = "一年级";
            mGradeInfo.grade = "FirstGrade";
        }
        // Services are looked up and listeners registered here, before onViewCreatedImpl reads
        // mManualService for the power text.
        mIntegralService = (IntegralService) getActivity().getSystemService("com.cyvorio.wb_integral");
        mIntegralService.getIntegralObserver().addIntegralListener(mIntegralListener);
        mManualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        mManualService.getManualObserver().addListener(mManualListener);
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        return View.inflate(getActivity(), R.layout.arena_layout_free_practice, null);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadDefaultData(1);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        BoxLogUtils.logEvent("sscg");
        mIvBack = (ImageView) view.findViewById(R.id.iv_freedom_back);
        mTvGrade = (TextView) view.findViewById(R.id.tv_freedom_title);
        mTvPower = (TextView) view.findViewById(R.id.era_power_txt);
        mTvShangce = (CheckedTextView) view.findViewById(R.id.tv_tab_shagnce);
        mTvXiace = (CheckedTextView) view.findViewById(R.id.tv_tab_xiace);
        mTvIntegral = (TextView) view.findViewById(R.id.tv_free_practice_integral);
        mIvIntegral = (ImageView) view.findViewById(R.id.iv_free_practice_integral);
        mTvUpgrade = (ImageView) view.findViewById(R.id.tv_upgrade);
        View powerLayout = view.findViewById(R.id.ll_freedom_power);
        mTvShangce.setOnClickListener(mClickListener);
        mTvXiace.setOnClickListener(mClickListener);
        mTvGrade.setOnClickListener(mClickListener);
        powerLayout.setOnClickListener(mClickListener);
        // In pure mode for the current user, the score views get no click listener, so the score
        // rules page cannot be opened from them.
        if (!AppPreferences.getBoolValue("isPure" + Utils.getCurrentUserId(), false)) {
            mTvIntegral.setOnClickListener(mClickListener);
            mIvIntegral.setOnClickListener(mClickListener);
        }

        mSectionPager = (ViewPager) view.findViewById(R.id.section_pager);
        mSectionPagerAdapter = new
                SimpleStatePagerAdaper<FreePracticeSectionFragment>(getChildFragmentManager());
        // Tapping the empty view repeats the same load call as the first load.
        getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDefaultData(1);
            }
        });

        // Each page receives the current grade and its section name as arguments. refreshData
        // later sends sections to the pages by that same name.
        Bundle bundle = new Bundle();
        bundle.putString("sectionName", "上册");
        bundle.putSerializable("grade", mGradeInfo);
        mFragmentShangce = (FreePracticeSectionFragment) newFragment(getActivity(), FreePracticeSectionFragment.class);
        mFragmentShangce.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("grade", mGradeInfo);
        bundle2.putString("sectionName", "下册");
        mFragmentXiace = (FreePracticeSectionFragment) newFragment(getActivity(), FreePracticeSectionFragment.class);
        mFragmentXiace.setArguments(bundle2);
        // Clearing first keeps the list at exactly two pages if the view is created again for this
        // fragment instance.
        mFragments.clear();
        mFragments.add(mFragmentShangce);
        mFragments.add(mFragmentXiace);
        mSectionPagerAdapter.setItems(mFragments);
        mSectionPager.setAdapter(mSectionPagerAdapter);
        mSectionPager.addOnPageChangeListener(mPageChangeListener);
        mTvShangce.setText(mGradeInfo.gradeName + "上册");
        mTvXiace.setText(mGradeInfo.gradeName + "下册");
        mIvBack.setOnClickListener(mClickListener);
        mTvUpgrade.setOnClickListener(mClickListener);
        // Starts on the "上册" page, which also sets both tab check states.
        setCurrentItem(SECTION_SHANGCE);
        // The power text starts from the manual service's current values. Later changes arrive
        // through mManualListener.
        Utils.setScoreFraction(mTvPower, mManualService.getManual(), mManualService.getMaxManual());
        loadDefaultData(1);
        // Posted so the score icon and number are filled from the stored level and from the user's
        // database row.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                UserItem userItem = Utils.getCurrentUser();
                if (userItem == null) {
                    return;
                }
                UserItem item1 = DataBaseManager.getDataBaseManager().getTable(UserTable.class).queryFirst("USERID = ?",
                        new String[]{userItem.userId}, "USERID");
                mIvIntegral.setImageResource(Utils.getLevelIconId(String.valueOf(mIntegralLevel)));
                mTvIntegral.setText(String.valueOf(item1.integral));
            }
        });
    }

    @Override
    public BaseObject onProcess(int id, int initiator, final Object... params) {
        if (id == ACTION_GET_HELP) {
            // params[0] is the help type passed to loadData. The ACTION_GET_HELP branch of onGet
            // picks the dialog from the same value.
            String url = OnlineServices.getHelpInfoUrl((String) params[0]);
            return new DataAcquirer<GetHelpInfo>().get(url, new GetHelpInfo());
        } else {
            // The section list is always fetched for mGradeInfo.grade, so after
            // onFriendsDataChange swaps the grade, a reload is all that is needed.
            String urlStr = OnlineServices.getSectionListUrl(mGradeInfo.grade);
            return new DataAcquirer<OnlineSection>()
                    .acquire(urlStr, new OnlineSection(), -1l);
        }
    }

    @Override
    public void onGet(int id, int initiator, BaseObject object, Object... params) {
        super.onGet(id, initiator, object, params);
        if (id == ACTION_GET_HELP) {
            // Help type "2" opens the pencil help dialog. Any other value, such as the "1" sent by
            // the power layout click, opens the power help dialog.
            if (TextUtils.equals("2", (String) params[0])) {
                HelpPencilDialog dialog = HelpPencilDialog.createCenterDialog(getActivity(),
                        HelpPencilDialog.class, 35);
                dialog.bindHelpInfo((GetHelpInfo) object);
                dialog.show(this);
            } else {
                HelpPowerInfoDialog dialog = HelpPowerInfoDialog.createCenterDialog(getActivity(),
                        HelpPowerInfoDialog.class, 35);
                dialog.bindHelpInfo((GetHelpInfo) object);
                dialog.show(this);
            }
        } else {
            mOnlineSection = (OnlineSection) object;
            // A response with no section list shows the empty view and skips the pages, the
            // upgrade button and the score update.
            if (mOnlineSection.sectionList == null) {
                getUIFragmentHelper().getBaseEmptyView().showEmpty("获取为空");
                return;
            }
            // Each section is sent to its page by name. refreshData also moves the pager back to
            // the first page on every call.
            for (int i = 0; i < mOnlineSection.sectionList.size(); i++) {
                refreshData(mOnlineSection.sectionList.get(i));
            }
            if (mOnlineSection.taskStatus == 1) {
                mShouldShowTaskAwardDialog = true;
            }
            // The upgrade button is shown only when needUpgrade is 1 and isVip is 0 for the
            // current user.
            if (Utils.getCurrentUser().needUpgrade == 1 && Utils.getCurrentUser().isVip == 0) {
                mTvUpgrade.setVisibility(View.VISIBLE);
            } else {
                mTvUpgrade.setVisibility(View.GONE);
            }
            setIntegral();
        }
    }

    /**
     * 显示积分
     */
    private void setIntegral() {
        // With no current user, the score display is left unchanged.
        UserItem userItem = Utils.getCurrentUser();
        if (userItem == null) {
            return;
        }
        userItem.integral = mOnlineSection.integral;
        DataBaseManager.getDataBaseManager().getTable(UserTable.class).update(userItem,
                "USERID = ?", new String[]{userItem.userId});
        AppPreferences.setIntValue(KEY_INTEGRAL_LEVEL + Utils.getCurrentUserId(), mOnlineSection.integralLevel);
        mIvIntegral.setImageResource(Utils.getLevelIconId(String.valueOf(mOnlineSection.integralLevel)));
        mTvIntegral.setText(String.valueOf(mOnlineSection.integral));
    }

    private void refreshData(final OnlineSection.SectionInfo sectionInfo) {
        // Sections named neither "上册" nor "下册" are ignored.
        if ("上册".equals(sectionInfo.sectionName)) {
            mFragmentShangce.showSections(sectionInfo);
        } else if ("下册".equals(sectionInfo.sectionName)) {
            mFragmentXiace.showSections(sectionInfo);
        }
        setCurrentItem(SECTION_SHANGCE);
        // The per-user flag is set to 1 before the dialog opens. So the automatic upgrade dialog
        // appears once per user, even though refreshData runs for every section in a response.
        if (Utils.getCurrentUser().needUpgrade == 1 && Utils.getCurrentUser().isVip == 0 && AppPreferences.getIntValue(
                Utils.getCurrentUserId() + "show_upgrade_smooth_vip_arena_dialog", 0) == 0) {
            AppPreferences.setIntValue(Utils.getCurrentUserId() + "show_upgrade_smooth_vip_arena_dialog", 1);
            showSmoothVipUpgradeDialog();
        }
    }

    /**
     * 升级Vip弹窗
     */
    private void showSmoothVipUpgradeDialog() {
        final SmoothVipUpgradeDialog dialog = FrameDialog.createCenterDialog(
                getActivity(), SmoothVipUpgradeDialog.class, 0);
        // The upgrade button opens the user's saleMemberPageUrl in the main module's "web" scene,
        // then closes the dialog.
        dialog.setBtnListener(new SmoothVipUpgradeDialog.VipUpgradeDialogBtnListener() {
            @Override
            public void onUpgradeClick() {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", Utils.getCurrentUser().saleMemberPageUrl);
                ModuleManager manager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
                manager.showScene(FreePracticeFragment.this,
                        "module_id_cyvorio_main", "web", bundle);
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        isVisable = isVisibleToUser;
        // Background music starts only when the page is visible and isInited returns true.
        // onResumeImpl repeats the same check so the music also restarts on resume.
        if (isVisable && isInited()) {
            getUIFragmentHelper().setBackgroundAudio("music/arena/bg_freepractice.mp3", true);
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (isVisable && isInited()) {
            getUIFragmentHelper().setBackgroundAudio("music/arena/bg_freepractice.mp3", true);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Removes the page listener added in onViewCreatedImpl and the service listeners
        // registered in onCreateViewImpl.
        if (mSectionPager != null) {
            mSectionPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mManualService.getManualObserver().removeListener(mManualListener);
        if (mIntegralService != null) {
            mIntegralService.getIntegralObserver().removeIntegralListener(mIntegralListener);
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Swipes go through setCurrentItem, so the tab check states follow the pager.
            setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 切换分组tab
     *
     * @param index 对应索引值{@link #SECTION_SHANGCE}，
     *              {@link #SECTION_XIACE}
     */
    private void setCurrentItem(int index) {
        // Any index other than the two section constants leaves both check states as they are and
        // is passed straight to the pager.
        if (index == SECTION_SHANGCE) {
            mTvShangce.setChecked(true);
            mTvXiace.setChecked(false);
        } else if (index == SECTION_XIACE) {
            mTvXiace.setChecked(true);
            mTvShangce.setChecked(false);
        }
        mSectionPager.setCurrentItem(index, true);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_tab_shagnce) {//点击上册
                setCurrentItem(SECTION_SHANGCE);
            } else if (id == R.id.tv_tab_xiace) {//点击下册
                setCurrentItem(SECTION_XIACE);
            } else if (id == R.id.tv_freedom_title) {//切换年级按钮
                // The title click opens the grade selection fragment.
                FreePracticeSelectGradeFragment higherGradeFragment = (FreePracticeSelectGradeFragment) newFragment(getActivity(), FreePracticeSelectGradeFragment.class);
                showFragment(higherGradeFragment);
                BoxLogUtils.logEvent("sscg03");
            } else if (id == R.id.iv_freedom_back) {
                finish();
            } else if (id == R.id.tv_free_practice_integral || id == R.id.iv_free_practice_integral) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "积分规则");
                bundle.putString("weburl", "https://static.example/staticWeb-student/sort-rule.html");
                getUIFragmentHelper().openWeb(bundle);
                BoxLogUtils.logEvent("sscg02");
            } else if (id == R.id.ll_freedom_power) {//能量
                BoxLogUtils.logEvent("sscg01");
                // Help type "1" makes onGet show the power help dialog instead of the pencil one.
                loadData(ACTION_GET_HELP, 2, "1");
            } else if (id == R.id.tv_upgrade) {
                showSmoothVipUpgradeDialog();
            }
        }
    };

    private ManualListener mManualListener = new ManualListener() {
        @Override
        public void onManualChange(final int power, final int maxPower) {
            // Posted to UiThreadHandler like the score listener, so the power text is updated
            // there.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.setScoreFraction(mTvPower, power, maxPower);
                }
            });
        }
    };

    /**
     * 接收全局动作
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.friendAction);
        // A grade change replaces mGradeInfo with the grade from the intent, relabels both tabs
        // and reloads. onProcess then reads the new grade.
        if (ACTION_CHANGE_GRAGE.equals(action)) {
            mGradeInfo = (OnlineGradeInfo.GradeInfo) intent.getSerializableExtra("grade");
            mTvShangce.setText(mGradeInfo.gradeName + "上册");
            mTvXiace.setText(mGradeInfo.gradeName + "下册");
            loadDefaultData(2);
        } else if (ActionUtils.missionChange.equals(action)
                || ActionUtils.actionUserInfoChange.equals(action)) {
            // Mission and user-info changes are ignored until a non-empty section list has loaded.
            // After that, power is refreshed and the list is reloaded.
            if (mOnlineSection == null || mOnlineSection.sectionList == null
                    || mOnlineSection.sectionList.isEmpty()) {
                return;
            }
            mManualService.refresh();
            loadDefaultData(2);
        } else if ("action_free_practice_task_complete".equals(action)) {
            // Task completion only asks for the reward dialog. showTaskRewardDialog decides
            // whether it may open.
            showTaskRewardDialog();
        } else {
            loadDefaultData(2);
        }
    }

    /**
     * 能量不足，帮助提示
     */
    private void showPowerInfoDialog() {
        FrameDialog frameDialog = FrameDialog.create(getActivity(),
                PowerInfoDialog.class, 35);
        if (frameDialog != null) {
            frameDialog.setAlign(13);
            frameDialog.show(FreePracticeFragment.this);
        }
    }

    private void showTaskRewardDialog() {
        // Opens only when GrayUtil.isGray() holds and a taskStatus 1 response has arrived since
        // the last display. The flag is cleared first, so a second completion action does not
        // reopen the dialog.
        if (GrayUtil.isGray() && mShouldShowTaskAwardDialog) {
            mShouldShowTaskAwardDialog = false;
            Bundle bundle = new Bundle();
            bundle.putString("from", "5");
            bundle.putInt("bundle_args_task_reward", 1);
            // If the "TaskRewardDialog" scene is missing, the exception is caught and its stack
            // trace printed, so the dialog just does not open.
            try {
                getUIFragmentHelper().openScene("TaskRewardDialog", bundle);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onDestroyImpl() {
        // Background audio is paused and other audio stopped before the superclass teardown runs.
        getUIFragmentHelper().pauseBackgroundAudio();
        getUIFragmentHelper().stopAudio();
        super.onDestroyImpl();

    }
}
