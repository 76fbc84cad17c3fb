/*
 * Binds OnlineRankInfo.RankUserInfo entries to rows of an ability ranking list. getView either
 * reuses a recycled row through the ViewHolder stored in its tag, or inflates
 * layout_ability_ranklist_item and caches its child views. Each bind then picks the rank badge and
 * photo frame from the rank, sets the name and ability value, adds or clears a VIP icon beside the
 * name, and starts loading the head photo.
 */
package com.cyvorio.rc.modules.blockade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.student.R;

public class AbilityRankAdapter extends SingleTypeAdapter<OnlineRankInfo.RankUserInfo> {

    /**
     * Caches the row's child views so a recycled row skips repeated findViewById lookups; one
     * instance rides in each row's tag.
     */
    class ViewHolder {
        public TextView rankText;
        public ImageView rankImage;
        public ImageView headPhoto;
        public TextView titleText;
        public TextView abilityText;
        public View headPhotoBg;
    }

    public AbilityRankAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // holder attached with setTag; otherwise the holder from getTag is reused, which only
        // works for rows this method built.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_ability_ranklist_item, null);
            holder.rankText = (TextView) convertView.findViewById(R.id.ranking_text);
            holder.rankImage = (ImageView) convertView.findViewById(R.id.ranking_img);
            holder.headPhoto = (ImageView) convertView.findViewById(R.id.head_photo);
            holder.titleText = (TextView) convertView.findViewById(com.cyvorio.im.R.id.title);
            holder.abilityText = (TextView) convertView.findViewById(R.id.ability_value);
            holder.headPhotoBg = convertView.findViewById(R.id.head_photo_bg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OnlineRankInfo.RankUserInfo item = getItem(position);
        //排名设置
        if ("1".equals(item.rank)) {
            holder.rankText.setVisibility(View.GONE);
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_ability_rank_no1);
            holder.headPhotoBg.setBackgroundResource(R.drawable.bg_ability_rank_photo_bg_1);
        } else if ("2".equals(item.rank)) {
            holder.rankText.setVisibility(View.GONE);
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_ability_rank_no2);
            holder.headPhotoBg.setBackgroundResource(R.drawable.bg_ability_rank_photo_bg_2);
        } else if ("3".equals(item.rank)) {
            holder.rankText.setVisibility(View.GONE);
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_ability_rank_no3);
            holder.headPhotoBg.setBackgroundResource(R.drawable.bg_ability_rank_photo_bg_3);
        } else {
            holder.rankText.setText(item.rank);
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankImage.setVisibility(View.GONE);
            holder.headPhotoBg.setBackgroundResource(R.drawable.bg_ability_rank_photo_bg_4);
        }
        holder.titleText.setText(item.userName);
        holder.abilityText.setText(item.abilityValue);
        if (item.isAbilityVip) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_ability_rank_is_vip);
            // setCompoundDrawables draws a drawable at its bounds, so the intrinsic size is set
            // first; without it the icon would have empty bounds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.titleText.setCompoundDrawables(null, null, drawable, null);
            holder.titleText.setCompoundDrawablePadding(UIUtils.dip2px(5.0F));
        } else {
            // Non-VIP rows clear the icon and its padding, since a recycled row may still carry
            // them from a VIP item.
            holder.titleText.setCompoundDrawables(null, null, null, null);
            holder.titleText.setCompoundDrawablePadding(0);
        }

        // The head photo is reloaded on every bind through a RoundDisplayer on headPhoto, with
        // default_student passed as the drawable argument.
        ImageFetcher.getInstance().loadImage(item.headPhoto, new RoundDisplayer(holder.headPhoto), cn.cyvorio.scanthing.R.drawable.default_student);
        return convertView;
    }
}
