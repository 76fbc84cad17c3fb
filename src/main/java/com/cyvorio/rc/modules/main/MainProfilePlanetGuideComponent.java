/*
 * Inflates layout_main_profile_planet_guide with no parent and places it with anchor 2, fit
 * position 16 and a fixed y offset of 100, while the x offset stays inherited.
 */
package com.cyvorio.rc.modules.main;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class MainProfilePlanetGuideComponent extends GuideComponent {
    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_main_profile_planet_guide, null);
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getYOffset() {
        return 100;
    }
}
