package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The state over a video that cannot play yet: loading, no network (touch to retry), or a warning
 * that the mobile network is used.
 */
public class VideoStateView extends TextView {

    public interface CallBackListener {
        void onRetry();
    }

    private CallBackListener listener;

    public VideoStateView(Context context) {
        this(context, null);
    }

    public VideoStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        setTextColor(0xffffffff);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    public void setCallBackListener(CallBackListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        setText("加载中…");
        setVisibility(VISIBLE);
    }

    public void showNoNetwork() {
        setText("网络不可用，点击重试");
        setVisibility(VISIBLE);
    }

    public void showMobileNetworkTip() {
        setText("正在使用移动网络，点击继续播放");
        setVisibility(VISIBLE);
    }
}
