/*
 * Shows one row per self-study entry, and every row uses the same layout and holder, so no view
 * type is defined. setItems replaces the adapter's own copy of the entries and refreshes. Each
 * bind fills the row at position i from entry i, gets the background and icon from BlockadeUtil by
 * the entry's index, and forwards taps on the background to the listener when one is set.
 */
package com.cyvorio.rc.modules.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class BlockadeSuperiorCourseAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list, filled only by setItems; row i always shows entry i.
     */
    private List<OnlineGradeInfo.SelfStudyInfo> items = new ArrayList<>();

    private  MainBlockadeListener listener;

    @Override
    public int getItemCount() {
        if (items!=null) {
            return items.size();
        }else {
            return 0;
        }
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
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // One layout serves every row, so the viewType argument is not used.
        return new SuperiorCourseViewHolder(View.inflate(viewGroup.getContext(), R.layout.blockade_item_superior_course_item,null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof SuperiorCourseViewHolder){
            final OnlineGradeInfo.SelfStudyInfo info = items.get(i);
            SuperiorCourseViewHolder holder = (SuperiorCourseViewHolder) viewHolder;
            holder.titleView.setText(info.name);
            holder.subtitleView.setText(info.tips);
            holder.background.setBackgroundResource(BlockadeUtil.getBgCornerRes(info.index));
            holder.icon.setImageResource(BlockadeUtil.getBannerIcon(info.index,1));

            // Set on each bind so a recycled holder reports its current entry. The listener field
            // is read when the tap happens, so it may be set after binding.
            holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {
                    listener.onSelfStudyClick(info);
                }
            }
        });

            BlockadeUtil.LogUtil.trackView(info.index, holder.background);
        }
    }

    /**
     * Caches the four views each bind fills, so they are looked up only once per holder.
     */
    class SuperiorCourseViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView subtitleView;
        RelativeLayout background;
        ImageView icon;
        public SuperiorCourseViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_sub_title);
            background = itemView.findViewById(R.id.rl_bg);
            icon = itemView.findViewById(R.id.img_src);
        }
    }
}
