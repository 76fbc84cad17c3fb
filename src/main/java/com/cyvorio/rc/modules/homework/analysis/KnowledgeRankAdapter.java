/*
 * Builds each row of a ranking list from one KnowledgeRankInfo item. Rows are recycled: a new row
 * is inflated once, its child views are cached in a ViewHolder stored as the row's tag, and later
 * calls rebind that holder. Each bind sets the avatar, either a medal icon or a rank number, the
 * name, the vip badge, the level icon, and the correct-rate text. The current user's rate is
 * coloured differently from everyone else's. Items arrive through the base adapter's setItems,
 * which KnowledgeRankFragment calls with the fetched rank list.
 */
package com.cyvorio.rc.modules.homework.analysis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineKnowledgeRankInfo;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

/**
 * 知识点排行
 *
 */
public class KnowledgeRankAdapter extends SingleTypeAdapter<OnlineKnowledgeRankInfo.KnowledgeRankInfo> {

    /**
     * The context is kept by the base class as mContext, which getView uses for inflation and
     * colour lookups.
     */
    public KnowledgeRankAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the bound row for a position, creating it only when the ListView offers no recycled
     * view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // No recycled row exists, so inflate one and look up its children once; the holder in the
        // tag spares findViewById on later binds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_knowledge_rank_item, null);
            viewHolder.panel = (LinearLayout) convertView.findViewById(R.id.ll_panel);
            viewHolder.header = (ImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.praiseIcon = (ImageView) convertView.findViewById(R.id.iv_praise_icon);
            viewHolder.rank = (TextView) convertView.findViewById(R.id.tv_rank);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            // Unlike the other child views, this id is taken from the cn.cyvorio.scanthing R
            // class.
            viewHolder.level = (ImageView) convertView.findViewById(cn.cyvorio.scanthing.R.id.tv_level);
            viewHolder.rate = (TextView) convertView.findViewById(R.id.tv_rate);
            viewHolder.bottomLine = convertView.findViewById(R.id.v_bottom_line);
            viewHolder.rateTitle = (TextView) convertView.findViewById(R.id.tv_rate_title);
            convertView.setTag(viewHolder);
        } else {
            // The recycled row may still show another item, so every view changed below is set on
            // each path of every condition.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OnlineKnowledgeRankInfo.KnowledgeRankInfo PublicRankInfo = getItem(position);

        // Loads headPhoto into the header image through a RoundDisplayer, passing default_student
        // as the fallback drawable.
        ImageFetcher.getInstance().loadImage(PublicRankInfo.headPhoto, new RoundDisplayer(viewHolder.header), cn.cyvorio.scanthing.R.drawable.default_student);

        // The medal is chosen by list position, not by the rank field, so the list must already be
        // sorted. Positions 0, 1 and 2 get the gold, silver and bronze icons and hide the number.
        // Position 5 shows its rank value as text instead.
        if (position == 0) {
            viewHolder.praiseIcon.setVisibility(View.VISIBLE);
            viewHolder.praiseIcon.setImageResource(R.drawable.icon_gold);
            viewHolder.rank.setVisibility(View.GONE);
        } else if (position == 1) {
            viewHolder.praiseIcon.setVisibility(View.VISIBLE);
            viewHolder.praiseIcon.setImageResource(R.drawable.icon_silver);
            viewHolder.rank.setVisibility(View.GONE);
        } else if (position == 2) {
            viewHolder.praiseIcon.setVisibility(View.VISIBLE);
            viewHolder.praiseIcon.setImageResource(R.drawable.icon_bronze);
            viewHolder.rank.setVisibility(View.GONE);
        } else {
            // The icon is hidden explicitly because this row may previously have been a top-three
            // row.
            viewHolder.praiseIcon.setVisibility(View.GONE);
            viewHolder.rank.setVisibility(View.VISIBLE);
            viewHolder.rank.setText(PublicRankInfo.rank + "");
        }

        viewHolder.name.setText(PublicRankInfo.userName);
        // A vipLevel of -1 hides the badge, and any other value shows it.
        viewHolder.vip.setVisibility(PublicRankInfo.vipLevel == -1 ? View.GONE : View.VISIBLE);
        // The level is turned into a string because that is the form Utils.getLevelIconResId
        // takes.
        viewHolder.level.setImageResource(Utils.getLevelIconResId(PublicRankInfo.level + ""));

        // A rightRate of 85, for example, is displayed as "85%".
        viewHolder.rate.setText(PublicRankInfo.rightRate + "%");

        // Only the rate and its title change colour: color_27b8f4 for the user's own row and
        // color_90969e otherwise, which also resets recycled rows.
        if (PublicRankInfo.isMyself) {
            viewHolder.rate.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_27b8f4));
            viewHolder.rateTitle.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_27b8f4));
        } else {
            viewHolder.rate.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_90969e));
            viewHolder.rateTitle.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_90969e));
        }
        return convertView;
    }

    /**
     * Caches one row's child views so that rebinding needs no lookups.
     */
    static class ViewHolder {
        public LinearLayout panel;
        public ImageView header;
        public ImageView vip;
        public ImageView level;
        public ImageView praiseIcon;
        public TextView name;
        public TextView rank;
        public TextView rate;
        public TextView rateTitle;
        public View bottomLine;
    }
}
