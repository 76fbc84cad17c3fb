package com.cyvorio.rc.modules.homeworkCheck;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades changeTip out over 500 ms, then hides it. Fill-after is off, so the view would return to
 * full opacity unless it is set to View.GONE.
 */
class ChangeTipFadeOut implements Runnable {
  HomeworkSingleCheckResultFragment fragment;
  
  @Override
  public void run() {
    if (fragment.changeTip != null) {
      AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
      alphaAnimation.setDuration(500L);
      alphaAnimation.setFillAfter(false);
      alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
              fragment.changeTip.setVisibility(View.GONE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {}
            
            @Override
            public void onAnimationStart(Animation animation) {}
          });
      fragment.changeTip.startAnimation(alphaAnimation);
    } 
  }
}
