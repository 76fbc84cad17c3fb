package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks and makes the keyboard of a question's blank. The play screen rebuilds the keyboard when
 * the type changes, always for {@link #TYPE_WORDS}, and removes it for {@link #TYPE_NONE}.
 * Number, vertical, degenerate, letter and arrange keys are typed into a blank one by one; judge
 * and word keys are whole answers.
 */
public class KeyBoardFactory {

    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_JUDGE = 3;
    public static final int TYPE_NONE = 7;
    public static final int TYPE_VERTICAL = 8;
    public static final int TYPE_WORDS = 9;
    public static final int TYPE_DEGENERATE = 10;
    public static final int TYPE_LETTER = 11;
    public static final int TYPE_ARRANGE = 12;

    private static final int KEYS_PER_ROW = 4;

    private static KeyBoardFactory instance;

    public static synchronized KeyBoardFactory getInstance() {
        if (instance == null) {
            instance = new KeyBoardFactory();
        }
        return instance;
    }

    public int getKeyBoardType(QuestionInfo question, int blankIndex) {
        switch (question.questionType) {
            case 15:
            case 69:
                return TYPE_VERTICAL;
            case 29:
            case 70:
            case 32:
                // steps of a calculation and 24-point expressions take the operation keys too
                return TYPE_DEGENERATE;
            case 12:
            case 72:
                return TYPE_ARRANGE;
            case 5:
            case 27:
            case 75:
                return TYPE_JUDGE;
            case 2:
            case 28:
            case 64:
                return TYPE_WORDS;
            case 1:
            case 24:
            case 57:
            case 63:
                // choice questions are answered on their own options
                return TYPE_NONE;
            default:
                break;
        }
        if (question.choices != null && !question.choices.isEmpty()) {
            return TYPE_WORDS;
        }
        // a blank whose right answer holds letters gets the letter keys, any other the digits
        List<AnswerInfo> rightAnswers = question.rightAnswers;
        if (rightAnswers != null && blankIndex >= 0 && blankIndex < rightAnswers.size()
                && QuestionUtil.answerText(rightAnswers.get(blankIndex)) != null
                && QuestionUtil.answerText(rightAnswers.get(blankIndex)).matches(".*[A-Za-z].*")) {
            return TYPE_LETTER;
        }
        return TYPE_NUMBER;
    }

    /**
     * The keyboard of the type, or null for {@link #TYPE_NONE} and unknown types.
     */
    public IKeyBoardView createKeyBoard(Context context, int keyBoardType, QuestionInfo question) {
        switch (keyBoardType) {
            case TYPE_NUMBER:
                return keys(context, Arrays.asList(
                        Arrays.asList("1", "2", "3", IKeyBoardView.KEY_DELETE),
                        Arrays.asList("4", "5", "6", "."),
                        Arrays.asList("7", "8", "9", "0")));
            case TYPE_JUDGE:
                return keys(context, Arrays.asList(Arrays.asList("√", "×")));
            case TYPE_WORDS: {
                List<String> words = new ArrayList<>();
                if (question.choices != null) {
                    for (ChoiceInfo choice : question.choices) {
                        words.add(choice.content);
                    }
                }
                words.add(IKeyBoardView.KEY_DELETE);
                return keys(context, toRows(words, KEYS_PER_ROW));
            }
            case TYPE_LETTER: {
                List<String> letters = new ArrayList<>();
                for (char c = 'a'; c <= 'z'; c++) {
                    letters.add(String.valueOf(c));
                }
                letters.add(IKeyBoardView.KEY_DELETE);
                return keys(context, toRows(letters, 7));
            }
            case TYPE_VERTICAL:
                return new VerticalCalculationKeyboardView(context);
            case TYPE_DEGENERATE:
                return new DegenerateKeyBoardView(context);
            case TYPE_ARRANGE: {
                ArrangeKeyboardView keyboardView = new ArrangeKeyboardView(context);
                JSONArray words = new JSONArray();
                if (question.choices != null) {
                    for (ChoiceInfo choice : question.choices) {
                        words.put(choice.content);
                    }
                }
                keyboardView.setKeyboards(words.toString());
                return keyboardView;
            }
            default:
                return null;
        }
    }

    private static KeyBoardView keys(Context context, List<List<String>> rows) {
        KeyBoardView keyBoardView = new KeyBoardView(context);
        keyBoardView.setKeys(rows);
        return keyBoardView;
    }

    /**
     * Splits the keys into rows of perRow keys.
     */
    static List<List<String>> toRows(List<String> keys, int perRow) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < keys.size(); i += perRow) {
            rows.add(keys.subList(i, Math.min(keys.size(), i + perRow)));
        }
        return rows;
    }
}
