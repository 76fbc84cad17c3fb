/*
 * Binds OnlineRankInfo.RankUserInfo entries to ranking cards with rank crown, avatar, name,
 * school, score and an optional background decoration. Every bind resizes the card to the screen
 * width minus side margins at a fixed aspect ratio before filling it. GrayUtil.isGray() switches
 * the decoration source between the item's backgroundHonor, which may supply an animation or an
 * image, and its plain backgroundUrl. Item and avatar taps go to a ViewClickListener read at click
 * time.
 */
package com.cyvorio.rc.modules.blockade.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.modules.task.LottieDownloadManager;
import com.cyvorio.rc.student.R;

public class RankAdapter extends SingleTypeAdapter<OnlineRankInfo.RankUserInfo> {

    public interface ViewClickListener {

        void onAvatarClick(OnlineRankInfo.RankUserInfo item);

        void onItemClick(OnlineRankInfo.RankUserInfo item);
    }

    class ViewHolder {

        public RelativeLayout rootPanel;

        public TextView indexText;

        public ImageView avatarImage;

        public ImageView tiaraImage;

        public TextView nameText;

        public TextView schoolText;

        public TextView scoreText;

        public ImageView bgImage;

        private LottieAnimationView bgLottie;
    }

    /**
     * Checked inside each handler, so it can be set or replaced after rows are bound; null makes
     * taps do nothing.
     */
    private ViewClickListener clickListener;

    private boolean enabled = true;

    public RankAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_rank_list_item_home, null);
            holder = new ViewHolder();
            holder.rootPanel = (RelativeLayout) convertView.findViewById(R.id.rl_rank_item_panel);
            holder.indexText = (TextView) convertView.findViewById(R.id.rank_list_item_index);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.rank_list_item_usericon);
            holder.tiaraImage = (ImageView) convertView.findViewById(R.id.rank_list_item_tiara);
            holder.nameText = (TextView) convertView.findViewById(R.id.rank_list_item_username);
            holder.schoolText = (TextView) convertView.findViewById(R.id.rank_list_item_school);
            holder.scoreText = (TextView) convertView.findViewById(R.id.rank_list_item_score);
            holder.bgImage = (ImageView) convertView.findViewById(R.id.iv_user_bg);
            holder.bgLottie = (LottieAnimationView) convertView.findViewById(R.id.bg_lottie);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //根据背景高度并动态修改背景尺寸
        int screenWidth = UIUtils.getScreenWidth((Activity) mContext) - 2 * UIUtils.dip2px(10.0F);
        ViewGroup.LayoutParams layoutParams = holder.rootPanel.getLayoutParams();
        layoutParams.width = screenWidth;
        // Height keeps a 110:350 ratio; for example a 1080px screen where 10dp is 30px gives width
        // 1020 and height 1020 * 110 / 350 = 320.57, truncated to 320.
        layoutParams.height = (int) ((float) screenWidth * 110f / 350f);
        holder.rootPanel.setLayoutParams(layoutParams);

        final OnlineRankInfo.RankUserInfo item = getItem(position);
        // The rank text is set even for the top three, whose number view is then hidden in favour
        // of the crown image.
        holder.indexText.setText(item.rank + "");
        if ("1".equals(item.rank)) {
            holder.indexText.setVisibility(View.GONE);
            holder.tiaraImage.setVisibility(View.VISIBLE);
            holder.tiaraImage.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top1);
        } else if ("2".equals(item.rank)) {
            holder.indexText.setVisibility(View.GONE);
            holder.tiaraImage.setVisibility(View.VISIBLE);
            holder.tiaraImage.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top2);
        } else if ("3".equals(item.rank)) {
            holder.indexText.setVisibility(View.GONE);
            holder.tiaraImage.setVisibility(View.VISIBLE);
            holder.tiaraImage.setImageResource(cn.cyvorio.scanthing.R.drawable.homework_rank_top3);
        } else {
            holder.indexText.setVisibility(View.VISIBLE);
            holder.tiaraImage.setVisibility(View.GONE);
        }
        // The name colour is reset on every bind.
        holder.nameText.setTextColor(mContext.getResources().getColor(cn.cyvorio.scanthing.R.color.color_787878));
        ImageFetcher.getInstance().loadImage(item.headPhoto, new RoundDisplayer(holder.avatarImage), cn.cyvorio.scanthing.R.drawable.default_student);
        holder.nameText.setText(item.userName);
        holder.scoreText.setText(item.score + "分");
        //学校
        bindSchool(holder.schoolText, item);
        //背景装饰
        if (GrayUtil.isGray()) {
            if (item.backgroundHonor != null) {
                if (!TextUtils.isEmpty(item.backgroundHonor.animation)) {
                    //有lottie装饰
                    holder.bgImage.setVisibility(View.GONE);
                    holder.bgLottie.setVisibility(View.VISIBLE);
                    // The animation is loaded into bgLottie using the row's own context rather
                    // than mContext.
                    LottieDownloadManager.loadAnimation(convertView.getContext(), holder.bgLottie, item.backgroundHonor.animation);
                } else if (!TextUtils.isEmpty(item.backgroundHonor.imgUrl)) {
                    //无lottie有png装饰
                    holder.bgImage.setVisibility(View.VISIBLE);
                    holder.bgLottie.setVisibility(View.GONE);
                    // The image is drawn through RoundedBitmapDisplayer with 8dp corners; 0 is
                    // passed as the drawable argument.
                    ImageFetcher.getInstance().loadImage(item.backgroundHonor.imgUrl, new RoundedBitmapDisplayer(holder.bgImage, UIUtils.dip2px(8.0F)), 0);
                } else {
                    //异常情况没装饰
                    holder.bgImage.setVisibility(View.GONE);
                    holder.bgLottie.setVisibility(View.GONE);
                }
            }
        } else {
            // Outside the gray path only backgroundUrl is used; an empty or null value hides both
            // the image and the animation view.
            if (!TextUtils.isEmpty(item.backgroundUrl)) {
                holder.bgImage.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(item.backgroundUrl, new RoundedBitmapDisplayer(holder.bgImage, UIUtils.dip2px(8.0F)), 0);
            } else {
                holder.bgImage.setVisibility(View.GONE);
                holder.bgLottie.setVisibility(View.GONE);
            }
        }

        // Handlers are replaced on every bind and capture the final item, so a recycled row
        // reports the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            }
        });
        // The avatar has its own clickable handler, so a tap on it reports onAvatarClick rather
        // than onItemClick.
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAvatarClick(item);
                }
            }
        });
        return convertView;
    }

    /**
     * Text is set to the school when it is non-empty. An empty value clears the view's current
     * text.
     */
    public void bindSchool(TextView schoolText, OnlineRankInfo.RankUserInfo item) {
        if (!TextUtils.isEmpty(item.school)) {
            schoolText.setText(item.school);
        } else {
            schoolText.setText("");
        }
    }

    /**
     * Can be called at any time, since both handlers read the field when tapped.
     */
    public void setClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
