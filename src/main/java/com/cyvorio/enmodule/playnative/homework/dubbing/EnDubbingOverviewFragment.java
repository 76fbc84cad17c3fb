/*
 * Shows the lines of one dubbing homework and, once it has been handed in, the score of each line
 * and their sum. The homework arrives serialized in the arguments. done is decided from its
 * rightRate or the firstResult flag, then the answer list is loaded and onGet builds one text
 * block from it. The start button opens the homework through UIFragmentHelper.startClassHomework.
 * When that scene closes with a result, done is set and the data reloads, so the same onGet now
 * shows the scores and hides the button.
 */
package com.cyvorio.enmodule.playnative.homework.dubbing;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.enmodule.EnBaseUIFragment;
import com.cyvorio.enmodule.R;
import com.cyvorio.rc.base.bean.OnlineEnHomeworkResultInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo.HomeworkInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

/**
 * The overview of an English dubbing homework (questionType "47", homeworkInfo), as the homework
 * list opens it: the lines to dub and, before it is done, the start of its dubbing in the English
 * play host; once handed in, each line's score and the total as the server scored them.
 */
@Scene("EnDubbingOverviewFragment")
public class EnDubbingOverviewFragment extends EnBaseUIFragment implements View.OnClickListener {

    @AttachViewStrId("tv_dubbing_overview_lines")
    public TextView mLinesTV;
    @AttachViewStrId("tv_dubbing_overview_start")
    public View mStartTV;

    /**
     * Read from the arguments in onViewCreatedImpl; onClick and onProcess both need it set, so
     * neither may run before that.
     */
    private HomeworkInfo homeworkInfo;
    /**
     * Switches onGet between plain lines and scored lines, and decides whether the start button
     * shows.
     */
    private boolean done;

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getContext(), R.layout.fragment_en_dubbing_overview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // The arguments and their homeworkInfo entry must be present, because the cast and the
        // sectionName read are not checked for null.
        homeworkInfo = (HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        getUIFragmentHelper().getBoxTitleBar().setTitle(homeworkInfo.sectionName);
        // done before, or opened as the first result of its hand-in
        done = homeworkInfo.rightRate != -1.0F || getArguments().getInt("firstResult") == 1;
        mStartTV.setOnClickListener(this);
        // Loads once with the current done; the reload after handing in goes through this same
        // call.
        loadData(0, 1);
    }

    @Override
    public void onClick(View view) {
        new UIFragmentHelper(this).startClassHomework(homeworkInfo.homeworkId, "" + homeworkInfo.classId, homeworkInfo.subject,
                "params_from_homework", homeworkInfo.homeworkType, homeworkInfo.questionType, new UIFragmentHelper.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(BaseObject result) {
                        // handed in: the lines' scores
                        if (result != null && getActivity() != null) {
                            // done is set before the reload so that onGet adds the scores and
                            // hides the start button; a null result or a detached fragment skips
                            // both.
                            done = true;
                            loadData(0, 1);
                        }
                    }
                });
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        // The homework's answer list serves both states; until done, only each question's content
        // is read.
        return new DataAcquirer<OnlineEnHomeworkResultInfo>().get(OnlineServices.getEnglishAnswerListUrl(homeworkInfo.homeworkId),
                new OnlineEnHomeworkResultInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        StringBuilder lines = new StringBuilder();
        int total = 0;
        // Each question is cast to EnQuestionInfo for gainScore only when done. Example: scores
        // 30, 25 and 40 give three scored lines and a last line with a total of 95.
        for (QuestionInfo question : ((OnlineEnHomeworkResultInfo) result).questions) {
            lines.append(question.content);
            if (done) {
                lines.append("  ").append(((EnQuestionInfo) question).gainScore).append("分");
                total += ((EnQuestionInfo) question).gainScore;
            }
            lines.append('\n');
        }
        if (done) {
            lines.append("总分 ").append(total);
        }
        mLinesTV.setText(lines);
        // The start button is hidden exactly when the scores are shown.
        mStartTV.setVisibility(done ? View.GONE : View.VISIBLE);
    }
}
