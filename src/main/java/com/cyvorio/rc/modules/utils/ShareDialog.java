/*
 * Shows a share dialog with four buttons and reports the tapped one to a listener as a number from
 * 1 to 4. createView inflates the layout, finds the four buttons and routes all their clicks to
 * this dialog's onClick. onClick maps the clicked view id to its number and calls the listener.
 * The listener may be set before or after the view is built, and while it is null, taps do
 * nothing.
 */
package com.cyvorio.rc.modules.utils;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class ShareDialog extends FrameDialog implements View.OnClickListener {

    private View shareWeixinButton,
            shareFriendsCircleButton,
            shareQqButton,
            shareQqZoneButton;

    /**
     * Stays null until setShareListener is called, so every branch in onClick checks it first.
     */
    private OnShareDialogListener shareListener;

    public interface OnShareDialogListener {
        /**
         * @param platform 1微信；2朋友圈；3QQ；4QQ空间
         */
        void onPlatformSelected(int platform);
    }

    @Override
    public View createView() {
        View dialog = View.inflate(getActivityIn(), R.layout.dialog_share, null);
        shareQqButton = dialog.findViewById(R.id.share_qq_btn);
        shareQqZoneButton = dialog.findViewById(R.id.share_qq_zone_btn);
        shareWeixinButton = dialog.findViewById(R.id.share_weixin_btn);
        shareFriendsCircleButton = dialog.findViewById(R.id.share_friends_circle_btn);
        // All four buttons share this dialog as their click listener, which is why onClick has to
        // tell them apart by view id.
        shareQqButton.setOnClickListener(this);
        shareQqZoneButton.setOnClickListener(this);
        shareWeixinButton.setOnClickListener(this);
        shareFriendsCircleButton.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // Only defers to the parent class and adds no setup of its own.
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // A view id outside the four cases falls through with no effect.
        switch (v.getId()){
            case R.id.share_weixin_btn://微信
                if(shareListener != null){
                    shareListener.onPlatformSelected(1);
                }
                break;
            case R.id.share_friends_circle_btn://朋友圈
                if(shareListener != null){
                    shareListener.onPlatformSelected(2);
                }
                break;
            case R.id.share_qq_btn://QQ
                if(shareListener != null){
                    shareListener.onPlatformSelected(3);
                }
                break;
            case R.id.share_qq_zone_btn://QQ空间
                if(shareListener != null){
                    shareListener.onPlatformSelected(4);
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener, and passing null turns the callbacks off.
     */
    public void setShareListener(OnShareDialogListener shareListener) {
        this.shareListener = shareListener;
    }
}
