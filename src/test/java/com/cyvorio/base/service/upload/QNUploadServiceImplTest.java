package com.cyvorio.base.service.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import backend.StubServer;

/**
 * The Qiniu upload service as App registers it ("com.cyvorio.service.upload_qiniu"): it asks the
 * stand-in server for an upload token with the app's encrypted request, posts the file to the
 * upload host the answer names and reports the stored address, which serves the same bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class QNUploadServiceImplTest {

    private StubServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        server = StubServer.start();
        for (String host : new String[]{"fe", "server_new", "shark", "pay"}) {
            AppPreferences.setStringValue("user_http_location_" + host, server.hostValue());
        }
        OnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_custom);
        CommonOnlineServices.useHttps = false;
    }

    @After
    public void stopServer() {
        CommonOnlineServices.useHttps = true;
        server.stop();
    }

    @Test
    public void uploadReturnsTheStoredAddress() throws Exception {
        UploadService service = (UploadService) BaseApp.getAppContext().getSystemService("com.cyvorio.service.upload_qiniu");
        UploadTask task = new UploadTask(1, null);
        task.data = "a photo of the homework".getBytes(StandardCharsets.UTF_8);
        final String[] stored = new String[2];
        service.upload(task, new UploadListener() {
            public void onUploadStart(UploadTask t) {
            }

            public void onUploadProgress(UploadTask t, double progress) {
            }

            public void onUploadSuccess(UploadTask t, String url) {
                stored[0] = url;
            }

            public void onUploadError(UploadTask t, int code, String msg, String serverMsg) {
                stored[1] = code + " " + msg + " " + serverMsg;
            }

            public void onUploadRetry(UploadTask t, int code, String msg, String serverMsg) {
            }
        });
        for (int i = 0; i < 100 && stored[0] == null && stored[1] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }

        assertNull(stored[1]);
        assertTrue(stored[0], stored[0].startsWith(server.baseUrl() + "/files/"));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(stored[0]).openStream()) {
            for (int b; (b = in.read()) != -1; ) {
                served.write(b);
            }
        }
        assertArrayEquals(task.data, served.toByteArray());
    }
}
