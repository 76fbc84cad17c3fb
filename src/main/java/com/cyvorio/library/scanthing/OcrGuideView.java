package com.cyvorio.library.scanthing;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tap hint of the photo check, as this package's check view places it.
 */
public class OcrGuideView extends cn.cyvorio.scanthing.widget.OcrGuideView {

    public OcrGuideView(Context context) {
        super(context);
    }

    public OcrGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
