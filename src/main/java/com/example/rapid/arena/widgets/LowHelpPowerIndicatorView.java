package com.example.rapid.arena.widgets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.example.rapid.arena.R;
import com.cyvorio.rc.commons.widgets.power.LowPowerIndicatorView;

public class LowHelpPowerIndicatorView extends LowPowerIndicatorView {
    public LowHelpPowerIndicatorView(Context context) {
        super(context);
    }

    public LowHelpPowerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initBitmaps() {
        super.initBitmaps();
        // This runs after super.initBitmaps(), so the low help manual image replaces whatever the base class
        // assigned to textBitmap.
        textBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dialog_help_manual_indicator_low_text);
    }

}
