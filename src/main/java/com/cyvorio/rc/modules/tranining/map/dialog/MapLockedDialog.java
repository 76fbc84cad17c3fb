/*
 * Shows a notice that a map is still locked. The close and unlock buttons of the inflated layout
 * share one listener.
 */
package com.cyvorio.rc.modules.tranining.map.dialog;

import android.view.View;
import android.widget.FrameLayout;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * Description: 进入地图提示，地图未解锁
 */
public class MapLockedDialog extends FrameDialog {

    public String message;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the close button's id is matched, so a tap on the unlock button falls through
            // the switch and leaves the dialog open.
            switch (v.getId()) {
                case R.id.close_dialog_btn:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public View createView() {
        FrameLayout layout = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_map_locked, null);
        layout.findViewById(R.id.close_dialog_btn).setOnClickListener(clickListener);
        layout.findViewById(R.id.go_delocking_btn).setOnClickListener(clickListener);

        return layout;
    }
}
