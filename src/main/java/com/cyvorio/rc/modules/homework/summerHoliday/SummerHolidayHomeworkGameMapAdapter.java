/*
 * Lays out a game map as a vertical list of pages, each a frame holding ten level buttons placed
 * over a background image. Pages run in reverse, so the last adapter position holds levels 0 to 9,
 * and position 0, the top page, gets the final background. Before binding, callers set the level
 * list and the screen size in pixels: getItemCount reads the list, and layoutLevelView scales a
 * 750 by 1334 design grid by that width and height. A tap on a button reports its absolute level
 * index through OnLevelClickListener, and homeworkType picks which of two background sets is used.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.base.bean.OnlineSHHomeworkOutClassInfo;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.ShhGameLevelView;

import java.util.ArrayList;
import java.util.List;

public class SummerHolidayHomeworkGameMapAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; the fragment refills the same list and then calls
     * notifyDataSetChanged.
     */
    private List<OnlineSHHomeworkOutClassInfo.SHHLevel> levels;
    private OnLevelClickListener levelClickListener = null;
    /**
     * Pixel sizes used to scale the design grid; they stay 0 until set, which would put every
     * button at left margin 0.
     */
    private int screenWidth;
    private int screenHeight;
    private Activity activity;
    /**
     * A value of 2 selects the bg2 set of backgrounds; any other value uses the default set.
     */
    private final int homeworkType;


    /**
     * Receives the absolute index into the level list, not the adapter position of the page.
     */
    public interface OnLevelClickListener {
        void onLevelClick(int index);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout container;
        /**
         * Null until the holder's first bind, then ten views, added to the container in slot order
         * 0 to 9.
         */
        public List<ShhGameLevelView> levelViews;


        public ViewHolder(final View itemView, final Activity activity) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.shh_game_map_container);
        }
    }

    public SummerHolidayHomeworkGameMapAdapter(Activity activity, int homeworkType) {
        this.activity = activity;
        this.homeworkType = homeworkType;
    }

    public ViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent so layout params resolve, but not attached, since
        // RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_shh_game_map_item, parent, false);
        return new ViewHolder(itemView, activity);
    }

    /**
     * Level views are built only on the first bind of a holder. Every bind then sets each slot's
     * level index, layout, status and click target for the bound position.
     */
    public void fillHolder(ViewHolder holder, int position) {

        // Set on every bind because a recycled holder may have shown the top page before.
        setMapBackground(holder, position);

        // Building the buttons only once keeps the container from gaining ten more children on
        // each rebind of a recycled holder.
        if (holder.levelViews == null) {
            holder.levelViews = new ArrayList<ShhGameLevelView>();
            for (int i = 0; i < 10; i++) {
                ShhGameLevelView levelView = (ShhGameLevelView) LayoutInflater.from(BaseApp.getAppContext()).inflate(R.layout.shh_game_map_level_view, null);
                holder.levelViews.add(levelView);
                holder.container.addView(levelView);
            }
        }
        // With 3 pages, position 0 gets indices 20 to 29 and position 2 gets 0 to 9.
        for (int i = 0; i < 10; i++) {
            ShhGameLevelView levelView = holder.levelViews.get(i);
            // the map is drawn bottom-up, so the last row holds the first ten levels
            final int levelIndex = (getItemCount() - position - 1) * 10 + i;
            levelView.setTag(levelIndex);
            layoutLevelView(levelView, levelIndex);
            levelView.setTipView(View.INVISIBLE);
            updateLevelView(levelIndex, levelView);
            // A new listener per bind captures this bind's levelIndex, replacing the one a
            // recycled view carried.
            levelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (levelClickListener != null) {
                        levelClickListener.onLevelClick(levelIndex);
                    }
                }
            });
        }
    }

    protected void setMapBackground(ViewHolder holder, final int position) {
        if (homeworkType == 2) {
            if (position == 0) {
                holder.container.setBackgroundResource(R.drawable.shh_math_game_final_bg2);
            } else {
                holder.container.setBackgroundResource(R.drawable.shh_math_game_map_bg2);
            }
        } else {
            if (position == 0) {
                holder.container.setBackgroundResource(R.drawable.shh_math_game_final_bg);
            } else {
                holder.container.setBackgroundResource(R.drawable.shh_math_game_map_bg);
            }
        }
    }


    /**
     * Places a button by its slot, levelIndex % 10. Slots 0, 2, 3, 6 and 7 sit at 168/750 of the
     * width and the rest at 468/750. Height rises in steps of 225/1334 of the screen height,
     * shared by pairs: slots 1 and 2 one step, 3 and 4 two, up to slot 9 at five, while slot 0 is
     * fixed at 10 px. On a 1080 by 1920 screen a step truncates to 323 px, so slot 5 sits 969 px
     * up at x 673.
     */
    private void layoutLevelView(ShhGameLevelView levelView, final int levelIndex) {
        int left = 0;
        int bottomMargin = 0;
        if (levelIndex % 10 == 0 || levelIndex % 10 == 2 || levelIndex % 10 == 3 || levelIndex % 10 == 6 || levelIndex % 10 == 7) {
            left = levelIndex % 10 == 0 ? (int) (168 * screenWidth / 750f) : (int) (168 * screenWidth / 750f);
        } else {
            left = (int) (468 * screenWidth / 750f);
        }
        if (levelIndex % 10 == 0) {
            bottomMargin = 10;
        } else if (levelIndex % 10 == 1 || levelIndex % 10 == 2) {
            bottomMargin = (int) ((225 * screenHeight / 1334f)) * 1;
        } else if (levelIndex % 10 == 3 || levelIndex % 10 == 4) {
            bottomMargin = (int) ((225 * screenHeight / 1334f)) * 2;
        } else if (levelIndex % 10 == 5 || levelIndex % 10 == 6) {
            bottomMargin = (int) ((225 * screenHeight / 1334f)) * 3;
        } else if (levelIndex % 10 == 7 || levelIndex % 10 == 8) {
            bottomMargin = (int) ((225 * screenHeight / 1334f)) * 4;
        } else if (levelIndex % 10 == 9) {
            bottomMargin = (int) ((225 * screenHeight / 1334f)) * 5;
        }
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity makes the margins count from the bottom edge of the page, matching the
        // bottom-up map.
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = bottomMargin;
        params.leftMargin = left;
        levelView.setLayoutParams(params);
    }

    /**
     * Slots past the end of the list are hidden, so with 25 levels the top page shows only slots 0
     * to 4. Status 0 shows a locked badge with no text, 1 an open badge with the level number, and
     * 2 a finished badge with the number and the coin count.
     */
    private void updateLevelView(final int levelIndex, ShhGameLevelView levelView) {
        if (levelIndex >= levels.size()) {
            levelView.setVisibility(View.GONE);
        } else {
            levelView.setVisibility(View.VISIBLE);
            OnlineSHHomeworkOutClassInfo.SHHLevel level = levels.get(levelIndex);
            if (level.status == 0) {
                levelView.setTextLevelText("");
                levelView.setTextLevelBackgroud(R.drawable.shh_game_map_status_locked);
            } else if (level.status == 1) {
                levelView.setTextLevelText(level.level + "");
                levelView.setTextLevelBackgroud(R.drawable.shh_game_map_status_open);
            } else if (level.status == 2) {
                levelView.setTextLevelText(level.level + "");
                levelView.setTextLevelBackgroud(R.drawable.shh_game_map_status_finish);
                levelView.setTipView(View.INVISIBLE);
                levelView.setTextCoinViewText(level.coin + "");
            }
        }
    }

    /**
     * Takes the absolute level index the click listener reports, not an adapter position; List.get
     * throws for an index outside the list.
     */
    public OnlineSHHomeworkOutClassInfo.SHHLevel getLevel(int position) {
        return levels.get(position);
    }

    @Override
    public int getItemCount() {
        // One page per ten levels, rounding up. For example, 25 levels give 3 pages.
        return (levels.size() + 9) / 10;
    }


    public void setLevels(List<OnlineSHHomeworkOutClassInfo.SHHLevel> levels) {
        this.levels = levels;
    }

    public void setOnLevelClickListener(OnLevelClickListener clickListener) {
        levelClickListener = clickListener;
    }

    /**
     * Expected in pixels; the fragment passes its root view's width here before attaching the
     * adapter.
     */
    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public void setScreenHeight(int height) {
        this.screenHeight = height;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        fillHolder((ViewHolder) viewHolder, i);
    }

}
