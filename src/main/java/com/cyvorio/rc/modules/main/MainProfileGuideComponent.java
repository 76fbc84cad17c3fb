/*
 * Inflates layout_main_profile_guide with no parent and places it with anchor 2 and fit position
 * 48, keeping the inherited x and y offsets.
 */
package com.cyvorio.rc.modules.main;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class MainProfileGuideComponent extends GuideComponent {
    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_main_profile_guide, null);
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }
}
