/*
 * Shows a treasure dialog whose middle button means giving up, alongside a close button and a VIP
 * center link. One shared listener branches on the view ID and logs an event key for the give-up
 * and VIP choices. The give-up action is supplied through setGiveUpListener.
 */
package com.cyvorio.rc.modules.blockade.dialog;

import android.view.View;
import android.widget.FrameLayout;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.profile.VipCenterFragment;
import com.cyvorio.rc.student.R;

public class SecretTreasureDialogCountLimit extends FrameDialog {

    private View.OnClickListener giveUpListener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.close_dialog_btn) {
                dismiss();
            } else if (id == R.id.deblock_treasure_btn) {
                // The event is logged before the callback runs, so it is recorded even when no
                // give-up listener was set.
                UMengUtils.onEvent("b_pk_mission_result_vipbox_giveup");
                if (giveUpListener != null) {
                    // The callback gets null rather than the view, and the dialog is dismissed
                    // only after it returns.
                    giveUpListener.onClick(null);
                }
                dismiss();
            } else if (id == R.id.go_vip_center) {
                UMengUtils.onEvent("b_pk_mission_result_vipbox_govip");
                VipCenterFragment fragment = (VipCenterFragment) BaseUIFragment.newFragment(getActivity(), VipCenterFragment.class);
                // This branch does not dismiss, so the dialog remains when the VIP center fragment
                // opens.
                showFragment(fragment);
            }
        }
    };

    @Override
    public View createView() {
        FrameLayout content = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_secret_treasure_count_limit, null);
        content.findViewById(R.id.close_dialog_btn).setOnClickListener(clickListener);
        content.findViewById(R.id.deblock_treasure_btn).setOnClickListener(clickListener);
        content.findViewById(R.id.go_vip_center).setOnClickListener(clickListener);
        return content;
    }

    public void setGiveUpListener(View.OnClickListener listener) {
        giveUpListener = listener;
    }
}
