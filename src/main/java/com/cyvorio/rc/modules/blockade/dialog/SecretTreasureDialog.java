/*
 * Shows a dialog with a close button, an unlock button and a link to the VIP center. createView
 * inflates the layout and wires all three buttons to one shared click listener, which branches on
 * the tapped view's ID. The caller supplies the unlock action through setConfirmListener, and the
 * listener reads that field only when the unlock button is tapped.
 */
package com.cyvorio.rc.modules.blockade.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.profile.VipCenterFragment;
import com.cyvorio.rc.student.R;

public class SecretTreasureDialog extends FrameDialog {

    private TextView consumePowerText;
    private TextView costValueText;
    private View.OnClickListener confirmListener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.close_dialog_btn) {
                dismiss();
            } else if (id == R.id.deblock_treasure_btn) {
                if (confirmListener != null) {
                    // The callback receives null instead of the tapped view, so a confirm listener
                    // must not read its argument. It runs before dismiss.
                    confirmListener.onClick(null);
                }
                dismiss();
            } else if (id == R.id.go_vip_center) {
                UMengUtils.onEvent("b_vip_entrance_2");
                VipCenterFragment fragment = (VipCenterFragment) BaseUIFragment.newFragment(getActivity(), VipCenterFragment.class);
                // Unlike the other two buttons, this branch does not dismiss, so the dialog stays
                // open while the VIP center fragment is shown.
                showFragment(fragment);
            }
        }
    };

    @Override
    public View createView() {
        FrameLayout content = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_secret_treasure, null);
        content.findViewById(R.id.close_dialog_btn).setOnClickListener(clickListener);
        content.findViewById(R.id.deblock_treasure_btn).setOnClickListener(clickListener);
        TextView vipButton = (TextView) content.findViewById(R.id.go_vip_center);
        vipButton.getPaint().setAntiAlias(true);
        vipButton.setOnClickListener(clickListener);

        consumePowerText = (TextView) content.findViewById(R.id.consume_power_text);
        costValueText = (TextView) content.findViewById(R.id.cost_value_text);
        return content;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

}
