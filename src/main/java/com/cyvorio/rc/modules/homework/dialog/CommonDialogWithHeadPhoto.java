/*
 * Shows a dialog with a head photo, a message, a confirm button and a close icon, built on
 * FrameDialog. createView inflates the layout and caches the four views, so setDialogContent only
 * works after the view has been created. Both buttons report to one listener with an index. The
 * dialog never dismisses itself and leaves that to the listener.
 */
package com.cyvorio.rc.modules.homework.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;

public class CommonDialogWithHeadPhoto extends FrameDialog {
    private TextView confirmButton;
    private ImageView closeButton;
    private TextView contentText;
    private ImageView headPhoto;

    @Override
    public View createView() {
        View mContentView = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.layout_common_dialog_with_head_photo, null);
        confirmButton = (TextView) mContentView.findViewById(com.cyvorio.rc.student.R.id.tv_confirm);
        closeButton = (ImageView) mContentView.findViewById(com.cyvorio.rc.student.R.id.iv_close_dialog);
        contentText = (TextView) mContentView.findViewById(cn.cyvorio.scanthing.R.id.tv_content);
        headPhoto = (ImageView) mContentView.findViewById(cn.cyvorio.scanthing.R.id.iv_head_photo);
        return mContentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    /**
     * Fills in the photo resource, message and confirm label, then wires the buttons. Confirm
     * passes index 0 and the close icon passes index 1, and the listener must be non-null when
     * either is tapped.
     */
    public void setDialogContent(int headPhotoId, String content, String confirmButtonText, final DialogUtils.OnDialogButtonClickListener listener) {
        confirmButton.setText(confirmButtonText);
        contentText.setText(content);
        headPhoto.setImageResource(headPhotoId);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClick(CommonDialogWithHeadPhoto.this, 0);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onButtonClick(CommonDialogWithHeadPhoto.this, 1);
            }
        });
    }
}
