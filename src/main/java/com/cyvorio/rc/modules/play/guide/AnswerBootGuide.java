/*
 * Builds a guide view from the shared boot layout with HTML hint text, and returns the anchor and
 * y offset that GuideComponent uses to place it.
 */
package com.cyvorio.rc.modules.play.guide;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class AnswerBootGuide extends GuideComponent {
    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_play_question_boot, null);
        TextView bootTv = (TextView) view.findViewById(R.id.boot_text);
        // Html.fromHtml turns each <br> into a line break and each font tag into a colored span.
        bootTv.setText(Html.fromHtml("答案卡：<br>点击答案卡，直接获得本关的<font color='#44cdfc'>解答提示</font>和<br><font color='#44cdfc'>正确答案</font>哦"));

        return view;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getYOffset() {
        return 48;
    }
}
