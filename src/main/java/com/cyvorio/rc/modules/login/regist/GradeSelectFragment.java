/*
 * Shows six grade options, keeps one of them selected, and submits the chosen grade to the server.
 * Tapping an option updates selectedGrade and moves the selected state between views. The confirm
 * button calls loadDefaultData(1), whose onProcess sends a GET built from that grade. On success
 * the grade goes to LoginService.updateUserState and all fragments are removed. On failure the
 * selection stays as it was, so confirm can be pressed again. Swipe-back is turned off and the
 * back key is consumed.
 */
package com.cyvorio.rc.modules.login.regist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class GradeSelectFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener{


    private TextView confirmButton;
    private TextView grade1View;
    private TextView grade2View;
    private TextView grade3View;
    private TextView grade4View;
    private TextView grade5View;
    private TextView grade6View;
    /**
     * Grade number of the current choice: grade n sits at index n - 1 in gradeViews, and 0 means
     * nothing has been chosen yet.
     */
    private int selectedGrade;
    /**
     * Insertion order below must match the grade numbers, since onClick indexes this list with
     * selectedGrade - 1.
     */
    private ArrayList<TextView> gradeViews;
    private LoginService loginService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // The service is looked up by name through the activity and cast, and onGet relies on it
        // being non-null.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_grade_select, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        confirmButton = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.btn_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDefaultData(1);
            }
        });
        grade1View = (TextView) view.findViewById(R.id.tv_grade_1);
        grade2View = (TextView) view.findViewById(R.id.tv_grade_2);
        grade3View = (TextView) view.findViewById(R.id.tv_grade_3);
        grade4View = (TextView) view.findViewById(R.id.tv_grade_4);
        grade5View = (TextView) view.findViewById(R.id.tv_grade_5);
        grade6View = (TextView) view.findViewById(R.id.tv_grade_6);
        gradeViews = new ArrayList<>();
        gradeViews.add(grade1View);
        gradeViews.add(grade2View);
        gradeViews.add(grade3View);
        gradeViews.add(grade4View);
        gradeViews.add(grade5View);
        gradeViews.add(grade6View);
        grade1View.setOnClickListener(this);
        grade2View.setOnClickListener(this);
        grade3View.setOnClickListener(this);
        grade4View.setOnClickListener(this);
        grade5View.setOnClickListener(this);
        grade6View.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        confirmButton.setEnabled(true);
        // The old view is deselected before selectedGrade changes. For example, with grade 2
        // selected, tapping grade 5 clears index 1, sets selectedGrade to 5 and selects index 4.
        if (selectedGrade > 0) {
            gradeViews.get(selectedGrade - 1).setSelected(false);
        }
        switch (view.getId()) {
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
            // An unknown id leaves selectedGrade as it was, so the view deselected above is simply
            // selected again.
            default:
                break;
        }
        if (selectedGrade > 0) {
            gradeViews.get(selectedGrade - 1).setSelected(true);
        }
    }

    @Override
    public BaseObject onProcess(int actionType, int loadType, Object... items) {
        DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<>();
        // The chosen grade goes into the URL itself, and the request is a plain GET with no
        // parameter list.
        String url = OnlineServices.setGradeUrl(selectedGrade);
        BaseObject result = dataAcquirer.get(url, new BaseObject());
        return result;
    }

    @Override
    public void onGet(int actionType, int loadType, BaseObject baseObject, Object... items) {
        super.onGet(actionType, loadType, baseObject, items);
        // Local user state is updated only after the server call succeeds, using the same grade
        // that was sent.
        loginService.updateUserState(selectedGrade);
        removeAllFragment();
    }

    @Override
    public void onFail(int actionType, int loadType, BaseObject baseObject, Object... items) {
        // The content view is restored and a toast reports the failure, while selectedGrade is
        // kept for a retry.
        showContent();
        ToastUtils.showToast(getActivity(), "获取数据失败!");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, and every other key is passed to the base
            // class.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
