/*
 * Builds a summary card for a spelling question: it shows the content text taken from the
 * question's JSON and lays out one OverViewView answer icon per sub-question in a FlowLayout.
 * Construction inflates the layout and finds both views, and bind then fills them using the same
 * sub-question loop as the reading card.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OverViewSpellView extends RelativeLayout {
    private TextView spellContent;

    private FlowLayout subQuestions;

    public OverViewSpellView(Context context) {
        this(context, null);
    }

    public OverViewSpellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverViewSpellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.spell_overview_itemlayout, this);
        spellContent = (TextView) findViewById(cn.cyvorio.scanthing.R.id.spell_content);
        subQuestions = (FlowLayout) findViewById(R.id.spell_sub_questions);
        subQuestions.setRowCount(6);
    }

    public void bind(QuestionInfo questionInfo, int preCount, String subjectId,
                     View.OnClickListener onClickListener, boolean isWork) {
        // questionInfo.content must be JSON object text. optString yields an empty string when the
        // "content" key is absent. On a parse failure the trace is printed and the text is left
        // unchanged, while the icons below are still built.
        try {
            JSONObject jsonObject = new JSONObject(questionInfo.content);
            spellContent.setText(jsonObject.optString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<QuestionInfo> subs = new ArrayList<>();
        subs.addAll(questionInfo.subQuestions);
        // Each icon shows i + 1 and is tagged with i + 1 + preCount, unless the work-mode override
        // below applies.
        for (int i = 0; i < subs.size(); i++) {
            OverViewView overViewView = new OverViewView(getContext());
            overViewView.setPreQuestionCount(preCount);
            overViewView.setFromReading(true);
            overViewView.bind(subs.get(i), i + 1);
            overViewView.setIconListener(onClickListener);
            // Only in work mode does a non-empty serialNumber override the position, showing and
            // tagging serialNumber + 1; the value must parse as an integer.
            if (!TextUtils.isEmpty(subs.get(i).serialNumber) && isWork) {
                overViewView.setIndexTag(Integer.parseInt(subs.get(i).serialNumber));
            }
            subQuestions.addView(overViewView);
        }
    }
}
