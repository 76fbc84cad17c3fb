/*
 * Result screen that forwards a result Bundle or a close request to its ResultListener; both
 * dispatch methods do nothing until setResultListener has been given a non-null listener.
 */
package com.example.rapid.arena.play;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

public class PlayResultFragment extends BaseUIFragment<CommonUIFragmentHelper> implements IPlayResultScene{

    private ResultListener resultListener;

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void dispatchResult(Bundle result) {
        if (null != resultListener) {
            resultListener.onResult(result);
        }
    }

    public void dispatchClose() {
        if (null != resultListener) {
            resultListener.onFinish();
        }
    }
}
