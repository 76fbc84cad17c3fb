package com.cyvorio.rc.modules.homework.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

/**
 * 新手引导弹窗
 */

public class HWNewWordDialog extends GuideComponent {

    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_newword_guide_m, null);
    }

    /**
     * Fixed values given to GuideComponent: four steps and a guide height of 112.
     */
    @Override
    public int getStepCount() {
        return 4;
    }

    @Override
    public int getGuideHeight() {
        return 112;
    }

}
