package com.cyvorio.rc.commons.services;

import com.cyvorio.rc.commons.services.card.CardInfo;
import com.cyvorio.rc.commons.services.card.CardServiceObserver;
import com.cyvorio.rc.commons.services.card.OnlineNoviceGiftInfo;
import com.solsabex.framework.utils.AppPreferences;

/**
 * The service "com.cyvorio.card": the user's study cards, power cards, coins, pieces and points,
 * and the novice-gift dialog, kept on the device (CardServiceImpl).
 */
public interface CardService {

    void setPowerCards(int totalPowerCard, int newPowerCard);

    void setPowerCard(int powerCard);

    void setCartoonCard(int cartoonCard);

    int getCoinCount();

    void setCoinCount(int coinCount);

    int getPowerCard();

    int getNewPowerCard();

    void setStudyCard(int studyCard);

    int getStudyCard();

    void setStudyCardGiven(int studyCardGiven);

    int getStudyCardGiven();

    void setStudyCardBuy(int studyCardBuy);

    void applyCardInfo(CardInfo cardInfo);

    void applyNoviceGift(OnlineNoviceGiftInfo onlineNoviceGiftInfo);

    String getActivityDialogImg();

    String getActivityDialogTitle();

    String getActivityDialogSubtext();

    String getActivityDialogBtnText();

    int getActivityDialogRedirectType();

    String getActivityDialogH5Redirect();

    /** Reads the card counts from the server and stores them. */
    void fetchCardInfo();

    void releaseAll();

    CardServiceObserver getObserver();

    void setPiecesNum(int num);

    int getPiecesNum();

    int getIntegerNum();

    default void addPowerCount(int count) {
        setPowerCard(getPowerCard() + count);
    }

    default void addCoin(int coin) {
        setCoinCount(getCoinCount() + coin);
    }

    default void addCoins(int coin) {
        setCoinCount(getCoinCount() + coin);
    }

    default int getManualCardCount() {
        return AppPreferences.getIntValue("manualCard");
    }

    default void setManualCardCount(int count) {
        AppPreferences.setValue("manualCard", count);
    }

    default int getRewardState() {
        return AppPreferences.getIntValue("rewardState");
    }

    /** Stores the new reward state; the first value is the state it replaces. */
    default void updateRewardState(int oldState, int newState) {
        AppPreferences.setValue("rewardState", newState);
    }

    default void setExchangeInfo(String exchangeInfo) {
        AppPreferences.setValue("studyCardExchangeInfo", exchangeInfo);
    }
}
