package com.cyvorio.rc.commons.services;

import com.cyvorio.rc.commons.services.card.CardInfo;
import com.cyvorio.rc.commons.services.card.CardServiceObserver;
import com.cyvorio.rc.commons.services.card.OnlineNoviceGiftInfo;
import com.solsabex.framework.utils.AppPreferences;

/**
 * The service "com.cyvorio.card": the user's study cards, power cards, coins, pieces and points,
 * and the novice-gift dialog, kept on the device (CardServiceImpl). The default members are the
 * other names its callers use for the same values.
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

    default int getCardCount() {
        return getStudyCard();
    }

    default void setCardCount(int count) {
        setStudyCard(count);
    }

    default void updateCardCount(int count) {
        setStudyCard(count);
    }

    default int getStudyCardCount() {
        return getStudyCard();
    }

    default void setStudyCardCount(int count) {
        setStudyCard(count);
    }

    default void setCardBuyNum(int count) {
        setStudyCardBuy(count);
    }

    default void setCardGiveNum(int count) {
        setStudyCardGiven(count);
    }

    default void setCartoonCardCount(int count) {
        setCartoonCard(count);
    }

    default void refreshCardInfo() {
        fetchCardInfo();
    }

    default void refreshStudyCard() {
        fetchCardInfo();
    }

    default void setCardInfo(CardInfo cardInfo) {
        applyCardInfo(cardInfo);
    }

    default void setNoviceGiftInfo(OnlineNoviceGiftInfo info) {
        applyNoviceGift(info);
    }

    default int getPowerCardCount() {
        return getPowerCard();
    }

    default void setPowerCardCount(int count) {
        setPowerCard(count);
    }

    default void updatePowerCard(int count) {
        setPowerCard(count);
    }

    default void updatePhysicalCount(int count) {
        setPowerCard(count);
    }

    default void addPowerCount(int count) {
        setPowerCard(getPowerCard() + count);
    }

    default int getCoins() {
        return getCoinCount();
    }

    default int getCoin() {
        return getCoinCount();
    }

    default void setCoin(int coin) {
        setCoinCount(coin);
    }

    default void updateCoins(int coin) {
        setCoinCount(coin);
    }

    default void updateCoinCount(int coin) {
        setCoinCount(coin);
    }

    default void addCoin(int coin) {
        setCoinCount(getCoinCount() + coin);
    }

    default void addCoins(int coin) {
        setCoinCount(getCoinCount() + coin);
    }

    default int getPiecesCount() {
        return getPiecesNum();
    }

    default void updatePieces(int num) {
        setPiecesNum(num);
    }

    default int getPoints() {
        return getIntegerNum();
    }

    default CardServiceObserver getCardInfoObserver() {
        return getObserver();
    }

    default CardServiceObserver getPiecesObserver() {
        return getObserver();
    }

    default CardServiceObserver getPiecesInfoObserver() {
        return getObserver();
    }

    default String getCardTitle() {
        return getActivityDialogTitle();
    }

    default String getCardDesc() {
        return getActivityDialogSubtext();
    }

    default String getCardImageUrl() {
        return getActivityDialogImg();
    }

    default String getCardButtonText() {
        return getActivityDialogBtnText();
    }

    default int getCardJumpType() {
        return getActivityDialogRedirectType();
    }

    default String getCardJumpUrl() {
        return getActivityDialogH5Redirect();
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
