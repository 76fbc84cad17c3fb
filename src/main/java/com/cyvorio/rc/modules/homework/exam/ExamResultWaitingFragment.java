/*
 * Shows a placeholder page for an exam result that is not ready yet, with the exam tip from the
 * result passed in the arguments when there is one. examText and titleBarContainer are bound
 * through AttachViewId rather than findViewById. Both the back button and go_to_btn close the page
 * through finish, which also calls notifyResultClosed on the parent PlayResultFragment.
 */
package com.cyvorio.rc.modules.homework.exam;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.app.widget.TitleBar;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.modules.playnative.base.PlayResultFragment;
import com.cyvorio.rc.student.R;

public class ExamResultWaitingFragment extends PlayResultFragment {

    @AttachViewId(com.cyvorio.chmodule.R.id.exam_txt)
    private TextView examText;

    @AttachViewId(com.cyvorio.chmodule.R.id.title_bar_container)
    private ViewGroup titleBarContainer;

    private BoxTitleBar titleBar;
    private ExamResultInfo resultInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        Bundle bundle = getArguments();
        // Missing arguments or a missing result leave resultInfo null, and onViewCreatedImpl
        // checks for that.
        if (bundle != null && bundle.getSerializable("bundle_args_exam_result") != null) {
            resultInfo = (ExamResultInfo) getArguments().getSerializable("bundle_args_exam_result");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_exam_result_waiting, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // An empty or absent tip keeps whatever text the layout gives exam_txt.
        if (resultInfo != null && !TextUtils.isEmpty(resultInfo.examTip)) {
            examText.setText(resultInfo.examTip);
        }

        titleBar = new BoxTitleBar(getActivity());
        titleBar.setTitle("答题结果");
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onBackPressed(View view) {
                finish();
            }

            @Override
            public void onMenuItemClick(MenuItem menuItem) {

            }
        });
        titleBarContainer.addView(titleBar);
        titleBar.setBackgroundColor(Color.TRANSPARENT);

        // This button only closes the page, the same as back.
        view.findViewById(R.id.go_to_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Closes first and then reports the closing through notifyResultClosed.
     */
    @Override
    public void finish() {
        super.finish();
        notifyResultClosed();
    }
}
