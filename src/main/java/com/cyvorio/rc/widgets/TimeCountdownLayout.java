/*
 * Shows a time given in seconds as four separate digit views: minutes tens and ones, then seconds
 * tens and ones. Construction inflates the digit layout, looks up the four TextViews and shows
 * zeros. setCountDownTime stores the value and redraws, while updateTime only redraws. splitDigits
 * turns the seconds into digits, and any whole hours are dropped before the minutes are taken.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.student.R;

public class TimeCountdownLayout extends LinearLayout {

    private TextView minuteTens;
    private TextView minuteOnes;

    private TextView secondTens;
    private TextView secondOnes;
    /**
     * Last value given to setCountDownTime; it is 0 at construction, so the first display is 0 0 0
     * 0.
     */
    private long countDownTime;

    public TimeCountdownLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
        updateTime(countDownTime);
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.countdown_counter, null);
        minuteTens = (TextView) view.findViewById(R.id.minute_s);
        minuteOnes = (TextView) view.findViewById(R.id.minute_g);

        secondTens = (TextView) view.findViewById(R.id.second_s);
        secondOnes = (TextView) view.findViewById(R.id.second_g);
        addView(view);
        updateTime(countDownTime);
    }

    /**
     * 时间分离xx:xx
     */
    private int[] splitDigits(long time) {
        // Example: 3725 gives hours 1, s 125, minutes 2 and seconds 5, so the result is {0, 2, 0,
        // 5}; the hour never reaches the display.
        int hours = (int) (time / 3600);
        long s = time - hours * 3600;
        int minutes = (int) (s / 60);
        int seconds = (int) (s - minutes * 60);

        int minuteTensDigit;
        // For non-negative input, minutes and seconds are 0 to 59, so their text has one or two
        // characters. One character means the tens digit is 0; two are split into first and second
        // digit, so 47 becomes 4 and 7.
        if (("" + minutes).length() == 1) {
            minuteTensDigit = 0;
        } else {
            minuteTensDigit = Integer.valueOf(("" + minutes).substring(0, 1));
            minutes = Integer.valueOf(("" + minutes).substring(1));
        }

        int secondTensDigit;
        if (("" + seconds).length() == 1) {
            secondTensDigit = 0;
        } else {
            secondTensDigit = Integer.valueOf(("" + seconds).substring(0, 1));
            seconds = Integer.valueOf(("" + seconds).substring(1));
        }

        return new int[]{minuteTensDigit, minutes, secondTensDigit, seconds};

    }


    public void updateTime(long time) {
        int[] ints = splitDigits(time);
        minuteTens.setText(ints[0] + "");
        minuteOnes.setText(ints[1] + "");
        secondTens.setText(ints[2] + "");
        secondOnes.setText(ints[3] + "");
    }
}
