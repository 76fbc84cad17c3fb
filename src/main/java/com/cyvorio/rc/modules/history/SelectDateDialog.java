/*
 * Bottom dialog offering four date ranges: today, week, month and all. The caller sets the current
 * choice with setSelectedId and sets a listener before showing it. onViewCreatedImpl marks that
 * option as selected, and a click on any option reports its view id through
 * OnSelectDateClickListener and then dismisses the dialog.
 */
package com.cyvorio.rc.modules.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

public class SelectDateDialog extends FrameDialog implements View.OnClickListener {

    private TextView todayView;
    private TextView weekView;
    private TextView monthView;
    private TextView allView;
    /**
     * Defaults to the all option. It is read only when the view is created, so setSelectedId has
     * to run before show.
     */
    private Integer selectedId = R.id.tv_all;
    private OnSelectDateClickListener dateClickListener;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.dialog_class_report_date, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        todayView = (TextView) view.findViewById(R.id.tv_today);
        weekView = (TextView) view.findViewById(R.id.tv_week);
        monthView = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_month);
        allView = (TextView) view.findViewById(R.id.tv_all);
        todayView.setOnClickListener(this);
        weekView.setOnClickListener(this);
        monthView.setOnClickListener(this);
        allView.setOnClickListener(this);
        // A null selection highlights the all option. A non-null id has to be one of this layout's
        // views.
        if (selectedId != null) {
            view.findViewById(selectedId).setSelected(true);
        } else {
            allView.setSelected(true);
        }
    }

    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The month id, which comes from another R class, is tested outside the switch. Known ids
        // go on to notify the listener, and any other id only dismisses the dialog.
        if (id != cn.cyvorio.scanthing.R.id.tv_month) {
            switch (id) {
                case R.id.tv_today:
                case R.id.tv_week:
                case R.id.tv_all:
                    break;
                default:
                    dismiss();
                    return;
            }
        }
        // Without a listener, a click only closes the dialog.
        if (dateClickListener != null) {
            dateClickListener.onDateSelected(view.getId());
        }
        dismiss();
    }

    public interface OnSelectDateClickListener {
        void onDateSelected(int id);
    }

    public void setOnSelectDateClickListener(OnSelectDateClickListener onSelectDateClickListener) {
        this.dateClickListener = onSelectDateClickListener;
    }
}
