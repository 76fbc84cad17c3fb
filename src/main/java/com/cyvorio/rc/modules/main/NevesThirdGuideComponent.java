/*
 * Inflates layout_neves_third_guide with no parent and places it with anchor 2, fit position 48, a
 * fixed x offset of -450 and a y offset of 100. None of these depend on screen size.
 */
package com.cyvorio.rc.modules.main;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class NevesThirdGuideComponent extends GuideComponent {
    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_neves_third_guide, null);
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return -450;
    }

    @Override
    public int getYOffset() {
        return 100;
    }
}
