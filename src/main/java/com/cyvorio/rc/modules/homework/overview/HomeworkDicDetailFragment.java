/*
 * Dictionary variant of the homework detail screen. It hides the rank layout for period-end exams
 * and hides the bottom view after each result bind.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.modules.utils.EnCourseUtils;
import com.cyvorio.rc.modules.utils.Utils;

public class HomeworkDicDetailFragment extends HomeworkDetailFragment {
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        Utils.injectViews(this, getView());
        super.onViewCreatedImpl(view, savedInstanceState);

        // resultInfo must already be set when the view is created, since its questionType is read
        // here.
        if (EnCourseUtils.isPeriodEndExam(resultInfo.questionType)) {
            rankLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindResult(OnlineHomeworkResultInfo result) {
        super.bindResult(result);
        bottomView.setVisibility(View.GONE);
    }
}
