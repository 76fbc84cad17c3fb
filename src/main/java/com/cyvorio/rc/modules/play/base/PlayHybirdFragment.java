/*
 * Shows a quiz in a HybirdWebView built from an HTML template. loadQuestions stores the list,
 * back-dates the start time and renders the page with the question JSON and display flags
 * substituted in. The page calls back through onCallMethodImpl: "onIndexChange" records each
 * answer and its time and moves to the next question, and "onReady" shows the content, which fires
 * the listener's onLoaded. Answer time is the time since questionStartTs minus pausedTotalMs,
 * which grows between startTiming and stopTiming. The handler is created in onViewCreatedImpl, so
 * loading or timing calls need the view to exist first.
 */
package com.cyvorio.rc.modules.play.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.FileUtils;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.utils.PlayListener;
import com.cyvorio.rc.modules.base.BaseWebViewFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.play.PlayHelper;
import com.cyvorio.rc.student.R;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 混合模式的Fragment
 * 
 */

public class PlayHybirdFragment<T> extends BaseWebViewFragment {
	private HybirdWebView webView;
	/**
	 * Static cache shared by every instance; the template is read once on the first render, and an
	 * empty value means not yet loaded.
	 */
	private static String templateHtml = "";

	private List<QuestionInfo> questions;
	private QuestionInfo currentQuestion;

