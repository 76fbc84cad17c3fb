package com.cyvorio.rc.base.services.update;

import com.cyvorio.rc.base.utils.FileUtils;

/**
 * Runs one download, reports its code under type, then clears downloading even if the download
 * threw.
 */
class UpdateServiceImpl$3 implements Runnable {
    String downloadUri;
    String savePath;
    String title;
    String responseType;
    String downloadAddr;
    String tickets;
    String name;
    int type;
    UpdateServiceImpl service;

    @Override
    public void run() {
        try {
            int code = FileUtils.downloadFile(this.downloadUri, this.savePath, this.title, this.responseType,
                    this.downloadAddr, this.tickets, this.name, null);
            this.service.observer.notifyDownloadFinish(code, this.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.service.downloading.set(false);
    }
}
