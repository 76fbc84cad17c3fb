/*
 * Supplies a guide tip as a plain white 16sp TextView anchored with ANCHOR_BOTTOM and FIT_CENTER.
 * The words come from getTipText, so OcrUndoneGuideComponent2 can change only the text and the
 * anchor while keeping the same look.
 */
package com.cyvorio.rc.modules.homeworkCheck.guide;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * First tip of the photo-check homework page, below the homework's content: what to photograph.
 */
public class OcrUndoneGuideComponent1 extends GuideComponent {

    @Override
    public View getView(LayoutInflater inflater) {
        TextView tip = new TextView(inflater.getContext());
        tip.setText(getTipText());
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The padding is in raw pixels, not dp, so its visible size varies with screen density.
        tip.setPadding(20, 20, 20, 20);
        return tip;
    }

    protected String getTipText() {
        return "这里是老师布置的拍照检查内容，写完后拍下这些页";
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return FIT_CENTER;
    }
}
