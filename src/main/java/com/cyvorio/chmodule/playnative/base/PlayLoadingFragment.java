/*
 * Fetches one object as soon as the view exists and reports how it went to a LoadingListener.
 * Subclasses choose the URL and the bean the response is parsed into. onViewCreatedImpl starts
 * loadDefaultData(0), onProcess does the GET, and the framework then calls onGet or onFail. Each
 * of these passes the fragment's arguments along, so the host can tell which play the outcome
 * belongs to. The listener must be set before the load ends, or the outcome is not reported.
 */
package com.cyvorio.chmodule.playnative.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyvorio.chmodule.ChBaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

/**
 * The loading stage of the Chinese play host: loads what getLoadUrl names into the bean of
 * createLoadBean and reports the outcome, with this fragment's arguments, through the listener.
 */
public class PlayLoadingFragment extends ChBaseUIFragment {

    /**
     * Null until the host sets it; while it is null, outcomes and back presses are not forwarded.
     */
    private LoadingListener mLoadingListener;

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The load starts here, so the arguments (homework id, question type) must be in place
        // before the view is created.
        loadDefaultData(0);
    }

    /**
     * Null when no arguments Bundle was set; the subclasses' URL builders then receive that null.
     */
    protected String getHomeworkId() {
        return getArguments() == null ? null : getArguments().getString("bundle_args_homeworkId");
    }

    /**
     * The base names no URL; each loading stage overrides this.
     */
    protected String getLoadUrl() {
        return null;
    }

    protected BaseObject createLoadBean() {
        return new BaseObject();
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        // A fresh bean is built for each load, so a repeated load never parses into an earlier
        // result.
        return new DataAcquirer<BaseObject>().get(getLoadUrl(), createLoadBean());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        if (mLoadingListener != null) {
            mLoadingListener.onLoadSuccess(getArguments(), result);
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... params) {
        super.onFail(action, type, result, params);
        if (mLoadingListener != null) {
            mLoadingListener.onLoadFail(getArguments(), result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as a cancel only when a listener is set; without one, the base class handles
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mLoadingListener != null) {
            mLoadingListener.onLoadCancel(getArguments());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface LoadingListener {
        void onLoadSuccess(Bundle bundle, BaseObject result);

        void onLoadFail(Bundle bundle, BaseObject result);

        void onLoadCancel(Bundle bundle);
    }
}
