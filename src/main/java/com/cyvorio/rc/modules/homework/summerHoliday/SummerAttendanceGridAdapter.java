/*
 * Binds a list of SHHCheck entries into a grid of reward cells: each entry but the last becomes a
 * square day cell, and the last becomes a wider box cell. Cell sizes are worked out once in the
 * constructor from the screen width, and each create method applies them. Each cell's status picks
 * its background, whether a cover is shown, and whether a shine image spins without end. There is
 * one day rotator and one box rotator at a time, so binding another highlighted cell cancels the
 * previous spin. Clicks pass the bound position and its entry to the listener.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineSHHomeworkDetailInfo;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class SummerAttendanceGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Chinese numerals one to seven, used to build the "第N天" day labels.
     */
    public static final String[] DAY_NUMBERS = new String[] { "一", "二", "三", "四", "五", "六", "七" };

    private Context context;
    private OnItemClickListener itemClickListener;
    private ArrayList<OnlineSHHomeworkDetailInfo.SHHCheck> checks;

    /**
     * The dp margins and column count below feed only the size math in init; they don't set the
     * RecyclerView's span count.
     */
    private final int sideMargin = 80;
    private final int itemMargin = 50;
    private final int boxMargin = 50;
    private final int columnCount = 3;
    private int itemSize;
    private int boxWidth;

    private ObjectAnimator dayRotateAnimator;
    private ObjectAnimator boxRotateAnimator;
    private AnimatorSet dayAnimatorSet;
    private AnimatorSet boxAnimatorSet = null;

    /**
     * The context must be an Activity, because init casts it to read the screen width.
     */
    public SummerAttendanceGridAdapter(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        init();
    }

    /**
     * Clamps to 0..6, so any position past 6 gets the seventh label; for example position 9 gives
     * "七" and -2 gives "一".
     */
    public static String getDayLabel(int position) {
        if (position < 0) {
            position = 0;
        }
        if (position > 6) {
            position = 6;
        }
        return DAY_NUMBERS[position];
    }

    private void init() {
        // Worked example: a 1080 px screen with dip2px giving 240, 150 and 150 px for 80, 50 and
        // 50 yields (1080 - 240 - 150 - 150) / 3 = 180 px per item. The box is then 180 * 2 + 150
        // = 510 px, two items plus one gap.
        itemSize = (UIUtils.getScreenWidth((Activity)context) - UIUtils.dip2px(sideMargin) - UIUtils.dip2px(itemMargin) - UIUtils.dip2px(boxMargin)) / columnCount;
        boxWidth = itemSize * 2 + UIUtils.dip2px(boxMargin);
    }

    public void setChecks(ArrayList<OnlineSHHomeworkDetailInfo.SHHCheck> checks) {
        this.checks = checks;
        // notifyDataSetChanged rebinds in a later layout pass, so the day and box animators are
        // stopped before any new one starts.
        notifyDataSetChanged();
        stopDayAnimator();
        stopBoxAnimator();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return checks == null ? 0 : checks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last entry gets type 1 (box); with 7 entries, positions 0-5 are days and 6 is
        // the box.
        return (position == checks.size() - 1) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds a day cell, and every other value builds a box cell.
        if (viewType == 0) {
            return createDayViewHolder(parent);
        } else {
            return createBoxViewHolder(parent);
        }
    }

    private RecyclerView.ViewHolder createDayViewHolder(ViewGroup parent) {
        // Inflated without a parent, so the size is forced through the container and cover params;
        // both must sit in a RelativeLayout or the casts fail.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_summer_attendance_item_1, null);
        DayViewHolder viewHolder = new DayViewHolder(root);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) viewHolder.container.getLayoutParams();
        containerParams.width = itemSize;
        containerParams.height = itemSize;
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) viewHolder.cover.getLayoutParams();
        coverParams.width = itemSize;
        coverParams.height = itemSize;
        return viewHolder;
    }

    private RecyclerView.ViewHolder createBoxViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_summer_attendance_item_2, null);
        BoxViewHolder viewHolder = new BoxViewHolder(root);
        // The box is boxWidth wide but as tall as a day cell, so the rows keep one height.
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) viewHolder.container.getLayoutParams();
        containerParams.width = boxWidth;
        containerParams.height = itemSize;
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) viewHolder.cover.getLayoutParams();
        coverParams.width = boxWidth;
        coverParams.height = itemSize;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BoxViewHolder) {
            bindBoxViewHolder(holder, position);
        } else if (holder instanceof DayViewHolder) {
            bindDayViewHolder(holder, position);
        }
        // The listener gets the position captured at bind time, and the entry read from the
        // current list when the click happens; the listener must be non-null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position, checks.get(position));
            }
        });
    }

    private void bindDayViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayViewHolder dayHolder = (DayViewHolder) holder;
        OnlineSHHomeworkDetailInfo.SHHCheck show = checks.get(position);
        // For example position 2 shows "第三天".
        dayHolder.dayText.setText("第" + getDayLabel(position) + "天");
        dayHolder.prizeText.setText("+" + show.coin);
        // Only positions 0-5 get a coin drawable; any other position keeps the image the inflated
        // or recycled view already had.
        switch (position) {
            case 0:
                dayHolder.coinImage.setImageDrawable(context.getResources().getDrawable(R.drawable.summer_holiday_item_coin_one));
                break;
            case 1:
                dayHolder.coinImage.setImageDrawable(context.getResources().getDrawable(R.drawable.summer_holiday_item_coin_two));
                break;
            case 2:
                dayHolder.coinImage.setImageDrawable(context.getResources().getDrawable(R.drawable.summer_holiday_item_coin_three));
                break;
            case 3:
                dayHolder.coinImage.setImageDrawable(context.getResources().getDrawable(R.drawable.summer_holiday_item_coin_four));
                break;
            case 4:
                dayHolder.coinImage.setImageDrawable(context.getResources().getDrawable(R.drawable.summer_holiday_item_coin_five));
                break;
            case 5:
                dayHolder.coinImage.setImageDrawable(context.getResources().getDrawable(R.drawable.summer_holiday_item_coin_six));
                break;
        }
        // 0 plain, 1 highlighted with the spinning shine, 2 covered; any other status leaves the
        // recycled holder's previous look.
        switch (show.status) {
            case 0:
                dayHolder.cover.setVisibility(View.GONE);
                dayHolder.shiningImage.setVisibility(View.GONE);
                dayHolder.container.setBackgroundResource(R.drawable.summer_holiday_item_default_bg);
                break;
            case 1:
                dayHolder.cover.setVisibility(View.GONE);
                dayHolder.shiningImage.setVisibility(View.VISIBLE);
                startDayAnimation(dayHolder);
                dayHolder.container.setBackgroundResource(R.drawable.summer_holiday_item_selected_bg);
                break;
            case 2:
                dayHolder.cover.setVisibility(View.VISIBLE);
                dayHolder.shiningImage.setVisibility(View.GONE);
                dayHolder.container.setBackgroundResource(R.drawable.summer_holiday_item_default_bg);
                break;
        }
    }

    private void bindBoxViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnlineSHHomeworkDetailInfo.SHHCheck show = checks.get(position);
        BoxViewHolder boxHolder = (BoxViewHolder) holder;
        boxHolder.dayText.setText("第" + getDayLabel(position) + "天");
        boxHolder.prizeText.setText("+" + show.coin);
        // The box always shows the same bag image, whatever its position.
        boxHolder.bagImage.setImageDrawable(context.getResources().getDrawable(R.drawable.summer_holiday_item_coin_seven));
        // Same status mapping as the day cell, but with the box's own backgrounds.
        switch (show.status) {
            case 0:
                boxHolder.cover.setVisibility(View.GONE);
                boxHolder.lightImage.setVisibility(View.GONE);
                boxHolder.container.setBackgroundResource(R.drawable.summer_holiday_item_last_default_bg);
                break;
            case 1:
                boxHolder.cover.setVisibility(View.GONE);
                boxHolder.lightImage.setVisibility(View.VISIBLE);
                startBoxAnimation(boxHolder);
                boxHolder.container.setBackgroundResource(R.drawable.summer_holiday_item_last_selected_bg);
                break;
            case 2:
                boxHolder.cover.setVisibility(View.VISIBLE);
                boxHolder.lightImage.setVisibility(View.GONE);
                boxHolder.container.setBackgroundResource(R.drawable.summer_holiday_item_last_default_bg);
                break;
        }
    }

    private void startDayAnimation(DayViewHolder dayHolder) {
        // Cancels the last day rotator so only the most recently bound highlighted day spins.
        stopDayAnimator();
        // One full turn every 5000 ms, restarted forever; the linear interpolator keeps a steady
        // 72 degrees a second.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
        dayRotateAnimator = ObjectAnimator.ofPropertyValuesHolder(dayHolder.shiningImage, pvh);
        dayRotateAnimator.setDuration(5000L);
        dayRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dayRotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        dayRotateAnimator.setInterpolator(new LinearInterpolator());
        // Any earlier set is cancelled before it is replaced, so only the newest set runs.
        if (dayAnimatorSet != null) {
            dayAnimatorSet.cancel();
            dayAnimatorSet = null;
        }
        dayAnimatorSet = new AnimatorSet();
        dayAnimatorSet.playTogether(dayRotateAnimator);
        dayAnimatorSet.start();
    }

    private void startBoxAnimation(BoxViewHolder boxViewHolder) {
        // Only one box rotator runs at a time; binding a highlighted box again restarts its spin
        // from 0 degrees.
        stopBoxAnimator();

        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
        boxRotateAnimator = ObjectAnimator.ofPropertyValuesHolder(boxViewHolder.lightImage, pvh);
        boxRotateAnimator.setDuration(5000L);
        boxRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        boxRotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        boxRotateAnimator.setInterpolator(new LinearInterpolator());
        if (boxAnimatorSet != null) {
            boxAnimatorSet.cancel();
            boxAnimatorSet = null;
        }
        boxAnimatorSet = new AnimatorSet();
        boxAnimatorSet.playTogether(boxRotateAnimator);
        boxAnimatorSet.start();
    }

    /**
     * Cancels the day set and clears the field; stopAllAnimations calls it.
     */
    private void stopDayAnimatorSet() {
        if (dayAnimatorSet != null) {
            dayAnimatorSet.cancel();
            dayAnimatorSet = null;
        }
    }

    /**
     * Cancels only the rotator and clears its field; the set field keeps its reference until the
     * next start or stopAllAnimations.
     */
    private void stopDayAnimator() {
        if (dayRotateAnimator != null) {
            dayRotateAnimator.cancel();
            dayRotateAnimator = null;
        }
    }

    private void stopBoxAnimator() {
        if (boxRotateAnimator != null) {
            boxRotateAnimator.cancel();
            boxRotateAnimator = null;
        }
    }

    /**
     * The field is cleared whether or not a set existed.
     */
    private void stopBoxAnimatorSet() {
        if (boxAnimatorSet != null) {
            boxAnimatorSet.cancel();
        }
        boxAnimatorSet = null;
    }

    /**
     * Cancels both animator sets; the rotator fields stay set until the next start or setChecks.
     */
    public void stopAllAnimations() {
        stopBoxAnimatorSet();
        stopDayAnimatorSet();
    }

    /**
     * Views of the square day cell; the adapter resizes container and cover and updates the texts,
     * coin, background, cover and shine.
     */
    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;
        public View container;
        public ImageView starImage;
        public ImageView coinImage;
        public ImageView shiningImage;
        public TextView prizeText;
        public View cover;
        public DayViewHolder(View root) {
            super(root);
            dayText = (TextView) root.findViewById(R.id.tv_attendance_item_1_day);
            container = root.findViewById(R.id.fl_attendance_item_1);
            coinImage = (ImageView) root.findViewById(R.id.iv_attendance_item_1_coin_anim);
            shiningImage = (ImageView) root.findViewById(R.id.iv_attendance_item_1_coin_shining);
            starImage = (ImageView) root.findViewById(R.id.iv_attendance_item_1_coin_star);
            prizeText = (TextView) root.findViewById(R.id.tv_attendance_item_1_prize_value);
            cover = root.findViewById(R.id.iv_attendance_item_1_cover);
        }
    }

    /**
     * Views of the wider last cell, which shows the bag image and the spinning light instead of a
     * coin.
     */
    public static class BoxViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;
        public View container;
        public ImageView lightImage;
        public ImageView bagImage;
        public TextView prizeText;
        public View cover;
        public BoxViewHolder(View root) {
            super(root);
            dayText = (TextView) root.findViewById(R.id.tv_attendance_item_2_day);
            container = root.findViewById(R.id.fl_attendance_item_2);
            lightImage = (ImageView) root.findViewById(R.id.iv_attendance_item_2_bag_light);
            bagImage = (ImageView) root.findViewById(R.id.iv_attendance_item_2_bag);
            prizeText = (TextView) root.findViewById(R.id.tv_attendance_item_2_prize_value);
            cover = root.findViewById(R.id.iv_attendance_item_2_cover);
        }
    }

    /**
     * Called with the clicked position and the entry at that position when the click happens.
     */
    public static interface OnItemClickListener {
        void onItemClick(int position, OnlineSHHomeworkDetailInfo.SHHCheck check);
    }
}
