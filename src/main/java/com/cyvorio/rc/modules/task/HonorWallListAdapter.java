/*
 * Feeds a RecyclerView with honor entries as a looping strip. With two or more honors it reports
 * Integer.MAX_VALUE items and maps each position back into the list with a modulo, so scrolling
 * keeps wrapping around; a single honor is shown once. setHonorList replaces the data and redraws
 * everything, and taps on an item are passed to the listener given to setClickListener.
 */
package com.cyvorio.rc.modules.task;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineHonorInfo;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class HonorWallListAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list, so binds before setHonorList see no items; getItemCount also
     * tolerates a null list.
     */
    private List<OnlineHonorInfo.HonorInfo> honorList;
    private HonorViewClickListener clickListener;

    public HonorWallListAdapter() {
        this.honorList = new ArrayList<>();
    }

    /**
     * Keeps the given list reference itself, so later changes to that list show up on the next
     * bind.
     */
    public void setHonorList(List<OnlineHonorInfo.HonorInfo> honorList) {
        this.honorList = honorList;
        notifyDataSetChanged();
    }

    public void setClickListener(HonorViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Null or empty gives 0 items, one honor gives 1, and two or more give Integer.MAX_VALUE
        // so the strip can scroll without end.
        if (honorList != null && honorList.size() > 0) {

            if (honorList.size() == 1) {
                return 1;
            }else{
                return Integer.MAX_VALUE;
            }
        }else {
            return 0;
        }

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HonorViewHolder(View.inflate(parent.getContext(), R.layout.layout_class_group_honor_wall_list_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The size check keeps the modulo below from dividing by zero.
        if (holder instanceof HonorViewHolder && honorList.size()>0) {

            // Position 7 with 3 honors binds index 7 % 3 = 1.
            OnlineHonorInfo.HonorInfo honorInfo = honorList.get(position % honorList.size());
            String empty = " ";
            String award = "，奖励";
            // The final text is name + " " + content + "，奖励" + quoted prize + "1枚".
            String reward = empty + honorInfo.content + award;
            String prize = "";
            // Type 1 shows only the frame image; types 2 and 3 show the theme frame with 4dp
            // rounded corners.
            switch (honorInfo.type) {
                case 1:
                    ((HonorViewHolder) holder).portraitFrameImage.setVisibility(View.VISIBLE);
                    ((HonorViewHolder) holder).rankThemeFrame.setVisibility(View.GONE);
                    ImageFetcher.getInstance().loadImage(honorInfo.imgIcon, ((HonorViewHolder) holder).portraitFrameImage, 0);
                    prize = "\"" + honorInfo.decorationName + "头像框\"";
                    break;
                case 2:
                    ((HonorViewHolder) holder).portraitFrameImage.setVisibility(View.GONE);
                    ((HonorViewHolder) holder).rankThemeFrame.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().displayImage(honorInfo.imgIcon, new RoundedBitmapDisplayer(((HonorViewHolder) holder).rankThemeImage, UIUtils.dip2px(4)), 0);
                    prize = "\"" + honorInfo.decorationName + "个人主题\"";
                    break;
                case 3:
                    ((HonorViewHolder) holder).portraitFrameImage.setVisibility(View.GONE);
                    ((HonorViewHolder) holder).rankThemeFrame.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().displayImage(honorInfo.imgIcon, new RoundedBitmapDisplayer(((HonorViewHolder) holder).rankThemeImage, UIUtils.dip2px(4)), 0);
                    prize = "\"" + honorInfo.decorationName + "排行榜主题\"";
                    break;
            }

            SpannableString spannableString = new SpannableString(honorInfo.userName + reward + prize + "1枚");
            // The name is bold and dark, and the quoted prize is blue. For name "Li" and content
            // "X", the prefix "Li X，奖励" is 7 characters long, so the blue span of the 6-character
            // prize "\"Y头像框\"" runs from 7 to 13.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, honorInfo.userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#56546c")), 0, honorInfo.userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#43a5f3")), (honorInfo.userName + reward).length(), (honorInfo.userName + reward + prize).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ((HonorViewHolder)holder).infoText.setText(spannableString);

            ImageFetcher.getInstance().displayImage(honorInfo.headPhoto, new RoundDisplayer(((HonorViewHolder) holder).portraitImage), cn.cyvorio.scanthing.R.drawable.default_student);
            ((HonorViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onHonorClick(honorInfo);
                }
            });
        }
    }

    /**
     * Looks up the item views once per holder; RecyclerView reuses holders across positions.
     */
    class HonorViewHolder extends RecyclerView.ViewHolder{

        ImageView portraitImage;//个人头像
        TextView infoText;//信息
        ImageView rankThemeImage;//排行榜主题背景
        FrameLayout rankThemeFrame;//排行榜主题布局
        ImageView portraitFrameImage;//头像框

        public HonorViewHolder(View itemView) {
            super(itemView);

            portraitImage = (ImageView) itemView.findViewById(R.id.iv_honor_portrait);
            infoText = (TextView) itemView.findViewById(R.id.tv_honor_info);
            rankThemeImage = (ImageView) itemView.findViewById(R.id.iv_honor_rank_theme);
            portraitFrameImage = (ImageView) itemView.findViewById(R.id.iv_honor_portrait_frame);
            rankThemeFrame = (FrameLayout) itemView.findViewById(R.id.fl_honor_rank_theme);
        }
    }

    public interface HonorViewClickListener{
        void onHonorClick(OnlineHonorInfo.HonorInfo honorInfo);
    }
}
