/*
 * Shows a 24-point puzzle's numbers, builds the student's expression one key at a time, and checks
 * it. createView resets the expression, and onKeyDown either appends to it or drops its last
 * character. getAnswer and setAnswer carry the expression as the content of the single blank.
 * isRight first checks that the numbers typed are exactly the given ones, then evaluates the
 * expression with the nested Calculation parser.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 24点: the four numbers and the expression the student types (digits, + - × ÷ and brackets).
 * The answer is [{"blankId":1,"content":"(8-4)×6×1"}]; right when the expression uses each number
 * once and comes to 24.
 */
public class TwentyFourQuestionView extends BasicQuestionView {

    private TextView numbersView;
    private TextView expressionView;
    /**
     * The given numbers; duplicates matter, since isRight compares them as a sorted list.
     */
    private List<Integer> numberList = new ArrayList<>();
    private String expression = "";

    /**
     * What a 24-point question shows: its text, its numbers, and its right expressions.
     */
    public static class TwentyFourQuestionInfo {
        public String content;
        public int questionType;
        public List<AnswerInfo> answerList;
        public List<Integer> numberList;
    }

    /**
     * A right expression of a blank.
     */
    public static class AnswerInfo {
        public int blankId;
        public String answer;
    }

    public TwentyFourQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
        LinearLayout column = columnUnderText();
        numbersView = new TextView(context);
        numbersView.setTextSize(24);
        column.addView(numbersView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        expressionView = new TextView(context);
        expressionView.setTextSize(20);
        column.addView(expressionView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView(Object data) {
        return createView((TwentyFourQuestionInfo) data);
    }

    public View createView(TwentyFourQuestionInfo info) {
        buildText(info.content);
        // A null list becomes empty; otherwise numbersView shows the numbers two spaces apart, as
        // "8  4  6  1".
        numberList = info.numberList == null ? new ArrayList<Integer>() : info.numberList;
        numbersView.setText(TextUtils.join("  ", numberList));
        expression = "";
        expressionView.setText(expression);
        // A new question starts with an empty expression, so the listener is told the blank is
        // unfilled.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(0, 0, false);
        }
        return this;
    }

    @Override
    public void onKeyDown(String keyContent, boolean replace) {
        if (IKeyBoardView.KEY_DELETE.equals(keyContent)) {
            // A delete on an empty expression leaves it empty instead of cutting past the start.
            expression = expression.isEmpty() ? "" : expression.substring(0, expression.length() - 1);
        } else {
            expression += keyContent;
        }
        expressionView.setText(expression);
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(0, 0, !expression.isEmpty());
        }
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public String getAnswer() {
        return toAnswer(Collections.singletonList(expression));
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(answer);
            // Only the first entry's content is read. An empty array clears the expression, and
            // text that is not a JSON array leaves the old expression in place.
            expression = array.length() > 0 ? array.getJSONObject(0).optString("content") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        expressionView.setText(expression);
    }

    @Override
    public boolean isRight() {
        List<Integer> used = new ArrayList<>();
        // Every run of digits is one number: "(8-4)×6×1" splits into "", "8", "4", "6", "1", and
        // the empty part before the bracket is skipped. A decimal such as 1.5 reads as two
        // numbers, 1 and 5.
        for (String number : expression.split("[^0-9]+")) {
            if (!number.isEmpty()) {
                used.add(Integer.parseInt(number));
            }
        }
        List<Integer> given = new ArrayList<>(numberList);
        Collections.sort(used);
        Collections.sort(given);
        // The sorted lists compare as multisets, so typed [8,4,6,1] matches given [1,4,6,8]; using
        // a number twice or leaving one out fails here.
        if (!used.equals(given)) {
            return false;
        }
        try {
            // The tolerance accepts results such as 8÷(3−8÷3), whose double value can land a hair
            // off 24. Division by zero gives infinity or NaN, and both compare false.
            return Math.abs(new Calculation(expression).value() - 24) < 1e-9;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public int getCorrectScore() {
        return isRight() ? 1 : 0;
    }

    /**
     * The value of an expression of numbers, + - × ÷ (or * /) and brackets.
     */
    static class Calculation {
        private final String text;
        /**
         * Read position shared by the three parsing methods; each one consumes from here and
         * leaves pos just after what it read.
         */
        private int pos;

        Calculation(String text) {
            // × and ÷ become * and /, and spaces are removed, so the parser sees only digits,
            // dots, operators and brackets.
            this.text = text.replace('×', '*').replace('÷', '/').replace(" ", "");
        }

        double value() {
            double value = sum();
            // Anything left unread makes the whole text invalid: "2(3)" stops after the 2 and
            // throws.
            if (pos != text.length()) {
                throw new IllegalArgumentException(text);
            }
            return value;
        }

        /**
         * Adds and subtracts products from left to right, so 8-4-1 is (8-4)-1 = 3, and × binds
         * tighter than +.
         */
        private double sum() {
            double value = product();
            while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                value = text.charAt(pos++) == '+' ? value + product() : value - product();
            }
            return value;
        }

        /**
         * Trace of "(8-4)*6*1": factor reads the bracket as 4, this loop multiplies 4×6×1 = 24,
         * and sum finds nothing more to add.
         */
        private double product() {
            double value = factor();
            while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
                value = text.charAt(pos++) == '*' ? value * factor() : value / factor();
            }
            return value;
        }

        /**
         * A factor is a bracketed sum or a number; a leading minus is neither, so "-3+27" throws.
         */
        private double factor() {
            if (pos < text.length() && text.charAt(pos) == '(') {
                pos++;
                double value = sum();
                // An unclosed bracket, as in "(8-4", throws here.
                if (pos >= text.length() || text.charAt(pos++) != ')') {
                    throw new IllegalArgumentException(text);
                }
                return value;
            }
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            if (start == pos) {
                throw new IllegalArgumentException(text);
            }
            return Double.parseDouble(text.substring(start, pos));
        }
    }
}
