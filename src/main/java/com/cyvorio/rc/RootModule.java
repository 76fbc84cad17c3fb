/*
 * Turns navigation commands into screens for the main module. runAction hands the
 * "handle_hybird_in_main" command's URL to handleHybirdUrl. A URL with the "hybird" scheme is
 * split into a method name and a table of decoded query parameters, and dispatchHybirdMethod maps
 * that name to a scene shown through the ModuleManager service, or to a helper that switches tabs,
 * launches or downloads a companion package, or shows a fragment directly. Any other URL opens in
 * the main module's "web" scene. The fragment passed in anchors every scene, service lookup and
 * activity access along the way.
 */
package com.cyvorio.rc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.ids.SceneIds;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.base.utils.PermissionUtils;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.ConstUtils;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.blockade.EraFragment;
import com.cyvorio.rc.modules.homework.exam.ExamResultFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.PackageUpdateTask;
import com.cyvorio.rc.modules.utils.Utils;

import java.io.File;
import java.net.URLDecoder;
import java.util.Hashtable;

/**
 * Module that resolves scene class names through SceneIds and turns hybird URLs into scene
 * navigation.
 */
public class RootModule extends com.cyvorio.rc.commons.services.module.Module {
    @Override
    protected String findClassName(String className) {
        // A null or empty name returns "" without touching the map; any other name returns
        // whatever the scene class map holds, which is null for a name the map lacks.
        if (TextUtils.isEmpty(className)) {
            return "";
        }
        return SceneIds.getSceneClassMap().get(className);
    }

    @Override
    public void runAction(BaseUIFragment fragment, String command, Bundle args) {
        // The superclass handles every command first; this override adds only
        // "handle_hybird_in_main", and any other command matches no case here.
        super.runAction(fragment, command, args);
        switch (command) {
            case "handle_hybird_in_main":
                // For this command args must carry the URL under "bundle_args_hybird_url"; a
                // missing entry yields null, which the empty check below turns into no navigation.
                handleHybirdUrl(fragment, args.getString("bundle_args_hybird_url"));
                break;
        }
    }

