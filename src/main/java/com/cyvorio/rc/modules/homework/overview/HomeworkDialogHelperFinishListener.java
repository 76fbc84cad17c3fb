/*
 * Callback for the guide dialog's finish event that routes the user according to a pop-up's jump
 * settings. Its three fields are package-private and must be assigned before onFinish runs. Jump
 * type 2 maps a fixed set of target names to in-app scenes, modules or the VIP centre fragment.
 * Jump type 1 opens the target as a web page with a token parameter.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.base.bean.LivePopWindowInfo;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.homework.dialog.HWGuideDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.profile.VipCenterFragment;
import com.cyvorio.rc.modules.utils.Utils;

import java.net.URLEncoder;

class HomeworkDialogHelperFinishListener implements HWGuideDialog.OnFinishListener {

    BaseUIFragment baseFragment;
    LivePopWindowInfo popWindowInfo;

    OnlineHomeworkInfo.HomeworkInfo homeworkInfo;

    @Override
    public void onFinish() {
        // Any jump type other than 1 or 2 does nothing.
        if (popWindowInfo.jumpType == 2) {
            ModuleManager moduleManager = (ModuleManager) baseFragment.getSystemService("com.cyvorio.module_manager");
            // Subjects 0, 1 and 2 each log their own click event before navigating; other subjects
            // log nothing.
            switch (homeworkInfo.subject){
                case 0:
                    UMengUtils.onEvent("b_sync_math_homework_popup_go_click");
                    break;
                case 1:
                    UMengUtils.onEvent("b_sync_math_chi_homework_popup_go_click");
                    break;
                case 2:
                    UMengUtils.onEvent("b_sync_math_eng_homework_popup_go_click");
                    break;
            }
            // Each literal's equals is called with the target, so a null jumpTarget falls through
            // every branch without navigating.
            if ("openSyncMathHomePage".equals(popWindowInfo.jumpTarget)) {
                moduleManager.showScene(baseFragment, "exercise", "exerciseSecondaryHomePage", null);
            } else if ("openSyncChineseHomePage".equals(popWindowInfo.jumpTarget)) {//同步语文
                moduleManager.showScene(baseFragment, "exercise", "exerciseChineseSecondaryHomePage", null);
            } else if ("openSyncEnglishHomePage".equals(popWindowInfo.jumpTarget)) {
                moduleManager.showModule(baseFragment, "exerciseEnglishSecondaryHomePage", null);
            } else if ("openBookReadingHomePage".equals(popWindowInfo.jumpTarget)) {//课外伴读
                moduleManager.showScene(baseFragment, "graded", "scene_graded_main", null);
            } else if ("openBookReadingPurchasePage".equals(popWindowInfo.jumpTarget)) {//课外伴读购买
                moduleManager.showScene(baseFragment, "graded", "scene_graded_pay", null);
            } else if ("openIdiomHomePage".equals(popWindowInfo.jumpTarget)) {//成语
                moduleManager.showModule(baseFragment, "idiom", null);
            } else if ("openIdiomPurchasePage".equals(popWindowInfo.jumpTarget)) {//成语购买

            } else if ("openPicturebookHomePage".equals(popWindowInfo.jumpTarget)) {//绘本
                AppPreferences.getIntValue("sp_current_role_position" + Utils.getLoginUserId(), -1);
            } else if ("openPicturebookPurchasePage".equals(popWindowInfo.jumpTarget)) {//绘本购买

            } else if ("openSupervipHomePage".equals(popWindowInfo.jumpTarget)) {//超级会员
                baseFragment.showFragment(BaseUIFragment.newFragment(baseFragment.getActivity(), VipCenterFragment.class));
            }
        } else if (popWindowInfo.jumpType == 1) {
            // Without a network connection, the web page is not opened at all.
            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                return;
            }
            try {
                // Appends the logged-in user id, URL-encoded as UTF-8, as a token unless the
                // target already contains one. "/page" becomes "/page?token=ID" and "/page?a=1"
                // becomes "/page?a=1&token=ID". The target is changed in place, so a repeat call
                // finds token= and appends nothing.
                if (!TextUtils.isEmpty(popWindowInfo.jumpTarget) && !popWindowInfo.jumpTarget.contains("token=")) {
                    if (popWindowInfo.jumpTarget.contains("?")) {
                        popWindowInfo.jumpTarget += "&token=" + URLEncoder.encode(Utils.getLoginUserId(), "utf-8");
                    } else {
                        popWindowInfo.jumpTarget += "?token=" + URLEncoder.encode(Utils.getLoginUserId(), "utf-8");
                    }
                }
            } catch (Exception e) {
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", "示例书院");
            // An empty or null target skips the token step and is still passed on as weburl.
            bundle.putString("weburl", popWindowInfo.jumpTarget);
            ((UIFragmentHelper) baseFragment.getUIFragmentHelper()).openWeb(bundle);
        }
    }
}
