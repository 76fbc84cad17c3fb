/*
 * Binds one row per ranked user: rank text and color, a round head photo, name, school, and a
 * challenge button whose label carries the bonus integral. Head frame and VIP styling are skipped
 * when the per-user "isPure" preference is true. Button taps go to PKListClickListener. The
 * listener is read at tap time, so it can be set after rows are bound.
 */
package com.example.rapid.arena.freepractice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.commons.xutils.Utils;

/**
 * 排名用户挑战列表
 */
public class FreePracticePKItemAdapter extends SingleTypeAdapter<OnlineRankInfo.RankUserInfo> {

    /**
     * May stay null; taps are then ignored.
     */
    private PKListClickListener pkListener;
    public FreePracticePKItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.arena_layout_free_practice_pk_item, null);
            holder = new ViewHolder();
            holder.indexText = (TextView) convertView.findViewById(R.id.pk_list_item_index);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.pk_list_item_usericon);
            holder.userFrame = (ImageView) convertView.findViewById(R.id.pk_list_item_user_frame);
            holder.usernameText = (TextView) convertView.findViewById(R.id.pk_list_item_username);
            holder.vipView = convertView.findViewById(R.id.rank_item_is_vip);
            holder.schoolText = (TextView) convertView.findViewById(R.id.pk_list_item_school);
            holder.pkButton = (TextView) convertView.findViewById(R.id.pk_list_item_pk_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OnlineRankInfo.RankUserInfo rankUser = getItem(position);

        // rank is a string. "1", "2" and "3" get one highlight color, and any other value,
        // including null, gets the default color.
        holder.indexText.setText(rankUser.rank + "名");
        if ("1".equals(rankUser.rank)) {
            holder.indexText.setTextColor(0xFFFD5555);
        }else if ("2".equals(rankUser.rank)) {
            holder.indexText.setTextColor(0xFFFD5555);
        }else if ("3".equals(rankUser.rank)) {
            holder.indexText.setTextColor(0xFFFD5555);
        } else {
            holder.indexText.setTextColor(0xFF4D4D4D);
        }

        ImageFetcher.getInstance().loadImage(rankUser.headPhoto, new RoundDisplayer(holder.userIcon), R.drawable.default_student);

        holder.usernameText.setText(rankUser.userName);

        // The frame image is loaded only when pure mode is off and the user has a head frame.
        String tableKey = Utils.getCurrentUser().headPhotoFrame;
        // The preference key is "isPure" followed by the user id, so the flag is read per that
        // value, with false as the default.
        boolean isPure = AppPreferences.getBoolean("isPure" + Utils.getCurrentUserId(), false);
        if (!isPure && !TextUtils.isEmpty(tableKey)) {
            holder.userFrame.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImage(Utils.defaultIfEmpty(rankUser.headFrame, 1), holder.userFrame, 0);
        }
        // VIP styling also depends on the pure flag, so pure mode hides the VIP mark even for VIP
        // users.
        if (!isPure && rankUser.isVip) {
            holder.vipView.setVisibility(View.VISIBLE);
            // vipType picks the name style: 1 uses the deadline color, 2 or 3 use red with the super VIP
            // background, and other values keep the current color.
            switch (rankUser.vipType) {
                case 1:
                    holder.usernameText.setTextColor(this.mContext.getResources().getColor(R.color.color_rank_deadline));
                    break;
                case 2:
                case 3:
                    holder.vipView.setBackgroundResource(R.drawable.super_vip_img);
                    holder.usernameText.setTextColor(Color.RED);
                    break;
                default:
                    break;
            }
        } else {
            // The non-VIP branch resets the name color and hides the VIP mark that a recycled row
            // may still carry.
            holder.vipView.setVisibility(View.GONE);
            holder.usernameText.setTextColor(ContextCompat.getColor(mContext, R.color.color_e5e5e5));
        }

        if (TextUtils.isEmpty(rankUser.school)) {
            holder.schoolText.setVisibility(View.GONE);
        } else {
             holder.schoolText.setText(rankUser.school);
             holder.schoolText.setVisibility(View.VISIBLE);
        }
        // A positive addIntegral adds the bonus, so 5 shows "挑战+5". Zero or a negative value shows plain
        // "挑战".
        if (rankUser.addIntegral > 0) {
            holder.pkButton.setText("挑战+" + rankUser.addIntegral);
        } else {
            holder.pkButton.setText("挑战");
        }
        // A new listener is set on every bind and captures this bind's rankUser, so a recycled row
        // reports the user it now shows.
        holder.pkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pkListener != null) {
                    pkListener.onChallengeClick(rankUser);
                }
            }
        });
        return convertView;
    }

    public void setPKListClickListener(PKListClickListener listener){
        pkListener = listener;
    }

    static class ViewHolder{
        public TextView indexText;
        public ImageView userIcon;
        public ImageView userFrame;
        public TextView usernameText;
        public View vipView;
        public TextView schoolText;
        public TextView pkButton;
    }

    public interface PKListClickListener{
        void onChallengeClick(OnlineRankInfo.RankUserInfo user);
    }
}
