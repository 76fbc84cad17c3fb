/*
 * Binds OnlineGradeInfo.GradeInfo entries to grade cards in a level-challenge list. A recycled
 * row's ViewHolder comes from its tag; otherwise layout_blockade_grade_list_item is inflated and
 * the holder constructor looks up each child view once. Binding runs in two passes: the grade name
 * first chooses icon, card background and cup, then the pass and total section counts choose which
 * of the state text, progress counter and cup are visible. Because the second pass runs later, the
 * grey card it sets for a locked grade overrides the colour chosen by the first.
 */
package com.cyvorio.rc.modules.blockade.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.student.R;

public class BlockGradeListAdapter extends SingleTypeAdapter<OnlineGradeInfo.GradeInfo> {

    class ViewHolder {

        public View item;

        public ImageView gradeIcon;

        public TextView gradeName;

        public TextView stateText;

        public View stateImage;

        public View levelView;

        public TextView passText;

        public TextView totalText;

        /**
         * All lookups happen here, so the holder is complete once built; the view must come from
         * layout_blockade_grade_list_item for these ids to resolve.
         */
        ViewHolder(View convertView) {
            item = convertView.findViewById(R.id.blockade_grade_list_item);
            gradeIcon = (ImageView) convertView.findViewById(R.id.blockade_grade_list_item_grade_icon);
            gradeName = (TextView) convertView.findViewById(R.id.blockade_grade_list_item_grade_name);
            stateText = (TextView) convertView.findViewById(R.id.blockade_grade_list_item_state);
            stateImage = convertView.findViewById(R.id.blockade_grade_list_item_state_img);
            levelView = convertView.findViewById(R.id.blockade_grade_list_item_level);
            passText = (TextView) convertView.findViewById(R.id.blockade_grade_list_item_level_pass);
            totalText = (TextView) convertView.findViewById(R.id.blockade_grade_list_item_level_total);
        }
    }

    public BlockGradeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_blockade_grade_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OnlineGradeInfo.GradeInfo info = getItem(position);
        // Known grade names pick their own icon, card colour and cup. An unrecognised name falls
        // back to the grade-1 icon and cup on a grey card, and so does a null name, which shows
        // "未知年级".
        if (info.gradeName != null) {
            if ("一年级".equals(info.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_grade_1);
                holder.item.setBackgroundResource(R.drawable.bg_corner_5_fecd00);
                holder.stateImage.setBackgroundResource(R.drawable.prize_cup_bg_1);
            } else if ("二年级".equals(info.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_grade_2);
                holder.item.setBackgroundResource(R.drawable.bg_corner_5_ffab0e);
                holder.stateImage.setBackgroundResource(R.drawable.prize_cup_bg_2);
            } else if ("三年级".equals(info.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_grade_3);
                holder.item.setBackgroundResource(cn.cyvorio.scanthing.R.drawable.bg_corner_5_ff6666);
                holder.stateImage.setBackgroundResource(R.drawable.prize_cup_bg_3);
            } else if ("四年级".equals(info.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_grade_4);
                holder.item.setBackgroundResource(R.drawable.bg_corner_5_ab75f3);
                holder.stateImage.setBackgroundResource(R.drawable.prize_cup_bg_4);
            } else if ("五年级".equals(info.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_grade_5);
                holder.item.setBackgroundResource(R.drawable.bg_corner_5_44cdfc);
                holder.stateImage.setBackgroundResource(R.drawable.prize_cup_bg_5);
            } else if ("六年级".equals(info.gradeName)) {
                holder.gradeIcon.setImageResource(R.drawable.icon_grade_6);
                holder.item.setBackgroundResource(R.drawable.bg_corner_5_66cdcd);
                holder.stateImage.setBackgroundResource(R.drawable.prize_cup_bg_6);
            } else {
                holder.gradeIcon.setImageResource(R.drawable.icon_grade_1);
                holder.item.setBackgroundResource(R.drawable.bg_corner_5_c9c9c9);
                holder.stateImage.setBackgroundResource(R.drawable.prize_cup_bg_1);
            }
            // A non-null name is shown as given, including an unrecognised one.
            holder.gradeName.setText(info.gradeName);
        } else {
            holder.gradeIcon.setImageResource(R.drawable.icon_grade_1);
            holder.item.setBackgroundResource(R.drawable.bg_corner_5_c9c9c9);
            holder.stateImage.setBackgroundResource(R.drawable.prize_cup_bg_1);
            holder.gradeName.setText("未知年级");
        }
        // A non-positive total or a negative pass count hides all three state views; for example a
        // total of 0 lands here even when the pass count is 0.
        if (info.totalSectionNum <= 0 || info.passSectionNum < 0) {
            holder.stateText.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.GONE);
            holder.stateImage.setVisibility(View.GONE);
        } else if (info.passSectionNum == 0) {
            // gameEra is dereferenced here, so it must be non-null whenever the pass count is 0
            // and the total is positive. Only the exact value "Bronze" counts as started; any
            // other text shows the locked state.
            if (info.gameEra.equals("Bronze")) {
                //进行中,且第一关为铜质
                holder.stateText.setVisibility(View.GONE);
                holder.stateImage.setVisibility(View.GONE);
                holder.levelView.setVisibility(View.VISIBLE);
                holder.passText.setText("0");
                // With pass 0 and total 8 the counter reads "0" and "/8".
                holder.totalText.setText("/" + info.totalSectionNum);
            } else {
                //未开启
                holder.item.setBackgroundResource(R.drawable.bg_corner_5_c9c9c9);
                holder.stateText.setVisibility(View.VISIBLE);
                holder.levelView.setVisibility(View.GONE);
                holder.stateText.setText("未开启");
                // Typeface, size and left drawable are reset because the completed branch changes
                // all three on the same TextView, which a recycled row may carry over.
                holder.stateText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.stateText.setTextSize(14);
                holder.stateText.setCompoundDrawables(null, null, null, null);
                holder.stateImage.setVisibility(View.GONE);
            }
        } else if (info.passSectionNum < info.totalSectionNum) {
            //进行中
            holder.stateText.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.VISIBLE);
            holder.stateImage.setVisibility(View.GONE);
            holder.passText.setText(info.passSectionNum + "");
            holder.totalText.setText("/" + info.totalSectionNum);
        } else if (info.passSectionNum == info.totalSectionNum) {
            //已完成
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText("闯关成功");
            // The completed state uses bold 18sp text with grade_ok_bg at its left and shows the
            // cup chosen by the grade name.
            holder.stateText.setTypeface(Typeface.create((Typeface) null, Typeface.BOLD));
            holder.stateText.setTextSize(18);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.grade_ok_bg);
            // Bounds must be set because setCompoundDrawables draws the drawable at its bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.stateText.setCompoundDrawables(drawable, null, null, null);
            holder.stateText.setCompoundDrawablePadding(UIUtils.dipToPx(7.0F));
            holder.stateImage.setVisibility(View.VISIBLE);
            holder.levelView.setVisibility(View.GONE);
        } else {
            // d greater than e ends up here and hides the state text, the counter and the cup.
            holder.stateText.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.GONE);
            holder.stateImage.setVisibility(View.GONE);
        }
        return convertView;
    }
}
