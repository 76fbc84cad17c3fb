/*
 * Lists analysis sections, one row per section, showing the section name and its right rate as
 * plain text. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.cyvorio.rc.modules.homework.analysis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.base.bean.OnlineAnalysisInfo;
import com.cyvorio.rc.student.R;

public class AnalysisSectionAdapter extends SingleTypeAdapter<OnlineAnalysisInfo.AnalysisSection> {

    public AnalysisSectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_analysis_section_item, null);
            holder = new ViewHolder();
            // The tag is set before the fields are filled, which works because the tag holds this
            // same holder object.
            convertView.setTag(holder);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_analysis_section_item_name);
            holder.rightRateText = (TextView) convertView.findViewById(R.id.tv_analysis_section_item_right_rate);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OnlineAnalysisInfo.AnalysisSection info = getItem(position);
        holder.nameText.setText(info.sectionName);
        // The rate is shown exactly as String.valueOf renders it, with no unit or rounding.
        holder.rightRateText.setText(String.valueOf(info.rightRate));

        return convertView;
    }

    @Override
    public int getCount() {
        // Delegates unchanged, so the row count is the base adapter's item count.
        return super.getCount();
    }

    private class ViewHolder {
        TextView nameText;
        TextView rightRateText;
    }
}
