/*
 * Binds one row of a student ranking list per OnlineStudentInfo.StudentInfoItem, and the row's
 * adapter position is the rank. On first inflation, getView finds the child views once, caches
 * them in a Holder stored as the row's tag, and sizes the background area from the screen width.
 * Recycled rows reuse that Holder and that size. Each bind then sets the avatar, a shortened name,
 * an optional background picture, the score and a rank badge, and it resets every visibility so a
 * recycled row never keeps another student's state.
 */
package com.cyvorio.rc.modules.classgroup.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineStudentInfo;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.student.R;

public class StudentRankListAdapter extends SingleTypeAdapter<OnlineStudentInfo.StudentInfoItem> {

    private Activity activity;
    /**
     * Holds the child views, looked up once per inflated row and kept in the row's tag, so
     * rebinding a recycled row skips findViewById.
     */
    class Holder {
        private ImageView headImage;
        private TextView nameText;
        private TextView integralText;
        private ImageView itemBgImage;
        private ImageView rankNumIcon;
        private TextView rankNumText;
        private RelativeLayout itemBgLayout;
    }

    protected StudentRankListAdapter() {
        super(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(parent.getContext(), R.layout.layout_rank_student_list_item,
                    null);
            holder.headImage = (ImageView) convertView.findViewById(R.id.rank_student_head_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.rank_student_name_text);
            holder.integralText = (TextView) convertView.findViewById(R.id.rank_integral_text);
            holder.itemBgImage = (ImageView) convertView.findViewById(R.id.img_item_bg);
            holder.rankNumIcon = (ImageView) convertView.findViewById(R.id.iv_rank_num_icon);
            holder.rankNumText = (TextView) convertView.findViewById(R.id.tv_rank_num);
            holder.itemBgLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_bg);
            // Sizing happens only in the inflate branch, so each row is sized once and keeps that
            // size when it is recycled.
            ViewGroup.LayoutParams lp = holder.itemBgLayout.getLayoutParams();
            // Width is the screen width minus 20dp, and height keeps a 750:232 ratio with integer
            // division; for example, a 1040px width gives 1040*232/750 = 321px (321.7 truncated).
            int width = parent.getContext().getResources().getDisplayMetrics().widthPixels - UIUtils.dip2px(20f);
            int height = width * 232 / 750;
            lp.width = width;
            lp.height = height;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        OnlineStudentInfo.StudentInfoItem item = getItem(position);
        if (holder.headImage != null) {
            ImageFetcher.getInstance().loadImage(item.headPhoto, new RoundDisplayer(holder.headImage), cn.cyvorio.scanthing.R.drawable.default_student);
        }

        // Names longer than five characters are cut to the first five plus "...", so a
        // seven-character name shows five characters and the ellipsis.
        if (item.userName.length() > 5) {
            holder.nameText.setText(item.userName.substring(0, 5) + "...");
        } else {
            holder.nameText.setText(item.userName);
        }

        // The background picture shows only when a URL is present; otherwise the view is hidden
        // and its drawable is cleared, so a recycled row cannot show the previous student's
        // picture.
        if (!TextUtils.isEmpty(item.backgroundUrl)) {
            holder.itemBgImage.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImage(item.backgroundUrl, new RoundedBitmapDisplayer(holder.itemBgImage, UIUtils.dip2px(8f)), 0);
        } else {
            holder.itemBgImage.setVisibility(View.GONE);
            holder.itemBgImage.setImageDrawable(null);
        }

        int color = parent.getContext().getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171);
        holder.nameText.setTextColor(color);

        // The score is shown with a fixed unit suffix appended.
        holder.integralText.setText(item.integral + "分");

        // Positions 0 to 2 (ranks 1 to 3) show a dedicated icon and hide the number; every branch
        // sets both visibilities because rows are recycled across positions.
        if (position == 0) {
            holder.rankNumIcon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top1);
            holder.rankNumIcon.setVisibility(View.VISIBLE);
            holder.rankNumText.setVisibility(View.GONE);
        } else if (position == 1) {
            holder.rankNumIcon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top2);
            holder.rankNumIcon.setVisibility(View.VISIBLE);
            holder.rankNumText.setVisibility(View.GONE);
        } else if (position == 2) {
            holder.rankNumIcon.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top3);
            holder.rankNumIcon.setVisibility(View.VISIBLE);
            holder.rankNumText.setVisibility(View.GONE);
        } else {
            holder.rankNumIcon.setVisibility(View.GONE);
            holder.rankNumText.setVisibility(View.VISIBLE);
            // Positions 3 to 7 (ranks 4 to 8) get a leading space before the number; from position
            // 8 on (rank 9 and up) the number is shown alone, so position 12 shows 13.
            if (position < 8) {
                holder.rankNumText.setText(" " + (position + 1));
            } else {
                holder.rankNumText.setText((position + 1) + "");
            }

        }

        return convertView;
    }
}
