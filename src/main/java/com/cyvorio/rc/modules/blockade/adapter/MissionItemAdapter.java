/*
 * Binds OnlineSubSection.SubSectionItemInfo entries to rows of a mission list and forwards button
 * taps to a MissionItemClickListener. Each row holds two panels, and the item's state string
 * decides which one shows: unstarted and in-progress items use the unfinished panel with a
 * disabled or active button, and every other state uses the done panel with medal, accuracy, time
 * and rank. Click handlers are attached while binding and capture the bound item, so a listener
 * must be set before rows bind for their buttons to respond.
 */
package com.cyvorio.rc.modules.blockade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.base.bean.OnlineSubSection;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.student.R;

public class MissionItemAdapter extends SingleTypeAdapter<OnlineSubSection.SubSectionItemInfo> {

    /**
     * Fields split between the unfinished panel and the done panel; both sets are looked up once
     * per inflated row.
     */
    class ViewHolder {
        //未完成
        public TextView unfinishNameText;
        public View unfinishView;
        public TextView unfinishBtn;

        //已完成
        public View doneView;
        public ImageView medalImage;
        public TextView rightRateText;
        public TextView spendTimeText;
        public TextView currentRankText;
        public View pkButton;
        public View winButton;
    }

    /**
     * Read during getView to decide whether handlers are attached, and again by those handlers
     * when tapped.
     */
    private MissionItemClickListener listener;

    public MissionItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_mission_list_item, null);
            holder.unfinishNameText = (TextView) convertView.findViewById(R.id.mission_list_item_unfinish_mission_name);
            holder.unfinishView = convertView.findViewById(R.id.mission_list_item_unfinish);
            holder.unfinishBtn = (TextView) convertView.findViewById(R.id.mission_list_item_unfinish_btn);

            holder.doneView = convertView.findViewById(R.id.mission_list_item_done);
            holder.medalImage = (ImageView) convertView.findViewById(R.id.mission_list_item_done_medal_view);
            holder.rightRateText = (TextView) convertView.findViewById(R.id.mission_list_item_right_rate);
            holder.spendTimeText = (TextView) convertView.findViewById(R.id.mission_list_item_spend_time);
            holder.currentRankText = (TextView) convertView.findViewById(R.id.mission_list_item_current_rank);
            holder.pkButton = convertView.findViewById(R.id.mission_list_item_done_pk_btn);
            holder.winButton = convertView.findViewById(R.id.mission_list_item_done_win_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OnlineSubSection.SubSectionItemInfo item = getItem(position);

        // The name is written for every state, even when the unfinished panel is hidden.
        holder.unfinishNameText.setText(item.sectionName);
        // Only the exact strings "UnStart" and "Ing" select the unfinished panel; null or any
        // other value falls through to the done panel.
        if ("UnStart".equals(item.state)) {
            holder.unfinishView.setVisibility(View.VISIBLE);
            holder.doneView.setVisibility(View.GONE);
            holder.unfinishBtn.setText("未开启");
            holder.unfinishBtn.setBackgroundResource(R.drawable.mission_list_item_unstart_bg);
            // The button is disabled and given no handler here, so an unstarted mission does
            // nothing when tapped.
            holder.unfinishBtn.setEnabled(false);
        } else if ("Ing".equals(item.state)) {
            holder.unfinishView.setVisibility(View.VISIBLE);
            holder.doneView.setVisibility(View.GONE);
            holder.unfinishBtn.setText("闯关");
            holder.unfinishBtn.setBackgroundResource(R.drawable.mission_list_item_doing_bg);
            holder.unfinishBtn.setEnabled(true);
            if (listener != null) {
                // item is final so the handler reports the item bound at this moment.
                holder.unfinishBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStartClick(item);
                    }
                });
            }
        } else {
            holder.unfinishView.setVisibility(View.GONE);
            holder.doneView.setVisibility(View.VISIBLE);
            // medalType 0, 1 and 2 pick three medal images; any other number, such as -1 or 3,
            // shows mission_item_unfinish.
            if (item.medalType == 0) {
                holder.medalImage.setImageResource(R.drawable.mission_list_item_done_glod);
            } else if (item.medalType == 1) {
                holder.medalImage.setImageResource(R.drawable.mission_list_item_done_silver);
            } else if (item.medalType == 2) {
                holder.medalImage.setImageResource(R.drawable.mission_list_item_done_brzone);
            } else {
                holder.medalImage.setImageResource(R.drawable.mission_item_unfinish);
            }
            // Concatenation turns the rate into a string before it reaches setText.
            holder.rightRateText.setText(item.highRate + "");
            String str = DateUtil.formatCostTime(item.spendTime);
            // When DateUtil.formatCostTime returns null, the time reads "用时：未知" instead.
            if (str != null) {
                holder.spendTimeText.setText("用时：" + str);
            } else {
                holder.spendTimeText.setText("用时：未知");
            }
            // With currentRank 5 this reads "排名：5名".
            holder.currentRankText.setText("排名：" + item.currentRank + "名");
            if (listener != null) {
                // The PK and win buttons each get a handler passing the same captured item to the
                // listener.
                holder.pkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onPkClick(item);
                    }
                });
                holder.winButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onWinClick(item);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Handlers read this field when tapped, so replacing the listener reaches rows already bound
     * with one; rows bound while it was null get no handlers until they are bound again.
     */
    public void setListener(MissionItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the three row buttons: start from the unfinished panel, PK and win from the
     * done panel; each receives the item bound to that row.
     */
    public interface MissionItemClickListener {

        void onStartClick(OnlineSubSection.SubSectionItemInfo item);

        void onPkClick(OnlineSubSection.SubSectionItemInfo item);

        void onWinClick(OnlineSubSection.SubSectionItemInfo item);
    }
}
