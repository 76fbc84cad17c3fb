/*
 * Guide component that inflates guide_honor_list_head_frame and places it with anchor 4 and fit
 * position 16. HonorHouseFragment adds it to the guide that highlights the first decoration card.
 */
package com.cyvorio.rc.modules.studytask;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class GuideHonorHouseHeadFrame extends GuideComponent {
    @Override
    public View getView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.guide_honor_list_head_frame, null);
        return view;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }
}
