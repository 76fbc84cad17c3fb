/*
 * Adds even gaps between cells of a grid, optionally with outer margins, by splitting each gap
 * between the two neighbouring cells according to column.
 */
package cn.cyvorio.scanthing.newalbum;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MediaGridInset extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public MediaGridInset(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Column comes from the adapter position, which assumes each item spans one column. With
        // spanCount 3 and spacing 12 and no edges, columns get left/right 0/8, 4/4 and 8/0, so
        // gaps between cells are 12; with edges they get 12/4, 8/8 and 4/12.
        int column = position % spanCount;
        if (includeEdge) {
            // spacing - column * ((1f / spanCount) * spacing)
            outRect.left = spacing - column * spacing / spanCount;
            // (column + 1) * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) {// top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing;// item bottom
        } else {
            // column * ((1f / spanCount) * spacing)
            outRect.left = column * spacing / spanCount;
            // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Without edges the first row has no top gap; with edges it has one, and every row
            // also gets a bottom gap.
            if (position >= spanCount) {
                outRect.top = spacing;// item top
            }
        }
    }
}
