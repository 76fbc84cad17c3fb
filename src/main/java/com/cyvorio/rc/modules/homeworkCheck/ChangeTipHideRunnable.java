/*
 * Fades the fragment's change tip view out over 500 ms and then sets it to GONE. Nothing happens
 * when that view is null. It reaches the view through the package-private field of the fragment it
 * holds.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ChangeTipHideRunnable implements Runnable{

    OcrCheckRecordDetailFragment fragment;
    @Override
    public void run() {
        if(fragment.changeTipView!=null){
            AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f,0f);
            alphaAnimation.setDuration(500);
            // Fill-after is off, so the view would snap back to full opacity when the fade ends.
            // Setting GONE in onAnimationEnd is what keeps it hidden.
            alphaAnimation.setFillAfter(false);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fragment.changeTipView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            fragment.changeTipView.startAnimation(alphaAnimation);
        }
    }
}
