/*
 * Shows the result of a class PK and offers a link to the PK history. createView inflates the
 * layout, looks up its views and wires the close control and the history button to one listener.
 * The notification set through setResultNotifyInfo is read only when the history button is
 * pressed. At that point the dialog dismisses, builds a ClassInfoItem for the notified class,
 * opens ClassPKHistoryFragment with it and logs an analytics event.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.database.DataBaseManager;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.db.ClassInfoTable;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.ClassPKHistoryFragment;

public class ClasspkResultDialog extends FrameDialog {

    private View sunshineImage;
    private ImageView topImage;
    private View detailHeader;
    private ImageView detailHeaderLeft;
    private ImageView detailHeaderRight;
    private ImageView titleImage;
    private View historyListButton;

    private ImageView myItemImage;
    private ImageView myStatusImage;
    private TextView myClassNameText;
    private TextView mySchoolNameText;

    private ImageView otherItemImage;
    private ImageView otherStatusImage;
    private TextView otherClassNameText;
    private TextView otherSchoolNameText;

    private TextView coinsText;
    private TextView integralText;
    private TextView awardUpperLimitText;


    /**
     * Must be set before the history button is tapped, since that handler reads classId and
     * openClassPK from it without a null check.
     */
    private OnlineConfigInfo.ClassPKResultNotifyInfo resultNotifyInfo;

    public void setResultNotifyInfo(OnlineConfigInfo.ClassPKResultNotifyInfo resultNotifyInfo) {
        this.resultNotifyInfo = resultNotifyInfo;
    }

    @Override
    public View createView() {

        FrameLayout rootView = (FrameLayout) View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_layout_classpk_result, null);

        sunshineImage = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.dialog_sunshine_img);
        topImage = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.dialog_top_img);
        detailHeader = rootView.findViewById(com.cyvorio.rc.student.R.id.dialog_classpk_detail_header);
        detailHeaderLeft = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.dialog_classpk_detail_header_left);
        detailHeaderRight = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.dialog_classpk_detail_header_right);
        titleImage = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.dialog_title_img);

        rootView.findViewById(com.cyvorio.rc.student.R.id.dialog_receive_close).setOnClickListener(clickListener);

        myItemImage = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.classpk_list_item_my);
        myStatusImage = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.class_list_item_my_status);
        myClassNameText = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.classpk_list_item_my_classname);
        mySchoolNameText = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.classpk_list_item_my_schoolname);

        otherItemImage = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.classpk_list_item_other);
        otherStatusImage = (ImageView) rootView.findViewById(com.cyvorio.rc.student.R.id.class_list_item_other_status);
        otherClassNameText = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.classpk_list_item_other_classname);
        otherSchoolNameText = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.classpk_list_item_other_schoolname);

        coinsText = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.coins_text);
        integralText = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.integral_text);
        awardUpperLimitText = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.award_upper_limit_text);
        rootView.findViewById(com.cyvorio.rc.student.R.id.dialog_receive_close).setOnClickListener(clickListener);

        // The history button is the only control that leaves this dialog for another screen.
        historyListButton = rootView.findViewById(com.cyvorio.rc.student.R.id.show_classpk_history_list);
        historyListButton.setOnClickListener(clickListener);
        return rootView;
    }


    /**
     * One listener serves both buttons and dispatches on the clicked view's ID.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case com.cyvorio.rc.student.R.id.dialog_receive_close:
                    dismiss();
                    break;

                case com.cyvorio.rc.student.R.id.show_classpk_history_list:

                    dismiss();

                    Bundle bundle = new Bundle();
                    // Looks up the locally stored record for the notified class, using the
                    // notification's classId as the key.
                    ClassInfoItem classInfoItem = DataBaseManager.getDataBaseManager().getTable(ClassInfoTable.class)
                            .findByClassId(resultNotifyInfo.classId);

                    // An existing record gets the notification's openClassPK flag; only this
                    // in-memory copy changes, because nothing here writes it back.
                    if (classInfoItem != null) {
                        classInfoItem.openClassPk = resultNotifyInfo.openClassPK;
                    } else {
                        // With no stored record, a new item is built from just the class ID and
                        // the flag.
                        classInfoItem = new ClassInfoItem(resultNotifyInfo.classId, resultNotifyInfo.openClassPK);
                    }
                    // Passed to the history fragment as a serializable argument under the key
                    // class_info.
                    bundle.putSerializable("class_info", classInfoItem);

                    // Fragment.instantiate creates the fragment by class name and sets the bundle
                    // as its arguments.
                    ClassPKHistoryFragment classPKHistoryFragment = (ClassPKHistoryFragment) Fragment.instantiate(
                            getActivityIn(), ClassPKHistoryFragment.class.getName(), bundle);

                    showFragment(classPKHistoryFragment);

                    // Logged only on this path, after the history page is shown; closing the
                    // dialog logs nothing.
                    UMengUtils.onEvent("b_class_fight_result");
                    break;
            }
        }
    };
}
