/*
 * Runs a timed question-answering round, then submits the answers and shows the result. It reads
 * the homework from the fragment arguments, loads its questions and starts level music. Each tick
 * counts down from the homework's time limit, or from 300 seconds when there is none. When time
 * runs out, answering is closed. Answers are built into one JSON request whose transaction and URL
 * depend on the "bundle_args_from" argument. A failed submit opens a dialog to resubmit or exit,
 * and back or quit asks for confirmation before the play is reported finished.
 */
package com.cyvorio.rc.modules.play;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.widgets.ScoreProgressBar;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.play.base.PlayHybirdFragment;
import com.cyvorio.rc.modules.utils.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 闯关答题页
 */
public class PlayThroughFragment extends PlayHybirdFragment<ThroughResultInfo> {

    @AttachViewId(com.cyvorio.rc.student.R.id.ib_play_through_back)
    private View backButton;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_through_draft)
    private View draftButton;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_through_cost_time)
    private TextView costTimeView;

    @AttachViewId(com.cyvorio.rc.student.R.id.spb_play_through)
    private ScoreProgressBar scoreProgressBar;

    @AttachViewId(com.cyvorio.rc.student.R.id.dpv_play_through)
    private DraftPaperView draftPaperView;

    @AttachViewId(com.cyvorio.rc.student.R.id.iv_play_through_draft_close)
    private View draftCloseView;

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_play_through_draft_clear)
    private TextView draftClearView;

    /**
     * Stays -1 until the view is created. It is then set just before the first questions load, so
     * the countdown measures from that moment.
     */
    private long startTime = -1;

    /**
     * Read once from the arguments. onViewCreatedImpl uses its question list without a null check,
     * so the arguments must carry it.
     */
    private OnlineQuestionInfo homeworkInfo;

    /**
     * Rebuilt on every finish() call; kept only so a showing copy can be dismissed.
     */
    private CommonDialog quitDialog;

    /**
     * Built lazily once and reused for every failed submit.
     */
    private CommonDialog submitFailDialog;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            homeworkInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_homework_info");
        }
        // The second argument is true here for the level music and false for the one-shot answer
        // sounds in onQuestionAnswered.
        getUIFragmentHelper().setBackgroundAudio("music/blockade_common.mp3", true);
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_play_through, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backButton.setOnClickListener(clickListener);
        draftButton.setOnClickListener(clickListener);
        draftCloseView.setOnClickListener(clickListener);
        draftClearView.setOnClickListener(clickListener);

        scoreProgressBar.setProgressColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
        scoreProgressBar.setBackgroundColor(Color.WHITE);
        scoreProgressBar.setIsLeft2Right(true);
        // Maximum and progress are both the question count, so the bar starts full.
        scoreProgressBar.setMaxValue(homeworkInfo.questionList.size());
        scoreProgressBar.setProgress(homeworkInfo.questionList.size());

        startTime = System.currentTimeMillis();
        // Loading starts at position 0 with the homework's full question list.
        loadQuestions(0, homeworkInfo.questionList);

        draftPaperView.setDraftPaperListener(new DraftPaperView.DraftPaperListener() {
            @Override
            public void onDraftChanged(boolean isOn) {
                // The clear label is drawn at full white while the pad reports isOn and at half
                // white otherwise.
                draftClearView.setTextColor(isOn ? getResources().getColor(cn.cyvorio.scanthing.R.color.color_white_100) : getResources().getColor(cn.cyvorio.scanthing.R.color.color_white_50));
            }
        });
    }

    @Override
    protected void onQuestionAnswered(int position, QuestionInfo questionInfo, String duration, boolean result) {
        super.onQuestionAnswered(position, questionInfo, duration, result);
        if (!result) {
            scoreProgressBar.flash(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main_50), 500, 1);
        }
        if (result) {
            getUIFragmentHelper().setBackgroundAudio("music/coins_collect_01.mp3", false);
        } else {
            getUIFragmentHelper().setBackgroundAudio("music/golden_haus_drop_02.mp3", false);
        }
    }

    @Override
    protected void onPauseChanged(boolean isPause) {
        super.onPauseChanged(isPause);

        if (quitDialog != null) {
            quitDialog.dismiss();
        }

        if (submitFailDialog != null) {
            submitFailDialog.dismiss();
        }

        loadDefaultData(2);
    }

    @Override
    protected boolean isTickEnabled() {
        int maxTime = 60 * 5;
        int passedTime = 0;
        if (homeworkInfo != null) {
            long elapsed = System.currentTimeMillis() - startTime;
            passedTime = (int) (elapsed / 1000);

            // A limit of zero or less keeps the 300-second default.
            if (homeworkInfo.timeLimit > 0) {
                maxTime = homeworkInfo.timeLimit;
            }

            int leftTime = maxTime - passedTime;

            // 最后10秒每半秒切换一次颜色
            if (leftTime <= 10) {
                // Colors alternate on each 500 ms half-second of elapsed time.
                costTimeView.setTextColor(elapsed / 500 % 2 == 1 ? 0xFFFFA200 : 0xFFF9F7EA);
            }

            if (leftTime <= 0) {
                costTimeView.setText("00:00");
                // Time up: answering is closed and the timer shows 00:00.
                applyAnswerState(true);
                return false;
            } else {
                costTimeView.setText(DateUtil.formatSeconds(leftTime));
                return true;
            }
        }
        // Without homework info the default 300 seconds is shown and ticking goes on.
        costTimeView.setText(DateUtil.formatSeconds(maxTime));
        return true;
    }

    @Override
    public BaseObject onProcess(int backFunction, int loadType, Object... objects) {
        String data = buildSubmitParams();
        if (TextUtils.isEmpty(data)) return null;

        String url = null;
        if (isFromClassPk()) {
            url = OnlineServices.getSubmitThroughAnswerUrl();
        } else if (isFromWrong()) {
            url = OnlineServices.getCleanupCommitUrl();
        } else {
            url = OnlineServices.getThroughResultUrl();
        }

        DataAcquirer<ThroughResultInfo> dataAcquirer = new DataAcquirer<ThroughResultInfo>();
        return dataAcquirer.post(url, data, new ThroughResultInfo());
    }

    @Override
    public void onGet(int backFunction, int loadType, BaseObject baseObject, Object... objects) {
        // A null result with no failure still counts as a failed submit and opens the retry
        // dialog.
        super.onGet(backFunction, loadType, baseObject, objects);

        if (baseObject != null) {
            ThroughResultInfo throughResultInfo = (ThroughResultInfo) baseObject;
            notifyPlayResult(throughResultInfo);
        } else {
            showSubmitFailDialog();
        }
    }

    @Override
    public void onFail(int backFunction, int loadType, BaseObject baseObject, Object... objects) {
        // Nothing is shown once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;

        // Content is restored before the dialog so the dialog appears over the play view.
        showContent();
        showSubmitFailDialog();
    }

    /**
     * Button 0 resubmits, and any other button ends play. The dialog closes after either choice.
     * It is shown only when not already showing, so repeated failures never stack copies.
     */
    public void showSubmitFailDialog() {
        if (submitFailDialog == null) {
            submitFailDialog = DialogUtils.createCommonDialog(getActivity(), ""
                    , "重新提交", "退出"
                    , "答题结果提交失败，请重试！"
                    , new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onItemClick(FrameDialog frameDialog, int index) {
                            if (index == 0) {
                                loadDefaultData(2);
                            } else {
                                notifyPlayFinished();
                            }
                            submitFailDialog.dismiss();
                        }
                    });
        }

        if (submitFailDialog != null && !submitFailDialog.isShown()) {
            submitFailDialog.show(this);
        }
    }

    @Override
    public void finish() {
        // Any prompt still showing is closed before its replacement is built.
        if (quitDialog != null && quitDialog.isShown()) {
            quitDialog.dismiss();
        }

        String content = "确定要放弃本次闯关吗?";
        if (isFromClassPk() || isFromWrong()) {
            content = "确定退出吗？";
        }

        quitDialog = DialogUtils.createCommonDialog(getActivity(), ""
                , "确定", "取消"
                , content
                , new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onItemClick(FrameDialog frameDialog, int index) {
                        if (index == 0) {
                            notifyPlayFinished();
                        }
                        frameDialog.dismiss();
                    }
                });

        quitDialog.show(this);
    }

    /**
     * 来自班级PK
     */
    private boolean isFromClassPk() {
        if (getArguments() == null) return false;
        return "params_from_classPk".equals(getArguments().getString("bundle_args_from"));
    }

    /**
     * 来自错题库
     */
    private boolean isFromWrong() {
        if (getArguments() == null) return false;
        return "params_from_wrong".equals(getArguments().getString("bundle_args_from"));
    }

    /**
     * Returns the JSON string, or "" if any step throws. Each answer becomes one list entry only
     * if its text is non-empty, a time was recorded for it and its question is found. A missing
     * redo answer id is sent as "". Example: question "q1" answered "B" in 12 gives
     * {questionID:"q1", answer:"B", redoAnswerID:"", spendTime:12}.
     */
    private String buildSubmitParams() {
        try {
            // Device info forms the base object, and the list and transaction fields are added to
            // it.
            JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
            JSONArray jsonArray = new JSONArray();
            if (getUserAnswers() != null) {
                Iterator<String> iterator = getUserAnswers().keySet().iterator();
                while (iterator.hasNext()) {
                    String questionId = iterator.next();
                    String result = getUserAnswers().get(questionId);
                    if (TextUtils.isEmpty(result)) {
                        continue;
                    }
                    Long timeTurple = getAnswerTimes().get(questionId);
                    if (timeTurple == null) {
                        continue;
                    }
                    QuestionInfo questionInfo = findQuestion(questionId);

                    if (questionInfo == null) continue;

                    JSONObject listItem = new JSONObject();
                    listItem.put("questionID", questionId);
                    listItem.put("answer", result);
                    listItem.put("redoAnswerID", questionInfo.redoAnswerId == null ? "" : questionInfo.redoAnswerId);
                    listItem.put("spendTime", timeTurple);
                    jsonArray.put(listItem);
                }
            }

            jsonObject.put("list", jsonArray);

            if (isFromClassPk()) { //来自班级PK
                jsonObject.put("transaction", "classThroughResult");
                // This branch takes the homework id from the arguments, not from homeworkInfo.
                // Concatenation turns a missing id into the string "null".
                jsonObject.put("homeworkID", "" + getArguments().getString("bundle_args_homeworkId"));

            } else if (isFromWrong()) { //错题练习的提交
                jsonObject.put("transaction", "submitCtbHomework");
                jsonObject.put("homeworkID", homeworkInfo.homeworkId);

            } else {
                jsonObject.put("transaction", "throughResult");
                jsonObject.put("homeworkID", homeworkInfo.homeworkId);
            }

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opening the draft pad hides the draft button and shows the pad with its close and
            // clear controls. Closing does the reverse. Clearing wipes the pad but leaves it open.
            switch (view.getId()) {
                case com.cyvorio.rc.student.R.id.ib_play_through_back:
                    finish();
                    break;
                case com.cyvorio.rc.student.R.id.tv_play_through_draft:
                    draftButton.setVisibility(View.GONE);
                    draftPaperView.setVisibility(View.VISIBLE);
                    draftCloseView.setVisibility(View.VISIBLE);
                    draftClearView.setVisibility(View.VISIBLE);
                    break;
                case com.cyvorio.rc.student.R.id.tv_play_through_draft_clear:
                    draftPaperView.clear();
                    break;
                case com.cyvorio.rc.student.R.id.iv_play_through_draft_close:
                    draftButton.setVisibility(View.VISIBLE);
                    draftPaperView.setVisibility(View.GONE);
                    draftCloseView.setVisibility(View.GONE);
                    draftClearView.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
