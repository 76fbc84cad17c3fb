/*
 * Collects a student's name to sign up for a poetry match, then hands over to
 * PoetryExamRouterFragment. Its arguments must carry matchId, weburl and homeworkInfo. On view
 * creation it fills matchId and classId, loads register info with loadType 1 to fill two
 * description lines, and enables the start button according to the filtered name. Pressing start
 * posts the sign-up with loadType 0. Success, or a failure whose raw result is "20000", calls
 * enterRouter.
 */
package com.cyvorio.rc.modules.homework.poetryExam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.PoetryExamRegisterInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.modules.homework.susuan.NineMatchSignUpFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PoetryMatchSignUpFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_question1)
    TextView question1Text;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_question2)
    TextView question2Text;

    @AttachViewId(com.cyvorio.enmodule.R.id.id_name_et)
    EditText nameEdit;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_start_nine_match)
    TextView startButton;

    private int matchId;
    /**
     * classId is assigned nowhere but from homeworkInfo in onViewCreatedImpl.
     */
    private int classId;
    private String webUrl;
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;

    /**
     * Called with matchId in enterRouter, before the router is shown.
     */
    private NineMatchSignUpFragment.CloseFragmentListener closeListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // With ADJUST_PAN the window pans to keep the focused name field visible above the
        // keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // getArguments is used without a null check, so the arguments Bundle is required here.
        matchId = getArguments().getInt("matchId");
        webUrl = getArguments().getString("weburl");
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_poetry_exam_register, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(com.cyvorio.rc.student.R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PoetryMatchSignUpFragment.this.finish();
            }
        });

        // classId starts at 0, so on the first view creation this branch runs and homeworkInfo
        // must be non-null.
        if (matchId == 0 || classId == 0) {
            matchId = homeworkInfo.matchId;
            classId = homeworkInfo.classId;
        }

        getUIFragmentHelper().getBoxTitleBar().setTitle("诗词大会邀请函");
        getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_899fb3));
        startButton.setOnClickListener(this);
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        // The name field takes focus at once.
        nameEdit.requestFocus();
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = nameEdit.getText().toString();
                String filter = filterInput(text.toString());

                // Setting the filtered text calls onTextChanged again. That second pass finds the
                // text unchanged and stops, so there is no loop. For example, "Li Ming!" is
                // replaced by "LiMing" with the cursor at the end.
                if (!text.equals(filter)) {
                    nameEdit.setText(filter);
                    nameEdit.setSelection(filter.length());
                }
                updateStartButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the button state for the initially empty field, which leaves it disabled.
        updateStartButton();

        // loadType 1 fetches the register info shown by showRegisterInfo.
        loadData(1, 1);
    }

    public String filterInput(String input) throws PatternSyntaxException {
        // removes everything except letters, digits and CJK characters
        String regEx="[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(input);
        // The regex drops every character outside ASCII letters, digits and the CJK range,
        // including spaces and punctuation, so "A b-1" becomes "Ab1".
        return m.replaceAll("").trim();
    }

    @Override
    public BaseObject onProcess(int loadType, int pageNo, Object... params) {
        if (loadType == 1) {
            String url = OnlineServices.getPoetryRegisterInfoUrl("" + matchId, "" + classId);
            return new DataAcquirer<PoetryExamRegisterInfo>().get(url, new PoetryExamRegisterInfo());
        } else {
            String url = OnlineServices.getPoetrySignUpUrl();
            ArrayList<KeyValuePair> list = new ArrayList<>();
            list.add(new KeyValuePair("matchId", "" + matchId));
            list.add(new KeyValuePair("classId", "" + classId));
            // userName is sent only when the field is non-empty; matchId and classId are always
            // sent.
            if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
                list.add(new KeyValuePair("userName", nameEdit.getText().toString()));
            }
            return new DataAcquirer<BaseObject>().post(url, list, new BaseObject());
        }
    }

    @Override
    public void onGet(int loadType, int pageNo, BaseObject baseObject, Object... params) {
        super.onGet(loadType, pageNo, baseObject, params);
        if (loadType == 1) {
            PoetryExamRegisterInfo info = (PoetryExamRegisterInfo) baseObject;
            showRegisterInfo(info);
        } else {
            // After a successful sign-up the router opens first, then the homework change is
            // broadcast.
            enterRouter();
            ActionUtils.notifyHomeworkChange(PoetryMatchSignUpFragment.this, null, null, 0.0F, 0);
        }
    }

    @Override
    public void onFail(int loadType, int pageNo, BaseObject object, Object... params) {
        super.onFail(loadType, pageNo, object, params);
        // getRawResult is compared without a null check. Only this exact value leads into the
        // router; other failures stay on this screen.
        if (object.getRawResult().equals("20000")) {
            enterRouter();
        }
    }

    private void enterRouter() {
        if (closeListener != null) {
            closeListener.onFragmentClosed("" + matchId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("weburl", webUrl);
        bundle.putInt("matchId", matchId);
        // matchProgressStatus 0 makes the router hide the wrong-question icon until the last
        // challenge has a result.
        bundle.putInt("matchProgressStatus", 0);
        PoetryExamRouterFragment fragment = (PoetryExamRouterFragment) Fragment.instantiate(
                getActivity(), PoetryExamRouterFragment.class.getName(), bundle);
        showFragment(fragment);
        // This fragment finishes after showing the router.
        finish();
    }

    private void showRegisterInfo(PoetryExamRegisterInfo info) {
        question1Text.setText("每个同学需要参加包含5个能力维度的挑战，每次挑战" + info.questionCnt + "题");
        // answerTime is parsed as an integer and divided by 60 with integer division, e.g. "300"
        // gives 5 and "90" gives 1. A non-numeric value throws NumberFormatException.
        question2Text.setText("每次挑战限时" + Integer.parseInt(info.answerTime) / 60 + "分钟，同学们注意答题时间哦");
    }

    private void updateStartButton() {
        String text = nameEdit.getText().toString();
        // Names under two characters disable the button, e.g. "A" is disabled and "AB" is enabled.
        if (text == null || "".equals(text) || text.length() < 2) {
            startButton.setEnabled(false);
            startButton.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_can_not_start);
            startButton.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_b6c6d4));
        } else {
            startButton.setEnabled(true);
            startButton.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_graded_btn_red);
            startButton.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case com.cyvorio.rc.student.R.id.id_start_nine_match:
                UiHelper.hideSoftInput(getActivity(), nameEdit);
                // loadType 0 takes the sign-up POST branch in onProcess.
                loadData(0, 1);
                break;
        }
    }

    public void setCloseListener(NineMatchSignUpFragment.CloseFragmentListener listener) {
        closeListener = listener;
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{
                MainHomeworkFragment.class
        };
    }
}
