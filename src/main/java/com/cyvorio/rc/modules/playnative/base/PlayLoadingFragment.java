/*
 * Base fragment for loading screens that report the outcome to one LoadingListener. Subclasses
 * call the notify methods, and each callback carries the fragment's own arguments bundle so the
 * listener can tell which request finished. Only cancellation also closes the fragment; success
 * and failure leave closing to the listener or the subclass.
 */
package com.cyvorio.rc.modules.playnative.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

public class PlayLoadingFragment extends BaseUIFragment<UIFragmentHelper> {


    /**
     * Single listener slot: a later setLoadingListener call replaces the earlier one, and while it
     * is null every notify call does nothing.
     */
    private LoadingListener loadingListener;


    protected void notifyLoadSuccess(BaseObject baseObject) {
        if(loadingListener != null) {
            loadingListener.onLoadSuccess(getArguments(), baseObject);
        }
    }

    protected void notifyLoadFailed(BaseObject baseObject) {
        if(loadingListener != null) {
            loadingListener.onLoadFail(getArguments(), baseObject);
        }
    }

    /**
     * The listener is told about the cancel before finish() runs, so it still sees the same
     * arguments bundle.
     */
    protected void notifyLoadCancelled() {
        if(loadingListener != null) {
            loadingListener.onLoadCancel(getArguments());
        }

        finish();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    @Override
    protected Animation getAnimationIn() {
        return null;
    }

    @Override
    protected Animation getAnimationOut() {
        return null;
    }


    public interface LoadingListener {

        void onLoadSuccess(Bundle bundle, BaseObject baseObject);

        void onLoadFail(Bundle bundle, BaseObject baseObject);

        void onLoadCancel(Bundle bundle);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // all keys are swallowed while loading
        return true;
    }

}
