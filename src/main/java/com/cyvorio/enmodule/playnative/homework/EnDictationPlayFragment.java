/*
 * Shows the dictation intro first; the intro's next button runs the base startPlay, and its exit
 * runs doExit. Only question type "3006" takes the paper path. On that path, each question gets an
 * EnDictationPaperQuestionView whose timer moves play to the next word. After the last word,
 * EnShootFragment uploads photos, and their URLs are stored in pictures before hand-in action 2
 * starts. A non-null pictures is what sends onProcess to the OCR hand-in; every other case uses
 * the base behaviour.
 */
package com.cyvorio.enmodule.playnative.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvorio.enmodule.playnative.base.PlayNativeFragment;
import com.cyvorio.enmodule.playnative.homework.dictation.EnDictationPaperQuestionView;
import com.cyvorio.enmodule.playnative.homework.dictation.EnDictationTransitionFragment;
import com.cyvorio.enmodule.playnative.homework.dictation.EnShootFragment;
import com.cyvorio.enmodule.playnative.homework.dictation.OnTimeFinishListener;
import com.cyvorio.enmodule.playnative.homework.dictation.OnUploadFinishListener;
import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import org.json.JSONArray;

import java.util.List;

/**
 * The play stage of an English dictation (questionType "3005" online, "3006" on paper): its intro
 * first; on paper each word is read out in the dictation's paper view, then the page of written
 * words is photographed and uploaded, and the words heard go in with the photos.
 */
public class EnDictationPlayFragment extends PlayNativeFragment {

    /**
     * Null until the photo upload finishes, and set only on the paper path.
     */
    private List<String> pictures;

    private String getQuestionType() {
        return getArguments().getString("bundle_args_question_type");
    }

    private boolean isPaper() {
        // TextUtils.equals accepts null, so a missing type counts as not paper.
        return TextUtils.equals("3006", getQuestionType());
    }

    @Override
    protected void startPlay() {
        Bundle args = new Bundle();
        // The intro gets the question type under its own key.
        args.putString("bundle_args_dictation_homework_type", getQuestionType());
        EnDictationTransitionFragment transition = (EnDictationTransitionFragment) newFragment(getActivity(), EnDictationTransitionFragment.class);
        transition.setArguments(args);
        transition.setOnFragmentFinshListener(new EnDictationTransitionFragment.OnFragmentFinishListener() {
            @Override
            public void onNext() {
                // The base startPlay is called directly; calling this class's startPlay would show
                // the intro again and loop.
                EnDictationPlayFragment.super.startPlay();
            }

            @Override
            public void onExit() {
                doExit();
            }
        });
        showFragment(transition);
    }

    @Override
    protected IQuestionView createQuestionView(QuestionInfo question) {
        // For any type other than "3006", the base stage makes the view.
        if (!isPaper()) {
            return super.createQuestionView(question);
        }
        EnDictationPaperQuestionView view = new EnDictationPaperQuestionView(getContext());
        view.setQuestionType(getQuestionType());
        // a word's time up goes on to the next word
        view.setOnTimeFinishListener(new OnTimeFinishListener() {
            @Override
            public void onTimeFinish() {
                moveToNext();
            }
        });
        return view;
    }

    @Override
    protected void addQuestionView(IQuestionView questionView, QuestionInfo question) {
        // The check is on the view's class, so only views made above take the paper layout.
        if (!(questionView instanceof EnDictationPaperQuestionView)) {
            super.addQuestionView(questionView, question);
            return;
        }
        // The container is cleared so only one word's paper view shows at a time.
        questionContainer.removeAllViews();
        questionView.getView(question);
        ((EnDictationPaperQuestionView) questionView).setIndex(currentIndex, questionList.size());
        questionContainer.addView((EnDictationPaperQuestionView) questionView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onQuestionsFinished(boolean backPressed) {
        if (!isPaper()) {
            super.onQuestionsFinished(backPressed);
            return;
        }
        // The timer is removed, as in the base version, before the photo stage replaces the
        // questions.
        removeTimerMessage();
        EnShootFragment shoot = (EnShootFragment) newFragment(getActivity(), EnShootFragment.class);
        shoot.setOnUploadFinishListener(new OnUploadFinishListener() {
            @Override
            public void onUploadFinish(List<String> urls) {
                pictures = urls;
                // This uses the same action 2 as the base hand-in. pictures is now set, so
                // onProcess takes the OCR branch.
                loadDefaultData(2);
            }
        });
        showFragment(shoot);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        // Without uploaded photos, the hand-in follows the base rules: exam, holiday, match or
        // homework.
        if (pictures == null) {
            return super.onProcess(action, type, params);
        }
        List<KeyValuePair> post = getAnswerParams();
        // The URLs go in as a JSON array string, so two URLs become ["u1","u2"].
        post.add(new KeyValuePair("picUrl", new JSONArray(pictures).toString()));
        // a result of play, as the homework list and its page take it to open the dictation's result
        return new DataAcquirer<ThroughResultInfo>().post(EnOnlineServices.getOcrHomeworkAnswerUrl(), post, new ThroughResultInfo());
    }
}
