/*
 * Holds the date row of the correction-record list and sets its text from the row item's data.
 */
package com.cyvorio.rc.modules.homeworkCheck.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.modules.homeworkCheck.bean.BaseItemInfo;
import com.cyvorio.rc.student.R;

/**
 * The date row above a day's correction records; it shows the row's text.
 */
public class CorrectRecordTimeHolder extends RecyclerView.ViewHolder {

    private TextView timeText;

    public CorrectRecordTimeHolder(View itemView) {
        super(itemView);
        timeText = (TextView) itemView.findViewById(R.id.tv_record_date);
    }

    public void bindItem(BaseItemInfo item) {
        // Any data object is shown through String.valueOf. Null data gives an empty row instead of
        // the text "null".
        timeText.setText(item.getData() == null ? "" : String.valueOf(item.getData()));
    }
}
