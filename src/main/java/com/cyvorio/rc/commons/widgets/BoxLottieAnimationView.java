package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A Lottie animation that can be set to loop and to start by itself.
 */
public class BoxLottieAnimationView extends LottieAnimationView {

    public BoxLottieAnimationView(Context context) {
        super(context);
    }

    public BoxLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the animation now when true. */
    public void setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            playAnimation();
        }
    }
}
