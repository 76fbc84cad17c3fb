package com.cyvorio.rc.modules.homeworkCheck.guide;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * Second tip of the photo-check homework page, above its start button.
 */
public class OcrUndoneGuideComponent2 extends GuideComponent {

    @Override
    public View getView(LayoutInflater inflater) {
        TextView tip = new TextView(inflater.getContext());
        tip.setText("写完后点这里拍照，马上检查对错");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tip.setPadding(20, 20, 20, 20);
        return tip;
    }

    @Override
    public int getAnchor() {
        return ANCHOR_TOP;
    }

    @Override
    public int getFitPosition() {
        return FIT_CENTER;
    }
}
