/*
 * Renders a ranking of students for one homework. Each row shows a medal for the first three
 * positions or a grey number after them, then the avatar, name, VIP and level badges, and then
 * either the right rate with the time spent or "未提交" when rightRate is -1. setHomeworkInfo chooses
 * the unit appended to the rate and redraws the rows, so it can be called before or after the
 * items are set. The logged-in student's row is drawn with a tinted background and uses the login
 * user's own photo.
 */
package com.cyvorio.rc.modules.homework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

public class HomeworkRankListAdapter extends SingleTypeAdapter<OnlineRankInfo.RankUserInfo> {
    /**
     * Read only inside setHomeworkInfo, where it decides the rate unit.
     */
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    /**
     * This unit is appended to the truncated rate in getView and is replaced by setHomeworkInfo.
     */
    private String rightRateUnit = "%正确";

    public HomeworkRankListAdapter(Context context) {
        super(context);
    }

    public void setHomeworkInfo(OnlineHomeworkInfo.HomeworkInfo info) {
        this.homeworkInfo = info;
        // Only question type "38" in subject 2 shows a score instead of a percentage. Any other
        // info, or null, sets the unit back to "%正确".
        if (homeworkInfo != null && TextUtils.equals("38", homeworkInfo.questionType) && homeworkInfo.subject == 2) {
            rightRateUnit = "分";
        } else {
            rightRateUnit = "%正确";
        }
        // Rows already on screen are redrawn so they pick up the new unit.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_homework_rank_item, null);
            holder = new ViewHolder();
            holder.rankPanel = (LinearLayout) convertView.findViewById(R.id.ll_rank_pannel);
            holder.rankIndexText = (TextView) convertView.findViewById(R.id.homework_rank_item_index);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.homework_rank_item_usericon);
            holder.usernameText = (TextView) convertView.findViewById(R.id.homework_rank_item_username);
            holder.vipIcon = convertView.findViewById(R.id.is_vip_img);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.homework_rank_item_level);
            holder.rightRateText = (TextView) convertView.findViewById(R.id.homework_rank_item_rightrate);
            holder.timeCostText = (TextView) convertView.findViewById(R.id.homework_rank_item_timecost);
            holder.unsubmitText = (TextView) convertView.findViewById(R.id.tv_homework_rank_item_unsubmit);
            holder.top3Icon = (ImageView) convertView.findViewById(R.id.homework_rank_item_top3);
            holder.dividerLine = convertView.findViewById(cn.cyvorio.scanthing.R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OnlineRankInfo.RankUserInfo info = getItem(position);

        // In the top three the number is hidden and a medal shows only for a submitted result, so
        // an unsubmitted row there shows neither a medal nor a number.
        if (position < 3) {
            holder.rankIndexText.setVisibility(View.GONE);
            holder.top3Icon.setVisibility(View.VISIBLE);
            if (position == 0 && info.rightRate != -1.0f) {
                holder.top3Icon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top1);
            } else if (position == 1 && info.rightRate != -1.0f) {
                holder.top3Icon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top2);
            } else if (position == 2 && info.rightRate != -1.0f) {
                holder.top3Icon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top3);
            } else {
                holder.top3Icon.setVisibility(View.GONE);
            }
        } else {
            holder.rankIndexText.setVisibility(View.VISIBLE);
            holder.top3Icon.setVisibility(View.GONE);
            // Evaluation runs left to right, so position 3 gives 3 + 1 = 4 and then "4".
            holder.rankIndexText.setText(position + 1 + "");
            holder.rankIndexText.setTextColor(0xffc1c1c1);
        }

        // 是自己
        UserItem user = Utils.getLoginUser();
        // The comparison ignores case, and both the returned user and its studentId must be
        // non-null at this point.
        if (user.studentId.equalsIgnoreCase(info.studentId)) {
            ImageFetcher.getFetcher().loadImage(user.headPhoto, new RoundDisplayer(holder.userIcon), cn.cyvorio.scanthing.R.drawable.default_student);
            // Both backgrounds are cleared in the other branch so a recycled row does not keep the
            // highlight.
            holder.userIcon.setBackgroundResource(R.drawable.bg_homework_rank_headphoto);
            holder.rankPanel.setBackgroundResource(cn.cyvorio.scanthing.R.color.color_f0f0f0);
        } else {
            ImageFetcher.getFetcher().loadImage(info.headPhoto, new RoundDisplayer(holder.userIcon), cn.cyvorio.scanthing.R.drawable.default_student);
            holder.userIcon.setBackgroundResource(0);
            holder.rankPanel.setBackgroundResource(0);
        }

        holder.usernameText.setText(info.userName);
        holder.vipIcon.setVisibility(info.isVip ? View.VISIBLE : View.GONE);
        holder.levelIcon.setImageResource(Utils.getLevelIconResId(info.level));

        // A rightRate of -1.0f marks a student who has not submitted.
        if (info.rightRate != -1.0f) {
            // A rate of exactly 100 shows "全对" instead of a number and unit.
            if (100.0f == info.rightRate) {
                holder.rightRateText.setText("全对");
            } else {
                // The cast drops the fraction, so 87.9 shows "87%正确", or "87分" when the score unit
                // is set.
                holder.rightRateText.setText((int) info.rightRate + rightRateUnit);
            }
            String time = DateUtil.formatDuration(info.spendTime);
            holder.timeCostText.setText("用时：" + time);

            holder.rightRateText.setVisibility(View.VISIBLE);
            holder.timeCostText.setVisibility(View.VISIBLE);
            holder.unsubmitText.setVisibility(View.GONE);
        } else {
            holder.rightRateText.setVisibility(View.GONE);
            holder.timeCostText.setVisibility(View.GONE);
            holder.unsubmitText.setVisibility(View.VISIBLE);
            holder.unsubmitText.setText("未提交");
            // Clearing the index means that, for positions 3 and later, the number slot stays
            // visible but blank.
            holder.rankIndexText.setText("");
        }

        // The last row hides its divider, and every other row turns it back on because views are
        // recycled.
        if (position == getCount() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView top3Icon;
        public TextView rankIndexText;
        public ImageView userIcon;
        public TextView usernameText;
        public View vipIcon;
        public ImageView levelIcon;
        public TextView rightRateText;
        public TextView timeCostText;
        public TextView unsubmitText;
        public View dividerLine;
        public LinearLayout rankPanel;
    }
}
