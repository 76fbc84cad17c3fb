/*
 * Shows an exam's questions with unanswered ones listed before answered ones, runs a
 * remaining-time countdown in the title bar, and submits every collected answer. The exam info,
 * the per-question maps and the remaining seconds all come from the arguments, which onCreateImpl
 * reads before any view work. Half a second after the view is created, the stored answers are
 * parsed and classified into the two lists that feed the adapter. Tapping a row passes the row's
 * group and its index within that group to the listener, then closes the screen. Submitting goes
 * through loadData action 1: onProcess builds and posts the JSON, onGet clears the saved progress
 * and notifies listeners, and onFail either shows a toast and closes or offers a retry.
 */
package com.cyvorio.rc.modules.homework.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.countdown.ExitMatchDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.playnative.base.PlayNativeFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解答概览
 */

public class MathExamOverviewFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * Looked up in onViewCreatedImpl and may be null, so onGet checks it before removing saved
     * progress.
     */
    protected QuestionRestoreService questionRestoreService;

    /**
     * The listener receives row taps, as an index within the passed group list, and exit events;
     * when none is set, both are dropped.
     */
    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.dataChangedListener = onDataChangedListener;
    }

    public OnDataChangedListener dataChangedListener;

    private OnlineQuestionInfo examInfo;
    private String examId;
    /**
     * Keyed by questionId. Each value is a JSON string that parseAnswers decodes. onCreateImpl
     * replaces these initial maps with whatever the arguments hold.
     */
    private HashMap<String, String> answerMap = new HashMap<>();
    /**
     * A question goes into the submission only when both its answer and its spend time are
     * present.
     */
    private HashMap<String, Long> costMap = new HashMap<>();
    /**
     * Read only for question types 29 and 70; a missing score is sent as 0.
     */
    protected HashMap<String, Integer> correctScoreMap = new HashMap<>();
    /**
     * Read only for types 15 and 69, where a present value becomes isRight "Y" or "N".
     */
    protected HashMap<String, Boolean> answerStatusMap = new HashMap<>();

    /**
     * Remaining seconds: updateCountdown subtracts elapsed milliseconds divided by 1000.
     */
    private long leftExamTime = 0;
    private Handler mainHandler = null;
    private Handler workHandler = null;
    /**
     * Wall-clock time of the previous tick. A value of 0 means no tick has happened yet, so the
     * first tick subtracts nothing.
     */
    private long lastTickTime = 0;

    /**
     * Rebuilt by classifyQuestions. allQuestionList holds the unanswered questions followed by the
     * answered ones, so an adapter position below unansweredList.size() is unanswered, and
     * position minus that size indexes answeredList.
     */
    private ArrayList<QuestionInfo> unansweredList = new ArrayList<>();
    private ArrayList<QuestionInfo> answeredList = new ArrayList<>();
    private ArrayList<QuestionInfo> allQuestionList = new ArrayList<>();

    private MathExamOverviewAdapter overviewAdapter;

    @AttachViewId(com.cyvorio.chmodule.R.id.id_question_lv)
    private ListView questionListView;

    @AttachViewId(com.cyvorio.chmodule.R.id.id_submit)
    private View submitView;

    @AttachViewId(com.cyvorio.rc.student.R.id.id_status_tv)
    private TextView statusTextView;

    private CommonDialog submitDialog;
    private NewCommonDialog unfinishedDialog;

    private GuideBuilder guideBuilder;

    @Override
    public void onCreateImpl(Bundle bundle) {
        examInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
        examId = examInfo.examId;
        answerMap = (HashMap<String, String>) getArguments().getSerializable("question_answer_map");
        costMap = (HashMap<String, Long>) getArguments().getSerializable("question_cost_map");
        correctScoreMap = (HashMap<String, Integer>) getArguments().getSerializable("question_correctscore_map");
        answerStatusMap = (HashMap<String, Boolean>) getArguments().getSerializable("question_answer_status_map");
        leftExamTime = getArguments().getLong("left_exam_time");
        super.onCreateImpl(bundle);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getBoxTitleBar().setTitle("作答概览");
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(com.cyvorio.rc.student.R.color.color_405D74));
        getUIFragmentHelper().getBoxTitleBar().setMenuTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_728CA3));
        // Placeholder text; startCountdown's first tick replaces it almost at once.
        getUIFragmentHelper().getBoxTitleBar().setMenuText("00:00:00", null);
        // The title-bar back button opens the exit dialog instead of closing, the same as the
        // hardware back key in onKeyDown.
        getUIFragmentHelper().getBoxTitleBar().setBackButton(com.cyvorio.rc.student.R.drawable.math_exam_overview_back, UIUtils.dip2px(38), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_math_exam_overview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        questionRestoreService = (QuestionRestoreService) getUIFragmentHelper().getService("com.cyvorio.rc.service_questionRestore");
        // Runs on the main looper and carries both the countdown tick message 1 and the delayed
        // list population.
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onTimerMessage(msg);
            }
        };

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are empty until classifyQuestions runs, so a tap within the first 500
                // ms also takes the confirmation path whenever the exam has questions.
                if (unansweredList.size() > 0 || answeredList.size() != examInfo.questionList.size()) {
                    showUnfinishedSubmitDialog();
                } else {
                    submitExam(false);
                }

                // Logged on every tap in a parent ability test, whichever branch ran.
                if (getArguments().getBoolean("bundle_args_is_parent_ability_test")) {
                    BoxLogUtils.logEvent("hzxx587");
                }
            }
        });

        overviewAdapter = new MathExamOverviewAdapter(getActivity());
        questionListView.setAdapter(overviewAdapter);
        questionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Switches the label once the first visible row is past the unanswered group. For
                // example, with 3 unanswered, first visible row 3 shows the completed label; with
                // 0 unanswered the bound is -1, so every row counts as completed.
                if (firstVisibleItem > unansweredList.size() - 1) {
                    statusTextView.setText("已完成题目");
                } else {
                    statusTextView.setText("未完成题目");
                }
            }
        });

        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group is chosen from the tapped item's answered state, and the answered
                // index is made by subtracting the unanswered count. For example, with 3
                // unanswered, tapping position 4 selects answered index 1. The screen closes even
                // when no listener is set.
                if (MathExamUtils.isAnswered(overviewAdapter.getItem(position))) {
                    if (dataChangedListener != null) {
                        dataChangedListener.onItemSelected(position - unansweredList.size(), answeredList);
                    }
                } else {
                    if (dataChangedListener != null) {
                        dataChangedListener.onItemSelected(position, unansweredList);
                    }
                }
                finish();
            }
        });

        // A worker thread for removing saved progress after a successful submit; onDestroyViewImpl
        // quits its looper.
        HandlerThread handlerThread = new HandlerThread("handler_homework");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // parseAnswers, called inside, fills each question's answer fields, which
                // isAnswered then reads.
                classifyQuestions(examInfo.questionList);
                overviewAdapter.setItems(allQuestionList);

                // The label starts from the answered state of the exam's first question.
                QuestionInfo question = examInfo.questionList.get(0);
                if (question != null) {
                    statusTextView.setText(MathExamUtils.isAnswered(question) ? "已完成题目" : "未完成题目");
                }

                showGuide();
            }
        }, 500);

        // The countdown starts at once, independent of the delayed population.
        startCountdown();
    }

    @Override
    public BaseObject onProcess(int loadActionType, int loadResultType, Object... varParams) {
        // For action 1, the first extra parameter is the auto-submit flag, and a missing or null
        // value means false. An empty payload, which buildSubmitJson returns on any exception,
        // ends the load without a request.
        if (loadActionType == 1) {
            boolean isAutoSubmit = false;
            if (varParams != null && varParams.length > 0 && varParams[0] != null) {
                isAutoSubmit = (Boolean) varParams[0];
            }
            String postData = buildSubmitJson(isAutoSubmit);
            LogUtil.log("tester", "data： " + postData);
            if (TextUtils.isEmpty(postData)) {
                return null;
            }

            String reqUrl = OnlineServices.getExamSubmitUrl();
            return new DataAcquirer<ExamResultInfo>().post(reqUrl, postData, new ExamResultInfo());
        } else {
            return super.onProcess(loadActionType, loadResultType, varParams);
        }
    }

    @Override
    public void onGet(int loadActionType, int loadResultType, BaseObject result, Object... varParams) {
        super.onGet(loadActionType, loadResultType, result, varParams);
        // On a successful submit, removes the saved progress stored under examId concatenated with
        // the login user id, on the worker thread. Then it hands the result to the play listener,
        // broadcasts a homework change and closes.
        if (loadActionType == 1) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (questionRestoreService != null) {
                        questionRestoreService.removeHomework("submitExam", examId + Utils.getLoginUserId());
                    }
                }
            });

            notifyPlayListener(result);
            getUIFragmentHelper().notifyFriends(ActionUtils.ACTION_HOMEWORK_CHANGE, null);
            finish();
        }
    }

    @Override
    public void onFail(int loadActionType, int loadResultType, BaseObject result, Object... varParams) {
        // The listed result codes show ErrorManager's hint as a toast and close the screen, and
        // 20096 also broadcasts a homework change first. Any other code, or a null result, opens
        // the retry dialog.
        showContent();
        String errorMessage;
        if (result != null) {
            String loginErrorCode = result.getRawResult();
            if ("20013".equals(loginErrorCode) || "20025".equals(loginErrorCode) || "20094".equals(loginErrorCode)
                    || "20098".equals(loginErrorCode) || "20000".equals(loginErrorCode) || "20096".equals(loginErrorCode)) {
                if ("20096".equals(loginErrorCode)) {
                    getUIFragmentHelper().notifyFriends(ActionUtils.ACTION_HOMEWORK_CHANGE, null);
                }
                errorMessage = ErrorManager.getErrorManager().getErrorHint(loginErrorCode, result.getErrorDescription());
                ToastUtils.showToast(getActivity(), errorMessage);
                finish();
            } else {
                showSubmitFailDialog();
            }
        } else {
            showSubmitFailDialog();
        }
        super.onFail(loadActionType, loadResultType, result, varParams);
    }

    private void onTimerMessage(Message msg) {
        // Each tick of message 1 reschedules itself one second later, for as long as
        // updateCountdown reports time left.
        switch (msg.what) {
            case 1:
                if (updateCountdown()) {
                    mainHandler.sendEmptyMessageDelayed(1, 1000);
                }
                break;
        }
    }

    private boolean updateCountdown() {
        // Only whole elapsed seconds are subtracted, and lastTickTime then resets to now, so
        // remainders are lost. For example, a tick that arrives 1999 ms late subtracts 1 second.
        // At or below zero the title shows formatTime(0), the ticks stop and false is returned;
        // nothing is submitted from here.
        if (lastTickTime != 0) {
            leftExamTime -= ((System.currentTimeMillis() - lastTickTime) / 1000);
        }
        lastTickTime = System.currentTimeMillis();

        if (leftExamTime <= 0) {
            String leftTimeStr = DateUtil.formatTime(0);
            getUIFragmentHelper().getBoxTitleBar().setMenuText(leftTimeStr, null);
            stopCountdown();
            return false;
        } else {
            String leftTimeStr = DateUtil.formatTime((int) leftExamTime);
            getUIFragmentHelper().getBoxTitleBar().setMenuText(leftTimeStr, null);
            return true;
        }
    }

    private void submitExam(boolean isAutoSubmit) {
        // Closes any open confirmation or failure dialog before starting the load. isAutoSubmit
        // reaches onProcess as varParams[0].
        if (unfinishedDialog != null) {
            unfinishedDialog.dismiss();
        }

        if (submitDialog != null) {
            submitDialog.dismiss();
        }

        loadData(1, 2, isAutoSubmit);
    }

    private String buildSubmitJson(boolean isAutoSubmit) {
        try {
            // The root is the device info JSON, extended with examId, the auto-submit flag, the
            // app version and the answer list.
            JSONObject rootJson = OnlineServices.getDeviceInfoJson();
            JSONArray answers = new JSONArray();
            if (examInfo != null) {
                if (examInfo.questionList != null) {
                    for (int i = 0; i < examInfo.questionList.size(); i++) {
                        QuestionInfo question = examInfo.questionList.get(i);
                        String quetionId = question.questionId;
                        Long cost = costMap.get(quetionId);
                        String answer = answerMap.get(quetionId);
                        Boolean status = answerStatusMap.get(quetionId);

                        // A question whose answer or spend time is missing is left out of the list
                        // entirely.
                        if (answer != null && cost != null) {
                            JSONObject answerJson = new JSONObject();
                            answerJson.put("questionId", quetionId);
                            answerJson.put("questionID", quetionId);
                            // Type 10 sends an empty answer, but it still needs a stored answer to
                            // be included.
                            if (question.questionType == 10) {
                                answerJson.put("answer", "");
                            } else {
                                answerJson.put("answer", answer);
                            }

                            answerJson.put("isAdapt", question.isAdapt ? 1 : 0);
                            // A missing redo answer id is sent as an empty string rather than left
                            // out.
                            answerJson.put("redoAnswerID", TextUtils.isEmpty(question.redoAnswerId) ? "" : question.redoAnswerId);
                            answerJson.put("spendTime", cost);

                            if (question.questionType == 29 || question.questionType == 70) {
                                Integer score = correctScoreMap.get(quetionId);
                                answerJson.put("correctScore", (score != null ? score : 0));
                            }
                            if ((question.questionType == 15 || question.questionType == 69) && status != null) {
                                answerJson.put("isRight", status ? "Y" : "N");
                            }
                            answers.put(answerJson);
                        }
                    }
                }
            }
            rootJson.put("examId", examInfo.examId);
            rootJson.put("isAutoSubmit", isAutoSubmit ? 1 : 0);
            rootJson.put("version", VersionUtils.getVersion(App.getAppContext()));
            rootJson.put("list", answers);
            return rootJson.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    private void startCountdown() {
        // The first tick runs immediately. Because lastTickTime is still 0, it only displays the
        // current remaining time.
        mainHandler.obtainMessage(1).sendToTarget();
    }

    private void stopCountdown() {
        // Does nothing before mainHandler exists.
        if (mainHandler != null) {
            mainHandler.removeMessages(1);
        }
    }

    public void showSubmitFailDialog() {
        // Replaces a visible earlier instance. The root view consumes every touch, and outside
        // taps do not cancel the dialog.
        if (submitDialog != null && submitDialog.isShown()) {
            submitDialog.dismiss();
        }
        submitDialog = DialogUtils.createCommonDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int which) {
                if (which == 0) {
                    // The retry passes no extra parameter, so onProcess sends isAutoSubmit as 0
                    // even when the first attempt was automatic.
                    loadData(1, 2);
                } else {
                    finish();
                }
                submitDialog.dismiss();
            }
        });

        if (submitDialog.getRootView() != null) {
            submitDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        submitDialog.setCanceledOnTouchOutside(false);
        submitDialog.show(MathExamOverviewFragment.this);
    }

    private void showExitDialog() {
        // Only when the dialog is cancelled and reportError returns true does the fragment notify
        // its listener and friends and then close. The homework-change notice below is sent every
        // time the dialog opens.
        final ExitMatchDialog exitDialog = (ExitMatchDialog) FrameDialog.createDropDialog(getActivity(), ExitMatchDialog.class, 0x14);
        exitDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                if (exitDialog.reportError()) {
                    if (dataChangedListener != null) {
                        dataChangedListener.onExit();
                    }
                    notifyFriendsDataChange();
                    finish();
                }
            }
        });
        exitDialog.show(this);
        ActionUtils.notifyHomeworkChange(MathExamOverviewFragment.this, null, null, 0.0f, 0);
    }

    private void showUnfinishedSubmitDialog() {
        // Only button 0 submits; either button dismisses the dialog.
        if (unfinishedDialog != null && unfinishedDialog.isShown()) {
            unfinishedDialog.dismiss();
        }
        unfinishedDialog = DialogUtils.createNewCommonDialog(getActivity(), "有未完成题目，确定提交吗？", "", "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int which) {
                if (which == 0) {
                    submitExam(false);
                }
                dialog.dismiss();
            }
        });

        if (unfinishedDialog.getRootView() != null) {
            unfinishedDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        unfinishedDialog.show(this);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        stopCountdown();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (workHandler != null) {
            workHandler.getLooper().quitSafely();
        }
        if (guideBuilder != null) {
            guideBuilder.dismiss();
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Another screen can request the exit dialog, or close this one after the exam was
        // auto-submitted elsewhere.
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_SHOW_EXIT_DIALOG.equals(action)) {
            showExitDialog();
        } else if (ActionUtils.ACTION_EXAM_AUTO_SUBMITTED.equals(action)) {
            finish();
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle friendArguments) {
        // MainHomeworkFragment is the only friend tag.
        return new Class[]{MainHomeworkFragment.class};
    }

    /**
     * Receives this fragment's arguments and the submit result after a successful submit.
     */
    private PlayNativeFragment.PlayListener playListener;

    public void setPlayListener(PlayNativeFragment.PlayListener playListener) {
        this.playListener = playListener;
    }

    public void notifyPlayListener(BaseObject result) {
        if (playListener != null) {
            playListener.onResultReceived(getArguments(), result);
        }
    }

    public interface OnDataChangedListener {
        public void onItemSelected(int position, List<QuestionInfo> data);

        public void onExit();
    }

    /**
     * 根据答案数据将题目分成已答完和未答完两组
     */
    private void classifyQuestions(List<QuestionInfo> list) {
        // The lists are cleared first so repeated calls do not duplicate entries. Each answer is
        // parsed before isAnswered runs because isAnswered reads the fields parseAnswers sets.
        answeredList.clear();
        unansweredList.clear();
        allQuestionList.clear();
        for (QuestionInfo question : list) {
            parseAnswers(question, answerMap.get(question.questionId), question.questionType);
            if (MathExamUtils.isAnswered(question)) {
                answeredList.add(question);
            } else {
                unansweredList.add(question);
            }
        }
        allQuestionList.addAll(unansweredList);
        allQuestionList.addAll(answeredList);
    }

    /**
     * 展示新手引导
     */
    private void showGuide() {
        // Shown once per install: the preference flag is set right after showing. Both steps
        // target the countdown text in the title bar.
        if (!AppPreferences.getBoolean("math_exam_show_guide", false)) {
            guideBuilder = new GuideBuilder(getActivity());
            guideBuilder.setAlpha(204)
                        .setTargetView(true)
                        .setTargetPadding(30)
                        .setTargetView(getUIFragmentHelper().getBoxTitleBar().getFatherMenuTextView())
                        .addComponent(new MathExamOverviewGuideComponent())
                        .addComponent(new MathExamSecondOverviewGuideComponent())
                        .show(getActivity());
            AppPreferences.setBoolean("math_exam_show_guide", true);
        }

    }

    /**
     * 解析不同题型的答案，以便填充
     */
    private void parseAnswers(QuestionInfo questionInfo, String answer, int type) {
        // An empty answer returns early and leaves the question's fields untouched. answerList is
        // assigned only after its loop completes, so a parse failure keeps the previous value.
        // Types not listed here parse nothing.
        final List<AnswerInfo> answerInfos = new ArrayList<>();
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        switch (type) {
            case 1:
                try {
                    JSONArray array = new JSONArray(answer);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        AnswerInfo answerInfo = new AnswerInfo();
                        // A missing blank_id defaults to 1.
                        answerInfo.blankId = jsonObject.optInt("blank_id", 1);
                        answerInfo.choice = jsonObject.optString("choice");
                        answerInfos.add((answerInfo));
                    }
                    questionInfo.answerList = answerInfos;
                } catch (Throwable e) {
                    // 答案无法解析时保持未作答
                }
                break;
            case 0:
            case 2:
            case 8:
            case 11:
            case 15:
            case 69:
            case 71:
                try {
                    JSONArray array = new JSONArray(answer);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        AnswerInfo answerInfo = new AnswerInfo();
                        answerInfo.blankId = jsonObject.optInt("blank_id", 1);
                        answerInfo.content = jsonObject.optString("content");
                        answerInfos.add((answerInfo));
                    }
                    questionInfo.answerList = answerInfos;
                } catch (Throwable e) {
                    // 答案无法解析时保持未作答
                }
                break;
            case 29:
            case 70:
                try {
                    JSONArray jsonArray = new JSONArray(answer);
                    // Only the first element's content is used. It is split on "=" and empty
                    // pieces are dropped, so "3=5" gives ["3","5"] and "=5" gives ["5"].
                    String content = jsonArray.getJSONObject(0).optString("content");
                    if (!TextUtils.isEmpty(content)) {
                        String[] values = content.split("=");
                        for (int i = 0; i < values.length; i++) {
                            if (!TextUtils.isEmpty(values[i])) {
                                AnswerInfo answerInfo = new AnswerInfo();
                                answerInfo.content = values[i];
                                answerInfos.add(answerInfo);
                            }
                        }
                        questionInfo.answerList = answerInfos;
                    }
                } catch (Throwable e) {
                    // 答案无法解析时保持未作答
                }
                break;
            case 5:
            case 75:
                questionInfo.rawAnswer = answer;
                break;
            case 12:
            case 72:
                questionInfo.textAnswer = answer;
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and opens the exit dialog instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
