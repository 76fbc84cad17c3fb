/*
 * Keeps card, coin, piece and activity-dialog values in AppPreferences, each under its own key,
 * and tells CardServiceObserver listeners when study-card, pop-up or piece values change.
 * fetchCardInfo loads a CardInfo on a background thread and posts it to the UI thread, where
 * applyCardInfo writes the three study-card counts and notifies. Getters read straight from
 * preferences. Listeners are held by this instance's observer, so they must register on the same
 * instance that writes.
 */
package com.cyvorio.rc.commons.services.card;

import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

public class CardServiceImpl implements CardService {

    /**
     * Created with the service and exposed through getObserver; every notify call in this class
     * goes through it.
     */
    private CardServiceObserver observer = new CardServiceObserver();

    /**
     * Writes the total and new power-card counts as ints; unlike the study-card setters, it
     * notifies no listener.
     */
    @Override
    public void setPowerCards(int totalPowerCard, int newPowerCard) {
        AppPreferences.setValue("powerCard", totalPowerCard);
        AppPreferences.setValue("newPowerCard", newPowerCard);
    }

    /**
     * Replaces only the total: the current new count is read back through getNewPowerCard, which
     * also accepts a string-stored value, and both keys are rewritten as ints.
     */
    @Override
    public void setPowerCard(int powerCard) {
        setPowerCards(powerCard, getNewPowerCard());
    }

    @Override
    public void setCartoonCard(int cartoonCard) {
        AppPreferences.setValue("cartoonCard", cartoonCard);
    }

    @Override
    public int getCoinCount() {
        return AppPreferences.getIntValue("coinCnt");
    }

    @Override
    public void setCoinCount(int coinCount) {
        AppPreferences.setValue("coinCnt", coinCount);
    }

    @Override
    public int getPowerCard() {
        // Starts at 0; when the int read throws ClassCastException, the stored string is parsed
        // with MathUtils.parseInt instead.
        int ret = 0;
        try {
            ret = AppPreferences.getIntValue("powerCard");
        } catch (ClassCastException e) {
            // older versions stored the value as a string
            ret = MathUtils.parseInt(AppPreferences.getStringValue("powerCard"));
        }
        return ret;
    }

    @Override
    public int getNewPowerCard() {
        int ret = 0;
        try {
            ret = AppPreferences.getIntValue("newPowerCard");
        } catch (ClassCastException e) {
            // older versions stored the value as a string
            ret = MathUtils.parseInt(AppPreferences.getStringValue("newPowerCard"));
        }
        return ret;
    }

    /**
     * Each study-card setter writes its key and then notifies at once, so a listener running
     * during applyCardInfo can see a partly updated set.
     */
    @Override
    public void setStudyCard(int studyCard) {
        AppPreferences.setValue("studyCard", studyCard);
        observer.notifyCardInfoChanged();
    }

    @Override
    public int getStudyCard() {
        return AppPreferences.getIntValue("studyCard");
    }

    @Override
    public void setStudyCardGiven(int studyCardGiven) {
        AppPreferences.setValue("studyCardGiven", studyCardGiven);
        observer.notifyCardInfoChanged();
    }

    @Override
    public int getStudyCardGiven() {
        return AppPreferences.getIntValue("studyCardGiven");
    }


    @Override
    public void setStudyCardBuy(int studyCardBuy) {
        AppPreferences.setValue("studyCardBuy", studyCardBuy);
        observer.notifyCardInfoChanged();
    }

    /**
     * Writes given, then total, then bought, each setter notifying on its own, then notifies once
     * more, so one call produces four onCardInfoUpdated callbacks; listeners should be cheap and
     * tolerate repeats.
     */
    @Override
    public void applyCardInfo(CardInfo cardInfo) {
        setStudyCardGiven(cardInfo.studyCardGiven);
        setStudyCard(cardInfo.studyCard);
        setStudyCardBuy(cardInfo.studyCardBuy);
        observer.notifyCardInfoChanged();
    }

