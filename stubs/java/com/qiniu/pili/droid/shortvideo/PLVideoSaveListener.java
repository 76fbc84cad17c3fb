/*
 * Stand-in for Qiniu's short-video SDK, whose engine is a native library that no registry serves
 * here: the listener that its video saver reports to.
 */
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onProgressUpdate(float progress);

    void onSaveVideoSuccess(String path);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();
}
