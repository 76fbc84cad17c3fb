package com.solsabex.framework.animation.utils;

import android.content.Context;

public class UIUtils {

    /** dp to whole pixels with the context's density. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
