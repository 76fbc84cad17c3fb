/*
 * Title bar for the ranking screen that can swap its title text for a centred custom view and
 * shows a small dot at its top-right as a tip marker.
 */
package com.cyvorio.rc.modules.blockade.rank;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsabex.framework.animation.utils.UIUtils;
import com.solsabex.framework.app.widget.CircleHintView;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;

public class RankTitleBar extends BoxTitleBar {

    public RankTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initTipView() {
        CircleHintView hintView = getTipVew();
        // The dot is 8dp square, 10dp from the right edge and 13dp from the top, and starts hidden
        // until showTipView is called.
        int width = UIUtils.dip2px(getContext(), 8.0f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = UIUtils.dip2px(getContext(), 10.0f);
        params.topMargin = UIUtils.dip2px(getContext(), 13.0f);
        mTipView = hintView;
        this.addView(hintView, params);
        mTipView.setVisibility(View.GONE);
    }

    /** Shows {@code contentView} in the middle of the bar in place of the title text. */
    public void setTitleContentView(View contentView) {
        mTitleText.setVisibility(View.GONE);
        // Wrap width and full bar height, centred in the bar, so the tab row sits in the middle
        // whatever views are at the sides.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(contentView, params);
    }

    /** Shows the tip dot; the dot carries no text, so {@code tip} is not shown. */
    public void showTipView(String tip) {
        mTipView.setVisibility(View.VISIBLE);
    }

    public void hideTipView() {
        mTipView.setVisibility(View.GONE);
    }
}
