/*
 * Makes most items in a grid-based RecyclerView fill a whole row while items of one view type
 * share rows. If the RecyclerView uses a GridLayoutManager, it installs a span-size lookup that
 * asks the adapter for the view type at each position. Any other layout manager is left unchanged.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class FullSpanUtil {
    public static void setFullSpan(RecyclerView recyclerView,final RecyclerView.Adapter adapter){
        RecyclerView.LayoutManager baseLayoutManager = recyclerView.getLayoutManager();
        if(baseLayoutManager instanceof GridLayoutManager){
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) baseLayoutManager;
            gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = adapter.getItemViewType(position);
                    // items of view type 1002 take a single span, all others the whole row
                    if(viewType == 1002){
                        return 1;
                    }
                    // With a span count of 3, three type-1002 items sit side by side in a row,
                    // while any other item takes all 3 spans and sits alone.
                    return gridLayoutManager.getSpanCount();
                }
            });
        }
    }
}
