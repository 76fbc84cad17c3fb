/*
 * Shows self-study entries as rows with a title, a tip, a formatted student count, a rounded
 * background image loaded through ImageFetcher and a "new" badge. The entry's index, from 1 to 3,
 * picks the count string, the drawable passed to the image load and whether the badge shows. The
 * background is sized from the screen width only when a row is first inflated, so reused rows keep
 * that size.
 */
package com.cyvorio.rc.modules.blockade.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.student.R;

public class SelfStudyListAdapter extends SingleTypeAdapter<OnlineGradeInfo.SelfStudyInfo> {

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        if (view == null) {
            // The context comes from the parent view, because this adapter passes null to its
            // superclass.
            view = View.inflate(viewGroup.getContext(), R.layout.layout_blockade_content_row, null);
            viewHolder = new ViewHolder();
            view.setTag(viewHolder);
            viewHolder.title = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_blockade_content_row_title);
            viewHolder.describe = (TextView) view.findViewById(R.id.tv_blockade_content_row_describe);
            viewHolder.data = (TextView) view.findViewById(R.id.tv_blockade_content_row_data);
            viewHolder.background = (ImageView) view.findViewById(R.id.iv_blockade_content_row_bg);
            viewHolder.newIcon = (ImageView) view.findViewById(R.id.iv_blockade_content_row_new);


            //设置背景图大小
            int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;
            //两边padding
            int width = screenWidth - UIUtils.dip2px(24);
            //图片需要的宽度加4dp
            viewHolder.background.getLayoutParams().width = UIUtils.dip2px(4) + width;
            //(38/72)是背景图的宽高比例
            int height = Math.round(width * 38 * 1.0f / 72);

            // Example: on a 1080px-wide screen where dip2px(24) returns 72, width is 1008 and
            // height is round(1008 * 38 / 72) = 532. The image width is 1008 plus dip2px(4), but
            // the height is worked out from width alone.
            viewHolder.background.getLayoutParams().height = height;
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        OnlineGradeInfo.SelfStudyInfo selfStudyInfo = getItem(i);

        viewHolder.title.setText(selfStudyInfo.name);
        viewHolder.describe.setText(selfStudyInfo.tips);
        // Indexes 1 and 3 use the challenge count string, while indexes 2 and 3 pass the training
        // drawable; only index 2 uses the training count string.
        if (selfStudyInfo.index == 1) {
            viewHolder.data.setText(view.getContext().getString(R.string.self_study_challenge_online_data, selfStudyInfo.studentNum));
            // A new displayer is made on each bind, tied to this row's background view, with the
            // corner radius taken from a dimension resource.
            RoundedBitmapDisplayer bitmapDisplayer = new RoundedBitmapDisplayer(viewHolder.background, view.getContext().getResources().getDimensionPixelSize(R.dimen.self_study_item_rounded));
            ImageFetcher.getInstance().loadImage(selfStudyInfo.background, bitmapDisplayer, R.drawable.self_study_challenge_bg);
            // Index 1 hides the new icon; indexes 2 and 3 show it.
            viewHolder.newIcon.setVisibility(View.GONE);
        } else if (selfStudyInfo.index == 2) {
            viewHolder.data.setText(view.getContext().getString(R.string.self_study_tranining_online_data, selfStudyInfo.studentNum));
            RoundedBitmapDisplayer bitmapDisplayer = new RoundedBitmapDisplayer(viewHolder.background, view.getContext().getResources().getDimensionPixelSize(R.dimen.self_study_item_rounded));
            ImageFetcher.getInstance().loadImage(selfStudyInfo.background, bitmapDisplayer, R.drawable.self_study_tranining_bg);
            viewHolder.newIcon.setVisibility(View.VISIBLE);
        } else if (selfStudyInfo.index == 3) {
            viewHolder.data.setText(view.getContext().getString(R.string.self_study_challenge_online_data, selfStudyInfo.studentNum));
            RoundedBitmapDisplayer bitmapDisplayer = new RoundedBitmapDisplayer(viewHolder.background, view.getContext().getResources().getDimensionPixelSize(R.dimen.self_study_item_rounded));
            ImageFetcher.getInstance().loadImage(selfStudyInfo.background, bitmapDisplayer, R.drawable.self_study_tranining_bg);
            viewHolder.newIcon.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Passes null to the superclass; getView takes every context it needs from the views instead.
     */
    protected SelfStudyListAdapter() {
        super(null);
    }

    class ViewHolder {
        public TextView title;
        public TextView describe;
        public TextView data;
        public ImageView background;
        public ImageView newIcon;
    }
}
