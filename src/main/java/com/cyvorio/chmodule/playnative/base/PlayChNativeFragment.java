package com.cyvorio.chmodule.playnative.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.chmodule.utils.ChOnlineServices;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.playnative.homework.PlayHWFragment;
import com.cyvorio.rc.modules.playnative.homework.VideoPracticeCoverFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The play stage of the Chinese play host: the app's play stage, which shows the loaded questions
 * (bundle_args_question_info) one by one in the player's question views; after the last one the
 * answers are handed in. The host hears through its listener when play starts, ends with its
 * result, and when the student leaves.
 */
public class PlayChNativeFragment extends com.cyvorio.rc.modules.playnative.base.PlayNativeFragment {

    private OnlineQuestionInfo mQuestionInfo;

    @AttachViewId(com.cyvorio.rc.student.R.id.ib_play_homework_back)
    View backView;
    @AttachViewId(com.cyvorio.rc.student.R.id.id_watch_video)
    View watchVideoView;
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_title)
    TextView titleText;

    public void setPlayListener(final PlayListener listener) {
        setPlayListener(new com.cyvorio.rc.modules.playnative.base.PlayNativeFragment.PlayListener() {
            @Override
            public void onPlayFinished(Bundle data) {
                // the app's stage tells this once its view is made: play has started
                listener.onPlayStart(data);
            }

            @Override
            public void onResultReceived(Bundle data, BaseObject resultObj) {
                listener.onPlayFinish(data, resultObj);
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
        mQuestionInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
        setOnlineQuestionInfo(mQuestionInfo);
        // 返回 leaves as the back key does
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
        watchVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayHWFragment.playVideo(PlayChNativeFragment.this, getQuestion(currentIndex));
            }
        });
        loadQuestions(0, mQuestionInfo.questionList);
    }

    /**
     * The questions of a video (a type-66 parent) are played as the app's homework play does: the
     * video's cover before its first one, its title over them and 看视频 to see it again.
     */
    @Override
    protected void showQuestion(int index) {
        super.showQuestion(index);
        QuestionInfo question = getQuestion(currentIndex);
        boolean video = question != null && question.parentQuestion != null && question.parentQuestion.type == 66;
        watchVideoView.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            titleText.setText(question.parentQuestion.title);
            if (PlayHWFragment.isFirstInVideoGroup(mQuestionInfo, currentIndex)) {
                // leaving on the cover leaves the play
                PlayHWFragment.showVideoCover(this, question, getElapsedTime(), new VideoPracticeCoverFragment.OnCloseListener() {
                    @Override
                    public void onClose() {
                        stopVoiceQuestion();
                    }
                });
            }
        }
    }

    @Override
    protected void onQuestionsFinished(boolean backPressed) {
        removeTimerMessage();
        loadDefaultData(2);
    }

    protected String getSubmitUrl() {
        return ChOnlineServices.commitChineseHomeworkUrl();
    }

    protected BaseObject createResultBean() {
        return new BaseObject();
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        JSONArray list = new JSONArray();
        try {
            for (QuestionInfo question : questionList) {
                Long spendTime = durationMap.get(question.questionId);
                list.put(new JSONObject().put("questionId", question.questionId)
                        .put("answer", answerMap.get(question.questionId))
                        .put("spendTime", spendTime == null ? 0 : spendTime));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<KeyValuePair> post = ChOnlineServices.getBaseParamList();
        post.add(new KeyValuePair("homeworkId", mQuestionInfo.homeworkId));
        if (mQuestionInfo.isExam) {
            post.add(new KeyValuePair("examId", mQuestionInfo.examId));
        }
        post.add(new KeyValuePair("list", list.toString()));
        return new DataAcquirer<BaseObject>().post(getSubmitUrl(), post, createResultBean());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        if (result instanceof ExamResultInfo) {
            // the homework list hears of the exam handed in, as it does from the app's exam play
            ActionUtils.notifyHomeworkChange(this, mQuestionInfo.homeworkId, "done",
                    ((ExamResultInfo) result).rightRate, ((ExamResultInfo) result).addIntegral);
        } else if ("params_from_homework".equals(getArguments().getString("bundle_args_from"))) {
            // and of a homework handed in, as it does from the app's homework play
            ActionUtils.notifyHomeworkChange(this, mQuestionInfo.homeworkId, "done", 0, 0);
        }
        notifyResult(result);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{MainHomeworkFragment.class};
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopVoiceQuestion();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface PlayListener {
        void onPlayFinish(Bundle bundle, BaseObject result);

        void onPlayStart(Bundle bundle);

        void onPlayExit();
    }
}
