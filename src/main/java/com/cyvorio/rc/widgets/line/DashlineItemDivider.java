/*
 * Draws a dashed horizontal line under each child the RecyclerView currently has attached,
 * spanning the list's width inside its left and right padding. It runs in the over-draw pass, so
 * the dashes sit on top of the item content. A Paint, Path and dash effect are built anew for
 * every child on every frame.
 */
package com.cyvorio.rc.widgets.line;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solsabex.framework.utils.UIUtils;

public class DashlineItemDivider extends RecyclerView.ItemDecoration {
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The line is placed below the child's bottom margin. It uses the child's laid-out
            // bottom, so a child that is only translated does not move its divider.
            final int top = child.getBottom() + params.bottomMargin;
            Paint mPaint = new Paint();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(UIUtils.dip2px(1.0f));
            mPaint.setColor(Color.parseColor("#DEE8EF"));
            Path mPath = new Path();
            mPath.moveTo(left, top);
            mPath.lineTo(right, top);

            // dashes of 8dp separated by 5dp gaps
            PathEffect effect = new DashPathEffect(new float[]{UIUtils.dip2px(8.0f),UIUtils.dip2px(5.0f),UIUtils.dip2px(8.0f),UIUtils.dip2px(5.0f)},UIUtils.dip2px(1.0f));
            // The 1dp phase shifts where the first 8dp dash begins along the line.
            mPaint.setPathEffect(effect);

            c.drawPath(mPath, mPaint);
        }
    }
}
