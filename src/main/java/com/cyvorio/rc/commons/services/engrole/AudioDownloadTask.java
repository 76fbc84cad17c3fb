package com.cyvorio.rc.commons.services.engrole;

import com.solsabex.framework.download.db.DownloadItem;
import com.solsabex.framework.download.task.UrlTask;

/**
 * The download of one audio file of an English role-read ("eng_audio_task").
 */
public class AudioDownloadTask extends UrlTask {

    public AudioDownloadTask(DownloadItem item) {
        super(item);
    }

    public static AudioDownloadTask fromDownloadItem(DownloadItem item) {
        return new AudioDownloadTask(item);
    }
}
