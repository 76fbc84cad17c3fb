package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.CYBlockBuilder;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空题: the question's text with its blanks ({@code #{"type":"blank","id":1}#}). The keyboard
 * fills the active blank; a tap on a blank makes it active, and next moves on to the next blank
 * until the last. The answer is [{"blankId":1,"content":"68"}, ...], one entry a blank in the
 * order of the text; the question is right when every blank holds its right answer.
 */
public class BasicQuestionView extends FrameLayout implements IQuestionView {

    protected CoreTextBlockBuilder.ParagraphStyle paragraphStyle;
    protected QuestionTextView questionText;
    protected CYSinglePageView.Builder builder;
    protected List<BlankBlock> blanks = new ArrayList<>();
    protected List<AnswerInfo> rightAnswers = new ArrayList<>();
    protected int currentIndex = -1;
    protected IndexChangeListener indexChangeListener;
    protected NextClickListener nextClickListener;

    /**
     * What a blank question shows: its text with blank tags, and the right answer of each blank
     * (by blankId).
     */
    public static class BasicQuestionInfo {
        public String content;
        public List<AnswerInfo> rightAnswers;
    }

    public BasicQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context);
        this.paragraphStyle = paragraphStyle;
        questionText = new QuestionTextView(context);
        addView(questionText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView(Object data) {
        return createView((BasicQuestionInfo) data);
    }

    public View createView(BasicQuestionInfo info) {
        rightAnswers = info.rightAnswers == null ? new ArrayList<AnswerInfo>() : info.rightAnswers;
        buildText(info.content);
        setCurrentIndex(blanks.isEmpty() ? -1 : 0);
        return this;
    }

    /**
     * Builds the text at 18 dp with blank blocks, and collects its blanks in the order of the
     * text.
     */
    protected void buildText(String content) {
        builder = questionText.buildTextEnv(content);
        builder.setBlockBuilder(newBlockBuilder());
        builder.setFontSize(18 * Const.DENSITY);
        builder.build();
        blanks.clear();
        for (CYBlock block : questionText.getBlocks()) {
            if (block instanceof BlankBlock) {
                blanks.add((BlankBlock) block);
            }
        }
    }

    /**
     * Builds the blank tags of a text into blanks.
     */
    public static CYBlockBuilder newBlockBuilder() {
        return new CYBlockBuilder() {
            @Override
            @SuppressWarnings("unchecked")
            protected <T extends CYBlock> T buildBlock(TextEnv env, String name, String text) {
                if ("blank".equals(name)) {
                    return (T) new BlankBlock(env, text);
                }
                return super.buildBlock(env, name, text);
            }
        };
    }

    /**
     * Makes the blank at index active (-1: none) and tells the listener.
     */
    protected void setCurrentIndex(int index) {
        currentIndex = index;
        for (int i = 0; i < blanks.size(); i++) {
            blanks.get(i).setFocus(i == index);
        }
        questionText.invalidate();
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(index, 0, index >= 0 && isFilled(index));
        }
    }

    protected boolean isFilled(int index) {
        return !TextUtils.isEmpty(blanks.get(index).getText());
    }

    protected void setBlankText(int index, String text) {
        EditableValue value = new EditableValue();
        value.setValue(text);
        value.setColor(builder.getTextColor());
        builder.setEditableValue(blanks.get(index).getId(), value);
    }

    /**
     * Puts the question's text at the top of a vertical column that fills the view's width, and
     * returns the column for the views shown under the text.
     */
    protected LinearLayout columnUnderText() {
        removeView(questionText);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(questionText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return column;
    }

    /**
     * A vertical list under the question's text, as wide as the view.
     */
    protected LinearLayout listUnderText() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        columnUnderText().addView(list, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return list;
    }

    /**
     * The answer of one entry a content, in order: [{"blankId":1,"content":...}, ...].
     */
    protected static String toAnswer(List<String> contents) {
        JSONArray answer = new JSONArray();
        try {
            for (int i = 0; i < contents.size(); i++) {
                answer.put(new JSONObject().put("blankId", i + 1).put("content", contents.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer.toString();
    }

    public int getBlankCount() {
        return blanks.size();
    }

    public boolean isLastBlank() {
        return currentIndex >= blanks.size() - 1;
    }

    /**
     * Moves to the next blank; false when the active blank is the last.
     */
    public boolean moveToNextBlank() {
        if (isLastBlank()) {
            return false;
        }
        setCurrentIndex(currentIndex + 1);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !blanks.isEmpty();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || builder == null) {
            return true;
        }
        // the text is drawn scaled, from the text view's padding
        float x = (event.getX() - questionText.getLeft() - questionText.getPaddingLeft()) / builder.getScale();
        float y = (event.getY() - questionText.getTop() - questionText.getPaddingTop()) / builder.getScale();
        for (int i = 0; i < blanks.size(); i++) {
            BlankBlock blank = blanks.get(i);
            if (x >= blank.getX() && x <= blank.getX() + blank.getWidth()
                    && y >= blank.getY() && y <= blank.getY() + blank.getHeight()) {
                setCurrentIndex(i);
                break;
            }
        }
        return true;
    }

    @Override
    public void onKeyDown(String keyContent, boolean replace) {
        if (currentIndex < 0 || currentIndex >= blanks.size() || keyContent == null) {
            return;
        }
        String text = blanks.get(currentIndex).getText();
        if (IKeyBoardView.KEY_DELETE.equals(keyContent)) {
            text = replace || text.isEmpty() ? "" : text.substring(0, text.length() - 1);
        } else {
            text = replace ? keyContent : text + keyContent;
        }
        setBlankText(currentIndex, text);
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(currentIndex, 0, isFilled(currentIndex));
        }
    }

    @Override
    public boolean next() {
        return moveToNextBlank();
    }

    @Override
    public String getAnswer() {
        JSONArray answer = new JSONArray();
        try {
            for (BlankBlock blank : blanks) {
                answer.put(new JSONObject().put("blankId", blank.getId()).put("content", blank.getText()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer.toString();
    }

    /**
     * Puts back an answer of {@link #getAnswer()}; blanks it does not name stay as they are.
     */
    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(answer);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                for (int j = 0; j < blanks.size(); j++) {
                    if (blanks.get(j).getId() == object.optInt("blankId")) {
                        setBlankText(j, object.optString("content"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (currentIndex >= 0 && indexChangeListener != null) {
            indexChangeListener.onIndexChange(currentIndex, 0, isFilled(currentIndex));
        }
    }

    /**
     * The blanks that hold their right answer.
     */
    @Override
    public int getCorrectScore() {
        return countRightBlanks();
    }

    /**
     * The blanks shown now that hold their right answer.
     */
    protected int countRightBlanks() {
        int count = 0;
        for (BlankBlock blank : blanks) {
            AnswerInfo answerInfo = new AnswerInfo();
            answerInfo.blankId = blank.getId();
            answerInfo.content = blank.getText();
            if (QuestionUtil.isAnswerRight(answerInfo, rightAnswers)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isRight() {
        return !blanks.isEmpty() && getCorrectScore() == blanks.size();
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        this.nextClickListener = nextClickListener;
    }

    @Override
    public void addKeyBoard(View keyBoard) {
        // the keyboard stands below the question, outside it
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void release() {
        // nothing plays or records
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }
}
