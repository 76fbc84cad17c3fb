/*
 * One overlay TextView shows one of three states, each set by a show method that also makes it
 * visible. A touch is routed to the callback that matches the current state.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The state over a video that cannot play yet: loading (touch to close), no network (touch to
 * retry), or a warning that the mobile network is used (touch to play on).
 */
public class VideoStateView extends TextView {

    public interface CallBackListener {
        void onRetry();

        void onClose();

        void onContinue();
    }

    private static final int STATE_LOADING = 0;
    private static final int STATE_NO_NETWORK = 1;
    private static final int STATE_MOBILE_NETWORK = 2;

    private CallBackListener listener;
    /**
     * Starts as loading, so a touch before any show method calls onClose.
     */
    private int state = STATE_LOADING;

    public VideoStateView(Context context) {
        this(context, null);
    }

    public VideoStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Black at alpha 0x99, which is 153 of 255, so the video shows through dimmed.
        setBackgroundColor(0x99000000);
        setTextColor(0xffffffff);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a touch is ignored.
                if (listener == null) {
                    return;
                }
                if (state == STATE_MOBILE_NETWORK) {
                    listener.onContinue();
                } else if (state == STATE_NO_NETWORK) {
                    listener.onRetry();
                } else {
                    // Loading, and any other state, closes.
                    listener.onClose();
                }
            }
        });
    }

    public void setCallBackListener(CallBackListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        state = STATE_LOADING;
        setText("加载中…");
        // Each show method only makes the view visible; none of them hides it again.
        setVisibility(VISIBLE);
    }

    public void showNoNetwork() {
        state = STATE_NO_NETWORK;
        setText("网络不可用，点击重试");
        setVisibility(VISIBLE);
    }

    public void showMobileNetworkTip() {
        state = STATE_MOBILE_NETWORK;
        setText("正在使用移动网络，点击继续播放");
        setVisibility(VISIBLE);
    }
}
