/*
 * Shows a list of reward cards as images, one per position, chosen by each card's status, kind and
 * card type. The list set through setCards is the only data source. The index helpers scan that
 * same list so a caller can find where the unrewarded cards begin. getItem and getItemId both
 * return the position itself, and the rows read their card straight from the list.
 */
package com.cyvorio.rc.modules.parentreward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvorio.rc.modules.parentreward.beans.RewardCardModel;
import com.cyvorio.rc.student.R;

import java.util.List;

public class RewardedCardAdapter extends BaseAdapter {

    /**
     * Null until setCards is called; getCount reports 0 and the index helpers return 0 while it is
     * null.
     */
    private List<RewardCardModel> cards;
    private Context context;

    public void setCards(List<RewardCardModel> cards) {
        this.cards = cards;
        refreshPosition();
    }

    private int refreshPosition() {
        return findFirstUnrewardedIndex();
    }

    /**
     * Returns the index of the first card whose status is UNREWARD_CARD. With statuses [1, 1, 0,
     * 1] it returns 2. A null list, an empty list, or a list with no unrewarded card all return 0,
     * which is the same value as when the first card is unrewarded.
     */
    public int findFirstUnrewardedIndex() {
        int index = 0;
        for (int i = 0; cards != null && i < cards.size(); i++) {
            RewardCardModel card = cards.get(i);
            if (card.getStatus() == RewardCardModel.UNREWARD_CARD) {
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * Takes the position just before the first unrewarded card and clamps it to no lower than 0.
     * With statuses [1, 1, 0] this gives 1, and with [1, 0] or [0, 1] it gives 0.
     */
    public int getLastRewardedIndex(){
        int index=findFirstUnrewardedIndex();
        index-=1;
        return index<=0?0:index;
    }

    public RewardedCardAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_rewarded_card_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class ViewHolder {
        ImageView cardImage;

        public ViewHolder(View itemView) {
            cardImage = (ImageView) itemView.findViewById(R.id.id_rewarded_card_img);
        }

        /**
         * A rewarded common card shows the image for its card type. Card types 3, 5 and exercise
         * have their own images, and any other type keeps the default card 1 image. A rewarded
         * card of any other kind shows the special image. An unrewarded card shows the common or
         * special placeholder, chosen by its kind.
         */
        void bind(int position) {
            RewardCardModel card = cards.get(position);
            int status = card.getStatus();
            int imageId = R.mipmap.rewarded_card_1;
            if (status == RewardCardModel.REWARDED_CARD) {
                if (card.getType() == RewardCardModel.COMMON_CARD) {
                    switch (card.getCardType()) {
                        case RewardCardModel.CARD_TYPE_3:
                            imageId = R.mipmap.rewarded_card_3;
                            break;
                        case RewardCardModel.CARD_TYPE_5:
                            imageId = R.mipmap.rewarded_card_5;
                            break;
                        case RewardCardModel.CARD_TYPE_EXERCISE:
                            imageId = R.mipmap.rewarded_card_exercise;
                            break;
                    }
                } else {
                    imageId = R.mipmap.rewarded_card_special;
                }
            } else {
                imageId = card.getType() == RewardCardModel.COMMON_CARD ? R.mipmap.rewarded_card_default : R.mipmap.rewarded_card_special_default;
            }
            cardImage.setImageResource(imageId);
        }


    }


    public interface OnSpecialCardUnlockListener {
    }

}
