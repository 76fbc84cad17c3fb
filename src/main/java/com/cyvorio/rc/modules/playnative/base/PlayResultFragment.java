/*
 * Result fragment that forwards a result bundle or a close event to the single ResultListener set
 * through IPlayResultScene, doing nothing while no listener is set.
 */
package com.cyvorio.rc.modules.playnative.base;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

public class PlayResultFragment extends BaseUIFragment<UIFragmentHelper> implements IPlayResultScene {

    private ResultListener resultListener;

    @Override
    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void notifyResult(Bundle args) {
        if(resultListener != null) {
            resultListener.onResult(args);
        }
    }

    public void notifyResultClosed() {
        if(resultListener != null) {
            resultListener.onResultClosed();
        }
    }

    /**
     * Returns itself, so a caller that only holds the interface can still place this screen as a
     * fragment.
     */
    @Override
    public BaseUIFragment getFragment() {
        return this;
    }
}
