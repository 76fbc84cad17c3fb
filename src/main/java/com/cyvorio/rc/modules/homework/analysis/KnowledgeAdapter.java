/*
 * Drives a sectioned knowledge list in which rows with nodeType 0 are section headers and all
 * other rows are knowledge points showing their right rate. It reports two view types so that
 * headers and items are recycled separately. Each item sets the left margin of its bottom line by
 * checking the row after it.
 */
package com.cyvorio.rc.modules.homework.analysis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineKnowledgeInfo;
import com.cyvorio.rc.student.R;

public class KnowledgeAdapter extends SingleTypeAdapter<OnlineKnowledgeInfo.KnowledgeInfo> {

    public KnowledgeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects each getItemViewType value to lie in 0..1 here, so nodeType must be 0
        // or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).nodeType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);

        // Header holders fill only titleText. Since view types keep the layouts apart, an item
        // view is never reused for a header.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == 0) {
                convertView = View.inflate(mContext, R.layout.layout_knowledge_item_header, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_section_title);
            } else {
                convertView = View.inflate(mContext, R.layout.layout_knowledge_item, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_knowledge_title);
                holder.rateText = (TextView) convertView.findViewById(R.id.tv_knowledge_rate);
                holder.bottomLine = convertView.findViewById(R.id.v_bottom_line);
                holder.panel = (LinearLayout) convertView.findViewById(R.id.ll_knowledge_panel);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OnlineKnowledgeInfo.KnowledgeInfo info = getItem(position);

        if (info.nodeType == 0) {
            holder.titleText.setText(info.sectionName);
        } else {
            holder.titleText.setText(info.sectionName);
            // The rate is shown with a percent sign, so 85 becomes "85%".
            holder.rateText.setText(info.rightRate + "%");

            // If the next row is a header, the line runs full width with a margin of 0. If the
            // next row is another item, or no next row is returned, the line is indented by 10dp.
            if (null != getItem(position + 1)) {
                if (info.nodeType != getItem(position + 1).nodeType) {
                    ((LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams()).leftMargin = 0;
                } else {
                    ((LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams()).leftMargin = UIUtils.dip2px(10.0f);
                }
            } else {
                ((LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams()).leftMargin = UIUtils.dip2px(10.0f);
            }
            // The margin was changed directly on the existing layout params, so a new layout pass
            // is needed for the change to take effect.
            holder.bottomLine.requestLayout();
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView titleText;
        public TextView rateText;
        public View bottomLine;
        public LinearLayout panel;
    }
}
