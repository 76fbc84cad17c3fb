/*
 * Shows a list of self-study entries in a RecyclerView whose layout depends on how many entries
 * there are: one entry gets a single row, two entries share one row, and three or more get one row
 * each. setItems copies the entries into the adapter's own list and refreshes. getItemCount and
 * getItemViewType both read that list's size, so every row of a given list has the same view type,
 * which onCreateViewHolder maps to a layout and holder class. onBindViewHolder fills the holder,
 * looking up each entry's colour, icon and background by its index through BlockadeUtil, and
 * forwards taps to the listener.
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

public class BlockadeExerciseAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list, refilled only by setItems. Later changes to the caller's list do not
     * show here, though the entry objects themselves are shared.
     */
    private List<OnlineGradeInfo.SelfStudyInfo> items = new ArrayList<>();

    /**
     * Read when a tap happens, not at bind time, so a listener set after rows are bound still gets
     * their taps. While it is null, taps are ignored.
     */
    private  MainBlockadeListener listener;

    /**
     * Returns 0 for no entries, 1 for one or two entries, and otherwise one row per entry, so 5
     * entries give 5 rows.
     */
    @Override
    public int getItemCount() {
        if (items != null){
            // fewer than three entries are shown together in a single row
            if (items.size() > 0 && items.size() <3){
                return 1;
            }
            return items.size();
        }
        return  0;
    }

    /**
     * The type depends only on the list size, never on position. It is 1 or 2 for one or two
     * entries, matching the single row, and 3 for three or more. It is -1 when empty, but then
     * getItemCount is 0, so no row asks for it.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && items.size() > 0 ){
            if (items.size() == 1){
                return 1;
            }else if (items.size() == 2){
                return 2;
            }else{
                return 3;
            }
        }else {
            return  -1;
        }
    }

    /**
     * Replaces all entries and redraws every row. data must not be null, because ArrayList.addAll
     * throws on a null collection.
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
        // Each type inflates its own layout. The holder class chosen here is what onBindViewHolder
        // tests to decide how to fill the row.
        if (viewType == 1){
            View itemView =  View.inflate(viewGroup.getContext(), R.layout.blockade_item_exercise_item1,null);
            return new ExerciseOneViewHolder(itemView);
        }else if (viewType == 2){
            View itemView =  View.inflate(viewGroup.getContext(), R.layout.blockade_item_exercise_item2,null);
            return new ExerciseTwoViewHolder(itemView);
        }else if (viewType == 3){
            View itemView =  View.inflate(viewGroup.getContext(), R.layout.blockade_item_exercise_item3,null);
            return new ExerciseThreeViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Single-entry layout: the only row shows entry 0. The 1 passed to getBannerIcon matches
        // this layout type, as 2 and 3 do in the other branches.
        if (viewHolder instanceof ExerciseOneViewHolder){
            OnlineGradeInfo.SelfStudyInfo info = items.get(0);
            ExerciseOneViewHolder holder = (ExerciseOneViewHolder) viewHolder;
            holder.titleView.setTextColor(BlockadeUtil.getThemeColor(info.index));
            holder.titleView.setText(info.name);
            holder.icon.setImageResource(BlockadeUtil.getBannerIcon(info.index,1));
            holder.background.setBackgroundResource(BlockadeUtil.getBgCornerRes(info.index));
            // A new listener is set on every bind, so a recycled holder fires for the entry it now
            // shows rather than an earlier one.
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        listener.onSelfStudyClick(info);
                    }
                }
            });

            // Passes the entry's index and its tappable view to BlockadeUtil.LogUtil.trackView
            // once the view is fully set up.
            BlockadeUtil.LogUtil.trackView(info.index, holder.background);
        }else if (viewHolder instanceof  ExerciseTwoViewHolder) {
            // Two-entry layout: the single row holds both entries, entry 0 in the suffix-1 views
            // and entry 1 in the suffix-2 views.
            OnlineGradeInfo.SelfStudyInfo info1 = items.get(0);
            OnlineGradeInfo.SelfStudyInfo info2 = items.get(1);
            ExerciseTwoViewHolder holder = (ExerciseTwoViewHolder) viewHolder;
            holder.titleView1.setTextColor(BlockadeUtil.getThemeColor(info1.index));
            holder.titleView1.setText(info1.name);
            holder.icon1.setImageResource(BlockadeUtil.getBannerIcon(info1.index, 2));
            holder.background1.setBackgroundResource(BlockadeUtil.getBgCornerRes(info1.index));
            holder.background1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelfStudyClick(info1);
                    }
                }
            });

            holder.titleView2.setTextColor(BlockadeUtil.getThemeColor(info2.index));
            holder.titleView2.setText(info2.name);
            holder.icon2.setImageResource(BlockadeUtil.getBannerIcon(info2.index, 2));
            holder.background2.setBackgroundResource(BlockadeUtil.getBgCornerRes(info2.index));
            holder.background2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelfStudyClick(info2);
                    }
                }
            });
            // Each slot is tracked separately with its own entry's index and background.
            BlockadeUtil.LogUtil.trackView(info1.index, holder.background1);
            BlockadeUtil.LogUtil.trackView(info2.index, holder.background2);
        }else if (viewHolder instanceof  ExerciseThreeViewHolder) {
            // Three or more entries: each row shows the entry at its own position.
            OnlineGradeInfo.SelfStudyInfo info = items.get(i);
            ExerciseThreeViewHolder holder = (ExerciseThreeViewHolder) viewHolder;
            holder.titleView.setTextColor(BlockadeUtil.getThemeColor(info.index));
            holder.titleView.setText(info.name);
            holder.icon.setImageResource(BlockadeUtil.getBannerIcon(info.index,3));
            holder.background.setBackgroundResource(BlockadeUtil.getBgCornerRes(info.index));
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        listener.onSelfStudyClick(info);
                    }
                }
            });
            // The last row hides its divider, so no line trails the final entry. With 4 entries,
            // rows 0 to 2 show it and row 3 does not. Both branches are needed because a recycled
            // holder may still carry the other state.
            if (i == items.size() -1 ){
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            BlockadeUtil.LogUtil.trackView(info.index, holder.background);
        }
    }

    /**
     * Holder for the single-entry layout; the title, tappable background and icon are looked up
     * once, when the holder is created.
     */
    public class ExerciseOneViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        RelativeLayout background;
        ImageView icon;
        public ExerciseOneViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            background = itemView.findViewById(R.id.rl_bg);
            icon = itemView.findViewById(R.id.img_src);
        }
    }

    /**
     * Holder for the two-entry layout: the suffix-1 views take entry 0 and the suffix-2 views take
     * entry 1.
     */
    public class ExerciseTwoViewHolder extends RecyclerView.ViewHolder{
        TextView titleView1;
        RelativeLayout background1;
        ImageView icon1;

        TextView titleView2;
        RelativeLayout background2;
        ImageView icon2;
        public ExerciseTwoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView1 = itemView.findViewById(R.id.tv_title1);
            background1 = itemView.findViewById(R.id.rl_bg1);
            icon1 = itemView.findViewById(R.id.img_src1);

            titleView2 = itemView.findViewById(R.id.tv_title2);
            background2 = itemView.findViewById(R.id.rl_bg2);
            icon2 = itemView.findViewById(R.id.img_src2);
        }
    }

    /**
     * Holder for one row of the list layout; the divider is the line whose visibility
     * onBindViewHolder sets by position.
     */
    public class ExerciseThreeViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        RelativeLayout background;
        ImageView icon;
        View divider;
        public ExerciseThreeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            background = itemView.findViewById(R.id.rl_bg);
            icon = itemView.findViewById(R.id.img_src);
            divider = itemView.findViewById(R.id.view_divider);
        }
    }
}
