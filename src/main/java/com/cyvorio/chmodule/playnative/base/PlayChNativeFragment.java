package com.cyvorio.chmodule.playnative.base;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.chmodule.ChBaseUIFragment;
import com.cyvorio.chmodule.utils.ChOnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The play stage of the Chinese play host: shows the loaded questions one by one, takes each
 * answer as text, and hands all answers in after the last one; the host hears when play starts,
 * ends with its result, and when the student leaves.
 */
public class PlayChNativeFragment extends ChBaseUIFragment {

    private PlayListener mPlayListener;
    protected OnlineQuestionInfo mQuestionInfo;
    protected List<QuestionInfo> mQuestions = new ArrayList<QuestionInfo>();
    protected int mIndex;
    private final List<String> mAnswers = new ArrayList<String>();
    private long mStartTs;
    private TextView mContentView;
    private EditText mAnswerView;
    private Button mNextButton;

    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mContentView = new TextView(getActivity());
        mAnswerView = new EditText(getActivity());
        mNextButton = new Button(getActivity());
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(mAnswerView.getText().toString());
            }
        });
        root.addView(mContentView);
        root.addView(mAnswerView);
        root.addView(mNextButton);
        return root;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        Object info = getArguments() == null ? null : getArguments().getSerializable("bundle_args_question_info");
        if (info instanceof OnlineQuestionInfo) {
            mQuestionInfo = (OnlineQuestionInfo) info;
            if (mQuestionInfo.questionList != null) {
                mQuestions = mQuestionInfo.questionList;
            }
        }
        mStartTs = SystemClock.elapsedRealtime();
        if (mPlayListener != null) {
            mPlayListener.onPlayStart(getArguments());
        }
        showQuestion(0);
    }

    protected void showQuestion(int index) {
        mIndex = index;
        if (index >= mQuestions.size()) {
            return;
        }
        QuestionInfo question = mQuestions.get(index);
        mContentView.setText(Html.fromHtml(question.content == null ? "" : question.content));
        mAnswerView.setText("");
        mNextButton.setText(index + 1 < mQuestions.size() ? "下一题" : "提交");
    }

    /**
     * The answer of the current question; after the last one all answers are handed in.
     */
    public void answer(String answer) {
        if (mIndex < mQuestions.size()) {
            mAnswers.add(answer);
        }
        if (mIndex + 1 < mQuestions.size()) {
            showQuestion(mIndex + 1);
        } else {
            loadData(1, 2);
        }
    }

    protected String getSubmitUrl() {
        return ChOnlineServices.commitChineseHomeworkUrl();
    }

    protected BaseObject createResultBean() {
        return new BaseObject();
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        JSONArray answers = new JSONArray();
        try {
            for (int i = 0; i < mAnswers.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("questionId", mQuestions.get(i).questionId);
                item.put("answer", mAnswers.get(i));
                answers.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<KeyValuePair> post = new ArrayList<KeyValuePair>();
        post.add(new KeyValuePair("homeworkId", mQuestionInfo == null ? "" : mQuestionInfo.homeworkId));
        post.add(new KeyValuePair("answers", answers.toString()));
        post.add(new KeyValuePair("spendTime", String.valueOf((SystemClock.elapsedRealtime() - mStartTs) / 1000)));
        return new DataAcquirer<BaseObject>().post(getSubmitUrl(), post, createResultBean());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        if (mPlayListener != null) {
            mPlayListener.onPlayFinish(getArguments(), result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mPlayListener != null) {
            mPlayListener.onPlayExit();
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
