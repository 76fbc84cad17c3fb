package com.cyvorio.chmodule.playnative.lightcourse;

import com.cyvorio.chmodule.playnative.base.PlayResultFragment;

/**
 * Shown after a light course lesson's practice is handed in.
 */
public class LightCourseResultFragment extends PlayResultFragment {

    @Override
    protected String getMessage() {
        return "课程练习已完成";
    }
}
