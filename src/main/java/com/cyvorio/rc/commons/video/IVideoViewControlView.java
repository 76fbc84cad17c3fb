/*
 * Groups a video control callback with pause, back and play actions and an IN/OUT Status enum.
 */
package com.cyvorio.rc.commons.video;

public interface IVideoViewControlView {

    interface IVideoViewControlAction{

        void pause();

        void back();

        void play();

        enum Status{
            IN,OUT
        }
    }
}
