/*
 * Reuses the boot layout with a message that highlights two counts, and is placed with the same
 * anchor and offsets as BootTipGuide.
 */
package com.cyvorio.rc.modules.play.guide;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.widgets.guide.GuideComponent;
import com.cyvorio.rc.student.R;

public class BothBoot extends GuideComponent {
    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_play_question_boot, null);
        TextView bootTv = (TextView) view.findViewById(R.id.boot_text);
        // The two font tags color the counts; changing these numbers changes only the displayed
        // text, since nothing here reads them.
        bootTv.setText(Html.fromHtml("小象送给你<font color='#44cdfc'>4张</font>解析卡和<font color='#44cdfc'>2张</font>答案卡，下次<br>遇到困难时，不妨点击试试吧~"));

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

    @Override
    public int getXOffset() {
        // Same x offset as BootTipGuide.
        return 100;
    }
}
