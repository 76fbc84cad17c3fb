/*
 * List adapter for daily tasks built on the framework's SingleTypeAdapter. Row views are reused
 * through an ItemHolder kept in each view's tag. Each row shows the task name, piece and coin
 * rewards, and a status button whose label and colors come from the finished and rewarded flags.
 * Taps on that button go to the single listener, which receives only the task.
 */
package com.cyvorio.rc.modules.studytask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.base.bean.TaskListInfo;
import com.cyvorio.rc.commons.widgets.BebasNeueBoldTextView;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class DailyTaskItemAdapter extends SingleTypeAdapter {

    private Context context;
    private ArrayList<TaskListInfo.TaskInfo> items;

    ItemClickListener itemClickListener;

    public DailyTaskItemAdapter(Context mContext, ArrayList<TaskListInfo.TaskInfo> items){
        super(mContext);
        this.context = mContext;
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return getTaskItem(position);
    }

    public TaskListInfo.TaskInfo getTaskItem(int position){
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if(convertView == null){
            // Child views are looked up only when a row is first inflated; a reused row gets its
            // holder back from the tag.
            convertView = View.inflate(mContext, R.layout.daily_task_item_layout, null);
            holder = new ItemHolder();
            convertView.setTag(holder);
            holder.titleText = convertView.findViewById(R.id.task_title);
            holder.chipCountText = convertView.findViewById(R.id.knowledge_chip_count);
            holder.coinCountText = convertView.findViewById(R.id.coin_count);
            holder.statusText = convertView.findViewById(R.id.task_status);
        }else{
            holder = (ItemHolder) convertView.getTag();
        }

        final TaskListInfo.TaskInfo taskInfo = getTaskItem(position);
        holder.titleText.setText(taskInfo.taskName);
        // The title color depends on rewarded alone, whether or not the task is finished.
        holder.titleText.setTextColor(context.getResources().getColor(taskInfo.rewarded? cn.cyvorio.scanthing.R.color.color_9796a4: cn.cyvorio.scanthing.R.color.color_56546c));
        holder.chipCountText.setText("+" + taskInfo.awardPieces);
        holder.coinCountText.setText("+" + taskInfo.awardCoins);
        // There are three states: unfinished, finished but not rewarded, and finished and
        // rewarded. For example, finished true with rewarded false picks the middle label and the
        // bg_corner_18_8cd442 background. The text turns to color_b2bbc2 only when both flags are
        // true.
        holder.statusText.setText(taskInfo.finished? (taskInfo.rewarded? "已完成" : "领取") : "去完成");
        holder.statusText.setTextColor(context.getResources().getColor(taskInfo.finished && taskInfo.rewarded? R.color.color_b2bbc2 : cn.cyvorio.scanthing.R.color.white));
        holder.statusText.setBackgroundResource(taskInfo.finished? (taskInfo.rewarded ? R.drawable.bg_corner_18_e4ebf0 : R.drawable.bg_corner_18_8cd442) : R.drawable.bg_corner_17_43a5f4);
        // The listener is replaced on each bind, so a reused view reports the task now at this
        // position.
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(taskInfo);
                }
            }
        });

        return convertView;
    }

    class ItemHolder{
        private TextView titleText;
        private BebasNeueBoldTextView chipCountText;
        private BebasNeueBoldTextView coinCountText;
        private TextView statusText;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void onItemClick(TaskListInfo.TaskInfo taskInfo);
    }
}
