/*
 * Inflates layout_neves_first_guide with no parent and places it with anchor 5, fit position 96, x
 * offset 100 and y offset 300. All of these are fixed, so every instance places its guide the same
 * way.
 */
package com.cyvorio.rc.modules.main;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class NevesFirstGuideComponent extends GuideComponent {
    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_neves_first_guide, null);
    }

    @Override
    public int getAnchor() {
        return 5;
    }

    @Override
    public int getFitPosition() {
        return 96;
    }

    @Override
    public int getXOffset() {
        return 100;
    }

    @Override
    public int getYOffset() {
        return 300;
    }
}
