/*
 * Drives a list of level rows plus one box row appended at the end; getView picks the level panel
 * or the box panel from item.selected. Level rows are styled from state and medal data, and their
 * button forwards taps to MissionItemClickListener. The box row's look comes from the adapter-wide
 * mode that setMode sets, not from its item. Mode 2 shakes the box and pulses six dots. Mode 3
 * cancels the shake and plays an opening shake, then showRewardAnimation shows the amounts from
 * setRewards and, when the light tilt ends, hides the dots and calls MissionBoxAnimOveListener.
 */
package com.example.rapid.arena.freepractice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.bean.OnlineSubSection;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.commons.xutils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.TypeEvaluator;

import java.util.List;

/**
 * 无级模式闯关列表
 */
public class FreePracticeMissionItemAdapter extends SingleTypeAdapter<OnlineSubSection.SubSectionItemInfo> {

    /**
     * Receives box, level and pk taps. The box tap calls it with no null check, so it must be set
     * before the box row can be tapped. The level and pk buttons are wired only if it is non-null
     * when the row is bound, so setting it later takes effect at the next redraw.
     */
    private MissionItemClickListener clickListener;
    /**
     * Called when the light tilt after opening ends; showRewardAnimation calls it with no null
     * check, so it must be set before mode 3 is used.
     */
    private MissionBoxAnimOveListener boxAnimOverListener;

    /**0：默认状态，1：开箱结束状态，2：开箱前动画，3：开箱动画*/
    private int mode = 0;
    /**
     * A single shake animator shared by every redraw of the box row; startShakeAnimation keeps it
     * while it runs on the same box image, and mode 3 cancels it.
     */
    private ObjectAnimator shakeAnimator;
    /**
     * Only the latest dot set is kept; startDotAnimation cancels the previous set before storing a
     * new one.
     */
    private AnimatorSet dotAnimatorSet;
    /**
     * openAnimator also guards against restarting the opening while it still runs; the other two
     * are stored only.
     */
    private ObjectAnimator openAnimator, rewardAnimator, rotateAnimator;
    /**
     * Read only when showRewardAnimation runs, so setRewards must be called before the opening
     * shake ends; for example, 20 and 5 show "+20" and "+5".
     */
    private int rewardCoin, rewardIntegral;


