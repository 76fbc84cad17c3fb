/*
 * Shows a fixed locked-card message as a FrameDialog, with its single button wired to dismiss the
 * dialog and no data passed in.
 */
package com.cyvorio.rc.modules.parentreward.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class LockedCardDialog extends FrameDialog {
    @Override
    public View createView() {
        // The view is inflated with no parent and only returned; the dialog keeps no field for it.
        View view = LayoutInflater.from(getActivityIn()).inflate(R.layout.dialog_reward_locked_card, null);
        Button pullCardBtn = (Button)view.findViewById(R.id.reward_card_locked_dialog_btn);
        pullCardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }
}
