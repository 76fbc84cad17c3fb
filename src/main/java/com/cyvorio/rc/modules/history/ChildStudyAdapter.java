/*
 * Binds study records to the same row layout that ChildPerformAdapter uses, reusing views through
 * a ViewHolder kept in the view tag. Each row shows the record image and note, the study name
 * followed by a relative time, and the correct rate as a percentage. The circular score badge is
 * hidden.
 */
package com.cyvorio.rc.modules.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineChildrenStudyList;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.student.R;

public class ChildStudyAdapter extends SingleTypeAdapter<OnlineChildrenStudyList.ChildrenStudyItem> {

    public ChildStudyAdapter(Context context) {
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
            holder.hintView = (HisCircleHintView) view.findViewById(R.id.chv_children_study_item_hint);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OnlineChildrenStudyList.ChildrenStudyItem item = getItem(position);
        ImageFetcher.getInstance().loadImage(item.img, holder.icon, R.drawable.icon_default_f2f2f4);
        holder.section.setText(item.note);
        // addTime is compared with the current milliseconds divided by 1000, so both values are in
        // seconds.
        holder.action.setText(item.studyName + " " + DateUtil.formatRelativeTime(item.addTime, System.currentTimeMillis() / 1000));
        // rightRate is appended as it is, so 85 shows as "85%" followed by the correct-rate label.
        holder.rightRate.setText(item.rightRate + "%正确率");
        // The badge is hidden on every bind rather than once at inflation, so a recycled row never
        // shows it.
        holder.hintView.setVisibility(View.GONE);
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
