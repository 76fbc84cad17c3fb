package com.cyvorio.rc.commons.services.update;

/**
 * The service "com.cyvorio.wb_update": checks the server for a newer version and downloads
 * files (UpdateServiceImpl). The default members are the other names its callers use.
 */
public interface UpdateService {

    OnlineVersion getOnlineVersion();

    void releaseAll();

    void checkVersion(boolean force, CheckVersionListener listener);

    void checkVersionWithFlag(boolean force, boolean flag, CheckVersionListener listener);

    UpdateServiceObserver getObserver();

    int downloadApk(String downloadUri, String savePath, String title, String responseType,
                    String downloadAddr, String tickets, String name, int requestCode);

    default UpdateServiceObserver getUpdateObserver() {
        return getObserver();
    }

    default UpdateServiceObserver getVersionObserver() {
        return getObserver();
    }

    default void checkUpdate(boolean force, CheckVersionListener listener) {
        checkVersion(force, listener);
    }

    default void checkUpdateFromHomework(boolean force, boolean flag, CheckVersionListener listener) {
        checkVersionWithFlag(force, flag, listener);
    }

    default int startUpdate(String downloadUri, String savePath, String title, String responseType,
                            String downloadAddr, String tickets, String name, int requestCode) {
        return downloadApk(downloadUri, savePath, title, responseType, downloadAddr, tickets, name, requestCode);
    }
}
