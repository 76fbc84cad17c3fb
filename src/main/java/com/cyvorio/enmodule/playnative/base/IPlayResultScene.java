package com.cyvorio.enmodule.playnative.base;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * A result stage of the English play host: it is shown as a fragment and tells the host to start
 * the next round or to close.
 */
public interface IPlayResultScene {

    void setResultListener(ResultListener listener);

    BaseUIFragment<?> getFragment();

    interface ResultListener {
        void onNext(Bundle args);

        void onExit();
    }
}