    public FreePracticeMissionItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<OnlineSubSection.SubSectionItemInfo> data) {
        // This appends one extra item with selected set to true to the very list passed in, so the list
        // ends with the box row. Passing the same list twice adds two such rows.
        OnlineSubSection.SubSectionItemInfo info = new OnlineSubSection.SubSectionItemInfo();
        info.selected = true;
        // add is called on the caller's list, so that list must be modifiable.
        data.add(info);
        super.setItems(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated and its children cached in a ViewHolder tag only when convertView is
        // null; a recycled view keeps whatever an earlier bind set unless this bind overwrites it.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.arena_layout_free_practice_mission_list_item, null);
            holder = new ViewHolder();
            holder.unfinishNameText = (TextView) convertView.findViewById(R.id.mission_list_item_unfinish_mission_name);
            holder.unfinishPanel = convertView.findViewById(R.id.mission_list_item_unfinish);


            holder.donePanel = convertView.findViewById(R.id.mission_list_item_done);
            holder.cupImage = (ImageView) convertView.findViewById(R.id.iv_mission_item_cup);
            holder.rankText = (TextView) convertView.findViewById(R.id.mission_list_item_current_rank);
            holder.pkButton = (TextView) convertView.findViewById(R.id.mission_list_item_done_pk_btn);
            holder.integralText = (TextView) convertView.findViewById(R.id.tv_mission_item_integral);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_mission_item_name);

            holder.boxImage = (ImageView) convertView.findViewById(R.id.iv_mission_item_box);
            holder.lightImage = (ImageView) convertView.findViewById(R.id.iv_mission_item_light);
            holder.panel = convertView.findViewById(R.id.rl_mission_item_panel);
            holder.boxPanel = convertView.findViewById(R.id.rl_mission_item_box_panel);

            holder.dot1Image = (ImageView) convertView.findViewById(R.id.iv_mission_dot_1);
            holder.dot2Image = (ImageView) convertView.findViewById(R.id.iv_mission_dot_2);
            holder.dot3Image = (ImageView) convertView.findViewById(R.id.iv_mission_dot_3);
            holder.dot4Image = (ImageView) convertView.findViewById(R.id.iv_mission_dot_4);
            holder.dot5Image = (ImageView) convertView.findViewById(R.id.iv_mission_dot_5);
            holder.dot6Image = (ImageView) convertView.findViewById(R.id.iv_mission_dot_6);

            holder.rewardLayout = convertView.findViewById(R.id.ll_mission_reward);
            holder.coinAddText = (TextView) convertView.findViewById(R.id.tv_mission_add_coin);
            holder.integralAddText = (TextView) convertView.findViewById(R.id.tv_mission_add_integral);
            holder.dotPanel = convertView.findViewById(R.id.rl_dot_panel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OnlineSubSection.SubSectionItemInfo item = getItem(position);
        // A null item returns the view unchanged, still showing its previous content.
        if (item != null) {
            if (item.selected) {
                holder.panel.setVisibility(View.GONE);
                holder.boxPanel.setVisibility(View.VISIBLE);
                // The listener is set again on every bind of the box row.
                holder.boxImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onBoxClick();
                    }
                });
                // The box row's look follows mode, not the item. setMode redraws the list, so this
                // switch runs again; a redraw replaces the dot set, and a running shake or opening is kept.
                switch (mode) {
                    case 0:
                        holder.boxImage.setImageResource(R.drawable.free_practice_box_large);
                        break;
                    case 1:
                        holder.boxImage.setImageResource(R.drawable.free_practice_box_large_open);
                        holder.lightImage.setVisibility(View.GONE);
                        holder.rewardLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.boxImage.setImageResource(R.drawable.free_practice_box_large);
                        // A redraw in mode 2 keeps a running shake on the same image, but it
                        // always rebuilds the dot set.
                        startShakeAnimation(holder);
                        startDotAnimation(holder);
                        break;
                    case 3:
                        // Cancelling fires the shake's end listener, but mode is already 3 so it
                        // does not ease the box back; startBoxOpenAnimation resets translationY
                        // itself.
                        stopShakeAnimation();
                        startBoxOpenAnimation(holder);
                        break;
                }
            } else {
                holder.panel.setVisibility(View.VISIBLE);
                holder.boxPanel.setVisibility(View.GONE);
                holder.unfinishNameText.setText(item.sectionName);
                holder.titleText.setText(item.sectionName);
                // "UnStart" shows a disabled grey button, and "Ing" shows an enabled blue one. Any
                // other state, including null, counts as done and shows the cup, rank and score
                // panel.
                if("UnStart".equals(item.state)){
                    //未开启
                    holder.unfinishPanel.setVisibility(View.VISIBLE);
                    holder.donePanel.setVisibility(View.GONE);
                    holder.cupImage.setImageResource(R.drawable.free_practice_mission_unopened);
                    holder.pkButton.setText("未开启");
                    holder.pkButton.setBackgroundResource(R.drawable.bg_corner_25_d0e2ef);
                    holder.pkButton.setEnabled(false);
                }else if("Ing".equals(item.state)){
                    //可闯关
                    holder.unfinishPanel.setVisibility(View.VISIBLE);
                    holder.donePanel.setVisibility(View.GONE);
                    holder.cupImage.setImageResource(R.drawable.free_practice_mission_unopened);
                    holder.pkButton.setText("闯关");
                    holder.pkButton.setBackgroundResource(R.drawable.free_practice_mission_blue);
                    holder.pkButton.setEnabled(true);
                    if(clickListener != null){
                        holder.pkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BoxLogUtils.logEvent("sscgan");
                                clickListener.onLevelClick(item);
                            }
                        });
                    }
                }else{
                    holder.unfinishPanel.setVisibility(View.GONE);
                    holder.donePanel.setVisibility(View.VISIBLE);
                    // medalType picks the cup: 0 gold, 1 silver, 2 copper, and any other value the
                    // unopened image.
                    if (item.medalType == 0) {
                        holder.cupImage.setImageResource(R.drawable.free_practice_mission_gold);
                    } else if (item.medalType == 1) {
                        holder.cupImage.setImageResource(R.drawable.free_practice_mission_silver);
                    } else if (item.medalType == 2) {
                        holder.cupImage.setImageResource(R.drawable.free_practice_mission_copper);
                    } else {
                        holder.cupImage.setImageResource(R.drawable.free_practice_mission_unopened);
                    }
                    holder.pkButton.setText("打擂");
                    holder.pkButton.setBackgroundResource(R.drawable.free_practice_mission_green);
                    holder.pkButton.setEnabled(true);
                    // The rank is shown as highestRank followed by "名", for example 12 gives
                    // "12名".
                    holder.rankText.setText(item.highestRank +"名");
                    // When pkScore equals pkTotalScore the "full" text is shown, otherwise "pkScore/pkTotalScore"; e.g. 30
                    // and 50 give "今日已得积分:30/50".
                    if (item.pkScore == item.pkTotalScore) {
                        holder.integralText.setText("积分已拿满");
                    } else {
                        holder.integralText.setText("今日已得积分:" + item.pkScore + "/" + item.pkTotalScore);
                    }
                    if(clickListener != null){
                        holder.pkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BoxLogUtils.logEvent("sstzan");
                                clickListener.onPkClick(item);
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Stores the box state and redraws the whole list, so the box row goes through getView again
     * and the switch there starts or stops animations for the new mode. Values other than 0 to 3
     * match no case and leave the box as last drawn.
     */
    public void setMode(int mode){
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the values are read only when the reward animation starts.
     */
    public void setRewards(int coin, int integral){
        this.rewardCoin = coin;
        this.rewardIntegral = integral;
    }

    /**
     * Returns early when a shake is already running on this holder's box image, so repeated
     * redraws in mode 2 do not restart it. Otherwise any old shake is cancelled, for example one
     * bound to a recycled view, and a new one is built.
     */
    private void startShakeAnimation(final ViewHolder holder){
        if(shakeAnimator != null){
            if(shakeAnimator.isRunning() && shakeAnimator.getTarget() == holder.boxImage){
                return;
            }
            shakeAnimator.cancel();
        }
        // The box moves between +50 and -50 pixels on Y over 1500 ms each way, reversing and
        // repeating until cancelled.
        shakeAnimator = ObjectAnimator.ofFloat(holder.boxImage, "translationY", 50, -50);
        shakeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shakeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        shakeAnimator.setDuration(1500);
        // After a cancel while still in mode 2, the box eases back to a Y offset of 0 instead of
        // freezing mid-swing. In mode 3 the opening animation handles the reset.
        shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(mode == 2){
                    holder.boxImage.animate().translationY(0);
                }
            }
        });
        shakeAnimator.start();
    }
    /**
     * Public so callers outside the adapter can stop the shake; it does nothing if no shake was
     * started.
     */
    public void stopShakeAnimation(){
        if(shakeAnimator != null){
            shakeAnimator.cancel();
        }
    }
    /**
     * Shows the dot panel and animates all six dots with the same three value holders. Each dot
     * scales from 0 to 1.75 while its alpha follows DotFloatEvaluator over 3000 ms, repeating from
     * the start forever. Because the start delays differ, the dots pulse one after another.
     */
    private void startDotAnimation(ViewHolder holder){
        holder.dotPanel.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1.75f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1.75f);
        // The evaluator ignores the 1.0 and 0 given here and computes alpha from the fraction
        // alone.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofObject("alpha", new DotFloatEvaluator(), 1.0f, 0f);
        ObjectAnimator dotAnimator1 = ObjectAnimator.ofPropertyValuesHolder(holder.dot1Image, pvhAlpha, pvhX, pvhY);
        ObjectAnimator dotAnimator2 = ObjectAnimator.ofPropertyValuesHolder(holder.dot2Image, pvhAlpha, pvhX, pvhY);
        ObjectAnimator dotAnimator3 = ObjectAnimator.ofPropertyValuesHolder(holder.dot3Image, pvhAlpha, pvhX, pvhY);
        ObjectAnimator dotAnimator4 = ObjectAnimator.ofPropertyValuesHolder(holder.dot4Image, pvhAlpha, pvhX, pvhY);
        ObjectAnimator dotAnimator5 = ObjectAnimator.ofPropertyValuesHolder(holder.dot5Image, pvhAlpha, pvhX, pvhY);
        ObjectAnimator dotAnimator6 = ObjectAnimator.ofPropertyValuesHolder(holder.dot6Image, pvhAlpha, pvhX, pvhY);

        dotAnimator1.setDuration(3000);
        dotAnimator1.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator1.setRepeatMode(ObjectAnimator.RESTART);
        // Each dot after the first gets setStartDelay() with a value 200 larger than the one before, from 200
        // through 1000.
        dotAnimator2.setStartDelay(200);
        dotAnimator2.setDuration(3000);
        dotAnimator2.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator2.setRepeatMode(ObjectAnimator.RESTART);
        dotAnimator3.setStartDelay(400);
        dotAnimator3.setDuration(3000);
        dotAnimator3.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator3.setRepeatMode(ObjectAnimator.RESTART);
        dotAnimator4.setStartDelay(600);
        dotAnimator4.setDuration(3000);
        dotAnimator4.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator4.setRepeatMode(ObjectAnimator.RESTART);
        dotAnimator5.setStartDelay(800);
        dotAnimator5.setDuration(3000);
        dotAnimator5.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator5.setRepeatMode(ObjectAnimator.RESTART);
        dotAnimator6.setStartDelay(1000);
        dotAnimator6.setDuration(3000);
        dotAnimator6.setRepeatCount(ObjectAnimator.INFINITE);
        dotAnimator6.setRepeatMode(ObjectAnimator.RESTART);
        // Cancels the previous set before the field is overwritten, because only one reference is
        // kept.
        if(dotAnimatorSet != null){
            dotAnimatorSet.cancel();
        }
        dotAnimatorSet = new AnimatorSet();
        dotAnimatorSet.playTogether(dotAnimator1, dotAnimator2, dotAnimator3, dotAnimator4, dotAnimator5, dotAnimator6);
        dotAnimatorSet.start();
    }
    /**
     * This hides the dot panel and stops the latest dot set. A set started by an earlier
     * redraw was already cancelled when the next one started.
     */
    private void hideDots(ViewHolder holder){
        holder.dotPanel.setVisibility(View.GONE);
        if(dotAnimatorSet != null){
            dotAnimatorSet.cancel();
        }
    }
    /**
     * Returns while an opening is running, so a redraw during its 800 ms does not restart it.
     * Otherwise it clears the Y offset left by the shake and plays the shake animator that
     * AnimationUtils builds with argument 2.
     */
    private void startBoxOpenAnimation(final ViewHolder holder){
        if(openAnimator != null && openAnimator.isRunning()){
            return;
        }
        holder.boxImage.setTranslationY(0);
        openAnimator = AnimationUtils.createShakeAnimator(holder.boxImage, 2);
        openAnimator.setDuration(800);
        // The reward stage is chained to the end of the opening, so it starts only after the 800
        // ms have run.
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showRewardAnimation(holder);
            }
        });
        openAnimator.start();
    }

    /**
     * 显示奖励发放动画
     */
    private void showRewardAnimation(final ViewHolder holder){
        // Switches to the open image and shows the light and reward layout, then starts two
        // animators together. The reward layout rises 100 pixels in 300 ms while the light tilts
        // to -30 degrees on X and back, twice, over 1000 ms.
        holder.boxImage.setImageResource(R.drawable.free_practice_box_large_open);
        holder.lightImage.setVisibility(View.VISIBLE);
        holder.rewardLayout.setVisibility(View.VISIBLE);
        holder.coinAddText.setText("+" + rewardCoin);
        holder.integralAddText.setText("+" + rewardIntegral);
        rewardAnimator = ObjectAnimator.ofFloat(holder.rewardLayout, "translationY", 0, -100);
        rewardAnimator.setInterpolator(new DecelerateInterpolator());
        rewardAnimator.setDuration(300);
        rewardAnimator.start();
        rotateAnimator = ObjectAnimator.ofFloat(holder.lightImage, "rotationX", 0, -30, 0, -30, 0);
        rotateAnimator.setInterpolator(new DecelerateInterpolator());
        rotateAnimator.setDuration(1000);
        // The end of the tilt is the end of the whole sequence. Mode stays at 3 here, so a later
        // setMode call decides what the box row shows next.
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideDots(holder);
                boxAnimOverListener.onBoxAnimOver();
            }
        });
        rotateAnimator.start();
    }

    /** 透明度在前60%保持不变，之后线性淡出 */
    public class DotFloatEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            // Alpha stays at 1 up to a fraction of 0.6, including exactly 0.6. Above that it falls
            // linearly: 0.8 gives (1 - 0.8) / 0.4 = 0.5, and 1.0 gives 0.
            if(fraction > 0.6f){
                return (1f - fraction) / 0.4f;
            }
            return 1f;
        }
    }

    /**
     * The listener is captured when rows are bound, so rows bound before this call keep their old
     * wiring until the next redraw.
     */
    public void setItemClickListener(MissionItemClickListener listener){
        clickListener = listener;
    }
    public void setBoxAnimOverListener(MissionBoxAnimOveListener listener){
        boxAnimOverListener = listener;
    }
    public interface MissionItemClickListener{
        void onBoxClick();
        void onPkClick(OnlineSubSection.SubSectionItemInfo item);
        void onLevelClick(OnlineSubSection.SubSectionItemInfo item);
    }
    public interface MissionBoxAnimOveListener{
        void onBoxAnimOver();
    }

    static class ViewHolder{
        public TextView unfinishNameText;
        public View unfinishPanel;
        public View donePanel;
        public ImageView cupImage;
        public TextView rankText;
        public TextView pkButton;
        public TextView integralText;
        public TextView titleText;

        private View panel;
        private View boxPanel;
        private ImageView boxImage;
        private ImageView lightImage;

        private ImageView dot1Image;
        private ImageView dot2Image;
        private ImageView dot3Image;
        private ImageView dot4Image;
        private ImageView dot5Image;
        private ImageView dot6Image;

        private TextView coinAddText;
        private TextView integralAddText;
        private View rewardLayout;
        private View dotPanel;
    }
}
