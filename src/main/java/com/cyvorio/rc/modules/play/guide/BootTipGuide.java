/*
 * Same guide as AnswerBootGuide, with different hint text and an overridden x offset.
 */
package com.cyvorio.rc.modules.play.guide;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class BootTipGuide extends GuideComponent {
    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_play_question_boot, null);
        TextView bootTv = (TextView) view.findViewById(R.id.boot_text);
        // One highlighted phrase and one <br> break, both rendered by Html.fromHtml.
        bootTv.setText(Html.fromHtml("解析卡：<br>点击解析卡可以<font color='#44cdfc'>解答提示</font>，给你更多的思考空间哦"));

        return view;
    }

    @Override
    public int getAnchor() {
        // Anchor 4 and y offset 48 match the other two guides, so this guide differs from
        // AnswerBootGuide only in its text and x offset.
        return 4;
    }

    @Override
    public int getYOffset() {
        return 48;
    }

    /**
     * Overrides the inherited x offset, which AnswerBootGuide keeps.
     */
    @Override
    public int getXOffset() {
        return 100;
    }
}
