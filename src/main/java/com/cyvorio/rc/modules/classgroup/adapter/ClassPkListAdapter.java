/*
 * Renders a paged list of class-versus-class PK entries. Each row shows a relative time, both
 * classes' photos, their class and school names, and a state area driven by pkResult. addItems
 * appends a further page to the list returned by getItems and refreshes. getView binds one entry,
 * choosing the panel background, status indicator, PK text color and per-side result icons from
 * pkResult. Rows are recycled through a ViewHolder kept in each row's tag, so every bind first
 * resets the panel's selected state and background.
 */
package com.cyvorio.rc.modules.classgroup.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineClassPKListInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.student.R;

import java.util.List;

public class ClassPkListAdapter extends SingleTypeAdapter<OnlineClassPKListInfo.ClassPKListItem> {

    public ClassPkListAdapter(Context context) {
        super(context);
    }

    /** Appends a loaded page to the rows already shown. */
    public void addItems(List<OnlineClassPKListInfo.ClassPKListItem> items) {
        // A null page is ignored. Otherwise, the items are appended to the list returned by
        // getItems and the adapter is told to redraw.
        if (items != null) {
            getItems().addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Only a freshly inflated row looks up its child views; a recycled row reuses the
            // holder from its tag.
            convertView = View.inflate(mContext, R.layout.layout_classpk_list_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.panel = convertView.findViewById(R.id.classpk_list_item_panel);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.classpk_list_item_time);
            viewHolder.statusImage = (ImageView) convertView.findViewById(R.id.classpk_list_item_status);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.classpk_list_item_status_txt);
            viewHolder.pkText = (TextView) convertView.findViewById(R.id.classpk_list_item_pk);

            viewHolder.myImage = (ImageView) convertView.findViewById(R.id.classpk_list_item_my);
            viewHolder.otherImage = (ImageView) convertView.findViewById(R.id.classpk_list_item_other);
            viewHolder.myClassName = (TextView) convertView.findViewById(R.id.classpk_list_item_my_classname);
            viewHolder.mySchoolName = (TextView) convertView.findViewById(R.id.classpk_list_item_my_schoolname);
            viewHolder.otherClassName = (TextView) convertView.findViewById(R.id.classpk_list_item_other_classname);
            viewHolder.otherSchoolName = (TextView) convertView.findViewById(R.id.classpk_list_item_other_schoolname);
            viewHolder.myStatus = (ImageView) convertView.findViewById(R.id.class_list_item_my_status);
            viewHolder.otherStatus = (ImageView) convertView.findViewById(R.id.class_list_item_other_status);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OnlineClassPKListInfo.ClassPKListItem classPKListItem = getItem(position);
        // DateUtil.formatTime receives pkTime together with the current time in seconds, which is
        // why currentTimeMillis is divided by 1000.
        viewHolder.timeText.setText(DateUtil.formatTime(classPKListItem.pkTime, System.currentTimeMillis() / 1000));
        // These are reset before the branches because only pkResult -1 and 0 select the panel, and
        // only 0 swaps the background.
        viewHolder.panel.setSelected(false);
        viewHolder.panel.setBackgroundResource(R.drawable.classpk_list_item_bg);
        // pkResult -1: the status image shows the anim_select_partiner_icon drawable and starts it
        // if it is an AnimationDrawable. Both result icons are cleared, and the panel is selected.
        if (classPKListItem.pkResult == -1) {
            viewHolder.statusImage.setVisibility(View.VISIBLE);
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.statusImage.setImageResource(R.drawable.anim_select_partiner_icon);
            Drawable drawable = viewHolder.statusImage.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            viewHolder.pkText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));

            viewHolder.myStatus.setImageResource(0);
            viewHolder.otherStatus.setImageResource(0);
            viewHolder.panel.setSelected(true);
        } else if (classPKListItem.pkResult == 0) {
            // pkResult 0: uses the classpk_list_item_ing_bg background and shows the status text
            // instead of the image. Both result icons are cleared and the panel is selected.
            viewHolder.panel.setBackgroundResource(R.drawable.classpk_list_item_ing_bg);
            viewHolder.statusImage.setVisibility(View.GONE);
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.pkText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));

            viewHolder.myStatus.setImageResource(0);
            viewHolder.otherStatus.setImageResource(0);
            viewHolder.panel.setSelected(true);
        } else if (classPKListItem.pkResult == 1) {
            // pkResult 1, 2 and 3 share one look: the status area is hidden and the PK text takes
            // a fixed ARGB literal rather than a color resource. They differ only in the icons: 1
            // gives classpk_win to my side and classpk_failure to the other, and 2 is the reverse.
            viewHolder.statusImage.setVisibility(View.GONE);
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.statusImage.setBackgroundResource(0);
            viewHolder.pkText.setTextColor(0xFFC1C1C1);

            viewHolder.myStatus.setImageResource(R.drawable.classpk_win);
            viewHolder.otherStatus.setImageResource(R.drawable.classpk_failure);
        } else if (classPKListItem.pkResult == 2) {
            viewHolder.statusImage.setVisibility(View.GONE);
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.statusImage.setBackgroundResource(0);
            viewHolder.pkText.setTextColor(0xFFC1C1C1);

            viewHolder.myStatus.setImageResource(R.drawable.classpk_failure);
            viewHolder.otherStatus.setImageResource(R.drawable.classpk_win);
        } else if (classPKListItem.pkResult == 3) {
            viewHolder.statusImage.setVisibility(View.GONE);
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.statusImage.setBackgroundResource(0);
            viewHolder.pkText.setTextColor(0xFFC1C1C1);

            // pkResult 3 puts classpk_draw on both sides, which differs from the
            // classpk_detail_draw image used by the detail list.
            viewHolder.myStatus.setImageResource(R.drawable.classpk_draw);
            viewHolder.otherStatus.setImageResource(R.drawable.classpk_draw);
        }

        // Both class photos use default_class_headphoto as their default image, unlike the student
        // adapters, which use default_student.
        ImageFetcher.getImageFetcher().loadImage(classPKListItem.headPhoto,
                new RoundDisplayer(viewHolder.myImage), R.drawable.default_class_headphoto);
        ImageFetcher.getImageFetcher().loadImage(classPKListItem.pkHeadPhoto,
                new RoundDisplayer(viewHolder.otherImage), R.drawable.default_class_headphoto);

        viewHolder.myClassName.setText(classPKListItem.className);
        viewHolder.mySchoolName.setText(classPKListItem.schoolName);
        viewHolder.otherClassName.setText(classPKListItem.pkClassName);
        viewHolder.otherSchoolName.setText(classPKListItem.pkSchoolName);
        return convertView;
    }

    /**
     * panel is kept as a plain View because only its selected state and background change.
     */
    class ViewHolder {
        public View panel;

        public TextView timeText;
        public ImageView statusImage;
        public TextView statusText;
        public TextView pkText;

        public ImageView myImage;
        public ImageView otherImage;

        public TextView myClassName;
        public TextView mySchoolName;
        public TextView otherClassName;
        public TextView otherSchoolName;

        public ImageView myStatus;
        public ImageView otherStatus;
    }

}
