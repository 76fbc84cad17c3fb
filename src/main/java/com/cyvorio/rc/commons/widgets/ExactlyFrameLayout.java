package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UIUtils;

/**
 * 设置子view精确坐标的FrameLayout
 */

public class ExactlyFrameLayout extends FrameLayout {

    public ExactlyFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExactlyFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx){

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The given left and top are ignored. Children are laid out from offsets stored in
        // preferences and passed through UIUtils.dip2px. When nothing is stored, left is 0 and top is
        // 456. Right and bottom stay the parent's values.
        super.onLayout(changed, UIUtils.dip2px(AppPreferences.getIntValue("floating_player_margin_left", 0)),
                UIUtils.dip2px(AppPreferences.getIntValue("floating_player_margin_top", 456)), right, bottom);
    }
}
