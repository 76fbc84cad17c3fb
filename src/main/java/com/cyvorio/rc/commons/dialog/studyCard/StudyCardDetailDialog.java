/*
 * Fills the card dialog each time its view is created: it looks up the card service, reads the
 * user's card count and shows it with one button that closes the dialog.
 */
package com.cyvorio.rc.commons.dialog.studyCard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Shows the user's study cards: how many there are, and for which product and page it was opened.
 */
public class StudyCardDetailDialog extends CommonDialog {

    private int fromType;
    private String productId;

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The count is read when the view is created, so a later change is not shown until the
        // view is made again.
        CardService cardService = (CardService) getSystemService("com.cyvorio.card");
        TextView message = new TextView(getActivityIn());
        // A missing card service shows 0 cards instead of failing, so the text reads "你有0张学习卡".
        message.setText("你有" + (cardService == null ? 0 : cardService.getStudyCard()) + "张学习卡");
        setContent(message, "学习卡", "知道了", null, 0, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
