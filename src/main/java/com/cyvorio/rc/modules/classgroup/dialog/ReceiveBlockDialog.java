/*
 * Shows a challenge notice from another class over a rotating sunshine image, with a choice to
 * close it or accept it. Closing with the button or the Back key reports choice 1 to
 * dialogListener. Accepting opens SelectPartinerFragment, dismisses the dialog and reports choice
 * 0. Accepting needs notifyInfo in two ways: its pkClassId finds the local class row, and its
 * remaining fields become the OnlineOppositeClassInfo passed to the fragment.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.cyvorio.rc.base.bean.OnlineOppositeClassInfo;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.db.ClassInfoTable;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.SelectPartinerFragment;
import com.cyvorio.rc.student.R;

import java.util.List;

public class ReceiveBlockDialog extends FrameDialog {

    private TextView receiveHintText, oppositeClassNameText, oppositeSchoolText;

    private ImageView topImg, titleImg, oppositeHeadImg;
    private View sunshineView;

    /**
     * Fields read from it: pkClassId for the local lookup, and classId, className, headPhoto,
     * schoolName and pkId for the opponent info.
     */
    private OnlineConfigInfo.ReceivePKNotifyInfo notifyInfo;
    /**
     * May be null; every callback checks it before use.
     */
    private DialogFragment.OnDialogListener dialogListener;

    @Override
    public View createView() {
        FrameLayout dialogRoot = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_receive_block, null);

        sunshineView = (ImageView) dialogRoot.findViewById(R.id.dialog_sunshine_img);
        Animation animation = AnimationUtils.loadAnimation(getActivityIn(), R.anim.anim_rotate);
        animation.setInterpolator(new LinearInterpolator());
        sunshineView.startAnimation(animation);
        dialogRoot.findViewById(R.id.dialog_receive_close).setOnClickListener(clickListener);
        dialogRoot.findViewById(R.id.select_partner_to_block).setOnClickListener(clickListener);
        topImg = (ImageView) dialogRoot.findViewById(R.id.dialog_top_img);
        titleImg = (ImageView) dialogRoot.findViewById(R.id.dialog_title_img);
        receiveHintText = (TextView) dialogRoot.findViewById(R.id.dialog_receive_hint);
        oppositeHeadImg = (ImageView) dialogRoot.findViewById(R.id.opposite_class_headphoto_img);
        oppositeClassNameText = (TextView) dialogRoot.findViewById(R.id.opposite_class_name_text);
        oppositeSchoolText = (TextView) dialogRoot.findViewById(R.id.opposite_school_text);
        return dialogRoot;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key reports 1 and then still passes the key to the superclass, so default
        // handling goes ahead after the report.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && dialogListener != null) {
            dialogListener.onDialogClick(ReceiveBlockDialog.this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_receive_close:
                    // The dialog is dismissed first and the listener is told afterwards, the same
                    // order as in the accept path.
                    dismiss();
                    if (dialogListener != null) {
                        dialogListener.onDialogClick(ReceiveBlockDialog.this, 1);
                    }
                    break;
                // The local class is looked up by notifyInfo.pkClassId. If notifyInfo is missing or
                // no row is found, the click does nothing and the dialog stays open.
                case R.id.select_partner_to_block:
                    if (notifyInfo == null) return;
                    Bundle bundle = new Bundle();
                    ClassInfoItem classInfo = findClassInfo(notifyInfo.pkClassId);
                    if (classInfo == null) return;
                    // 11 here, against 10 in LaunchBlockDialog, and only this path adds
                    // "opposite_class_info".
                    bundle.putInt("positive_or_negative", 11);
                    bundle.putSerializable("class_info", classInfo);
                    // The opponent info is built from notifyInfo, which was checked for null
                    // above.
                    bundle.putSerializable("opposite_class_info", reportError());
                    SelectPartinerFragment selectPartinerFragment = (SelectPartinerFragment) Fragment.instantiate(getActivityIn(), SelectPartinerFragment.class.getName(), bundle);
                    showFragment(selectPartinerFragment);
                    UMengUtils.onEvent("b_class_fight_choose_2");
                    dismiss();
                    if (dialogListener != null) {
                        dialogListener.onDialogClick(ReceiveBlockDialog.this, 0);
                    }
                    break;
            }
        }
    };

    /**
     * Looks up ClassInfoTable rows whose classid matches and returns the first one. A null or
     * empty result gives null, and when several rows match the others are ignored.
     */
    private ClassInfoItem findClassInfo(String classId) {
        List<ClassInfoItem> temps = DataBaseManager.getDataBaseManager().getTable(ClassInfoTable.class)
                .queryList("classid = ?", new String[]{classId}, null);
        if (temps == null || temps.isEmpty()) {
            return null;
        }
        return temps.get(0);
    }

    /**
     * Copies notifyInfo's class fields into a new OnlineOppositeClassInfo. pkId goes into count,
     * the same field SearchOppsiteDialog fills from the challenge result.
     */
    private OnlineOppositeClassInfo reportError() {
        OnlineOppositeClassInfo oppositeClassInfo = new OnlineOppositeClassInfo();
        oppositeClassInfo.classId = notifyInfo.classId;
        oppositeClassInfo.className = notifyInfo.className;
        oppositeClassInfo.headPhoto = notifyInfo.headPhoto;
        oppositeClassInfo.schoolName = notifyInfo.schoolName;
        oppositeClassInfo.count = notifyInfo.pkId;
        return oppositeClassInfo;
    }
}
