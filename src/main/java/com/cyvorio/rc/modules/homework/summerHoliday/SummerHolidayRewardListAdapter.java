/*
 * Renders the summer holiday task list as two row kinds chosen by position: rows before
 * todayTaskCount use the day layout, later rows the week layout. setTasks swaps in the list and
 * the count and refreshes every row. getItemViewType and both holders' bind methods read
 * todayTaskCount, so the list and count must be set together. Clicks go to one
 * OnItemClickListener: day buttons call onTaskClick, week buttons onRewardRequest, and a click is
 * dropped when no listener is set.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.SummerHolidayTaskInfo.TaskInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class SummerHolidayRewardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder; any type other
     * than TYPE_DAY inflates a week row.
     */
    public static int TYPE_DAY = 1;
    public static int TYPE_WEEK = 2;

    private Context context;
    private ArrayList<TaskInfo> taskList;
    /**
     * Number of leading rows treated as day rows; 0 makes every row a week row, and the first one
     * then shows the week label.
     */
    private int todayTaskCount;

    private OnItemClickListener itemClickListener;

    public SummerHolidayRewardListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the list reference it is given, so later changes to that list show on the next bind; a
     * null list shows zero rows.
     */
    public void setTasks(ArrayList<TaskInfo> tasks, int todayCount) {
        this.taskList=tasks;
        this.todayTaskCount = todayCount;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_DAY){
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_summer_holiday_reward_day, parent, false);
            return new DayViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_summer_holiday_reward_week, parent, false);
            return new WeekViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type decides which bind runs; both take the position so they can decide
        // whether to show their section header.
        TaskInfo taskInfo = taskList.get(position);

        if(holder instanceof DayViewHolder){
            ((DayViewHolder)holder).bind(taskInfo,position);
        }else if(holder instanceof WeekViewHolder){
            ((WeekViewHolder)holder).bind(taskInfo,position);
        }
    }

    @Override
    public int getItemCount() {
        return taskList==null?0:taskList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with todayTaskCount 3 and five tasks, positions 0 to 2 are day rows and
        // positions 3 and 4 are week rows.
        if(position < todayTaskCount){
            return TYPE_DAY;
        }else{
            return TYPE_WEEK;
        }
    }

    public class DayViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout tasksLayout;
        public TextView taskTitle;
        public TextView coinHint;
        public TextView checkStatus;

        public DayViewHolder(View itemView) {
            super(itemView);

            tasksLayout = (LinearLayout) itemView.findViewById(R.id.ll_today_tasks);
            taskTitle = (TextView) itemView.findViewById(R.id.tv_task_title);
            coinHint = (TextView) itemView.findViewById(R.id.tv_coin_hint);
            checkStatus = (TextView) itemView.findViewById(R.id.tv_check_status);
        }

        public void bind(final TaskInfo taskInfo, int position){
            if(position < todayTaskCount){
                // Only the first day row shows the today header; every other row hides it
                // explicitly because recycled views keep their last visibility.
                if(position==0){
                    tasksLayout.setVisibility(View.VISIBLE);
                }else {
                    tasksLayout.setVisibility(View.GONE);
                }
            }else{
                tasksLayout.setVisibility(View.GONE);
            }

            taskTitle.setText(taskInfo.title);
            coinHint.setText("学贝+" + taskInfo.coin);

            // Button text and colours follow status; a status outside 0 to 2 keeps whatever the
            // recycled view showed last.
            switch (taskInfo.status){
                case 0:
                    //未完成
                    checkStatus.setText("去完成");
                    checkStatus.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    checkStatus.setBackgroundResource(R.drawable.homework_list_item_do_btn_blue);
                    break;
                case 1:
                    //已完成
                    checkStatus.setText("领奖励");
                    checkStatus.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.white));
                    checkStatus.setBackgroundResource(R.drawable.homework_list_item_do_btn_red);
                    break;
                case 2:
                    //已领取
                    checkStatus.setText("已领取");
                    checkStatus.setTextColor(context.getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
                    checkStatus.setBackgroundResource(cn.cyvorio.scanthing.R.color.white);
                    break;
            }
            // A new listener is set on each bind, so a click reports this row's TaskInfo and not
            // that of the row the view held before.
            checkStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null){
                         itemClickListener.onTaskClick(taskInfo);
                    }
                }
            });
        }
    }

    public class WeekViewHolder extends RecyclerView.ViewHolder{

        public TextView tasksLabel;
        public TextView taskTitle;
        public TextView coinHint;
        public TextView checkStatus;

        public WeekViewHolder(View itemView) {
            super(itemView);

            tasksLabel = (TextView) itemView.findViewById(R.id.tv_week_tasks);
            taskTitle = (TextView) itemView.findViewById(R.id.tv_task_title);
            coinHint = (TextView) itemView.findViewById(R.id.tv_coin_hint);
            checkStatus = (TextView) itemView.findViewById(R.id.tv_check_status);
        }

        public void bind(final TaskInfo taskInfo, int position){
            // Only the first week row, at position todayTaskCount, shows the week label.
            if(position==todayTaskCount){
                tasksLabel.setVisibility(View.VISIBLE);
            }else {
                tasksLabel.setVisibility(View.GONE);
            }

            taskTitle.setText(taskInfo.title);
            coinHint.setText("获得" + taskInfo.coin + "个学贝");

            // Week rows hide the button while status is 0, so only finished or claimed rows can be
            // tapped.
            switch (taskInfo.status){
                case 0:
                    //未完成
                    checkStatus.setText("去完成");
                    checkStatus.setVisibility(View.GONE);
                    break;
                case 1:
                    //已完成
                    checkStatus.setText("领奖励");
                    checkStatus.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //已领取
                    checkStatus.setText("已领取");
                    checkStatus.setVisibility(View.VISIBLE);
                    break;
            }

            checkStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener!=null){
                        itemClickListener.onRewardRequest(taskInfo);
                    }
                }
            });
        }
    }


    /**
     * onTaskClick comes from day rows and onRewardRequest from week rows; the receiver decides by
     * status what each click does.
     */
    public interface OnItemClickListener{
        void onTaskClick(TaskInfo task);
        void onRewardRequest(TaskInfo task);
    }

}
