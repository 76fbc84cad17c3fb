/*
 * Binds holiday homework entries into RecyclerView cells laid out in two columns, each showing the
 * publish day, the section name and a start or done label. createItemViewHolder inflates the cell
 * and caches its three text views in a HashViewHolder; bindItem takes them back by id, fills them
 * from the item at that position, and forwards a tap to the observer given to setObserver. The two
 * RecyclerView callbacks only delegate to these methods.
 */
package com.cyvorio.rc.modules.homework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.framework.service.Observable;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.student.R;

public class HWHolidayGatherItemAdapter extends SingleRecycleViewAdapter {
    private Observable.Observer<OnlineHomeworkInfo.HomeworkInfo> observer;

    public HWHolidayGatherItemAdapter(Context context) {
        super(context);
    }

    public HashViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.layout_hw_holiday_gather_item, null);

        HashViewHolder holder = new HashViewHolder(view);
        holder.cacheView(R.id.tv_hw_holiday_gather_item_day);
        holder.cacheView(R.id.tv_hw_holiday_gather_item_name);
        holder.cacheView(R.id.tv_hw_holiday_gather_item_start);
        return holder;
    }

    public void bindItem(final HashViewHolder helper, int position) {
        // two columns: pad the outer side of each cell
        if (position % 2 == 0) {
            helper.itemView.setPadding(UIUtils.dip2px(13), 0, 0, 0);
        } else {
            helper.itemView.setPadding(0, 0, UIUtils.dip2px(13), 0);
        }

        final OnlineHomeworkInfo.HomeworkInfo homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getItem(position);
        // These views were cached by id in createItemViewHolder, so no lookup in the layout
        // happens here.
        TextView dayText = (TextView) helper.getView(Integer.valueOf(R.id.tv_hw_holiday_gather_item_day));
        TextView nameText = (TextView) helper.getView(Integer.valueOf(R.id.tv_hw_holiday_gather_item_name));
        TextView startText = (TextView) helper.getView(Integer.valueOf(R.id.tv_hw_holiday_gather_item_start));

        dayText.setText(DateUtil.formatDayText(homeworkInfo.pubTime));
        nameText.setText(homeworkInfo.sectionName);
        // A rightRate of -1 marks homework not yet answered; any other value, 0 included, shows as
        // done.
        if (homeworkInfo.rightRate != -1) {
            startText.setText("已完成");
            startText.setBackgroundResource(R.drawable.bg_hw_holiday_gather_done);
        } else {
            startText.setText("答题");
            startText.setBackgroundResource(R.drawable.bg_hw_holiday_gather_start);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (observer != null) {
                    // The observer receives the tapped homework item itself.
                    observer.onChanged(homeworkInfo);
                }
            }
        });
    }

    public void setObserver(Observable.Observer<OnlineHomeworkInfo.HomeworkInfo> observer) {
        this.observer = observer;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HashViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
