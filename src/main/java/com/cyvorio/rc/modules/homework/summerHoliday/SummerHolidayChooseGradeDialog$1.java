package com.cyvorio.rc.modules.homework.summerHoliday;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;

class SummerHolidayChooseGradeDialog$1 implements DialogUtils.OnDialogButtonClickListener {
    SummerHolidayChooseGradeDialog chooseGradeDialog;

    @Override
    public void onButtonClick(FrameDialog dialog, int button) {

        dialog.dismiss();
        // Every button closes the dialog first. Only button 0 resends the grade change.
        if (button == 0) {
            chooseGradeDialog.loadDefaultData(1);
        }
    }
}
