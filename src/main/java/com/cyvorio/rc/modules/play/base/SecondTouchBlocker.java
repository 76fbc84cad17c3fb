/*
 * Touch listener that consumes every event by returning true, so the view's own touch handling
 * never runs.
 */
package com.cyvorio.rc.modules.play.base;

import android.view.MotionEvent;
import android.view.View;

    /** 拦截所有触摸事件 **/
    class SecondTouchBlocker implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }
