/*
 * A rest screen that counts down the rest period and then closes itself. EyeProtectionService
 * times are in milliseconds. The remaining rest time comes from the cold duration minus the time
 * since rest began, and an alarm carrying the back-to-app action is scheduled with that value. If
 * an end-early timestamp exists with a day difference to now of zero or less, and the end-early
 * allowance has not yet run out, a lock countdown hides the end-early button until it expires.
 * Finishing and ending early both reset the service's start and cold timestamps.
 */
package com.cyvorio.rc.modules.eyeProtection;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.base.services.eye.EyeProtectionService;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;
import com.cyvorio.rc.modules.utils.AlarmUtils;
import com.cyvorio.rc.student.R;

public class EyeProtectionFragment extends BaseUIFragment {
    @AttachViewId(R.id.tv_eye_desc)
    private TextView descText;

    @AttachViewId(R.id.tv_time)
    private TextView timeText;
    @AttachViewId(R.id.tv_time2)
    private TextView timeText2;
    @AttachViewId(R.id.tv_end)
    private TextView endText;
    @AttachViewId(R.id.rl_eye_1)
    private RelativeLayout eyeLayout;
    @AttachViewId(R.id.fl_eye_protection)
    private FrameLayout protectionLayout;


    private EyeProtectionService service;
    private AdvanceTimer countdownTimer;
    private AdvanceTimer lockTimer;
    private PendingIntent alarmIntent;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_eye_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        service = (EyeProtectionService) getActivity().getSystemService("com.cyvorio.eye");
        descText.setText("已经持续使用" + DateUtil.formatDuration(service.getSpendTime()/1000) +",要保护眼睛,\n休息一下吧");
        // Remaining rest in milliseconds. For example, a cold time of 300000 that began 60000 ms
        // ago gives 240000.
        long cold = service.getColdTime() - (System.currentTimeMillis() - service.getColdAtTime());
        countdownTimer = new AdvanceTimer();
        // cold is cast to int before the division, so 240000 becomes a 240-second countdown.
        countdownTimer.setDuration((int)cold/1000);
        // The returned PendingIntent is kept so that cancelAlarm can withdraw it if the rest ends
        // early.
        alarmIntent = AlarmUtils.setAlarm((int)cold, cold, new Intent("com.cyvorio.rc.action.ACTION_BACK_TO_APP"));
        countdownTimer.setTimeChangeListener(new AdvanceTimer.TimeChangeListener() {
            @Override
            public void onStart(int i) {
            }

            @Override
            public void onTick(int i) {
                String time = DateUtil.formatSeconds(i);
                timeText.setText(time);
            }

            @Override
            public void onFinish(int i) {
                // Resets the service so a new usage period starts now and no rest is pending, then
                // closes the screen.
                service.setStartAtTime(System.currentTimeMillis());
                service.setColdAtTime(0);
                finish();
            }
        });
        countdownTimer.start();

        endText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rest is ending before the countdown does, so the scheduled back-to-app alarm
                // is cancelled first.
                cancelAlarm();
                service.setStartAtTime(System.currentTimeMillis());
                service.setColdAtTime(0);
                // Records when rest was ended early. The lock branch below reads this the next
                // time the screen opens.
                service.setEndEarlyAtTime(System.currentTimeMillis());
                finish();
            }
        });

        // Remaining lock time is the end-early allowance minus the time since rest began. For
        // example, 60000 with rest begun 20000 ms ago gives 40000, which is a 40-second lock.
        long end = service.getEndEarlyTime()-  (System.currentTimeMillis() - service.getColdAtTime());
        // All three must hold: an earlier early end exists, its day difference to now is not
        // positive, and some lock time remains.
        if (service.getEndEarlyAtTime() > 0 && DateUtil.getDayDiff(service.getEndEarlyAtTime(),System.currentTimeMillis()) <= 0 && end > 0) {
            eyeLayout.setVisibility(View.VISIBLE);
            endText.setVisibility(View.GONE);
            protectionLayout.setBackgroundResource(R.drawable.bg_corner_5_1d3e59);

            lockTimer = new AdvanceTimer();
            int limitTime = (int) end;
            lockTimer.setDuration(limitTime/1000);
            lockTimer.setTimeChangeListener(new AdvanceTimer.TimeChangeListener() {
                @Override
                public void onStart(int i) {
                }

                @Override
                public void onTick(int i) {
                    showCountdown(i);
                    // Kept disabled on every tick while the lock runs, even though the button is
                    // hidden here.
                    endText.setEnabled(false);
                }

                @Override
                public void onFinish(int i) {
                    // When the lock expires, the end-early button and the normal background are
                    // restored, matching the else branch.
                    eyeLayout.setVisibility(View.GONE);
                    endText.setVisibility(View.VISIBLE);
                    endText.setEnabled(true);
                    protectionLayout.setBackgroundResource(R.drawable.bg_corner_5_448aca);
                }
            });
            lockTimer.start();
        } else {
            eyeLayout.setVisibility(View.GONE);
            endText.setVisibility(View.VISIBLE);
            protectionLayout.setBackgroundResource(R.drawable.bg_corner_5_448aca);
        }
    }

    public void cancelAlarm() {
        if(null != alarmIntent) {
            AlarmUtils.cancelAlarm(alarmIntent);
        }
    }

    private void showCountdown(int i) {
        timeText2.setText(i + "s");
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Stops both timers so their callbacks do not touch views after destruction. The alarm is
        // not touched here.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        if (lockTimer != null) {
            lockTimer.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back is swallowed, so the screen can only close through the countdown finishing or
            // the end-early button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
