/*
 * Plays an arena challenge and hands its answers in. onCreateViewImpl reads the challenge from the
 * arguments, onViewCreatedImpl loads its question list from index 0, and the first change of the
 * result view's visibility requests data once. onProcess posts a JSON body with the challenge ids
 * and each answer with its time to the challenge submit URL. onGet passes a non-null result to
 * notifyResult.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.ArenaPkResultInfo;
import com.example.rapid.arena.bean.OnlineArenaChallengeInfo;
import com.example.rapid.arena.play.PlayHybirdFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The arena challenge: plays the questions of the challenge found for the student
 * (bundle_args_challenge_info) on the hybrid page, and after the last one hands the answers in;
 * the arena result goes to the play listener.
 */
public class PlayArenaPkFragment extends PlayHybirdFragment<ArenaPkResultInfo> {

    /**
     * Null when the arguments hold no challenge. Then no questions load and both ids go out as
     * empty strings.
     */
    private OnlineArenaChallengeInfo mChallengeInfo;
    private boolean mResultSubmitted;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mChallengeInfo = (OnlineArenaChallengeInfo) getArguments().getSerializable(MainPlayFragment.BUNDLE_ARGS_CHALLENGE_INFO);
        }
        return View.inflate(getActivity(), R.layout.arena_layout_play_pk, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (mChallengeInfo != null) {
            loadQuestions(0, mChallengeInfo.questionList);
        }
    }

    @Override
    protected void onResultVisibilityChanged(boolean isVisible) {
        super.onResultVisibilityChanged(isVisible);
        if (!mResultSubmitted) {
            mResultSubmitted = true;
            // The flag is set before the request, so any later visibility change, whether shown or
            // hidden, asks for nothing.
            loadDefaultData(2);
        }
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        String body = buildResultJson();
        // An empty body means the JSON could not be built. Returning null posts nothing.
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        return new DataAcquirer<ArenaPkResultInfo>().post(OnlineServices.getChallengeSubmitUrl(), body, new ArenaPkResultInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        if (result != null) {
            notifyResult((ArenaPkResultInfo) result);
        }
    }

    private String buildResultJson() {
        try {
            JSONObject object = OnlineServices.getDeviceInfoJson();
            // The body starts from the device-info JSON and adds both challenge ids to it.
            object.put("homeworkID", mChallengeInfo == null ? "" : mChallengeInfo.homeworkId);
            object.put("pkHomeworkID", mChallengeInfo == null ? "" : mChallengeInfo.pkHomeworkId);
            JSONArray list = new JSONArray();
            // One item per entry in the answers map, keyed by question id.
            for (Map.Entry<String, String> answer : getUserAnswers().entrySet()) {
                JSONObject item = new JSONObject();
                item.put("questionID", answer.getKey());
                item.put("answer", answer.getValue());
                // A question with no recorded time, or no time map at all, goes in with spendTime
                // 0.
                Long spendTime = getQuestionTimes() == null ? null : getQuestionTimes().get(answer.getKey());
                item.put("spendTime", spendTime == null ? 0 : spendTime);
                list.put(item);
            }
            object.put("list", list);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
