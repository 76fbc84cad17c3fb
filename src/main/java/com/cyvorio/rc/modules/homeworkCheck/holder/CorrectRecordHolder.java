/*
 * Holds the views of one correction-record row and fills them from the item's CorrectRecordInfo.
 * The constructor sets the first visibility of the selection mark. bindItem fills the picture,
 * time and count and wires the tap. updateEditState can be called on its own to refresh only the
 * mark when edit mode or the selection changes. The click listener is read when the tap happens,
 * so it can be set before or after binding.
 */
package com.cyvorio.rc.modules.homeworkCheck.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineOcrCorrectRecordInfo;
import com.cyvorio.rc.modules.homeworkCheck.OnItemClickListener;
import com.cyvorio.rc.modules.homeworkCheck.bean.BaseItemInfo;
import com.cyvorio.rc.student.R;

/**
 * One correction record: its first page's picture, time and checked count. In edit mode the
 * selection mark shows the record's selected flag; a tap goes to the item click listener.
 */
public class CorrectRecordHolder extends RecyclerView.ViewHolder {

    private ImageView pictureView;
    private TextView timeText;
    private TextView countText;
    private ImageView selectView;
    /**
     * Can stay null; taps then do nothing.
     */
    private OnItemClickListener itemClickListener;

    public CorrectRecordHolder(View itemView, boolean editMode) {
        super(itemView);
        pictureView = (ImageView) itemView.findViewById(R.id.iv_record_picture);
        timeText = (TextView) itemView.findViewById(R.id.tv_record_time);
        countText = (TextView) itemView.findViewById(R.id.tv_record_count);
        selectView = (ImageView) itemView.findViewById(R.id.iv_record_select);
        selectView.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void bindItem(BaseItemInfo item, boolean editMode, final int position) {
        // item.getData() has to hold a CorrectRecordInfo; any other type throws ClassCastException
        // here.
        final OnlineOcrCorrectRecordInfo.CorrectRecordInfo info = (OnlineOcrCorrectRecordInfo.CorrectRecordInfo) item.getData();
        ImageFetcher.getInstance().loadImage(info.picUrlMini, pictureView, 0);
        timeText.setText(info.date + " " + info.week);
        // For example, completeCount 3 and totalCount 5 give "已检查3/5页".
        countText.setText("已检查" + info.completeCount + "/" + info.totalCount + "页");
        updateEditState(info, editMode);
        // Each bind replaces the previous listener. The position reported is the one passed at
        // bind time, not one read when the row is tapped.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Visibility, selected state and checkbox drawable are set together, so the mark always
     * follows info.selected and the current edit mode.
     */
    public void updateEditState(OnlineOcrCorrectRecordInfo.CorrectRecordInfo info, boolean editMode) {
        selectView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        selectView.setSelected(info.selected);
        selectView.setImageResource(info.selected ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }
}
