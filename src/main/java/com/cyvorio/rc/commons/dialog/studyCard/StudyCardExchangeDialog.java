/*
 * Builds the exchange text from the price strings the caller passes and shows it with an exchange
 * and a cancel button. The confirm listener is kept in a field and read at click time, so it may
 * be set before or after setData.
 */
package com.cyvorio.rc.commons.dialog.studyCard;

import android.text.TextUtils;
import android.widget.TextView;

import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Offers to exchange study cards for a product: its prices, in money and in cards, and the cards
 * the user has.
 */
public class StudyCardExchangeDialog extends CommonDialog {

    private StudyCardUseConfirmDialog.OnViewClickListener listener;

    public void setData(String title, String desc, int cardCount, String productId, String discountPrice,
                        String couponPrice, String vipPrice, String cardDiscountPrice, String cardCouponPrice,
                        String cardVipPrice, boolean isVip, boolean withDiscount) {
        // Being a VIP outranks the discount flag: a VIP sees the VIP prices, otherwise
        // withDiscount picks the discounted ones over the coupon ones.
        String cardPrice = isVip ? cardVipPrice : withDiscount ? cardDiscountPrice : cardCouponPrice;
        String price = isVip ? vipPrice : withDiscount ? discountPrice : couponPrice;
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(desc)) {
            text.append(desc).append('\n');
        }
        text.append("兑换需要").append(cardPrice).append("张学习卡");
        if (!TextUtils.isEmpty(price)) {
            text.append("（价值").append(price).append("元）");
        }
        // With desc "D", card price "3", price "30" and 5 cards the text is three lines: "D",
        // "兑换需要3张学习卡（价值30元）" and "你有5张学习卡".
        text.append("\n你有").append(cardCount).append("张学习卡");
        TextView message = new TextView(getActivityIn());
        message.setText(text);
        setContent(message, title, "兑换", "取消", 0, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                if (which == 0 && listener != null) {
                    listener.onConfirmClick();
                }
                // Unlike the use-confirm dialog, this one closes after either button, confirm
                // included.
                dialog.dismiss();
            }
        });
    }

    public void setOnViewClickListener(StudyCardUseConfirmDialog.OnViewClickListener listener) {
        this.listener = listener;
    }
}
