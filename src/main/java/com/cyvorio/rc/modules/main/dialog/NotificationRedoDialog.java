/*
 * Shows a dialog that reads the first pop-window entry of the student online config's doubleActive
 * section, puts its title in the header, and opens the homework overview screen when the open
 * button is tapped. The config is read once in onViewCreatedImpl and kept in configInfo, which
 * onClick reads later, so the view must be set up before a click arrives. Both buttons end the
 * dialog with finish().
 */
package com.cyvorio.rc.modules.main.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.SystemService;
import com.cyvorio.rc.base.bean.StudentOnlineConfigInfo;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.student.R;

public class NotificationRedoDialog extends FrameDialog implements View.OnClickListener {
    @SystemService("service_config")
    private OnlineConfigService configService;
    private TextView titleView;

    private StudentOnlineConfigInfo configInfo;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_open_notification_redo, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        titleView = (TextView) view.findViewById(com.cyvorio.im.R.id.title);
        // Kept in a field so onClick uses the same config snapshot that supplied the title; the
        // cast assumes the service returns the student config type.
        configInfo = (StudentOnlineConfigInfo) configService.getConfigInfo();
        // If any link of the chain is null, the title keeps whatever the layout gives it; only the
        // first pop window is ever read.
        if (configInfo != null && configInfo.doubleActive != null && configInfo.doubleActive.popWindows != null) {
            titleView.setText(configInfo.doubleActive.popWindows.get(0).title);
        }
        view.findViewById(R.id.btn_open_permission).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.close) {
            finish();

        } else if (i == R.id.btn_open_permission) {
            BoxLogUtils.logEvent("hzxx1145", null, true);
            // With no config entry there is nothing to open, so the tap just closes the dialog, as
            // the close button does.
            if (configInfo == null || configInfo.doubleActive == null || configInfo.doubleActive.popWindows == null) {
                finish();
                return;
            }
            StudentOnlineConfigInfo.PopWindow weekReportInfo = configInfo.doubleActive.popWindows.get(0);
            // Only id, subject and type are copied, so the overview screen gets no other fields of
            // the pop window.
            OnlineHomeworkInfo.HomeworkInfo homeworkInfo = new OnlineHomeworkInfo.HomeworkInfo();
            homeworkInfo.homeworkId = weekReportInfo.homeworkId;
            homeworkInfo.subject = weekReportInfo.subject;
            homeworkInfo.homeworkType = weekReportInfo.homeworkType;

            openHomeworkOverview(homeworkInfo);
            // The dialog is closed only after the overview has been requested through
            // showFragment.
            finish();

        }
    }

    /**
     * 作业总览
     */
    private void openHomeworkOverview(OnlineHomeworkInfo.HomeworkInfo homeworkInfo) {
        Bundle options = new Bundle();
        // The record travels under the key "homeworkInfo" in the fragment arguments, so the
        // overview must read it back under that same key.
        options.putSerializable("homeworkInfo", homeworkInfo);
        HomeworkNewOverviewFragment homeworkNewOverviewFragment = (HomeworkNewOverviewFragment) Fragment.instantiate(
                getActivity(), HomeworkNewOverviewFragment.class.getName(), options);
        showFragment(homeworkNewOverviewFragment);
    }
}
