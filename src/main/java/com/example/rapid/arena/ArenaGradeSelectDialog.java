/*
 * Fragment that lets the player pick an arena grade from a grid. Before the view is built, the
 * caller supplies the grade list, the selected grade and an item click listener. onViewCreatedImpl
 * then logs a view event, attaches a GradeAdapter over the list and hands clicks to the caller's
 * listener. It fades in and out over 300 ms.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rapid.arena.bean.OnlinePkArenaMainInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ResourceUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.ArrayList;

public class ArenaGradeSelectDialog extends BaseUIFragment<CommonUIFragmentHelper> {

    private AdapterView.OnItemClickListener itemClickListener;
    private ArrayList<OnlinePkArenaMainInfo.GradeInfo> grades;
    /**
     * One-based: grade 1 matches grid position 0, and the default value 0 highlights no cell.
     */
    private int selectedGrade;

    @Override
    protected Animation getAnimationIn() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    @Override
    protected Animation getAnimationOut() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    private GridView gridView;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        BoxLogUtils.logEvent("ssph");
        gridView = (GridView) view.findViewById(R.id.grade_gridView);
        gridView.setAdapter(new GradeAdapter());
        // Uses the listener as it stands when the view is created, so setItemClickListener must be
        // called before that to take effect.
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.arena_layout_arena_grade_select, null);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedGrade(int grade) {
        selectedGrade = grade;
    }

    /**
     * Null becomes an empty list so the adapter always has a list to size; a non-null list is kept
     * by reference, not copied.
     */
    public void setGrades(ArrayList<OnlinePkArenaMainInfo.GradeInfo> info) {
        if (info == null) {
            grades = new ArrayList<>();
        } else {
            grades = info;
        }
    }

    /**
     * Caches one grid cell's child views in the cell's tag so that recycled cells skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        LinearLayout background;
        ImageView icon;
        TextView titleView;
        TextView cupsView;
        TextView descView;
    }

    private class GradeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return grades.size();
        }

        @Override
        public Object getItem(int position) {
            return grades.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means no recycled cell is available, so a new one is inflated and
            // its holder stored as the tag; otherwise the stored holder is reused.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.arena_grade_select_item, null);
                holder.background = (LinearLayout) convertView.findViewById(R.id.arena_grade_select_bg);
                holder.icon = (ImageView) convertView.findViewById(R.id.arena_grade_select_item_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.arena_grade_select_item_title);
                holder.cupsView = (TextView) convertView.findViewById(R.id.arena_grade_select_item_cups);
                holder.descView = (TextView) convertView.findViewById(R.id.arena_grade_select_item_des);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Guards the list access; a cell past the end of the list is returned without being
            // rebound.
            if(grades != null && position < grades.size()) {
                OnlinePkArenaMainInfo.GradeInfo gradeInfo = grades.get(position);
                holder.titleView.setText(gradeInfo.gradeName);
                // Picks the icon by drawable name from the one-based position; for example,
                // position 0 loads pk_arena_select_grade_item_icon_1.
                holder.icon.setImageResource(ResourceUtils.getDrawableId(getContext(),
                        "pk_arena_select_grade_item_icon_" + (position + 1)));
                holder.descView.setText(gradeInfo.levelName);
                holder.cupsView.setText(gradeInfo.cups);
                // Each bound cell resets its selected state, so a recycled cell never keeps an old
                // highlight; with selectedGrade 3, only position 2 is selected.
                holder.background.setSelected(position == (selectedGrade - 1));
            }
            return convertView;
        }
    }

}
