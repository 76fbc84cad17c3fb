/*
 * Shows a countdown-style duration in seven digit boxes: three for hours, two for minutes and two
 * for seconds. A button dismisses the dialog. showTime fills the digits and turns them to an alert
 * colour under 24 hours. applyTheme swaps the backgrounds and icons. Both methods use views found
 * in onCreateView, so they must be called after it.
 */
package com.example.rapid.arena.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.List;

public class NewPlayerTimeDialog extends FrameDialog {

    private TextView hourDigit0;
    private TextView hourDigit1;
    private TextView hourDigit2;
    private TextView minuteDigit0;
    private TextView minuteDigit1;
    private TextView secondDigit0;
    private TextView secondDigit1;
    private View contentLayout;
    private ImageView timeIcon;
    private View knowButton;
    private ImageView knowButtonBg;
    private View containerLayout;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.arena_dialog_ability_new_player_time, null);
        hourDigit0 = (TextView) view.findViewById(R.id.hour_txt_0);
        hourDigit1 = (TextView) view.findViewById(R.id.hour_txt_1);
        hourDigit2 = (TextView) view.findViewById(R.id.hour_txt_2);
        minuteDigit0 = (TextView) view.findViewById(R.id.min_txt_0);
        minuteDigit1 = (TextView) view.findViewById(R.id.min_txt_1);
        secondDigit0 = (TextView) view.findViewById(R.id.sec_txt_0);
        secondDigit1 = (TextView) view.findViewById(R.id.sec_txt_1);
        contentLayout = view.findViewById(R.id.content_layout);
        containerLayout = view.findViewById(R.id.ability_new_player_time_container);
        timeIcon = (ImageView) view.findViewById(R.id.ability_new_player_time_icon);
        knowButton = view.findViewById(R.id.i_konw_btn);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        knowButtonBg = (ImageView) view.findViewById(R.id.i_konw_btn_bg);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The root background comes from the color_black_20 resource and is set after the base
        // setup.
        getRootView().setBackgroundColor(getActivityIn().getResources().getColor(R.color.color_black_20));
    }

    /**
     * DateUtil splits the total seconds into hours, minutes and seconds, zero-padded to 3, 2 and 2
     * digits, one character per box. Example: a list of [26, 3, 4] gives "026", "03" and "04", so
     * the boxes read 0 2 6 0 3 0 4.
     */
    public void showTime(int totalSecs) {
        List<Integer> list = DateUtil.getHourMinSecond(totalSecs);
        String hours = String.format("%03d", list.get(0));
        String minutes = String.format("%02d", list.get(1));
        String seconds = String.format("%02d", list.get(2));
        hourDigit0.setText(hours.substring(0, 1));
        hourDigit1.setText(hours.substring(1, 2));
        // The last hour box takes the rest of the string, so 1234 hours shows as "1", "2", "34".
        hourDigit2.setText(hours.substring(2, hours.length()));
        minuteDigit0.setText(minutes.substring(0, 1));
        minuteDigit1.setText(minutes.substring(1, minutes.length()));
        secondDigit0.setText(seconds.substring(0, 1));
        secondDigit1.setText(seconds.substring(1, seconds.length()));

        // Colours change only here, so a later call with 24 hours or more keeps the colour the
        // digits already have.
        if (list.get(0) < 24) {
            int color = getActivityIn().getResources().getColor(R.color.color_f14c3a);
            hourDigit0.setTextColor(color);
            hourDigit1.setTextColor(color);
            hourDigit2.setTextColor(color);
            minuteDigit0.setTextColor(color);
            minuteDigit1.setTextColor(color);
            secondDigit0.setTextColor(color);
            secondDigit1.setTextColor(color);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    /**
     * The resources go to the content background, the time icon, the container background
     * (contAnim), each of the seven digit boxes, and the button background image.
     */
    public void applyTheme(int bgResId, int timeIconResId, int contAnim, int timeBgResId, int knowButtonBgResId) {
        contentLayout.setBackgroundResource(bgResId);
        timeIcon.setImageResource(timeIconResId);
        containerLayout.setBackgroundResource(contAnim);
        hourDigit0.setBackgroundResource(timeBgResId);
        hourDigit1.setBackgroundResource(timeBgResId);
        hourDigit2.setBackgroundResource(timeBgResId);
        minuteDigit0.setBackgroundResource(timeBgResId);
        minuteDigit1.setBackgroundResource(timeBgResId);
        secondDigit0.setBackgroundResource(timeBgResId);
        secondDigit1.setBackgroundResource(timeBgResId);
        knowButtonBg.setImageResource(knowButtonBgResId);
    }

}
