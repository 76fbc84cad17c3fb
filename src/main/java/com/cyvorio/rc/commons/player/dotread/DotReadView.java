package com.cyvorio.rc.commons.player.dotread;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.io.Serializable;
import java.util.List;

/**
 * A page of 点读: its sentences, one line each; a tap on a sentence reads it.
 */
public class DotReadView extends LinearLayout {

    private static final int READ_COLOR = 0xff44cdfc;

    /**
     * A page: its place (from 0) and its sentences.
     */
    public static class DotReadQuestionInfo implements Serializable {
        public int index;
        public String title;
        public List<Sentence> sentences;
    }

    /**
     * A sentence and the recording of it.
     */
    public static class Sentence implements Serializable {
        public String text;
        public String audioUrl;
    }

    public DotReadView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the page and hands it to the reading manager.
     */
    public void setData(final DotReadQuestionInfo info, BaseUIFragment fragment) {
        removeAllViews();
        DotReadManager.getInstance(getContext()).addPage(info);
        if (info.title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setTextSize(18);
            titleView.setText(info.title);
            addView(titleView);
        }
        for (int i = 0; info.sentences != null && i < info.sentences.size(); i++) {
            final int index = i + 1;
            TextView sentenceView = new TextView(getContext());
            sentenceView.setTextSize(16);
            sentenceView.setPadding(0, 8, 0, 8);
            sentenceView.setText(info.sentences.get(i).text);
            sentenceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) v).setTextColor(READ_COLOR);
                    DotReadManager.getInstance(getContext()).playSentence(info.index, index);
                }
            });
            addView(sentenceView);
        }
    }
}
