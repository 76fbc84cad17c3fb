/*
 * Static helpers shared across the app: screen and ringer queries, building speech-scoring
 * reference texts, colouring word and score text from scoring results, finding the logged-in user
 * through BaseApp and the UserTable, and resolving level drawables by name. The template-update
 * flow runs through checkTemplateUpdate, getTemplateUpdateListener and showUpdateFailedDialog. A
 * dialog refreshes the online config, and a one-shot config listener then starts a template
 * download through UpdateService. A failed download opens a retry dialog that repeats the same
 * steps. The static configChangeListener field carries the single pending config listener between
 * these calls, and other helpers strip punctuation, fill annotated view fields by reflection, read
 * installed version codes and gate play on eye-protection rest.
 */
package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chivox.cube.pattern.LmText;
import com.chivox.cube.pattern.RefText;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.services.eye.EyeProtectionService;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.services.config.OnlineConfigChangeListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.update.UpdateListener;
import com.cyvorio.rc.commons.services.update.UpdateService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Holds at most one pending config listener; getTemplateUpdateListener sets it, and the
     * listener clears it itself once it has started a download.
     */
    private static OnlineConfigChangeListener configChangeListener;

    public static int getStatusBarHeight()
    {
        int statusBarHeight = 0;
        // The platform dimension is looked up by name; getIdentifier gives 0 when no such resource
        // exists, so the method then returns 0.
        int resourceId = BaseApp.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = BaseApp.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static boolean isLargeScreen(Context context) {
        // Masking screenLayout keeps only the size bits, so both large and xlarge screens pass the
        // comparison.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // true when the ringer is not in normal mode (silent or vibrate)
    public static boolean isSoundEnabled(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }


    public static RefText buildRefText(List<String> logMsgs, String qid) {
        List<LmText> textList = buildLmTexts(logMsgs);
        // The reference id joins a fixed prefix with the question id, e.g. qid "12" gives
        // "PAPER-000005-QT-12".
        String id = "PAPER-000005" + "-QT-" + qid;
        return new RefText(id, null, textList, null, null);
    }

    public static List<LmText> buildLmTexts(List<String> logMsgs) {

        List<LmText> result = new ArrayList<LmText>();

        for (String logMsg : logMsgs) {
            // Each message becomes one LmText with the same "1.0" value, kept in input order.
            result.add(new LmText(logMsg, "1.0"));
        }
        return result;
    }

    /**
     * Colours each scored word in data by its status. Words are searched in the lower-cased text
     * in score order, each search starting at the previous word's end, and when a word is not
     * found the score data's own start and end are used instead. Each span runs from start through
     * end inclusive. Empty data is shown as-is in a fixed colour.
     */
    public static void highlightEnWords(TextView tvEnWord, String data, String statusData) {

        HWEnAudioQuestionView.QuestionStatus typeStatus = new HWEnAudioQuestionView.QuestionStatus(statusData);
        SpannableStringBuilder style = new SpannableStringBuilder(data);
        if (!TextUtils.isEmpty(data)) {

            // Lower-casing only affects matching, because the spans go onto the builder made from
            // the text before this line, so displayed case is kept.
            data = data.toLowerCase();
            int end = 0;
            for (int i = 0; i < typeStatus.scoreBeans.size(); i++) {
                HWEnAudioQuestionView.EnScoreBean item = typeStatus.scoreBeans.get(i);
                String wordEn = item.word;
                int start = data.indexOf(wordEn, end);
                // end is the index of the word's last character, e.g. "cat" found at 4 gives end
                // 6, a span from 4 to 7 exclusive, and the next search starting at 6.
                end = start + wordEn.length() - 1;
                // fall back to the positions given by the score data
                if (start < 0 || TextUtils.isEmpty(wordEn)) {
                    start = item.start;
                    end = item.end;
                }
                if (end <= data.length()) {
                    // This inner test guarantees the exclusive span bound end + 1 stays within the
                    // text, which also satisfies the outer test.
                    if (end + 1 <= data.length()) {
                        // A negative start taken from the score data is clamped to 0 so setSpan
                        // gets a valid index.
                        start = start < 0 ? 0 : start;
                        ForegroundColorSpan span = new
                                ForegroundColorSpan(typeStatus.getColor(typeStatus.scoreBeans.get(i).status));
                        style.setSpan(span, start, end + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            tvEnWord.setText(style);
        } else {
            tvEnWord.setText(data);
            tvEnWord.setTextColor(Color.parseColor("#fd5464"));
        }
    }

    public static void setScoreText(TextView tvScore, String score, int total) {
        HWEnAudioQuestionView.QuestionStatus type = new HWEnAudioQuestionView.QuestionStatus();
        tvScore.setText(score);
        if (!TextUtils.isEmpty(score)) {
            // The total is banded into a status colour: 80 and above gives 1, 55 to 79 gives 0,
            // below 55 gives 2; e.g. 60 gives status 0. An empty score gets a fixed colour
            // instead.
            int typeInt = 2;
            if (total >= 80) {
                typeInt = 1;
            } else if (total >= 55) {
                typeInt = 0;
            }
            tvScore.setTextColor(type.getColor(typeInt));
        } else {
            tvScore.setTextColor(Color.parseColor("#fd5464"));
        }
    }

    /**
     * Returns null when nobody is logged in. Otherwise the row is looked up by the login user's
     * token.
     */
    public static UserItem getCurrentUser() {

        if (BaseApp.getLoginUser() == null) {
            return null;
        }
        UserTable table = DataBaseManager.getDataBaseManager().getTable(UserTable.class);
        return table.findByToken(BaseApp.getLoginUser().token);

    }

    public static String getCurrentUserId() {
        if (BaseApp.getLoginUser() == null) {
            // An empty string rather than null lets callers such as isPureModeEnabled test for no
            // login with TextUtils.isEmpty.
            return "";
        }
        return BaseApp.getLoginUser().userId;
    }

    public static boolean isPureModeEnabled() {
        if (TextUtils.isEmpty(getCurrentUserId())) {
            return false;
        }
        // The flag is stored per user under "isPure" followed by the user id, and is false when
        // never set.
        return AppPreferences.getBoolean("isPure" + getCurrentUserId(), false);
    }

    public static int getLevelDrawableId(String level) {
        int levelInt = MathUtils.parseInt(level);
        // Levels of zero or below map to 1, e.g. "0" looks up "level_1"; the result is 0 when no
        // drawable of that name exists.
        levelInt = levelInt <= 0 ? 1 : levelInt;
        int id = BaseApp.getAppContext().getResources().getIdentifier("level_" + levelInt, "drawable", BaseApp.getAppContext().getPackageName());
        return id;
    }

    public static void setScoreFraction(final TextView textview, final int score, final int fullScore) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                sb.append("<b>");
                // A score above fullScore gets a colour font tag, and the whole fraction is bold,
                // e.g. 12 of 10 renders a coloured bold "12" followed by "/10".
                if (score > fullScore) {
                    sb.append("<font color='#fc645c'>" + score + "</font>");
                } else {
                    sb.append("" + score);
                }
                sb.append("/" + fullScore).append("</b>");
                textview.setText(Html.fromHtml(sb.toString()));
            }
        });
    }

    public static int getLevelIconId(String level) {
        int levelInt = MathUtils.parseInt(level);
        // Same fallback as getLevelDrawableId, e.g. "3" looks up "icon_lv3" and non-positive
        // levels use "icon_lv1".
        levelInt = levelInt <= 0 ? 1 : levelInt;
        int id = BaseApp.getAppContext().getResources().getIdentifier("icon_lv" + levelInt, "drawable", BaseApp.getAppContext().getPackageName());
        return id;

    }

    public static String defaultIfEmpty(String value,int defaultValue) {
        // Null or empty input gives "", and any other value comes back unchanged.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    /**
     * Returns true when it shows the update dialog and false when the local template is current.
     * Choosing the first button (which 0) refreshes the config and registers a listener, so the
     * download starts once the config changes.
     */
    public static boolean checkTemplateUpdate(final Activity activity, final int errorCode) {

        if (isTemplateOutdated()) {
            final OnlineConfigService configService = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
            CommonDialogUtils.createCommonDialog(activity, "题库更新", "更新", "取消", "需要更新题库模板才能开始做题，是否更新模板", new CommonDialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onButtonClick(FrameDialog dialog, int which) {
                    if (which == 0) {
                        configService.refreshConfig();
                        // getTemplateUpdateListener unregisters any earlier pending listener
                        // before this one is added, so repeated dialogs leave one trigger.
                        configService.getObserver().addListener(getTemplateUpdateListener(activity, errorCode));
                    }
                    dialog.dismiss();
                }
            }).show(null);
            return true;
        }
        return false;
    }

    public static boolean isTemplateOutdated() {

        String localVersion = AppPreferences.getString("template_version_local");
        String remoteVersionNumber = AppPreferences.getString("template_version_remote");
        // Both versions are compared as integers, e.g. local "3" and remote "4" give true, while
        // equal versions give false.
        int localInt = MathUtils.parseInt(localVersion);
        int remoteInt = MathUtils.parseInt(remoteVersionNumber);
        return localInt < remoteInt;
    }

    /**
     * Each call replaces any pending listener with a new one bound to the given activity and
     * errorCode.
     */
    private static OnlineConfigChangeListener getTemplateUpdateListener(final Activity activity, final int errorCode) {
        // Removing the old listener first keeps only one download trigger registered on the config
        // observer.
        if (configChangeListener != null) {
            ((OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config")).getObserver().removeListener(configChangeListener);
        }
            configChangeListener = new OnlineConfigChangeListener() {
                @Override
                public void onConfigChanged() {
                    final UpdateService updateService = (UpdateService) BaseApp.getAppContext().getSystemService("com.cyvorio.wb_update");
                    OnlineConfigService configService = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
                    updateService.getObserver().addUpdateListener(new UpdateListener() {
                        @Override
                        public void onUpdateStateChanged(final int status, final int reason, final UpdateListener updateListener) {
                            // Only updates with reason 0 are handled, and status 3 is ignored with
                            // the listener left registered. Otherwise status 1 shows a success
                            // toast, and any other status opens the retry dialog and logs a
                            // download-failure event.
                            if (reason != 0) {
                                return;
                            }
                            if (status == 3) {
                                return;
                            }
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (status == 1) {
                                        ToastUtils.showShortToast(activity, "更新成功");
                                    } else {
                                        showUpdateFailedDialog(activity, reason);
                                        UMengUtils.onEvent("event_downloadfailure");
                                    }
                                }
                            });
                            // The listener removes itself through the reference passed to the
                            // callback, after handling its first result with reason 0 and a status
                            // other than 3.
                            updateService.getObserver().removeUpdateListener(updateListener);
                        }
                    });
                    // The download gets a cache path ending in "/template", the template
                    // directory, the file and MD5 values from the online config, the two
                    // preference keys that isTemplateOutdated reads, and the config's template
                    // version.
                    updateService.downloadApk(BaseApp.getAppContext().getCacheDir() + "/template",
                            DirContext.getTemplateDir().getAbsolutePath(),
                            configService.getStringValue("templateFile"),
                            configService.getStringValue("templateMd5"),
                            "template_version_local", "template_version_remote",
                            configService.getStringValue("templateVersion"), 0);

                    OnlineConfigService onlineConfigService = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
                    // After starting the download the config listener unregisters itself and
                    // clears the field, so it fires once per refresh.
                    onlineConfigService.getObserver().removeListener(configChangeListener);
                    configChangeListener = null;
                }
            };
        return configChangeListener;
    }

    /**
     * Retrying registers a new listener bound to this activity.
     */
    private static void showUpdateFailedDialog(final Activity activity, final int errorCode) {
        // errorCode receives the failing update's reason and is only passed on to the new
        // listener.
        final OnlineConfigService configService = (OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config");
        CommonDialogUtils.createCommonDialog(activity, "更新失败", "重新下载", "取消", "网络情况不佳\n请切换WI-FI环境", new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                if (which == 0) {
                    configService.refreshConfig();
                    configService.getObserver().addListener(getTemplateUpdateListener(activity, errorCode));
                }
                dialog.dismiss();
            }
        }).show(null);

    }

    /**
     * Scans every row and returns the first whose userId equals the login user's, skipping rows
     * with a null or empty userId. The result is null when nobody is logged in, the table is null
     * or no row matches.
     */
    public static UserItem findCurrentUserInTable() {
        UserTable table = DataBaseManager.getDataBaseManager().getTable(UserTable.class);
        if (BaseApp.getLoginUser() != null) {
            String userId = BaseApp.getLoginUser().userId;
            if (table != null) {
                List<UserItem> allItem = table.queryAll();
                for (int i = 0; i < allItem.size(); i++) {
                    UserItem item = allItem.get(i);
                    if (item != null && !TextUtils.isEmpty(item.userId)) {
                        if (item.userId.equals(userId)) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String stripPunctuation(String item) {
        if (TextUtils.isEmpty(item)) {
            return item;
        }
        try {
            // Removes each ASCII or full-width punctuation character listed in the class, while
            // hyphens, underscores, double quotes and spaces stay, e.g. "Hello, world!" becomes
            // "Hello world".
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@\u2460#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            item = item.replaceAll(regEx, "");
        } catch (Exception e) {
            // When replaceAll throws, item has not been reassigned, so the input comes back
            // unchanged.
            e.printStackTrace();
        }
        return item;
    }

    public static void injectViews(Object target, View rootView) {
        try {
            // getFields returns only public fields, inherited ones included, so an annotated field
            // must be public to be filled.
            Field
                    [] trarFields = target.getClass().getFields();
            if (trarFields == null)
                return;
            for (Field field : trarFields) {
                if (field.isAnnotationPresent(AttachViewId.class)) {
                    int viewId = field.getAnnotation(AttachViewId.class).value();
                    // Ids of 0 or less are skipped. The findViewById result is assigned as found,
                    // and an exception from set is caught below and ends the loop, so later fields
                    // stay unset.
                    if (viewId > 0) {
                        field.setAccessible(true);
                        Object view = rootView.findViewById(viewId);
                        field.set(target, view);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInstalledVersionCode(String packagename) {
        if (TextUtils.isEmpty(packagename)) {
            return -1;
        }
        PackageManager pm = BaseApp.getAppContext().getPackageManager();
        // Scans every installed package for an exact name match, giving -1 for an empty name or
        // when none matches.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo == null) {
            return -1;
        }
        for (int i = 0; i < pinfo.size(); i++) {
            PackageInfo pInfo = pinfo.get(i);
            if (packagename
                    .equals(pInfo.packageName)) {
                return pInfo.versionCode;
            }
        }
        return -1;
    }


    /**
     * 护眼: play waits while the eye-protection rest is due and turned on, on the server and by the
     * user; the student is told to rest.
     */
    public static boolean isPlayRestricted(FragmentActivity activity, int scene) {
        EyeProtectionService eyeService = (EyeProtectionService) BaseApp.getAppContext().getSystemService("com.cyvorio.eye");
        // A null service means no restriction; otherwise all three checks must hold, and the toast
        // shows on every restricted call.
        boolean restricted = eyeService != null && eyeService.isProtectionDue()
                && eyeService.isEnableServer() && eyeService.isEnableLocal();
        if (restricted) {
            ToastUtils.showShortToast(activity, "护眼时间到了，休息一下再来吧");
        }
        return restricted;
    }
}
