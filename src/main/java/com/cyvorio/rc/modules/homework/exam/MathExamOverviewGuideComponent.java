/*
 * Supplies the first overview guide step: it inflates its layout and returns the anchor and
 * position values that GuideBuilder reads to place it.
 */
package com.cyvorio.rc.modules.homework.exam;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class MathExamOverviewGuideComponent extends GuideComponent {

    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_math_exam_overview_guide, null);
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 112;
    }
}
