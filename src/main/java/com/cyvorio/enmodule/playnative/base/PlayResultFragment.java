package com.cyvorio.enmodule.playnative.base;

import com.cyvorio.enmodule.EnBaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;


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

    public void doExit() {
        if (mResultListener != null) {
            mResultListener.onExit();
        } else {
            finish();
        }
    }
}
