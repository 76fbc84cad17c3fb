/*
 * Binds OnlineRankInfo.RankUserInfo entries to rows of a PK opponent list, each with rank number,
 * avatar, name, VIP mark, school and a challenge button. Rows are reused through the ViewHolder in
 * their tag or inflated from layout_pk_list_item. Challenge taps go to a PKListClickListener that
 * is looked up when the button is pressed.
 */
package com.cyvorio.rc.modules.blockade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.bean.OnlineRankInfo;
import com.cyvorio.rc.student.R;

public class PKListItemAdapter extends SingleTypeAdapter<OnlineRankInfo.RankUserInfo> {

    public interface PKListClickListener {

        void onChallengeClick(OnlineRankInfo.RankUserInfo item);
    }

    class ViewHolder {

        public TextView indexText;

        public ImageView avatarImage;

        public TextView nameText;

        public View vipView;

        public TextView schoolText;

        public TextView pkButton;
    }

    private PKListClickListener listener;

    public PKListItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_pk_list_item, null);
            holder = new ViewHolder();
            holder.indexText = (TextView) convertView.findViewById(R.id.pk_list_item_index);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.pk_list_item_usericon);
            holder.nameText = (TextView) convertView.findViewById(R.id.pk_list_item_username);
            holder.vipView = convertView.findViewById(R.id.rank_item_is_vip);
            holder.schoolText = (TextView) convertView.findViewById(R.id.pk_list_item_school);
            holder.pkButton = (TextView) convertView.findViewById(R.id.pk_list_item_pk_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OnlineRankInfo.RankUserInfo item = getItem(position);

        holder.indexText.setText(item.rank + "");
        // Ranks "1" to "3", compared as strings, share one text colour and all others use a
        // second; the colour is set on every bind so a recycled row doesn't keep the last one.
        if ("1".equals(item.rank)) {
            holder.indexText.setTextColor(0xfffd5555);
        } else if ("2".equals(item.rank)) {
            holder.indexText.setTextColor(0xfffd5555);
        } else if ("3".equals(item.rank)) {
            holder.indexText.setTextColor(0xfffd5555);
        } else {
            holder.indexText.setTextColor(0xff4d4d4d);
        }
        ImageFetcher.getInstance().loadImage(item.headPhoto, new RoundDisplayer(holder.avatarImage), cn.cyvorio.scanthing.R.drawable.default_student);
        holder.nameText.setText(item.userName);
        holder.vipView.setVisibility(item.isVip ? View.VISIBLE : View.GONE);
        // An empty or null school hides the line; a non-empty one is shown and made visible again
        // for recycled rows.
        if (TextUtils.isEmpty(item.school)) {
            holder.schoolText.setVisibility(View.GONE);
        } else {
            holder.schoolText.setText(item.school);
            holder.schoolText.setVisibility(View.VISIBLE);
        }

        // With addIntegral 20 the button reads "挑战+20".
        holder.pkButton.setText("挑战+" + item.addIntegral);
        // A new handler replaces the previous item's on each bind; the listener is checked inside
        // onClick, so it can be set or changed after rows are shown, and null makes taps do
        // nothing.
        holder.pkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChallengeClick(item);
                }
            }
        });
        return convertView;
    }

    public void setListener(PKListClickListener listener) {
        this.listener = listener;
    }
}
