/*
 * Inflates a fixed informational layout as this frame dialog's content; the only wired control,
 * the tv_ok view, simply dismisses the dialog.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.view.View;

public class AboutPresidentDialog extends FrameDialog {

    @Override
    public View createView() {

        View rootView = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_about_president, null);

        rootView.findViewById(cn.cyvorio.scanthing.R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                dismiss();

            }
        });

        return rootView;
    }
}
