package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Each answer form, right and wrong, as the submit code reads it: the answer text (a JSON array
 * of {"blankId", "content"}) and whether it is right.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static AnswerInfo answer(int blankId, String content) {
        AnswerInfo answerInfo = new AnswerInfo();
        answerInfo.blankId = blankId;
        answerInfo.content = content;
        return answerInfo;
    }

    private static ChoiceInfo choice(String option, String content) {
        ChoiceInfo choiceInfo = new ChoiceInfo();
        choiceInfo.option = option;
        choiceInfo.content = content;
        return choiceInfo;
    }

    /**
     * Presses the key of the keyboard that shows the text, as a student does.
     */
    private static void press(IKeyBoardView keyBoard, String text) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) keyBoard.getView()).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                Button key = (Button) row.getChildAt(j);
                if (text.contentEquals(key.getText())) {
                    key.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + text);
    }

    /**
     * The keyboard of the question's first blank, sending its keys to the view the way the play
     * screen does: typed keys go after the blank's text, word keys take its place.
     */
    private static IKeyBoardView keyboardFor(Context context, QuestionInfo question, final IQuestionView view) {
        final int type = KeyBoardFactory.getInstance().getKeyBoardType(question, 0);
        IKeyBoardView keyBoard = KeyBoardFactory.getInstance().createKeyBoard(context, type, question);
        keyBoard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                view.onKeyDown(key, type == KeyBoardFactory.TYPE_WORDS || type == KeyBoardFactory.TYPE_JUDGE);
            }
        });
        return keyBoard;
    }

    private static String content(String answer, int index) throws Exception {
        return new JSONArray(answer).getJSONObject(index).getString("content");
    }

    @Test
    public void choiceReportsThePickedLetterAndJudgesIt() throws Exception {
        ChoiceQuestionView view = new ChoiceQuestionView(context, null);
        ChoiceQuestionView.ChoiceQuestionInfo info = new ChoiceQuestionView.ChoiceQuestionInfo();
        info.content = "下面哪个数最大？";
        info.choices = Arrays.asList(choice("A", "49"), choice("B", "94"), choice("C", "59"));
        info.rightAnswers = Arrays.asList(answer(1, "B"));
        ViewGroup root = (ViewGroup) view.createView(info);
        ViewGroup options = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(1);

        options.getChildAt(0).performClick();
        assertEquals("A", content(view.getAnswer(), 0));
        assertFalse(view.isRight());

        // a single choice keeps only the last pick
        options.getChildAt(1).performClick();
        assertEquals(1, new JSONArray(view.getAnswer()).length());
        assertEquals("B", content(view.getAnswer(), 0));
        assertTrue(view.isRight());
    }

    @Test
    public void fillInTakesWholeWordsFromTheWordKeys() throws Exception {
        QuestionInfo question = new QuestionInfo();
        question.questionType = 2;
        question.content = "春天来了，#{\"type\":\"blank\",\"id\":1}#开了。";
        question.choices = Arrays.asList(choice("A", "桃花"), choice("B", "雪花"));
        question.rightAnswers = Arrays.asList(answer(1, "桃花"));
        SelectWordsQuestionView view = new SelectWordsQuestionView(context, null);
        BasicQuestionView.BasicQuestionInfo info = new BasicQuestionView.BasicQuestionInfo();
        info.content = question.content;
        info.rightAnswers = question.rightAnswers;
        view.createView(info);
        IKeyBoardView keyBoard = keyboardFor(context, question, view);

        press(keyBoard, "雪花");
        assertEquals("雪花", content(view.getAnswer(), 0));
        assertFalse(view.isRight());

        press(keyBoard, "桃花");
        assertEquals("桃花", content(view.getAnswer(), 0));
        assertEquals(1, new JSONArray(view.getAnswer()).getJSONObject(0).getInt("blankId"));
        assertTrue(view.isRight());
    }

    @Test
    public void keyboardInputIsTypedIntoEachBlankAndAllMustBeRight() throws Exception {
        QuestionInfo question = new QuestionInfo();
        question.questionType = 0;
        question.content = "23 + 45 = #{\"type\":\"blank\",\"id\":1}#，37 + 18 = #{\"type\":\"blank\",\"id\":2}#";
        question.rightAnswers = Arrays.asList(answer(1, "68"), answer(2, "55"));
        BasicQuestionView view = new BasicQuestionView(context, null);
        BasicQuestionView.BasicQuestionInfo info = new BasicQuestionView.BasicQuestionInfo();
        info.content = question.content;
        info.rightAnswers = question.rightAnswers;
        view.createView(info);
        IKeyBoardView keyBoard = keyboardFor(context, question, view);

        press(keyBoard, "6");
        press(keyBoard, "9");
        press(keyBoard, "删除");
        press(keyBoard, "8");
        assertTrue(view.next());
        press(keyBoard, "5");
        press(keyBoard, "6");
        // on the last blank next hands over to the play screen
        assertFalse(view.next());
        assertEquals("68", content(view.getAnswer(), 0));
        assertEquals("56", content(view.getAnswer(), 1));
        assertFalse(view.isRight());
        assertEquals(1, view.getCorrectScore());

        press(keyBoard, "删除");
        press(keyBoard, "5");
        assertEquals("55", content(view.getAnswer(), 1));
        assertTrue(view.isRight());

        // an answer given back (a restored one) fills the blanks again
        BasicQuestionView restored = new BasicQuestionView(context, null);
        restored.createView(info);
        restored.setAnswer(view.getAnswer());
        assertTrue(restored.isRight());
    }
}
