/*
 * Shows one row per self-study entry with a title, an icon that takes the taps, and a divider
 * between rows. setItems replaces the adapter's own copy of the entries and refreshes. Each bind
 * fills row i from entry i, gets the icon through BlockadeUtil by the entry's index, and sends
 * icon taps to the listener when one is set.
 */
package com.cyvorio.rc.modules.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class BlockadeSupreScholarStarAdapter extends RecyclerView.Adapter {
    private List<OnlineGradeInfo.SelfStudyInfo> items = new ArrayList<>();
    private  MainBlockadeListener listener;

    @Override
    public int getItemCount() {
        if (items!=null){
            return items.size();
        }
        return  0;
    }

    /**
     * data must not be null, because ArrayList.addAll throws on a null collection. Every row is
     * redrawn.
     */
    public void setItems(List<OnlineGradeInfo.SelfStudyInfo> data){
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(MainBlockadeListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // One layout serves all rows; the int argument, which is the view type, is not used.
        return  new SupreScholarStarViewHolder(View.inflate(viewGroup.getContext(),R.layout.blockade_item_super_scholar_star_item,null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof SupreScholarStarViewHolder){
            final OnlineGradeInfo.SelfStudyInfo info = items.get(i);
            SupreScholarStarViewHolder holder = (SupreScholarStarViewHolder) viewHolder;
            holder.titleView.setText(info.name);
            holder.icon.setImageResource(BlockadeUtil.getBannerIcon(info.index,1));

            // Hides the divider only on the last row: with 3 entries, rows 0 and 1 keep it. The
            // else branch resets a recycled holder that last sat at the end of the list.
            if (i == items.size() -1 ){
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // Only the icon takes taps, and the icon is also the view passed to trackView, whereas
            // the other adapters here use the row background for both.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        listener.onSelfStudyClick(info);
                    }
                }
            });
            BlockadeUtil.LogUtil.trackView(info.index, holder.icon);
        }
    }
    class SupreScholarStarViewHolder extends  RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView titleView;

        public View divider;
        public SupreScholarStarViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_src);
            titleView = itemView.findViewById(R.id.tv_title);
            divider = itemView.findViewById(R.id.view_divider);
        }
    }

}
