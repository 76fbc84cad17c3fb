/*
 * Shows a list of questions in a web view by filling a cached HTML template with the questions and
 * display flags, then reacts to calls coming back from the page. loadQuestions or
 * loadQuestionsFrom stores the list, starts timing and renders the page. The page's "onReady" call
 * reveals the content and tells the listener. Each "onIndexChange" call records that question's
 * time, stores the answer in PlayHelper and moves to the next question. Timing uses
 * answerStartTime, which survives saved instance state, less pausedDuration; subclasses tune the
 * page and the timer through the protected hooks.
 */
package com.example.rapid.arena.play;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.utils.PlayListener;
import com.cyvorio.rc.commons.xutils.DirContext;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayHybirdFragment<T> extends BaseWebViewFragment {
    /**
     * Static, so one template is shared by every instance; once loaded and non-empty it is never
     * reread.
     */
    private static String htmlTemplate = "";
    /**
     * Start of timing for the current question; reset after each answer and restored from saved
     * state.
     */
    private long answerStartTime;
    private HybirdWebView webView;
    private PlayListener<T> playListener;
    private List<QuestionInfo> questionList;
    private long questionStartTime = System.currentTimeMillis();

    // 答题计时
    private long pauseStartTime = -1;
    // 暂停时间累计
    private long pausedDuration = 0;

    /**
     * Milliseconds spent per question ID; an answer repeated for the same ID overwrites the
     * earlier time.
     */
    private HashMap<String, Long> questionTimes = new HashMap<>();
    private QuestionInfo currentQuestion;
    /**
     * Created in onViewCreatedImpl, so the timer methods may only be called after the view exists.
     */
    private Handler handler = null;

    // 公共管道类
    private PlayHelper playHelper = new PlayHelper();

    private boolean isReady = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        setSlideable(false);
        setTitleStyle(1);
        shouldShowLoadingWhenLoadPage(false);
        // 恢复数据
        if (null != savedInstanceState) {
            // A saved value of 0 counts as absent and leaves the field unchanged.
            if (savedInstanceState.getLong("answer_start_Ts") != 0) {
                answerStartTime = savedInstanceState.getLong("answer_start_Ts");
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (bundle != null) {
            bundle.putLong("answer_start_Ts", answerStartTime);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Bound to the main looper so timer ticks run on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleTimerMessage(msg);
            }
        };

        getLoadingView().showLoading();


        // The layout must hold a HybirdWebView with this id.
        setWebView((HybirdWebView) view.findViewById(com.example.rapid.arena.R.id.hwv_play));
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        if (webView == null) {
            return;
        }
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    @Override
    public void setWebView(HybirdWebView webView) {
        this.webView = webView;
        this.webView.setBackgroundColor(0xFFFFFFFF);

        super.setWebView(webView);
        // From API 19 the web view draws with a software layer.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void showContent() {
        super.showContent();

        if (null != playListener) {
            playListener.onLoaded();
        }
    }


    /**
     * 加载题目,并显示指定页
     */
    public void loadQuestions(int pageIndex, List<QuestionInfo> questionList) {
        loadQuestionsFrom(pageIndex, 0, questionList);
    }

    /**
     * 通过传入的时长跳转到指定页面
     *
     * @param millSeconds 当前题已经过去的毫秒
     */
    public void loadQuestionsFrom(int index, long millSeconds, List<QuestionInfo> questionList) {
        // A null list is ignored and leaves the previous list and timer untouched.
        if (null == questionList) {
            return;
        }
        this.questionList = questionList;
        long millis = System.currentTimeMillis();
        // Back-dates the start so time already spent counts: with now at 10000 and millSeconds
        // 3000 the start is 7000, so elapsed time begins at 3000.
        this.answerStartTime = millis - millSeconds;
        this.questionStartTime = answerStartTime;
        // Sends one tick now; it repeats only while shouldRepeatTimer returns true.
        sendTimerMessage();
        showQuestion(index);
    }

    /**
     * 重新进行时间计算
     */
    protected void resetTiming() {
        pausedDuration = 0;
        // -1 marks that no pause is in progress.
        pauseStartTime = -1;
    }

    /**
     * 显示题目, 在相关逻辑中处理html的返回
     *
     * @param index html返回题目的index
     */
    private void showQuestion(int index) {
        if (questionList == null || questionList.isEmpty()) {
            return;
        }
        // The page gets the raw index, while currentQuestion uses the clamped one: with 5
        // questions and index 7 the page receives 7 and question 4 becomes current.
        renderPage(index);
        if (index < 0) {
            index = 0;
        }
        if (index >= questionList.size()) {
            index = questionList.size() - 1;
        }
        currentQuestion = questionList.get(index);
        onQuestionChanged(index, currentQuestion);
    }

    protected void handleTimerMessage(Message msg) {
        // Only message 1 is handled; it re-posts itself every 500 ms while shouldRepeatTimer
        // allows it.
        if (msg.what == 1) {
            if (shouldRepeatTimer()) {
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    protected void sendTimerMessage() {
        Message msg = handler.obtainMessage(1);
        msg.sendToTarget();
    }

    protected void cancelTimerMessage() {
        // Drops pending ticks so none fire after the view is gone.
        handler.removeMessages(1);
    }

    /**
     * 设置播放器监听器
     */
    public void setPlayListener(PlayListener<T> listener) {
        this.playListener = listener;
    }

    /**
     * 返回当前已经回答的答案
     */
    public HashMap<String, String> getUserAnswers() {
        return playHelper.snapshot();
    }

    public HashMap<String, Long> getQuestionTimes() {
        // Returns the live map, so callers see times added later.
        return questionTimes;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        cancelTimerMessage();
        // Failures while destroying the web view are swallowed so teardown finishes.
        try {
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 告诉container 答题结束, 准备提交
     */
    public void notifyPlayFinished() {
        if (null != playListener) {
            playListener.onPlayExit();
        }
    }

    /**
     * 告诉container，本局结果出来了
     */
    public void notifyResult(T result) {
        if (null != playListener) {
            playListener.onPlayFinish(result);
        }
    }

    /**
     * 设置试题相关的界面隐藏显示, 例如 图片按钮等
     *
     * @param isVisible 显示或隐藏
     */
    public void setResultVisible(boolean isVisible) {
        onResultVisibilityChanged(isVisible);
    }

    /**
     * 渲染页面
     */
    private void renderPage(int currentQuestionIndex) {
        try {


            // The template is looked up in order: the file from DirContext.getQuestionFile() first, then the
            // bundled appTemplate.html asset if that file is missing or empty.
            if (TextUtils.isEmpty(htmlTemplate)) {
                File localFile = DirContext.getQuestionFile();
                if (localFile != null && localFile.exists()) {
                    byte[] buffer = FileUtils.readBytes(localFile);
                    // Bytes are decoded with the platform default charset.
                    htmlTemplate = new String(buffer);
                }
                if (TextUtils.isEmpty(htmlTemplate)) {
                    byte[] buffer = FileUtils.readBytes(BaseApp.getAppContext().getResources().getAssets().open("appTemplate.html"));
                    htmlTemplate = new String(buffer);
                }
            }
            JSONArray qArray = new JSONArray();
            // With no question list the template may be loaded but no page is shown.
            if (questionList != null) {
                for (int i = 0; i < questionList.size(); i++) {
                    QuestionInfo q = questionList.get(i);
                    JSONObject json = new JSONObject();
                    json.put("rightAnswer", q.rightAnswer);
                    json.put("questionID", q.questionId);
                    json.put("question", q.question);
                    qArray.put(json);
                }

                // Each replace only works if the template holds exactly this default text, spacing
                // included, such as "progress : true"; otherwise the default stays. Newlines are
                // stripped from the JSON, and getTheme's value is inserted raw, so it must be a
                // quoted script string.
                String html = htmlTemplate
                        .replace("questions: []", "questions: " + qArray.toString().replaceAll("\\n", ""))
                        .replace("isInterestingMath: false", "isInterestingMath:" + isInterestingMath())
                        .replace("currentQuestionIndex: 0", "currentQuestionIndex: " + currentQuestionIndex)
                        .replace("showResult: true", "showResult:" + isShowResult())
                        .replace("seriesRightCount: 0", "seriesRightCount:" + getSeriesRightCount())
                        .replace("progress : true", "progress :" + isShowProgress())
                        .replace("theme: 'basic'", "theme: " + getTheme());
                // The asset base URL lets relative links in the template resolve against bundled
                // assets.
                webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "newest.html");
            }

        } catch (Exception e) {
            // Any failure is only printed, and the page is not reloaded.
            e.printStackTrace();
        }
    }

    public QuestionInfo findQuestionById(String questionId) {
        if (questionList == null) {
            return null;
        }
        // A null ID yields null; otherwise the first question with an equal ID wins.
        if (questionId == null || questionList == null || questionList.isEmpty()) {
            return null;
        } else {
            for (int i = 0; i < questionList.size(); i++) {
                QuestionInfo info = questionList.get(i);
                if (questionId.equals(info.questionId)) {
                    return info;
                }
            }
            return null;
        }
    }

    //获取时间同时考虑暂停帧情况
    protected long getElapsedTime() {
        long currentTs = System.currentTimeMillis();
        // With a start of 1000, now 6000 and 500 ms paused, the result is 4500.
        return currentTs - answerStartTime - pausedDuration;
    }

    @Override
    public boolean onCallMethodImpl(String method, Hashtable<String, String> params) {
        if ("onIndexChange".equals(method)) {
            runJs("doCallbackAfterSwitchNotify");
            int i = MathUtils.parseInt(params.get("index"));//0,1,2,3,4
            String questionID = params.get("questionID");
            String userAnser = params.get("userAnswer");
            String isRight = params.get("isRight");
            // The page must always send userAnswer; the word "equal" is turned back into "=".
            userAnser = userAnser.replace("equal", "=");

            //每一题的答题时间
            questionTimes.put(questionID, getElapsedTime());
            //重新计时
            answerStartTime = System.currentTimeMillis();

            // 更新公共管道数据
            playHelper.setPipeValues(questionID, userAnser);

            // ########
            // 更新UI
            // ########
            if (i < 0) {
                // The index is clamped into the list's range before use.
                i = 0;
            }
            if (i >= questionList.size()) {
                i = questionList.size() - 1;
            }
            QuestionInfo question = questionList.get(i);

            // Moves to the next question only when one exists: with 5 questions, i 3 makes
            // question 4 current, while i 4 leaves it unchanged.
            if (i + 1 < questionList.size()) {
                currentQuestion = questionList.get(i + 1);
                onQuestionChanged(i + 1, currentQuestion);
            }
            // Only the exact string "true" counts as right; a missing or other value is false.
            onQuestionAnswered(i, question, playHelper.joinValues(questionID), "true".equals(isRight));

            //到最后一道题了
            if (i == questionList.size() - 1) {
                // After the last question is answered, the result elements are hidden.
                setResultVisible(false);
            }
        } else if ("onReady".equals(method)) {
            showContent();
        }


        // Both handled methods still fall through to the base class.
        return super.onCallMethodImpl(method, params);
    }

    /**
     * The default resets pause timing; overrides should call super to keep that.
     */
    protected void onQuestionChanged(int i, QuestionInfo question) {
        resetTiming();
    }

    protected void onQuestionAnswered(int i, QuestionInfo question, String hashMap, boolean isRight) {
        resetTiming();
    }

    protected void onResultVisibilityChanged(boolean isVisible) {

    }

    /**
     * Defaults to false, so loading sends a single tick only.
     */
    protected boolean shouldRepeatTimer() {
        return false;
    }


    protected boolean isShowResult() {
        return true;
    }

    /**
     * Must include its own quotes because it is inserted raw into the page's script.
     */
    protected String getTheme() {
        return "'basic'";
    }
    protected boolean isShowProgress() {
        return true;
    }


    protected boolean isInterestingMath() {
        return false;
    }

    protected int getSeriesRightCount() {
        return 0;
    }
}
