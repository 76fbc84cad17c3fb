/*
 * Guide component that inflates honor_house_guide_layout and places it with anchor 4, fit position
 * 64 and a horizontal offset of 11 dp.
 */
package com.cyvorio.rc.modules.studytask;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class HonorHouseGuide extends GuideComponent {
    @Override
    public View getView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.honor_house_guide_layout, null);
        return view;
    }

    @Override
    public int getXOffset() {
        // dip2px runs on each call, so the offset in pixels follows the device's screen density.
        return UIUtils.dip2px(11);
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 64;
    }
}
