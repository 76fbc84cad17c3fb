package com.cyvorio.rc.modules.homeworkCheck.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The footer row shown while the next page of records loads.
 */
public class LoadingMoreHolder extends RecyclerView.ViewHolder {

    public LoadingMoreHolder(View itemView) {
        super(itemView);
    }
}
