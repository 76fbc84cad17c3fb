/*
 * Binds school-performance records to rows of the shared children-study item layout for
 * PerformanceFragment's list. getView inflates a row once, caches its child views in a ViewHolder
 * stored as the view tag, and reads them back from the tag when a row is reused. Each row shows
 * the tag icon and name, a relative time with the teacher name, and the score in a
 * HisCircleHintView, green when positive and red otherwise.
 */
package com.cyvorio.rc.modules.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineChildrenPerformList;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.student.R;

public class ChildPerformAdapter extends SingleTypeAdapter<OnlineChildrenPerformList.ChildrenPerformItem> {

    public ChildPerformAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.layout_children_study_item, null);
            holder = new ViewHolder();
            view.setTag(holder);
            holder.icon = (ImageView) view.findViewById(R.id.iv_children_study_item_icon);
            holder.section = (TextView) view.findViewById(R.id.tv_children_study_item_section);
            holder.action = (TextView) view.findViewById(R.id.tv_children_study_item_action);
            holder.rightRate = (TextView) view.findViewById(R.id.tv_children_study_item_right_rate);
            // The rate text is hidden once, at inflation, and recycled rows keep that state, so
            // the text filled in below never shows.
            holder.rightRate.setVisibility(View.GONE);
            holder.hintView = (HisCircleHintView) view.findViewById(R.id.chv_children_study_item_hint);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OnlineChildrenPerformList.ChildrenPerformItem item = getItem(position);
        ImageFetcher.getInstance().loadImage(item.tagIcon, holder.icon, R.drawable.icon_default_f2f2f4);
        holder.section.setText(item.tagName);
        // Any nonzero isAllStudent selects the whole-class wording, and 0 gives the plain
        // teacher-evaluation text. Both branches compare addTime with the current time in seconds.
        if (item.isAllStudent != 0) {
            holder.action.setText(DateUtil.formatRelativeTime(item.addTime, System.currentTimeMillis() / 1000) + " " + item.teacherName + "老师评价给全班");
        } else {
            holder.action.setText(DateUtil.formatRelativeTime(item.addTime, System.currentTimeMillis() / 1000) + " " + item.teacherName + "老师评价");
        }
        // Positive scores get an explicit plus, so 3 becomes "+3". Zero and negative scores print
        // as they are, such as -2.
        holder.rightRate.setText(item.tagScore > 0 ? "+" + String.valueOf(item.tagScore) : String.valueOf(item.tagScore));
        holder.hintView.setTextSize(10);
        holder.hintView.setText(String.valueOf(item.tagScore));
        // A score of 0 takes the red branch, the same as a negative score.
        holder.hintView.getBgPaint().setColor(item.tagScore > 0 ? 0xFF14CFA0 : 0xFFFF6666);
        return view;
    }

    private class ViewHolder {
        ImageView icon;
        TextView section;
        TextView action;
        TextView rightRate;
        HisCircleHintView hintView;
    }
}
