/*
 * Turns a question as it came from the server into the info object each question view expects,
 * mostly by copying fields across. Some question kinds share one builder: select-words, sentence
 * and vertical questions reuse the blank builder, and riddles reuse the choice builder. Options
 * are reduced to their texts by choiceTexts for match and arrange questions. Content holding JSON
 * is parsed for listening pages and English readings, and the raw text is used when it does not
 * parse.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.dotread.DotReadView;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.AudioReadView;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.ChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.ListenQuestionView;
import com.cyvorio.rc.commons.player.question.MatchQuestionView;
import com.cyvorio.rc.commons.player.question.ReadingArticleBrowseView;
import com.cyvorio.rc.commons.player.question.SolveQuestionView;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.player.question.neves.NevesView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What each question view of the play screen shows, made from the question as it came from the
 * server: its text (content), its options (choices) and its right answers.
 */
public class QuestionUtils {

    /**
     * A question with blanks filled from the keyboard.
     */
    public static BasicQuestionView.BasicQuestionInfo getBasicInfo(QuestionInfo question) {
        // Only content and right answers are carried over; every other field of the info keeps its
        // default.
        BasicQuestionView.BasicQuestionInfo info = new BasicQuestionView.BasicQuestionInfo();
        info.content = question.content;
        info.rightAnswers = question.rightAnswers;
        return info;
    }

    public static BasicQuestionView.BasicQuestionInfo getSelectWordsInfo(QuestionInfo question) {
        // These questions have the same shape as a blank question, so the basic builder is reused
        // unchanged.
        return getBasicInfo(question);
    }

    public static BasicQuestionView.BasicQuestionInfo getSentenceInfo(QuestionInfo question) {
        return getBasicInfo(question);
    }

    public static BasicQuestionView.BasicQuestionInfo getVerticalInfo(QuestionInfo question) {
        return getBasicInfo(question);
    }

    public static ChoiceQuestionView.ChoiceQuestionInfo getChoiceInfo(QuestionInfo question) {
        ChoiceQuestionView.ChoiceQuestionInfo info = new ChoiceQuestionView.ChoiceQuestionInfo();
        info.content = question.content;
        // The options pass through as whole option objects, unlike match and arrange questions,
        // which get only their texts.
        info.choices = question.choices;
        info.rightAnswers = question.rightAnswers;
        return info;
    }

    public static ChoiceQuestionView.ChoiceQuestionInfo getRiddleInfo(QuestionInfo question) {
        return getChoiceInfo(question);
    }

    /**
     * The options of a match question are its items: "left|right" each, or the left items first
     * and the right ones after them.
     */
    public static MatchQuestionView.MatchQuestionInfo getMatchInfo(QuestionInfo question) {
        MatchQuestionView.MatchQuestionInfo info = new MatchQuestionView.MatchQuestionInfo();
        info.content = question.content;
        info.rightAnswers = question.rightAnswers;
        info.leftItems = new ArrayList<>();
        info.rightItems = new ArrayList<>();
        // Missing option content has already become an empty string, so indexOf below never sees
        // null.
        List<String> items = choiceTexts(question.choices);
        for (String item : items) {
            // Only the first bar splits the item: "cat|猫" gives "cat" and "猫", and "a|b|c" gives
            // "a" and "b|c".
            int bar = item.indexOf('|');
            // In this pass, items without a bar are dropped.
            if (bar >= 0) {
                info.leftItems.add(item.substring(0, bar));
                info.rightItems.add(item.substring(bar + 1));
            }
        }
        // The halving fallback runs only when no item had a bar; if some did, the items without
        // one stay out.
        if (info.leftItems.isEmpty()) {
            // When the count is odd, the left side gets the extra item: 5 items give half 3, so
            // items 0 to 2 go left and 3 to 4 go right; 0 items give two empty lists.
            int half = (items.size() + 1) / 2;
            info.leftItems.addAll(items.subList(0, half));
            info.rightItems.addAll(items.subList(half, items.size()));
        }
        return info;
    }

    public static ArrangeQuestionView.ArrangeQuestionInfo getArrangeInfo(QuestionInfo question) {
        ArrangeQuestionView.ArrangeQuestionInfo info = new ArrangeQuestionView.ArrangeQuestionInfo();
        info.content = question.content;
        // The words are the option texts in the order they came.
        info.words = choiceTexts(question.choices);
        info.rightAnswers = question.rightAnswers;
        return info;
    }

    public static SolveQuestionView.SolveQuestionInfo getSolveInfo(QuestionInfo question) {
        SolveQuestionView.SolveQuestionInfo info = new SolveQuestionView.SolveQuestionInfo();
        info.content = question.content;
        // Steps are null, not an empty list, when the question has no solving info.
        info.steps = question.problemSolvingInfo == null ? null : question.problemSolvingInfo.stepList;
        return info;
    }

    public static VoiceQuestionView.VoiceQuestionInfo getVoiceInfo(QuestionInfo question) {
        VoiceQuestionView.VoiceQuestionInfo info = new VoiceQuestionView.VoiceQuestionInfo();
        info.content = question.content;
        info.audioUrl = question.audioUrl;
        info.wordText = question.wordText;
        info.wordPinyin = question.wordPinyin;
        info.imageUrl = question.imageUrl;
        info.voiceUrl = question.voiceUrl;
        info.userAnswer = question.userAnswer;
        info.id = question.questionId;
        // The service key is the question id itself.
        info.serviceKey = question.questionId;
        info.extra = question.extra;
        info.type = question.type;
        info.score = question.score;
        info.questionType = question.questionType;
        // Any redo count above zero marks the question as redone.
        info.isRedo = question.redoTimes > 0;
        // Every subject value other than 2 sets isChinese.
        info.isChinese = question.subject != 2;
        return info;
    }

