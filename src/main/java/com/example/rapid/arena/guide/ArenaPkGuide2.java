/*
 * Gives the guide framework the second PK guide layout with the same placement values as the
 * first. These are a 5 dip offset, anchor 4 and fit position 80.
 */
package com.example.rapid.arena.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.example.rapid.arena.R;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

public class ArenaPkGuide2 extends GuideComponent {

    @Override
    public View getView(LayoutInflater inflater) {
        // Only the layout resource differs from ArenaPkGuide1; placement values match it exactly.
        return inflater.inflate(R.layout.arena_layout_arena_pk_guide_2, null);
    }

    /**
     * Same values as ArenaPkGuide1. ArenaPkGuide3 negates this value and returns 2 from getAnchor().
     */
    @Override
    public int getYOffset() {
        return UIUtils.dipToPx(5.0F);
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 80;
    }
}
