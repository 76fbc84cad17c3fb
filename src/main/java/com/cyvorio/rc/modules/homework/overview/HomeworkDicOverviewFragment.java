/*
 * Dictionary variant of the homework overview. It hides the rank divider and hides the bottom view
 * on every result bind. For period-end exams, it hides the rank layout, shows the divider above
 * the list, and makes the paper adapter's bottom button open the first question.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.utils.EnCourseUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

public class HomeworkDicOverviewFragment extends HomeworkNewOverviewFragment {

    View divider;

    View aboveDivider;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        Utils.injectViews(this, getView());
        super.onViewCreatedImpl(view, savedInstanceState);
        divider = view.findViewById(R.id.homework_rank_divider);
        divider.setVisibility(View.GONE);
        // Assigned after super's setup. bindHomeworkResult uses this field, so results must be
        // bound only after this point.
        aboveDivider = view.findViewById(R.id.listview_above_divide);
    }


    @Override
    protected void bindHomeworkResult(OnlineHomeworkResultInfo resultInfo) {
        super.bindHomeworkResult(resultInfo);
        bottomView.setVisibility(View.GONE);
        //词典本为流程考试时，不显示排名
        if (resultInfo != null && EnCourseUtils.isPeriodEndExam(String.valueOf(resultInfo.homeworkType))) {
            aboveDivider.setVisibility(View.VISIBLE);
            rankLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
        // homeworkInfo must be set before adapters are initialised. Only period-end exams get the
        // bottom click, which logs an event and opens question 0.
        if (EnCourseUtils.isPeriodEndExam(homeworkInfo.questionType)) {
            dicPaperAdapter.setBottomClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoxLogUtils.logEvent("8212", null, false);

                    openQuestionDetail(0);
                }
            });
        }
    }
}
