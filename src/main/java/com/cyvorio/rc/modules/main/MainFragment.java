/*
 * Hosts the main screen: a ViewPager of four or five tab fragments held in a SparseArray keyed by
 * tab type, and a bottom bar whose highlight, background audio and lazy loading follow the current
 * tab. Setup registers listeners with the online-config, update, error-code and eye-protection
 * services and a local broadcast receiver, and onDestroyViewImpl removes them again. Each
 * online-config change rebuilds the tab set through setupTabs, copies config values into
 * AppPreferences and may queue popups. Push payloads and scheme links arriving through onNewIntent
 * are routed to a tab, a web page or a fragment shown on top. Keys are always put as 0..n-1, so a
 * tab type equals its pager position, and code converts freely between the two.
 */
package com.cyvorio.rc.modules.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.service.action.ActionInterceptor;
import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.UiThreadHandler;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.PaymentPKABTestInfo;
import com.cyvorio.rc.base.bean.StudentOnlineConfigInfo;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.db.ClassInfoTable;
import com.cyvorio.rc.base.db.PushInfoItem;
import com.cyvorio.rc.base.services.errorcode.ErrorCodeListener;
import com.cyvorio.rc.base.services.errorcode.ErrorCodeService;
import com.cyvorio.rc.base.services.eye.EyeProtectionService;
import com.cyvorio.rc.base.services.eye.OnAttemptToHideListener;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.base.utils.PermissionUtils;
import com.cyvorio.rc.base.utils.ProtectEyesManager;
import com.cyvorio.rc.commons.ai.services.AIHomeworkService;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.PreloadService;
import com.cyvorio.rc.commons.services.config.OnlineConfigChangeListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.update.CheckVersionListener;
import com.cyvorio.rc.commons.services.update.OnlineVersion;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.blockade.rank.NewRankFragment;
import com.cyvorio.rc.modules.classgroup.JoinClassFragment;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.cscenter.ChatFragment;
import com.cyvorio.rc.modules.cscenter.service.EMCallCenterConstant;
import com.cyvorio.rc.modules.eyeProtection.EyeProtectionFragment;
import com.cyvorio.rc.modules.eyeProtection.EyeProtectionHelper;
import com.cyvorio.rc.modules.eyeProtection.dialog.ProtectEyesDialog;
import com.cyvorio.rc.modules.eyeProtection.dialog.ProtectEyesFloatBallCloseDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homework.susuan.NineMatchSignUpFragment;
import com.cyvorio.rc.modules.homeworkCheck.ShootAndCorrectFragment;
import com.cyvorio.rc.modules.homeworkCheck.ShootFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.modules.main.dialog.NotificationPermissionDialog;
import com.cyvorio.rc.modules.main.dialog.NotificationRedoDialog;
import com.cyvorio.rc.modules.play.UpdateVersionDialog;
import com.cyvorio.rc.modules.profile.ModifyPwdFragment;
import com.cyvorio.rc.modules.task.LottieDownloadManager;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.student.wxapi.WeChatBroadcastReceiver;
import com.cyvorio.rc.widgets.ProtectEyesFloatBall;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseUIFragment<UIFragmentHelper> {

    private static final String MAIN_FRAGMENT_CLASS_NAME = "com.cyvorio.rc.modules.main.MainFragment";

    /**
     * Fired from onViewCreatedImpl after the pager and first tab are set up; a listener set after
     * that point is never called for this view.
     */
    public interface CreatedListener {
        void onCreated();
    }

    /**
     * viewpager对应的adapter
     */
    private MainFragmentAdapter adapter;

    /**
     * Pager adapter that reads its pages straight from the fragments SparseArray by index, so
     * replacing that array's contents and calling notifyDataSetChanged is how the tab set is
     * swapped.
     */
    private class MainFragmentAdapter extends FragmentPagerAdapter {

        private final FragmentManager fragmentManager;

        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // valueAt takes a position, not a tab type; since the keys run 0..n-1 here the two
            // coincide.
            return (Fragment) fragments.valueAt(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment it found in the FragmentManager under
            // this page's tag, for example one created before setupTabs replaced the array, or one
            // from restored state.
            BaseUIFragment fragment = (BaseUIFragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();

            // When the found fragment is not the one now stored for this position, it is removed
            // and the current one is added under the same tag, so later tag lookups find the new
            // instance. commitAllowingStateLoss lets this run even after the state has been saved.
            if (fragment != getItem(position)) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(fragment);
                fragment = (BaseUIFragment) getItem(position);
                fragmentTransaction.add(container.getId(), fragment, tag);
                fragmentTransaction.attach(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes the pager destroy and re-instantiate all pages on
            // notifyDataSetChanged, which setupTabs relies on after it replaces every fragment.
            return POSITION_NONE;
        }
    }

    @AttachViewId(R.id.main_pagers)
    public ViewPager viewPager;

    /**
     * Tab type (the SparseArray key) last passed to selectTab, not a pager position; the two only
     * match because keys start at 0 and have no gaps.
     */
    private int currentTab;
    @AttachViewId(R.id.main_tab_homework)
    private View homeworkTab;
    @AttachViewId(R.id.main_tab_ocr)
    private View ocrTab;
    @AttachViewId(R.id.main_tab_classgroup)
    private View classGroupTab;
    @AttachViewId(R.id.main_tab_profile)
    private View profileTab;
    @AttachViewId(R.id.main_tab_profile_new)
    private View profileNewTab;

    @AttachViewId(R.id.float_ball)
    private ProtectEyesFloatBall floatBall;

    @AttachViewId(R.id.id_ocr_reward_tip)
    private View ocrRewardTip;
    @AttachViewId(R.id.id_ocr_reward_count)
    private TextView ocrRewardCount;

    @AttachViewId(R.id.main_tab_arena)
    private View arenaTab;

    @SystemService("com.cyvorio.wb_update")
    private UpdateService updateService;
    @SystemService("service_share")
    private ShareService shareService;
    @SystemService("com.cyvorio.card")
    private CardService cardService;
    @SystemService("service_config")
    private OnlineConfigService onlineConfigService;
    @SystemService("com.cyvorio.eye")
    private EyeProtectionService eyeProtectionService;
    //后台播放服务
    @SystemService("srv_bg_audio_graded")
    private AudioServiceGraded audioService;

    @SystemService("action_event_srv")
    private ActionService actionService;

    @SystemService("com.cyvorio.errorcode")
    private ErrorCodeService errorCodeService;

    /**
     * Tab type to page fragment. With the arena off the keys are 0 homework, 1 photo/OCR, 2 class
     * group, 3 profile; with it on, arena takes 0 and the others shift up to 1..4.
     */
    private SparseArray<BaseSubFragment> fragments;
    private MainHomeworkFragment homeworkFragment;
    private ShootAndCorrectFragment shootFragment;
    private MainClassGroupFragment classGroupFragment;
    private NewMainProfileFragment profileFragment;
    private EyeProtectionFragment eyeProtectionFragment;

    private NewMainArenaFragment arenaFragment;

    private ActionInterceptor actionInterceptor = new ActionInterceptor() {
        @Override
        public boolean onAction(String method, Bundle bundle) {
            return false;
        }
    };

    /**
     * Looked up in onCreateImpl; checkExamAvailability posts its network request through it.
     */
    private IOHandlerService ioHandlerService;

    /**
     * Set only in setupTabs; it decides both the key layout of fragments and how selectTab,
     * onNewIntent and the tab click handler interpret a tab type.
     */
    private boolean susuanChampionOpen;
    private PermissionService permissionService;
    private WeChatBroadcastReceiver weChatReceiver;
    /**
     * Used by onNewIntent and handleWebUrl to open scenes by module id and scene name.
     */
    private ModuleManager moduleManager;
    /**
     * Stays null until showPrivacyDialog runs; the weak-password prompt and onGet both check it
     * before using it.
     */
    private AcceptProtocolNewDialog protocolDialog;
    /**
     * Loaded in applyOnlineConfig only when the photo reward is enabled.
     */
    private Animation rewardAnimation;

    // A newer version that a check found (this screen's at launch, 检查更新, a homework that needs
    // it): the update prompt, with the online config's prize for updating.
    private CheckVersionListener checkVersionListener = new CheckVersionListener() {
        @Override
        public void onNewVersion(boolean force, final OnlineVersion version) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    UpdateVersionDialog dialog = UpdateVersionDialog.createCenterDialog(getActivity(), UpdateVersionDialog.class, 30);
                    dialog.setVersion(version);
                    dialog.setPrizeInfo(onlineConfigService.getConfigInfo().versionUpdatePrize);
                    dialog.show(MainFragment.this);
                }
            });
        }
    };

    // 在线参数变化回调
    private OnlineConfigChangeListener onlineConfigListener = new OnlineConfigChangeListener() {
        @Override
        public void onConfigChanged() {
            // applyOnlineConfig and the popup block below are each posted to the UI thread, while
            // loadLottieResources runs on whatever thread delivered the change.
            applyOnlineConfig();

            loadLottieResources();

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The popup choice and the password check read the config again when the post
                    // executes, so they see whatever the service holds at that moment.
                    final StudentOnlineConfigInfo studentConfig = (StudentOnlineConfigInfo) onlineConfigService.getConfigInfo();

                    // Popups are considered only when there is no config or popupStatus is not 1.
                    // At most one of three is shown, in priority order: the exam report, then the
                    // redo dialog when doubleActive has popWindows, else the
                    // notification-permission prompt, which applies its own checks.
                    if (onlineConfigService.getConfigInfo() == null || onlineConfigService.getConfigInfo().popupStatus != 1) {
                        if (studentConfig != null && studentConfig.examPopWindow != null) {
                            NewCommonDialog dialog = DialogUtils.createNewCommonDialog(getContext(), "\u8bc4\u6d4b\u62a5\u544a\u5df2\u51fa\uff0c\u662f\u5426\u67e5\u770b\uff1f", studentConfig.examPopWindow.desc, "\u53bb\u67e5\u770b", "\u6211\u77e5\u9053\u4e86", new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onButtonClick(FrameDialog dialog, int which) {
                                    // Button index 0 opens the report url; every button closes the
                                    // dialog.
                                    if (which == 0) {
                                        WebUtils.openHybirdUrlInMain(MainFragment.this, studentConfig.examPopWindow.url);
                                    }
                                    dialog.dismiss();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.show(MainFragment.this);

                            // Started once the exam dialog is on screen; it runs a request off the
                            // UI thread and only logs whether the result was available.
                            checkExamAvailability();
                        } else if (studentConfig != null && studentConfig.doubleActive != null && studentConfig.doubleActive.popWindows != null && !studentConfig.doubleActive.popWindows.isEmpty()) {
                            BoxLogUtils.logEvent("hzxx1144", null, true);

                            NotificationRedoDialog dialog = NotificationRedoDialog
                                    .createCenterDialog(getActivity(), NotificationRedoDialog.class, 0);

                            // The null check covers a dialog that could not be created; then
                            // nothing is shown.
                            if (dialog != null) {
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show(MainFragment.this);
                            }
                        } else {
                            showNotificationPermissionDialog();
                        }
                    }

                    // A false passwordSafe triggers a change-password prompt independently of the
                    // popup branch above, so it can appear alongside one of those dialogs.
                    if (!onlineConfigService.getConfigInfo().passwordSafe) {
                        // Without an activity the dialog cannot be built, so the password prompt
                        // is dropped for this change.
                        if (getActivity() == null) {
                            return;
                        }

                        final CommonDialog dialog = DialogUtils.createCommonDialog((Context) getActivity(), (String) null, "\u53bb\u4fee\u6539", "\u6682\u4e0d\u4fee\u6539",
                                "\u60a8\u7684\u5bc6\u7801\u5b89\u5168\u6027\u8f83\u4f4e\uff0c\u5efa\u8bae\u4fee\u6539", new DialogUtils.OnDialogButtonClickListener() {
                                    @Override
                                    public void onButtonClick(FrameDialog dialog, int which) {
                                        dialog.dismiss();
                                        // The dialog is dismissed first; only the confirm button
                                        // (index 0) then pushes ModifyPwdFragment.
                                        if (which == 0) {
                                            ModifyPwdFragment fragment = (ModifyPwdFragment) newFragment(getActivity(), ModifyPwdFragment.class);
                                            showFragment(fragment);
                                        }
                                    }
                                });
                        // If the privacy dialog is currently visible, the password prompt is
                        // deferred to that dialog's cancel callback instead of appearing on top of
                        // it; a hidden or never-created privacy dialog lets it show at once.
                        if (protocolDialog != null) {
                            if (!protocolDialog.isVisible()) {
                                dialog.show(MainFragment.this);
                            } else {
                                protocolDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogFragment<?> fragment) {
                                        dialog.show(MainFragment.this);
                                    }
                                });
                            }
                        } else {
                            dialog.show(MainFragment.this);
                        }
                    }
                }
            });
        }
    };

    private OnAttemptToHideListener hideListener = new OnAttemptToHideListener() {
        @Override
        public void onAttemptToHide() {
            // Only a visible eye-protection fragment is closed, and its alarm is cancelled before
            // the fragment finishes.
            if (eyeProtectionFragment != null && eyeProtectionFragment.isVisible()) {
                eyeProtectionFragment.cancelAlarm();
                eyeProtectionFragment.finish();
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        setSlideable(false);

        setTitleStyle(1);

        ioHandlerService = (IOHandlerService) getSystemService("srv_io_handler_network");

        permissionService = (PermissionService) getSystemService("service_permission");

        // Needs the permissionService fetched on the line above, so that lookup must stay first.
        PermissionUtils.init(this, permissionService);

        if (onlineConfigService != null) {
            onlineConfigService.getObserver().addListener(onlineConfigListener);
            onlineConfigService.refreshConfig();
        }

        updateService.getObserver().addCheckVersionListener(checkVersionListener);
        // An update check starts on every creation; a newer version reaches checkVersionListener.
        updateService.checkVersion(true, null);

        shareService.initShare(getActivity());

        moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");

        if (errorCodeService != null) {
            errorCodeService.getObserver().addListener(errorCodeListener);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        UMengUtils.init();
        return View.inflate(getActivity(), R.layout.layout_main, null);
    }

    private CreatedListener createdListener;

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);

        // The receiver is unregistered in onDestroyViewImpl.
        weChatReceiver = new WeChatBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("com.wechat.action");
        MsgCenter.registerLocalReceiver(weChatReceiver, filter);

        fragments = new SparseArray<>();

        // 作业
        homeworkFragment = (MainHomeworkFragment) newFragment(getActivity(), MainHomeworkFragment.class);
        fragments.put(0, homeworkFragment);
        // ocr
        shootFragment = (ShootAndCorrectFragment) newFragment(getActivity(), ShootAndCorrectFragment.class);
        fragments.put(1, shootFragment);
        //班级
        classGroupFragment = (MainClassGroupFragment) newFragment(getActivity(), MainClassGroupFragment.class);
        fragments.put(2, classGroupFragment);
        //我的
        profileFragment = (NewMainProfileFragment) newFragment(getActivity(), NewMainProfileFragment.class);
        // The profile page loads lazily; selectTab calls doLazyLoad on it when its tab is chosen.
        profileFragment.setLazyLoad();
        fragments.put(3, profileFragment);

        homeworkTab.setOnClickListener(tabClickListener);
        classGroupTab.setOnClickListener(tabClickListener);
        profileTab.setOnClickListener(tabClickListener);
        ocrTab.setOnClickListener(tabClickListener);
        arenaTab.setOnClickListener(tabClickListener);

        floatBall.init();
        floatBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtectEyesDialog dialog = (ProtectEyesDialog)FrameDialog.createDialog(getActivity(), ProtectEyesDialog.class, 20);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show(null);
            }
        });
        floatBall.setOnShowDialogListener(new ProtectEyesFloatBall.OnShowDialogListener() {
            @Override
            public void onShowDialog() {
                ((ProtectEyesFloatBallCloseDialog)FrameDialog.createDialog(getActivity(), ProtectEyesFloatBallCloseDialog.class, 0))
                        .setFloatBall(floatBall).show(null);
            }
        });

        // The second profile entry appears only when the card service reports a positive
        // study-card count; setVisibleToUser re-evaluates it later.
        if (cardService.getStudyCard() > 0) {
            profileNewTab.setVisibility(View.VISIBLE);
        } else {
            profileNewTab.setVisibility(View.GONE);
        }

        // A limit of 5 keeps all four or five pages attached, so switching tabs does not recreate
        // them.
        viewPager.setOffscreenPageLimit(5);
        adapter = new MainFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Restores the tab type saved for the logged-in user. Example: a stored "2" with four tabs
        // passes the 0..3 range check and opens the class-group tab; a stored "7" fails it and
        // index stays 0. Any exception from parsing is swallowed, also leaving 0.
        int index = 0;
        if (!TextUtils.isEmpty(AppPreferences.getStringValue("tabType" + Utils.getLoginUserId()))) {
            try {
                int targetIndex = MathUtils.parseInt(AppPreferences.getStringValue("tabType" + Utils.getLoginUserId()));
                if (targetIndex >= 0 && targetIndex < fragments.size()) {
                    index = MathUtils.parseInt(AppPreferences.getStringValue("tabType" + Utils.getLoginUserId()));

                }
            } catch (Exception ignore) {
            }
        }
        // setCurrentItem takes a pager position and selectTab takes a tab type, hence the
        // conversion for one and not the other.
        viewPager.setCurrentItem(getTabPosition(index));
        selectTab(index);

        // The activity's launch intent is replayed through onNewIntent one second after setup, and
        // only if the fragment is still attached to an activity.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                onNewIntent(getActivity().getIntent());
            }
        }, 1000);

        // 通知监听器该页面创建完成
        if (createdListener != null) {
            createdListener.onCreated();
        }

        // hideListener is removed again in onDestroyViewImpl.
        if (eyeProtectionService != null) {
            eyeProtectionService.getObserver().addListener(hideListener);
        }

        // The protection screen opens only when the service is in its cold period and enabled both
        // locally and on the server; in every other case the current time is recorded as the
        // service's start time.
        if (!eyeProtectionService.isInColdPeriod() || !eyeProtectionService.isEnableLocal()
                || !eyeProtectionService.isEnableServer()) {
            eyeProtectionService.setStartAtTime(System.currentTimeMillis());
        } else {
            eyeProtectionFragment = EyeProtectionHelper.getInstance().openProtectionFragment(MainFragment.this);
            showFragment(eyeProtectionFragment);
        }

        // A missing preload service just skips preloading.
        PreloadService preloadService = (PreloadService) getSystemService("srv_preload");
        if (null != preloadService) {
            preloadService.startPreload();
        }

        actionService.addInterceptor(actionInterceptor);

        if (Utils.getLoginUser() != null && !TextUtils.isEmpty(Utils.getLoginUser().userId)) {
            GrowingIO.getInstance().setUserId(Utils.getLoginUser().userId);
            LogUtil.log("test", "userId" + Utils.getLoginUser().userId);
        }

        aiHomeworkService = (AIHomeworkService) getSystemService("com.cyvorio.rc.service_aiHomeworkRestore");
        aiHomeworkService.restore();

        // 隐私条款
        if (!AppPreferences.getBoolean("key_privacy_status", false)) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPrivacyDialog();
                }
            }, 200);
        }
    }

    private void checkExamAvailability() {
        // Runs the exam pop-window request through the IO handler so the network call stays off
        // the UI thread; the result is only logged.
        ioHandlerService.post(new Runnable() {
            @Override
            public void run() {
                String url = OnlineServices.getExamPopWindowUrl();
                BaseObject result = new DataAcquirer().get(url, new BaseObject());
                LogUtil.log("examPopWindow", "result.isAvailable(): " + result.isAvailable());
            }
        });
    }

    private void showPrivacyDialog() {
        // Keeps the dialog in protocolDialog so the password prompt and onGet can reach it.
        // Confirm stores consent locally first, then starts load action 7, which onProcess answers
        // with the consent request and onGet uses to close this dialog.
        protocolDialog = com.cyvorio.rc.commons.xutils.FrameDialog.createCenterDialog(getActivity(),
                AcceptProtocolNewDialog.class, 0);
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.setConfirmListener(new AcceptProtocolNewDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                AppPreferences.setValue("key_privacy_status", true);
                loadData(7, 2);
            }
        });
        protocolDialog.show(MainFragment.this);
    }

    private void showNotificationPermissionDialog() {
        // With notifications already enabled nothing is asked and the stored date is left
        // untouched.
        if (NotificationManagerCompat.from(BaseApp.getAppContext()).areNotificationsEnabled()) {
            return;
        }

        // Days since the epoch: milliseconds divided by 86,400,000. The prompt repeats at most
        // once per 15 days. Example: a stored day of 20000 shows nothing on day 20014 and shows it
        // on day 20015 (20000 + 15 <= 20015), storing 20015.
        long dateNow = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        long dateTimeLastOpenApp = AppPreferences.getLongValue("date_last_time_open_app");
        boolean needShowDialog = false;
        // A negative stored value is treated as no earlier record, so the first check stores today
        // and shows the prompt.
        if (dateTimeLastOpenApp < 0) {
            AppPreferences.setValue("date_last_time_open_app", dateNow);
            needShowDialog = true;
        } else {
            if (dateTimeLastOpenApp + 15 <= dateNow) {
                AppPreferences.setValue("date_last_time_open_app", dateNow);
                needShowDialog = true;
            }
        }

        if (needShowDialog) {
            NotificationPermissionDialog dialog = NotificationPermissionDialog
                    .createCenterDialog(getActivity(), NotificationPermissionDialog.class, 0);
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.show(MainFragment.this);
            }
        }
    }

    /**
     * 应用配置参数
     */
    private void applyOnlineConfig() {
        // Runs on the UI thread because it touches views. While the eye-protection service is in
        // its cold period and locally enabled, the whole update is skipped, leaving tabs and
        // stored values as they were.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eyeProtectionService.isInColdPeriod() && eyeProtectionService.isEnableLocal()) {
                    return;
                }

                // setupTabs replaces every page fragment and jumps to the first tab, so each
                // config change resets the visible tab.
                setupTabs();

                getUIFragmentHelper().refreshMainViews();

                // Global config values are copied into per-user keys (key plus login user id) for
                // other screens to read.
                boolean showBooker = TextUtils.equals(AppPreferences.getStringValue("showBooker"), "1");
                AppPreferences.setValue("main_tab_graded" + Utils.getLoginUserId(), showBooker);

                String type = AppPreferences.getStringValue("tabType");
                AppPreferences.setValue("main_fragment_tab_type" + Utils.getLoginUserId(), type);

                // A showDotRead value greater than zero turns dot reading on; an empty value turns
                // it off.
                if (!TextUtils.isEmpty(AppPreferences.getStringValue("showDotRead"))) {
                    AppPreferences.setValue("isShowDotReading", MathUtils.parseInt(AppPreferences.getStringValue("showDotRead")) > 0);
                } else {
                    AppPreferences.setValue("isShowDotReading", false);
                }

                boolean isShowCity = MathUtils.parseInt(AppPreferences.getStringValue("isKeyboardShowCity")) == 1;
                AppPreferences.setValue("isKeyboardShowCity" + Utils.getLoginUserId(), isShowCity);

                int type2 = MathUtils.parseInt(AppPreferences.getStringValue("defaultKeyboard"));
                AppPreferences.setValue("defaultKeyboard" + Utils.getLoginUserId(), type2);

                // When ocrHomework is absent, none of the photo keys are written and earlier
                // values remain.
                if (onlineConfigService.getConfigInfo().ocrHomework != null) {
                    AppPreferences.setValue("is_ocr_hidden", onlineConfigService.getConfigInfo().ocrHomework.hidden);
                }
                if (onlineConfigService.getConfigInfo().ocrHomework != null) {
                    AppPreferences.setValue("ocr_explain_url", onlineConfigService.getConfigInfo().ocrHomework.ocrExplainUrl);
                    AppPreferences.setValue("pic_compress_size", onlineConfigService.getConfigInfo().ocrHomework.compressSize);
                    AppPreferences.setValue("orc_max_img", onlineConfigService.getConfigInfo().ocrHomework.maxImg);
                    AppPreferences.setValue("orc_over_time", onlineConfigService.getConfigInfo().ocrHomework.overtime);
                    AppPreferences.setValue("orc_hidden" + Utils.getLoginUserId(), onlineConfigService.getConfigInfo().ocrHomework.hidden);
                    AppPreferences.setValue("pic_dst_height", onlineConfigService.getConfigInfo().ocrHomework.height);
                    AppPreferences.setValue("pic_dst_width", onlineConfigService.getConfigInfo().ocrHomework.width);

                    // 拍照奖励
                    AppPreferences.setValue("ocr_reward_gray" + Utils.getLoginUserId(), onlineConfigService.getConfigInfo().ocrHomework.completeIntegralIsGray);
                    // completeIntegralIsGray equal to 1 enables the photo reward; statuses and
                    // coin counts are stored only in that case.
                    if (onlineConfigService.getConfigInfo().ocrHomework.completeIntegralIsGray == 1) {
                        AppPreferences.setValue("ocr_first_status" + Utils.getLoginUserId(), onlineConfigService.getConfigInfo().ocrHomework.completeFirstStatus);
                        AppPreferences.setValue("ocr_complete_status" + Utils.getLoginUserId(), onlineConfigService.getConfigInfo().ocrHomework.completeDailyStatus);
                        AppPreferences.setValue("ocr_reward_first_coin_count" + Utils.getLoginUserId(), onlineConfigService.getConfigInfo().ocrHomework.firstIntegral);
                        AppPreferences.setValue("ocr_reward_daily_coin_count" + Utils.getLoginUserId(), onlineConfigService.getConfigInfo().ocrHomework.dailyIntegral);

                        rewardAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ani_ocr_reward_translate);

                        // Tip priority: the first-time reward while its status is 0 and its
                        // animation was never acknowledged; otherwise the daily reward under the
                        // same two conditions; otherwise the tip is hidden. Example: first status
                        // 1, daily status 0 and daily flag false show "+" with dailyIntegral and
                        // set ocrRewardType to 1.
                        boolean firstAniIsFinished = AppPreferences.getBoolean("ocr_reward_first_ani" + Utils.getLoginUserId(), false);
                        if (onlineConfigService.getConfigInfo().ocrHomework.completeFirstStatus == 0 && !firstAniIsFinished) {
                            if (ocrRewardTip != null) {
                                ocrRewardTip.startAnimation(rewardAnimation);
                                ocrRewardCount.setText("+" + onlineConfigService.getConfigInfo().ocrHomework.firstIntegral + "\u79ef\u5206");
                                // Records which tip is showing so hideOcrRewardTip knows which
                                // acknowledgement flag to set.
                                ocrRewardType = 0;
                            }
                        } else {
                            boolean dailyAniIsFinished = AppPreferences.getBoolean("ocr_reward_daily_ani" + Utils.getLoginUserId(), false);
                            if (onlineConfigService.getConfigInfo().ocrHomework.completeDailyStatus == 0 && !dailyAniIsFinished) {
                                ocrRewardTip.startAnimation(rewardAnimation);
                                ocrRewardCount.setText("+" + onlineConfigService.getConfigInfo().ocrHomework.dailyIntegral + "\u79ef\u5206");
                                ocrRewardType = 1;
                            } else {
                                if (ocrRewardTip != null) {
                                    ocrRewardTip.clearAnimation();
                                    ocrRewardTip.setVisibility(View.GONE);
                                }
                            }
                        }

                        // The homework tab refreshes its own reward display from the values just
                        // stored.
                        if (homeworkFragment != null) {
                            homeworkFragment.refreshOcrReward();
                        }
                    } else {
                        // Reward disabled: both statuses are forced to 1, so the status-0 checks
                        // above never show a tip, and any visible tip is hidden.
                        AppPreferences.setValue("ocr_first_status" + Utils.getLoginUserId(), 1);
                        AppPreferences.setValue("ocr_complete_status" + Utils.getLoginUserId(), 1);
                        if (ocrRewardTip != null) {
                            ocrRewardTip.clearAnimation();
                            ocrRewardTip.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private AIHomeworkService aiHomeworkService;


    /**
     * 根据开关重建底部tab页
     */
    private void setupTabs() {
        // Reads the arena switch and refills the array with fresh fragment instances; the
        // adapter's instantiateItem then swaps them in for any old fragment found under the same
        // tag.
        susuanChampionOpen = TextUtils.equals("1", AppPreferences.getStringValue("susuanChampionOpen"));
        if (susuanChampionOpen) {
            arenaTab.setVisibility(View.VISIBLE);

            fragments.clear();

            arenaFragment = (NewMainArenaFragment) newFragment(getActivity(), NewMainArenaFragment.class);
            // Arena on: keys run 0 arena through 4 profile.
            fragments.put(0, arenaFragment);

            homeworkFragment = (MainHomeworkFragment) newFragment(getActivity(), MainHomeworkFragment.class);
            fragments.put(1, homeworkFragment);

            shootFragment = (ShootAndCorrectFragment) newFragment(getActivity(), ShootAndCorrectFragment.class);
            fragments.put(2, shootFragment);

            classGroupFragment = (MainClassGroupFragment) newFragment(getActivity(), MainClassGroupFragment.class);
            fragments.put(3, classGroupFragment);

            profileFragment = (NewMainProfileFragment) newFragment(getActivity(), NewMainProfileFragment.class);
            profileFragment.setLazyLoad();
            fragments.put(4, profileFragment);

            // Notify first so the pager re-instantiates pages, then move to position 0 and select
            // tab type 0, which is the arena in this branch and homework in the other.
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
            selectTab(0);
        } else {
            arenaTab.setVisibility(View.GONE);

            fragments.clear();

            homeworkFragment = (MainHomeworkFragment) newFragment(getActivity(), MainHomeworkFragment.class);
            fragments.put(0, homeworkFragment);

            shootFragment = (ShootAndCorrectFragment) newFragment(getActivity(), ShootAndCorrectFragment.class);
            fragments.put(1, shootFragment);

            classGroupFragment = (MainClassGroupFragment) newFragment(getActivity(), MainClassGroupFragment.class);
            fragments.put(2, classGroupFragment);

            profileFragment = (NewMainProfileFragment) newFragment(getActivity(), NewMainProfileFragment.class);
            profileFragment.setLazyLoad();
            fragments.put(3, profileFragment);

            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
            selectTab(0);
        }
    }

    private void loadLottieResources() {
        // Collects the frame, background and theme animation lists from config in that order,
        // skipping any that are null, and hands them to the download manager; if all are null an
        // empty list is passed.
        List<String> lottieList = new ArrayList<>();
        if (onlineConfigService.getConfigInfo().frameAnimations != null) {
            lottieList.addAll(onlineConfigService.getConfigInfo().frameAnimations);
        }
        if (onlineConfigService.getConfigInfo().backgroundAnimations != null) {
            lottieList.addAll(onlineConfigService.getConfigInfo().backgroundAnimations);
        }
        if (onlineConfigService.getConfigInfo().themeAnimations != null) {
            lottieList.addAll(onlineConfigService.getConfigInfo().themeAnimations);
        }

        LottieDownloadManager.startDownloads(lottieList);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();

        if (onlineConfigService != null) {
            onlineConfigService.getObserver().removeListener(onlineConfigListener);
        }

        if (eyeProtectionService != null) {
            eyeProtectionService.getObserver().removeListener(hideListener);
        }

        if (actionService != null) {
            actionService.removeInterceptor(actionInterceptor);
        }

        if (weChatReceiver != null) {
            MsgCenter.unregisterLocalReceiver(weChatReceiver);
        }

        if (errorCodeService != null) {
            errorCodeService.getObserver().removeListener(errorCodeListener);
        }

        updateService.getObserver().removeCheckVersionListener(checkVersionListener);
    }

    /**
     * Must be called before onViewCreatedImpl runs for onCreated to be delivered.
     */
    public void setCreatedListener(CreatedListener listener) {
        createdListener = listener;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        PushInfoItem pushInfo = (PushInfoItem) intent.getSerializableExtra("pushInfo");
        if (pushInfo != null) {
            int type = pushInfo.type;
            // Any push ends eye protection first, even a type the switch ignores.
            eyeProtectionService.endProtection();
            switch (type) {
                // 作业推送
                case 1: {
                    // Homework push: needs a pager and a target id, switches to the homework tab
                    // (type 1 with the arena, else 0) even when offline, then, only with a
                    // network, clears fragments and starts the homework by id alone; subject and
                    // types keep HomeworkInfo defaults.
                    if (viewPager == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(pushInfo.targetId)) {
                        return;
                    }

                    viewPager.setCurrentItem(getTabPosition(susuanChampionOpen ? 1 : 0));
                    selectTab(susuanChampionOpen ? 1 : 0);


                    OnlineHomeworkInfo.HomeworkInfo homeworkInfo = new OnlineHomeworkInfo.HomeworkInfo();
                    homeworkInfo.homeworkId = pushInfo.targetId;

                    if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                        getUIFragmentHelper().showNoNetworkToast();
                        return;
                    }

                    removeAllFragment();
                    getUIFragmentHelper().startHomeworkPlayWithType(homeworkInfo.homeworkId,
                            homeworkInfo.subject, "params_from_homework", homeworkInfo.homeworkType, homeworkInfo.questionType, null);
                    break;
                }
                case 16:
                case 60:
                case 65: {
                    // Web pushes open the url with the push title and match type; offline they are
                    // dropped.
                    if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("title", pushInfo.title);
                    bundle.putString("weburl", pushInfo.url);
                    bundle.putInt("bundle_args_homework_ssmatch_type", pushInfo.matchType);
                    getUIFragmentHelper().openWeb(bundle);
                    break;
                }
                case 25: {
                    if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                        return;
                    }

                    // Opens a new ranking fragment on top; needs a network.
                    NewRankFragment sameSchoolRankFragment = (NewRankFragment) newFragment(getActivity(), NewRankFragment.class);
                    showFragment(sameSchoolRankFragment);
                    break;
                }
                case 30:
                case 100: {
                    // These types only switch to the homework tab.
                    if (viewPager == null) {
                        return;
                    }
                    viewPager.setCurrentItem(getTabPosition(susuanChampionOpen ? 1 : 0));
                    selectTab(susuanChampionOpen ? 1 : 0);
                    break;
                }
                case 59: // 英语比赛报名
                    // Needs both ids; the match id is passed under two keys, and the scene is
                    // opened through the module manager by module and scene name.
                    if (!TextUtils.isEmpty(pushInfo.targetId) && !TextUtils.isEmpty(pushInfo.classId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_args_matchId", pushInfo.targetId);
                        bundle.putString("bundle_args_match_id", pushInfo.targetId);
                        bundle.putString("bundle_args_classId", pushInfo.classId);
                        moduleManager.showScene(this, "enmodule", "EnglishMatchSignUpFragment", bundle);
                    }
                    break;
                case 55: {
                    if (!TextUtils.isEmpty(pushInfo.targetId) && !TextUtils.isEmpty(pushInfo.classId)) {
                        final String matchId = pushInfo.targetId;
                        final String classId = pushInfo.classId;

                        // The sign-up fragment is built inside a UI-thread post; the from-push
                        // flag is set to true for it.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putString("nine_match_matchid", matchId);
                                bundle.putString("nine_match_classid", classId);
                                bundle.putBoolean("nine_match_from_push", true);
                                NineMatchSignUpFragment fragment = (NineMatchSignUpFragment) newFragment(getActivity(), NineMatchSignUpFragment.class);
                                fragment.setArguments(bundle);
                                showFragment(fragment);
                            }
                        });
                    }
                    break;
                }
                case 64:
                    // Without both a match id and a class id nothing happens; otherwise the team
                    // page gets them under the nine-match keys.
                    if (!TextUtils.isEmpty(pushInfo.targetId) && !TextUtils.isEmpty(pushInfo.classId)) {
                        Bundle data = new Bundle();
                        data.putString("nine_match_matchid", pushInfo.targetId);
                        data.putString("nine_match_classid", pushInfo.classId);
                        getUIFragmentHelper().openNineMatchTeamFragment(data);
                    }
                    break;
                case 42:
                    // Needs a network; fragments are cleared at once, while the tab switch is
                    // posted to the UI thread and rechecks viewPager when it runs.
                    if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                        return;
                    }
                    removeAllFragment();
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (viewPager == null) {
                                return;
                            }
                            viewPager.setCurrentItem(getTabPosition(susuanChampionOpen ? 1 : 0));
                            selectTab(susuanChampionOpen ? 1 : 0);
                        }
                    });
                    break;
                case 70: {
                    // An empty url does nothing; others go through handleWebUrl.
                    if (!TextUtils.isEmpty(pushInfo.url)) {
                        handleWebUrl(pushInfo.url);
                    }
                    break;
                }
                case -2: {
                    // 无网络时不跳转
                    if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                        return;
                    }

                    // Customer-service push: the bundle names the service account, hides nicknames
                    // and, with basic user info available, passes a visitor name.
                    Bundle servicesBundle = new Bundle();
                    // 设置选中的"客服"
                    servicesBundle.putString("extra_service_im_number", EMCallCenterConstant.getKefuAccount());
                    // 隐藏显示昵称
                    servicesBundle.putBoolean("extra_show_nick", false);

                    BasicUserInfo userInfo = App.getBasicUserInfo();
                    if (userInfo != null) {
                        VisitorInfo visitorInfo = new VisitorInfo();
                        visitorInfo.name(userInfo.userName);

                        servicesBundle.putParcelable("extra_visitor_info", visitorInfo);
                    }

                    // Any ChatFragment already in this fragment manager is shown again with its
                    // old arguments; servicesBundle is used only when a new one has to be created.
                    List<Fragment> fragmentList = getFragmentManager().getFragments();
                    boolean chatFragmentExist = false;
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof ChatFragment) {
                            chatFragmentExist = true;
                            showFragment((ChatFragment)fragment);
                        }
                    }

                    if (!chatFragmentExist) {
                        ChatFragment imFragment = (ChatFragment) newFragment(getActivity(), ChatFragment.class);
                        imFragment.setArguments(servicesBundle);
                        showFragment(imFragment);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Scheme links in the intent data are handled last.
        if (handleSchemeIntent(intent)) {
            return;
        }
    }

    /**
     * 处理push中的h5链接
     */
    private void handleWebUrl(String url) {
        // Hybird-scheme links are dispatched by method name; any other scheme opens in the main
        // module's web scene.
        if (TextUtils.equals(WebUtils.getUrlScheme(url), "hybird")) {
            String cmd = WebUtils.getHybirdMethodName(url);
            switch (cmd) {
                case "sstTask_assignHomework": {
                    OnlineHomeworkInfo.HomeworkInfo homeworkInfo = new OnlineHomeworkInfo.HomeworkInfo();
                    // One try covers every field, so the first bad number stops parsing but the
                    // homework still opens. Example: a subject of "x" throws at once, leaving
                    // homeworkId and all later fields unset.
                    try {
                        String subject = WebUtils.getUrlParamValue(url, "subject");
                        if (!TextUtils.isEmpty(subject)) {
                            homeworkInfo.subject = Integer.valueOf(subject);
                        }
                        String homeworkId = WebUtils.getUrlParamValue(url, "homeworkId");
                        homeworkInfo.homeworkId = homeworkId;
                        String homeworkType = WebUtils.getUrlParamValue(url, "homeworkType");
                        if (!TextUtils.isEmpty(homeworkType)) {
                            homeworkInfo.homeworkType = Integer.valueOf(homeworkType);
                        }
                        String pubTime = WebUtils.getUrlParamValue(url, "pubTime");
                        if (!TextUtils.isEmpty(pubTime)) {
                            homeworkInfo.pubTime = Long.valueOf(pubTime);
                        }
                        String endTime = WebUtils.getUrlParamValue(url, "endTime");
                        if (!TextUtils.isEmpty(endTime)) {
                            homeworkInfo.endTime = Long.valueOf(endTime);
                        }
                        String questionType = WebUtils.getUrlParamValue(url, "questionType");
                        homeworkInfo.questionType = questionType;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    homeworkFragment.openHomeworkInfo(homeworkInfo);
                    break;
                }
                case "openocr": {
                    // Opens the photo screen as a new fragment on top.
                    showFragment((ShootFragment) newFragment(getContext(), ShootFragment.class));
                    break;
                }
                default: {
                    // Unknown hybird methods go to the generic hybird handler.
                    WebUtils.openHybirdUrlInMain(MainFragment.this, url);
                    break;
                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("weburl", url);
            moduleManager.showScene(MainFragment.this, "module_id_cyvorio_main", "web", bundle);
        }
    }

    /**
     * 后退键是否已按过一次
     */
    private boolean backPressedOnce;

    /**
     * 获取tab位置
     */
    private int getTabPosition(int tabType) {
        // Maps tab type to pager position through the SparseArray's keys. Example: type 4 with the
        // arena off is not a key, so a negative value comes back.
        return fragments.indexOfKey(tabType);
    }

    /**
     * Takes a tab type. Each case highlights exactly one tab view, plays or stops the looping
     * track registered under this class's name, and tells the photo and class-group fragments
     * whether they are showing. The same type means different tabs depending on
     * susuanChampionOpen, so both switches must match setupTabs; a type outside the cases only
     * updates currentTab.
     */
    private void selectTab(int tabType) {
        currentTab = tabType;

        if (susuanChampionOpen) {
            switch (tabType) {
                case 0: { // 竞技场
                    profileTab.setSelected(false);
                    classGroupTab.setSelected(false);
                    homeworkTab.setSelected(false);
                    ocrTab.setSelected(false);
                    arenaTab.setSelected(true);

                    // Arena and photo tabs stop the track; homework plays its own clip, while
                    // class group and profile share another.
                    audioService.stop(MainFragment.class.getName());

                    arenaFragment.doLazyLoad();
                    // The shoot animation runs on every tab except the photo tab, where it is
                    // stopped.
                    shootFragment.startShootAnimation();
                    classGroupFragment.onRankPageInvisible();
                    break;
                }
                case 1: { // 家庭作业
                    profileTab.setSelected(false);
                    classGroupTab.setSelected(false);
                    homeworkTab.setSelected(true);
                    ocrTab.setSelected(false);
                    arenaTab.setSelected(false);
                    audioService.play(MainFragment.class.getName(), "music/fem_talk.mp3", true);

                    homeworkFragment.doLazyLoad();
                    shootFragment.startShootAnimation();
                    classGroupFragment.onRankPageInvisible();
                    break;
                }
                case 2: { // OCR
                    profileTab.setSelected(false);
                    classGroupTab.setSelected(false);
                    homeworkTab.setSelected(false);
                    ocrTab.setSelected(true);
                    arenaTab.setSelected(false);

                    audioService.stop(MainFragment.class.getName());

                    shootFragment.stopShootAnimation();
                    classGroupFragment.onRankPageInvisible();
                    break;
                }
                case 3: { // 班级圈
                    profileTab.setSelected(false);
                    classGroupTab.setSelected(true);
                    homeworkTab.setSelected(false);
                    ocrTab.setSelected(false);
                    arenaTab.setSelected(false);

                    audioService.play(MainFragment.class.getName(), "music/home_music_part_3.mp3", true);

                    shootFragment.startShootAnimation();
                    classGroupFragment.onRankPageVisible();
                    break;
                }
                case 4: { // 我的
                    profileTab.setSelected(true);
                    classGroupTab.setSelected(false);
                    homeworkTab.setSelected(false);
                    ocrTab.setSelected(false);
                    arenaTab.setSelected(false);

                    audioService.play(MainFragment.class.getName(), "music/home_music_part_3.mp3", true);

                    shootFragment.startShootAnimation();
                    classGroupFragment.onRankPageInvisible();
                    if (profileFragment != null) {
                        profileFragment.doLazyLoad();
                    }
                    break;
                }
            }
        } else {
            switch (tabType) {
                case 0: { // 家庭作业
                    profileTab.setSelected(false);
                    classGroupTab.setSelected(false);
                    homeworkTab.setSelected(true);
                    ocrTab.setSelected(false);
                    arenaTab.setSelected(false);

                    audioService.play(MainFragment.class.getName(), "music/fem_talk.mp3", true);

                    homeworkFragment.doLazyLoad();
                    shootFragment.startShootAnimation();
                    classGroupFragment.onRankPageInvisible();
                    break;
                }
                case 1: {// OCR
                    profileTab.setSelected(false);
                    classGroupTab.setSelected(false);
                    homeworkTab.setSelected(false);
                    ocrTab.setSelected(true);
                    arenaTab.setSelected(false);

                    audioService.stop(MainFragment.class.getName());

                    shootFragment.stopShootAnimation();
                    classGroupFragment.onRankPageInvisible();
                    break;
                }
                case 2: {// 班级圈
                    profileTab.setSelected(false);
                    classGroupTab.setSelected(true);
                    homeworkTab.setSelected(false);
                    ocrTab.setSelected(false);
                    arenaTab.setSelected(false);

                    audioService.play(MainFragment.class.getName(), "music/home_music_part_3.mp3", true);

                    shootFragment.startShootAnimation();
                    classGroupFragment.onRankPageVisible();
                    break;
                }
                case 3: {// 我的
                    profileTab.setSelected(true);
                    classGroupTab.setSelected(false);
                    homeworkTab.setSelected(false);
                    ocrTab.setSelected(false);
                    arenaTab.setSelected(false);

                    audioService.play(MainFragment.class.getName(), "music/home_music_part_3.mp3", true);

                    shootFragment.startShootAnimation();
                    classGroupFragment.onRankPageInvisible();
                    if (profileFragment != null) {
                        profileFragment.doLazyLoad();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backPressedOnce) {
                ((App) BaseApp.getAppContext()).exitApp();
                getActivity().finish();
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast toast = Toast.makeText(getActivity(), "\u518d\u6309\u4e00\u6b21\u540e\u9000\u952e\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT);
                    toast.show();
                }
                backPressedOnce = true;

                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        // Forwards visibility to the current tab's fragment, looked up by tab type; comparing with
        // size works because keys run from 0.
        if ((fragments != null) && (currentTab < fragments.size())) {
            fragments.get(currentTab).setVisibleToUser(visible);
        }
        // When shown again, reselects the current tab to restore audio, highlights and lazy loads.
        // The second profile entry is re-evaluated only while hidden; once visible it stays
        // visible.
        if (visible && isInLayout()) {
            selectTab(currentTab);
            if (profileNewTab.getVisibility() == View.GONE) {
                profileNewTab.setVisibility((cardService.getStudyCard() > 0) ? View.VISIBLE : View.GONE);
            } else {
                profileNewTab.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // Only MainHomeworkFragment is returned, whatever the bundle holds.
        return new Class[]{MainHomeworkFragment.class};
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_TAB_CHANGE.equals(action)) {
            // tabId carries a tab type; the default -1 means none and is ignored. selectTab is not
            // called here; onPageSelected does that when the page actually changes.
            int tabIndex = intent.getIntExtra("tabId", -1);
            if (tabIndex > -1) {
                viewPager.setCurrentItem(getTabPosition(tabIndex));
            }
        } else if ("ocr_reward_refresh".equals(action)) {
            hideOcrRewardTip();
        }
    }

    public Fragment getCurrentFragment() {
        // currentTab is a tab type used as a position, which holds because keys are 0..n-1.
        return adapter.getItem(currentTab);
    }

    /**
     * Turns each tab view into the tab type for the current layout, then into a pager position.
     * Example: with the arena on the class-group tab maps to type 3; with it off, to 2.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.main_tab_arena: {
                    // The arena tab switches without smooth scrolling, unlike the others.
                    viewPager.setCurrentItem(getTabPosition(0));
                    break;
                }
                case R.id.main_tab_homework: {
                    UMengUtils.onEvent("t_homework");
                    BoxLogUtils.logEvent("600199", null, true);
                    viewPager.setCurrentItem(getTabPosition(susuanChampionOpen ? 1 : 0), true);
                    break;
                }
                case R.id.main_tab_ocr: {
                    // Tapping the photo tab hides the reward tip and records that its animation
                    // was seen.
                    hideOcrRewardTip();

                    viewPager.setCurrentItem(getTabPosition(susuanChampionOpen ? 2 : 1), true);
                    BoxLogUtils.logEvent("ocr049", null, false);
                    break;
                }
                case R.id.main_tab_classgroup:
                    UMengUtils.onEvent("t_class");
                    viewPager.setCurrentItem(getTabPosition(susuanChampionOpen ? 3 : 2), true);
                    break;
                case R.id.main_tab_profile:
                    UMengUtils.onEvent("t_me");
                    viewPager.setCurrentItem(getTabPosition(susuanChampionOpen ? 4 : 3), true);
                    break;
            }
        }
    };

    @Override
    public void onPreAction(int action, int pagesize) {
        // Action 7, the consent request, returns before super.onPreAction, so the base pre-action
        // handling is skipped for it alone.
        switch (action) {
            case 7:
                return;
        }

        super.onPreAction(action, pagesize);
    }

    @Override
    public BaseObject onProcess(int action, int pagesize, Object... infos) {
        // Action 1 fetches the VIP A/B test info; action 7 reports privacy consent with the login
        // token. Without a logged-in user, 7 falls through to super like any other action.
        if (action == 1) {
            String url = OnlineServices.getVipAbtestUrl();

            BaseObject result = new DataAcquirer<PaymentPKABTestInfo>().acquire(url, new PaymentPKABTestInfo(), -1);
            return result;
        }

        if (action == 7 && Utils.getLoginUser() != null) {
            String url = OnlineServices.agreePrivateRulesUrl(Utils.getLoginUser().token);
            BaseObject result = new DataAcquirer().get(url, new BaseObject());
            return result;
        }

        return super.onProcess(action, pagesize, infos);
    }

    @Override
    public void onGet(int action, int paginationType, BaseObject baseObject, Object... objects) {
        super.onGet(action, paginationType, baseObject, objects);

        // Closes the consent dialog once action 7 completes, whatever the response.
        if (action == 7 && protocolDialog != null) {
            protocolDialog.dismiss();
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Eye-ball visibility is recomputed on every scroll step and on each selection.
            updateEyeBallVisibility();
        }

        @Override
        public void onPageSelected(int position) {
            // Converts the position back to a tab type before selectTab, the reverse of
            // getTabPosition.
            int index = fragments.keyAt(position);
            selectTab(index);

            updateEyeBallVisibility();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // nothing
        }
    };

    /**
     * 更新护眼球
     */
    public void updateEyeBallVisibility() {
        // Shows the float ball exactly when the protect-eyes manager reports it enabled.
        if (!ProtectEyesManager.getInstance().isProtectEyesEnabled()) {
            floatBall.setVisibility(View.GONE);
        } else {
            floatBall.setVisibility(View.VISIBLE);
        }
    }

    //处理scheme链接，是作业链接则打开作业
    private boolean handleSchemeIntent(Intent intent) {
        // Returns true for any data URI starting with the scheme prefix, whatever happens
        // afterwards; a missing intent, missing data or another prefix returns false.
        if (intent == null) {
            return false;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }

        final String url = uri.toString();
        if (url.startsWith("sfastcalculation://?url=")) {
            String webUrl = url.substring("sfastcalculation://?url=".length());

            if (TextUtils.equals(WebUtils.getUrlScheme(webUrl), "hybird")) {
                String cmd = WebUtils.getHybirdMethodName(webUrl);
                switch (cmd) {
                    case "sstTask_assignHomework": {
                        OnlineHomeworkInfo.HomeworkInfo homeworkInfo = new OnlineHomeworkInfo.HomeworkInfo();
                        // Each number is parsed in its own try, so a bad subject leaves subject
                        // unset while homeworkId and homeworkType are still read.
                        String subject = WebUtils.getUrlParamValue(webUrl, "subject");
                        if (!TextUtils.isEmpty(subject)) {
                            try {
                                homeworkInfo.subject = Integer.valueOf(subject);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        String classCode = WebUtils.getUrlParamValue(webUrl, "classCode");
                        String homeworkId = WebUtils.getUrlParamValue(webUrl, "homeworkId");
                        homeworkInfo.homeworkId = homeworkId;
                        String homeworkType = WebUtils.getUrlParamValue(webUrl, "homeworkType");
                        if (!TextUtils.isEmpty(homeworkType)) {
                            try {
                                homeworkInfo.homeworkType = Integer.valueOf(homeworkType);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        //判断用户是否加入了班级
                        if (!TextUtils.isEmpty(classCode)) {
                            boolean isClassJoined = false;

                            List list = DataBaseManager.getDataBaseManager().getTable(ClassInfoTable.class).queryAll();

                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    ClassInfoItem classInfoItem = (ClassInfoItem) list.get(i);

                                    if (classCode.equals(classInfoItem.classCode)) {
                                        isClassJoined = true;
                                        break;
                                    }
                                }
                            }

                            if (isClassJoined) {
                                homeworkFragment.openHomeworkInfo(homeworkInfo);
                            } else {
                                showFragment(JoinClassFragment.newFragment(getActivity(), JoinClassFragment.class));
                            }
                        }

                        break;
                    }
                }
            } else if (url.startsWith("https://")) {

            } else if (url.startsWith("http://")) {

            }

            return true;
        }

        return false;
    }

    /**
     * -1 no tip shown yet, 0 first-time reward tip, 1 daily reward tip; set in applyOnlineConfig.
     */
    private int ocrRewardType = -1;
    // ocr拍照奖励隐藏
    private void hideOcrRewardTip() {
        // Hides the tip and, for the tip type last shown, stores the per-user flag that stops
        // applyOnlineConfig from animating it again; with type -1 only the view is hidden.
        if (ocrRewardTip != null) {
            ocrRewardTip.clearAnimation();
            ocrRewardTip.setVisibility(View.GONE);
            if (ocrRewardType == 0) {
                AppPreferences.setValue("ocr_reward_first_ani" + Utils.getLoginUserId(), true);
            } else if (ocrRewardType == 1) {
                AppPreferences.setValue("ocr_reward_daily_ani" + Utils.getLoginUserId(), true);
            }
        }
    }

    private ErrorCodeListener errorCodeListener = new ErrorCodeListener() {
        @Override
        public void onErrorCode(String errcode) {
            // On any error code, friend fragments are told through ACTION_ERROR_CODE and
            // removeAllFragment is called.
            getUIFragmentHelper().notifyFriends(ActionUtils.ACTION_ERROR_CODE, null);
            removeAllFragment();
        }
    };
}
