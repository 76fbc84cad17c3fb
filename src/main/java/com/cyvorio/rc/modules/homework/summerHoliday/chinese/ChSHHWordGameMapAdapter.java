/*
 * Lays out a vertical map of challenge levels in pages of ten, with one RecyclerView item per
 * page. The host supplies the level list, the screen height and width, and a click listener.
 * bindHolder picks a background for the page, then fillItems inflates one item view per level on
 * that page and places each one by scaling design offsets to the given size. Adapter positions run
 * backwards, so position 0 shows the last page of levels. A tap on an item either shows a toast or
 * passes the level's list index to the listener.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.chinese;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.ChSummerHolidayChallengeInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class ChSHHWordGameMapAdapter extends RecyclerView.Adapter<ChSHHWordGameMapAdapter.ViewHolder> {

    /**
     * Set through setChallengeList before the adapter is attached. fillItems indexes it directly,
     * so its order decides which level lands on which page.
     */
    private List<ChSummerHolidayChallengeInfo.ChChallengeInfo> challengeList;

    private OnLevelClickListener levelClickListener = null;
    /**
     * Type 7 switches to the second set of map backgrounds; any other value uses the first set.
     */
    public int challengeType;


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout container;
        /**
         * Item views this holder added to container, kept so that a rebind can remove exactly
         * these views and leave the rest of the layout.
         */
        public List<ChWordMapItemView> items;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.word_map_container);
        }

    }

    public ChSHHWordGameMapAdapter(int type) {
        this.challengeType = type;
    }


    public ChSHHWordGameMapAdapter.ViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_shh_ch_word_map_item, viewGroup, false);
        return new ChSHHWordGameMapAdapter.ViewHolder(view);
    }

    public void setChallengeList(List<ChSummerHolidayChallengeInfo.ChChallengeInfo> list) {
        this.challengeList = list;
    }

    /**
     * Size used to scale the design offsets in applyItemLayout. While both are zero, every item
     * gets bottom margin 0 and left margin 0.
     */
    private int height;
    private int width;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void bindHolder(ChSHHWordGameMapAdapter.ViewHolder holder, int pos) {
        setItemBackground(holder, pos);
        fillItems(holder, pos);
    }

    @Override
    public int getItemCount() {
        // One page per ten levels, rounding up: 25 levels give 3 pages, and 20 levels give 2.
        // setChallengeList must run before the adapter is attached, because a null list throws
        // here.
        return (challengeList.size() + 9) / 10;
    }


    // 设置各地图背景
    protected void setItemBackground(ChSHHWordGameMapAdapter.ViewHolder holder, int pos) {
        // Position 0 is the top page, which holds the highest levels, so it alone gets the
        // final-map background.
        if (challengeType == 7) {
            if (pos == 0) {
                holder.container.setBackgroundResource(R.drawable.bg_ch_map_final2);
            } else {
                holder.container.setBackgroundResource(R.drawable.bg_ch_map_common2);
            }
        }else {
            if (pos == 0) {
                holder.container.setBackgroundResource(R.drawable.bg_ch_map_final);
            } else {
                holder.container.setBackgroundResource(R.drawable.bg_ch_map_common);
            }
        }
    }

    // 设置单元词语
    private void fillItems(ViewHolder holder, int pos) {
        if (challengeList == null || challengeList.size() == 0) {
            return;
        }

        // Reverses the order so the first levels sit at the bottom. With 25 levels, position 0
        // gives realPos 2 and indexes 20 to 24, and position 2 gives realPos 0 and indexes 0 to 9.
        int realPos = getItemCount() - 1 - pos;

        // A recycled holder may carry items from another page, so remove them and fill again.
        if (holder.items != null) {
            for (ChWordMapItemView old : holder.items) {
                holder.container.removeView(old);
            }
            holder.items = null;
        }
        if (holder.items == null) {
            holder.items = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                final int index;
                if (realPos == 0) {
                    index = i;
                } else {
                    index = realPos * 10 + i;
                }
                // The last page can be short: with 25 levels, realPos 2 stops after index 24,
                // giving five items.
                if (index >= challengeList.size()) {
                    break;
                }

                final ChSummerHolidayChallengeInfo.ChChallengeInfo info = challengeList.get(index);
                ChWordMapItemView view = (ChWordMapItemView) createItemView(info);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A true available flag shows the first toast and a true finished flag
                        // shows the second. Only a level with neither flag reaches the listener,
                        // which gets the list index rather than info.level.
                        if (info.available) {
                            ToastUtils.showToast(BaseApp.getAppContext(), com.cyvorio.enmodule.R.string.hhw_toast_locked);
                        } else if (info.finished) {
                            ToastUtils.showToast(BaseApp.getAppContext(), com.cyvorio.enmodule.R.string.hhw_toast_finished);
                        } else {
                            if (null != levelClickListener) {
                                levelClickListener.onLevelClick(index);
                            }
                        }
                    }
                });
                holder.items.add(view);
                holder.container.addView(view);
            }
        }
    }

    private View createItemView(ChSummerHolidayChallengeInfo.ChChallengeInfo info) {
        // Inflated without a parent, so the layout params set in applyItemLayout are the ones used
        // when fillItems adds the view to the FrameLayout.
        ChWordMapItemView view = (ChWordMapItemView) LayoutInflater.from(BaseApp.getAppContext()).inflate(R.layout.layout_ch_word_map_item, null);
        view.bindChallenge(info);
        applyItemLayout(view, info.level);
        return view;
    }

    private void applyItemLayout(ChWordMapItemView view, int countIndex) {
        // Slot within the page, from 1 to 10, taken from info.level, so a level ending in 0 maps
        // to slot 10. With height 1334 the bottom step is 220 pixels per pair of slots: slot 1
        // sits at 0, slots 2 and 3 at 220, and slot 10 at 1100.
        int test = countIndex % 10;
        if (test == 0) {
            test = 10;
        }

        int marginLeft;
        int bottom = (int) (220 * height / 1334f) * (test / 2);

        // Slots 1, 3, 4, 7 and 8 go 168 of 750 design units from the left; the others go at 468,
        // so the path switches sides as it climbs the page.
        if (test == 1 || test == 3 || test == 4 || test == 7 || test == 8) {
            marginLeft = (int) (168 * width / 750f);
        } else {
            marginLeft = (int) (468 * width / 750f);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gravity BOTTOM makes bottomMargin count up from the page's bottom edge.
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = bottom;
        params.leftMargin = marginLeft;


        view.setLayoutParams(params);
    }

    public void setOnLevelClickListener(OnLevelClickListener clickListener) {
        levelClickListener = clickListener;
    }

    public interface OnLevelClickListener {
        /**
         * Receives the level's index in the list passed to setChallengeList.
         */
        void onLevelClick(int level);
    }

}
