/*
 * Base fragment that shows a list of questions one at a time, builds a question view for each
 * type, places a matching keyboard under it, and records answer, time, score and correctness per
 * question id. loadQuestions stores the list, prefetches images, registers for player-bus events,
 * shows the start question and starts timing. Taps on the next button, or a view's own next-click,
 * go through moveToNext: the view either moves on internally, or the answer is recorded and
 * moveNextOrFinish shows the next question or calls onQuestionsFinished. innerIndexListener reacts
 * to blank changes by restyling the next button and swapping keyboards, and answer times leave out
 * paused spans. onViewCreatedImpl must run before loadQuestions, because it creates the handler
 * and looks up the views that the display path uses.
 */
package com.cyvorio.rc.modules.playnative.base;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.ArrangeKeyboardView;
import com.cyvorio.rc.commons.player.keyboard.DegenerateKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.keyboard.VerticalCalculationKeyboardView;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.AudioReadView;
import com.cyvorio.rc.commons.player.question.BaseChPoetryView;
import com.cyvorio.rc.commons.player.question.BaseVoiceView;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.ChPoetrySpeakView;
import com.cyvorio.rc.commons.player.question.ChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.DegenerationQuestionView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.question.IdiomQuestionView;
import com.cyvorio.rc.commons.player.question.ListenQuestionView;
import com.cyvorio.rc.commons.player.question.MatchQuestionView;
import com.cyvorio.rc.commons.player.question.PoemQuestionView;
import com.cyvorio.rc.commons.player.question.ReadQuestionView;
import com.cyvorio.rc.commons.player.question.ReadingArticleBrowseView;
import com.cyvorio.rc.commons.player.question.RiddleQuestionView;
import com.cyvorio.rc.commons.player.question.SelectWordsQuestionView;
import com.cyvorio.rc.commons.player.question.SelectedReadingView;
import com.cyvorio.rc.commons.player.question.SentenceQuestionView;
import com.cyvorio.rc.commons.player.question.SolveQuestionView;
import com.cyvorio.rc.commons.player.question.SortQuestionView;
import com.cyvorio.rc.commons.player.question.SudokuQuestionView;
import com.cyvorio.rc.commons.player.question.TwentyFourQuestionView;
import com.cyvorio.rc.commons.player.question.VerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.player.question.WordQuestionView;
import com.cyvorio.rc.commons.player.question.neves.NevesView;
import com.cyvorio.rc.commons.services.ChivoxService;
import com.cyvorio.rc.commons.services.selectedreading.ITitleVisibleListener;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.playnative.utils.QuestionImageTask;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.modules.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayNativeFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Host callbacks. onPlayFinished is called at the end of onViewCreatedImpl, onResultReceived
     * from notifyResult, and onPlayExit from stopVoiceQuestion; each receives the fragment
     * arguments where a Bundle is passed.
     */
    public interface PlayListener {
        void onPlayFinished(Bundle data);

        void onResultReceived(Bundle data, BaseObject resultObj);

        void onPlayExit();
    }

    protected RelativeLayout questionContainer;

    protected RelativeLayout keyboardContainer;

    protected RelativeLayout degenerationGuideLayout;

    protected TextView nextButton;

    protected TextView previewButton;

    protected ImageButton hwrButton;

    protected View divider;

    protected View hwrDivider;

    /**
     * Start of timing for the current answer. It is reset in loadQuestions and each time an answer
     * is timed; an answer's duration is now minus this value minus answerPauseDuration.
     */
    protected long questionStartTime;

    protected String questionTag;

    /**
     * Index into questionList of the displayed question. showQuestion sets it, and the type 21
     * path in innerIndexListener also increments it directly.
     */
    protected int currentIndex = 0;

    /**
     * Step or sub-question index reported by the question view. For type 10 it selects the entry
     * in problemSolvingInfo.stepList.
     */
    protected int subIndex = 0;

    protected List<QuestionInfo> questionList;

    protected IQuestionView questionView;

    /**
     * Type of keyboard now in keyboardContainer. 7 is the start value and the value written
     * whenever the container is cleared, so the next blank builds a new keyboard unless its type
     * is also 7.
     */
    protected int keyboardType = 7;

    /**
     * Keyboard currently attached, in the container or inside the question view; it is replaced
     * only when a new one is actually created.
     */
    protected IKeyBoardView keyBoardView;

    protected View nextLayout;

    /**
     * Whole-session start used by getElapsedTime. It is set at construction and set again in
     * loadQuestions to the same instant as questionStartTime.
     */
    protected long startTime = SystemClock.elapsedRealtime();

    /**
     * Per-question answer, keyed by questionId like the other three maps; a later put overwrites
     * an earlier one, so a revisited question keeps its last answer.
     */
    protected HashMap<String, String> answerMap = new HashMap<String, String>();
    protected HashMap<String, Long> durationMap = new HashMap<String, Long>();

    protected HashMap<String, Integer> scoreMap = new HashMap<String, Integer>();
    protected HashMap<String, Boolean> rightMap = new HashMap<String, Boolean>();
    /**
     * Created on the main looper in onViewCreatedImpl and null before that; postTimerMessage
     * dereferences it without a check.
     */
    protected Handler handler = null;

    /**
     * Image prefetch over the questions from the start index onward, started in loadQuestions and
     * stopped in onDestroyViewImpl.
     */
    protected QuestionImageTask imageTask = null;
    protected CoreTextBlockBuilder.ParagraphStyle paragraphStyle;

    protected int pendingCount;
    private int androidCount;
    /**
     * True when the per-user integer preference read in onViewCreatedImpl equals 1.
     */
    protected boolean isDefaultKeyboard;
    protected boolean isKeyboardShowCity;

    /**
     * Kept as a field so the preview button and the next-button handler can reach it;
     * createQuestionView replaces it for each new reading question, while the preview branch
     * creates it only when absent.
     */
    protected ReadingArticleBrowseView readingArticleView;

    protected SelectedReadingView selectedReadingView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    protected void setParagraphStyle(CoreTextBlockBuilder.ParagraphStyle para) {
        paragraphStyle = para;
    }

    /**
     * Returns null for an index at or past the end; a negative index reaches List.get and throws
     * IndexOutOfBoundsException.
     */
    protected QuestionInfo getQuestion(int index) {
        if (index < questionList.size()) {
            return questionList.get(index);
        }
        return null;
    }

    /**
     * Shown by addQuestionView for every type except 31, 32 and 41.
     */
    protected LinearLayout bottomShadowLayout;

    /**
     * Ignores a null list and clamps a negative index to 0. Example with 5 questions: index -3
     * becomes 0, images for all 5 are prefetched, and the first question is shown; index 7 skips
     * the prefetch and the bus registration, and showQuestion returns at once, but the timers are
     * still reset.
     */
    protected void loadQuestions(int index, List<QuestionInfo> questions) {
        if (questions == null) {
            return;
        }
        if (index < 0) {
            index = 0;
        }
        this.questionList = questions;
        if (index < questionList.size()) {
            imageTask = new QuestionImageTask(questionList.subList(index, questionList.size()));
            imageTask.start();
        }
        if (index < questions.size()) {
            registerPlayerBus(questions);
        }
        showQuestion(index);
        // Both timers start from the same instant, so session time and the first answer's time are
        // measured from here.
        questionStartTime = SystemClock.elapsedRealtime();
        startTime = questionStartTime;
        postTimerMessage();
    }

    private OnlineQuestionInfo onlineQuestionInfo;

    /**
     * Must be set before a type 47 question is shown, since showQuestion reads its status without
     * a null check; it is also passed to the listen and type 113 views.
     */
    protected void setOnlineQuestionInfo(OnlineQuestionInfo onlineQuestionInfo) {
        this.onlineQuestionInfo = onlineQuestionInfo;
    }

    /**
     * Swaps in a new list and shows the given index without clamping, image prefetch, bus
     * registration or a timer reset; a negative index fails in getQuestion.
     */
    protected void reloadQuestions(int index, List<QuestionInfo> questions) {
        if (questions == null) {
            return;
        }
        this.questionList = questions;
        showQuestion(index);
        postTimerMessage();
    }

    /**
     * Creates the timer handler, looks up the views, wires the buttons, reads the keyboard
     * preferences, and finally tells the listener, so playListener has to be set before the view
     * is created to get onPlayFinished.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Every message on this handler goes to handleTimerMessage, which subclasses can override.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleTimerMessage(msg);
            }
        };

        questionContainer = (RelativeLayout) view.findViewById(cn.cyvorio.scanthing.R.id.rl_play_common_question_none);
        keyboardContainer = (RelativeLayout) view.findViewById(cn.cyvorio.scanthing.R.id.rl_play_common_keyboard);
        // This id comes from a different resource package and may not be in every layout, so every
        // later use of this view is null-checked.
        degenerationGuideLayout = (RelativeLayout) view.findViewById(com.cyvorio.rc.student.R.id.rl_degeneration_keyboard_guide);
        nextButton = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        previewButton = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_preview);
        hwrButton = (ImageButton) view.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_hwr);
        divider = view.findViewById(cn.cyvorio.scanthing.R.id.divide);
        hwrDivider = view.findViewById(cn.cyvorio.scanthing.R.id.hwr_divide);
        nextLayout = view.findViewById(cn.cyvorio.scanthing.R.id.ll_play_common_next);
        bottomShadowLayout = (LinearLayout) view.findViewById(com.cyvorio.rc.student.R.id.ll_play_common_bottom_shadow);
        nextButton.setOnClickListener(clickListener);
        previewButton.setOnClickListener(clickListener);
        hwrButton.setOnClickListener(clickListener);
        if (degenerationGuideLayout != null) {
            degenerationGuideLayout.setOnClickListener(clickListener);
        }
        hwrButton.setSelected(true);
        isDefaultKeyboard = AppPreferences.getIntValue("defaultKeyboard" + Utils.getLoginUserId()) == 1;

        // If reading the per-user boolean throws, the flag falls back to a string preference under
        // the key without the user id, and only a value that parses to 1 turns it on.
        try {
            isKeyboardShowCity = AppPreferences.getBoolValue("isKeyboardShowCity" + Utils.getLoginUserId(), false);
        } catch (Exception e) {
            e.printStackTrace();
            if (MathUtils.parseInt(AppPreferences.getStringValue("isKeyboardShowCity")) == 1) {
                isKeyboardShowCity = true;
            } else {
                isKeyboardShowCity = false;
            }
        }

        if (playListener != null) {
            playListener.onPlayFinished(getArguments());
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the timer chain, the image prefetch and the player-bus listener together, so none
        // of them runs against a destroyed view.
        removeTimerMessage();
        if (imageTask != null) {
            imageTask.stop();
        }
        unregisterPlayerBus();
    }

    protected QuestionInfo getSubQuestion(int index, int subIndex) {
        return getQuestion(currentIndex);
    }

    /**
     * Picks the next-button label from three inputs: whether this is the last question, the type,
     * and whether the blank is answered. An unanswered blank gets the next-blank label, types 13,
     * 56, 36 and 44 get the revise or answer label from getFromSource, and an answered blank gets
     * the submit label on the last question or the next-question label otherwise. For type 10 the
     * current step's end flag also matters: at index 4 of 5 with a step whose end is false, an
     * answered blank gets the next-sub-question label instead of the submit label.
     */
    protected void updateNextButtonText(QuestionInfo question, boolean isAnswered) {
        if (currentIndex == questionList.size() - 1) {
            if (question.questionType == 10) {
                boolean isLastStep = question.problemSolvingInfo.stepList.get(subIndex).end;
                if (isLastStep) {
                    nextButton.setText(isAnswered ? "完成提交" : "下一空");
                } else {
                    nextButton.setText(isAnswered ? "下一问" : "下一空");
                }
            } else if (question.questionType == 13 || question.questionType == 56
                    || question.questionType == 36 || question.questionType == 44) {
                if (TextUtils.equals("params_from_revise", getFromSource())) {
                    nextButton.setText("订正题目");
                } else {
                    nextButton.setText("作答题目");
                }
            } else if (question.questionType == 31) {
                nextButton.setText(isAnswered ? "完成提交" : "下一空");
            } else {
                nextButton.setText(isAnswered ? "完成提交" : "下一空");
            }

        } else {
            if (question.questionType == 10) {
                boolean isLastStep = question.problemSolvingInfo.stepList.get(subIndex).end;
                if (isLastStep) {
                    nextButton.setText(isAnswered ? "下一题" : "下一空");
                } else {
                    nextButton.setText(isAnswered ? "下一问" : "下一空");
                }
            } else if (question.questionType == 13 || question.questionType == 56
                    || question.questionType == 36 || question.questionType == 44) {
                if (TextUtils.equals("params_from_revise", getFromSource())) {
                    nextButton.setText("订正题目");
                } else {
                    nextButton.setText("作答题目");
                }
            } else {
                nextButton.setText(isAnswered ? "下一题" : "下一空");
            }

        }

    }

    /**
     * Routes clicks by view id: the next button, the preview or previous button, and the
     * degeneration guide overlay.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == cn.cyvorio.scanthing.R.id.tv_play_common_next) {
                // A reading article or selected-reading view answers onNextClick. When it returns
                // false the current question is shown again, which leaves the article; when it
                // returns true the condition fails and control falls through to moveToNext.
                if (questionContainer.getChildAt(0) instanceof ReadingArticleBrowseView
                        && !readingArticleView.onNextClick()) {
                    showQuestion(currentIndex);
                } else if (questionContainer.getChildAt(0) instanceof SelectedReadingView
                        && !selectedReadingView.onNextClick()) {
                    showQuestion(currentIndex);
                    showNextButton();
                } else if (questionContainer.getChildAt(0) instanceof IdiomQuestionView) {
                    // For idiom questions, a finished board goes to onStepFinished(false), which
                    // is empty here, instead of moveToNext.
                    if (((IdiomQuestionView) questionView).isAllFinished()) {
                        onStepFinished(false);
                    } else {
                        moveToNext();
                    }
                } else {
                    moveToNext();
                }
            } else if (id == cn.cyvorio.scanthing.R.id.tv_play_common_preview) {
                QuestionInfo question = getQuestion(currentIndex);
                // A question whose parent is a reading type (13, 36, 44 or 56) uses this button to
                // show the parent article again; any other question treats it as a previous
                // button.
                if (question != null && question.parentQuestion != null
                        && (question.parentQuestion.questionType == 13 || question.parentQuestion.questionType == 36
                        || question.parentQuestion.questionType == 44 || question.parentQuestion.questionType == 56)) {

                    if (questionContainer == null) {
                        return;
                    }
                    questionContainer.removeAllViews();
                    keyboardContainer.removeAllViews();
                    // Reset so that the next blank event rebuilds a keyboard after both containers
                    // were emptied.
                    keyboardType = 7;

                    RelativeLayout.LayoutParams params = new RelativeLayout.
                            LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    if (question.parentQuestion.readingType == 3) {
                        // The selected-reading view is created lazily here when none exists and is
                        // then reused; readingType 3 picks this view, any other value picks the
                        // article browse view.
                        if (selectedReadingView == null) {
                            selectedReadingView = new SelectedReadingView(getContext(), titleVisibleListener);
                            selectedReadingView.setQuestionList(questionList);
                        }

                        selectedReadingView.setIsInit(false);
                        if (TextUtils.equals("params_from_revise", getFromSource())) {
                            selectedReadingView.setIsRevise(true);
                        } else {
                            selectedReadingView.setIsRevise(false);
                        }

                        questionContainer.addView(selectedReadingView.createView(getQuestion(currentIndex).parentQuestion), params);
                        LogUtil.debug("updateQuestionList", "tv_play_common_preview");
                    } else {
                        if (readingArticleView == null) {
                            readingArticleView = new ReadingArticleBrowseView(getContext());
                        }

                        readingArticleView.setIsInit(false);
                        if (TextUtils.equals("params_from_revise", getFromSource())) {
                            readingArticleView.setIsRevise(true);
                        } else {
                            readingArticleView.setIsRevise(false);
                        }

                        ReadingArticleBrowseView.ReadingArticleBrowseInfo readingArticleBrowseInfo = new ReadingArticleBrowseView.ReadingArticleBrowseInfo();
                        QuestionInfo questionInfo = getQuestion(currentIndex).parentQuestion;
                        readingArticleBrowseInfo.content = questionInfo.content;
                        readingArticleBrowseInfo.articleAudio = questionInfo.articleAudio;
                        readingArticleBrowseInfo.articleIntro = questionInfo.articleIntro;
                        readingArticleBrowseInfo.articleAuthor = questionInfo.articleAuthor;
                        readingArticleBrowseInfo.readingType = questionInfo.readingType;
                        readingArticleBrowseInfo.articleTitle = questionInfo.articleTitle;
                        // The article view is filled field by field from the parent question, with
                        // the count taken from the parent's subQuestions list.
                        readingArticleBrowseInfo.questionCount = questionInfo.subQuestions.size();
                        questionContainer.addView(readingArticleView.createView(readingArticleBrowseInfo), params);
                    }
                    // While the article is shown, the next button is enabled and white and becomes
                    // the way back to the questions, and the preview button and its divider are
                    // hidden.
                    nextButton.setTextColor(Color.WHITE);
                    nextButton.setBackgroundResource(cn.cyvorio.scanthing.R.drawable.bg_play_common_next_question);
                    nextButton.setEnabled(true);
                    previewButton.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    if (TextUtils.equals("params_from_revise", getFromSource())) {
                        nextButton.setText("订正题目");
                    } else {
                        nextButton.setText("作答题目");
                    }
                } else {
                    goToPrevious();
                }
            } else if (id == com.cyvorio.rc.student.R.id.rl_degeneration_keyboard_guide) {
                // Tapping the guide overlay only hides it; the once-only flag was already stored
                // when it was shown.
                if (degenerationGuideLayout != null) {
                    degenerationGuideLayout.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * 向后移动，用户点击下一题后调用
     **/
    protected void moveToNext() {
        // A pending androidCount is sent as one event and zeroed before any other step, so it is
        // reported even when no question view exists.
        if (androidCount > 0) {
            LogUtil.debug("event_log", "BoxLogUtils.onEvent " + androidCount);
            HashMap<String, String> params = new HashMap<>();
            params.put("androidCount", "" + androidCount);
            BoxLogUtils.logEvent("1199", params, true);
            androidCount = 0;
        }
        if (questionView == null) {
            return;
        }

        try {
            // next() returning true means the view moved on inside itself, to another blank or
            // step; type-specific hooks run and nothing is recorded. For a solve question,
            // onPartialAnswer runs only when a step is finished, and it gets whether all steps are
            // done.
            if (questionView.next()) {
                if (questionView instanceof SolveQuestionView) {
                    SolveQuestionView solveQuestionView = (SolveQuestionView) questionView;
                    if (solveQuestionView.isStepFinished()) {
                        onPartialAnswer(solveQuestionView.isAllStepFinished());
                    }
                } else if (questionView instanceof DegenerationQuestionView) {
                    onDegenerationSubmit();
                } else if (questionView instanceof SudokuQuestionView) {
                    int sideGrid = ((SudokuQuestionView) questionView).getSideGrid();
                    onSudokuSubmit(sideGrid);
                } else if (questionView instanceof IdiomQuestionView) {
                    IdiomQuestionView idiomQuestionView = (IdiomQuestionView) questionView;
                    idiomQuestionView.moveToNextBlank();
                }
                return;
            }
            // The view is released before its answer, correctness and score are read.
            questionView.release();
            String answer = questionView.getAnswer();
            boolean isRight = questionView.isRight();
            int score = questionView.getCorrectScore();
            long curTmt = SystemClock.elapsedRealtime();
            // Example: questionStartTime 10000 ms, now 25000 ms, and 3000 ms paused on this
            // question give 12000 ms. questionStartTime then moves to now, and answerPauseDuration
            // is cleared only when the next question is shown through prepareQuestion.
            long elapsedTime = curTmt - questionStartTime - answerPauseDuration;
            questionStartTime = curTmt;
            if (questionView instanceof VerticalCalculationQuestionView) {
                VerticalCalculationQuestionView verticalCalculationQuestionView = (VerticalCalculationQuestionView) questionView;
                // A vertical calculation with empty cells asks for confirmation first; only
                // confirming records the answer and moves on.
                if (!verticalCalculationQuestionView.isAllFilled()) {
                    showUnfinishedDialog(answer, isRight, elapsedTime, score);
                } else {
                    // recordAnswer returns false in this class, so moveNextOrFinish always follows
                    // here unless a subclass returns true.
                    if (!recordAnswer(currentIndex, answer, isRight, elapsedTime, score)) {
                        moveNextOrFinish();
                    }
                }
            } else if (questionView instanceof IdiomQuestionView) {
                if (!recordIdiomAnswer(currentIndex, answer, isRight, elapsedTime, score)) {
                    moveNextOrFinish();
                }
            } else {
                LogUtil.debug("play_debug", "isRight: " + isRight);
                // 听力题和诗词默写不播放音效
                if (!(questionView instanceof ListenQuestionView) && !(questionView instanceof PoemQuestionView)) {
                    // A right answer plays one sound and a wrong one the other, through the
                    // helper's background-audio call with its second argument false.
                    if (isRight) {
                        getUIFragmentHelper().setBackgroundAudio("music/coins_collect_01.mp3", false);
                    } else {
                        getUIFragmentHelper().setBackgroundAudio("music/golden_haus_drop_02.mp3", false);
                    }
                }
                if (!recordAnswer(currentIndex, answer, isRight, elapsedTime, score)) {
                    moveNextOrFinish();
                }
            }
        } catch (Exception e) {
            // Any exception anywhere in this flow still moves to the next question or finishes,
            // even when no answer was recorded.
            moveNextOrFinish();
        }

    }

    /**
     * The captured answer values are from the time of the tap, but currentIndex is read when the
     * dialog button is pressed.
     */
    private void showUnfinishedDialog(final String answer, final boolean isRight, final long
            elapsedTime, final int score) {
        if (getActivity() == null) {
            return;
        }
        NewCommonDialog dialogFragment = DialogUtils.createNewCommonDialog(getActivity(), "",
                "本题还没答完，确定放弃吗？", "确定", "我再试试",
                new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int type) {
                dialog.dismiss();
                // Only button type 0 records and advances; any other type just closes the dialog
                // and leaves the question open.
                if (type != 0) {
                    return;
                }
                if (!recordAnswer(currentIndex, answer, isRight, elapsedTime, score)) {
                    moveNextOrFinish();
                }
            }
        });
        // Tapping outside does not close the dialog, and its root view consumes every touch, so
        // only the buttons can close it.
        dialogFragment.setCanceledOnTouchOutside(false);
        if (dialogFragment.getRootView() != null) {
            dialogFragment.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
        dialogFragment.show(this);
    }

    /**
     * Reads the source from the fragment arguments, unlike getFromSource; arguments that are null
     * or lack the key give false or throw.
     */
    protected boolean isFromRevise() {
        return "params_from_revise".equals(getArguments()
                .getString("bundle_args_from"));
    }

    protected void moveNextOrFinish() {
        // Example with 3 questions: at index 1 the question at index 2 is shown, and at index 2
        // onQuestionsFinished(false) is called.
        if (currentIndex + 1 < questionList.size()) {
            // A toast marks the point where a run of videoPractice questions ends and an ordinary
            // question follows; the revise flag chooses its wording.
            if (questionList.get(currentIndex).videoPractice == 1 && questionList.get(currentIndex + 1)
                    .videoPractice != 1) {
                if (isFromRevise()) {
                    ToastUtils.showShortToast(getContext(), "视频精练订正完啦，开始订正其他练习啦！");
                } else {
                    ToastUtils.showShortToast(getContext(), "视频精练做完啦，开始做其他练习啦！");
                }
            }
            showQuestion(currentIndex + 1);
        } else {
            onQuestionsFinished(false);
        }
    }

    /**
     * Optional outside listener; it receives each index change after the keyboard for the new
     * blank is in place.
     */
    private IQuestionView.IndexChangeListener indexChangeListener;

    /**
     * Called by the question view whenever the active blank changes, with the blank index, the
     * sub-index and whether the blank is filled. It restyles and relabels the next button, swaps
     * keyboards, then handles the auto-advance of type 21, the degeneration guide and
     * arrange-keyboard updates.
     */
    protected IQuestionView.IndexChangeListener innerIndexListener = new IQuestionView.IndexChangeListener() {
        @Override
        public void onIndexChange(int index, int subIndex, boolean isFilled) {
            LogUtil.error("index_log", "onIndexChange, index: " + index + ",subIndex: " + subIndex +
                    ", mCurrentIndex:" + currentIndex);
            // currentIndex can pass the end after the type 21 path increments it, so later events
            // are ignored.
            if (currentIndex >= questionList.size()) {
                return;
            }
            LogUtil.debug("play_debug", "index: " + index);
            PlayNativeFragment.this.subIndex = subIndex;
            QuestionInfo question = getSubQuestion(currentIndex, subIndex);

            // Idiom questions (type 41) keep their own styling, since their view was given the
            // next button in createQuestionView.
            if (question.questionType != 41) {
                nextButton.setTextColor(isFilled ? Color.WHITE : getResources().getColor(cn.cyvorio.scanthing.R
                        .color.color_main));
                nextButton.setBackgroundResource(isFilled ? cn.cyvorio.scanthing.R.drawable.ic_play_common_next :
                        cn.cyvorio.scanthing.R.drawable.ic_play_common_next_blank_bg);
            }
            updateNextButtonText(question, isFilled);
            // Index -1 means no blank is active: the keyboard is removed and the state reset, but
            // the label was already updated.
            if (index == -1) {
                keyboardContainer.removeAllViews();
                keyboardType = 7;
                return;
            }
            if (question.questionType == 10) {
                HashMap<Integer, SolveQuestionView.StepQuestionInfo> hashMap = new HashMap<>();
                if (questionView instanceof SolveQuestionView) {
                    hashMap = ((SolveQuestionView) questionView).getStepInfo();
                }
                // 子问时，需构造QuestionInfo
                StepQuestionInfo stepQuestionInfo = question.problemSolvingInfo.stepList.get(PlayNativeFragment.this.subIndex);
                question = new QuestionInfo();
                question.questionType = stepQuestionInfo.questionType;
                question.showType = 0;
                question.rightAnswers = stepQuestionInfo.rightAnswers;
                question.choices = stepQuestionInfo.choices;
                question.hasSingleAnswer = stepQuestionInfo.hasSingleAnswer;
                question.extraText = stepQuestionInfo.extraText;

                if (hashMap.size() > 0 && !TextUtils.isEmpty(hashMap.get(stepQuestionInfo.questionNo).extraText)) {
                    question.extraText = hashMap.get(stepQuestionInfo.questionNo).extraText;
                }
            }
            int nextType = getKeyBoardType(question, index);
            boolean isInnerKeyBoard = isInnerKeyBoard(nextType);
            // The keyboard is rebuilt when its type changes, when the type is 9, or when the view
            // hosts the keyboard itself. Example: old type 5, new type 5, not inner, gives no
            // rebuild; new type 8 rebuilds.
            if (nextType != keyboardType || nextType == 9 || isInnerKeyBoard) {
                keyboardContainer.removeAllViews();
                keyBoardView = createKeyBoard(nextType, question);
                // Each rebuild hides the handwriting button and its divider.
                hwrButton.setVisibility(View.GONE);
                hwrDivider.setVisibility(View.GONE);
                if (keyBoardView != null) {
                    keyBoardView.setKeyDownListener(keyDownListener);
                    View keyboardView = keyBoardView.getView();
                    if (isInnerKeyBoard) {
                        questionView.addKeyBoard(keyboardView);
                    } else {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup
                                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        keyboardContainer.addView(keyboardView, params);
                    }
                    // keyboardType changes only when creation succeeds, so after a null keyboard
                    // the container stays empty and the next event tries again.
                    keyboardType = nextType;
                }
            }

            if (indexChangeListener != null) {
                indexChangeListener.onIndexChange(index, subIndex, isFilled);
            }

            // Type 21 records its answer as soon as the blank reports unfilled, with the same
            // timing and sound as moveToNext, and then increments currentIndex directly without
            // showing a new question.
            if (question.questionType == 21 && !isFilled) {
                String answer = questionView.getAnswer();
                boolean isRight = questionView.isRight();
                int score = questionView.getCorrectScore();
                long curTmt = SystemClock.elapsedRealtime();
                long elapsedTime = curTmt - questionStartTime - answerPauseDuration;
                questionStartTime = curTmt;

                if (isRight) {
                    getUIFragmentHelper().setBackgroundAudio("music/coins_collect_01.mp3", false);
                } else {
                    getUIFragmentHelper().setBackgroundAudio("music/golden_haus_drop_02.mp3", false);
                }

                recordAnswer(currentIndex, answer, isRight, elapsedTime, score);
                currentIndex++;
            }
            updateSlashCellState();
            // The degeneration guide shows at most once: the preference is checked here and set in
            // showDegenerationGuide, and the keyboard's own guide follows one second later.
            if ((question.questionType == 29
                    || question.questionType == 70)
                    && !AppPreferences.getBoolValue("degeneration_keyboard_guide_show", false)
                    && keyBoardView instanceof DegenerateKeyBoardView) {
                showDegenerationGuide();
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((DegenerateKeyBoardView) keyBoardView).showGuide();
                    }
                }, 1000);
            }
            // Arrange questions get a fresh listener on every index change, and it pushes new key
            // sets into the keyboard when the keyboard is an ArrangeKeyboardView.
            if (questionView != null && questionView instanceof ArrangeQuestionView) {
                ((ArrangeQuestionView) questionView).setOnKeyboardChangeListener(new ArrangeQuestionView.OnKeyboardChangeListener() {
                    @Override
                    public void onKeyboardChange(String newKeyboards) {
                        if (keyBoardView != null && keyBoardView instanceof ArrangeKeyboardView) {
                            ((ArrangeKeyboardView) keyBoardView).setKeyboards(newKeyboards);
                        }
                    }
                });
            }

        }
    };

    /**
     * Asks the current question view whether the keyboard goes inside it, which decides between
     * questionView.addKeyBoard and the bottom container.
     */
    protected boolean isInnerKeyBoard(int keyBoardType) {
        return questionView.isInnerKeyBoard();
    }

    /**
     * Forwards each key to the question view with a flag that is the opposite of
     * isKeyboardInputType, then syncs the slash-cell state of a vertical calculation.
     */
    protected IKeyBoardView.KeyDownListener keyDownListener = new IKeyBoardView.KeyDownListener() {
        @Override
        public void onKeyDown(String key) {
            if (questionView != null) {
                boolean isKeyboardInput = isKeyboardInputType();
                questionView.onKeyDown(key, !(isKeyboardInput));
                updateSlashCellState();
            }
        }
    };

    protected boolean isKeyboardInputType() {
        // Keyboard types 1, 5, 8, 10, 11, 12, 13 and 18 count as keyboard input, so their keys
        // reach onKeyDown with false.
        return (keyboardType == 5)
                || (keyboardType == 1)
                || (keyboardType == 10)
                || (keyboardType == 8)
                || (keyboardType == 11)
                || (keyboardType == 12)
                || (keyboardType == 13)
                || (keyboardType == 18);
    }

    protected IQuestionView.NextClickListener nextClickListener = new IQuestionView.NextClickListener() {
        @Override
        public void onNextClick() {
            // Runs moveToNext only while the fragment is attached, so a late callback from a view
            // after detach does nothing.
            if (isAdded()) {
                moveToNext();
            }
        }
    };

    protected void goToPrevious() {
        moveToPrevious();
    }

    protected void moveToPrevious() {
        // At index 0 there is no previous question, so nothing happens.
        if (currentIndex < 1) {
            return;
        }
        showQuestion(currentIndex - 1);
    }

    /**
     * Shows the question at index: it sets currentIndex first so prepareQuestion can see it, lets
     * a subclass take over when prepareQuestion returns true, sets button states for the type, and
     * swaps in a new question view.
     */
    protected void showQuestion(int index) {
        if (index >= questionList.size()) {
            return;
        }
        currentIndex = index;

        if (prepareQuestion(index)) {
            return;
        }

        QuestionInfo question = getQuestion(index);
        if (question == null) {
            return;
        }
        // Resets keyboardType so that an arrange question's first blank builds its keyboard unless
        // that type is also 7.
        if (question.questionType == 12 || question.questionType == 72) {
            keyboardType = 7;
        }
        IQuestionView questionView = createQuestionView(question);
        // These types disable the next button or hide it, and the views made for 4, 6, 22, 34, 47
        // and 54 in createQuestionView were given the button. These states are not reset here for
        // later types.
        if (question.questionType == 4 || question.questionType == 6
                || question.questionType == 22 || question.questionType == 54) {
            nextButton.setEnabled(false);
            previewButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            hwrButton.setVisibility(View.GONE);
        } else if (question.questionType == 34) {
            nextButton.setEnabled(false);
        } else if (question.questionType == 21) {
            nextButton.setVisibility(View.GONE);
        } else if (question.questionType == 47) {
            if (onlineQuestionInfo.status == -1) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setVisibility(View.GONE);
            }
        }

        if (question.parentQuestion != null && (question.parentQuestion.questionType == 13
                || question.parentQuestion.questionType == 36 || question.parentQuestion.questionType == 44
                || question.parentQuestion.questionType == 56)) {
            // The preview button and divider follow the next button's visibility, so they show
            // only when next is visible.
            previewButton.setVisibility(nextButton.getVisibility() == View.VISIBLE ? View.VISIBLE
                    : View.GONE);
            divider.setVisibility(nextButton.getVisibility() == View.VISIBLE ? View.VISIBLE :
                    View.GONE);
        } else {
            previewButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if (TextUtils.equals("params_from_revise", getFromSource())) {
            if (readingArticleView != null) {
                readingArticleView.setIsRevise(true);
            }
        } else {
            if (readingArticleView != null) {
                readingArticleView.setIsRevise(false);
            }
        }

        // The last question starts with the submit label; innerIndexListener may relabel it when
        // blanks change.
        if (index == questionList.size() - 1) {
            nextButton.setText("完成提交");
        }
        if (questionView != null) {
            // The previous view is released before it is replaced, and the listeners are attached
            // before addQuestionView builds the new content.
            if (PlayNativeFragment.this.questionView != null) {
                PlayNativeFragment.this.questionView.release();
            }
            PlayNativeFragment.this.questionView = questionView;
            questionView.setIndexChangeListener(innerIndexListener);
            questionView.setNextClickListener(nextClickListener);
            addQuestionView(questionView, question);
        }
    }

    /**
     * Clears the container, builds the content view with the info that matches the type, and adds
     * it with layout rules that depend on the type. If the content is null the container stays
     * empty.
     */
    protected void addQuestionView(IQuestionView questionView, QuestionInfo question) {
        if (questionContainer == null) {
            return;
        }
        questionContainer.removeAllViews();

        if (bottomShadowLayout != null) {
            if (question.questionType != 32
                    && question.questionType != 31
                    && question.questionType != 41) {
                bottomShadowLayout.setVisibility(View.VISIBLE);
            } else {
                bottomShadowLayout.setVisibility(View.GONE);
            }
        }

        View questionContent;
        if (question.questionType == 13
                || question.questionType == 56
                || question.questionType == 36
                || question.questionType == 44) {
            if (question.readingType == 3) {
                // For readingType 3 the content comes from the selectedReadingView field, which
                // createQuestionView just set to this same view.
                questionContent = selectedReadingView.createView(question);
            } else {
                questionContent = ((ReadingArticleBrowseView) questionView).createView(QuestionUtils.getReadingArticleInfo
                        (question));
            }
        } else if (question.questionType == 1
                || question.questionType == 63
                || question.questionType == 24
                || question.questionType == 57) {
            questionContent = ((ChoiceQuestionView) questionView).createView(QuestionUtils.getChoiceInfo(question));
        } else if (question.questionType == 11
                || question.questionType == 26
                || question.questionType == 71) {
            questionContent = ((MatchQuestionView) questionView).createView(QuestionUtils.getMatchInfo(question));
        } else if (question.questionType == 12
                || question.questionType == 72) {
            questionContent = ((ArrangeQuestionView) questionView).createView(QuestionUtils.getArrangeInfo(question));
        } else if (question.questionType == 15
                || question.questionType == 69) {
            questionContent = ((VerticalCalculationQuestionView) questionView).createView(QuestionUtils
                    .getVerticalInfo(question));
        } else if (question.questionType == 2
                || question.questionType == 64
                || question.questionType == 28) {
            questionContent = ((SelectWordsQuestionView) questionView).createView(QuestionUtils
                    .getSelectWordsInfo(question));
        } else if (question.questionType == 3
                || question.questionType == 74) {
            questionContent = ((SentenceQuestionView) questionView).createView(QuestionUtils.getSentenceInfo(question));
        } else if (question.questionType == 4
                || question.questionType == 6) {
            questionContent = ((VoiceQuestionView) questionView).createView(QuestionUtils.getVoiceInfo(question));
        } else if (question.questionType == 22) {
            questionContent = ((WordQuestionView) questionView).createView(QuestionUtils.getVoiceInfo(question));
        } else if (question.questionType == 10) {
            questionContent = ((SolveQuestionView) questionView).createView(QuestionUtils.getSolveInfo(question));
        } else if (question.questionType == 16
                || question.questionType == 73
                || question.questionType == 25
                || question.questionType == 17
                || question.questionType == 30) {
            questionContent = questionView.getView(question);
        } else if (question.questionType == 29
                || question.questionType == 70) {
            DegenerationQuestionView degenerationQuestionView = (DegenerationQuestionView) questionView;
            // The degeneration view gets only the answer strings, copied from rightAnswers in
            // order; a null rightAnswers gives an empty list.
            DegenerationQuestionView.DegenerationQuestionInfo degenerationQuestionInfo = new DegenerationQuestionView
                    .DegenerationQuestionInfo();
            degenerationQuestionInfo.content = question.content;
            degenerationQuestionInfo.extraData = question.extraData;
            degenerationQuestionInfo.answers = new ArrayList<>();
            if (question.rightAnswers != null) {
                for (int i = 0; i < question.rightAnswers.size(); i++) {
                    AnswerInfo answerInfo = question.rightAnswers.get(i);
                    degenerationQuestionInfo.answers.add(answerInfo.answer);
                }
            }
            questionContent = degenerationQuestionView.createView(degenerationQuestionInfo);
        } else if (question.questionType == 31) {
            SudokuQuestionView sudokuQuestionView = (SudokuQuestionView) questionView;
            SudokuQuestionView.SudokuQuestionInfo sudokuQuestionInfo = new SudokuQuestionView
                    .SudokuQuestionInfo();
            sudokuQuestionInfo.content = question.content;
            sudokuQuestionInfo.questionType = question.questionType;
            sudokuQuestionInfo.sudokuData = question.sudokuData;
            sudokuQuestionInfo.answerList = new ArrayList<>();
            if (question.rightAnswers != null) {
                for (int i = 0; i < question.rightAnswers.size(); i++) {
                    AnswerInfo answerInfo = question.rightAnswers.get(i);
                    // Sudoku and 24-point answers are copied into each view's own AnswerInfo type,
                    // keeping blankId and answer.
                    SudokuQuestionView.AnswerInfo nAnswerInfo = new SudokuQuestionView
                            .AnswerInfo();
                    nAnswerInfo.blankId = answerInfo.blankId;
                    nAnswerInfo.answer = answerInfo.answer;
                    sudokuQuestionInfo.answerList.add(nAnswerInfo);
                }
            }
            sudokuQuestionInfo.extraData = question.extraData;
            questionContent = sudokuQuestionView.createView(sudokuQuestionInfo);
        } else if (question.questionType == 32) {
            TwentyFourQuestionView twentyFourQuestionView = (TwentyFourQuestionView) questionView;
            TwentyFourQuestionView.TwentyFourQuestionInfo twentyFourQuestionInfo = new
                    TwentyFourQuestionView.TwentyFourQuestionInfo();
            twentyFourQuestionInfo.content = question.content;
            twentyFourQuestionInfo.questionType = question.questionType;
            twentyFourQuestionInfo.answerList = new ArrayList<>();

            twentyFourQuestionInfo.numberList = new ArrayList<>();
            // numberList is copied with addAll, so it must be non-null for type 32.
            twentyFourQuestionInfo.numberList.addAll(question.numberList);
            if (question.rightAnswers != null) {
                for (int i = 0; i < question.rightAnswers.size(); i++) {
                    AnswerInfo answerInfo = question.rightAnswers.get(i);
                    TwentyFourQuestionView.AnswerInfo nAnswerInfo = new TwentyFourQuestionView
                            .AnswerInfo();
                    nAnswerInfo.blankId = answerInfo.blankId;
                    nAnswerInfo.answer = answerInfo.answer;
                    twentyFourQuestionInfo.answerList.add(nAnswerInfo);
                }
            }
            questionContent = twentyFourQuestionView.createView(twentyFourQuestionInfo);
        } else if (question.questionType == 34) {
            questionContent = ((RiddleQuestionView) questionView).createView(QuestionUtils.getRiddleInfo(question));
        } else if (question.questionType == 41) {
            questionContent = ((IdiomQuestionView) questionView).createView(question.idiomInfo);
        } else if (question.questionType == 47) {
            questionContent = ((ListenQuestionView) questionView).createView(QuestionUtils.getListenInfo(question, questionList.size(), currentIndex, onlineQuestionInfo));
        } else if (question.questionType == 54) {
            questionContent = ((AudioReadView) questionView).createView(QuestionUtils.getAudioReadInfo(question));
        } else if (question.questionType == 113) {
            questionContent = ((NevesView) questionView).createView(QuestionUtils.getNevesInfo(question));
            ((NevesView) questionView).setOnlineQuestionInfo(onlineQuestionInfo);
        } else {
            questionContent = ((BasicQuestionView) questionView).createView(QuestionUtils.getBasicInfo(question));
        }
        if (questionContent == null) {
            return;
        }
        final View questionContentTmp = questionContent;
        // The content is redrawn once, 200 ms after being added.
        questionContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                questionContentTmp.invalidate();
            }
        }, 200);
        questionContent.setId(com.cyvorio.rc.student.R.id.common_id_question);
        // Three layouts are used. Example: type 1 with fillWidth false is wrapped and centred;
        // type 1 with fillWidth true is full width with wrapped height; type 12 fills both
        // directions.
        if (!question.fillWidth && question.questionType != 12 && question.questionType != 72
                && question.questionType != 11 && question.questionType != 71 && question.questionType != 26
                && question.questionType != 13 && question.questionType != 36 && question.questionType != 44
                && question.questionType != 16 && question.questionType != 73 && question.questionType != 25
                && question.questionType != 18 && question.questionType != 19 && question.questionType != 20
                && question.questionType != 29 && question.questionType != 70 && question.questionType != 56) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (question.showType != 2) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            questionContainer.addView(questionContent, params);

        } else if (question.questionType != 12 && question.questionType != 72
                && question.questionType != 11 && question.questionType != 71
                && question.questionType != 13 && question.questionType != 36
                && question.questionType != 44 && question.questionType != 26
                && question.questionType != 16 && question.questionType != 73
                && question.questionType != 25 && question.questionType != 18
                && question.questionType != 19 && question.questionType != 20
                && question.questionType != 29 && question.questionType != 70
                && question.questionType != 34 && question.questionType != 41
                && question.questionType != 47 && question.questionType != 56) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            questionContainer.addView(questionContent, params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            questionContainer.addView(questionContent, params);
        }
    }

    /**
     * Returns a new list of the questions of the given type, in list order, and an empty list when
     * none match.
     */
    public List<QuestionInfo> getQuestionsByType(int type) {
        List<QuestionInfo> list = new ArrayList<>();
        for (int i = 0; i < questionList.size(); i++) {
            QuestionInfo question = questionList.get(i);
            if (question.questionType == type) {
                list.add(question);
            }
        }
        return list;
    }

    /**
     * The base hook clears the per-answer pause and returns false, so showQuestion goes on to
     * build the view.
     */
    protected boolean prepareQuestion(int index) {
        resetAnswerPause();
        return false;
    }

    protected int getKeyBoardType(QuestionInfo question, int blankIndex) {
        return KeyBoardFactory.getInstance().getKeyBoardType(question, blankIndex);
    }

    /**
     * The keyboard comes from the factory singleton and is then sized for its type by
     * ViewUtil.adjustKeyBoard; a null result leaves no keyboard.
     */
    protected IKeyBoardView createKeyBoard(int keyBoardType, QuestionInfo question) {
        IKeyBoardView keyBoard = KeyBoardFactory.getInstance().createKeyBoard(getContext(), keyBoardType, question);
        ViewUtil.adjustKeyBoard(keyBoard, keyBoardType);
        return keyBoard;
    }

    /**
     * Maps the question type to a new view, and types 2, 28 and 64 share SelectWordsQuestionView.
     * Cases that need the next button wire it and return at once, and reading types also store the
     * view in the matching reading field with init set.
     */
    protected IQuestionView createQuestionView(QuestionInfo question) {
        IQuestionView questionView = null;
        int type = question.questionType;
        switch (type) {
            case 3:
            case 74:
                questionView = new SentenceQuestionView(getContext(), paragraphStyle);
                break;
            case 22:
                VoiceKeyBoard.ShowDialog wordKeyBoardDialog = new VoiceKeyBoard.ShowDialog() {

                };
                VoiceQuestionView.ShowDialog showDialog = new VoiceQuestionView.ShowDialog() {
                    @Override
                    public void showTip() {
                    }
                };
                WordQuestionView wordQuestionView = new WordQuestionView(this, wordKeyBoardDialog, showDialog);
                wordQuestionView.hideTextView(nextButton);
                questionView = wordQuestionView;
                break;
            case 17:
            case 30:
                questionView = new ReadQuestionView(getContext(), paragraphStyle);
                break;
            case 28:
            case 64:
                questionView = new SelectWordsQuestionView(getContext(), paragraphStyle);
                break;
            case 11:
            case 26:
            case 71:
                questionView = new MatchQuestionView(getContext());
                break;
            case 15:
            case 69:
                questionView = new VerticalCalculationQuestionView(getContext(), paragraphStyle);
                break;
            case 34:
                RiddleQuestionView riddleQuestionView = new RiddleQuestionView(getContext(),
                        paragraphStyle);
                riddleQuestionView.setNextView(nextButton);
                return riddleQuestionView;
            case 1:
            case 24:
            case 57:
            case 63:
                questionView = new ChoiceQuestionView(getContext(), paragraphStyle);
                break;
            case 12:
            case 72:
                questionView = new ArrangeQuestionView(getContext());
                break;
            case 16:
            case 73:
            case 25:
                questionView = new SortQuestionView(getContext(), paragraphStyle);
                break;
            case 2:
                questionView = new SelectWordsQuestionView(getContext(), paragraphStyle);
                break;
            case 10:
                SolveQuestionView.ShowDialog solveDialog = new SolveQuestionView.ShowDialog() {
                    @Override
                    public void showDialog(SolveQuestionView.SolveDialogOnClickListener listener) {
                        // The solve dialogs read currentIndex and the list size when they are
                        // shown, not when the view is created.
                        DialogUtils.showSolveDialog(getActivity(), currentIndex, questionList.size(),
                                listener);
                    }

                    @Override
                    public void showStepDialog(SolveQuestionView.SolveDialogOnClickListener listener,
                                  SolveQuestionView.StepQuestionInfo stepInfo, int stepDialog) {
                        DialogUtils.showSolveStepDialog(stepInfo, getActivity(), currentIndex, questionList.size(), listener, stepDialog);
                    }
                };
                questionView = new SolveQuestionView(getContext(), paragraphStyle, currentIndex,
                        questionList.size(), solveDialog);
                break;
            case 4:
            case 6:
                VoiceKeyBoard.ShowDialog voiceKeyBoardDialog = new VoiceKeyBoard.ShowDialog() {

                };
                VoiceQuestionView.ShowDialog readTipDialog = new VoiceQuestionView.ShowDialog() {
                    @Override
                    public void showTip() {
                        // The read tip shows once per user: the flag is set to true before the
                        // dialog opens.
                        String key = Utils.getLoginUserId() + "pref_read_tip";
                        AppPreferences.getPreferences();
                        if (!AppPreferences.getBoolValue(key, false)) {
                            AppPreferences.getPreferences();
                            AppPreferences.setBoolValue(key, true);
                            DialogUtils.getReadTipDialog(getActivity()).show();
                        }
                    }
                };
                VoiceQuestionView voiceQuestionView = new VoiceQuestionView(getContext(),
                        paragraphStyle, voiceKeyBoardDialog, readTipDialog);
                voiceQuestionView.hideTextView(nextButton);
                return voiceQuestionView;
            case 54:
                AudioReadView audioReadView = new AudioReadView(getContext(), paragraphStyle);
                audioReadView.setNextView(nextButton);
                return audioReadView;
            case 41:
                IdiomQuestionView idiomQuestionView = new IdiomQuestionView(getContext
                        (), paragraphStyle);
                idiomQuestionView.setNextView(nextButton, nextLayout);
                return idiomQuestionView;
            case 31:
                return new SudokuQuestionView(getContext(), paragraphStyle);
            case 32:
                return new TwentyFourQuestionView(getContext(), paragraphStyle);
            case 29:
            case 70:
                return new DegenerationQuestionView(getContext(), paragraphStyle);
            case 47:
                ListenQuestionView listenQuestionView = new ListenQuestionView(getContext());
                listenQuestionView.setNextView(nextButton);
                onListenViewCreated(listenQuestionView);
                return listenQuestionView;
            case 13:
            case 56:
            case 36:
            case 44:
                if (question.readingType == 3) {
                    selectedReadingView = new SelectedReadingView(getContext(), titleVisibleListener);
                    selectedReadingView.setIsInit(true);
                    selectedReadingView.setQuestionList(questionList);
                    return selectedReadingView;
                } else {
                    readingArticleView = new ReadingArticleBrowseView(getContext());
                    readingArticleView.setIsInit(true);
                    return readingArticleView;
                }
            default:
                questionView = new BasicQuestionView(getContext(), paragraphStyle);
                break;
        }
        return questionView;
    }

    /**
     * Splits one answer time evenly across the idiom's answer entries and records the same score
     * and correctness for each entry's questionId. Example: 10000 ms over 3 entries gives 3333 ms
     * each, and integer division drops the remainder. It then carries lastIdiom and lastAnswer to
     * the next question, which must have idiomInfo, and always returns false.
     */
    protected boolean recordIdiomAnswer(int index, String answer, boolean isRight, long elapsedTime, int
            score) {
        QuestionInfo question = getQuestion(index);
        if (question == null && question.idiomInfo == null && question.idiomInfo.answerList.size() == 0) {
            return false;
        }
        int size = question.idiomInfo.answerList.size();
        long averageTime = elapsedTime / (size == 0 ? 1 : size);
        question.spendTime = elapsedTime;
        for (IdiomQuestionView.AnswerInfo tmpAnswerInfo : question.idiomInfo.answerList) {
            tmpAnswerInfo.spendTime = averageTime;
            durationMap.put(tmpAnswerInfo.questionId, averageTime);
            answerMap.put(tmpAnswerInfo.questionId, tmpAnswerInfo.answer);
            scoreMap.put(tmpAnswerInfo.questionId, score);
            rightMap.put(tmpAnswerInfo.questionId, isRight);
        }
        if (currentIndex + 1 < questionList.size()) {
            QuestionInfo nextQuestion = getQuestion(index + 1);
            nextQuestion.idiomInfo.lastIdiom = question.idiomInfo.lastIdiom;
            nextQuestion.idiomInfo.lastAnswer = question.idiomInfo.lastAnswer;
        }
        return false;
    }

    /**
     * 记录答案
     *
     * @return 如果返回true，不进行下一题
     */
    protected boolean recordAnswer(int index, String answer, boolean isRight, long elapsedTime, int
            score) {
        // A missing question records nothing and still returns false, so the caller moves on.
        QuestionInfo question = getQuestion(index);
        if (question == null) {
            return false;
        }

        durationMap.put(question.questionId, elapsedTime);
        answerMap.put(question.questionId, answer);

        scoreMap.put(question.questionId, score);
        rightMap.put(question.questionId, isRight);
        return false;

    }

    /**
     * Timestamp of the current pause, or -1 when none is active.
     */
    private long pauseTimestamp = -1;

    /**
     * Paused time over the whole session, used by getElapsedTime.
     */
    private long totalPauseDuration = 0;

    /**
     * Paused time since the current question was shown, subtracted from that answer's duration and
     * cleared by resetAnswerPause.
     */
    protected long answerPauseDuration = 0;

    private boolean isPaused = false;

    protected void pauseTimer() {
        // A second pause while paused is ignored, so the first pause start is kept.
        if (isPaused) {
            return;
        }

        isPaused = true;
        pauseTimestamp = SystemClock.elapsedRealtime();
        LogUtil.debug("pauseTimer", "mPauseTs " + pauseTimestamp);
        removeTimerMessage();
    }

    protected void resumeTimer() {
        // The pause length is added to both totals only while a pause timestamp exists. Example:
        // paused at 40000 ms and resumed at 46000 ms adds 6000 ms to each; if resetAnswerPause ran
        // during the pause, nothing is added.
        if (pauseTimestamp > 0) {
            long pauseTime = SystemClock.elapsedRealtime() - pauseTimestamp;
            totalPauseDuration += pauseTime;
            answerPauseDuration += pauseTime;
            LogUtil.debug("resumeTimer", "mTotalPauseDuration" + totalPauseDuration);
        }
        pauseTimestamp = -1;
        isPaused = false;
        postTimerMessage();
        LogUtil.debug("resumeTimer", "resumeTimer");
    }

    public long getElapsedTime() {
        long time = SystemClock.elapsedRealtime();
        // Example: start 100000 ms, now 400000 ms, and 20000 ms paused give 280000 ms.
        return time - startTime - totalPauseDuration;
    }

    protected void resetAnswerPause() {
        LogUtil.debug("clearAnswerPauseTs", "pauseTimer");
        answerPauseDuration = 0;
        pauseTimestamp = -1;
    }

    protected void handleTimerMessage(Message msg) {
        // Message 1 re-posts itself every 500 ms while isTimerRunning is true; here that method
        // returns false, so each post is handled once.
        if (msg.what == 1) {
            if (isTimerRunning()) {
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    protected void postTimerMessage() {
        handler.obtainMessage(1).sendToTarget();
    }

    protected void removeTimerMessage() {
        // Safe before the handler exists, unlike postTimerMessage.
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    protected boolean isTimerRunning() {
        return false;
    }

    protected PlayListener playListener;

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    /**
     * Empty hooks: moveNextOrFinish calls onQuestionsFinished(false), moveToNext calls the
     * partial, degeneration and sudoku hooks, and the idiom path calls onStepFinished.
     */
    protected void onQuestionsFinished(boolean backPressed) {

    }

    protected void onPartialAnswer(boolean complete) {

    }

    protected void onDegenerationSubmit() {

    }

    protected void onSudokuSubmit(int sudokuSize) {

    }

    protected void onStepFinished(boolean complete) {

    }

    /**
     * The base version never returns the revise marker, so every revise branch keyed on it is
     * skipped here.
     */
    protected String getFromSource() {
        return "";
    }

    public void notifyResult(BaseObject answerObj) {
        if (playListener != null) {
            playListener.onResultReceived(getArguments(), answerObj);
        }
    }

    /**
     * Notifies exit first, then stops evaluation, recording and playback on a voice or
     * poetry-speaking view, or releases a poem view.
     */
    public void stopVoiceQuestion() {
        if (playListener != null) {
            playListener.onPlayExit();
        }
        if (questionView != null && questionView instanceof VoiceQuestionView) {
            VoiceQuestionView voiceQuestionView = (VoiceQuestionView) questionView;
            voiceQuestionView.cancelEvaluation();
            voiceQuestionView.stopRecording();
            voiceQuestionView.stopPlayback();
        } else if (questionView != null && questionView instanceof ChPoetrySpeakView) {
            ChPoetrySpeakView chPoetrySpeakView = (ChPoetrySpeakView) questionView;
            chPoetrySpeakView.cancelEvaluation();
            chPoetrySpeakView.stopRecording();
            chPoetrySpeakView.stopPlayback();
        }else if (questionView != null && questionView instanceof PoemQuestionView) {
            PoemQuestionView poemQuestionView = (PoemQuestionView) questionView;
            poemQuestionView.release();
        }
    }

    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        indexChangeListener = listener;
    }

    protected PlayerBusService playerBusService;

    @SuppressLint("WrongConstant")
    public void registerPlayerBus(List<QuestionInfo> questionList) {
        // The service is looked up by name on the activity, which must be attached; the listener
        // added here is removed in onDestroyViewImpl.
        playerBusService = (PlayerBusService) getActivity().getSystemService("player_bus");
        playerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(playStatusListener);

    }

    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int playStatus) {
            // On status 4 a voice view that is recording stops recording, and one showing a result
            // stops playback unless the extended engine is active. The type checks run in order
            // and only the first match acts.
            if (playStatus == 4) {
                if (questionView == null) {
                    return;
                }
                if (questionView instanceof VoiceQuestionView) {
                    VoiceQuestionView questionView = (VoiceQuestionView) PlayNativeFragment.this.questionView;
                    if (questionView.getVoiceState() == ChivoxService.VoiceState.RECORDING) {
                        questionView.stopRecording();
                    } else if (questionView.getVoiceState() == ChivoxService.VoiceState.RESULT &&
                            !OralEvalServiceHelper.getInstance().isExtendEngine()) {
                        questionView.stopPlayback();
                    }
                } else if (questionView instanceof BaseVoiceView) {
                    BaseVoiceView questionView = (BaseVoiceView) PlayNativeFragment.this.questionView;
                    if (questionView.getVoiceState() == ChivoxService.VoiceState.RECORDING) {
                        questionView.stopRecording();
                    } else if (questionView.getVoiceState() == ChivoxService.VoiceState.RESULT &&
                            !OralEvalServiceHelper.getInstance().isExtendEngine()) {
                        questionView.stopPlayback();
                    }
                } else if (questionView instanceof ChPoetrySpeakView) {
                    ChPoetrySpeakView chPoetrySpeakView = (ChPoetrySpeakView) PlayNativeFragment.this.questionView;
                    if (chPoetrySpeakView.getVoiceState() == ChivoxService.VoiceState.RECORDING) {
                        chPoetrySpeakView.stopRecording();
                    } else if (chPoetrySpeakView.getVoiceState() == ChivoxService.VoiceState.RESULT &&
                            !OralEvalServiceHelper.getInstance().isExtendEngine()) {
                        chPoetrySpeakView.stopPlayback();
                    }
                }
            }
        }
    };

    public void unregisterPlayerBus() {
        if (playerBusService != null) {
            playerBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(playStatusListener);
        }
    }

    /**
     * The selected-reading view shows or hides the next button through these callbacks.
     */
    private ITitleVisibleListener titleVisibleListener = new ITitleVisibleListener() {
        @Override
        public void onShow() {
            showNextButton();
        }

        @Override
        public void onHide() {
            hideNextButton();
        }
    };

    public void hideNextButton() {
        nextButton.setVisibility(View.GONE);
    }

    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();

        // Pauses the current view's builder player when it has one; onResumeImpl resumes it.
        if (questionView != null && questionView.getBuilder() != null && questionView.getBuilder()
                .getPlayer() != null) {
            questionView.getBuilder().getPlayer().pause();
        }

        if (questionView != null && questionView instanceof BaseChPoetryView) {
            // Pausing the bus for poetry views is wrapped so that a service never obtained, or a
            // failing pause, does not stop onPause; the bus is not resumed in onResumeImpl.
            try {
                playerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();

        if (questionView != null && questionView.getBuilder() != null && questionView.getBuilder
                ().getPlayer() != null) {
            questionView.getBuilder().getPlayer().resume();
        }
    }

    /**
     * Empty hook, called from createQuestionView after a listen view is created and wired to the
     * next button.
     */
    protected void onListenViewCreated(ListenQuestionView listenQuestionView) {

    }

    private void showDegenerationGuide() {
        if (!AppPreferences.getBoolValue("degeneration_keyboard_guide_show", false)) {
            if (degenerationGuideLayout != null) {
                degenerationGuideLayout.setVisibility(View.VISIBLE);
            }
            AppPreferences.setBoolValue("degeneration_keyboard_guide_show", true);
        }
    }

    private void updateSlashCellState() {
        // Copies the slash-cell state from a vertical calculation view to its keyboard, and only
        // when both are those types; it runs after key presses and blank changes.
        if (questionView != null && questionView instanceof VerticalCalculationQuestionView
                && keyBoardView != null && keyBoardView instanceof VerticalCalculationKeyboardView) {
            boolean cellState = ((VerticalCalculationQuestionView) questionView).getSlashCellState();
            ((VerticalCalculationKeyboardView) keyBoardView).setSlashCellState(cellState);
        }
    }
}
