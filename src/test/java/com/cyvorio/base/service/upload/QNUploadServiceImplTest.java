package com.cyvorio.base.service.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cyvorio.base.online.OnlineUploadInfo;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Qiniu upload service (the app's "com.cyvorio.service.upload_qiniu") against the stand-in
 * storage: the file goes up with a token the server issued, and the address the service reports
 * serves the same bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class QNUploadServiceImplTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        OnlineUploadInfo.setDefaultUploadHost(server.baseUrl() + "/qiniu/upload");
    }

    @After
    public void stopServer() {
        OnlineUploadInfo.setDefaultUploadHost(null);
        server.stop();
    }

    @Test
    public void uploadReturnsTheStoredAddress() throws Exception {
        QNUploadServiceImpl service = new QNUploadServiceImpl() {
            @Override
            public String getTokenUrl() {
                return server.baseUrl() + "/common/alioss/sts";
            }

            @Override
            public String getHostUrl() {
                return server.baseUrl();
            }

            @Override
            public OnlineUploadInfo getUploadInfo(UploadTask task) {
                // The storage token as the stand-in issues it; the answer names no upload host,
                // so the service takes the default one.
                try {
                    JSONObject sts = new JSONObject(new String(get(getTokenUrl()), StandardCharsets.UTF_8));
                    JSONObject answer = new JSONObject().put("code", 0)
                            .put("token", sts.getString("AccessKeyId"))
                            .put("expiredTimeStamp", System.currentTimeMillis() / 1000 + 3600)
                            .put("domainName", server.baseUrl() + "/files/");
                    OnlineUploadInfo info = new OnlineUploadInfo();
                    info.parse(answer);
                    return info;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        UploadTask task = new UploadTask(1, null);
        task.data = "a photo of the homework".getBytes(StandardCharsets.UTF_8);
        final String[] stored = new String[1];
        final String[] error = new String[1];
        service.upload(task, new UploadListener() {
            @Override
            public void onUploadStart(UploadTask t) {
            }

            @Override
            public void onUploadProgress(UploadTask t, double progress) {
            }

            @Override
            public void onUploadSuccess(UploadTask t, String url) {
                stored[0] = url;
            }

            @Override
            public void onUploadError(UploadTask t, int code, String msg, String serverMsg) {
                error[0] = code + " " + msg + " " + serverMsg;
            }

            @Override
            public void onUploadRetry(UploadTask t, int code, String msg, String serverMsg) {
            }
        });

        long deadline = System.currentTimeMillis() + 10000;
        while (stored[0] == null && error[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNull(error[0]);
        assertNotNull(stored[0]);
        assertTrue(stored[0].startsWith(server.baseUrl() + "/files/"));
        assertArrayEquals(task.data, get(stored[0]));
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