    /**
     * Only the pop section is stored, and the pop's show flag is not checked. When pop is null
     * nothing is written and no listener is told, so the previous dialog values stay in
     * preferences.
     */
    @Override
    public void applyNoviceGift(OnlineNoviceGiftInfo onlineNoviceGiftInfo) {
        if (onlineNoviceGiftInfo.pop != null) {
            setActivityDialogImg(onlineNoviceGiftInfo.pop.background);
            setActivityDialogTitle(onlineNoviceGiftInfo.pop.title);
            setActivityDialogSubtext(onlineNoviceGiftInfo.pop.text);
            setActivityDialogBtnText(onlineNoviceGiftInfo.pop.buttonText);
            setActivityDialogRedirectType(onlineNoviceGiftInfo.pop.redirectType);
            setActivityDialogH5Redirect(onlineNoviceGiftInfo.pop.h5Redirect);
            observer.notifyCardInfoChanged();
        }
    }

    public void setActivityDialogImg(String activityImg){
        AppPreferences.setValue("activity_dialog_img", activityImg);
    }

    public void setActivityDialogTitle(String activityTitle){
        AppPreferences.setValue("activity_dialog_title", activityTitle);
    }

    public void setActivityDialogSubtext(String activityDialogSubtext){
        AppPreferences.setValue("activity_dialog_subtext", activityDialogSubtext);
    }

    public void setActivityDialogBtnText(String activityDialogBtnText){
        AppPreferences.setValue("activity_dialog_btn_text", activityDialogBtnText);
    }

    public void setActivityDialogRedirectType(int activityRedirectType){
        AppPreferences.setValue("activity_dialog_redirect_type", activityRedirectType);
    }

    /**
     * Setter and getter must use the same key string, "activity_dialog_h5_edirect", or a stored
     * redirect will not be found.
     */
    public void setActivityDialogH5Redirect(String activityH5Redirect){
        AppPreferences.setValue("activity_dialog_h5_edirect", activityH5Redirect);
    }

    @Override
    public String getActivityDialogImg() {
        return AppPreferences.getStringValue("activity_dialog_img");
    }

    @Override
    public String getActivityDialogTitle() {
        return AppPreferences.getStringValue("activity_dialog_title");
    }

    @Override
    public String getActivityDialogSubtext() {
        return AppPreferences.getStringValue("activity_dialog_subtext");
    }

    @Override
    public String getActivityDialogBtnText() {
        return AppPreferences.getStringValue("activity_dialog_btn_text");
    }

    @Override
    public int getActivityDialogRedirectType() {
        return AppPreferences.getIntValue("activity_dialog_redirect_type");
    }

    @Override
    public String getActivityDialogH5Redirect() {
        return AppPreferences.getStringValue("activity_dialog_h5_edirect");
    }

    /**
     * DataAcquirer.get returns its result directly, so the request runs on a new thread. The
     * result is posted to the UI thread, which means applyCardInfo and every listener callback run
     * there.
     */
    @Override
    public void fetchCardInfo() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = CommonOnlineServices.getNoviceGiftPackUrl(1);
                    DataAcquirer dataAcquirer = new DataAcquirer();
                    // A fresh CardInfo is passed as the parse target and the result is cast back.
                    // A null result applies nothing.
                    final CardInfo cardInfo = (CardInfo) dataAcquirer.get(url, new CardInfo());

                    if (cardInfo != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                applyCardInfo(cardInfo);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, including a bad cast, is only printed; stored values and
                    // listeners are left untouched.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Nothing is released; the observer and its registered listeners stay as they are.
     */
    @Override
    public void releaseAll() {

    }

    @Override
    public CardServiceObserver getObserver() {
        return observer;
    }

    /**
     * Pieces have their own listener list: only PiecesInfoUpdateListener instances are told, not
     * card-info listeners.
     */
    @Override
    public void setPiecesNum(int num) {
        AppPreferences.setValue("pieces_num",num);
        if (observer!=null) {
            observer.notifyPiecesInfoChanged();
        }
    }

    @Override
    public int getPiecesNum() {
        // A missing key reads as the explicit default 0.
        return AppPreferences.getIntValue("pieces_num", 0);
    }

    @Override
    public int getIntegerNum() {
        // This class never writes "integer_num"; it only reads it, with 0 as the default.
        return AppPreferences.getIntValue("integer_num", 0);
    }
}
