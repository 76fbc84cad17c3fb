/*
 * Completion dialog for the guided puzzle: it shows its own layout over a dark background colour,
 * and its confirm button dismisses it.
 */
package com.cyvorio.rc.modules.playnative.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

public class NevesGuideCompleteDialog extends FrameDialog {

    @AttachViewId(com.cyvorio.rc.student.R.id.btn_confirm)
    TextView confirmButton;

    @Override
    public View createView() {
        // The view is inflated with no parent, from the activity returned by getActivityIn.
        return android.view.View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.neves_guide_complete_dialog, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The root view's background is replaced with the color_black_80 resource after the base
        // class has set up the view.
        getRootView().setBackgroundColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_80));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
