/*
 * A dialog showing a title and a download progress bar, inflated from dialog_progressbar when its
 * view is created. initViews stores the panel, title and bar views, so setTitle and updateProgress
 * only work after onCreateView has run. Before that, those fields are still null.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.ReadingDownLoadBar;

public class ProgressBarDialog extends FrameDialog {
    protected LinearLayout panel;
    protected TextView titleView;
    private ReadingDownLoadBar downloadBar;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_progressbar,null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    private void initViews(View view) {
        panel = (LinearLayout) view.findViewById(R.id.dialog_progress_panel);
        titleView = (TextView) view.findViewById(R.id.dialog_progress_title);
        downloadBar = (ReadingDownLoadBar) view.findViewById(R.id.download_bar);
    }

    @Override
    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * The value is passed to the bar's setProcess as is, with no clamping here.
     */
    public void updateProgress(int progress){
        downloadBar.setProcess(progress);
    }

}
