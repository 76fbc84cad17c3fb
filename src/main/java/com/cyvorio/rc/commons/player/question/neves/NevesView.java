/*
 * Shows the shape to make above one button per piece and a skip button. buildView resets the board
 * and starts the clock. Each piece button places its piece once, records a ResultBean and tells
 * the piece listener. A shared finished flag ends the round: it is set by the seventh piece
 * (onComplete), by skip (onAbandon), by finishExam (onSubmit) or by release. After that, no piece,
 * skip or submit is reported. Reported times are milliseconds since buildView or the last start().
 */
package com.cyvorio.rc.commons.player.question.neves;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 神经元 (七巧板) board, a plain stand-in for the drag-and-fit puzzle: the shape to make, then the
 * seven pieces, each a button that puts that piece in place. Each piece placed is told to the
 * piece listener; when all seven are in, the board is complete. Skip abandons it, and
 * finishExam hands in what is placed.
 */
public class NevesView extends LinearLayout implements IQuestionView {

    /**
     * PIECES, PIECE_TYPES and PIECE_COLORS are parallel: index i gives the label, type and colour
     * of piece i, so all three must keep the same length and order; the paired triangles share a
     * label and differ only by colour.
     */
    private static final String[] PIECES = {"大三角形", "大三角形", "中三角形", "小三角形", "小三角形", "正方形", "平行四边形"};
    private static final String[] PIECE_TYPES = {"triangle_large", "triangle_large", "triangle_middle",
            "triangle_small", "triangle_small", "square", "parallelogram"};
    private static final String[] PIECE_COLORS = {"red", "olive", "yellow", "green", "cyan", "blue", "purple"};

    private TextView shapeView;
    private LinearLayout piecesLayout;
    private Button skipButton;
    private NevesExamInfo examInfo;
    private OnlineQuestionInfo onlineQuestionInfo;
    private OnNevesCompleteListener completeListener;
    private OnNevesOnePieceCompleteListener pieceListener;
    /**
     * Pieces in click order; this same list object goes to onComplete and onSubmit, and buildView
     * clears it in place.
     */
    private List<ResultBean> results = new ArrayList<>();
    private long startTime;
    /**
     * Checked by placePiece, skip and finishExam, so at most one ending is reported per buildView.
     */
    private boolean finished;

    /**
     * The board's question: the shape to make, and which exam and question it belongs to.
     */
    public static class NevesExamInfo {
        public String question;
        public String rightAnswer;
        public String examId;
        public String questionId;
        /**
         * Kept equal to results.size(): 0 after buildView, 7 when complete.
         */
        public int finishedCount;
    }

    public interface OnNevesCompleteListener {
        void onComplete(NevesExamInfo info, long time, List<ResultBean> results);

        /**
         * The student skipped the board.
         */
        void onAbandon(NevesExamInfo info, long time);

        /**
         * The exam was handed in with the board as it is.
         */
        void onSubmit(NevesExamInfo info, long time, List<ResultBean> results);
    }

    public interface OnNevesOnePieceCompleteListener {
        void onOnePieceComplete(NevesExamInfo info, ResultBean bean);
    }

