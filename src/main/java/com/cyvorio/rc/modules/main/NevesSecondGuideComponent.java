/*
 * Inflates layout_neves_second_guide with no parent and places it with anchor 4, fit position 32,
 * x offset 0 and a negative y offset of -30. These fixed values replace the inherited offsets.
 */
package com.cyvorio.rc.modules.main;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class NevesSecondGuideComponent extends GuideComponent {
    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_neves_second_guide, null);
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return -30;
    }
}
