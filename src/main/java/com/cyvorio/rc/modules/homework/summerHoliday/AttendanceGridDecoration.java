/*
 * Sets the gap under each grid cell: 3dp below every cell, and 0 below the cells of the last row,
 * so no space is left under the grid. The span count and item count are read again on every call,
 * so a change of data or spans is picked up on the next layout.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;

public class AttendanceGridDecoration extends RecyclerView.ItemDecoration {

    public int itemSpacing = 25;
    public int edgeSpacing = 18;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // The layout manager must be a GridLayoutManager; any other kind throws ClassCastException
        // here.
        int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
        if (isInLastRow(itemPosition, spanCount, itemCount)) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = UIUtils.dip2px(3.0F);
        }
    }

    /**
     * Integer division finds the start of the last row. With 7 items and 3 spans, (7-1)/3*3 = 6, so only
     * position 6 counts.
     */
    public boolean isInLastRow(int itemPosition, int spanCount, int childCount) {
        return itemPosition >= (((childCount - 1)/spanCount)*spanCount) ? true : false;
    }
}
