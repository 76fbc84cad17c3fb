/*
 * Binds grade entries into recycled rows of a grade-selection list. Each row gets a grade icon
 * chosen from the grade name, and a progress area worked out from the passed and total section
 * counts. A row is highlighted when its grade code equals the value last passed to
 * setSelectedGrade, and that call triggers a rebind of the visible rows. Rows are reused through a
 * ViewHolder kept in the view tag, so every bind resets the state it changes.
 */
package com.example.rapid.arena.freepractice.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.bean.OnlineGradeInfo;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;

public class FreePracticeSelectGradeAdapter extends SingleTypeAdapter<OnlineGradeInfo.GradeInfo> {

    /**
     * Compared with each item's grade code, not its display name; it stays null until
     * setSelectedGrade is called.
     */
    private String selectedGrade;

    public FreePracticeSelectGradeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout params are not resolved against
            // the list.
            convertView = View.inflate(this.mContext, R.layout.arena_layout_free_practice_select_grade_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OnlineGradeInfo.GradeInfo item = getItem(position);
        // A null name falls back to the first-grade icon and a placeholder label.
        if (item.gradeName != null) {
            if ("一年级".equals(item.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_new_grade_1);
            } else if ("二年级".equals(item.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_new_grade_2);
            } else if ("三年级".equals(item.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_new_grade_3);
            } else if ("四年级".equals(item.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_new_grade_4);
            } else if ("五年级".equals(item.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_new_grade_5);
            } else if ("六年级".equals(item.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_new_grade_6);
            } else {
                // Any name outside the six listed grades also gets the first-grade icon, but its
                // own name is still shown.
                holder.gradeIcon.setImageResource(R.drawable.icon_new_grade_1);
            }

            holder.gradeName.setText(item.gradeName);
        } else {
            holder.gradeIcon.setImageResource(R.drawable.icon_new_grade_1);
            holder.gradeName.setText("未知年级");
        }

        // Reset on every bind because a recycled row may still carry the selected background; the
        // check at the end overrides it for the selected grade.
        holder.itemRoot.setBackgroundResource(R.drawable.free_practice_select_grade_item_bg_normal);
        // Progress shows only when the total is positive and the passed count is not negative;
        // otherwise all three progress views are hidden.
        if (item.totalSectionNum > 0 && item.passSectionNum >= 0) {
            if (item.passSectionNum == 0) { //未开启
                holder.stateText.setVisibility(View.VISIBLE);
                holder.levelLayout.setVisibility(View.GONE);

                holder.stateText.setText("未开启");
                // Typeface, size in sp, and color are set again here because the completed branch
                // changes the same TextView to bold yellow 18, and a recycled row would keep that
                // style.
                holder.stateText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.stateText.setTextSize(14);
                holder.stateText.setTextColor(0xffaeaeae);
                holder.stateText.setCompoundDrawables(null, null, null, null);
                holder.stateImage.setVisibility(View.GONE);
            } else if (item.passSectionNum < item.totalSectionNum) { //未通关
                holder.stateText.setVisibility(View.GONE);
                holder.levelLayout.setVisibility(View.VISIBLE);
                holder.stateImage.setVisibility(View.GONE);

                // For example, 3 passed of 10 shows "3" in one view and "/10" in the other.
                holder.levelPassText.setText("" + item.passSectionNum);
                holder.levelTotalText.setText("/" + item.totalSectionNum);
            } else if (item.passSectionNum == item.totalSectionNum) {//已通关
                holder.stateText.setVisibility(View.VISIBLE);
                holder.stateText.setText("闯关成功");
                holder.stateText.setTypeface(Typeface.create((Typeface) null, Typeface.BOLD));
                holder.stateText.setTextColor(0xffffcc00);
                holder.stateText.setTextSize(18);
                holder.stateImage.setImageResource(R.drawable.free_practice_select_grade_item_complete);
                holder.stateImage.setVisibility(View.VISIBLE);
                holder.levelLayout.setVisibility(View.GONE);
            } else {
                holder.stateText.setVisibility(View.GONE);
                holder.levelLayout.setVisibility(View.GONE);
                holder.stateImage.setVisibility(View.GONE);
            }
        } else {
            holder.stateText.setVisibility(View.GONE);
            holder.levelLayout.setVisibility(View.GONE);
            holder.stateImage.setVisibility(View.GONE);
        }

        // TextUtils.equals also matches when both values are null, so with no selection a row
        // whose grade is null is highlighted.
        if(TextUtils.equals(item.grade, selectedGrade)) {
            holder.itemRoot.setBackgroundResource(R.drawable.free_practice_select_grade_item_bg_select);
        }

        return convertView;
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows, which moves the highlight at
     * once.
     */
    public void setSelectedGrade(String grade) {
        selectedGrade = grade;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's child views, so getView does not search the view tree on every bind.
     */
    static class ViewHolder {
        public View itemRoot;
        public ImageView gradeIcon;
        public TextView gradeName;
        public TextView stateText;
        public ImageView stateImage;
        public View levelLayout;
        public TextView levelPassText;
        public TextView levelTotalText;

        /**
         * The casts require the layout's views to have these widget types.
         */
        ViewHolder(View view) {
            itemRoot = view.findViewById(R.id.blockade_grade_list_item);
            gradeIcon = (ImageView) view.findViewById(R.id.blockade_grade_list_item_grade_icon);
            gradeName = (TextView) view.findViewById(R.id.blockade_grade_list_item_grade_name);
            stateText = (TextView) view.findViewById(R.id.blockade_grade_list_item_state);
            stateImage = (ImageView) view.findViewById(R.id.blockade_grade_list_item_state_img);
            levelLayout = view.findViewById(R.id.blockade_grade_list_item_level);
            levelPassText = (TextView) view.findViewById(R.id.blockade_grade_list_item_level_pass);
            levelTotalText = (TextView) view.findViewById(R.id.blockade_grade_list_item_level_total);
        }
    }
}
