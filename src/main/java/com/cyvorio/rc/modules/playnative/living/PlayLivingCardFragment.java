/*
 * Runs an online card quiz in which each answered question marks a cell of a CardLayout, and all
 * answers are then submitted in one request. The questions come from the argument bundle and run
 * in the base player. recordAnswer drives showAnswerResult. moveToNext first saves the answered
 * index, the chosen answer and the right answer so that the wrong-answer dialog can show them. The
 * what 0 branch of onProcess posts every answer at once. In onGet the response is kept; if all
 * cells are correct PlayLivingCombinSuccessDialog is shown first and the response is forwarded
 * when it closes, otherwise it is forwarded at once. A failed submit either toasts one of the
 * listed error codes or opens a retry dialog.
 */
package com.cyvorio.rc.modules.playnative.living;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.OnlineLivingCardQuestionInfo;
import com.cyvorio.rc.base.bean.OnlineLivingTestResultInfo;
import com.cyvorio.rc.base.bean.question.CardQuestionInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.playnative.base.IPlayResultScene;
import com.cyvorio.rc.modules.playnative.base.PlayNativeFragment;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CardLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线活动作答界面
 */
public class PlayLivingCardFragment extends PlayNativeFragment {

    /**
     * Retry dialog from the last failed submit, kept so that a new failure can dismiss the old one
     * before showing another.
     */
    private CommonDialog retryDialog;
    /**
     * Card data from the arguments: the questions for the player, questionInfoList mapping each
     * question to a card cell, the cardLink image and a status. onViewCreatedImpl reads it
     * directly, so the caller must put it under bundle_args_question_info.
     */
    private OnlineLivingCardQuestionInfo cardInfo;

    /**
     * Both are sent as strings in the submit body; a null value becomes the text "null" through
     * the + "" concatenation in buildSubmitData.
     */
    private String grade;
    private String collectionCardId;

    //错题解析具体数据
    private String rightAnswer;
    /**
     * The choice given on the question last captured by loadCurrentAnswer, or empty; passed with
     * rightAnswer to the wrong-answer dialog.
     */
    private String currentAnswer;
    /**
     * Copy of currentIndex taken in loadCurrentAnswer before the base class advances.
     * showErrorDialog and showAnswerResult use it to index cardInfo.questionInfoList, not the live
     * currentIndex.
     */
    private int currentIndex2;

    /**
     * Made visible only after a wrong answer and hidden again when its next button is pressed.
     */
    @AttachViewId(R.id.layout_bottom_error)
    View bottomErrorLayout;

    @AttachViewId(R.id.btn_question_parser)
    View parserButton;

    @AttachViewId(R.id.btn_question_next)
    Button nextButton2;

