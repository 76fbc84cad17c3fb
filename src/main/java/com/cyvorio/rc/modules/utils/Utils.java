/*
 * Static helpers for reading the logged-in user, logging out, checking and downloading the
 * question template, and assorted preference, UI and package lookups. checkTemplateUpdate compares
 * stored local and remote template versions and shows a confirm dialog. On confirm it refreshes
 * the online config and registers the one-shot listener from createConfigChangeListener. When that
 * listener fires, it starts the download and attaches an update listener, which shows a toast on
 * success or a retry dialog on failure; a retry goes round the same cycle again. The static
 * configChangeListener field tracks the single listener that this path keeps registered.
 */
package com.cyvorio.rc.modules.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.push.PushService;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.PreferencesController;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.services.config.OnlineConfigChangeListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.update.UpdateListener;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.login.services.LogoutListener;
import com.cyvorio.rc.student.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class Utils {
    /**
     * Cached after the first non-empty fetch; while it is null or empty, each call asks the
     * security service again.
     */
    private static String securityKey;
    /**
     * Holds the config listener that is still pending. createConfigChangeListener sets it, and the
     * listener clears it after it runs.
     */
    private static OnlineConfigChangeListener configChangeListener;

    /**
     * Looks up the login service by its registered name and returns null when the service is
     * absent; otherwise it returns whatever getCurrentUser yields.
     */
    public static UserItem getLoginUser() {
        LoginService loginService = (LoginService) BaseApp.getAppContext().getSystemService("com.knownbox.wb.teacher_login_service");
        if (loginService == null)
            return null;

        return loginService.getCurrentUser();
    }

    public static String getLoginUserId() {
        UserItem loginUser = getLoginUser();
        // Returns an empty string rather than null when no user is found, so callers can
        // concatenate or compare without a null check.
        return loginUser == null ? "" : loginUser.userId;
    }

    /**
     * The logged-in user's token, or an empty string when nobody is logged in.
     */
    public static String getToken() {
        UserItem loginUser = getLoginUser();
        return loginUser == null || loginUser.token == null ? "" : loginUser.token;
    }

    /**
     * Whether an installed app opens the "sfastcalculation://" scheme.
     */
    public static boolean isFastCalculationInstalled() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sfastcalculation://"));
        // resolveActivity returns null when no activity matches the intent, so false means nothing
        // installed can open the scheme.
        return intent.resolveActivity(App.getAppContext().getPackageManager()) != null;
    }

    public static String getSecurityKey() {
        if (!TextUtils.isEmpty(securityKey))
            return securityKey;

        SecurityService securityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        // The channel value from the security service is stored in the cache. If it comes back
        // empty, it is not reused and the next call asks again.
        securityKey = securityService.getChannel(App.getAppContext());
        return securityKey;
    }

    public static int getLevelIconResId(String level) {
        // Values of 0 or below are raised to 1. For example, "3" looks up drawable level_3, while
        // "0" or "-2" looks up level_1.
        int levelInner = MathUtils.parseInt(level);
        levelInner = levelInner <= 0 ? 1 : levelInner;
        // getIdentifier returns 0 when the package has no drawable with that name.
        int resId = BaseApp.getAppContext().getResources().getIdentifier("level_" + levelInner, "drawable", BaseApp.getAppContext().getPackageName());
        return resId;
    }

    public static void saveUser(UserItem userItem) {
        // Writes the item to the row whose USERID column matches the item's userId.
        DataBaseManager.getDataBaseManager().getTable(UserTable.class).update(userItem, "USERID = ?", new String[]{userItem.userId});
    }

    /**
     * 是否有新PK结果
     */
    public static boolean hasNewPkStatus(String userId) {
        // Compares two per-user timestamps. For example, a mark time of 100 and a last PK time of
        // 150 gives true, and equal times give false.
        return AppPreferences.getLongValue("status_mark_pk_time_" + userId) < AppPreferences.getLongValue("status_last_pk_time_" + userId);
    }

    /**
     * 显示"数量/总数"，数量超过总数时标红
     */
    public static void showRatioText(final TextView textView, final int count, final int total) {
        // Posting to the UI thread lets callers use this from any thread, but the text changes
        // later rather than during the call.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                StringBuffer buffer = new StringBuffer();
                buffer.append("<b>");
                // With count 12 and total 10, the markup is bold "12/10" with 12 in red. With
                // count 8 and total 10, it is plain bold "8/10".
                if (count > total) {
                    buffer.append("<font color='#fc645c'>" + count + "</font>");
                } else {
                    buffer.append("" + count);
                }
                buffer.append("/" + total).append("</b>");
                textView.setText(Html.fromHtml(buffer.toString()));
            }
        });
    }

    /**
     * logout
     */
    public static void logout() {
        LoginService loginService = (LoginService) BaseApp.getAppContext().getSystemService("com.knownbox.wb.teacher_login_service");
        // Returns without doing anything when there is no login service or nobody is logged in.
        if (loginService == null || !loginService.isLoggedIn())
            return;

        AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        if (audioService != null)
            audioService.releaseAll();

        // CookieSyncManager.getInstance throws unless createInstance has run first, so this step
        // must stay before the cookie wipe below.
        try {
            CookieSyncManager.createInstance(BaseApp.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure while unregistering push is swallowed silently, so the logout below still
        // runs.
        try {
            PushService eventServerService = (PushService) BaseApp.getAppContext().getSystemService("com.jens.base.push");
            eventServerService.unregister(BaseApp.getAppContext());
            eventServerService.release();
        } catch (Exception e) {

        }
        // The actual logout comes last, after audio, cookies and push are torn down, and it passes
        // no completion listener.
        loginService.logout((LogoutListener) null);

    }

    /***
     * 题库是否过期
     */
    public static boolean isTemplateOutdated() {
        String localVersion = AppPreferences.getStringValue("template_version_local");
        String serverVersion = AppPreferences.getStringValue("template_version_remote");
        // Versions are compared as numbers. For example, local "3" and remote "5" means outdated,
        // and equal values mean up to date.
        return MathUtils.parseInt(localVersion) < MathUtils.parseInt(serverVersion);
    }

    /**
     * Each call replaces any pending listener with a new one bound to the given activity and
     * type.
     */
    private static OnlineConfigChangeListener createConfigChangeListener(
            final Activity activity, final int type) {
        // Removes the earlier pending listener from the config observer before it is overwritten.
        // This way repeated confirms or retries leave only one listener registered through this
        // path.
        if (configChangeListener != null) {
            ((OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config"))
                    .getObserver().removeListener(configChangeListener);
        }
            // On a config change, this listener starts the template download, then unregisters
            // itself and clears the field, so it acts once.
            configChangeListener = new OnlineConfigChangeListener() {
                @Override
                public void onConfigChanged() {
                    final UpdateService updateService = (UpdateService) BaseApp
                            .getAppContext()
                            .getSystemService("com.cyvorio.wb_update");
                    final OnlineConfigService configService = (OnlineConfigService) BaseApp
                            .getAppContext().getSystemService("service_config");
                    // The update listener is attached before the download starts, so it sees every
                    // state change. Once it handles a final state, it removes itself by the
                    // reference it is given.
                    updateService.getObserver().addUpdateListener(new UpdateListener() {
                        @Override
                        public void onUpdateStateChanged(int state, final int reason, UpdateListener updat) {
                            // 0：无异常
                            if (reason != 0) {
                                return;
                            }
                            // 3：下载进度更新，不处理
                            if (state == 3) {
                                return;
                            }

                            // Moves to the UI thread because the toast and dialog must be shown
                            // there.
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 1：下载成功
                                    if (state == 1) {
                                        ToastUtils.showToast(activity, "更新成功");
                                    } else {
                                        // The update failure reason is passed on as the retry
                                        // dialog's type argument.
                                        showRetryDownloadDialog(activity, reason);
                                        UMengUtils.onEvent("event_downloadfailure");
                                    }
                                }
                            });

                            updateService.getObserver().removeUpdateListener(updat);
                        }
                    });
                    // Downloads into a cache subfolder and targets the template directory. The
                    // file name, checksum and version are read from preferences, and the two
                    // preference keys name the local and remote version entries.
                    updateService
                            .downloadApk(BaseApp.getAppContext().getCacheDir() + "/template", DirContext
                                            .getTemplateDir().getAbsolutePath(),
                                    AppPreferences.getStringValue("templateFile"),
                                    AppPreferences.getStringValue("templateMd5"),
                                    "template_version_local",
                                    "template_version_remote",
                                    AppPreferences.getStringValue("templateVersion"),
                                    0);
                    ((OnlineConfigService) BaseApp.getAppContext().getSystemService(
                            "service_config")).getObserver()
                            .removeListener(configChangeListener);
                    // Cleared so that the next createConfigChangeListener call does not try to
                    // remove a listener that is already gone.
                    configChangeListener = null;
                }
            };
        return configChangeListener;
    }

    /**
     * 检查模板更新
     */
    public static boolean checkTemplateUpdate(final Activity activity, final int type) {
        // Returns true when the update dialog was shown and false when the local template is
        // already current.
        if (isTemplateOutdated()) {
            final OnlineConfigService configService = (OnlineConfigService) BaseApp
                    .getAppContext().getSystemService("service_config");

            FrameDialog mDalog = DialogUtils.createMessageDialog(activity, "题库更新", "更新",
                    "取消", "需要更新题库模板才能开始做题，是否更新模板",
                    new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int which) {
                            // Button 0 confirms. It requests a config refresh and waits for the
                            // change through its listener. Both buttons dismiss the dialog.
                            if (which == 0) {
                                configService.refreshConfig();
                                configService.getObserver().addListener(createConfigChangeListener(activity, type));
                            }
                            dialog.dismiss();
                        }
                    });
            mDalog.show(null);
            return true;
        }
        return false;
    }

    // 下载失败如果重试重新下载
    private static void showRetryDownloadDialog(final Activity activity, final int type) {
        // Mirrors the confirm path of checkTemplateUpdate, so choosing to download again starts
        // the same refresh-then-download cycle.
        final OnlineConfigService configService = (OnlineConfigService) BaseApp
                .getAppContext().getSystemService("service_config");

        FrameDialog mDalog = DialogUtils.createMessageDialog(activity, "更新失败", "重新下载",
                "取消", "网络情况不佳\n请切换WI-FI环境",
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        if (which == 0) {
                            configService.refreshConfig();
                            configService.getObserver().addListener(createConfigChangeListener(activity, type));
                        }
                        dialog.dismiss();
                    }
                });
        mDalog.show(null);
    }

    /**
     * 还原用户设置项
     */
    public static void restorePreferences() {
        // Copies every entry from the controller's stored preferences into AppPreferences,
        // matching each value's type. Any other value type is only logged and is not copied.
        Map<String, ?> allPrefs = PreferencesController.getInstance().getPreferences().getAll();
        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            if (entry.getValue() instanceof Integer)
                AppPreferences.setIntValue(entry.getKey(), (Integer) entry.getValue());
            else if (entry.getValue() instanceof String)
                AppPreferences.setStringValue(entry.getKey(), (String) entry.getValue());
            else if (entry.getValue() instanceof Boolean)
                AppPreferences.setBoolValue(entry.getKey(), (Boolean) entry.getValue());
            else {
                LogUtil.log("jdoe", "else...key = " + entry.getKey() + ", value = " + entry.getValue());
            }
        }
        // A single commit after the loop saves all the copied values together.
        AppPreferences.commit();
    }

    public static String getRoleName(int role) {
        // Roles 1 to 6 each map to their own string. Role 7 and any unlisted value, such as 0 or
        // 9, return the same fallback string.
        if (role == 1) {
            return App.getAppContext().getString(R.string.select_role_father);
        }
        if (role == 2) {
            return App.getAppContext().getString(R.string.select_role_mother);
        }
        if (role == 3) {
            return App.getAppContext().getString(R.string.select_role_ffather);
        }
        if (role == 4) {
            return App.getAppContext().getString(R.string.select_role_fmother);
        }
        if (role == 5) {
            return App.getAppContext().getString(R.string.select_role_mfather);
        }
        if (role == 6) {
            return App.getAppContext().getString(R.string.select_role_mmother);
        }
        if (role == 7) {
            return App.getAppContext().getString(R.string.select_role_otehr);
        }

        return App.getAppContext().getString(R.string.select_role_otehr);
    }

    /**
     * 将gradeCode转为gradeName 用于界面显示
     */
    public static String getGradeName(String gradeCode) {
        // Integer.valueOf throws NumberFormatException for a null or non-numeric code. A number
        // outside 1 to 6 returns null from the SparseArray.
        return gradeNames.get(Integer.valueOf(gradeCode));
    }

    /**
     * Filled with grades 1 to 6 in the static block below. It is public and mutable, so entries
     * can be changed or added at runtime.
     */
    public static final SparseArray<String> gradeNames = new SparseArray<String>();

    static {
        gradeNames.put(1, "一年级");
        gradeNames.put(2, "二年级");
        gradeNames.put(3, "三年级");
        gradeNames.put(4, "四年级");
        gradeNames.put(5, "五年级");
        gradeNames.put(6, "六年级");
    }

    /**
     * 根据pkName查找应用的versionCode，如果未安装返回-1
     */
    public static int getPackageVersionCode(String pkgName) {
        // Returns -1 for an empty name, a null package list, or a name that is not found.
        // Otherwise it returns the versionCode of the first matching package in the installed
        // list.
        if (TextUtils.isEmpty(pkgName)) return -1;
        PackageManager pm = App.getAppContext().getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo == null) return -1;
        PackageInfo info;
        for (int i = 0; i < pinfo.size(); i++) {
            info = pinfo.get(i);
            if (pkgName.equals(info.packageName)) return info.versionCode;
        }
        return -1;
    }

    /**
     * PK应用是否已安装
     */
    public static boolean isPkAppInstalled() {
        // Any version code above -1 counts as installed, because getPackageVersionCode uses -1 to
        // mean not found.
        return getPackageVersionCode("com.cyvorio.rc.student.pk") > -1;
    }


    /**
     * 注入对象中带AttachViewId注解的公开视图变量
     */
    public static void injectViews(final Object instance, View rootView) {
        try {
            // getFields returns only public fields, including inherited ones, so a private or
            // protected field with the annotation is never injected.
            Field[] fields = instance.getClass().getFields();

            if (fields == null) {
                return;
            }

            for (Field field : fields) {
                if (field.isAnnotationPresent(AttachViewId.class)) {
                    AttachViewId fid = field.getAnnotation(AttachViewId.class);
                    int id = fid.value();
                    // Annotation values of 0 or below are skipped, which leaves that field
                    // unchanged.
                    if (id > 0) {
                        field.setAccessible(true);
                        // If the id is not inside rootView, findViewById returns null and the
                        // field is set to null.
                        field.set(instance, rootView.findViewById(id));
                    }
                }
            }

        } catch (Exception e) {
            // An exception stops the loop, so fields handled before the failure keep their views
            // and later ones stay untouched.
            e.printStackTrace();
        }
    }

    /**
     * 通过系统VIEW意图打开链接
     */
    public static void openLink(BaseUIFragment fragment, final String link) {
        // An empty or null link shows a toast and returns before any intent is built.
        if (TextUtils.isEmpty(link)) {
            ToastUtils.showToast(fragment.getContext(), "跳转链接为空");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(link);
            intent.setData(content_url);
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showToast(fragment.getContext(), "请升级小盒家长为最新版本");
        }
    }

}
