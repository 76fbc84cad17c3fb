package com.cyvorio.enmodule.playnative.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyvorio.enmodule.playnative.MainPlayFragment;
import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayResultInfo;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import org.json.JSONArray;

import java.util.List;

/**
 * The play stage of the English play host: the app's play stage, which shows the loaded questions
 * (bundle_args_question_info) one by one in the player's question views; after the last one the
 * answers are handed in. The host hears through its listener when play starts, ends with its
 * result, and when the student leaves.
 */
public class PlayNativeFragment extends com.cyvorio.rc.modules.playnative.base.PlayNativeFragment {

    protected OnlineQuestionInfo mOnlineQuestionIf;

    public void setPlayListener(final PlayListener listener) {
        setPlayListener(new com.cyvorio.rc.modules.playnative.base.PlayNativeFragment.PlayListener() {
            @Override
            public void onPlayFinished(Bundle data) {
                // the app's stage tells this once its view is made: play has started
                listener.onPlayStarted(data);
            }

            @Override
            public void onResultReceived(Bundle data, BaseObject resultObj) {
                listener.onPlayFinished(data, resultObj);
            }

            @Override
            public void onPlayExit() {
                listener.onPlayExit();
            }
        });
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.layout_play_homework_native, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mOnlineQuestionIf = (OnlineQuestionInfo) getArguments().getSerializable(MainPlayFragment.BUNDLE_ARGS_QUESTION_INFO);
        setOnlineQuestionInfo(mOnlineQuestionIf);
        // 返回 leaves as the back key does: a stage's own exit dialog, else the host closes
        view.findViewById(com.cyvorio.rc.student.R.id.ib_play_homework_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                    doExit();
                }
            }
        });
        startPlay();
    }

    /**
     * Shows the first question; a dictation first shows its intro.
     */
    protected void startPlay() {
        loadQuestions(0, mOnlineQuestionIf.questionList);
    }

    @Override
    protected void onQuestionsFinished(boolean backPressed) {
        removeTimerMessage();
        loadDefaultData(2);
    }

    /**
     * Hands in each question's answer; a spoken answer (the voice views' JSON object) goes in as
     * an audio answer.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        List<KeyValuePair> post = getAnswerParams();
        // an exam's paper goes in to the exam's hand-in, which answers with the exam's result
        if (MainPlayFragment.PARAMS_FROM_EXAM.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM))) {
            post.add(new KeyValuePair("examId", mOnlineQuestionIf.examId));
            return new DataAcquirer<ExamResultInfo>().post(EnOnlineServices.getExamSubmitUrl(), post, new ExamResultInfo());
        }
        // a holiday challenge's act is handed in to the holiday, whose result its map shows (EnSHHWordGameMapFragment)
        int challengeType = getArguments().getInt("bundle_args_challenge_type");
        if (challengeType > 0) {
            post.add(new KeyValuePair("challengeType", String.valueOf(challengeType)));
            post.add(new KeyValuePair("courseSectionId", getArguments().getString("bundle_args_course_section_id")));
            return new DataAcquirer<SummerHolidayResultInfo>().post(EnOnlineServices.getHolidayCommitAnswerUrl(), post, new SummerHolidayResultInfo());
        }
        // a holiday day's page opens its overview on a ThroughResultInfo (EnSummerHolidayGatherFragment)
        if (MainPlayFragment.PARAMS_FROM_HOLIDAY.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM))) {
            return new DataAcquirer<ThroughResultInfo>().post(EnOnlineServices.getEnglishHolidayCommitAnswerUrl(), post, new ThroughResultInfo());
        }
        // a match's hand-in answers with its result (right count, rate, time), which its result page shows
        if (MainPlayFragment.PARAMS_FROM_MATCH.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM))) {
            return new DataAcquirer<ThroughResultInfo>().post(EnOnlineServices.getMatchCommitAnswerUrl(), post, new ThroughResultInfo());
        }
        return new DataAcquirer<BaseObject>().post(EnOnlineServices.getHomeworkCommitAnswerUrl(), post, new BaseObject());
    }

    /**
     * The common params, the homework and each question's answer ("list").
     */
    protected List<KeyValuePair> getAnswerParams() {
        JSONArray list = new JSONArray();
        for (QuestionInfo question : questionList) {
            String answer = answerMap.get(question.questionId);
            Long spendTime = durationMap.get(question.questionId);
            list.put(EnOnlineServices.buildAnswerPayload(question, question.questionId, answer,
                    spendTime == null ? 0 : spendTime, answer != null && answer.startsWith("{")));
        }
        List<KeyValuePair> post = EnOnlineServices.getBaseParamList();
        post.add(new KeyValuePair("homeworkId", mOnlineQuestionIf.homeworkId));
        post.add(new KeyValuePair("list", list.toString()));
        return post;
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        if (result instanceof ExamResultInfo) {
            // the homework list hears of the exam handed in, as it does from the app's exam play
            ActionUtils.notifyHomeworkChange(this, mOnlineQuestionIf.homeworkId, "done",
                    ((ExamResultInfo) result).rightRate, ((ExamResultInfo) result).addIntegral);
        } else if (MainPlayFragment.PARAMS_FROM_HOMEWORK.equals(getArguments().getString(MainPlayFragment.BUNDLE_ARGS_FROM))) {
            // and of a homework handed in, as it does from the app's homework play
            ActionUtils.notifyHomeworkChange(this, mOnlineQuestionIf.homeworkId, "done", 0, 0);
        }
        notifyResult(result);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{MainHomeworkFragment.class};
    }

    /**
     * Leaves play: the host closes and a spoken question stops.
     */
    public void doExit() {
        stopVoiceQuestion();
    }

    public interface PlayListener {
        void onPlayStarted(Bundle args);

        void onPlayFinished(Bundle args, BaseObject data);

        void onPlayExit();
    }
}
