/*
 * Binds each student record to a list row showing a rounded head photo, name, level, integral, a
 * leader mark and a selection indicator. Child views are looked up only when a row is first
 * inflated. They are then cached in a Holder kept in the row's tag, so recycled rows skip the
 * lookups.
 */
package com.cyvorio.rc.modules.classgroup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineStudentInfo;
import com.cyvorio.rc.student.R;

/**
 * 学生列表
 */
public class PartnerListAdapter extends SingleTypeAdapter<OnlineStudentInfo.StudentInfoItem> {

    public PartnerListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.layout_class_partner_list_item, null);
            holder.selectedIcon = convertView.findViewById(R.id.selected_icon);
            holder.headImage = (ImageView) convertView.findViewById(R.id.student_head_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.student_name_text);
            holder.levelText = (TextView) convertView.findViewById(R.id.student_level_text);
            holder.integralText = (TextView) convertView.findViewById(R.id.student_integral_text);
            holder.leaderIcon = convertView.findViewById(R.id.is_leader_icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        OnlineStudentInfo.StudentInfoItem item = getItem(position);
        // The head photo is loaded through the shared ImageFetcher into a RoundDisplayer, with
        // default_student passed as the default image.
        ImageFetcher.getImageFetcher().loadImage(item.headPhoto, new RoundDisplayer(holder.headImage), cn.cyvorio.scanthing.R.drawable.default_student);
        holder.nameText.setText(item.userName);
        // Appending an empty string turns level and integral into text. If they are ints, passing
        // them straight to setText would select the string-resource-id overload instead.
        holder.levelText.setText(item.level + "");
        holder.integralText.setText(item.integral + "");
        // The leader icon is shown only for isPresident; GONE removes its space otherwise.
        holder.leaderIcon.setVisibility(item.isPresident ? View.VISIBLE : View.GONE);
        // The marked flag is reflected through the selected state of selectedIcon rather than by
        // changing its image.
        holder.selectedIcon.setSelected(item.marked);
        // The name color is set on every bind, so recycled rows cannot keep another color.
        holder.nameText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_787878));
        return convertView;
    }

    /**
     * The two icons are held as plain Views because the code only changes their visibility and
     * selected state.
     */
    class Holder {
        private ImageView headImage;
        private TextView nameText;
        private TextView levelText;
        private View leaderIcon;
        private TextView integralText;
        private View selectedIcon;
    }
}
