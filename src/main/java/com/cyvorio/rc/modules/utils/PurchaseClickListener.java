/*
 * Handles a tap on a purchase button in a trial dialog. For the two recognized view ids it records
 * one of two events through UMengUtils, chosen by the trial flag, then opens the graded payment
 * scene and dismisses the dialog. All three fields must be set before a click arrives.
 */
package com.cyvorio.rc.modules.utils;

import android.view.View;

import cn.cyvorio.scanthing.R;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.playnative.ExerciseDialog;

final class PurchaseClickListener implements View.OnClickListener {
    ExerciseDialog dialog;
    BaseUIFragment fragment;
    boolean isFinishedTrial;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other view id is ignored, and the dialog stays open.
        if (id == R.id.btn_ok || id == com.cyvorio.rc.student.R.id.lav_graded_open_class) {
            if (isFinishedTrial) {
                UMengUtils.onEvent("b_book_finishtrial_purchase");
            } else {
                UMengUtils.onEvent("b_book_trial_popup_purchase");
            }
            ModuleManager moduleManager = ((ModuleManager) fragment.getSystemService("com.cyvorio.module_manager"));
            moduleManager.showScene(fragment, "graded", "scene_graded_pay", null);
            dialog.dismiss();
        }
    }
}
