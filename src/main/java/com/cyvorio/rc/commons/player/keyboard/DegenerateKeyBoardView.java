package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * The keyboard of a step-by-step (递等式) calculation: digits, the four operations, brackets and
 * the equals sign that starts the next step.
 */
public class DegenerateKeyBoardView extends KeyBoardView {

    private TextView guideView;

    public DegenerateKeyBoardView(Context context) {
        super(context);
        List<List<String>> rows = Arrays.asList(
                Arrays.asList("1", "2", "3", "+", "-"),
                Arrays.asList("4", "5", "6", "×", "÷"),
                Arrays.asList("7", "8", "9", "(", ")"),
                Arrays.asList(".", "0", "=", KEY_DELETE));
        setKeys(rows);
    }

    /**
     * Shows how to write a step over the keys, until it is tapped.
     */
    public void showGuide() {
        if (guideView == null) {
            guideView = new TextView(getContext());
            guideView.setBackgroundColor(0xcc000000);
            guideView.setTextColor(0xffffffff);
            guideView.setPadding(24, 24, 24, 24);
            guideView.setText("每写完一步，按“=”写下一步");
            guideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(GONE);
                }
            });
            addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        guideView.setVisibility(VISIBLE);
    }
}
