/*
 * A tips dialog inflated from dialog_analysis_tips, whose done button dismisses it.
 */
package com.cyvorio.rc.modules.homework.analysis;

import android.view.View;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class AnalysisTipsDialog extends FrameDialog {
    @Override
    public View createView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_analysis_tips, null);
        view.findViewById(R.id.tv_analysis_tips_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
