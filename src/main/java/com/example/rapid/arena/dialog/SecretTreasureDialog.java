/*
 * Confirmation dialog whose three buttons share one listener that switches on view id. Close
 * dismisses. Unlock runs the caller's confirm listener and then dismisses. The VIP link logs an
 * event and opens the "vipCenter" scene while the dialog stays open. The caller sets the confirm
 * listener through setConfirmListener.
 */
package com.example.rapid.arena.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;

public class SecretTreasureDialog extends FrameDialog {

    private TextView consumePowerText;
    private TextView costValueText;
    /**
     * Optional; when null, the unlock button only dismisses.
     */
    private View.OnClickListener confirmListener;



    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.close_dialog_btn){
                dismiss();
            }else if (id == R.id.deblock_treasure_btn){
                if (confirmListener != null) {
                    // The listener receives a null view, so it cannot rely on its argument.
                    confirmListener.onClick(null);
                }
                dismiss();
            }else if (id == R.id.go_vip_center){
                // 这个直接跳转到升级vip页面
                UMengUtils.onEvent("b_vip_entrance_2");
                // A missing scene is caught and its stack trace printed; the dialog stays open
                // either way.
                try {
                    getUIFragmentHelper().openScene("vipCenter", null);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public View onCreateView() {
        FrameLayout root = (FrameLayout) View.inflate(getActivityIn(), R.layout.arena_dialog_layout_secret_treasure, null);
        root.findViewById(R.id.close_dialog_btn).setOnClickListener(clickListener);
        root.findViewById(R.id.deblock_treasure_btn).setOnClickListener(clickListener);
        TextView vipTv = (TextView) root.findViewById(R.id.go_vip_center);
        // Turns on anti-aliasing for the link text's paint.
        vipTv.getPaint().setAntiAlias(true);
        vipTv.setOnClickListener(clickListener);
        consumePowerText = (TextView) root.findViewById(R.id.consume_power_text);
        costValueText = (TextView) root.findViewById(R.id.cost_value_text);
        return root;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

}
