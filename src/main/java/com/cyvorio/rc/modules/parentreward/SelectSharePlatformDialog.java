/*
 * Drop-down dialog with four share-platform rows and a cancel option. One click listener maps each
 * row's id to an index from 0 to 3, and cancel to -1. It passes real indices to the listener set
 * through setListener, and it closes the dialog after any click.
 */
package com.cyvorio.rc.modules.parentreward;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class SelectSharePlatformDialog extends FrameDialog  {

    private OnSelectSharePlatformListener listener;

    public void setListener(OnSelectSharePlatformListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_select_share_platform, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        View wechatLayout = view.findViewById(R.id.layout_wechat);
        View friendLayout = view.findViewById(R.id.layout_friend);
        View qZoneLayout = view.findViewById(R.id.layout_qzone);
        View qQLayout = view.findViewById(R.id.layout_qq);
        View cancelText = view.findViewById(R.id.text_cancel);

        wechatLayout.setOnClickListener(clickListener);
        friendLayout.setOnClickListener(clickListener);
        qZoneLayout.setOnClickListener(clickListener);
        qQLayout.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Kept on the listener between clicks and starting at 0. Each of the five registered ids
        // overwrites it, so no stale value is sent.
        private int selectedIndex = 0;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_wechat:
                    selectedIndex = 0;
                    break;
                case R.id.layout_friend:
                    selectedIndex = 1;
                    break;
                case R.id.layout_qzone:
                    selectedIndex = 2;
                    break;
                case R.id.layout_qq:
                    selectedIndex = 3;
                    break;
                case R.id.text_cancel:
                    selectedIndex = -1;
                    break;
            }
            // Cancel or an unset listener sends nothing, yet finish still runs, so the dialog
            // closes on every click.
            if (selectedIndex != -1 && listener != null) {
                listener.onPlatformSelected(selectedIndex);
            }
            finish();
        }
    };
}
