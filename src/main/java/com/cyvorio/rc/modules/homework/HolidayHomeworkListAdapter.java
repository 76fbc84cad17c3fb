/*
 * Shows holiday homework as a row of day cells. Each HomeworkInfo's pubTime, in seconds, gives the
 * weekday label (or "今日" for today) and the date text, and its dayStatus picks the icon, colours
 * and background. selectedPosition tracks the single highlighted cell. The first bind of the cell
 * at HolidayUtils.todayIndex selects it and notifies observer; later taps on selectable days move
 * the selection, call onItemClickListener and redraw all rows. observer must be set before today's
 * cell is bound, and onItemClickListener before a selectable cell is tapped.
 */
package com.cyvorio.rc.modules.homework;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.framework.service.Observable;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.xutils.HolidayUtils;
import com.cyvorio.rc.student.R;

/**
 * desc:寒暑假作业adapter
 */
public class HolidayHomeworkListAdapter extends SingleRecycleViewAdapter {
    /**
     * -1 means nothing is selected yet, which lets the first bind of today's cell select it by
     * default.
     */
    private int selectedPosition = -1;
    private HWHolidayGatherNewFragment.OnItemClickListener onItemClickListener;
    private Observable.Observer<OnlineHomeworkInfo.HomeworkInfo> observer;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders here.
        bindHolder((HashViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }

    public HolidayHomeworkListAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the four child views by id so bindHolder can get them through getView.
     */
    public HashViewHolder createHolder(ViewGroup parent, int type) {
        HashViewHolder holder = new HashViewHolder(View.inflate(context,
                R.layout.item_holiday_date_layout, null));
        holder.cacheView(R.id.id_day_in_week);
        holder.cacheView(R.id.id_date_background);
        holder.cacheView(R.id.id_date_tv);
        holder.cacheView(R.id.id_homework_status);
        return holder;
    }

    public void bindHolder(HashViewHolder holder, final int pos) {
        final OnlineHomeworkInfo.HomeworkInfo homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getItem(pos);

        TextView dayInWeek = (TextView) holder.getView(Integer.valueOf(R.id.id_day_in_week));
        LinearLayout pointer = (LinearLayout) holder.getView(Integer.valueOf(R.id.id_date_background));
        TextView date = (TextView) holder.getView(Integer.valueOf(R.id.id_date_tv));
        ImageView status = (ImageView) holder.getView(Integer.valueOf(R.id.id_homework_status));

        // pubTime is in seconds; multiplying by the long 1000L turns it into milliseconds and
        // makes the product a long, so it cannot overflow as an int.
        if (HolidayUtils.isToday(homeworkInfo.pubTime * 1000L)) {
            dayInWeek.setText("今日");
        } else {
            dayInWeek.setText(HolidayUtils.getWeekDay(homeworkInfo.pubTime * 1000L));
        }
        date.setText(HolidayUtils.getDateString(homeworkInfo.pubTime * 1000L));
        // This runs only while nothing is selected, so today's default selection and the observer
        // call happen once. After that, rebinding today's cell never takes the selection back from
        // a day the user picked.
        if (selectedPosition == -1 && HolidayUtils.todayIndex == pos) {
            selectedPosition = pos;
            //默认选中今天
            observer.onChanged(homeworkInfo);
        }

        // Computed after the default selection, so today's cell is styled as selected on that same
        // bind.
        final boolean isRensent = selectedPosition == pos;
        updateItemStyle(homeworkInfo.dayStatus, isRensent, dayInWeek, pointer, date, status);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 (no homework) and status 4 (not released) only show a toast and never
                // change the selection. Tapping the cell that is already selected does nothing.
                if (homeworkInfo.dayStatus == 3) {
                    ToastUtils.showShortToast(context, "当日没有练习哦，好好享受假期吧");
                } else if (homeworkInfo.dayStatus == 4) {
                    ToastUtils.showShortToast(context, "练习还未发布，解锁当天再来作答吧~");
                } else {
                    if (selectedPosition == pos) {
                        return;
                    }
                    selectedPosition = pos;
                    onItemClickListener.onItemClick(homeworkInfo);

                    // A full redraw restyles both the old and the new selected cells.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Statuses 3, 4 and any unknown value never get the selected background. Statuses 5 and 6 look
     * like 1, with the pen icon and a highlight when selected. Status 2 shows the finished
     * drawable and has its own unselected background. Status 0 hides the icon.
     */
    private void updateItemStyle(int state, boolean isRensent, TextView dayInWeek,
                                 LinearLayout pointer, TextView date, ImageView status) {
        switch (state) {
            case 3://无作业
                status.setVisibility(View.GONE);
                // Resource 0 clears the background. Recycled holders can still carry a background
                // from another day's state, so it must be reset.
                pointer.setBackgroundResource(0);
                date.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_728ca3));
                dayInWeek.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                break;
            case 4://未发布
                status.setVisibility(View.VISIBLE);
                pointer.setBackgroundResource(0);
                date.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                dayInWeek.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                status.setImageResource(R.drawable.homework_unfinished_pen);
                break;
            case 5:
            case 6:
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.homework_unfinished_pen);
                if (isRensent) {
                    pointer.setBackgroundResource(R.drawable.bg_holiday_homework_choosed);
                    date.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    dayInWeek.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                } else {
                    pointer.setBackgroundResource(0);
                    date.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                    dayInWeek.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                }
                break;
            case 2://已作答
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.homework_finished_nike);
                if (isRensent) {
                    pointer.setBackgroundResource(R.drawable.bg_holiday_homework_choosed);
                    date.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    dayInWeek.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                } else {
                    pointer.setBackgroundResource(R.drawable.bg_holiday_homework_unchoosed);
                    date.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                    dayInWeek.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                }
                break;
            case 1://未作答
                status.setVisibility(View.VISIBLE);
                status.setImageResource(R.drawable.homework_unfinished_pen);
                if (isRensent) {
                    pointer.setBackgroundResource(R.drawable.bg_holiday_homework_choosed);
                    date.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    dayInWeek.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                } else {
                    pointer.setBackgroundResource(0);
                    date.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                    dayInWeek.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                }
                break;
            case 0:
                status.setVisibility(View.GONE);
                if (isRensent) {
                    pointer.setBackgroundResource(R.drawable.bg_holiday_homework_choosed);
                    date.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    dayInWeek.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                } else {
                    pointer.setBackgroundResource(0);
                    date.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_728ca3));
                    dayInWeek.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                }
                break;
            default:
                status.setVisibility(View.GONE);
                pointer.setBackgroundResource(0);
                date.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_728ca3));
                dayInWeek.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                break;
        }
    }

    /**
     * Returns -1 until a default or tapped selection has been made.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnItemClickListener(HWHolidayGatherNewFragment.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setObserver(Observable.Observer<OnlineHomeworkInfo.HomeworkInfo> observer) {
        this.observer = observer;
    }
}
