package com.cyvorio.rc.modules.play;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.dialog.ShareSuccessDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.update.OnlineVersion;
import com.cyvorio.rc.commons.services.update.VersionPrizeInfo;

/**
 * Update prompt with an optional prize and an agreement checkbox that starts checked.
 */
public class UpdateVersionDialog extends ShareSuccessDialog {

    private TextView prizeDescView;
    private AppCompatCheckBox agreeCheckBox;
    private ImageView prizeImage;
    private CardService cardService;

    /**
     * When true, the prize is credited as the view is destroyed.
     */
    public boolean grantOnClose = false;

    private OnlineVersion version;

    private VersionPrizeInfo prizeInfo;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_update_version, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        cardService = (CardService) getSystemService("com.cyvorio.card");
        prizeDescView = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_update_version_prize_desc);

        // Missing prize info or an empty prize type hides the prize area and its text.
        if (prizeInfo == null || TextUtils.isEmpty(prizeInfo.prizeType)) {
            view.findViewById(com.cyvorio.rc.student.R.id.fl_prize).setVisibility(View.GONE);
            ((TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_update_version_prize_info)).setVisibility(View.GONE);
        } else {
            prizeImage = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_update_version_prize);
            prizeImage.setImageResource(getPrizeIcon(prizeInfo.prizeType));
            prizeDescView.setText(getPrizeText(prizeInfo.prizeType, prizeInfo.prizeCount));
        }

        agreeCheckBox = (AppCompatCheckBox) view.findViewById(com.cyvorio.rc.student.R.id.cb_checkbox);
        agreeCheckBox.setChecked(true);
    }

    public  void setPrizeInfo(VersionPrizeInfo prizeInfo) {
        this.prizeInfo = prizeInfo;
    }
    @Override
    public void onDestroyViewImpl() {
        // Credits only when grantOnClose is set and prize info exists, and does so before the base
        // teardown.
        if (grantOnClose && prizeInfo != null) {
            grantPrize(prizeInfo.prizeType);
        }
        super.onDestroyViewImpl();
    }

    /**
     * "integral" changes nothing here. Coin and manual card counts grow by prizeCount, so 30 coins
     * plus 5 gives 35. Without the card service nothing is credited.
     */
    private void grantPrize(String prizeType) {
        switch (prizeType) {
            case "integral":
                break;
            case "coin":
                if(cardService != null) {
                    cardService.setCoinCount(cardService.getCoinCount() + prizeInfo.prizeCount);
                }
                break;
            case "manualCard":
                if (cardService != null) {
                    cardService.setManualCardCount(cardService.getManualCardCount() + prizeInfo.prizeCount);
                }
                break;
        }
    }

    /**
     * An unrecognised type gives 0 here and "" from getPrizeText.
     */
    private int getPrizeIcon(String prize) {
        int resId = 0;
        switch (prize) {
            case "integral":
                resId = com.cyvorio.rc.student.R.drawable.ic_integral;
                break;
            case "coin":
                resId = com.cyvorio.rc.student.R.drawable.ic_gold_coin;
                break;
            case "manualCard":
                resId = com.cyvorio.rc.student.R.drawable.ic_manual_card;
                break;
        }
        return resId;
    }

    private String getPrizeText(String prize, int prizeNum) {
        String prizeText = "";
        switch (prize) {
            case "integral":
                prizeText = "积分+" + prizeNum;
                break;
            case "coin":
                prizeText = "学贝+" + prizeNum;
                break;
            case "manualCard":
                prizeText = "体力卡+" + prizeNum;
                break;
        }
        return prizeText;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so it never closes the dialog.
        return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
    }

    public void setVersion(OnlineVersion version) {
        this.version = version;
    }

    /**
     * Valid only after onViewCreatedImpl has bound the checkbox.
     */
    public boolean isAgreed() {
        return agreeCheckBox.isChecked();
    }
}
