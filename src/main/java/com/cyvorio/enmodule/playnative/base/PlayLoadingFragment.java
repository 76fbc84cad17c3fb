/*
 * Starts loading with action 0 once its view is made. It reports through one LoadingListener:
 * success from onGet, failure from onFail, and cancel from the back key. Each call passes the
 * fragment's own arguments back, so the listener can tell which load it was. If no listener is
 * set, the outcomes are dropped.
 */
package com.cyvorio.enmodule.playnative.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyvorio.enmodule.EnBaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;

/**
 * The loading stage of the English play host: subclasses load the questions (onProcess, started
 * when the view is made) and the outcome goes, with this fragment's arguments, to the listener.
 */
public class PlayLoadingFragment extends EnBaseUIFragment {

    /**
     * Only one listener is held; a second setLoadingListener replaces the first.
     */
    private LoadingListener mLoadingListener;

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        loadDefaultData(0);
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        // The base handling runs first, and only then does the listener hear of the result.
        super.onGet(action, type, result, params);
        notifyLoadSuccess(result);
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... params) {
        super.onFail(action, type, result, params);
        notifyLoadFailed(result);
    }

    /**
     * Protected, so subclasses can report an outcome they reach without onGet or onFail.
     * getArguments() is null if none were set.
     */
    protected void notifyLoadSuccess(BaseObject data) {
        if (mLoadingListener != null) {
            mLoadingListener.onLoadSuccess(getArguments(), data);
        }
    }

    protected void notifyLoadFailed(BaseObject data) {
        if (mLoadingListener != null) {
            mLoadingListener.onLoadFailed(getArguments(), data);
        }
    }

    protected void notifyLoadCanceled() {
        if (mLoadingListener != null) {
            mLoadingListener.onLoadCanceled(getArguments());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, even with no listener, so it never closes this stage on
        // its own; the host must act on onLoadCanceled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notifyLoadCanceled();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface LoadingListener {
        void onLoadSuccess(Bundle args, BaseObject data);

        void onLoadFailed(Bundle args, BaseObject data);

        void onLoadCanceled(Bundle args);
    }
}
