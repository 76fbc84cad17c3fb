/*
 * Adapter for a list of correction records, mixing a load-more footer (view type 1000), time
 * headers (1001) and record rows (1002), chosen from each item's own view type. The edit-mode flag
 * is handed to record holders when they are created and when they are bound. refreshAllItems and
 * refreshItem send a "cy" payload, so visible rows only refresh their edit state instead of
 * rebinding fully. setItems does not notify, so the caller must trigger the first redraw.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solsabex.framework.utils.CollectionUtil;
import com.cyvorio.rc.base.bean.OnlineOcrCorrectRecordInfo;
import com.cyvorio.rc.modules.homeworkCheck.bean.BaseItemInfo;
import com.cyvorio.rc.modules.homeworkCheck.holder.CorrectRecordHolder;
import com.cyvorio.rc.modules.homeworkCheck.holder.CorrectRecordTimeHolder;
import com.cyvorio.rc.modules.homeworkCheck.holder.LoadingMoreHolder;
import com.cyvorio.rc.student.R;

import java.util.List;

public class CorrectRecordAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so appendItems adds into the same list the caller passed to setItems.
     */
    protected List<BaseItemInfo> items;
    /**
     * Changing it through setEditMode affects rows already on screen only after refreshAllItems or
     * refreshItem.
     */
    private boolean editMode;
    protected OnItemClickListener itemClickListener;


    /**
     * No notify call is made here.
     */
    public void setItems(List<BaseItemInfo> items) {
        this.items = items;
    }

    /**
     * 追加Holder item
     */
    public void appendItems(List<BaseItemInfo> items) {
        // With no list set yet the new items are dropped. Insertion starts at the old size, e.g.
        // 10 existing plus 5 new notifies positions 10 to 14.
        if (this.items != null) {
            int start = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(start, items.size());
        }
    }


    public List<BaseItemInfo> getItems() {
        return items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1000:
                return new LoadingMoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_foot, parent, false));
            case 1001:
                return new CorrectRecordTimeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_orc_correct_record_time_holder, parent, false));
            case 1002:
                return new CorrectRecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.orc_correct_record_single_info_item, parent, false), editMode);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CorrectRecordHolder) {
            CorrectRecordHolder correctRecordHolder = (CorrectRecordHolder) holder;
            correctRecordHolder.setOnItemClickListener(itemClickListener);
            correctRecordHolder.bindItem(getItem(position), editMode, position);
        } else if (holder instanceof CorrectRecordTimeHolder) {
            CorrectRecordTimeHolder correctRecordTimeHolder = (CorrectRecordTimeHolder) holder;
            correctRecordTimeHolder.bindItem(getItem(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Any non-empty payload, such as the "cy" marker, takes the light path that only updates
        // the edit state of record rows; other holders and empty payloads get a full bind.
        if (holder instanceof CorrectRecordHolder && !CollectionUtil.isEmpty(payloads)) {
            CorrectRecordHolder correctRecordHolder = (CorrectRecordHolder) holder;
            correctRecordHolder.updateEditState((OnlineOcrCorrectRecordInfo.CorrectRecordInfo) getItem(position).getData(), editMode);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        FullSpanUtil.setFullSpan(recyclerView, this);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        BaseItemInfo item = getItem(position);
        // A missing item at this position reports -1 instead of a type.
        return item != null ? item.getViewType() : -1;
    }

    public BaseItemInfo getItem(int position) {
        if (items == null || items.size() == 0) {
            return null;
        }
        // Out-of-range positions give null rather than throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void refreshAllItems() {
        notifyItemRangeChanged(0, items.size(), "cy");
    }

    /**
     * The payload keeps this a light edit-state update for the row at selectPos.
     */
    public void refreshItem(int selectPos) {
        notifyItemChanged(selectPos, "cy");
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
