/*
 * Shows a row of holiday days, each with a weekday or today label, a date and a status icon,
 * styled by the day's status and whether it is selected. The selected position starts at -1; the
 * first bind of the row at HolidayUtils.todayIndex selects it and reports its item to the
 * observer. Later taps on selectable days move the selection, report the item to the item click
 * listener and rebind every row so the old highlight is cleared.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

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

public class SummerHolidayHomeworkListAdapter extends SingleRecycleViewAdapter {

    /**
     * -1 means nothing selected yet; once set, this class never resets it to -1.
     */
    private int selectedPosition = -1;

    private SummerHolidayGatherFragment.OnItemClickListener itemClickListener;

    /**
     * Told only about the automatic selection of today's row, and only once, since that branch
     * needs selectedPosition to be -1.
     */
    private Observable.Observer<OnlineHomeworkInfo.HomeworkInfo> observer;

    public SummerHolidayHomeworkListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((HashViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public HashViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The four child ids registered here are the ones bindItem reads back through getView.
        View v = View.inflate(context, R.layout.item_holiday_date_layout, null);
        HashViewHolder viewHolder = new HashViewHolder(v);
        viewHolder.cacheView(R.id.id_day_in_week);
        viewHolder.cacheView(R.id.id_date_background);
        viewHolder.cacheView(R.id.id_date_tv);
        viewHolder.cacheView(R.id.id_homework_status);
        return viewHolder;
    }

    public void bindItem(HashViewHolder viewHolder, final int position) {
        final OnlineHomeworkInfo.HomeworkInfo item = (OnlineHomeworkInfo.HomeworkInfo) getItem(position);
        final TextView dayInWeekTxt = (TextView) viewHolder.getView(R.id.id_day_in_week);
        final LinearLayout dateBack = (LinearLayout) viewHolder.getView(R.id.id_date_background);
        final TextView dateTxt = (TextView) viewHolder.getView(R.id.id_date_tv);
        final ImageView statusImg = (ImageView) viewHolder.getView(R.id.id_homework_status);

        // pubTime is taken as seconds; multiplying by 1000L converts to milliseconds in long
        // arithmetic, so a value above about 2.1 million seconds cannot overflow an int product.
        if (HolidayUtils.isToday(item.pubTime * 1000L)) {
            dayInWeekTxt.setText("今日");
        } else {
            dayInWeekTxt.setText(HolidayUtils.getWeekDay(item.pubTime * 1000L));
        }
        dateTxt.setText(HolidayUtils.getDateString(item.pubTime * 1000L));
        // Auto-selection happens during binding, so it waits until today's row is actually bound;
        // after that selectedPosition is no longer -1 and this never runs again.
        if (selectedPosition == -1 && HolidayUtils.todayIndex == position) {
            selectedPosition = position;
            observer.onChanged(item);
        }
        // Computed on each bind, which is why a selection change needs notifyDataSetChanged to
        // restyle the row that lost it.
        boolean isSelected = (selectedPosition == position);
        applyStatusStyle(item.dayStatus, isSelected, dayInWeekTxt, dateBack, dateTxt, statusImg);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Days with status 3 or 4 can't be selected and only show a toast; tapping the row
                // already selected does nothing.
                if (item.dayStatus == 3) {
                    ToastUtils.showToast(context, "当日没有练习哦，好好享受假期吧");
                } else if (item.dayStatus == 4) {
                    ToastUtils.showToast(context, "练习还未发布，解锁当天再来作答吧~");
                } else {
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        // The listener hears about user taps, while the observer hears only about
                        // the automatic pick of today.
                        itemClickListener.onItemClick(item);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 应用状态样式
     */
    private void applyStatusStyle(final int displayState,
                                  boolean isSelected, final TextView dayInWeekTxt, LinearLayout dateBack,
                                  final TextView dateTxt, final ImageView statusImg) {
        // Every branch sets icon visibility, background and both text colours, and sets the icon
        // image wherever it is visible, so a recycled row shows nothing of its previous day.
        switch (displayState) {
            // Status 0 has no icon; a selected row gets the chosen background and an unselected
            // one none.
            case 0:
                statusImg.setVisibility(View.GONE);
                if (isSelected) {
                    dateBack.setBackgroundResource(R.drawable.bg_holiday_homework_choosed);
                    dateTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    dayInWeekTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                } else {
                    dateBack.setBackgroundResource(0);
                    dateTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_728ca3));
                    dayInWeekTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                }
                break;
            // Status 2 shows the finished icon; when unselected it keeps a background and greys
            // both texts, unlike the other statuses.
            case 2:
                statusImg.setVisibility(View.VISIBLE);
                statusImg.setImageResource(R.drawable.homework_finished_nike);
                if (isSelected) {
                    dateBack.setBackgroundResource(R.drawable.bg_holiday_homework_choosed);
                    dateTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    dayInWeekTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                } else {
                    dateBack.setBackgroundResource(R.drawable.bg_holiday_homework_unchoosed);
                    dateTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                    dayInWeekTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                }
                break;
            // Status 1 shows the pen icon, with the date text blue when unselected.
            case 1:
                statusImg.setVisibility(View.VISIBLE);
                statusImg.setImageResource(R.drawable.homework_unfinished_pen);
                if (isSelected) {
                    dateBack.setBackgroundResource(R.drawable.bg_holiday_homework_choosed);
                    dateTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    dayInWeekTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                } else {
                    dateBack.setBackgroundResource(0);
                    dateTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                    dayInWeekTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                }
                break;
            // Status 3 ignores isSelected and always takes the unselected look, in line with the
            // tap handler refusing to select it.
            case 3:
                statusImg.setVisibility(View.GONE);
                dateBack.setBackgroundResource(0);
                dateTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_728ca3));
                dayInWeekTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                break;
            // Status 4 likewise ignores selection but still shows the pen icon.
            case 4:
                statusImg.setVisibility(View.VISIBLE);
                dateBack.setBackgroundResource(0);
                dateTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                dayInWeekTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                statusImg.setImageResource(R.drawable.homework_unfinished_pen);
                break;
            // Statuses 5 and 6 share the status 1 style.
            case 5:
            case 6:
                statusImg.setVisibility(View.VISIBLE);
                statusImg.setImageResource(R.drawable.homework_unfinished_pen);
                if (isSelected) {
                    dateBack.setBackgroundResource(R.drawable.bg_holiday_homework_choosed);
                    dateTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    dayInWeekTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                } else {
                    dateBack.setBackgroundResource(0);
                    dateTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff));
                    dayInWeekTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                }
                break;
            // Any other status is styled like status 3.
            default:
                statusImg.setVisibility(View.GONE);
                dateBack.setBackgroundResource(0);
                dateTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_728ca3));
                dayInWeekTxt.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
                break;
        }
    }

    /**
     * 点击的位置
     */
    public int getSelectedPosition() {
        // -1 until a day has been selected, otherwise the adapter position of the selected day.
        return selectedPosition;
    }

    public void setItemClickListener(SummerHolidayGatherFragment.OnItemClickListener listener) {
        // Called directly on each selectable tap, so it must be set before the list can be tapped.
        itemClickListener = listener;
    }

    public void setObserver(Observable.Observer<OnlineHomeworkInfo.HomeworkInfo> observer) {
        // Must be set before the first bind, since bindItem calls it directly when today's row is
        // auto-selected.
        this.observer = observer;
    }
}
