/*
 * Reward dialog that shows an opened reward box with a name and amount, then flies two icons
 * upward in turn and switches the text to the final amount. The setters must run before the view
 * is created, since onViewCreatedImpl reads the fields once through showReward. The end of the
 * first flight starts the second, and the confirm button dismisses and notifies the optional
 * listener.
 */
package com.cyvorio.rc.modules.task;

import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

public class TaskListRewardDialog extends FrameDialog {

    private DialogDismissListenr dismissListener;

    private TextView confirmButton;
    private ImageView rewardBox;
    private TextView rewardName;
    private TextView rewardNum;
    private ImageView flyIcon1;
    private ImageView flyIcon2;

    private ObjectAnimator flyAnimator;
    /**
     * Defaults used when no setter runs: amount "20", final amount "30", icon key "20".
     */
    private String rewardAmount="20";
    private String finalAmount="30";
    /**
     * Holds the icon key; the value "integral" also switches the reward name and the first flying
     * icon.
     */
    private String rewardType="20";
    private View view;

    @Override
    public View onCreateView() {
        // Kept so the children bound here are ready before onViewCreatedImpl runs showReward.
        view = View.inflate(getActivityIn(), R.layout.dialog_task_reward, null);
        rewardBox = view.findViewById(R.id.img_reward_box);
        rewardName = view.findViewById(R.id.tv_reward_name);
        rewardNum = view.findViewById(R.id.tv_reward_num);
        confirmButton = view.findViewById(R.id.btn_confirm);
        flyIcon1 = view.findViewById(R.id.img_fly_icon1);
        flyIcon2 = view.findViewById(R.id.img_fly_icon2);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        showReward();
    }

    /**
     * Uses icon key "20". Example: setRewards("5", "35") shows the 20 box, 知识碎片 and 5, then 学贝 and
     * 35 after the first flight.
     */
    public void setRewards(String rewardType, String finalAmount) {
        setRewardsWithType(rewardType,finalAmount,"20");
    }

    public void setRewardsWithType(String rewardType, String finalAmount,String icon) {
        // The parameter named rewardType becomes the first amount shown, and icon becomes the
        // rewardType field.
        this.finalAmount = finalAmount;
        rewardAmount = rewardType;
        this.rewardType = icon;
    }

    private void showReward() {
        rewardBox.setImageResource(getRewardIcon());
        if ("integral".equals(rewardType)){
            rewardName.setText("积分");
        }else {
            rewardName.setText("知识碎片");
        }
        rewardNum.setText(rewardAmount);
        flyFirstIcon();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private int getRewardIcon() {
        int resId = -1;
        // "integral" shares the 20 icon; any other unmatched key returns -1 to setImageResource.
        switch (rewardType) {
            case "20":
            case "integral":
                resId = R.drawable.task_reward_open_20_icon;
                break;
            case "40":
                resId = R.drawable.task_reward_open_40_icon;
                break;
            case "60":
                resId = R.drawable.task_reward_open_60_icon;
                break;
            case "70":
                resId = R.drawable.task_reward_open_70_icon;
                break;
            case "150":
                resId = R.drawable.task_reward_open_150_icon;
                break;
            case "360":
                resId = R.drawable.task_reward_open_360_icon;
                break;
            default:
                break;
        }
        return resId;
    }

    private void flyFirstIcon() {
        if ("integral".equals(rewardType)){
            flyIcon1.setImageResource(R.drawable.task_integral_100);
        }else {
            flyIcon1.setImageResource(R.drawable.task_piece_100);
        }
        // Ten evenly timed keyframes over 1500 ms with linear interpolation, about 167 ms apart: a
        // rise from -50 to -300 pixels, then a settle through -250, -300 and -280 back to -300.
        flyAnimator = ObjectAnimator.ofFloat(flyIcon1,"translationY", -50f, -100f, -150f, -200f, -250f, -300f, -250f,
                -300f, -280f, -300f);
        flyAnimator.setInterpolator(new LinearInterpolator());
        flyAnimator.setDuration(1500L);
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                flyIcon1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding the first icon and starting the second here chains the flights; the text
                // switches to 学贝 and the final amount at the same moment.
                flyIcon1.setVisibility(View.INVISIBLE);
                flySecondIcon();
                rewardName.setText("学贝");
                rewardNum.setText(finalAmount);
            }
        });

        flyAnimator.start();
    }

    private void flySecondIcon() {
        flyIcon2.setImageResource(R.drawable.task_coin_100);
        // Replaces flyAnimator, so from here on the field holds only the second animation.
        flyAnimator = ObjectAnimator.ofFloat(flyIcon2,"translationY", -50f, -100f, -150f, -200f, -250f, -300f, -250f,
                -300f, -280f, -300f);
        flyAnimator.setInterpolator(new LinearInterpolator());
        flyAnimator.setDuration(1500L);
        flyAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                flyIcon2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Nothing is hidden at the end, so the second icon stays visible at -300.
                super.onAnimationEnd(animation);
            }
        });
        flyAnimator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(DialogDismissListenr dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DialogDismissListenr {
        void onDismiss();
    }

}
