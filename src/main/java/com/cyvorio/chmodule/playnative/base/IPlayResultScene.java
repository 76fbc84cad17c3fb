package com.cyvorio.chmodule.playnative.base;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * A result stage of the Chinese play host: it is shown as a fragment and asks the host to play
 * again or to close.
 */
public interface IPlayResultScene {

    void setResultListener(ResultListener listener);

    BaseUIFragment<?> getFragment();

    interface ResultListener {
        void onReplay(Bundle arguments);

        void onExit();
    }
}
