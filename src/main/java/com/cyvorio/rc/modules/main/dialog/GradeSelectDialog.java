/*
 * Asks the user to pick one of six grades and sends the choice to the server, blocking back
 * presses and outside touches meanwhile. The grade views sit in gradeViews in grade order, and
 * selectedGrade holds the chosen grade, 0 until one is picked. The OK button calls
 * loadDefaultData; onProcess sends selectedGrade to the URL from OnlineServices.setGradeUrl, and
 * both onGet and onFail then finish the dialog.
 */
package com.cyvorio.rc.modules.main.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class GradeSelectDialog extends FrameDialog implements View.OnClickListener {

    private Button okButton;
    private TextView grade1Text;
    private TextView grade2Text;
    private TextView grade3Text;
    private TextView grade4Text;
    private TextView grade5Text;
    private TextView grade6Text;

    private ArrayList<TextView> gradeViews;
    /**
     * 0 means no grade chosen; values 1 to 6 also index gradeViews as selectedGrade - 1.
     */
    private int selectedGrade;

    @Override
    public View onCreateView() {
        View dialogView = View.inflate(getActivityIn(), R.layout.dialog_grade_select, null);
        return dialogView;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mRootView.setBackgroundColor(getResources().getColor(R.color.color_black_80));
        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a choice the button only shows a toast, and no request is sent.
                if (selectedGrade > 0) {
                    loadDefaultData(2);
                } else {
                    ToastUtils.showToast(getActivity(), "请选择年级");
                }
            }
        });
        grade1Text = (TextView) view.findViewById(R.id.tv_grade_1);
        grade2Text = (TextView) view.findViewById(R.id.tv_grade_2);
        grade3Text = (TextView) view.findViewById(R.id.tv_grade_3);
        grade4Text = (TextView) view.findViewById(R.id.tv_grade_4);
        grade5Text = (TextView) view.findViewById(R.id.tv_grade_5);
        grade6Text = (TextView) view.findViewById(R.id.tv_grade_6);

        // The add order must match the grade numbers, since onClick looks views up by
        // selectedGrade - 1.
        gradeViews = new ArrayList<>();
        gradeViews.add(grade1Text);
        gradeViews.add(grade2Text);
        gradeViews.add(grade3Text);
        gradeViews.add(grade4Text);
        gradeViews.add(grade5Text);
        gradeViews.add(grade6Text);

        grade1Text.setOnClickListener(this);
        grade2Text.setOnClickListener(this);
        grade3Text.setOnClickListener(this);
        grade4Text.setOnClickListener(this);
        grade5Text.setOnClickListener(this);
        grade6Text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Example: with grade 5 selected, tapping grade 3 deselects gradeViews.get(4), sets
        // selectedGrade to 3 and selects gradeViews.get(2). An id outside the six cases leaves
        // selectedGrade unchanged, so the old view is selected again.
        if (selectedGrade > 0) {
            gradeViews.get(selectedGrade - 1).setSelected(false);
        }
        switch (v.getId()) {
            case R.id.tv_grade_1:
                selectedGrade = 1;
                break;
            case R.id.tv_grade_2:
                selectedGrade = 2;
                break;
            case R.id.tv_grade_3:
                selectedGrade = 3;
                break;
            case R.id.tv_grade_4:
                selectedGrade = 4;
                break;
            case R.id.tv_grade_5:
                selectedGrade = 5;
                break;
            case R.id.tv_grade_6:
                selectedGrade = 6;
                break;

        }
        if (selectedGrade > 0) {
            gradeViews.get(selectedGrade - 1).setSelected(true);
        }
    }

    @Override
    public BaseObject onProcess(int type, int page, Object... objects) {
        DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<>();
        // type and page are ignored; the request depends only on selectedGrade, which the OK
        // button has checked is above 0.
        String url = OnlineServices.setGradeUrl(selectedGrade);
        return dataAcquirer.get(url, new BaseObject());
    }

    @Override
    public void onGet(int type, int page, BaseObject baseObject, Object... objects) {
        super.onGet(type, page, baseObject, objects);
        // Success closes the dialog right after the superclass handling.
        finish();
    }

    @Override
    public void onFail(int type, int page, BaseObject baseObject, Object... objects) {
        // Failure also closes the dialog after the toast, so the user is not asked again here.
        showContent();
        ToastUtils.showToast(getActivity(), "获取数据失败!");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so in this class the dialog closes only after a request result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
