package com.example.rapid.arena.widgets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.example.rapid.arena.R;
import com.cyvorio.rc.commons.widgets.power.PowerIndicatorView;

public class HelpPowerIndicatorView extends PowerIndicatorView {
    public HelpPowerIndicatorView(Context context) {
        super(context);
    }

    public HelpPowerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initBitmaps() {
        super.initBitmaps();
        // This runs after super.initBitmaps(), so the help manual image replaces whatever the base class
        // assigned to textBitmap.
        textBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dialog_help_manual_indicator_text);
    }
}