    private void handleHybirdUrl(BaseUIFragment fragment, String url) {
        // A null or empty URL produces no navigation at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the "hybird" scheme is parsed as a method call; every other scheme falls to the web
        // scene below.
        if (TextUtils.equals("hybird", WebUtils.getUrlScheme(url))) {
            try {
                String body = url.replace("hybird://method/", "");
                if (body.indexOf("?") != -1) {
                    // The method is the text before the first "?", "openEra" in the example.
                    String method = body.substring(0, body.indexOf("?"));
                    // Removing "openEra?" leaves the query "grade=3&era=2", which is then split on
                    // "&" into pairs.
                    body = body.replace(method + "?", "");
                    String tmpParams[] = body.split("&");
                    Hashtable<String, String> params = new Hashtable<>();
                    for (int i = 0; i < tmpParams.length; i++) {
                        // The limit of 2 splits only at the first "=", so "url=a=b" keeps "a=b" as
                        // the value; a pair with no "=" gives one element and is dropped.
                        String tmpStr[] = tmpParams[i].split("=", 2);
                        // "key=" still splits into two elements, the second empty, so it is stored
                        // with an empty value.
                        if (tmpStr.length == 2) {
                            String key = TextUtils.isEmpty(tmpStr[0]) ? "" : tmpStr[0];
                            String value = TextUtils.isEmpty(tmpStr[1]) ? "" : tmpStr[1];
                            // URLDecoder turns "+" into a space and %XX escapes into UTF-8
                            // characters; a malformed escape throws and, through the catch below,
                            // abandons the whole URL with no navigation.
                            key = URLDecoder.decode(key, "UTF-8");
                            value = URLDecoder.decode(value, "UTF-8");
                            params.put(key, value);
                        }
                    }
                    dispatchHybirdMethod(fragment, method, params, url);
                } else {
                    dispatchHybirdMethod(fragment, body.replace("hybird://method/", ""), new Hashtable<String, String>(), url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The ModuleManager comes from the fragment's system services under the
            // "com.cyvorio.module_manager" key; the cast assumes that service type.
            ModuleManager moduleManager = (ModuleManager) fragment.getSystemService("com.cyvorio.module_manager");
            Bundle bundle = new Bundle();
            bundle.putString("weburl", url);
            // The main module's "web" scene gets the full, undecoded URL under "weburl".
            moduleManager.showScene(fragment, "module_id_cyvorio_main", "web", bundle);
        }
    }

    /**
     * Maps a parsed method name to a scene, module or helper; most cases ignore params and open a
     * fixed scene with no arguments, while others copy named query values into a Bundle.
     */
    private void dispatchHybirdMethod(BaseUIFragment fragment, String method, Hashtable<String, String> params, String url) {
        final ModuleManager moduleManager = (ModuleManager) fragment.getSystemService("com.cyvorio.module_manager");
        // A method name with no matching case falls through the switch, so an unknown name does
        // nothing.
        switch (method) {
            case "openVip":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "vipCenter", null);
                break;
            case "openBuyMapList":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "paymentMultMapFragment", null);
                break;
            case "openTSelectMap":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "tSelectMapFragment", null);
                break;
            case "openBuyIdiomMost":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "paymentIdiomMap", null);
                break;
            case "openIdiomMainPage":
                moduleManager.showScene(fragment, "idiom", "idiomMain", null);
                break;
            case "openBuyBrainMaster":
                // The "level" query value travels with the locally stored "pref_gmc_level" int, so
                // the payment scene gets both.
                Bundle payLevel = new Bundle();
                payLevel.putString("level", params.get("level"));
                payLevel.putInt("args_level", AppPreferences.getIntValue("pref_gmc_level"));
                // GrayUtil.useStudyCardPayment chooses between two payment scenes; both receive
                // the same Bundle.
                if (GrayUtil.useStudyCardPayment()) {
                    moduleManager.showScene(fragment, "module_id_cyvorio_main", "StudyCardAndMoneyNewPaymentGMCFragment", payLevel);
                } else {
                    moduleManager.showScene(fragment, "module_id_cyvorio_main", "NewPaymentGMCFragment", payLevel);
                }
                break;
            case "openPk":
                Bundle pkTabBundle = new Bundle();
                // Tab index 1 is preselected here; openChallenge below opens the same arena scene
                // without this Bundle.
                pkTabBundle.putInt("default_tab", 1);
                moduleManager.showScene(fragment, "arena", "mainArenaFragment", pkTabBundle);
                break;
            case "openBuyPk":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "paymentPKFragment", null);
                break;
            case "openBuyAdvancedMagic":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "AbilityVipFragment", null);
                break;
            case "openAbility":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "mainAbility", null);
                break;
            /** 同步练习首页 */
            case "openSyncMathHomePage":
                moduleManager.showScene(fragment, "exercise", "exerciseHomePage", null);
                break;
            case "openSyncChineseHomePage":
                moduleManager.showScene(fragment, "exercise", "exerciseChineseHomePage", null);
                break;
            case "openSyncEnglishHomePage":
                moduleManager.showScene(fragment, "exercise", "exerciseEnglishHomePage", null);
                break;
            case "openSyncMathSecondaryHomePage":
                moduleManager.showScene(fragment, "exercise", "exerciseSecondaryHomePage", null);
                break;
            case "openSyncChineseSecondaryHomePage":
                moduleManager.showScene(fragment, "exercise", "exerciseChineseSecondaryHomePage", null);
                break;
            case "openSyncEnglishSecondaryHomePage":
                moduleManager.showScene(fragment, "exercise", "exerciseEnglishSecondaryHomePage", null);
                break;
            /** 梦想阅读 */
            case "openReadingBookPage":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "ReadingSelectRoleFragment", null);
                break;
            case "openReadingBookList":
                // Role selection is shown when any of the three stored reading values is missing:
                // an empty role id, an empty role level name, or a level still at the -1 default;
                // each key carries the login user id as a suffix, so every user keeps a separate
                // role.
                if (TextUtils.isEmpty(AppPreferences.getStringValue("sp_current_role_id" + Utils.getLoginUserId()))
                        || TextUtils.isEmpty(AppPreferences.getStringValue("sp_current_role_level_name" + Utils.getLoginUserId()))
                        || AppPreferences.getIntValueOrDefault("sp_current_level" + Utils.getLoginUserId(), -1) == -1) {
                    moduleManager.showScene(fragment, "module_id_cyvorio_main", "ReadingSelectRoleFragment", null);

                } else {
                    // With all three values present, the stored role id, role name and level are
                    // passed straight to the book rack scene.
                    Bundle libBundle = new Bundle();
                    libBundle.putString("roleId", AppPreferences.getStringValue("sp_current_role_id" + Utils.getLoginUserId()));
                    libBundle.putString("roleName", AppPreferences.getStringValue("sp_current_role_level_name" + Utils.getLoginUserId()));
                    libBundle.putInt("level", AppPreferences.getIntValue("sp_current_level" + Utils.getLoginUserId()));
                    moduleManager.showScene(fragment, "module_id_cyvorio_main", "ReadingBookRack", libBundle);
                }
                break;
            case "openReadingBookHonorPage":
                break;
            case "openDreamReadHomePage":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "ReadingEntry", null);
                break;
            case "openGradedBuyPage":
                moduleManager.showScene(fragment, "graded", "scene_graded_pay", null);
                break;
            case "openGradedMainPage":
                moduleManager.showScene(fragment, "graded", "scene_graded_main", null);
                break;
            // The experience entry opens the same graded main scene as openGradedMainPage, with no
            // arguments.
            case "openGradedExperience":
                moduleManager.showScene(fragment, "graded", "scene_graded_main", null);
                break;
            /** 跳转至点读 */
            case "toDotRead":
                // showModule opens the dotread module's entry rather than a named scene.
                moduleManager.showModule(fragment, "dotread", null);
                break;
            /** 跳转至直播课程详情 */
            case "openLivingDetail":
                Bundle courseDetail = new Bundle();
                // The query's "courseId" is renamed to "living_task_course_id" for the course
                // detail scene.
                courseDetail.putString("living_task_course_id",
                        params.get("courseId"));
                moduleManager.showScene(fragment,
                        "module_id_cyvorio_main",
                        "LivingCourseDetailFragment",
                        courseDetail);
                break;
            /** 跳转至直播订购确认 */
            case "openLivingNewOrderConfirm":
                Bundle courseOrderBuy = new Bundle();
                courseOrderBuy.putString("params_course_id",
                        params.get("courseId"));
                // The order scene is told the request came from the course detail page, whatever
                // page actually sent it.
                courseOrderBuy.putString("params_from", "from_course_detail");
                moduleManager.showScene(fragment,
                        "module_id_cyvorio_main",
                        "LivingPaymentOptOrderFragment",
                        courseOrderBuy);
                break;
            /** 跳转至直播测评说明页 */
            case "openLivingTestIntro":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "LivingTestIntroFragment", null);
                break;
            case "collectionCardopenLivingOrder":

                break;
            /** 跳转至合卡结果页 */
            case "collectionCard":
                Bundle combinCard = new Bundle();
                // The scene value 73 is fixed here and sent with every card status.
                combinCard.putInt("bundle_args_scene", 73);
                combinCard.putString("grade", params.get("grade"));
                combinCard.putString("collectionCardId", params.get("cardId"));
                String cardStatus = params.get("cardStatus");
                // cardStatus picks the scene: "1" opens mainPlay, "2" the fail scene, and any
                // other value, including a missing one, the success scene; all three get the same
                // Bundle.
                if (TextUtils.equals("1", cardStatus)) {//首页
                    moduleManager.showScene(fragment, "module_id_cyvorio_main", "mainPlay", combinCard);
                } else if (TextUtils.equals("2", cardStatus)) {//失败
                    moduleManager.showScene(fragment, "module_id_cyvorio_main", "LivingCombinCardFailFragment", combinCard);
                } else {//成功
                    moduleManager.showScene(fragment, "module_id_cyvorio_main", "LivingCombinCardSuccessFragment", combinCard);
                }
                break;
            /** 口算大试 */
            case "openCalculationMission":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "tSelfStudyBlockadeFragment", null);
                break;
            /** 启蒙百科 */
            case "openSciencePackageList":
                Bundle packtageList = new Bundle();
                packtageList.putString("", params.get("titleString"));
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "ScienceMainFragment", packtageList);
                break;
            case "openScienceBuy":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "PaymentScienceMapFragment", null);
                break;
            case "openBuySas":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "SASVipCenterFragment", null);
                break;
            case "revisedQuestionsBookMath":
                Bundle math = new Bundle();
                // The three revisedQuestionsBook cases share one notebook scene and differ only in
                // subject type: Math 0, Chinese 1, English 2.
                math.putInt(ConstUtils.bundleArgsSubjectType, 0);
                moduleManager.showScene(fragment, "exercise", "correctNotebookHomeFragment", math);
                break;
            case "revisedQuestionsBookChinese":
                Bundle chinese = new Bundle();
                chinese.putInt(ConstUtils.bundleArgsSubjectType, 1);
                moduleManager.showScene(fragment, "exercise", "correctNotebookHomeFragment", chinese);
                break;
            case "revisedQuestionsBookEnglish":
                Bundle english = new Bundle();
                english.putInt(ConstUtils.bundleArgsSubjectType, 2);
                moduleManager.showScene(fragment, "exercise", "correctNotebookHomeFragment", english);
                break;
            case "openSyncMathBasicExercise":
                Bundle syncMathBasic = new Bundle();
                // The caller's "from" value is passed through unchanged; the Chinese and English
                // cases below do the same for their unit lists.
                syncMathBasic.putString("from", params.get("from"));
                moduleManager.showScene(fragment, "exercise", "exerciseUnitList", syncMathBasic);
                break;
            case "openSyncChineseBasicExercise":
                Bundle syncChineseBasic = new Bundle();
                syncChineseBasic.putString("from", params.get("from"));
                moduleManager.showScene(fragment, "exercise", "exerciseChineseUnitList", syncChineseBasic);
                break;
            case "openSyncEnglishBasicExercise":
                Bundle syncEnglishBasic = new Bundle();
                syncEnglishBasic.putString("from", params.get("from"));
                moduleManager.showScene(fragment, "exercise", "exerciseEnglishUnitList", syncEnglishBasic);
                break;
            case "openSyncMathPKPage":
                moduleManager.showScene(fragment, "exercise", "exercisePkHome", null);
                break;
            case "openSyncChinesePKPage":
                moduleManager.showScene(fragment, "exercise", "exerciseChinesePkHomePage", null);
                break;
            case "openSyncEnglishPKPage":
                moduleManager.showScene(fragment, "exercise", "exerciseEnglishPkHomePage", null);
                break;
            case "openStudyTask":
                Bundle studyTask = new Bundle();
                studyTask.putString("from", params.get("from"));
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "StudyTaskFragment", studyTask);
                break;
            case "openReadingBookRole":
                moduleManager.showScene(fragment, "module_id_cyvorio_main", "ReadingRoleInfoFragment", null);
                break;
            case "openChallenge":
                moduleManager.showScene(fragment, "arena", "mainArenaFragment", null);
                break;
            case "doChineseMatch":
                // The remaining named cases delegate to the helper methods below, which get the
                // whole parameter table.
                openChineseMatch(fragment, params);
                break;
            case "openxuetangtab":
                openXuetangTab(fragment);
                break;
            case "openMainHomeWorkTab":
                openMainHomeworkTab(fragment);
                break;
            case "openParentClient":
                openParentClient(fragment, params);
                break;
            case "openParentClientWithJump":
                openParentClientWithJump(fragment, params);
                break;
            case "openEra":
                openEra(fragment, params);
                break;
            case "openExamResult":
                Bundle bundle = new Bundle();
                bundle.putString("bundle_args_homeworkId", params.get("examId"));
                // "subject" must parse as an int; a missing or non-numeric value throws and is
                // caught in handleHybirdUrl, so no result screen appears.
                bundle.putInt("subjectType", Integer.parseInt(params.get("subject")));
                // Unlike the other cases, this fragment is built and shown directly on the calling
                // fragment instead of through ModuleManager.
                ExamResultFragment fragmentExam = (ExamResultFragment) ExamResultFragment.newFragment(fragment.getContext(), ExamResultFragment.class);
                fragmentExam.setArguments(bundle);
                fragment.showFragment(fragmentExam);
                break;
        }
    }

    /**
     * Starts a nine-match scene with the query's matchId, homeworkId and questionType plus an
     * empty string; exceptions are printed here rather than reaching handleHybirdUrl.
     */
    private void openChineseMatch(final BaseUIFragment process, Hashtable<String, String> params) {
        try {
            new UIFragmentHelper(process).startNineMatch(process, params.get("matchId"),
                    params.get("homeworkId"), params.get("questionType"), "",
                    new UIFragmentHelper.SceneCloseListener() {
                        @Override
                        public void onSceneClosed(BaseObject fragment) {
                            // When the match scene closes, the fragment that launched it is
                            // finished too, so the user does not return to it.
                            process.finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openXuetangTab(BaseUIFragment fragment) {
    }

    public void openMainHomeworkTab(BaseUIFragment fragment) {
        // Acts only when the fragment is attached to a MainActivity; in any other host the call
        // does nothing.
        if (fragment == null || fragment.getActivity() == null || !(fragment.getActivity() instanceof MainActivity)) {
            return;
        }
        BaseFragment process = ((MainActivity) fragment.getActivity()).getMainFragment();
        // Page 0 of MainFragment's pager is selected only when the main fragment is a
        // MainFragment, but removeAllFragment below runs either way.
        if (process instanceof MainFragment) {
            ((MainFragment) process).viewPager.setCurrentItem(0);
        }
        // 跳转_移除目标fragment在其之前的Fragment
        fragment.removeAllFragment();
    }

    /**
     * Launches the companion package when the installed version is new enough; otherwise downloads
     * its APK from the query's "url".
     */
    public void openParentClient(final BaseUIFragment fragment, Hashtable<String, String> params) {
        if (fragment.getActivity() == null) {
            return;
        }
        // Storage permission is required before either branch; without it the request is made and
        // this call ends, so the user must trigger the action again after granting.
        if (!PermissionUtils.hasStoragePermission()) {
            PermissionUtils.requestStoragePermission();
            return;
        }
        try {
            // Example: with "minVersion" of "10", an installed version of 12 launches the package,
            // while 8 starts the download; a missing or non-numeric value throws and is caught
            // below with no action.
            int minVersion = Integer.parseInt(params.get("minVersion"));
            if (Utils.getPackageVersionCode("com.cyvorio.rc.student.pk") >= minVersion) {
                Intent intent = fragment.getActivity().getPackageManager()
                        .getLaunchIntentForPackage("com.cyvorio.rc.student.pk");
                fragment.startActivity(intent);
            } else {
                // The download URL comes only from the "url" parameter; a missing or empty value
                // ends the call silently.
                String downloadUrl = "";
                String url = params.get("url");
                if (url != null) {
                    downloadUrl += url;
                }
                if (TextUtils.isEmpty(downloadUrl)) {
                    return;
                }
                PackageUpdateTask updateTask = new PackageUpdateTask("正在下载伴学助手");
                // The target file sits under external storage and is named after minVersion, e.g.
                // minVersion 15 gives download/parentRC15.apk.
                File file = new File(Environment.getExternalStorageDirectory(),
                        "/download/parentRC"+minVersion+".apk");
                updateTask.execute(downloadUrl, file.getAbsolutePath());
                // The toast is shown as soon as execute returns, not when the download finishes.
                ToastUtils.showToast(fragment.getActivity(), "正在下载伴学助手...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like openParentClient, but launches the companion through a deep link that can carry a
     * hybird method and, unlike it, asks for storage permission only when a download is needed.
     */
    public void openParentClientWithJump(final BaseUIFragment fragment, Hashtable<String, String> params) {
        if (fragment.getActivity() == null) {
            return;
        }
        try {
            int minVersion = Integer.parseInt(params.get("minVersion"));
            if (Utils.getPackageVersionCode("com.cyvorio.rc.student.pk") >= minVersion) {
                Intent intent = new Intent();
                Uri data;
                String otherListStr = "";
                String jumpUrlStr = params.get("jumpUrl");
                // With a jumpUrl, every other parameter except url, jumpUrl and minVersion is
                // appended as a query; the first gets "?" and the rest "&".
                if (!TextUtils.isEmpty(jumpUrlStr)) {
                    for (String key :
                            params.keySet()) {
                        if ("url".equals(key)) {
                            continue;
                        }
                        if ("jumpUrl".equals(key)) {
                            continue;
                        }
                        if ("minVersion".equals(key)) {
                            continue;
                        }
                        if (TextUtils.isEmpty(otherListStr)) {
                            // Values are appended as they were decoded at parse time, not
                            // re-encoded, and Hashtable iteration order is unspecified, so the
                            // order of extra parameters can vary.
                            otherListStr += "?" + key + "=" + params.get(key);
                        } else {
                            otherListStr += "&" + key + "=" + params.get(key);
                        }
                    }
                    jumpUrlStr += otherListStr;
                    data = Uri.parse("sfastcalculation://?url=" + "hybird://method/" + jumpUrlStr);
                } else {
                    // Without a jumpUrl the link carries an empty url value.
                    data = Uri.parse("sfastcalculation://?url=");
                }
                // The intent sets only its data URI, so the system resolves the target from the
                // "sfastcalculation" link alone.
                intent.setData(data);
                fragment.startActivity(intent);
            } else {
                // The permission check sits only on the download branch; launching an installed
                // companion needs no storage permission.
                if (!PermissionUtils.hasStoragePermission()) {
                    PermissionUtils.requestStoragePermission();
                    return;
                }
                String downloadUrl = "";
                String url = params.get("url");
                if (url != null) {
                    downloadUrl += url;
                }
                if (TextUtils.isEmpty(downloadUrl)) {
                    return;
                }
                PackageUpdateTask updateTask = new PackageUpdateTask("正在下载伴学助手");
                File file = new File(Environment.getExternalStorageDirectory(),
                        "/download/parentRC"+minVersion+".apk");
                updateTask.execute(downloadUrl, file.getAbsolutePath());
                ToastUtils.showToast(fragment.getActivity(), "正在下载伴学助手...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the "grade", "era" and "gradeName" query values into a GradeInfo; a missing value
     * leaves its field null.
     */
    public void openEra(BaseUIFragment fragment, Hashtable<String, String> params) {
        OnlineGradeInfo.GradeInfo gradInfo = new OnlineGradeInfo.GradeInfo();
        gradInfo.grade = params.get("grade");
        gradInfo.gameEra = params.get("era");
        gradInfo.gradeName = params.get("gradeName");
        Bundle bundle = new Bundle();
        // The GradeInfo travels as a Serializable under "grade".
        bundle.putSerializable("grade", gradInfo);
        // EraFragment is created from its class name with the host activity and this Bundle, then
        // shown on the calling fragment rather than through ModuleManager.
        EraFragment frament = (EraFragment) BaseUIFragment.instantiate(fragment.getActivity(), EraFragment.class.getName(), bundle);
        fragment.showFragment(frament);
    }
}