	private PlayListener<T> playListener;
	private long questionStartTs;
	private long elapsedMs = System.currentTimeMillis();
	/**
	 * Start of the current pause, or -1 when not paused.
	 */
	private long focusStartTs = -1;
	/**
	 * Pause time subtracted from answer time; it is cleared whenever a question is shown or
	 * answered.
	 */
	private long pausedTotalMs = 0;
	private HashMap<String, Long> answerTimes = new HashMap<String, Long>();
	private Handler handler = null;
	private PlayHelper playHelper = new PlayHelper();
	private boolean isPaused = false;

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(false); // 取消滑动
		setTitleStyle(1);
		shouldShowLoadingWhenLoadPage(false); // 不自动显示loading
		// A saved 0 is treated as absent.
		if (savedInstanceState != null && savedInstanceState.getLong("answer_start_Ts") != 0) {
			questionStartTs = savedInstanceState.getLong("answer_start_Ts");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putLong("answer_start_Ts", questionStartTs);
		}
		super.onSaveInstanceState(outState);
	}

	protected boolean isTickEnabled() {
		return false;
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleTick(msg);
			}

		};
		getLoadingView().showLoading();
		// The inflated layout must contain a HybirdWebView with id hwv_play.
		setWebView((HybirdWebView) view.findViewById(R.id.hwv_play));
	}

	@Override
	public void setWebView(HybirdWebView webView) {
		this.webView = webView;
		this.webView.setBackgroundColor(Color.WHITE);
		super.setWebView(webView);
		// Uses software rendering on API 19 and above.
		if (Build.VERSION.SDK_INT >= 19) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	public void showContent() {
		super.showContent();
		if (playListener != null) {
			playListener.onLoaded();
		}
	}

	/**
	 * Starts with no elapsed time and hides the loading view after 3000 ms, whether or not the
	 * page has reported onReady.
	 */
	public void loadQuestions(int index, List<QuestionInfo> questions) {
		loadQuestionsFrom(index, 0, questions);
		UiThreadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getLoadingView().setVisibility(View.GONE);
			}
		}, 3000);
	}

	/**
	 * elapsedMs back-dates the clock: at now = 100000 with elapsedMs 5000, questionStartTs becomes
	 * 95000, so the first answer time includes those 5 s. A null list is ignored.
	 */
	public void loadQuestionsFrom(int index, long elapsedMs, List<QuestionInfo> questions) {
		if (questions == null) {
			return;
		}
		this.questions = questions;
		questionStartTs = System.currentTimeMillis() - elapsedMs;
		this.elapsedMs = questionStartTs;
		sendTick();
		showQuestionAt(index);
	}

	/**
	 * This begins a pause: it records when the pause started and stops ticking. Calls made while
	 * already paused are ignored, so the first start time is kept.
	 */
	public void startTiming() {
		if (isPaused)
			return;
		isPaused = true;

		focusStartTs = System.currentTimeMillis();
		cancelTick();
	}

	/**
	 * Ends a pause: paused at 10000 and resumed at 13500 adds 3500 to pausedTotalMs. Without a
	 * prior startTiming, focusStartTs is -1 and nothing is added.
	 */
	public void stopTiming() {
		if (focusStartTs > 0) {
			pausedTotalMs += (System.currentTimeMillis() - focusStartTs);
		}
		focusStartTs = -1;
		isPaused = false;
		sendTick();
	}

	protected void resetTiming() {
		pausedTotalMs = 0;
		focusStartTs = -1;
	}

	/**
	 * renderPage receives the index unclamped, while currentQuestion uses the clamped index. For
	 * example, index 7 with 5 questions selects questions[4].
	 */
	private void showQuestionAt(int index) {
		if (questions == null || questions.isEmpty()) {
			return;
		}
		renderPage(index);
		if (index < 0) {
			index = 0;
		}
		if (index >= questions.size()) {
			index = questions.size() - 1;
		}
		currentQuestion = questions.get(index);
		onQuestionShown(index, currentQuestion);
	}

	/**
	 * In the base class this zeroes the pause tally so each question starts fresh; overrides
	 * should call super to keep that.
	 */
	protected void onQuestionShown(int index, QuestionInfo question) {
		resetTiming();
	}

	/**
	 * A message with what 1 re-posts itself every 500 ms while isTickEnabled returns true; with
	 * the base false, a single tick ends the loop.
	 */
	protected void handleTick(Message msg) {
		if (msg.what == 1) {
			if (isTickEnabled()) {
				handler.sendEmptyMessageDelayed(1, 500);
			}
		}
	}

	/**
	 * Dereferences handler, so it is valid only after onViewCreatedImpl.
	 */
	protected void sendTick() {
		handler.obtainMessage(1).sendToTarget();
	}

	protected void cancelTick() {
		handler.removeMessages(1);
	}

	public void setPlayListener(PlayListener<T> playListener) {
		this.playListener = playListener;
	}

	public HashMap<String, String> getUserAnswers() {
		return playHelper.getAll();
	}

	public void setCurrentQuestionId(String questionId) {
		playHelper.addKey(questionId);
	}

	/**
	 * Returns the live map of questionID to answer time in milliseconds.
	 */
	public HashMap<String, Long> getAnswerTimes() {
		return answerTimes;
	}

	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
		// Pending ticks are removed so none fire after the view is gone; exceptions from
		// destroying the web view are swallowed.
		cancelTick();
		try {
			if (webView != null) {
				webView.destroy();
			}
		} catch (Exception e2) {
		}
	}

	public void notifyPlayFinished() {
		if (playListener != null) {
			playListener.onQuit();
		}
	}

	public void notifyPlayResult(T result) {
		if (playListener != null) {
			playListener.onResult(result);
		}
	}

	public void applyAnswerState(boolean paused) {
		this.onPauseChanged(paused);
	}

	protected int getSeriesRightCount() {
		return 0;
	}

	protected void onQuestionAnswered(int index, QuestionInfo question, String answer, boolean isRight) {
		resetTiming();
	}

	protected void onPauseChanged(boolean paused) {
	}

	/**
	 * The template comes from DirContext's question file when it exists and is non-empty, and
	 * otherwise from the asset appTemplate.html. Each placeholder is swapped only if the template
	 * contains that exact text, such as "questions: []"; otherwise the template default stays. Any
	 * exception is printed and no page is loaded.
	 */
	private void renderPage(int index) {
		try {
			if (TextUtils.isEmpty(templateHtml)) {
				File file = DirContext.getQuestionFile();
				byte[] bytes;
				if (file != null && file.exists()) {
					bytes = FileUtils.readFileBytes(file);
					templateHtml = new String(bytes);
				}
				if (TextUtils.isEmpty(templateHtml)) {
					bytes = FileUtils.readStreamBytes(BaseApp.getAppContext().getResources().getAssets().open("appTemplate.html"));
					templateHtml = new String(bytes);
				}
			}
			JSONArray array = new JSONArray();
			if (questions != null) {
				int i = 0;
				for (; i < questions.size(); i++) {
					QuestionInfo info = questions.get(i);
					JSONObject object = new JSONObject();
					object.put("rightAnswer", info.rightAnswer);
					object.put("questionID", info.questionId);
					object.put("question", info.question);
					array.put(object);
				}
				// Newlines are stripped from the JSON so the inserted text stays on one line.
				String html = templateHtml.replace("questions: []", "questions: " + array.toString().replaceAll("\\n", ""));
				html = html.replace("isInterestingMath: false", "isInterestingMath:" + isInterestingMath());
				html = html.replace("currentQuestionIndex: 0", "currentQuestionIndex: " + String.valueOf(index));
				html = html.replace("showResult: true", "showResult:" + shouldShowResult());
				html = html.replace("seriesRightCount: 0", "seriesRightCount:" + getSeriesRightCount());
				html = html.replace("progress : true", "progress :" + shouldShowProgress());
				// The theme is inserted as raw script text, so getThemeName must include its own
				// quotes, as in "'basic'".
				html = html.replace("theme: 'basic'", "theme: " + getThemeName());
				webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "newest.html");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected boolean isInterestingMath() {
		return false;
	}

	/**
	 * Linear search by questionId; returns null for a null id, no list or no match.
	 */
	public QuestionInfo findQuestion(String questionId) {
		if (questions == null) {
			return null;
		}
		if (questionId == null || questions == null || questions.isEmpty()) {
			return null;
		}
		for (int i = 0; i < questions.size(); i++) {
			QuestionInfo question = questions.get(i);
			if (questionId.equals(question.questionId)) {
				return question;
			}
		}
		return null;
	}

	protected String getThemeName() {
		return "'basic'";
	}

	protected boolean shouldShowProgress() {
		return true;
	}

	protected boolean shouldShowResult() {
		return true;
	}

	/**
	 * Started at 1000 and now 9000 with 2000 paused gives 6000. A pause still in progress is not
	 * subtracted until stopTiming adds it.
	 */
	protected long getAnswerElapsedMs() {
		long duration = System.currentTimeMillis() - questionStartTs;
		return duration = duration - pausedTotalMs;
	}

	@Override
	public boolean onCallMethodImpl(String methodName, Hashtable<String, String> hashtable) {
		// The page reports an answer for the question at index; every method name still reaches
		// super afterwards.
		if ("onIndexChange".equals(methodName)) {
			// Acknowledges the switch to the page before the answer is processed.
			runJs("doCallbackAfterSwitchNotify");
			int index = MathUtils.parseInt(hashtable.get("index"));
			String questionID = hashtable.get("questionID");
			String userAnswer = hashtable.get("userAnswer");
			String isRight = hashtable.get("isRight");
			// The page sends "=" as the token "equal", which is converted back before storing.
			userAnswer = userAnswer.replace("equal", "=");
			// The time is recorded before the clock restarts for the next question.
			answerTimes.put(questionID, getAnswerElapsedMs());
			questionStartTs = System.currentTimeMillis();

			playHelper.setEntry(questionID, userAnswer);
			if (index < 0) {
				index = 0;
			}
			if (index >= questions.size()) {
				index = questions.size() - 1;
			}
			QuestionInfo question = questions.get(index);
			// If a next question exists it becomes current, and onQuestionShown runs before
			// onQuestionAnswered for this one.
			if (index + 1 < questions.size()) {
				currentQuestion = questions.get(index + 1);
				onQuestionShown(index + 1, currentQuestion);
			}

			// Passes PlayHelper's joined values for this id rather than the raw answer; isRight
			// counts only when the string is exactly "true".
			onQuestionAnswered(index, question, playHelper.getJoinedValues(questionID), "true".equals(isRight));
			// Answering the last question triggers applyAnswerState(false).
			if (index == questions.size() - 1) {
				applyAnswerState(false);
			}
		} else if ("onReady".equals(methodName)) {
			// The page signals readiness, and showContent then fires onLoaded.
			showContent();
		}

		return super.onCallMethodImpl(methodName, hashtable);
	}


	@Override
	public void onButtonClick() {
		super.onButtonClick();
		// Plays the button-click audio after the base click handling.
		getUIFragmentHelper().setBackgroundAudio("music/button_click.mp3", false);
	}

}
