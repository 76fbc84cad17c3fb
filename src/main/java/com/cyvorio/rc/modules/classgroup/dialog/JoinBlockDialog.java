/*
 * Invites the user's class to join a PK (class match). createView inflates the layout, wires close
 * and join to one listener, and caches the opponent views. On join, the user's class is looked up
 * in ClassInfoTable by pkNotifyInfo.classId. If it is found, a ClassPKListItem is built from the
 * local row plus the notify info and a ClassPkDetailFragment is opened. Either way the dialog then
 * dismisses and reports 0. Close and the back key report 1. setPkNotifyInfo must be called before
 * join is tapped.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.database.DataBaseManager;
import com.cyvorio.rc.base.bean.OnlineClassPKListInfo;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.db.ClassInfoTable;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.modules.classgroup.ClassPkDetailFragment;

public class JoinBlockDialog extends FrameDialog {

    /**
     * Notify payload with the PK id, the user's class id and the opponent class's id, name, school
     * and photo; read only when join is tapped.
     */
    private OnlineConfigInfo.JoinPkNotifyInfo pkNotifyInfo;
    private OnDialogListener dialogListener;

    public void setPkNotifyInfo(OnlineConfigInfo.JoinPkNotifyInfo pkNotifyInfo) {
        this.pkNotifyInfo = pkNotifyInfo;
    }

    public void setDialogListener(OnDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Found in createView for the opponent's photo, class name and school.
     */
    private ImageView headphotoView;
    private TextView classNameText;
    private TextView schoolText;

    @Override
    public View createView() {
        FrameLayout view = (FrameLayout) View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_layout_join_block, null);
        view.findViewById(com.cyvorio.rc.student.R.id.dialog_close_btn).setOnClickListener(buttonClickListener);
        view.findViewById(com.cyvorio.rc.student.R.id.join_block_btn).setOnClickListener(buttonClickListener);

        headphotoView = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.opposite_class_headphoto_img);
        classNameText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.opposite_class_name_text);
        schoolText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.opposite_school_text);
        return view;
    }

    /**
     * A field initializer, so it already exists when a factory calls createView.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case com.cyvorio.rc.student.R.id.join_block_btn:
                    ClassInfoTable table = DataBaseManager.getDataBaseManager().getTable(ClassInfoTable.class);
                    // Needs a non-null pkNotifyInfo. If no local row has this class id, no detail
                    // page opens, but the dialog still dismisses and reports 0.
                    ClassInfoItem classInfoItem = table.findByClassId(pkNotifyInfo.classId);
                    if(classInfoItem != null){
                        OnlineClassPKListInfo.ClassPKListItem pkListItem = new OnlineClassPKListInfo.ClassPKListItem();
                        pkListItem.pkId = pkNotifyInfo.pkId;
                        pkListItem.pkResult = 0;
                        //班级信息
                        pkListItem.classId = pkNotifyInfo.classId;
                        // The user's own class name, school and photo come from the local database
                        // row; the pk* fields come from the notify info.
                        pkListItem.className = classInfoItem.className;
                        pkListItem.schoolName = classInfoItem.schoolName;
                        pkListItem.headPhoto = classInfoItem.headPhoto;
                        //对方班级信息
                        pkListItem.pkClassId = pkNotifyInfo.pkClassId;
                        pkListItem.pkClassName = pkNotifyInfo.className;
                        pkListItem.pkSchoolName = pkNotifyInfo.schoolName;
                        pkListItem.pkHeadPhoto = pkNotifyInfo.headPhoto;

                        Bundle args = new Bundle();
                        // Stored as a Serializable under the key bundle_pkiteminfo, so this key
                        // must match the one the detail fragment reads.
                        args.putSerializable("bundle_pkiteminfo",pkListItem);

                        ClassPkDetailFragment detailsFragment = (ClassPkDetailFragment) Fragment.instantiate(getActivityIn(),
                                ClassPkDetailFragment.class.getName(),args);
                        // Shown before dismiss, so the detail page is opened while this dialog is
                        // still up.
                        showFragment(detailsFragment);
                    }
                    // dismiss runs before the listener, so by the time the listener hears 0 (join)
                    // the dialog is already dismissing.
                    dismiss();
                    if(dialogListener != null)
                        dialogListener.onDialogClick(JoinBlockDialog.this, 0);
                    break;
                case com.cyvorio.rc.student.R.id.dialog_close_btn:
                    // Close dismisses and then reports 1, the same value the back key reports.
                    dismiss();
                    if(dialogListener != null)
                        dialogListener.onDialogClick(JoinBlockDialog.this, 1);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports 1, like close, but does not consume the key. The listener is told before
        // super.onKeyDown decides what happens to the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK && dialogListener != null)
            dialogListener.onDialogClick(this, 1);

        return super.onKeyDown(keyCode, event);
    }
}
