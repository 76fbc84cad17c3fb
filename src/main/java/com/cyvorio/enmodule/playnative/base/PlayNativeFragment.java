package com.cyvorio.enmodule.playnative.base;

import android.os.Bundle;

import com.cyvorio.enmodule.EnBaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;

/**
 * The play stage of the English play host: it tells the host when play starts, when it ends with
 * its result, and when the student leaves.
 */
public class PlayNativeFragment extends EnBaseUIFragment {

    private PlayListener mPlayListener;

    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    protected void notifyPlayStarted() {
        if (mPlayListener != null) {
            mPlayListener.onPlayStarted(getArguments());
        }
    }

    protected void notifyPlayFinished(BaseObject result) {
        if (mPlayListener != null) {
            mPlayListener.onPlayFinished(getArguments(), result);
        }
    }

    /**
     * Leaves play: the host closes, or this screen alone when no host listens.
     */
    public void doExit() {
        if (mPlayListener != null) {
            mPlayListener.onPlayExit();
        } else {
            finish();
        }
    }

    public interface PlayListener {
        void onPlayStarted(Bundle args);

        void onPlayFinished(Bundle args, BaseObject data);

        void onPlayExit();
    }
}
