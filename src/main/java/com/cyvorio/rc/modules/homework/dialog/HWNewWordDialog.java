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
     * Fixed values given to GuideComponent: anchor 4 (below the target) and a y offset of 112.
     */
    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getYOffset() {
        return 112;
    }

}
