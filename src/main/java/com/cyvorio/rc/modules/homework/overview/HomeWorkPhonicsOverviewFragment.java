/*
 * Phonics variant of the homework overview. It swaps in its own layout, fixes the type label,
 * hides the time and bottom views, and opens the homework detail screen from a detail button. Its
 * groupQuestions override groups questions by runs of equal type and section title.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeWorkPhonicsOverviewFragment extends HomeworkNewOverviewFragment {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        super.onCreateViewImpl(savedInstanceState);
        // super still runs, but the view it returns is not used; the phonics layout becomes the
        // fragment's root.
        View mainView = View.inflate(getContext(), R.layout.layout_homework_phonics_overview, null);
        return mainView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // Binds this fragment's view fields from the root before super's view setup runs.
        Utils.injectViews(this, getView());
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.tv_to_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the result has loaded do nothing, since the detail screen needs
                // the result's questions.
                if(resultInfo == null)return;
                Bundle args = new Bundle();
                args.putBoolean("is_show_bottom_view", false);
                // The detail screen opens at the first question with the bottom view and answers
                // hidden, and receives the whole question list.
                args.putInt("questionIndex",0);
                args.putSerializable("homeworkInfo",homeworkInfo);
                args.putBoolean("isShowAnswer",false);
                // The list is stored as Serializable, so its runtime class must implement
                // Serializable or the cast throws.
                args.putSerializable("questionItem", (Serializable)resultInfo.questions);

                HomeworkDetailFragment fragment = (HomeworkDetailFragment) BaseUIFragment.newFragment(getActivity(), HomeworkDetailFragment.class);
                fragment.setArguments(args);
                fragment.setResultInfo(resultInfo);
                showFragment(fragment);
            }
        });
    }

    @Override
    protected void bindHomeworkResult(OnlineHomeworkResultInfo resultInfo) {
        super.bindHomeworkResult(resultInfo);
        // These settings are applied after super binds the result, so they take precedence over
        // the superclass's values.
        typeText.setText("自然拼读");
        detailTimeText.setVisibility(View.GONE);
        bottomView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected List<List<QuestionInfo>> groupQuestions(List<QuestionInfo> infos) {
        return wrapSingleGroup(infos);
    }

    /**
     * Groups consecutive questions that share the same type and title.
     */
    private List<List<QuestionInfo>> wrapSingleGroup(List<QuestionInfo> infos) {
        List<List<QuestionInfo>> groupQuestionInfos = new ArrayList<List<QuestionInfo>>();
        EnQuestionInfo enQuestionInfo;
        String type , groupKey = "" , groupName = "";
        int groupNum = -1;
        // Each question is compared only with the current group's key, so equal keys that are not
        // adjacent form separate groups. For example, types 1,1,2,1 under one title give
        // [[q0,q1],[q2],[q3]].
        for (int index = 0; index < infos.size(); index++) {
            // Every element must be an EnQuestionInfo, or the cast throws.
            enQuestionInfo = (EnQuestionInfo) infos.get(index);
            type = "" + enQuestionInfo.questionType;
            String name = enQuestionInfo.sectionTitle;
            String nameKey = groupName;
            String typeKey = groupKey;
            // The type matches ignoring case. Titles are compared with TextUtils.equals, so two
            // null titles count as equal.
            if (typeKey.equalsIgnoreCase(type) && TextUtils.equals(nameKey, name)) {
                groupQuestionInfos.get(groupNum).add(enQuestionInfo);
            } else {
                groupQuestionInfos.add(new ArrayList<QuestionInfo>());
                groupNum++;
                groupKey = type;
                groupName = name;
                groupQuestionInfos.get(groupNum).add(enQuestionInfo);
            }
        }
        return groupQuestionInfos;
    }
}
