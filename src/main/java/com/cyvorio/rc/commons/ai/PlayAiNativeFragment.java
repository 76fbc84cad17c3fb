package com.cyvorio.rc.commons.ai;

import android.os.Bundle;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.modules.playnative.base.PlayNativeFragment;

/**
 * The play page of an AI homework: its questions play as those of any homework; the host hears
 * the result, the end and the exit through a {@link com.cyvorio.rc.commons.player.utils.PlayListener}.
 */
public class PlayAiNativeFragment extends PlayNativeFragment {

    public void setPlayListener(final com.cyvorio.rc.commons.player.utils.PlayListener<BaseObject> listener) {
        setPlayListener(new PlayNativeFragment.PlayListener() {
            @Override
            public void onPlayFinished(Bundle data) {
                listener.onPlayFinished();
            }

            @Override
            public void onResultReceived(Bundle data, BaseObject resultObj) {
                listener.onResultReceived(data, resultObj);
            }

            @Override
            public void onPlayExit() {
                listener.onPlayExit();
            }
        });
    }
}