    @AttachViewId(R.id.ib_play_homework_back)
    View backButton;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            grade = getArguments().getString("grade");
            collectionCardId = getArguments().getString("collectionCardId");
            cardInfo = (OnlineLivingCardQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
        }
        return View.inflate(getContext(), R.layout.layout_play_living_card_native, null);
    }

    /**
     * Shared by the parse, next and back buttons, which are told apart by comparing view identity.
     */
    private View.OnClickListener clickListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == parserButton) {
                showErrorDialog();
            } else if (view == nextButton2) {
                // The error panel is hidden before advancing so it does not stay over the next
                // question.
                bottomErrorLayout.setVisibility(View.GONE);
                moveNextOrFinish();
            } else if (view == backButton){
                // The log event is sent after finish and uses the question at the live
                // currentIndex.
                finish();
                HashMap<String,String> map = new HashMap<>();
                map.put("questionID", cardInfo.questions.get(currentIndex).questionId);
                BoxLogUtils.logEvent("s08b", map, false);
            }
        }
    };

    /**
     * Built from the state that loadCurrentAnswer saved, so it shows the question just answered
     * even after the base class has moved currentIndex on.
     */
    private void showErrorDialog() {
        PlayLivingQuestionErrorDialog dialogFragment = (PlayLivingQuestionErrorDialog) FrameDialog.createDropDialog(
                getActivity(), PlayLivingQuestionErrorDialog.class, 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", cardInfo.questionInfoList.get(currentIndex2));
        bundle.putString("rightAnswer", rightAnswer);
        bundle.putString("currentAnswer", currentAnswer);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(this);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Whenever the label is set to "下一题" it is replaced at once with "提交答案".
        nextText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().equals("下一题")) {
                    nextText.setText("提交答案");
                }
            }
        });
        parserButton.setOnClickListener(clickListener4);
        nextButton2.setOnClickListener(clickListener4);
        backButton.setOnClickListener(clickListener4);
        // Unless the status is 1, every cell starts marked; status 2 covers the cells of the listed questions
        if (cardInfo.status != 1) {
            for (int i = 0; i < 10; i++) {
                cardLayout.setCellResult(i, true);
            }
            if (cardInfo.status == 2) {
                for (CardQuestionInfo questionInfo : cardInfo.questionInfoList) {
                    cardLayout.setStatus(questionInfo.index, CardLayout.QuestionStatus.COVER);
                }
            }
        }
        cardLayout.setBackGroundImageUrl(cardInfo.cardLink);
        // Starts the base player at question 0 with the card's question list; prepareQuestion
        // below rejects any index that has no question.
        loadQuestions(0, cardInfo.questions);

        bottomShadowLayout2.setVisibility(View.GONE);

        // Looping background track for the session; onQuestionsFinished stops it and
        // onDestroyViewImpl releases all audio.
        getUIFragmentHelper().setBackgroundAudio("music/living_test_mowang_bg.mp3", true);
        BoxLogUtils.logEvent("s08a", null, false);

    }

    @AttachViewId(R.id.cardLayout)
    CardLayout cardLayout;

    @AttachViewId(R.id.ll_play_common_bottom_shadow)
    LinearLayout bottomShadowLayout2;

    @AttachViewId(cn.cyvorio.scanthing.R.id.tv_play_common_next)
    TextView nextText;

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        getUIFragmentHelper().releaseAllAudio();
    }

    @Override
    protected void onQuestionsFinished(boolean isFinished) {
        // Background audio is stopped before loadDefaultData runs; any exception it throws is only
        // printed, so no retry dialog appears for it.
        super.onQuestionsFinished(isFinished);
        getUIFragmentHelper().stopBackgroundAudio();
        try {
            loadDefaultData(2, isFinished);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean prepareQuestion(int index) {
        // Returning false without calling the base skips preparing an index that has no question.
        if (getQuestion(index) == null) {
            return false;
        }
        return super.prepareQuestion(index);
    }

    @Override
    protected boolean recordAnswer(int index, String answer, boolean isTrue, long duration, int answerCount) {
        super.recordAnswer(index, answer, isTrue, duration, answerCount);
        getUIFragmentHelper().setBackgroundAudio(isTrue ? "music/coins_collect_01.mp3" : "music/golden_haus_drop_02.mp3", false);
        showAnswerResult(index, isTrue);
        return true;
    }

    @Override
    public BaseObject onProcess(int what, int page, Object... objs) {
        String strData;
        // Only request 0 is handled here; others go to the base. An empty body, which
        // buildSubmitData returns on any exception, gives null so nothing is posted.
        if (what == 0) {
            strData = buildSubmitData();
            if (TextUtils.isEmpty(strData)) {
                return null;
            }

            String url = OnlineServices.getCollectionCardSubmitUrl();
            return new DataAcquirer<OnlineLivingTestResultInfo>().post(url, strData, new OnlineLivingTestResultInfo());
        }
        return super.onProcess(what, page, objs);
    }

    /**
     * Submit response held until the success dialog closes, then handed to notifyResult by
     * resultListener.
     */
    private BaseObject lastResult;

    @Override
    public void onGet(int what, int page, BaseObject baseObject, Object... objs) {
        super.onGet(what, page, baseObject, objs);
        if (what == 0) {
            // The outcome is written into this fragment's own arguments because
            // showDegenerationGuide hands that same bundle to the success dialog, which reads
            // img_url from it.
            boolean allCorrect = cardLayout.isAllCorrect();
            getArguments().putBoolean("isAllright", allCorrect);
            getArguments().putString("img_url", cardInfo.cardLink);
            getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
            lastResult = baseObject;
            if (allCorrect) {
                showDegenerationGuide();
            } else {
                notifyResult(baseObject);
            }
        }
    }

    /**
     * Only onResultClosed acts: the success dialog calls it from finish, and it forwards the
     * response saved in onGet.
     */
    private IPlayResultScene.ResultListener resultListener = new IPlayResultScene.ResultListener() {
        @Override
        public void onResult(Bundle result) {
        }

        @Override
        public void onResultClosed() {
            notifyResult(lastResult);
        }
    };

    public void showDegenerationGuide() {
        PlayLivingCombinSuccessDialog fragment = (PlayLivingCombinSuccessDialog) newFragment(getActivity(),
                PlayLivingCombinSuccessDialog.class);
        fragment.setArguments(getArguments());
        fragment.setResultListener(resultListener);
        showFragment(fragment);
    }

    @Override
    public void onFail(int what, int page, BaseObject args, Object... objs) {
        super.onFail(what, page, args, objs);
        // Returns early when the activity is gone or finishing, so no toast or dialog is shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showContent();
        if (args != null) {
            String errorCode = args.getRawResult();
            // For the listed codes the server message is shown as a toast and voice playback
            // stops, with no retry offered. Any other code, or a null args, falls through to the
            // retry dialog.
            if ("20013".equals(errorCode)
                    || "20025".equals(errorCode)
                    || "20094".equals(errorCode)
                    || "20098".equals(errorCode)
                    || "20000".equals(errorCode)
                    || "20096".equals(errorCode)) {
                String errorMsg = args.getErrorDescription();
                String finalMsg = ErrorManager.getErrorManager().getErrorHint(errorCode, errorMsg);
                ToastUtils.showToast(getActivity(), finalMsg);
                getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
                stopVoiceQuestion();
                return;
            }
        }
        updateSlashCellState();
    }

    public void updateSlashCellState() {
        // A dialog still on screen from an earlier failure is dismissed first so two never stack.
        if (retryDialog != null && retryDialog.isShown()) {
            retryDialog.dismiss();
        }

        // Button 0 resubmits through loadDefaultData(2); the other button plays fem_talk.mp3 and
        // stops voice playback. Either way the dialog is dismissed afterwards.
        retryDialog = DialogUtils.createCommonDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！", new DialogUtils.OnDialogButtonClickListener() {

            @Override
            public void onButtonClick(FrameDialog baseDialog, int index) {
                if (index == 0) {
                    loadDefaultData(2);
                } else {
                    getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
                    stopVoiceQuestion();
                }
                retryDialog.dismiss();
            }
        });

        if (retryDialog.getRootView() != null) {
            // Consume touches so the dialog cannot be dismissed by tapping its content
            retryDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
        // Together with the touch listener above, this leaves the two buttons as the only way to
        // close the dialog.
        retryDialog.setCanceledOnTouchOutside(false);
        retryDialog.show(PlayLivingCardFragment.this);
    }


    /**
     * Builds the submit body on top of the device info JSON, with one answerList item per
     * question, in cardInfo.questions order. For example, three questions where the second was
     * never answered give three items, and the second has answer "" and spendTime 0.
     */
    private String buildSubmitData() {
        try {
            JSONObject jSON = OnlineServices.getDeviceInfoJson();
            JSONArray list = new JSONArray();
            if (cardInfo != null && cardInfo.questions != null) {
                for (int i = 0; i < cardInfo.questions.size(); i++) {
                    QuestionInfo question = cardInfo.questions.get(i);
                    String questionId = question.questionId; //题目的id
                    // Both maps are keyed by questionId, so two questions that share an id get the
                    // same answer and time.
                    Long duration = durationMap.get(questionId);
                    String answer = answerMap.get(questionId);

                    answer = TextUtils.isEmpty(answer) ? "" : answer;
                    if (duration == null) {
                        duration = 0L;
                    }
                    JSONObject item = new JSONObject();
                    item.put("questionId", questionId);
                    item.put("answer", answer);
                    item.put("redoAnswerID", question.redoAnswerId == null ? "" : question.redoAnswerId);
                    item.put("spendTime", duration);
                    list.put(item);
                }
            }

            jSON.put("collectionCardId", collectionCardId + "");
            jSON.put("grade", grade + "");
            jSON.put("version", VersionUtils.getVersionName(App.getAppContext()));
            jSON.put("answerList", list);
            return jSON.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void moveToNext() {
        loadCurrentAnswer();
        super.moveToNext();
    }

    private void loadCurrentAnswer() {
        // Saved so that showAnswerResult and showErrorDialog index questionInfoList by the
        // answered question rather than the moved-on one.
        currentIndex2 = currentIndex;
        currentAnswer = "";
        // The answer is read as a JSON array and only its first object counts; for example
        // [{"choice":"B"}] gives currentAnswer "B".
        String answerStr = questionView.getAnswer();
        if (!TextUtils.isEmpty(answerStr)) {
            JSONArray answerArray;
            try {
                answerArray = new JSONArray(answerStr);
                if (answerArray != null && answerArray.length() > 0) {
                    JSONObject answerObject = answerArray.optJSONObject(0);
                    if (answerObject != null) {
                        // Only a "choice" key is read. If it is absent, or parsing fails,
                        // currentAnswer stays empty.
                        if (answerObject.has("choice")) {
                            currentAnswer = answerObject.optString("choice");
                        }
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Taken from the first AnswerInfo only. If none exists, rightAnswer keeps the
        // previous value.
        if (questionList != null && questionList.size() > currentIndex) {
            QuestionInfo question = questionList.get(currentIndex);
            if (question != null) {
                if (question.answerList != null && question.answerList.size() > 0) {
                    AnswerInfo answerInfo = question.answerList.get(0);
                    if (answerInfo != null) {
                        rightAnswer = answerInfo.answer;
                    }
                }
            }
        }
    }

    /**
     * Marks the card cell of the question saved in currentIndex2; the index argument only decides
     * the last-question label. A correct answer advances, a wrong one locks input and shows the
     * error panel.
     */
    private void showAnswerResult(int index, boolean isAnswerTrue) {
        if (cardInfo.questionInfoList != null && cardInfo.questionInfoList.size() > 0) {
            CardQuestionInfo cardQuestionInfo = cardInfo.questionInfoList.get(currentIndex2);
            if (cardQuestionInfo != null) {
                cardLayout.setCellResult(cardQuestionInfo.index, isAnswerTrue);
            }
        }
        if (isAnswerTrue) {
            getUIFragmentHelper().setBackgroundAudio("music/exercise/exercise_vo_sys_win.mp3", false);
            // A correct answer advances at once, and the error panel is never shown for it.
            moveNextOrFinish();
            // Checked after moveNextOrFinish, so currentIndex may already refer to the next
            // question here.
            if (currentIndex != questionList.size() - 1) {
                nextText.setClickable(true);
            }
        } else {
            // Locks input after a wrong reply. With the built-in keyboard, every view in its tree
            // loses its click listener; otherwise the question editor is made read-only.
            if (questionView.isInnerKeyBoard()) {
                keyBoardView.setKeyDownListener(null);
                ViewGroup viewGroup = (ViewGroup) keyBoardView.getView();
                List<View> viewList = new ArrayList<>();
                collectChildViews(viewGroup, viewList);
                for (int i = 0; i < viewList.size(); i++) {
                    viewList.get(i).setClickable(false);
                    viewList.get(i).setOnClickListener(null);
                }
            } else {
                questionView.getBuilder().setEditable(false);
            }
            getUIFragmentHelper().setBackgroundAudio("music/exercise/exercise_vo_sys_error.mp3", false);
            bottomErrorLayout.setVisibility(View.VISIBLE);
        }
        nextText.setClickable(true);
        nextText.setEnabled(true);
        // index is compared with the size of cardInfo.questions, so only the last question gets
        // the finish label on the next button.
        if (index == this.cardInfo.questions.size() - 1) {
            nextButton2.setText("完成");
        }
    }

    /**
     * Depth-first, adding each view before its children and including the root itself, so a plain
     * View yields a one-item list.
     */
    private void collectChildViews(View viewGroup, List<View> viewList) {
        viewList.add(viewGroup);
        if (viewGroup instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) viewGroup).getChildCount(); i++) {
                collectChildViews(((ViewGroup) viewGroup).getChildAt(i), viewList);
            }
        }
    }

}
