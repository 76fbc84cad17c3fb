/*
 * Binds a ranked list of students' homework results into recycled row views. It marks the first
 * three rows with medal images and highlights the logged-in user's own row. Each row shows either
 * the right rate and time, or an unsubmitted label. getView looks up child views once per inflated
 * row through a ViewHolder stored as the view's tag. Because rows are reused, every branch sets
 * each child's visibility, image and background explicitly, or a reused row would keep the
 * previous student's state.
 */
package com.cyvorio.rc.modules.homeworkCheck.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

public class HomeworkOcrRankListAdapter extends SingleTypeAdapter<OnlineHomeworkResultInfo.StudentRankInfo> {

    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    /**
     * Appended to the right rate after it is cast to int, so a rate of 87.5 is shown as "87%正确".
     */
    private String rightRateSuffix = "%正确";

    public HomeworkOcrRankListAdapter(Context context) {
        super(context);
    }

    public void setHomeworkInfo(OnlineHomeworkInfo.HomeworkInfo info){
        this.homeworkInfo = info;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only when a new row is inflated; a reused convertView already carries
        // its holder as the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_homework_rank_item, null);
            holder = new ViewHolder();
            holder.rankPanel = (LinearLayout) convertView.findViewById(R.id.ll_rank_pannel);
            holder.indexText = (TextView) convertView.findViewById(R.id.homework_rank_item_index);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.homework_rank_item_usericon);
            holder.userNameText = (TextView) convertView.findViewById(R.id.homework_rank_item_username);
            holder.vipIcon = convertView.findViewById(R.id.is_vip_img);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.homework_rank_item_level);
            holder.rightRateText = (TextView) convertView.findViewById(R.id.homework_rank_item_rightrate);
            holder.timeCostText = (TextView) convertView.findViewById(R.id.homework_rank_item_timecost);
            holder.unsubmitText = (TextView) convertView.findViewById(R.id.tv_homework_rank_item_unsubmit);
            holder.top3Icon = (ImageView) convertView.findViewById(R.id.homework_rank_item_top3);
            holder.divider = convertView.findViewById(cn.cyvorio.scanthing.R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OnlineHomeworkResultInfo.StudentRankInfo rankInfo = getItem(position);

        // Rows 0 to 2 show a medal image instead of a number. A top-three row whose rightRate is
        // -1 hides the medal as well, and its index view is also hidden, so it shows no rank at
        // all.
        if (position < 3) {
            holder.indexText.setVisibility(View.GONE);
            holder.top3Icon.setVisibility(View.VISIBLE);
            if (position == 0 && rankInfo.rightRate != -1 ) {
                holder.top3Icon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top1);
            } else if (position == 1 && rankInfo.rightRate != -1 ) {
                holder.top3Icon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top2);
            } else if (position == 2 && rankInfo.rightRate != -1) {
                holder.top3Icon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top3);
            } else {
                holder.top3Icon.setVisibility(View.GONE);
            }
        } else {
            holder.indexText.setVisibility(View.VISIBLE);
            holder.top3Icon.setVisibility(View.GONE);
            // Positions are zero-based, so position 3 is labelled "4".
            holder.indexText.setText((position + 1) + "");
            holder.indexText.setTextColor(0xffc1c1c1);
        }

        UserItem user = Utils.getLoginUser();
        // The logged-in user's row loads the locally stored head photo and gets highlight
        // backgrounds. Other rows load the item's own icon and reset both backgrounds to 0, so a
        // reused row does not keep the highlight.
        if (user.userId.equalsIgnoreCase(rankInfo.studentId)) {
            ImageFetcher.getInstance().loadImage(user.headPhoto, new RoundDisplayer(holder.userIcon), cn.cyvorio.scanthing.R.drawable.default_student);
            holder.userIcon.setBackgroundResource(R.drawable.bg_homework_rank_headphoto);
            holder.rankPanel.setBackgroundResource(cn.cyvorio.scanthing.R.color.color_f0f0f0);
        } else {
            ImageFetcher.getInstance().loadImage(rankInfo.headIcon, new RoundDisplayer(holder.userIcon), cn.cyvorio.scanthing.R.drawable.default_student);
            holder.userIcon.setBackgroundResource(0);
            holder.rankPanel.setBackgroundResource(0);
        }
        holder.userNameText.setText(rankInfo.studentName);
        holder.vipIcon.setVisibility(rankInfo.isVip ? View.VISIBLE : View.GONE);
        holder.levelIcon.setImageResource(Utils.getLevelIconResId(rankInfo.gradeId));
        // a right rate of -1 means the homework was not submitted
        if(rankInfo.rightRate != -1){
            // Only an exact 100 shows the full-marks text; any other rate goes through the
            // truncating percentage format.
            if (100 == rankInfo.rightRate) {
                holder.rightRateText.setText("全对");
            } else {
                holder.rightRateText.setText((int) rankInfo.rightRate + rightRateSuffix);
            }
            String time = DateUtil.getTimeString(rankInfo.addTime);
            // One leading zero is dropped from the formatted time, so a string such as "05:30" is
            // shown as "5:30".
            if(time.startsWith("0")){
                holder.timeCostText.setText(time.substring(1));
            }else{
                holder.timeCostText.setText(time);
            }
            // Both branches set all three labels' visibility, because a reused row may have shown
            // the opposite state.
            holder.rightRateText.setVisibility(View.VISIBLE);
            holder.timeCostText.setVisibility(View.VISIBLE);
            holder.unsubmitText.setVisibility(View.GONE);
        }else{
            holder.rightRateText.setVisibility(View.GONE);
            holder.timeCostText.setVisibility(View.GONE);
            holder.unsubmitText.setVisibility(View.VISIBLE);
            holder.unsubmitText.setText("未提交");
            // For positions from 3 on, the index view stays visible but is blanked, so an
            // unsubmitted row shows no rank number.
            holder.indexText.setText("");
        }

        // Only the last row hides its divider. The else branch restores it, because a reused last
        // row can come back as a middle row.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that each bind skips findViewById.
     */
    private class ViewHolder {
        public LinearLayout rankPanel;
        public TextView indexText;
        public ImageView userIcon;
        public TextView userNameText;
        public View vipIcon;
        public ImageView levelIcon;
        public TextView rightRateText;
        public TextView timeCostText;
        public TextView unsubmitText;
        public ImageView top3Icon;
        public View divider;
    }
}
