package com.cyvorio.rc.modules.homework.summerHoliday;

import android.view.MotionEvent;
import android.view.View;

//拦截所有触摸事件
class SummerHolidayChooseGradeDialog$2 implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Consuming here also keeps the view's own click handling from running.
        return true;
    }
}
