/*
 * Builds a RecyclerView of subject groups whose cards are still unrewarded, one row per
 * SubjectReward. Each row shows the subject label, a count badge, and a card icon taken from the
 * group's last card. Subjects outside the four known codes are drawn as locked. Taps are passed on
 * to an optional listener with the row position.
 */
package com.cyvorio.rc.modules.parentreward.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.modules.parentreward.beans.RewardCardModel;
import com.cyvorio.rc.modules.parentreward.beans.SubjectReward;
import com.cyvorio.rc.student.R;

import java.util.List;

public class UnrewardCardAdapter extends RecyclerView.Adapter<UnrewardCardAdapter.ViewHolder> {
    /**
     * Replaced wholesale by setSubjects, which does not notify the adapter, so the caller must
     * trigger a refresh afterwards.
     */
    private List<SubjectReward> subjects;
    private Context context;
    /**
     * Optional; taps are ignored while it is null.
     */
    private OnItemClickListener itemClickListener;

    public UnrewardCardAdapter(Context context) {
        this.context = context;
    }

    public void setSubjects(List<SubjectReward> subjects) {
        this.subjects = subjects;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so it is not attached here; RecyclerView attaches
        // it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_unreward_list_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        Button subjectButton;
        TextView countText;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.unreward_item_img);
            subjectButton = (Button) itemView.findViewById(R.id.unreward_item_subject);
            countText = (TextView) itemView.findViewById(R.id.unreward_item_count);
        }

        /**
         * A new click listener is set on each bind, so a recycled row reports the position it was
         * most recently bound to.
         */
        void bind(final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemView, position);
                    }
                }
            });
            SubjectReward subject = subjects.get(position);
            List<RewardCardModel> cards = subject.getCards();
            // The count badge appears only for two or more cards. For example, 3 cards show "3",
            // while 0 or 1 card, or a null list, hides the badge.
            if (cards != null && cards.size() >= 2) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(cards.size() + "");
            } else {
                countText.setVisibility(View.GONE);
            }
            // Math, Chinese, English and science get their own practice label and the normal
            // background. Every other code, including SUBJECT_TYPE_LOCKED (-1), gets the
            // not-issued label, the locked background and the locked icon set.
            int subjectType = subject.getSubject();
            switch (subjectType) {
                case RewardCardModel.SUBJECT_TYPE_MATH:
                    subjectButton.setText("数学练习");
                    subjectButton.setBackgroundResource(R.mipmap.bg_unreward_subject);
                    setUnrewardedCardImage(icon, cards);
                    break;
                case RewardCardModel.SUBJECT_TYPE_CHINESE:
                    subjectButton.setText("语文练习");
                    subjectButton.setBackgroundResource(R.mipmap.bg_unreward_subject);
                    setUnrewardedCardImage(icon, cards);
                    break;
                case RewardCardModel.SUBJECT_TYPE_ENGLISH:
                    subjectButton.setText("英语练习");
                    subjectButton.setBackgroundResource(R.mipmap.bg_unreward_subject);
                    setUnrewardedCardImage(icon, cards);
                    break;
                case RewardCardModel.SUBJECT_TYPE_SCIENCE:
                    subjectButton.setText("科学练习");
                    subjectButton.setBackgroundResource(R.mipmap.bg_unreward_subject);
                    setUnrewardedCardImage(icon, cards);
                    break;
                default:
                    subjectButton.setText("未发放");
                    subjectButton.setBackgroundResource(R.mipmap.bg_unreward_locked);
                    setLockedCardImage(icon, cards);
                    break;
            }
        }

        /**
         * The icon follows the last card in the group. A group with fewer than 2 cards uses the
         * single image, otherwise the stacked group image. A card type outside the four known ones
         * keeps the type 1 image. A null or empty list returns early and leaves the icon as it
         * was.
         */
        void setUnrewardedCardImage(ImageView icon, List<RewardCardModel> cards) {
            if (cards == null || cards.isEmpty()) return;
            RewardCardModel card = cards.get(cards.size() - 1);
            int imageId = cards.size() < 2 ? R.mipmap.unreward_card_single_1 : R.mipmap.unreward_card_group_1;
            switch (card.getCardType()) {
                case RewardCardModel.CARD_TYPE_1:
                    imageId = cards.size() < 2 ? R.mipmap.unreward_card_single_1 : R.mipmap.unreward_card_group_1;
                    break;
                case RewardCardModel.CARD_TYPE_3:
                    imageId = cards.size() < 2 ? R.mipmap.unreward_card_single_3 : R.mipmap.unreward_card_group_3;
                    break;
                case RewardCardModel.CARD_TYPE_5:
                    imageId = cards.size() < 2 ? R.mipmap.unreward_card_single_5 : R.mipmap.unreward_card_group_5;
                    break;
                case RewardCardModel.CARD_TYPE_EXERCISE:
                    imageId = cards.size() < 2 ? R.mipmap.unrewarded_card_single_exercise : R.mipmap.unrewarded_card_group_exercise;
                    break;
            }
            icon.setImageResource(imageId);
        }

        /**
         * Works like setUnrewardedCardImage but has a single locked image per card type and no
         * single or group variant. Unknown card types fall back to the type 1 locked image.
         */
        void setLockedCardImage(ImageView icon, List<RewardCardModel> cards) {
            int imageId = R.mipmap.unreward_card_locked_1;
            if (cards == null || cards.isEmpty()) return;
            RewardCardModel card = cards.get(cards.size() - 1);
            switch (card.getCardType()) {
                case RewardCardModel.CARD_TYPE_1:
                    imageId = R.mipmap.unreward_card_locked_1;
                    break;
                case RewardCardModel.CARD_TYPE_3:
                    imageId = R.mipmap.unreward_card_locked_3;
                    break;
                case RewardCardModel.CARD_TYPE_5:
                    imageId = R.mipmap.unreward_card_locked_5;
                    break;
                case RewardCardModel.CARD_TYPE_EXERCISE:
                    imageId = R.mipmap.unrewarded_card_locked_exercise;
                    break;
            }
            icon.setImageResource(imageId);
        }
    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
