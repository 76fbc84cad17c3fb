/*
 * Shows a list of task and prize entries as one RecyclerView row, using a one-entry layout when
 * the list holds exactly one entry and a two-entry layout otherwise. setTaskAndPrizes replaces the
 * internal list and forces a full rebind. onBindViewHolder fills in the icon, title and red dot
 * for entry 0, and in the two-entry layout also for entry 1, so any entries after the second are
 * never shown. It wires clicks to the shared listener and reports each red dot to the listener
 * according to the entry's prizeType.
 */
package com.cyvorio.rc.modules.main.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class BlockadeTaskAndPrizeAdapter extends RecyclerView.Adapter {
    private List<OnlineGradeInfo.TaskAndPrize> taskAndPrizes = new ArrayList<>();
    private MainBlockadeListener listener;

    // All entries are shown in a single row
    @Override
    public int getItemCount() {
        // The row count does not grow with the list: an empty list gives 0 rows, and one, two or
        // five entries all give exactly 1 row.
        return taskAndPrizes.size() > 0 ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The list is created at declaration and never reassigned, so this branch is always taken.
        // Size 1 selects type 1, and any other size selects type 2; size 0 is never bound because
        // getItemCount returns 0.
        if (taskAndPrizes!=null) {
            return taskAndPrizes.size() == 1 ? 1 : 2;
        }
        return super.getItemViewType(position);
    }

    /**
     * Copies the caller's entries into the adapter's own list, so later changes to the argument
     * are not seen. A null argument fails in addAll.
     */
    public void setTaskAndPrizes(List<OnlineGradeInfo.TaskAndPrize> taskAndPrizes) {
        this.taskAndPrizes.clear();
        this.taskAndPrizes.addAll(taskAndPrizes);
        notifyDataSetChanged();
    }

    /**
     * The listener is read when a view is clicked and when a row is bound, so a listener set after
     * binding handles clicks but receives red-point callbacks only on the next bind.
     */
    public void setListener(MainBlockadeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates the single-entry layout and type 2 the paired layout; getItemViewType
        // produces no other value.
        if (viewType == 1) {
            return new ItemOneViewHolder(View.inflate(parent.getContext(), R.layout.blockade_item_task_and_prize_item1, null));
        } else if (viewType == 2) {
            return new ItemTwoViewHolder(View.inflate(parent.getContext(), R.layout.blockade_item_task_and_prize_item2, null));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemOneViewHolder) {
            // Type 1 is produced only when the list has exactly one entry, so index 0 is the only
            // valid index here.
            final OnlineGradeInfo.TaskAndPrize prize = taskAndPrizes.get(0);
            ItemOneViewHolder oneViewHolder = (ItemOneViewHolder) holder;
            oneViewHolder.imageItem1.setImageResource(BlockadeUtil.getTaskIcon(prize.prizeType));
            oneViewHolder.textItem1.setText(prize.title);
            oneViewHolder.redPoint1.setVisibility(prize.hasNew ? View.VISIBLE : View.GONE);
            // The click handler captures the entry as it was at bind time, not whatever is in the
            // list when the click happens.
            oneViewHolder.layoutItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTaskAndPrizeClick(prize);
                    }
                }
            });
            if (listener != null) {
                // For prizeType "1" the listener receives both the red dot and the icon image; for
                // "2" it receives only the red dot; any other type triggers no callback.
                if (TextUtils.equals(prize.prizeType, "1")) {
                    listener.onRedPointAndIconShown(oneViewHolder.redPoint1, oneViewHolder.imageItem1);
                } else if (TextUtils.equals(prize.prizeType, "2")) {
                    listener.onRedPointShown(oneViewHolder.redPoint1);
                }
            }
        } else if (holder instanceof ItemTwoViewHolder) {
            // Type 2 is bound only when the size is not 1, and an empty list produces no row, so
            // there are at least two entries and get(1) is in range.
            final OnlineGradeInfo.TaskAndPrize prize1 = taskAndPrizes.get(0);
            final OnlineGradeInfo.TaskAndPrize prize2 = taskAndPrizes.get(1);
            ItemTwoViewHolder twoViewHolder = (ItemTwoViewHolder) holder;
            twoViewHolder.imageItem1.setImageResource(BlockadeUtil.getTaskIcon(prize1.prizeType));
            twoViewHolder.textItem1.setText(prize1.title);
            twoViewHolder.redPoint1.setVisibility(prize1.hasNew ? View.VISIBLE : View.GONE);
            twoViewHolder.layoutItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTaskAndPrizeClick(prize1);
                    }
                }
            });
            if (listener != null) {
                if (TextUtils.equals(prize1.prizeType, "1")) {
                    // In the paired layout the whole item layout, not the image, is passed as the
                    // icon view.
                    listener.onRedPointAndIconShown(twoViewHolder.redPoint1, twoViewHolder.layoutItem1);
                } else if (TextUtils.equals(prize1.prizeType, "2")) {
                    listener.onRedPointShown(twoViewHolder.redPoint1);
                }
            }
            twoViewHolder.imageItem2.setImageResource(BlockadeUtil.getTaskIcon(prize2.prizeType));
            twoViewHolder.textItem2.setText(prize2.title);
            twoViewHolder.redPoint2.setVisibility(prize2.hasNew ? View.VISIBLE : View.GONE);
            twoViewHolder.layoutItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTaskAndPrizeClick(prize2);
                    }
                }
            });
            if (listener != null) {
                if (TextUtils.equals(prize2.prizeType, "1")) {
                    listener.onRedPointAndIconShown(twoViewHolder.redPoint2, twoViewHolder.layoutItem2);
                } else if (TextUtils.equals(prize2.prizeType, "2")) {
                    listener.onRedPointShown(twoViewHolder.redPoint2);
                }
            }
        }
    }

    /**
     * Holder for the single-entry layout; it looks up its views once when it is created.
     */
    class ItemOneViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutItem1;
        ImageView imageItem1;
        TextView textItem1;
        ImageView redPoint1;

        public ItemOneViewHolder(View itemView) {
            super(itemView);
            layoutItem1 = itemView.findViewById(R.id.rl_item1);
            textItem1 = itemView.findViewById(R.id.tv_item1);
            imageItem1 = itemView.findViewById(R.id.img_item1);
            redPoint1 = itemView.findViewById(R.id.img_red_point1);
        }
    }

    /**
     * Holder for the two-entry layout, holding separate view references for the left entry (suffix
     * 1) and the right entry (suffix 2).
     */
    class ItemTwoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutItem1;
        ImageView imageItem1;
        TextView textItem1;
        ImageView redPoint1;
        RelativeLayout layoutItem2;
        ImageView imageItem2;
        TextView textItem2;
        ImageView redPoint2;

        public ItemTwoViewHolder(View itemView) {
            super(itemView);
            layoutItem1 = itemView.findViewById(R.id.rl_item1);
            textItem1 = itemView.findViewById(R.id.tv_item1);
            imageItem1 = itemView.findViewById(R.id.img_item1);
            layoutItem2 = itemView.findViewById(R.id.rl_item2);
            textItem2 = itemView.findViewById(R.id.tv_item2);
            imageItem2 = itemView.findViewById(R.id.img_item2);
            redPoint1 = itemView.findViewById(R.id.img_red_point1);
            redPoint2 = itemView.findViewById(R.id.img_red_point2);
        }
    }
}
