package com.cyvorio.im.sender;

import com.cyvorio.im.immessage.IMUIMessage;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;

/**
 * Receives the saved video. The saved path is stored in filePath before either upload can read it.
 */
class IMVideoMessageSender$1 implements PLVideoSaveListener {
    IMVideoMessageSender sender;

    IMVideoMessageSender$1(IMVideoMessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void onProgressUpdate(float progress) {
    }

    @Override
    public void onSaveVideoSuccess(String path) {
        this.sender.filePath = path;
        // upload the cover first when there is one
        if(new File(this.sender.message.getVideoCoverPath()).exists()) {
            this.sender.uploadCover();
        } else {
            this.sender.uploadVideo();
        }

    }

    @Override
    public void onSaveVideoFailed(int errorCode) {
        // Failure and cancel report the same text, and neither changes the message status.
        this.sender.observer.dispatchMessageError((IMUIMessage)this.sender.message, "视频压缩失败");
    }

    @Override
    public void onSaveVideoCanceled() {
        this.sender.observer.dispatchMessageError((IMUIMessage)this.sender.message, "视频压缩失败");
    }
}
