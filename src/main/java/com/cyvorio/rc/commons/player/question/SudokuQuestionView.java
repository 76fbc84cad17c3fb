/*
 * Draws a sudoku grid from a digit string, lets the student fill its empty cells from the
 * keyboard, and scores them. createView builds one TextView per cell into cells, where index = row
 * × side + col, and records the starting blanks in emptyCells. setActiveCell and onKeyDown then
 * work on that index and report each change to indexChangeListener. getAnswer, setAnswer,
 * getCorrectScore and isRight read or write only the cells in emptyCells, using blankId = index +
 * 1, so createView must run before any of them.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 数独: the grid of sudokuData (its digits row by row, 0 for an empty cell). A tap picks an empty
 * cell and the number keys fill it. Next always goes to the play screen's own submit, which asks
 * first while cells are left. The answer is [{"blankId":cell,"content":"3"}, ...] for the cells
 * that were empty (cell = its place row by row, from 1); right when each holds its right answer.
 */
public class SudokuQuestionView extends BasicQuestionView {

    private static final int GIVEN_COLOR = 0xff333333;
    private static final int FILLED_COLOR = 0xff44cdfc;
    private static final int ACTIVE_BACKGROUND = 0xffe1e9f2;

    private LinearLayout gridLayout;
    /**
     * Every cell in row order, so a cell's index in this list is its place in the grid; it is
     * rebuilt on each createView.
     */
    private List<TextView> cells = new ArrayList<>();
    /**
     * Indexes of the cells that were 0 in sudokuData, in ascending order; only these take keys,
     * answers or a score.
     */
    private List<Integer> emptyCells = new ArrayList<>();
    private List<AnswerInfo> answerList = new ArrayList<>();
    /**
     * Index into cells of the cell the keys write to, or -1 when the grid has no empty cell.
     */
    private int activeCell = -1;

    /**
     * What a sudoku question shows: its text, its grid, and the right answer of each empty cell.
     */
    public static class SudokuQuestionInfo {
        public String content;
        public int questionType;
        public String sudokuData;
        public List<AnswerInfo> answerList;
        public String extraData;
    }

    /**
     * The right digit of a cell (blankId = its place row by row, from 1).
     */
    public static class AnswerInfo {
        public int blankId;
        public String answer;
    }

    public SudokuQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context, paragraphStyle);
        LinearLayout column = columnUnderText();
        gridLayout = new LinearLayout(context);
        gridLayout.setOrientation(LinearLayout.VERTICAL);
        column.addView(gridLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView(Object data) {
        return createView((SudokuQuestionInfo) data);
    }

    public View createView(SudokuQuestionInfo info) {
        buildText(info.content);
        // A null list gives nothing to score, so getCorrectScore returns 0 instead of failing.
        answerList = info.answerList == null ? new ArrayList<AnswerInfo>() : info.answerList;
        // Separators are dropped so only the digits count: "530070000,600195000,..." keeps its 81
        // digits and loses the commas.
        String digits = info.sudokuData == null ? "" : info.sudokuData.replaceAll("[^0-9]", "");
        // The grid is taken as square: 81 digits give side 9, 16 give side 4, and an empty string
        // gives side 0 and no cells.
        int side = (int) Math.round(Math.sqrt(digits.length()));
        // The same view is reused for each question, so the old rows, cells and blanks are cleared
        // before the new grid is built.
        gridLayout.removeAllViews();
        cells.clear();
        emptyCells.clear();
        for (int row = 0; row < side; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            for (int col = 0; col < side; col++) {
                // Worked: on a 9×9 grid, row 2 and column 4 give cell 22, which the answer reports
                // as blankId 23.
                final int cell = row * side + col;
                TextView cellView = new TextView(getContext());
                cellView.setGravity(Gravity.CENTER);
                cellView.setTextSize(20);
                char digit = digits.charAt(cell);
                // Only the 0 cells get a click listener and a place in emptyCells; given digits
                // stay fixed in GIVEN_COLOR.
                if (digit == '0') {
                    emptyCells.add(cell);
                    cellView.setTextColor(FILLED_COLOR);
                    cellView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setActiveCell(cell);
                        }
                    });
                } else {
                    cellView.setText(String.valueOf(digit));
                    cellView.setTextColor(GIVEN_COLOR);
                }
                cells.add(cellView);
                // Each cell is 96 by 96 pixels, so a 9×9 grid is 864 pixels wide.
                rowLayout.addView(cellView, new LinearLayout.LayoutParams(96, 96));
            }
            gridLayout.addView(rowLayout);
        }
        // The first blank starts active, so keys work without a tap; with no blanks, -1 makes
        // onKeyDown ignore every key.
        setActiveCell(emptyCells.isEmpty() ? -1 : emptyCells.get(0));
        return this;
    }

    private void setActiveCell(int cell) {
        activeCell = cell;
        for (int i = 0; i < cells.size(); i++) {
            // Background 0 is transparent, so only the active cell keeps the highlight.
            cells.get(i).setBackgroundColor(i == cell ? ACTIVE_BACKGROUND : 0);
        }
        if (indexChangeListener != null) {
            // The cell >= 0 test keeps cells.get from being called with -1; the third argument
            // tells whether the active cell already holds a digit.
            indexChangeListener.onIndexChange(cell, 0, cell >= 0 && cells.get(cell).length() > 0);
        }
    }

    @Override
    public void onKeyDown(String keyContent, boolean replace) {
        if (activeCell < 0) {
            return;
        }
        TextView cellView = cells.get(activeCell);
        // a cell holds one digit: a key takes the place of what it holds
        cellView.setText(IKeyBoardView.KEY_DELETE.equals(keyContent) ? "" : keyContent);
        // After each key the listener hears whether the cell is now filled, so a delete reports
        // false.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(activeCell, 0, cellView.length() > 0);
        }
    }

    /**
     * The empty cells not filled yet.
     */
    public int getSideGrid() {
        // Given cells always hold a digit, so only the blanks need checking.
        int left = 0;
        for (int cell : emptyCells) {
            if (cells.get(cell).length() == 0) {
                left++;
            }
        }
        return left;
    }

    /**
     * The play screen's own submit takes over.
     */
    @Override
    public boolean next() {
        return true;
    }

    @Override
    public String getAnswer() {
        JSONArray answer = new JSONArray();
        try {
            // Unfilled blanks are written too, with empty content, so the array has one entry per
            // blank.
            for (int cell : emptyCells) {
                answer.put(new JSONObject().put("blankId", cell + 1).put("content", cells.get(cell).getText().toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer.toString();
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(answer);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // A missing blankId reads as 0 and gives cell -1, which the contains check skips,
                // just as it skips any given cell.
                int cell = object.optInt("blankId") - 1;
                if (emptyCells.contains(cell)) {
                    cells.get(cell).setText(object.optString("content"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCorrectScore() {
        int count = 0;
        for (AnswerInfo answerInfo : answerList) {
            int cell = answerInfo.blankId - 1;
            // Each listed answer counts once when its blank holds exactly that text; for example,
            // blankId 3 checks cell 2.
            if (emptyCells.contains(cell) && TextUtils.equals(cells.get(cell).getText(), answerInfo.answer)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isRight() {
        // A grid with no blanks is never right; otherwise every blank must match, so 45 blanks
        // need a score of 45.
        return !emptyCells.isEmpty() && getCorrectScore() == emptyCells.size();
    }
}
