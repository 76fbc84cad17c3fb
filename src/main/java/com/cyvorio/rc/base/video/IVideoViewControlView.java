package com.cyvorio.rc.base.video;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;

/**
 * The play, pause and seek controls laid over an {@link IjkVideoView}.
 */
public interface IVideoViewControlView {

    void setup(String title);

    void setVideoView(IjkVideoView videoView);

    void setControlAction(IVideoViewControlAction controlAction);

    void setZoomStatus(IVideoViewControlAction.Status status);

    void setOnStatusChangeListener(IStatusChangeListener listener);

    void setVisibility(int visibility);

    void hideZoomButton();

    void play();

    void pause();

    void resume();

    /**
     * Stops the video and the control's updates.
     */
    void release();

    /**
     * What the screen does for the control's buttons.
     */
    interface IVideoViewControlAction {

        /**
         * Full screen.
         */
        void zoomIn();

        /**
         * Back from full screen.
         */
        void zoomOut();

        void back();

        /**
         * IN: the control is small, its zoom button enlarges; OUT: it is full screen.
         */
        enum Status {
            IN, OUT
        }
    }
}
