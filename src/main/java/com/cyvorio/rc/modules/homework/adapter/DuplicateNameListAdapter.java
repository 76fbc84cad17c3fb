/*
 * Shows a list of DuplicateNameItem rows in a RecyclerView, either as a single-choice picker (mode
 * 1, with check icons and a marker on the current item) or as a read-only list with join dates
 * (any other mode). onCreateViewHolder and onBindViewHolder hand off to createItemViewHolder and
 * bindItem. The selection lives in selectedPosition, which every bind reads, so a click only
 * stores the new position and calls notifyDataSetChanged to redraw all rows. setItems replaces the
 * list and refreshes, and the listener stored by setOnItemClickListener receives the clicked
 * view's tag and the checked state.
 */
package com.cyvorio.rc.modules.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.DuplicateNameItem;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class DuplicateNameListAdapter extends RecyclerView.Adapter {

    private ArrayList<DuplicateNameItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * 1 selects the picker layout; any other value hides the check icon and shows the join date
     * instead.
     */
    private int mode;
    /**
     * -1 means no row has been tapped yet, and bindItem then checks the item flagged isCurrent;
     * after a tap it holds an adapter position, so setItems keeps the index rather than the item.
     */
    private int selectedPosition = -1;

    private Context context;


    public DuplicateNameListAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_dialog_duplicate_name, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Check state comes first from selectedPosition, then is forced on for the current item while
     * nothing is picked: with selectedPosition -1 and item 2 isCurrent, only row 2 is checked;
     * after a tap on row 0 selectedPosition is 0 and row 2 binds unchecked.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        final DuplicateNameItem item = items.get(position);
        if (position == selectedPosition) {
            holder.checkIcon.setSelected(true);
        } else {
            holder.checkIcon.setSelected(false);
        }
        // nothing picked yet: preselect the current item
        if (selectedPosition == -1 && item.isCurrent) {
            holder.checkIcon.setSelected(true);
        }
        holder.nameText.setText(item.className);
        holder.numText.setText(item.classNum);
        if (mode == 1) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.GONE);
            holder.currentIcon.setVisibility(item.isCurrent ? View.VISIBLE : View.GONE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.dateText.setVisibility(View.VISIBLE);
            holder.currentIcon.setVisibility(View.GONE);
            // The join time is formatted by DateUtil.formatDate and appended to a fixed label.
            holder.dateText.setText("加入时间:" + DateUtil.formatDate(item.joinTime));
        }
        // A new listener is attached on each bind so it captures this bind's position and holder.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the checked state, read before the redraw.
                // notifyDataSetChanged then rebinds every row from selectedPosition, which
                // unchecks the others.
                holder.checkIcon.setSelected(true);
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick((DuplicateNameItem) view.getTag(), holder.checkIcon.isSelected());
                }
            }
        });
        holder.itemView.setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it appear after the next
     * refresh.
     */
    public void setItems(ArrayList<DuplicateNameItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(DuplicateNameItem item, boolean isSelected);
    }

    /**
     * Looks up the row's child views once when the holder is created, so binds only set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView nameText;
        TextView numText;
        ImageView currentIcon;
        TextView dateText;
        ImageView checkIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.rl_item_dialog_root);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_class_name);
            numText = (TextView) itemView.findViewById(R.id.tv_item_class_num);
            dateText = (TextView) itemView.findViewById(R.id.tv_item_class_date);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            currentIcon = (ImageView) itemView.findViewById(R.id.tv_item_current);
        }
    }

}
