/*
 * Turns prize-record entries into list rows. Each row is inflated once and reused through a holder
 * kept in the view's tag. The constructor converts three card heights from dp to pixels once. Each
 * bind then uses the entry's positionType to pick a height and which of the two strips show, and
 * uses cardType to pick a card background. It also fills in the date header, subject, give and get
 * times, and role label.
 */
package com.cyvorio.rc.modules.parentreward.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlinePrizeReocdInfo;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

public class PrizeRecodAdapter extends SingleTypeAdapter<OnlinePrizeReocdInfo.PrizeReocdInfo> {
    /**
     * Pixel heights computed once in the constructor, so binding only assigns them. They step by
     * 13 dp: 146 with no strip, 159 with one strip, 172 with both.
     */
    private int fullCardHeight;
    private int mediumCardHeight;
    private int smallCardHeight;

    public PrizeRecodAdapter(Context context) {
        super(context);
        fullCardHeight = UIUtils.dip2px(context, 172.0F);
        mediumCardHeight = UIUtils.dip2px(context, 159.0F);
        smallCardHeight = UIUtils.dip2px(context, 146.0F);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_prize_recode, null);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        OnlinePrizeReocdInfo.PrizeReocdInfo reocdInfo = getItem(i);
        holder.bind(reocdInfo);

        return view;
    }

    private class ViewHolder {
        private TextView dateText;

        private ImageView cardImage;

        private View topStrip;

        private View bottomStrip;
        private TextView subjectText;
        private TextView giveTimeText;
        private TextView roleText;
        private TextView getTimeText;
        private ViewGroup cardLayout;

        private ViewHolder(View view) {
            dateText = (TextView) view.findViewById(R.id.text_date);
            cardImage = (ImageView) view.findViewById(R.id.image_card);
            topStrip = view.findViewById(R.id.layout_top_strip);
            bottomStrip = view.findViewById(R.id.layout_bottom_strip);
            subjectText = (TextView) view.findViewById(R.id.text_subject);
            giveTimeText = (TextView) view.findViewById(R.id.text_time_give);
            roleText = (TextView) view.findViewById(R.id.text_prize_role);
            getTimeText = (TextView) view.findViewById(R.id.text_time_get);
            cardLayout = (ViewGroup) view.findViewById(R.id.layout_item_card);
        }

        public void bind(OnlinePrizeReocdInfo.PrizeReocdInfo info) {
            // The date header uses GONE rather than INVISIBLE, so a row without a header takes up
            // no space for it.
            if (info.isFirst) {
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(info.date);
            } else {
                dateText.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams params = cardLayout.getLayoutParams();
            // positionType 0 gives the small height with no strips, 1 gives medium with only the
            // bottom strip, and 2 gives full with both strips. Any other value gives medium with
            // only the top strip, so a card's height always matches the number of visible strips.
            if (info.positionType == 0) {
                params.height = smallCardHeight;
                topStrip.setVisibility(View.GONE);
                bottomStrip.setVisibility(View.GONE);
            } else if (info.positionType == 1) {
                params.height = mediumCardHeight;
                topStrip.setVisibility(View.GONE);
                bottomStrip.setVisibility(View.VISIBLE);
            } else if (info.positionType == 2) {
                params.height = fullCardHeight;
                topStrip.setVisibility(View.VISIBLE);
                bottomStrip.setVisibility(View.VISIBLE);
            } else {
                params.height = mediumCardHeight;
                topStrip.setVisibility(View.VISIBLE);
                bottomStrip.setVisibility(View.GONE);
            }

            // The params object is set back on the view so that the changed height is applied to
            // the recycled card.
            cardLayout.setLayoutParams(params);

            // cardType 1 to 4 each select their own background, and any other value falls back to
            // the type 1 image.
            if (info.cardType == 1) {
                cardImage.setBackgroundResource(R.drawable.parent_prize_cardtype1);
            } else if (info.cardType == 2) {
                cardImage.setBackgroundResource(R.drawable.parent_prize_cardtype2);
            } else if (info.cardType == 3) {
                cardImage.setBackgroundResource(R.drawable.parent_prize_cardtype3);
            }else if (info.cardType == 4) {
                cardImage.setBackgroundResource(R.drawable.parent_prize_cardtype_exercise);
            } else {
                cardImage.setBackgroundResource(R.drawable.parent_prize_cardtype1);
            }
            subjectText.setText(info.subjectName);
            giveTimeText.setText(info.parentGiveTime);
            getTimeText.setText(info.studentGetTime);
            // The numeric role is turned into display text by Utils.getRoleName before it is
            // shown.
            roleText.setText(Utils.getRoleName(info.role));
        }
    }
}
