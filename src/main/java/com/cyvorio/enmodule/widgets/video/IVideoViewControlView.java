package com.cyvorio.enmodule.widgets.video;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;

/**
 * The play, pause and zoom controls laid over a video of the English module.
 */
public interface IVideoViewControlView {

    void setup(String title);

    void setVideoView(IjkVideoView videoView);

    void setControlAction(IVideoViewControlAction controlAction);

    void setZoomStatus(IVideoViewControlAction.Status status);

    void setOnStatusChangeListener(IStatusChangeListener listener);

    void setVisibility(int visibility);

    void start();

    void pause();

    void release();

    /**
     * What the screen does for the control's buttons.
     */
    interface IVideoViewControlAction {

        void zoomIn();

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
