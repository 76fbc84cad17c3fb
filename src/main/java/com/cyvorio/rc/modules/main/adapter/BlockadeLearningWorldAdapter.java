/*
 * Lays out self-study entries in one of three row shapes, chosen from the entry count and, for two
 * entries, from the second entry's index. getItemCount and getItemViewType must agree on that
 * choice. One entry, or two where the second has index -1, gives single-entry rows. Two entries
 * otherwise, or four, give rows of two. Any other count gives one row of three. onBindViewHolder
 * then picks entries by row position, fills titles, tips and backgrounds through BlockadeUtil, and
 * routes taps to the listener, which is read when the tap happens.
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

public class BlockadeLearningWorldAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list, refilled by setItems. Every count and binding rule below reads its
     * size and, for two entries, the index of the second.
     */
    private List<OnlineGradeInfo.SelfStudyInfo> items = new ArrayList<>();

    /**
     * Checked on every tap, so taps are ignored until setListener is called, and a later
     * setListener also covers rows that are already bound.
     */
    private  MainBlockadeListener listener;

    /**
     * Returns 0 for none. Returns 2 for two entries whose second has index -1 (one entry per row)
     * and 2 for four entries. Every other count returns 1, so 2, 3 or 5 entries give a single row.
     */
    @Override
    public int getItemCount() {
        if (items.size() > 0){
            // An index of -1 on the second of two entries splits them from one shared row into two
            // separate rows.
            if (items.size() == 2 && items.get(1).index == -1){
                return 2;
            }
            if (items.size() == 4){
                return  2;// four entries are shown as two rows of two
            }
            return  1;
        }else{
            return  0;
        }
    }

    /**
     * Every row gets the same type. [A] gives 1. [A, B with index -1] gives 1 for both rows. [A,
     * B] gives 2, and four entries give 2. Three entries give 3, and so do five, of which only the
     * first three are shown. Empty gives -1, which is never requested because the count is then 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && items.size() > 0 ){
            if (items.size() == 1){
                return 1;
            }else if (items.size() == 2){
                if (items.get(1).index == -1) {
                    return 1;
                }else{
                    return 2;
                }
            }else if (items.size() == 4){
                return 2;// four entries are shown as two rows of two
            }else{
                return 3;
            }
        }else {
            return  -1;
        }
    }

    /**
     * Replaces the entries and redraws all rows. data must not be null, because ArrayList.addAll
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
        // Type 1 is a single entry with an icon, type 2 is a pair of entries without icons, and
        // type 3 is a lead entry with an icon plus two more entries.
        if (viewType == 1){
            View itemView =  View.inflate(viewGroup.getContext(), R.layout.blockade_item_learning_world_item1,null);
            return new LearningWorldOneViewHolder(itemView);
        }else if (viewType == 2){
            View itemView =  View.inflate(viewGroup.getContext(), R.layout.blockade_item_learning_world_item2,null);
            return new LearningWorldTwoViewHolder(itemView);
        }else if (viewType == 3){
            View itemView =  View.inflate(viewGroup.getContext(), R.layout.blockade_item_learning_world_item3,null);
            return new LearningWorldThreeViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        // Single-entry rows: row 0 shows entry 0. Row 1 exists only in the two-entry case where
        // the second index is -1, and it shows entry 1.
        if (viewHolder instanceof LearningWorldOneViewHolder){
            if (i == 0) {
                final OnlineGradeInfo.SelfStudyInfo info = items.get(0);
                LearningWorldOneViewHolder holder = (LearningWorldOneViewHolder) viewHolder;
                holder.titleView.setText(info.name);
                holder.subtitleView.setText(info.tips);
                holder.background.setBackgroundResource(BlockadeUtil.getBgCornerRes(info.index));
                holder.icon.setImageResource(BlockadeUtil.getBannerIcon(info.index, 1));
                // Replaced on each bind, so a recycled holder reports the entry it now shows.
                holder.background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelfStudyClick(info);
                        }
                    }
                });

                BlockadeUtil.LogUtil.trackView(info.index, holder.background);
            }
            // The size check limits this branch to the two-entry case. Entry 1 here has index -1,
            // and that value is passed to BlockadeUtil like any other index.
            if (i == 1 && items.size() == 2) {
                final OnlineGradeInfo.SelfStudyInfo info = items.get(1);
                LearningWorldOneViewHolder holder = (LearningWorldOneViewHolder) viewHolder;
                holder.titleView.setText(info.name);
                holder.subtitleView.setText(info.tips);
                holder.background.setBackgroundResource(BlockadeUtil.getBgCornerRes(info.index));
                holder.icon.setImageResource(BlockadeUtil.getBannerIcon(info.index, 1));
                holder.background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelfStudyClick(info);
                        }
                    }
                });

                BlockadeUtil.LogUtil.trackView(info.index, holder.background);
            }
        }else if (viewHolder instanceof LearningWorldTwoViewHolder){
            // Row 0 of the paired layout shows entries 0 and 1. This holder has no icon view, so
            // only text and backgrounds are set.
            if (i == 0) {
                final OnlineGradeInfo.SelfStudyInfo info1 = items.get(0);
                final OnlineGradeInfo.SelfStudyInfo info2 = items.get(1);
                LearningWorldTwoViewHolder holder = (LearningWorldTwoViewHolder) viewHolder;
                holder.titleView1.setText(info1.name);
                holder.subtitleView1.setText(info1.tips);
                holder.background1.setBackgroundResource(BlockadeUtil.getBgCornerRes(info1.index));

                holder.titleView2.setText(info2.name);
                holder.subtitleView2.setText(info2.tips);
                holder.background2.setBackgroundResource(BlockadeUtil.getBgCornerRes(info2.index));

                holder.background1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelfStudyClick(info1);
                        }
                    }
                });

                holder.background2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelfStudyClick(info2);
                        }
                    }
                });
                // Each slot is tracked with its own entry's index and its own background view.
                BlockadeUtil.LogUtil.trackView(info1.index, holder.background1);
                BlockadeUtil.LogUtil.trackView(info2.index, holder.background2);
            }
            // Entries 2 and 3 fill the suffix-1 and suffix-2 slots, in the same way entries 0 and
            // 1 do on row 0.
            if (i == 1 && items.size() == 4) {// second row holds the third and fourth entries
                final OnlineGradeInfo.SelfStudyInfo info1 = items.get(2);
                final OnlineGradeInfo.SelfStudyInfo info2 = items.get(3);
                LearningWorldTwoViewHolder holder = (LearningWorldTwoViewHolder) viewHolder;
                holder.titleView1.setText(info1.name);
                holder.subtitleView1.setText(info1.tips);
                holder.background1.setBackgroundResource(BlockadeUtil.getBgCornerRes(info1.index));

                holder.titleView2.setText(info2.name);
                holder.subtitleView2.setText(info2.tips);
                holder.background2.setBackgroundResource(BlockadeUtil.getBgCornerRes(info2.index));

                holder.background1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelfStudyClick(info1);
                        }
                    }
                });

                holder.background2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelfStudyClick(info2);
                        }
                    }
                });
                BlockadeUtil.LogUtil.trackView(info1.index, holder.background1);
                BlockadeUtil.LogUtil.trackView(info2.index, holder.background2);
            }
        }else if (viewHolder instanceof LearningWorldThreeViewHolder) {
            // One row shows the first three entries: entry 0 in the lead slot with the type-3
            // icon, and entries 1 and 2 in the suffixed slots. This type is only chosen for three
            // entries or five and more, so indexes 0 to 2 exist; any entries after the third are
            // not shown.
            final OnlineGradeInfo.SelfStudyInfo info1 = items.get(0);
            final OnlineGradeInfo.SelfStudyInfo info2 = items.get(1);
            final OnlineGradeInfo.SelfStudyInfo info3 = items.get(2);
            LearningWorldThreeViewHolder holder = (LearningWorldThreeViewHolder) viewHolder;
            holder.titleView.setText(info1.name);
            holder.subtitleView.setText(info1.tips);
            holder.background.setBackgroundResource(BlockadeUtil.getBgCornerRes(info1.index));
            holder.icon.setImageResource(BlockadeUtil.getBannerIcon(info1.index,3));

            holder.titleView1.setText(info2.name);
            holder.subtitleView1.setText(info2.tips);
            holder.background1.setBackgroundResource(BlockadeUtil.getBgCornerRes(info2.index));

            holder.titleView2.setText(info3.name);
            holder.subtitleView2.setText(info3.tips);
            holder.background2.setBackgroundResource(BlockadeUtil.getBgCornerRes(info3.index));

            // Three separate listeners, so each slot reports its own entry when tapped.
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelfStudyClick(info1);
                    }
                }
            });

            holder.background1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelfStudyClick(info2);
                    }
                }
            });

            holder.background2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelfStudyClick(info3);
                    }
                }
            });
            BlockadeUtil.LogUtil.trackView(info1.index, holder.background);
            BlockadeUtil.LogUtil.trackView(info2.index, holder.background1);
            BlockadeUtil.LogUtil.trackView(info3.index, holder.background2);
        }
    }

    /**
     * Holder for one entry: title, tips line, tappable background and icon.
     */
    class LearningWorldOneViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView subtitleView;
        RelativeLayout background;
        ImageView icon;
        public LearningWorldOneViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_sub_title);
            background = itemView.findViewById(R.id.rl_bg);
            icon = itemView.findViewById(R.id.img_src);
        }
    }

    /**
     * Holder for a pair: the suffix-1 views take the first entry of the pair and the suffix-2
     * views the second. No icon is looked up.
     */
    class LearningWorldTwoViewHolder extends RecyclerView.ViewHolder{
        TextView titleView1;
        TextView subtitleView1;
        RelativeLayout background1;


        TextView titleView2;
        TextView subtitleView2;
        RelativeLayout background2;

        public LearningWorldTwoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView1 = itemView.findViewById(R.id.tv_title1);
            subtitleView1 = itemView.findViewById(R.id.tv_sub_title1);
            background1 = itemView.findViewById(R.id.rl_bg1);


            titleView2 = itemView.findViewById(R.id.tv_title2);
            subtitleView2 = itemView.findViewById(R.id.tv_sub_title2);
            background2 = itemView.findViewById(R.id.rl_bg2);

        }
    }

    /**
     * Holder for three entries: the unsuffixed views, including the only icon, take entry 0, and
     * the suffix-1 and suffix-2 views take entries 1 and 2.
     */
    class LearningWorldThreeViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView subtitleView;
        RelativeLayout background;
        ImageView icon;

        TextView titleView1;
        TextView subtitleView1;
        RelativeLayout background1;


        TextView titleView2;
        TextView subtitleView2;
        RelativeLayout background2;

        public LearningWorldThreeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_sub_title);
            background = itemView.findViewById(R.id.rl_bg);
            icon = itemView.findViewById(R.id.img_src);

            titleView1 = itemView.findViewById(R.id.tv_title1);
            subtitleView1 = itemView.findViewById(R.id.tv_sub_title1);
            background1 = itemView.findViewById(R.id.rl_bg1);


            titleView2 = itemView.findViewById(R.id.tv_title2);
            subtitleView2 = itemView.findViewById(R.id.tv_sub_title2);
            background2 = itemView.findViewById(R.id.rl_bg2);

        }
    }
}
