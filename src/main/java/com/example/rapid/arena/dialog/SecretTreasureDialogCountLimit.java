/*
 * Limit dialog whose three buttons share one listener that switches on view id. Close dismisses.
 * Give-up logs events, runs the caller's deblock listener and dismisses. The VIP button logs
 * events and opens the "vipCenter" scene with a from_type extra, without dismissing. sourceType
 * chooses the event codes and from_type, so setSourceType should be called before any click.
 */
package com.example.rapid.arena.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.example.rapid.arena.R;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;

public class SecretTreasureDialogCountLimit extends FrameDialog {
    /**
     * Defaults to 1. Any other value selects the alternate event codes and from_type 1.
     */
    private int sourceType = 1;
    private View.OnClickListener deblockListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.close_dialog_btn) {
                dismiss();
            } else if (id == R.id.deblock_treasure_btn) {
                UMengUtils.onEvent("b_pk_mission_result_vipbox_giveup");
                // sourceType 1 logs "sshy06", any other value "sshy03".
                BoxLogUtils.logEvent(sourceType == 1 ? "sshy06" : "sshy03");
                if (deblockListener != null) {
                    // Called with a null view, so the listener cannot depend on its argument.
                    deblockListener.onClick(null);
                }
                dismiss();
            } else if (id == R.id.go_vip_center) {
                UMengUtils.onEvent("b_pk_mission_result_vipbox_govip");
                // sourceType 1 logs "sshy05", any other value "sshy02".
                BoxLogUtils.logEvent(sourceType == 1 ? "sshy05" : "sshy02");
                Bundle bundle = new Bundle();
                // The mapping is inverted: sourceType 1 sends from_type 2, and any other value
                // sends 1.
                bundle.putInt("from_type",sourceType == 1 ? 2 : 1);
                try {
                    // A missing scene is caught and printed; the dialog is not dismissed on this
                    // path.
                    getUIFragmentHelper().openScene("vipCenter", bundle);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public View onCreateView() {
        FrameLayout root = (FrameLayout) View.inflate(getActivityIn(), R.layout.arena_dialog_layout_secret_treasure_count_limit, null);
        root.findViewById(R.id.close_dialog_btn).setOnClickListener(clickListener);
        root.findViewById(R.id.deblock_treasure_btn).setOnClickListener(clickListener);
        root.findViewById(R.id.go_vip_center).setOnClickListener(clickListener);
        return root;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setDeblockListener(View.OnClickListener deblockListener) {
        this.deblockListener = deblockListener;
    }
}
