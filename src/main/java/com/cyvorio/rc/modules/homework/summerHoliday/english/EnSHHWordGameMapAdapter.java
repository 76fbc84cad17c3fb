/*
 * Lays out English word-challenge levels as a vertical map with ten levels per row, ordered so
 * that the first ten levels sit in the last adapter row. Before binding, the host sets the
 * challenge list, the available height and width, and a level listener. setScreenWidth turns the
 * width into two column offsets, and setScreenHeight sets the vertical step used by layoutItem.
 * Each bind removes the level views added last time, inflates one EnWordMapItemView per challenge
 * in the row's range, places it by its order index inside the row's FrameLayout, and routes taps
 * through lock and finish checks to the listener.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.english;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.EnSummerHolidayChallengeInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class EnSHHWordGameMapAdapter extends RecyclerView.Adapter {
    /**
     * Shared by getItemCount, populateItems and the click handlers; an index into this list is
     * what onLevelClick reports.
     */
    private List<EnSummerHolidayChallengeInfo.EnChallengeInfo> challenges;
    /**
     * Pixel height of the map area; layoutItem scales it against a 1334-unit design height.
     */
    private int screenHeight;
    private int leftOffset;
    private int rightOffset;
    private OnLevelClickListener levelClickListener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_shh_en_word_map_item, parent, false);
        return new ViewHolder(v);
    }

    public void setChallenges(List<EnSummerHolidayChallengeInfo.EnChallengeInfo> challenges) {
        this.challenges = challenges;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        // Offsets are fractions of a 750-unit design width: a width of 1080 gives leftOffset 241
        // (168*1080/750 = 241.9) and rightOffset 673.
        this.leftOffset = (int) (168 * screenWidth  / 750f);
        this.rightOffset = (int) (468* screenWidth  / 750f);
    }

    public void bindHolder(ViewHolder holder, int position) {
        bindBackground(holder, position);
        populateItems(holder, position);
    }

    @Override
    public int getItemCount() {
        // There is one row per 10 challenges, rounded up, and at least one row. 25 challenges give
        // 3 rows. 20 challenges give 2 rows.
        return Math.max(1, (this.challenges.size() + 9) / 10);
    }

    protected void bindBackground(ViewHolder holder, int position) {
        // Row 0 is the top of the list and holds the highest levels, so it gets the final-stage
        // background.
        if (position == 0) {
            holder.container.setBackgroundResource(R.drawable.bg_word_map_final);
        } else {
            holder.container.setBackgroundResource(R.drawable.bg_word_map_common);
        }
    }

    /**
     * 绑定10个关卡的View
     * @param holder
     * @param position
     */
    private void populateItems(ViewHolder holder, int position) {
        if (this.challenges == null || this.challenges.size() == 0) {
            return;
        }

        // Rows are reversed. With 25 challenges there are 3 rows: position 0 maps to group 2
        // (levels 20 to 24), and position 2 maps to group 0 (levels 0 to 9).
        int childViewId = getItemCount() - 1 - position;
        // Levels are rebuilt on every bind, replacing the level views the holder showed before.
        if (holder.items != null) {
            for (EnWordMapItemView oldItem : holder.items) {
                holder.container.removeView(oldItem);
            }
            holder.items = null;
        }
        if (holder.items == null) {
            holder.items = new ArrayList<>();
            for (int index = 0; index < 10; index++) {
                final int realIndex = childViewId * 10 + index;
                // The last group may hold fewer than ten challenges, so the loop stops at the end
                // of the list.
                if (realIndex  >= this.challenges.size()) {
                    break;
                }
                final EnSummerHolidayChallengeInfo.EnChallengeInfo eachInfo = this.challenges.get(realIndex);
                EnWordMapItemView eachItem = (EnWordMapItemView) createMapItemView(eachInfo);
                eachItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Locked is checked before finished, so a level that is both only shows
                        // the locked toast; neither case reaches the listener.
                        if (eachInfo.locked) {
                            ToastUtils.showToast(BaseApp.getAppContext(), com.cyvorio.enmodule.R.string.hhw_toast_locked);
                            return;
                        }

                        if (eachInfo.hadFinished) {
                            ToastUtils.showToast(BaseApp.getAppContext(), com.cyvorio.enmodule.R.string.hhw_toast_finished);
                            return;
                        }

                        if (levelClickListener != null) {
                            // Reports the index into the challenge list, not the challenge's
                            // orderIndex.
                            levelClickListener.onLevelClick(realIndex);
                        }
                    }
                });
                holder.items.add(eachItem);
                holder.container.addView(eachItem);
            }
        }
    }

    private View createMapItemView(EnSummerHolidayChallengeInfo.EnChallengeInfo challenge) {
        // Inflated without a parent, so its layout params are set explicitly in layoutItem before
        // it is added to the container.
        EnWordMapItemView v = (EnWordMapItemView) LayoutInflater.from(BaseApp.getAppContext())
                .inflate(R.layout.layout_word_map_item, null);
        v.bindChallenge(challenge);
        layoutItem(v, challenge.orderIndex);
        return v;
    }

    private void layoutItem(EnWordMapItemView itemView, int orderIndex) {
        // Maps orderIndex to a slot from 1 to 10: 17 gives 7, and 20 gives 0, which becomes 10.
        int realIndex = orderIndex % 10;
        if (realIndex == 0) {
            realIndex = 10;
        }

        // Columns follow a zigzag: slots 1, 3, 4, 7 and 8 sit at leftOffset, and slots 2, 5, 6, 9
        // and 10 sit at rightOffset.
        int leftMargin = this.leftOffset;
        if (realIndex % 2 != 0) {
            if (realIndex != 5 && realIndex != 9) {
                // 单数
                leftMargin = this.leftOffset;
            } else {
                // 5, 9
                leftMargin = this.rightOffset;
            }
        } else {
            if (realIndex != 4 && realIndex != 8) {
                // 非4，8之偶数
                leftMargin = this.rightOffset;
            } else {
                // 4, 8
                leftMargin = this.leftOffset;
            }
        }

        // Each pair of slots climbs one step of 220/1334 of the height. At height 1334, slot 1
        // sits at the bottom, slots 2 and 3 sit at 220, and slot 10 sits at 1100 (5 × 220).
        int baseHeight = (int) (220f * this.screenHeight / 1334);
        int bottomMargin = (realIndex / 2) * baseHeight;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = bottomMargin;
        lp.leftMargin = leftMargin;
        itemView.setLayoutParams(lp);
    }

    public void setOnLevelClickListener(OnLevelClickListener listener) {
        this.levelClickListener = listener;
    }

    public interface OnLevelClickListener {
        void onLevelClick(int level);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout container;

        /**
         * The level views added in the last bind, kept so the next bind can remove them from
         * container.
         */
        public List<EnWordMapItemView> items = null;

        public ViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.word_map_container);
        }
    }
}
