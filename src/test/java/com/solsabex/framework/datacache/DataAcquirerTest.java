/*
 * Runs DataAcquirer's get, post and acquire against a JDK HttpServer bound to the loopback
 * address, started before each test and stopped after it. Two contexts play the back end: /manual
 * answers a success body, and /open records the posted form and answers an error code. The tests
 * check how a JSON body fills the bean, how form values are encoded, and that acquire still yields
 * data from an earlier answer once the server is gone.
 */
package com.solsabex.framework.datacache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.base.bean.OnlineManualInfo;
import com.solsabex.framework.bean.KeyValuePair;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

/** DataAcquirer against a loopback server that answers in the app's JSON form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DataAcquirerTest {

    private HttpServer server;
    private String base;
    /**
     * Set on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String postedBody;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/manual", exchange ->
                answer(exchange, "{\"code\":0,\"manualValue\":3,\"maxManualValue\":10}"));
        server.createContext("/open", exchange -> {
            postedBody = read(exchange.getRequestBody());
            answer(exchange, "{\"code\":20010,\"message\":\"no power\"}");
        });
        server.start();
        // The port chosen at bind time is read back so the tests can build their URLs.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getParsesTheAnswerIntoTheBean() {
        OnlineManualInfo info = new DataAcquirer<OnlineManualInfo>().get(base + "/manual", new OnlineManualInfo());

        assertTrue(info.isAvailable());
        // A body code of 0 counts as success, and the HTTP status 200 is kept on the bean.
        assertEquals(200, info.getStatusCode());
        assertEquals(3, info.manualValue);
        assertEquals(10, info.maxManualValue);
    }

    @Test
    public void postSendsTheFormAndReportsTheServersErrorCode() {
        BaseObject result = new DataAcquirer<BaseObject>().post(base + "/open",
                Collections.singletonList(new KeyValuePair("boxId", "a b")), new BaseObject());

        // The space in "a b" reaches the server form-encoded as a plus sign.
        assertEquals("boxId=a+b", postedBody);
        assertFalse(result.isAvailable());
        // The server's numeric code comes back as the raw result text, and its message as the
        // error description.
        assertEquals("20010", result.getRawResult());
        assertEquals("no power", result.getErrorDescription());
    }

    @Test
    public void acquireFallsBackToTheCachedAnswerWhenTheServerIsGone() {
        // This first call runs while the server is up, so its answer can be kept for the second
        // call.
        new DataAcquirer<OnlineManualInfo>().acquire(base + "/manual", new OnlineManualInfo(), -1L);
        // Stopping with no delay makes the next requests fail to connect.
        server.stop(0);

        OnlineManualInfo offline = new DataAcquirer<OnlineManualInfo>()
                .acquire(base + "/manual", new OnlineManualInfo(), -1L);
        // /other was never fetched, so there is no earlier answer to fall back on and the failure
        // shows as a network error with an empty raw result.
        BaseObject uncached = new DataAcquirer<BaseObject>().get(base + "/other", new BaseObject());

        assertTrue(offline.isAvailable());
        assertEquals(3, offline.manualValue);
        assertFalse(uncached.isAvailable());
        assertEquals(BaseObject.ERROR_NETWORK, uncached.getErrorCode());
        assertEquals("", uncached.getRawResult());
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        // A fixed length lets the client know where the body ends; closing the stream finishes the
        // exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads until end of stream, marked by -1, so a body longer than the buffer is read whole.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
