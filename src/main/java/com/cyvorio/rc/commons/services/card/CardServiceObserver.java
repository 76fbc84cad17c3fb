/*
 * Keeps two separate listener lists, one for card-info changes and one for pieces changes, and
 * calls every non-null listener in the matching list when CardServiceImpl notifies. Each list is
 * created on its first add, so notifying or removing before any add does nothing.
 */
package com.cyvorio.rc.commons.services.card;

import java.util.ArrayList;
import java.util.List;

public class CardServiceObserver {

    private List<CardInfoUpdateListener> cardInfoListeners;

    private List<PiecesInfoUpdateListener> piecesInfoListeners;

    public void addCardInfoListener(CardInfoUpdateListener listener){
        if(cardInfoListeners == null){
            cardInfoListeners = new ArrayList<>();
        }
        // Duplicates, judged by equals, are skipped, so a listener added twice is still called
        // once per notify.
        if(!cardInfoListeners.contains(listener)){
            cardInfoListeners.add(listener);
        }
    }

    public void removeCardInfoListener(CardInfoUpdateListener listener){
        if(cardInfoListeners != null){
            cardInfoListeners.remove(listener);
        }
    }

    public void notifyCardInfoChanged(){
        if(cardInfoListeners == null || cardInfoListeners.size() < 1){
            return;
        }
        // The indexed loop re-reads size on each step. A listener added during a callback is
        // therefore called in the same pass instead of causing ConcurrentModificationException.
        for (int i = 0; i < cardInfoListeners.size(); i++) {
            CardInfoUpdateListener updateListener = cardInfoListeners.get(i);
            if(updateListener != null){
                updateListener.onCardInfoUpdated();
            }
        }
    }

    public void addPiecesInfoListener(PiecesInfoUpdateListener listener){
        if(piecesInfoListeners == null){
            piecesInfoListeners = new ArrayList<>();
        }
        if(!piecesInfoListeners.contains(listener)){
            piecesInfoListeners.add(listener);
        }
    }

    public void removePiecesInfoListener(PiecesInfoUpdateListener listener){
        if(piecesInfoListeners != null){
            piecesInfoListeners.remove(listener);
        }
    }

    public void notifyPiecesInfoChanged(){
        if(piecesInfoListeners == null || piecesInfoListeners.size() < 1){
            return;
        }
        for (int i = 0; i < piecesInfoListeners.size(); i++) {
            PiecesInfoUpdateListener updateListener = piecesInfoListeners.get(i);
            if (updateListener != null) {
                updateListener.onPiecesInfoUpdated();
            }
        }
    }

}
