/*
 * Checks a remote version descriptor and downloads an APK in the background, both on the network
 * IO handler service. The two check entry points use the synchronized tryStartCheck so that only
 * one check runs at a time, and the worker clears checking afterwards even if the check throws.
 * doCheckVersion compares the fetched OnlineVersion with the local version code. It keeps the
 * result in onlineVersion and the "versionInfo" preference, and reports a status code to both the
 * caller's listener and the shared observer. downloadApk allows one download at a time through the
 * downloading flag, which ApkDownloadTask clears when it ends.
 */
package com.cyvorio.rc.base.services.update;

import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.base.utils.FileUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.update.CheckVersionListener;
import com.cyvorio.rc.commons.services.update.OnlineVersion;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.services.update.UpdateServiceObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateServiceImpl implements UpdateService {
    @Override
    public OnlineVersion getOnlineVersion() {
        // Holds the last newer version found; a usable response with no newer version resets it to
        // null, while an unavailable response leaves it unchanged.
        return onlineVersion;
    }

    /**
     * Set by downloadApk and cleared by ApkDownloadTask after each run, even when the download
     * throws.
     */
    AtomicBoolean downloading = new AtomicBoolean(false);
    UpdateServiceObserver observer = new UpdateServiceObserver();

    private OnlineVersion onlineVersion;
    /**
     * Volatile because the worker thread clears it and callers on other threads read it in
     * tryStartCheck.
     */
    private volatile boolean checking = false;

    /**
     * Being synchronized makes the test and the set one step, so two concurrent callers cannot
     * both start a check.
     */
    private synchronized boolean tryStartCheck() {
        if (checking) {
            return false;
        }
        checking = true;
        return true;
    }

    @Override
    public void releaseAll() {

    }

    @Override
    public void checkVersion(final boolean force, final CheckVersionListener listener) {
        // While a check is running, the call returns at once and the listener is never called;
        // flag false selects the default check URL.
        if (tryStartCheck()) {
            IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext()
                    .getSystemService("srv_io_handler_network");
            ioHandlerService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        doCheckVersion(force, false, listener);
                    } catch (Exception e) {

                    }

                    // Placed after the try/catch so that an exception from fetching or from a
                    // listener cannot leave checking stuck at true.
                    checking = false;
                }
            });
        }
    }

    @Override
    public void checkVersionWithFlag(final boolean force, final boolean flag, final CheckVersionListener listener) {
        IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext()
                .getSystemService("srv_io_handler_network");

        // The null check comes before tryStartCheck, so a missing service never sets checking with
        // no worker left to clear it.
        if (ioHandlerService != null && tryStartCheck()) {
            ioHandlerService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        doCheckVersion(force, flag, listener);
                    } catch (Exception e) {

                    }

                    checking = false;
                }
            });
        }
    }


    @Override
    public UpdateServiceObserver getObserver() {
        return observer;
    }

    private void doCheckVersion(boolean force, boolean flag, CheckVersionListener listener) {
        String dataSource = OnlineServices.getCheckVersionUrl(flag);
        OnlineVersion version = new DataAcquirer<OnlineVersion>().get(dataSource, new OnlineVersion());
        int localVersionCode = VersionUtils.getVersionCode(BaseApp.getAppContext());

        // Codes passed to onCheckFinish: 3 when a newer version is found; 1 when the name can't be
        // parsed or isn't newer; 2 when the response is unavailable or has no version name.
        if (version.isAvailable()) {
            if (version.versionName != null) {
                int newVersionCode = -1;
                try {
                    // Dots are removed and the rest is parsed, so "2.3.1" becomes 231; on a parse
                    // failure the value stays at -1.
                    newVersionCode = Integer.valueOf(version.versionName.replace(".", ""));
                } catch (Exception ex) {

                }
                if (newVersionCode < 0) {
                    onlineVersion = null;
                    AppPreferences.setString("versionInfo", "");
                    if (listener != null) {
                        listener.onCheckFinish(force, 1);
                    }
                    getObserver().notifyCheckFinish(force, 1);
                } else {
                    // For example, local code 230 against "2.3.1" (231) counts as newer, and local
                    // 231 does not.
                    if (localVersionCode < newVersionCode) {
                        AppPreferences.setString("versionInfo", version.toString());
                        onlineVersion = version;
                        if (listener != null) {
                            // onNewVersion is always sent before onCheckFinish(3), first to the
                            // listener and then to the observer.
                            listener.onNewVersion(force, version);
                        }
                        getObserver().notifyNewVersion(force, version);

                        if (listener != null) {
                            listener.onCheckFinish(force, 3);
                        }
                        getObserver().notifyCheckFinish(force, 3);
                    } else {
                        AppPreferences.setString("versionInfo", "");
                        onlineVersion = null;
                        if (listener != null)
                            listener.onCheckFinish(force, 1);
                        getObserver().notifyCheckFinish(force, 1);
                    }
                }
            } else {
                AppPreferences.setString("versionInfo", "");
                onlineVersion = null;
                if (listener != null)
                    listener.onCheckFinish(force, 2);
                getObserver().notifyCheckFinish(force, 2);
            }
        } else {
            if (listener != null)
                listener.onCheckFinish(force, 2);
            getObserver().notifyCheckFinish(force, 2);
        }
    }

    @Override
    public int downloadApk(String downloadUri, String savePath, String title, String responseType,
                           String downloadAddr, String tickets, String name, int requestCode) {
        // One download at a time, on the network IO handler: the observer hears its code under
        // requestCode. Returns 0 once it is started, 3 (nothing done) while another one runs.
        if (downloading.getAndSet(true)) {
            return 3;
        }
        // The task carries the arguments and a reference back to this service, which it needs for
        // the observer and the downloading flag.
        ApkDownloadTask download = new ApkDownloadTask();
        download.downloadUri = downloadUri;
        download.savePath = savePath;
        download.title = title;
        download.responseType = responseType;
        download.downloadAddr = downloadAddr;
        download.tickets = tickets;
        download.name = name;
        // requestCode is handed back as type in notifyDownloadFinish, so observers can tell
        // downloads apart.
        download.type = requestCode;
        download.service = this;
        ((IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network")).execute(download);
        return 0;
    }

    static class ApkDownloadTask implements Runnable {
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
                // The code from FileUtils.downloadFile goes to the observer; if the download
                // throws, no finish notice is sent.
                int code = FileUtils.downloadFile(this.downloadUri, this.savePath, this.title, this.responseType,
                        this.downloadAddr, this.tickets, this.name, null);
                this.service.observer.notifyDownloadFinish(code, this.type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Placed after the catch so the flag is always cleared and the next downloadApk call
            // can start.
            this.service.downloading.set(false);
        }
    }

}
