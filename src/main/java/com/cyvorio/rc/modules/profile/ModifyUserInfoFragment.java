/*
 * Lets the logged-in user view and edit their profile (avatar, name, gender, school, masked phone)
 * and change app settings: sound, push, eye protection, cache clearing, update check, about,
 * logout and account deletion. Profile edits go through loadData(action, 2, value). onProcess
 * turns action 1, 3 or 5 into a POST whose "data" parameter is built by
 * OnlineServices.getModifyInfoJson. Action 6 wipes the local cache directories instead. onGet and
 * onFail then update the cached UserItem, save it, broadcast the change and show a toast. The
 * avatar flow runs camera or gallery, then the crop activity, then uploadService, then
 * uploadListener, which calls loadData(1, 2). The listeners registered in onCreateImpl and
 * onCreateViewImpl are removed again in onDestroyViewImpl.
 */
package com.cyvorio.rc.modules.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.igexin.sdk.PushManager;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.base.bean.CityItem;
import com.cyvorio.rc.base.bean.CityModel;
import com.cyvorio.rc.base.bean.OnlineHeadImageInfo;
import com.cyvorio.rc.base.bean.OnlineLoginInfo;
import com.cyvorio.rc.base.bean.OnlineSchoolInfo;
import com.cyvorio.rc.base.bean.PinyinIndexModel;
import com.cyvorio.rc.base.services.eye.EyeProtectionService;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.FileUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.base.utils.PermissionUtils;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.update.CheckVersionListener;
import com.cyvorio.rc.commons.services.update.OnlineVersion;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.blockade.EraItemFragment;
import com.cyvorio.rc.modules.blockade.rank.NewCountryRankFragment;
import com.cyvorio.rc.modules.blockade.rank.NewSchoolRankFragment;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.HWRankFragment;
import com.cyvorio.rc.modules.main.NewMainProfileFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.profile.newsearchschool.SelectSchoolNewFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 修改用户信息(Edit the user's information)
 */
public class ModifyUserInfoFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * 头像存放的布局
     */
    private RelativeLayout iconLayout;

    /**
     * Avatar image, drawn through RoundDisplayer in refreshUserInfo; tapping it opens the same
     * avatar dialog as its surrounding layout.
     */
    private ImageView iconView;

    /**
     * Shows the cached user's name; it is only filled by refreshUserInfo, while editing happens in
     * ModifyUserNameFragment.
     */
    private TextView nameView;

    /**
     * Written only through setGenderText, so a sex value other than "1" or "2" leaves whatever
     * text it already had.
     */
    private TextView genderView;

    /**
     * Filled from the cached user in refreshUserInfo, at once from the picked school in
     * pageFinishListener, and from the server reply in onGet.
     */
    private TextView schoolView;
    /**
     * Shows the masked mobile number; it is left untouched when the user has no mobile.
     */
    private TextView phoneView;

    /**
     * Its selected state mirrors the "isSoundOn" preference, which defaults to true.
     */
    private View soundToggle;

    /**
     * Its selected state mirrors the "isPushOn" preference, which defaults to true.
     */
    private View pushToggle;

    /**
     * Its selected state mirrors eyeProtectionService.isEnableLocal().
     */
    private View eyeToggle;

    /**
     * Row holding the eye toggle; shown only when eyeProtectionService.isEnableServer() is true.
     */
    private View eyeProtectionLayout;

    private View clearLayout;

    /**
     * Hidden by hideGrayItems on gray-listed devices, but only when the reference is non-null.
     */
    private RelativeLayout grayHiddenLayout;

    /**
     * One slot shared by the avatar, gender, clear-cache and logout dialogs; most openers dismiss
     * a showing dialog before overwriting the reference, so the old one is not left on screen
     * untracked.
     */
    private CommonDialog actionDialog;


    /**
     * Hint dialog shown from onAddSchool; a showing one is dismissed before it is replaced, and
     * createSchoolCallback dismisses it as well.
     */
    private CommonDialog createSchoolDialog;

    /**
     * Set by showChooseSchoolDialog; both school callbacks dismiss it once a school is chosen or
     * created.
     */
    private ChooseSchoolDialog chooseSchoolDialog;
    private ChooseCityDialog chooseCityDialog;

    /**
     * Injected under the given key; it runs the manual version check and provides the observer
     * that checkVersionListener joins in onCreateViewImpl.
     */
    @SystemService("com.cyvorio.wb_update")
    private UpdateService updateService;

    /**
     * Its config is refreshed after a successful school change.
     */
    @SystemService("service_config")
    private OnlineConfigService onlineConfigService;

    /**
     * Toggled by the sound switch; onDestroyViewImpl stops it, passing this class's name.
     */
    @SystemService("srv_bg_audio_graded")
    private AudioServiceGraded audioService;

    @SystemService("com.cyvorio.eye")
    private EyeProtectionService eyeProtectionService;

    /**
     * File the camera app writes into; openCamera swaps it for a freshly named file whenever a
     * previous one still exists on disk.
     */
    private File cameraFile;

    /**
     * Output file of the crop activity and the file later uploaded; it is null if no user was
     * logged in when createCropFile ran.
     */
    private File cropFile;

    /**
     * Used only to ask the "dotread" module to delete its cache during action 6.
     */
    private ModuleManager moduleManager;

    /**
     * 后台上传的服务
     */
    @SystemService("com.cyvorio.service.upload_qiniu")
    private UploadService uploadService;

    /**
     * 头像url
     */
    private String headPhotoUrl;

    /**
     * Receives the avatar upload result: the start shows a loading view, success hands the remote
     * path to action 1, and an error hides the loading view and shows a toast.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploadStart(UploadTask task) {
            getLoadingView().showLoading("头像上传中...");
        }

        @Override
        public void onUploadProgress(UploadTask task, double rate) {
        }

        @Override
        public void onUploadSuccess(UploadTask task, String filePath) {
            // A result that arrives after the fragment is no longer initialized is dropped, so no
            // profile request starts on a torn-down screen.
            if (!isInited()) {
                return;
            }
            // 上传成功,发送服务器
            LogUtil.log("ModifyUserInfoFragment", "url = " + filePath);
            // headPhotoUrl must be set before loadData(1, 2), because onProcess case 1 reads it to
            // build the "headPhoto" modification.
            headPhotoUrl = filePath;
            loadData(1, 2);
        }

        @Override
        public void onUploadError(UploadTask task, int fail, String filePath,
                      String errorMsg) {
            // Hides the loading view and shows the failure toast through UiThreadHandler, so the
            // view work happens on the UI thread.
            UiThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    showContent();
                    ToastUtils.showShortToast(BaseApp.getAppContext(), "上传失败，请稍候重试");
                }
            });
        }

        @Override
        public void onUploadRetry(UploadTask task, int restartFromByte, String filePath,
                      String errorMsg) {
        }
    };

    // 监听用户信息变化
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        // Registered for "com.cyvorio.rc.action_userinfochange" in onCreateViewImpl and
        // unregistered in onDestroyViewImpl; it repaints the header from the cached user.
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserInfo();
        }
    };

    //选择学校
    private DialogUtils.ChooseSchoolCallback chooseSchoolCallback = new DialogUtils.ChooseSchoolCallback() {
        // Dialog-based school choice. A non-null pick posts action 5 with the school code, and
        // both choose dialogs are then closed even when the pick is null.
        @Override
        public void onSchoolSelected(PinyinIndexModel pinyinIndexModel) {
            if (pinyinIndexModel != null) {
                String schoolId = pinyinIndexModel.getCode();
                loadData(5, 2, schoolId);
            }

            if (chooseSchoolDialog != null && chooseSchoolDialog.isShown()) {
                chooseSchoolDialog.dismiss();
            }
            // The city dialog is dismissed when it is either shown or visible, so both of its
            // display states are covered.
            if (chooseCityDialog != null && (chooseCityDialog.isShown() || chooseCityDialog.isVisible())) {
                chooseCityDialog.dismiss();
            }
        }

        @Override
        public void onAddSchool(CityModel cityModel) {
            showAddSchoolHint(cityModel);
        }
    };
    //选择城市
    private DialogUtils.ChooseCityCallback chooseCityCallback = new DialogUtils.ChooseCityCallback() {
        // Picking a city moves on to the school dialog for that city.
        @Override
        public void onCitySelected(CityModel cityModel) {
            showChooseSchoolDialog(cityModel);
        }
    };
    /**
     * One listener for every settings row, dispatched on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                // The outer layout, the image and the frame id all lead to the same avatar dialog.
                case R.id.profile_user_icon_layout:
                case R.id.profile_user_icon:
                case R.id.profile_user_frame:
                    showAvatarDialog();
                    UMengUtils.onEvent("b_me_set_changephoto");
                    break;
                case R.id.profile_user_name_layout:
                    ModifyUserNameFragment fragment = (ModifyUserNameFragment) Fragment.instantiate(getActivity(),
                            ModifyUserNameFragment.class.getName());
                    showFragment(fragment);
                    UMengUtils.onEvent("b_me_set_name");
                    break;
                case R.id.profile_user_gender_layout:
                    showGenderDialog();
                    UMengUtils.onEvent("b_me_set_sex");
                    break;
                case R.id.profile_user_school_layout:
                    // The finish listener is attached before the page is shown, and the page is
                    // pushed 300 ms later through UiThreadHandler.
                    final SelectSchoolNewFragment selectSchoolNewFragment = (SelectSchoolNewFragment) Fragment.instantiate(getActivity(), SelectSchoolNewFragment.class.getName());
                    selectSchoolNewFragment.setOnPageFinishListener(pageFinishListener);
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showFragment(selectSchoolNewFragment);
                        }
                    }, 300);
                    UMengUtils.onEvent("b_me_set_school");
                    break;
                case R.id.profile_user_password_layout:
                    ModifyPwdFragment fragment1 = (ModifyPwdFragment) Fragment.instantiate(getActivity(),
                            ModifyPwdFragment.class.getName());
                    showFragment(fragment1);
                    UMengUtils.onEvent("b_me_set_changepwd");
                    break;
                case R.id.profile_user_clear_layout:
                    // Closes any dialog already in the shared slot before a new one replaces the
                    // reference.
                    if (actionDialog != null && actionDialog.isShown()) {
                        actionDialog.dismiss();
                    }

                    actionDialog = DialogUtils.getMessageDialog(getActivity(), "提示", "清除", "取消", "确认清除缓存吗?",
                            new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onItemClick(FrameDialog frameDialog, int num) {
                                    // Button 0 is the first label passed ("清除"); it starts action
                                    // 6, which wipes the caches in onProcess.
                                    if (num == 0) {
                                        UMengUtils.onEvent("b_me_set_clear");
                                        loadData(6, 2);
                                    }

                                    if (frameDialog != null && frameDialog.isShown()) {
                                        frameDialog.dismiss();
                                    }
                                }
                            });
                    actionDialog.show(ModifyUserInfoFragment.this);
                    break;
                case R.id.profile_user_update_layout:
                    //检测版本更新
                    if (updateService != null) {
                        // Both callbacks below only hide the loading view; the result toasts come
                        // from checkVersionListener on the service observer.
                        getLoadingView().showLoading("检查版本中...");
                        updateService.checkVersion(false, new CheckVersionListener() {
                            @Override
                            public void onNewVersion(boolean isSuccess, OnlineVersion onlineVersion) {
                                showContent();
                            }

                            @Override
                            public void onCheckFinish(boolean isNew, int errorCode) {
                                showContent();
                            }
                        });
                    }
                    break;
                case R.id.profile_user_about_layout:
                    AboutFragment aboutFragment = (AboutFragment) Fragment.instantiate(getActivity(),
                            AboutFragment.class.getName());
                    showFragment(aboutFragment);
                    UMengUtils.onEvent("b_me_set_about");
                    break;

                case R.id.profile_user_exit_layout:
                    if (actionDialog != null && actionDialog.isShown()) {
                        actionDialog.dismiss();
                    }

                    actionDialog = DialogUtils.getMessageDialog(getActivity(), "提示", "确定", "取消", "确定要退出当前账号吗?", new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onItemClick(FrameDialog frameDialog, int num) {
                            // Button 0 ("确定") logs out through Utils.logout(); any other button
                            // only closes the dialog.
                            if (num == 0) {
                                UMengUtils.onEvent("b_me_set_exit");
                                Utils.logout();
                            }

                            if (frameDialog != null && frameDialog.isShown()) {
                                frameDialog.dismiss();
                            }
                        }
                    });
                    actionDialog.show(ModifyUserInfoFragment.this);
                    break;
                case R.id.profile_npss_certification_layout:
                    // npssCertUrl was read per user in onViewCreatedImpl, and this row is
                    // clickable only when that value was non-empty.
                    Bundle args = new Bundle();
                    args.putString("weburl", npssCertUrl);
                    args.putString("title", "国家教育资源公共服务体系认证");
                    args.putBoolean("from_npss", true);
                    showFragment(WebFragment.class, args);
                    break;
                case R.id.profile_npss_feedback_layout:
                    Bundle args1 = new Bundle();
                    args1.putString("weburl", npssFeedbackUrl);
                    args1.putString("title", "国家教育资源公共服务体系反馈");
                    args1.putBoolean("from_npss", true);
                    showFragment(WebFragment.class, args1);
                    break;
                // Opens DestroyAccountFragment, created through BaseUIFragment.newFragment.
                case R.id.settings_item_destroy:
                    showFragment(BaseUIFragment.newFragment
                            (getActivity(), DestroyAccountFragment.class));
                    break;
            }
        }
    };

    /**
     * Joins the city code and the school name with a comma (code "A1" and name "B" give "A1,B")
     * and sends it as action 4. onProcess builds no request for action 4 and defers to
     * super.onProcess. All three school dialogs are then dismissed.
     */
    private DialogUtils.CreateSchoolCallback createSchoolCallback = new DialogUtils.CreateSchoolCallback() {
        @Override
        public void onSchoolCreated(CityModel cityModel, PinyinIndexModel pinyinIndexModel) {
            if (cityModel != null && pinyinIndexModel != null) {
                String cityCode = cityModel.getCode();
                String schoolName = pinyinIndexModel.getName();
                loadData(4, 2, cityCode + "," + schoolName);
            }
            if (chooseCityDialog != null && chooseCityDialog.isShown()) {
                chooseCityDialog.dismiss();
            }
            if (chooseSchoolDialog != null && chooseSchoolDialog.isShown()) {
                chooseSchoolDialog.dismiss();
            }
            if (createSchoolDialog != null && createSchoolDialog.isShown()) {
                createSchoolDialog.dismiss();
            }
        }
    };


    @Override
    @SuppressLint("WrongConstant")
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // 允许滑动
        setSlideable(true);
        // Resize mode makes the window shrink for the soft keyboard instead of being covered by
        // it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Both file names are made up front, so openCamera and startCrop always have a target; the
        // crop file needs a logged-in user.
        cropFile = createCropFile();
        cameraFile = createCameraFile();
        moduleManager = (ModuleManager) getActivity().getSystemService("com.cyvorio.module_manager");
        // The permission listener added here is what resumes a camera or gallery pick after a
        // grant; onDestroyViewImpl removes it.
        permissionService = (PermissionService) getSystemService("service_permission");
        permissionService.getPermissionObserver().addPermissionRequestListener(permissionRequestListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The receiver and the version listener are added each time the view is created and
        // removed in onDestroyViewImpl, so recreating the view does not stack duplicates.
        IntentFilter filter = new IntentFilter("com.cyvorio.rc.action_userinfochange");
        MsgCenter.registerGlobalReceiver(userInfoReceiver, filter);
        updateService.getObserver().addCheckVersionListener(checkVersionListener);
        return View.inflate(getActivity(), R.layout.layout_profile_edit, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle("个人信息");
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);

        // profile
        iconLayout = (RelativeLayout) view.findViewById(R.id.profile_user_icon_layout);
        iconLayout.setOnClickListener(clickListener);

        iconView = (ImageView) view.findViewById(R.id.profile_user_icon);
        iconView.setOnClickListener(clickListener);

        nameView = (TextView) view.findViewById(R.id.profile_user_name);
        View nameLayout = view.findViewById(R.id.profile_user_name_layout);
        nameLayout.setOnClickListener(clickListener);

        genderView = (TextView) view.findViewById(R.id.profile_user_gender);
        View genderLayout = view.findViewById(R.id.profile_user_gender_layout);
        genderLayout.setOnClickListener(clickListener);

        schoolView = (TextView) view.findViewById(R.id.profile_user_school);
        View schoolLayout = view.findViewById(R.id.profile_user_school_layout);
        schoolLayout.setOnClickListener(clickListener);

        view.findViewById(R.id.profile_user_password_layout).setOnClickListener(clickListener);

        soundToggle = view.findViewById(R.id.profile_setting_close_toggle);
        soundToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is computed from the stored preference, not from the view's
                // selected state; audio is resumed only when it is being switched on.
                boolean isOpen = AppPreferences.getBoolean("isSoundOn", true);
                audioService.setAudioEnabled(!isOpen);
                soundToggle.setSelected(!isOpen);
                if(!isOpen){
                    if(audioService!=null){
                        audioService.resume();
                    }
                    UMengUtils.onEvent("b_me_set_voice_on");
                }else {
                    UMengUtils.onEvent("b_me_set_voice_off");
                }
            }
        });
        clearLayout = view.findViewById(R.id.profile_user_clear_layout);
        clearLayout.setOnClickListener(clickListener);
        // Initial selection for the sound switch, read from the same preference and default as the
        // click handler.
        boolean isOpen = AppPreferences.getBoolean("isSoundOn", true);
        soundToggle.setSelected(isOpen);

        pushToggle = view.findViewById(R.id.profile_setting_push_toggle);

        // Used only for the initial state; the click handler re-reads "isPushOn" on every tap.
        final boolean isOpenPush = AppPreferences.getBoolean("isPushOn", true);
        pushToggle.setSelected(isOpenPush);
        pushToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning push off needs confirmation: button 0 ("确认关闭") clears the preference,
                // turns push off in the push SDK and updates the toggle, while button 1 only
                // closes the dialog. Turning push on happens at once without a dialog.
                if (AppPreferences.getBoolean("isPushOn", true)) {
                    DialogUtils.getMessageDialog(ModifyUserInfoFragment.this.getContext(), "", "确认关闭", "再想想",
                            "关闭后可能错过重要消息的提醒哦~", new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onItemClick(FrameDialog frameDialog, int num) {
                                    switch (num) {
                                        case 0:
                                            pushToggle.setSelected(false);
                                            AppPreferences.setBoolean("isPushOn", false);
                                            PushManager.getInstance().turnOffPush(getContext());
                                            frameDialog.dismiss();
                                            break;
                                        case 1:
                                            frameDialog.dismiss();
                                            break;
                                    }
                                }
                            }).show(ModifyUserInfoFragment.this);
                } else {
                    pushToggle.setSelected(true);
                    AppPreferences.setBoolean("isPushOn", true);
                    PushManager.getInstance().turnOnPush(getContext());
                }
            }
        });
        eyeProtectionLayout = view.findViewById(R.id.profile_setting_eye_protection_layout);
        eyeToggle = view.findViewById(R.id.profile_setting_eye_toggle);
        eyeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the local flag and broadcasts "switch_change" with the new state. The
                // statistic logs the new state, so switching from off to on sends isOpen = "1".
                boolean isOpen = eyeProtectionService.isEnableLocal();
                eyeProtectionService.setEnableLocal(!isOpen);
                eyeToggle.setSelected(!isOpen);

                ActionService actionService = (ActionService) getSystemService("action_event_srv");
                Bundle args = new Bundle();
                args.putBoolean("key_switch_on", !isOpen);
                actionService.sendAction("switch_change", args);

                HashMap<String, String> stat = new HashMap<>();
                stat.put("isOpen",isOpen ? "0" : "1");
                BoxLogUtils.logEvent("slbc04", stat,true);
            }
        });
        // Local flag drives the toggle, while the server flag decides whether the row is shown at
        // all.
        boolean isEye = eyeProtectionService.isEnableLocal();
        eyeToggle.setSelected(isEye);
        if (eyeProtectionService.isEnableServer()) {
            eyeProtectionLayout.setVisibility(View.VISIBLE);
        } else {
            eyeProtectionLayout.setVisibility(View.GONE);
        }

        view.findViewById(R.id.profile_user_update_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.profile_user_about_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.profile_user_exit_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.settings_item_destroy).setOnClickListener(clickListener);
        // All views must be bound before refreshUserInfo runs, because it writes into iconView,
        // nameView, genderView, schoolView and phoneView.
        phoneView = (TextView) view.findViewById(R.id.profile_user_phone);

        // 设置信息
        refreshUserInfo();

        //npss Account and feedback
        npssCertUrl = AppPreferences.getString("npssCertUrl" + Utils.getLoginUserId());
        // The certificate URL is stored per user under "npssCertUrl" plus the user id; when it is
        // empty the row is hidden and gets no click listener.
        if (!TextUtils.isEmpty(npssCertUrl)) {
            view.findViewById(R.id.profile_npss_certification_layout).setOnClickListener(clickListener);
        }
        view.findViewById(R.id.profile_npss_certification_layout).setVisibility(
                !TextUtils.isEmpty(npssCertUrl) ? View.VISIBLE : View.GONE);
        // The feedback URL is stored per user under "npss_feedback_url" plus the user id; the row
        // is shown and clickable only when it is non-empty.
        npssFeedbackUrl = AppPreferences.getString("npss_feedback_url" + Utils.getLoginUserId());
        if (TextUtils.isEmpty(npssFeedbackUrl)){
            view.findViewById(R.id.profile_npss_feedback_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.profile_npss_feedback_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.profile_npss_feedback_layout).setOnClickListener(clickListener);
        }
        //灰名单设备 隐藏部分布局
        hideGrayItems();
    }

    /**
     * Runs the work for each loadData action code. Codes 1, 3 and 5 POST to the profile-modify URL
     * with a single "data" parameter holding the JSON for one field (headPhoto, sex or schoolID),
     * and each returns the parsed response object. Code 6 clears the local caches, and any other
     * code goes to super.onProcess.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... managers) {
        switch (action) {
            case 1:
                // 用户头像
                String url = OnlineServices.getProfileModifyUrl();
                ArrayList<KeyValuePair> params = new ArrayList<>();
                // Reads headPhotoUrl, which uploadListener sets before starting this action.
                String modifyJson = OnlineServices.getModifyInfoJson("headPhoto", headPhotoUrl);
                params.add(new KeyValuePair("data", modifyJson));
                BaseObject object = new DataAcquirer<OnlineHeadImageInfo>().post(url, null, params, new OnlineHeadImageInfo());
                return object;

            case 3:
                // 用户性别
                url = OnlineServices.getProfileModifyUrl();
                params = new ArrayList<>();
                // managers[0] is the value passed to loadData: "2" or "1" from showGenderDialog.
                modifyJson = OnlineServices.getModifyInfoJson("sex", (String) managers[0]);
                params.add(new KeyValuePair("data", modifyJson));
                object = new DataAcquirer<OnlineLoginInfo>().post(url, null, params, new OnlineLoginInfo());
                return object;

            case 4:
                break;
            case 5:
                // 用户学校
                url = OnlineServices.getProfileModifyUrl();
                params = new ArrayList<>();
                // managers[0] is the school id, coming from pageFinishListener or
                // chooseSchoolCallback.
                modifyJson = OnlineServices.getModifyInfoJson("schoolID", (String) managers[0]);
                params.add(new KeyValuePair("data", modifyJson));
                object = new DataAcquirer<OnlineLoginInfo>().post(url, null, params,
                        new OnlineLoginInfo());
                return object;
            case 6:
                try {
                    // Clears the directories one after another; an exception from any step skips
                    // the remaining steps, including the download-manager and module cleanup.
                    FileUtils.clearDirectory(DirContext.getCacheDir().getAbsolutePath());
                    FileUtils.clearDirectory(DirContext.getAudioDir().getAbsolutePath());
                    FileUtils.clearDirectory(DirContext.getVideoDir().getAbsolutePath());
                    FileUtils.clearDirectory(DirContext.getImageDir().getAbsolutePath());
                    FileUtils.clearDirectory(DirContext.getResourceDir().getAbsolutePath());
                    FileUtils.clearDirectory(DirContext.getDownloadDir().getAbsolutePath());
                    DownloadManager.getDownloadManager().clearTasks();
                    DownloadManager.getDownloadManager().clearCache();
                    // Asks the "dotread" module, through the module manager, to drop its own
                    // cache.
                    moduleManager.dispatchAction(this, "dotread", "ACTION_DOTREAD_DELETE_CACHE", null);

                } catch (Exception e) {
                }
                return super.onProcess(action, type, managers);
        }
        return super.onProcess(action, type, managers);
    }

    @Override
    public void onGet(int action, int type, BaseObject result) {
        // Action 6 only shows a toast; every other action updates fields of the logged-in UserItem
        // and ends with refreshUserInfo.
        super.onGet(action, type, result);
        if (action == 6) {
            ToastUtils.showShortToast(getActivity(), "清理缓存成功");
            return;
        }

        UserItem userItem = Utils.getLoginUser();
        switch (action) {
            case 1:
                //修改头像返回
                OnlineHeadImageInfo headImage = (OnlineHeadImageInfo) result;
                // Only copies the new headPhoto here; saving, notification and the toast happen in
                // the action == 1 block below.
                userItem.headPhoto = headImage.headPhoto;
                break;
            case 3:
                // 用户性别
                OnlineLoginInfo loginInfo = (OnlineLoginInfo) result;
                // The reply's sex value updates the label first, then the cached user, which
                // saveUserItem writes to the database.
                setGenderText(loginInfo.user.sex);
                userItem.sex = loginInfo.user.sex;
                saveUserItem();
                ActionUtils.notifyUserInfoChange(ModifyUserInfoFragment.this);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "性别修改成功", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case 4:
            case 5:
                // 用户学校
                loginInfo = (OnlineLoginInfo) result;
                // schoolView may be null if the view is gone by the time the reply arrives.
                if (schoolView != null) {
                    schoolView.setText(loginInfo.user.school);
                }
                userItem.school = loginInfo.user.school;
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "学校修改成功", Toast.LENGTH_SHORT).show();
                    }
                });

                saveUserItem();
                // Config is re-fetched after a school change, and listeners are then told the user
                // info changed.
                onlineConfigService.refreshConfig();

                ActionUtils.notifyUserInfoChange(ModifyUserInfoFragment.this);
                break;
        }

        if (action == 1) {
            // saveUserItem re-reads the logged-in user and writes it to UserTable by USERID.
            saveUserItem();
            ActionUtils.notifyUserInfoChange(ModifyUserInfoFragment.this);
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
        refreshUserInfo();
    }

    @Override
    public void onFail(int action, int type, BaseObject result) {
        // Always hides the loading view first; action 6 shows the same toast as on success.
        showContent();
        if (action == 6) {
            ToastUtils.showShortToast(getActivity(), "清理缓存成功");
            return;
        }
        switch (action) {
            case 1:
            case 3:
            case 4:
            case 5:
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * 灰名单设备 隐藏部分按钮
     */
    private void hideGrayItems(){
        // Needs both the gray-device check and a non-null layout before hiding anything.
        if (GrayUtil.isGray() && grayHiddenLayout != null){
            grayHiddenLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        // Reverses the registrations made in onCreateImpl and onCreateViewImpl, and stops
        // background audio under this class's name.
        super.onDestroyViewImpl();
        MsgCenter.unregisterGlobalReceiver(userInfoReceiver);
        if (updateService != null) {
            updateService.getObserver().removeCheckVersionListener(checkVersionListener);
        }
        if (audioService != null) {
            audioService.stop(ModifyUserInfoFragment.class.getName());
        }
        if(permissionService!=null) {
            permissionService.getPermissionObserver().removePermissionRequestListener(permissionRequestListener);
        }
    }

    private void refreshUserInfo() {
        // Does nothing when no user is logged in. The mobile number keeps its first three
        // characters and everything from index 7 on, so "abcdefghijk" becomes "abc****hijk".
        UserItem userItem = Utils.getLoginUser();
        if (userItem != null) {
            ImageFetcher.getInstance().loadImage(userItem.headPhoto,
                    new RoundDisplayer(iconView), cn.cyvorio.scanthing.R.drawable.default_student);
            nameView.setText(userItem.userName);
            setGenderText(userItem.sex);
            schoolView.setText(userItem.school);
            if (!TextUtils.isEmpty(userItem.mobile)){
                String phone = userItem.mobile.substring(0, 3) + "****" + userItem.mobile.substring(7, userItem.mobile.length());
                phoneView.setText(phone);
            }

        }
    }

    /**
     * Android 7.0 及以上通过 FileProvider 生成文件的 Uri
     */
    private Uri toUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(getContext().getApplicationContext(),
                    "cn.cyvorio.rc.student.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Offers camera (position 0) and gallery (position 1). pickSource records the choice so
     * permissionRequestListener can resume the same pick after a grant.
     */
    private void showAvatarDialog() {
        List<DialogUtils.DialogListItem> lists = new ArrayList<DialogUtils.DialogListItem>();
        lists.add(new DialogUtils.DialogListItem("拍照", ""));
        lists.add(new DialogUtils.DialogListItem("相册", ""));

        if (actionDialog != null && actionDialog.isShown()) {
            actionDialog.dismiss();
        }

        actionDialog = createListDialog(getActivity(), "更换头像", lists,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long id) {
                        if (actionDialog.isShown()) {
                            actionDialog.dismiss();
                        }
                        pickSource = position;
                        if (position == 0) {
                            if (PermissionUtils.hasCameraAndStoragePermission()) {
                                openCamera();
                            } else {
                                // Without camera and storage permission the pick pauses here; it
                                // continues in permissionRequestListener.
                                PermissionUtils.requestMissingPermissions();
                            }
                        } else if (position == 1) {
                            if(PermissionUtils.hasStoragePermission()){
                                openGallery();
                            }else {
                                PermissionUtils.requestStoragePermission();
                            }
                        }
                    }
                });
        // Shows the new dialog only if it is not already on screen.
        if (!actionDialog.isShown()) {
            actionDialog.show(ModifyUserInfoFragment.this);
        }
    }

    private void openCamera() {
        // An old capture is deleted and the field gets a new name, so the camera never writes over
        // a leftover file.
        if (cameraFile.exists()) {
            cameraFile.delete();
            cameraFile = createCameraFile();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(cameraFile));
        // Read and write grants let the camera app use the content Uri from toUri.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 160);
    }

    private void openGallery() {
        // Picks one image from external media storage and returns it under request code 161; a
        // Throwable thrown while starting the pick, such as no app handling the pick, is
        // swallowed.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, 161);
        } catch (Throwable th) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Moves the avatar chain along: 160 (camera) crops the camera file, 161 (gallery) crops
        // the returned Uri, and 162 (crop) uploads cropFile if it exists. A result that is not
        // RESULT_OK ends the chain.
        if (requestCode == 160 && resultCode == Activity.RESULT_OK) {
            startCrop(toUri(cameraFile));
        } else if (requestCode == 161 && resultCode == Activity.RESULT_OK) {
            startCrop(data.getData());
        } else if (requestCode == 162 && resultCode == Activity.RESULT_OK) {
            if (cropFile.exists()) {
                uploadService.upload(new UploadTask(1, cropFile.getAbsolutePath()), uploadListener);
            }
        }
    }

    private void startCrop(Uri uri) {
        // An existing crop output is deleted and the field renamed, so the exists() check in
        // onActivityResult reflects this crop only.
        if (cropFile != null && cropFile.exists()) {
            cropFile.delete();
            cropFile = createCropFile();
        }
        // Asks for a 1:1 crop scaled to 160 by 160 and saved as JPEG into cropFile. return-data is
        // false, so the image is written to the file rather than returned in the result Intent.
        Intent i = new Intent("com.android.camera.action.CROP");
        i.setDataAndType(uri, "image/*");
        i.putExtra("crop", "true");
        i.putExtra("aspectX", 1);
        i.putExtra("aspectY", 1);
        i.putExtra("outputX", 160);
        i.putExtra("outputY", 160);
        i.putExtra("return-data", false);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(i, 162);
    }

    private void showGenderDialog() {
        List<DialogUtils.DialogListItem> lists = new ArrayList<DialogUtils.DialogListItem>();
        // Position 0 ("男生") sends "2" and position 1 ("女生") sends "1", matching the mapping in
        // setGenderText.
        lists.add(new DialogUtils.DialogListItem("男生", ""));
        lists.add(new DialogUtils.DialogListItem("女生", ""));

        actionDialog = createListDialog(getActivity(), "修改性别", lists,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long id) {
                        if (position == 0) {
                            loadData(3, 2, "2");
                        } else if (position == 1) {
                            loadData(3, 2, "1");
                        }

                        if (actionDialog.isShown()) {
                            actionDialog.dismiss();
                        }
                    }
                });
        if (!actionDialog.isShown()) {
            actionDialog.show(this);
        }
    }

    /**
     * Changes only the row layout used by the list dialogs on this page.
     */
    private class ModifyUserInfoDialogListAdapter extends DialogUtils.DialogListAdapter {

        public ModifyUserInfoDialogListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.modify_userinfo_dialog_list_item;
        }
    }

    private CommonDialog createListDialog(Context context, String title,
                                          List<DialogUtils.DialogListItem> listOptions, AdapterView.OnItemClickListener itemClickListener) {
        // Inflates a list view, fills it with the given options and wraps it in a dialog with null
        // button arguments; the caller must call show().
        View scoreDetailView = View.inflate(context, R.layout.dialog_common_list_m, null);
        ListView listView = (ListView) scoreDetailView.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_list);
        DialogUtils.DialogListAdapter adapter = new ModifyUserInfoDialogListAdapter(context);
        adapter.setItems(listOptions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        CommonDialog dialog = DialogUtils.getViewDialog(context, scoreDetailView, title, null, null, null);

        return dialog;
    }

    private void showChooseSchoolDialog(CityModel cityModel) {
        // A showing school dialog is closed before a new one is built for the chosen city.
        if (chooseSchoolDialog != null && chooseSchoolDialog.isShown()) {
            chooseSchoolDialog.dismiss();
        }
        chooseSchoolDialog = DialogUtils.getChooseSchoolDialog(getActivity(), cityModel, chooseSchoolCallback);
        chooseSchoolDialog.show(ModifyUserInfoFragment.this);
    }

    /**
     * Hint with one button ("知道啦") that only dismisses it.
     */
    private void showAddSchoolHint(CityModel cityModel) {
        if (createSchoolDialog != null && createSchoolDialog.isShown()) {
            createSchoolDialog.dismiss();
        }
        createSchoolDialog = DialogUtils.getMessageDialog(getActivity(), "", "知道啦", null, "快去告诉老师把学校加上吧~", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog frameDialog, int num) {
                frameDialog.dismiss();
            }
        });
        createSchoolDialog.show(ModifyUserInfoFragment.this);
    }

    private void saveUserItem() {
        // Persists whatever the logged-in user object currently holds, matching the row by its
        // userId.
        UserItem userItem = Utils.getLoginUser();
        DataBaseManager.getDataBaseManager().getTable(UserTable.class).update(userItem, "USERID = ?", new String[]{userItem.userId});
    }

    private void setGenderText(String gender) {
        // "1" shows "女生" and "2" shows "男生"; null or any other value leaves the label unchanged.
        if (gender != null) {
            if (gender.equals("1")) {
                genderView.setText("女生");
            } else if (gender.equals("2")) {
                genderView.setText("男生");
            }
        }
    }

    private File createCropFile() {
        // Names the file from the user id, current millis and a random number from 0 to 9999 with
        // a ".jpg" suffix; it returns null when no user is logged in.
        if(Utils.getLoginUser()==null){
            return null;
        }
        String userId = Utils.getLoginUser().userId;
        long time = System.currentTimeMillis();
        int random = (int) (Math.random() * 10000);
        File file = new File(DirContext.getImageDir(), userId + "_" + time + "_" + random + ".jpg");
        return file;
    }

    private File createCameraFile() {
        // Adds the user id prefix only when a user with a non-empty id exists, so user "u1" gives
        // a name such as "u1_<millis>_42.tmp", and without a user it is "<millis>_42.tmp".
        StringBuilder builder = new StringBuilder();
        if (Utils.getLoginUser() != null && !TextUtils.isEmpty(Utils.getLoginUser().userId)) {
            builder.append(Utils.getLoginUser().userId).append("_");
        }
        builder.append(System.currentTimeMillis()).append("_");
        builder.append((int) (Math.random() * 10000)).append(".tmp");
        File file = new File(DirContext.getImageDir(), builder.toString());
        return file;
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String friendAction = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        // Repaints only for the user-info-change action; other friend actions are ignored.
        if (TextUtils.equals(friendAction, "com.cyvorio.rc.action_userinfochange")) {
            refreshUserInfo();
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        // The third entry depends on GrayUtil.isGray(): NewMainProfileFragment on gray devices,
        // otherwise this class.
        return new Class[]{
                EraItemFragment.class,
                HWRankFragment.class,
                GrayUtil.isGray() ? NewMainProfileFragment.class : ModifyUserInfoFragment.class,
                NewCountryRankFragment.class,
                NewSchoolRankFragment.class
        };
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        return new String[]{"freePracticeFragment",
                CommonSceneIds.mainTeachingFragment};
    }

    /**
     * 0 means camera and 1 means gallery, as set in showAvatarDialog; it starts at 0 until a pick
     * is made.
     */
    private int pickSource;
    private String npssCertUrl;
    private String npssFeedbackUrl;
    /**
     * Obtained in onCreateImpl; it also opens the system permission settings from the denial
     * dialog.
     */
    private PermissionService permissionService;

    /**
     * Shows the picked school name at once, then posts action 5 with its id; a null item or an
     * empty name does nothing.
     */
    private SelectSchoolNewFragment.OnPageFinishListener pageFinishListener = new SelectSchoolNewFragment.OnPageFinishListener() {
        @Override
        public void onPageFinish(CityItem cityItem, OnlineSchoolInfo.SchoolItem schoolItem) {
            if(schoolItem != null && schoolView!= null && !TextUtils.isEmpty(schoolItem.schoolName)){
                schoolView.setText(schoolItem.schoolName);
                loadData(5, 2, schoolItem.schoolId);
            }

        }
    };

    private PermissionRequestListener permissionRequestListener = new PermissionRequestListener() {
        @Override
        public void onPermissionDisabled(String s) {

        }

        @Override
        public void onPermissionGranted(String s) {
            // Resumes the pending pick: for the camera both permissions are re-checked and any
            // still missing are requested again, while any other pickSource opens the gallery.
            if(pickSource == 0){
                if (!PermissionUtils.hasCameraAndStoragePermission()){
                    PermissionUtils.requestMissingPermissions();
                }else {
                    openCamera();
                }
            }

            else
                openGallery();
        }

        @Override
        public void onPermissionDenied(String s) {
            // After a 500 ms delay, shows a dialog that cannot be dismissed by touching outside.
            // Its message depends on the pick source, and button 0 ("去设置") opens the permission
            // settings.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonDialog dialog =
                            DialogUtils.getMessageDialog(getActivity(), "权限提示", "去设置", "取消",
                                    pickSource == 0 ? PermissionUtils.getMissingPermissionMessage() :
                                            "小盒学生需要存储权限,才能使用该功能", new DialogUtils.OnDialogButtonClickListener() {
                                        @Override
                                        public void onItemClick(FrameDialog dialog, int num) {
                                            dialog.dismiss();
                                            if (num == 0){
                                                permissionService.openPermissionSettings(ModifyUserInfoFragment.this);
                                            }
                                        }
                                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show(ModifyUserInfoFragment.this);
                }
            }, 500);
        }
    };

    /**
     * Listener on the update service observer; it always hides the loading view. An isNew result
     * returns early, error 1 toasts "当前已是最新版本", error 2 toasts "检测失败", and error 3 shows nothing.
     */
    private CheckVersionListener checkVersionListener = new CheckVersionListener() {
        @Override
        public void onCheckFinish(boolean isNew, final int error) {
            showContent();

            if (isNew) {
                return;
            }

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (error == 3) {

                    } else if (error == 1) {
                        Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    } else if (error == 2) {
                        Toast.makeText(getActivity(), "检测失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onNewVersion(boolean isSuccess, OnlineVersion onlineVersion) {
            // When a new version is found, this only hides the loading view on the UI thread.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                }
            });
        }
    };
}