    public NevesView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        shapeView = new TextView(context);
        shapeView.setTextSize(18);
        addView(shapeView);
        piecesLayout = new LinearLayout(context);
        piecesLayout.setOrientation(VERTICAL);
        addView(piecesLayout);
        skipButton = new Button(context);
        skipButton.setText("跳过");
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no complete listener set, a skip is ignored and the board stays open.
                if (!finished && completeListener != null) {
                    finished = true;
                    completeListener.onAbandon(examInfo, elapsed());
                }
            }
        });
        addView(skipButton);
    }

    /**
     * Must run before any piece can be placed, since examInfo and the piece buttons exist only
     * from here; calling it again restarts the board with seven fresh buttons.
     */
    public View buildView(NevesExamInfo info) {
        examInfo = info;
        results.clear();
        finished = false;
        info.finishedCount = 0;
        shapeView.setText(info.question);
        piecesLayout.removeAllViews();
        for (int i = 0; i < PIECES.length; i++) {
            final int piece = i;
            Button button = new Button(getContext());
            button.setText(PIECES[i]);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.parseColor(PIECE_COLORS[i]));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling keeps a piece from being placed twice; after the round ends a
                    // click still dims the button, but placePiece records nothing.
                    v.setEnabled(false);
                    v.setAlpha(0.4f);
                    placePiece(piece);
                }
            });
            piecesLayout.addView(button);
        }
        startTime = SystemClock.elapsedRealtime();
        return this;
    }

    public View createView(NevesExamInfo info) {
        return buildView(info);
    }

    private void placePiece(int piece) {
        if (finished) {
            return;
        }
        ResultBean bean = new ResultBean();
        bean.type = PIECE_TYPES[piece];
        bean.count = 1;
        bean.color = PIECE_COLORS[piece];
        results.add(bean);
        examInfo.finishedCount = results.size();
        if (pieceListener != null) {
            pieceListener.onOnePieceComplete(examInfo, bean);
        }
        // Example: the seventh click makes results.size() 7, equal to PIECES.length, so finished
        // is set before onComplete runs.
        if (results.size() == PIECES.length) {
            finished = true;
            if (completeListener != null) {
                completeListener.onComplete(examInfo, elapsed(), results);
            }
        }
    }

    /**
     * Milliseconds since startTime on the monotonic clock, which keeps counting through sleep and
     * ignores wall-clock changes.
     */
    private long elapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * The colour the shape to make is shown in ("brown").
     */
    public void setConverShapeByColorName(String colorName) {
        try {
            // An unknown colour name throws IllegalArgumentException; it is caught, so the text
            // keeps its previous colour.
            shapeView.setTextColor(Color.parseColor(colorName));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setOnlineQuestionInfo(OnlineQuestionInfo onlineQuestionInfo) {
        this.onlineQuestionInfo = onlineQuestionInfo;
    }

    public void setSkipBtnVisible(boolean visible) {
        skipButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The time counts from now.
     */
    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Hands the board in as it is.
     */
    public void finishExam() {
        // Like skip, this reports nothing when no complete listener is set or the round has
        // already ended.
        if (!finished && completeListener != null) {
            finished = true;
            completeListener.onSubmit(examInfo, elapsed(), results);
        }
    }

    public void setOnNevesCompleteListener(OnNevesCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setOnNevesOnePieceCompleteListener(OnNevesOnePieceCompleteListener pieceListener) {
        this.pieceListener = pieceListener;
    }

    @Override
    public View getView(Object data) {
        // data must be a NevesExamInfo, else the cast throws ClassCastException.
        return buildView((NevesExamInfo) data);
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        // the board moves on through its complete listener
    }

    @Override
    public void addKeyBoard(View keyBoard) {
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void setAnswer(String answer) {
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public void release() {
        // Only marks the board ended, so later piece clicks, skip and finishExam do nothing; no
        // listener is called.
        finished = true;
    }

    @Override
    public boolean isRight() {
        // True only once all seven pieces are placed.
        return results.size() == PIECES.length;
    }

    /**
     * The pieces placed, as [{"type", "count", "color"}, ...].
     */
    @Override
    public String getAnswer() {
        // Example: placing the square, then the first large triangle gives
        // [{"type":"square","count":1,"color":"blue"},{"type":"triangle_large","count":1,"color":"red"}];
        // with nothing placed it is [].
        JSONArray array = new JSONArray();
        for (ResultBean bean : results) {
            try {
                array.put(new org.json.JSONObject().put("type", bean.type).put("count", bean.count).put("color", bean.color));
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    @Override
    public void onKeyDown(String keyContent, boolean replace) {
    }

    @Override
    public int getCorrectScore() {
        // One point per piece placed, so 0 to 7.
        return results.size();
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }
}
