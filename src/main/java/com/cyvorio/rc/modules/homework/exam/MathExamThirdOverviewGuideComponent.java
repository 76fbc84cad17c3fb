/*
 * Supplies a third guide step layout with the same anchor and position values as the other steps,
 * shifted -120 horizontally and -80 vertically; GuideBuilder reads these getters to place it.
 */
package com.cyvorio.rc.modules.homework.exam;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class MathExamThirdOverviewGuideComponent extends GuideComponent {

    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_math_exam_overview_guide_3, null);
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 112;
    }

    @Override
    public int getXOffset() {
        return -120;
    }

    @Override
    public int getYOffset() {
        return -80;
    }
}
