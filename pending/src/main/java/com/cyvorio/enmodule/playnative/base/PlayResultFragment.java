package com.cyvorio.enmodule.playnative.base;

import com.cyvorio.enmodule.EnBaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import android.os.Bundle;

/**
 * A result stage of the English play host. doExit closes the host through the listener, or this
 * screen alone when no host listens.
 */
public class PlayResultFragment extends EnBaseUIFragment implements IPlayResultScene {

    private ResultListener mResultListener;

    @Override
    public void setResultListener(ResultListener listener) {
        mResultListener = listener;
    }

    @Override
    public BaseUIFragment<?> getFragment() {
        return this;
    }

    public void doNext(Bundle args) {
        if (mResultListener != null) {
            mResultListener.onNext(args);
        }
    }

    public void doExit() {
        if (mResultListener != null) {
            mResultListener.onExit();
        } else {
            finish();
        }
    }
}
