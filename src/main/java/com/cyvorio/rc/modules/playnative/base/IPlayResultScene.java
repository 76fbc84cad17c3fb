/*
 * Contract for a result screen that hands a result bundle or its closing to one listener and
 * exposes itself as a fragment.
 */
package com.cyvorio.rc.modules.playnative.base;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public interface IPlayResultScene {
    void setResultListener(ResultListener listener);

	BaseUIFragment getFragment();

    interface ResultListener {
        void onResult(Bundle bundle);
        void onResultClosed();
    }
}
