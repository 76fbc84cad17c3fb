/*
 * Shows a pop-window with a background image and a close button, driven by a PopwindowInfo that is
 * set before the view is built. Tapping the image dismisses the dialog, logs events and reports
 * index 0 to the optional listener. It then routes by windowSource: the graded-reading scene, a
 * mini program through WXUtils, a hybird-scheme URL opened in the main screen, or a plain web
 * page. The close button dismisses the dialog, logs and reports index 1. The back key cannot close
 * the dialog.
 */
package com.cyvorio.rc.modules.main.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.student.wxapi.WXUtils;

import java.util.HashMap;

public class SpecificDialog extends FrameDialog {
    private ImageView bgImageView;
    private TextView goToSeeView;
    private OnlineConfigInfo.PopwindowInfo popwindowInfo;
    private DialogFragment.OnDialogListener dialogListener;

    /**
     * Must be set before the view is built: createView checks it for the adventure log, and the
     * click handlers read it at tap time.
     */
    public void setPopwindowInfo(OnlineConfigInfo.PopwindowInfo popwindowInfo) {
        this.popwindowInfo = popwindowInfo;
    }

    /**
     * Optional; when set, it receives onDialogClick with 0 for the image tap and 1 for the close
     * tap.
     */
    public void setDialogListener(DialogFragment.OnDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public View createView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_layout_specific, null);
        goToSeeView = (TextView) view.findViewById(R.id.go_to_see);
        bgImageView = (ImageView) view.findViewById(R.id.bg_image);

        // A pop window whose URL uses the hybird scheme with method openAdventure logs grade event
        // type 7 once, when the view is created; tapping it later logs type 8 in openHybridUrl.
        if (popwindowInfo != null && TextUtils.equals(WebUtils.getUrlScheme(popwindowInfo.url), "hybird") &&
                TextUtils.equals("openAdventure", WebUtils.getHybirdMethodName(popwindowInfo.url))) {
            logGradeEvent(7);
        }

        bgImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> logMap = new HashMap<String, String>();
                logMap.put("event", "1");
                logMap.put("adId", popwindowInfo.popwindowId + "");
                BoxLogUtils.logEvent("ggtc_dj_bg", logMap, false);

                // The dialog is dismissed before the listener is told and before any navigation
                // starts.
                SpecificDialog.this.dismiss();

                HashMap<String, String> umengMap = new HashMap<String, String>();
                umengMap.put("windowID", popwindowInfo.popwindowId + "");
                UMengUtils.onEvent("b_openingwindow_intro", umengMap);
                if (dialogListener != null) {
                    dialogListener.onDialogClick(SpecificDialog.this, 0);
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("windowID", popwindowInfo.popwindowId + "");
                BoxLogUtils.logEvent("qd1f", map, false);

                // Branch order matters: a windowSource match wins over the URL scheme, so a hybird
                // URL is opened only when windowSource is none of the three named values.
                if (TextUtils.equals(popwindowInfo.windowSource, "cartoon")) {


                } else if (TextUtils.equals(popwindowInfo.windowSource, "gradeReadMain")) {
                    // 进入分级导读主页
                    ((ModuleManager) getSystemService("com.cyvorio.module_manager")).showScene(
                            SpecificDialog.this, "graded", "scene_graded_main", null);

                } else if (TextUtils.equals(popwindowInfo.windowSource, "miniprogram")) {
                    // Without wechatWindow details nothing opens and nothing is logged for the
                    // mini program, although the dialog has already been dismissed.
                    if (popwindowInfo.wechatWindow != null) {
                        HashMap<String, String> logData = new HashMap<>();
                        logData.put("name", popwindowInfo.wechatWindow.userName);
                        BoxLogUtils.logEvent("ppmini", logData, true);
                        WXUtils.openMiniProgram(getContext(), popwindowInfo.wechatWindow.appId,
                                popwindowInfo.wechatWindow.userName, popwindowInfo.wechatWindow.path, 0);
                    }
                } else if (popwindowInfo != null && TextUtils.equals(WebUtils.getUrlScheme(popwindowInfo.url), "hybird")) {
                    openHybridUrl(popwindowInfo.url);
                } else {

                    // Fallback for any other source: the pop window's name becomes the page title,
                    // and its url is loaded by the web screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", popwindowInfo.popwindowName);
                    bundle.putString("weburl", popwindowInfo.url);
                    getUIFragmentHelper().openWeb(bundle);
                }
            }
        });

        view.findViewById(R.id.close_block_des_dialog_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpecificDialog.this.dismiss();

                // The same map is sent under two event names.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("windowID", popwindowInfo.popwindowId + "");
                BoxLogUtils.logEvent("s01b", map, false);

                BoxLogUtils.logEvent("qd1e", map, false);

                UMengUtils.onEvent("b_openingwindow_close");
                if (dialogListener != null) {
                    dialogListener.onDialogClick(SpecificDialog.this, 1);
                }
            }
        });

        return view;
    }

    /**
     * Only the openAdventure method gets extra logging (grade event 8); every hybird URL is then
     * passed to WebUtils.openHybirdUrlInMain, with this dialog as the host.
     */
    private void openHybridUrl(String url) {
        String name = WebUtils.getHybirdMethodName(url);
        switch (name) {
            case "openAdventure":
                logGradeEvent(8);
                break;
        }
        WebUtils.openHybirdUrlInMain(this, url);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so back does not close the dialog; other keys
            // go to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only types 1, 2, 7 and 8 log anything; other values do nothing. The grade sent is the stored
     * "student_grade" minus one. A stored 3 is sent as "2", and a missing value (-1) is sent as
     * "-2".
     */
    protected void logGradeEvent(int type) {
        switch (type) {
            case 1:
            case 7:
                HashMap<String, String> unitMap = new HashMap<>();
                unitMap.put("grade", "" + (AppPreferences.getIntValue("student_grade", -1) - 1));
                BoxLogUtils.logEvent("zsly7", unitMap, false);
                break;
            case 2:
            case 8:
                HashMap<String, String> statusMap = new HashMap<>();
                statusMap.put("grade", "" + (AppPreferences.getIntValue("student_grade", -1) - 1));
                BoxLogUtils.logEvent("zsly8", statusMap, false);
                break;

        }
    }
}
