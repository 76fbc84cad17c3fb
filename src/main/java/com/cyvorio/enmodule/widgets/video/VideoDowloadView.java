package com.cyvorio.enmodule.widgets.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The download progress shown while a video of the English module is fetched.
 */
public class VideoDowloadView extends com.cyvorio.rc.widgets.VideoDowloadView {

    public VideoDowloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        start();
    }
}