    public static AudioReadView.AudioReadInfo getAudioReadInfo(QuestionInfo question) {
        AudioReadView.AudioReadInfo info = new AudioReadView.AudioReadInfo();
        info.content = question.content;
        info.audioUrl = question.audioUrl;
        return info;
    }

    public static ListenQuestionView.ListenQuestionInfo getListenInfo(QuestionInfo question, int total, int index,
                                                                      OnlineQuestionInfo onlineQuestionInfo) {
        ListenQuestionView.ListenQuestionInfo info = new ListenQuestionView.ListenQuestionInfo();
        info.content = question.content;
        // The question's own audio is preferred; the online question's audio is used only when the
        // question's is null or empty and an online question was given, so empty audio plus a
        // non-null online info gives the online URL.
        info.audioUrl = !TextUtils.isEmpty(question.audioUrl) || onlineQuestionInfo == null
                ? question.audioUrl : onlineQuestionInfo.audioUrl;
        info.index = index;
        info.total = total;
        return info;
    }

    public static ReadingArticleBrowseView.ReadingArticleBrowseInfo getReadingArticleInfo(QuestionInfo question) {
        ReadingArticleBrowseView.ReadingArticleBrowseInfo info = new ReadingArticleBrowseView.ReadingArticleBrowseInfo();
        info.content = question.content;
        info.articleAudio = question.articleAudio;
        info.articleIntro = question.articleIntro;
        info.articleAuthor = question.articleAuthor;
        info.readingType = question.readingType;
        info.articleTitle = question.articleTitle;
        // A null sub-question list counts as zero questions.
        info.questionCount = question.subQuestions == null ? 0 : question.subQuestions.size();
        return info;
    }

    public static NevesView.NevesExamInfo getNevesInfo(QuestionInfo question) {
        NevesView.NevesExamInfo info = new NevesView.NevesExamInfo();
        info.question = question.content;
        // This uses the single rightAnswer field, not the rightAnswers list the other builders
        // pass on, and the exam id below comes from the homework id.
        info.rightAnswer = question.rightAnswer;
        info.questionId = question.questionId;
        info.examId = question.homeworkId;
        return info;
    }

    /**
     * The pages of a listening text: each question's sentences, from content
     * [{"text", "audioUrl"}, ...], or its whole text with its recording.
     */
    public static List<DotReadView.DotReadQuestionInfo> toDotReadQuestionInfos(List<QuestionInfo> questions) {
        List<DotReadView.DotReadQuestionInfo> pages = new ArrayList<>();
        // A null list gives an empty page list rather than null.
        if (questions == null) {
            return pages;
        }
        for (int i = 0; i < questions.size(); i++) {
            QuestionInfo question = questions.get(i);
            DotReadView.DotReadQuestionInfo page = new DotReadView.DotReadQuestionInfo();
            // Pages are numbered by their position in the list, starting at 0.
            page.index = i;
            page.title = question.articleTitle;
            page.sentences = new ArrayList<>();
            try {
                // Content that is null or not a JSON array goes to the fallback below.
                JSONArray array = new JSONArray(question.content);
                for (int j = 0; j < array.length(); j++) {
                    JSONObject object = array.getJSONObject(j);
                    DotReadView.Sentence sentence = new DotReadView.Sentence();
                    // optString gives an empty string for a missing key, so a sentence without
                    // audio gets "" rather than null.
                    sentence.text = object.optString("text");
                    sentence.audioUrl = object.optString("audioUrl");
                    page.sentences.add(sentence);
                }
            } catch (JSONException | NullPointerException e) {
                // The fallback is a single sentence: the whole content with the question's own
                // audio.
                DotReadView.Sentence sentence = new DotReadView.Sentence();
                sentence.text = question.content;
                sentence.audioUrl = question.audioUrl;
                page.sentences.add(sentence);
            }
            pages.add(page);
        }
        return pages;
    }

    /**
     * An English reading: content {"content", "englishText", "chineseText"}, or the text itself.
     */
    public static EnVoiceQuestionInfo getEnVoiceQuestionInfo(QuestionInfo question) {
        EnVoiceQuestionInfo info = new EnVoiceQuestionInfo();
        info.questionId = question.questionId;
        info.audioUrl = question.audioUrl;
        info.score = question.score;
        info.voiceInfo = new EnVoiceQuestionInfo.EnVoiceInfo();
        try {
            JSONObject object = new JSONObject(question.content);
            info.voiceInfo.content = object.optString("content");
            // A missing englishText falls back to content, so {"content":"Hi","chineseText":"你好"}
            // gives the English text "Hi".
            info.voiceInfo.englishText = object.optString("englishText", info.voiceInfo.content);
            info.voiceInfo.chineseText = object.optString("chineseText");
        } catch (JSONException | NullPointerException e) {
            info.voiceInfo.content = question.content;
            info.voiceInfo.englishText = question.content;
        }
        return info;
    }

    /**
     * Keeps one text per option, in order, so positions match the option list; a null list gives
     * an empty one.
     */
    private static List<String> choiceTexts(List<ChoiceInfo> choices) {
        List<String> texts = new ArrayList<>();
        if (choices != null) {
            for (ChoiceInfo choice : choices) {
                texts.add(choice.content == null ? "" : choice.content);
            }
        }
        return texts;
    }
}
