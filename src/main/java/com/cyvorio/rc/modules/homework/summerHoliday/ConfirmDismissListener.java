/*
 * Confirm handler for a CapsHomeWorkOFFDialog: it starts a type-4 load on the fragment with the
 * entry type and gate as extras, then dismisses the dialog, and the fragment's onGet turns that
 * result into a type-2 reload.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import com.cyvorio.rc.modules.playnative.CapsHomeWorkOFFDialog;

class ConfirmDismissListener implements CapsHomeWorkOFFDialog.DialogListener {
    SummerHolidayHomeworkMainEntryFragment fragment;
    CapsHomeWorkOFFDialog dialog;
    int type;
    int gate;

    ConfirmDismissListener(SummerHolidayHomeworkMainEntryFragment fragment, CapsHomeWorkOFFDialog dialog, int type, int gate) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.type = type;
        this.gate = gate;
    }

    @Override
    public void onConfirm() {
        fragment.loadData(4, 2, type, gate);
        dialog.dismiss();
    }

}
