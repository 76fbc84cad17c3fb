package com.cyvorio.rc.commons.services.update;

/**
 * The service "com.cyvorio.wb_update": checks the server for a newer version and downloads
 * files (UpdateServiceImpl).
 */
public interface UpdateService {

    OnlineVersion getOnlineVersion();

    void releaseAll();

    void checkVersion(boolean force, CheckVersionListener listener);

    void checkVersionWithFlag(boolean force, boolean flag, CheckVersionListener listener);

    UpdateServiceObserver getObserver();

    int downloadApk(String downloadUri, String savePath, String title, String responseType,
                    String downloadAddr, String tickets, String name, int requestCode);

}
