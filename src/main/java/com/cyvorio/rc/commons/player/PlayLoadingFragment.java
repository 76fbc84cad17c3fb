/*
 * A framework fragment with sliding turned off that relays loading outcomes to one optional
 * listener. Subclasses call the protected hooks; each forwards its argument to the listener set
 * through setLoadingDataListener and does nothing when none is set. A cancel also closes the
 * fragment.
 */
package com.cyvorio.rc.commons.player;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

public class PlayLoadingFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Holds a single listener; each setLoadingDataListener call replaces it, and null silences all
     * three hooks.
     */
    private LoadingDataListener listener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return super.onCreateViewImpl(savedInstanceState);
    }

    protected void onDataLoaded(BaseObject baseObject) {
        if (listener != null) {
            listener.onDataLoaded(baseObject);
        }
    }

    protected void onDataLoadFailed(BaseObject baseObject) {
        if (listener != null) {
            listener.onDataLoadFailed(baseObject);
        }
    }

    protected void onLoadingCanceled() {
        if (listener != null) {
            listener.onLoadingCanceled();
        }
        // The listener is notified before finish, so it runs while the fragment is still open.
        finish();
    }

    public void setLoadingDataListener(LoadingDataListener listener) {
        this.listener = listener;
    }

    public interface LoadingDataListener {
        void onDataLoaded(BaseObject baseObject);

        void onDataLoadFailed(BaseObject baseObject);

        void onLoadingCanceled();
    }
}
