/*
 * Points the app's services at the server from JobTestSupport before each test, fetches the upload
 * service by name through getSystemService, uploads a small byte array and waits for the listener
 * to report success or failure. It then downloads the returned address and compares those bytes
 * with the uploaded ones.
 */
package com.cyvorio.base.service.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.JobTestSupport;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The Qiniu upload service as App registers it ("com.cyvorio.service.upload_qiniu"): it asks the
 * stand-in server for an upload token with the app's encrypted request, posts the file to the
 * upload host the answer names and reports the stored address, which serves the same bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class QNUploadServiceImplTest extends JobTestSupport {

    @Before
    public void pointAppAtServer() throws Exception {
        pointServicesAt(server);
    }

    @Test
    public void uploadReturnsTheStoredAddress() throws Exception {
        UploadService service = (UploadService) BaseApp.getAppContext().getSystemService("com.cyvorio.service.upload_qiniu");
        UploadTask task = new UploadTask(1, null);
        task.data = "a photo of the homework".getBytes(StandardCharsets.UTF_8);
        // Slot 0 holds the success address and slot 1 the error text, so the wait ends on either
        // outcome.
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
        // The test waits until either callback has filled a slot before checking any result.
        waitUntil(() -> stored[0] != null || stored[1] != null);

        // Checking the error first makes a failed upload show its code and messages in the
        // assertion failure.
        assertNull(stored[1]);
        // The address itself is the failure message, so a wrong host or path is shown.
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
