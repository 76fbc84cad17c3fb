/*
 * RecyclerView adapter that binds each TaskInfo to a card showing level, title, reward, coins,
 * progress and a status button. The list given to the constructor is kept by reference and
 * returned by getItems, so a caller that edits those items and calls notifyDataSetChanged sees the
 * change on the next bind. Only the status button reports clicks. It goes through the one listener
 * set with setItemClickListener, which receives the task, the whole card view and the bound
 * position.
 */
package com.cyvorio.rc.modules.studytask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvorio.rc.base.bean.TaskListInfo;
import com.cyvorio.rc.commons.widgets.BebasNeueBoldTextView;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class CreditTaskItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<TaskListInfo.TaskInfo> items;
    private ItemClickListener itemClickListener;

    public CreditTaskItemAdapter(Context mContext, ArrayList<TaskListInfo.TaskInfo> items){
        this.context = mContext;
        this.items = items;
    }

    public ArrayList<TaskListInfo.TaskInfo> getItems() {
        return items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no parent passed, the layout params of the XML root are not resolved against the
        // RecyclerView.
        return new ItemHolder(View.inflate(context, R.layout.credit_task_item_layout, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder)holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private BebasNeueBoldTextView chipCountText;
        private ImageView chipIcon;
        private Drawable chipIconDefault;
        private BebasNeueBoldTextView coinCountText;
        private TextView statusText;
        private ProgressBar progressBar;
        private BebasNeueBoldTextView scoreText;
        private BebasNeueBoldTextView levelText;

        public ItemHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.task_title);
            chipCountText = itemView.findViewById(R.id.knowledge_chip_count);
            chipIcon = itemView.findViewById(R.id.knowledge_chip_icon);
            // Keeps the layout's original icon so a reused holder can switch back to it after
            // showing the points icon.
            chipIconDefault = chipIcon.getDrawable();
            coinCountText = itemView.findViewById(R.id.coin_count);
            statusText = itemView.findViewById(R.id.task_status);
            progressBar = itemView.findViewById(R.id.process_bar);
            scoreText = itemView.findViewById(R.id.score);
            levelText = itemView.findViewById(R.id.level_text);
        }

        public void bind(final TaskListInfo.TaskInfo taskInfo, final int position){
            // For example, rank 3 shows "- LV.3 -".
            levelText.setText("- LV." + taskInfo.taskRank + " -");
            titleText.setText(taskInfo.taskName);
            // Zero pieces shows the points count with the points icon; otherwise the piece count
            // is shown with the default icon. Both branches set the icon because holders are
            // reused across rows.
            if (taskInfo.awardPieces == 0) {
                chipCountText.setText("+" + taskInfo.awardPoints);
                chipIcon.setImageResource(R.drawable.award_point);
            } else {
                chipCountText.setText("+" + taskInfo.awardPieces);
                chipIcon.setImageDrawable(chipIconDefault);
            }
            coinCountText.setText("+" + taskInfo.awardCoins);
            // Only finished versus unfinished is shown here; unlike the daily adapter, rewarded is
            // not read.
            statusText.setText(taskInfo.finished? "领取" : "去完成");
            statusText.setBackgroundResource(taskInfo.finished? R.drawable.bg_corner_18_8cd442 : R.drawable.bg_corner_17_43a5f4);
            // Max is set before progress because ProgressBar clamps progress to the current max.
            // For example, 3 of 5 steps fills 60% of the bar and shows "3/5".
            progressBar.setMax(taskInfo.totalSteps);
            progressBar.setProgress(taskInfo.userForward);
            scoreText.setText(taskInfo.userForward + "/" + taskInfo.totalSteps);
            // A new listener is set on every bind so the captured task and position match the row
            // being shown.
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        // itemView is the whole card, not the status button that was tapped.
                        itemClickListener.onItemClick(taskInfo, itemView, position);
                    }
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void onItemClick(TaskListInfo.TaskInfo taskInfo, View view, int position);
    }
}
