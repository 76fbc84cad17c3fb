/*
 * Runs one online evaluation session over a non-blocking TCP socket. It resolves the server host,
 * connects, sends a start request, streams stored opus voice packets in frames, then sends a stop
 * request, reads the result and reports the outcome to Arbitrator.instance. An EasyFlow state
 * machine holds the stages, and every failure event finishes in stopped. Each state's entry
 * handler begins a step, and delayed messages on an SDK-created Handler continue it, rescheduling
 * until it completes, fails or times out. The nested Context holds the socket, buffers, deadlines,
 * error and result that both paths share. Callers request the result through onExternalEvent and
 * can end the session with stop().
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.call.ContextHandler;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.intf.IHandler;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Attribute;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Request;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.OnlineHostAddressPool;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;
import com.altemex.edu.oraleval.sdk.sep15.utils.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Constructing an instance is enough to start a session, because the constructor ends by starting
 * the flow.
 */
public class OnlinePriv implements IHandler<OnlinePriv.ExternalEvents> {

    /**
     * Becomes the "port" entry of the final event map in OnlineCH mode; other modes work that
     * entry out by comparing port with the pool's port.
     */
    private boolean portFlag = false;

    /**
     * Points to the most recently constructed instance; it is assigned before the Context is
     * created, so it is set even when construction fails.
     */
    public static OnlinePriv instance;

    public enum States implements StateEnum {
        dnsing, connecting, starting, sendingVoice, gettingResult, stopped
    }

    /**
     * Each stage has its own failure event, and the stopped handler uses the last event to tell a
     * DNS or connect failure from any other.
     */
    public enum Events implements EventEnum {
        dnsFailed, dnsOK,
        connectFailed, connectOK,
        startOK, startFailed,
        sendVoiceFailed,
        getResult,
        gotResult, getResultFailed
    }

    public enum ExternalEvents {
        eGetResult
    }

    /**
     * Both are set in the constructor; flow stays null if the Context could not be created,
     * because the constructor returns early then.
     */
    EasyFlow<Context> flow;
    Context context;
    private String host;
    private int port;
    private boolean asyncRecognize = false;
    /**
     * Set on entering stopped or by stop(); once true, queued handler messages and external events
     * are dropped.
     */
    boolean stopped = false;
    /**
     * All polling steps run on this handler. Message 1 triggers getResult, 2 polls DNS, 3 polls
     * connect completion, 4 polls the start response, 5 polls the stop response, 6 sends voice and
     * 7 retries the stop request.
     */
    Handler handler;

    /**
     * Poll counters; each is multiplied by its poll interval to give the elapsed time used in
     * timeout checks and error texts.
     */
    int dnsRetries = 0;
    int connectRetries = 0;
    int startRetries = 0;
    int stopRetries = 0;

    public OnlinePriv(final ISDK sdk, String host, final int port, boolean portFlag) {
        Log.i("OnlinePriv", "new " + getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        LogBuffer.ONE.i("OnlinePriv", "host : " + host + " port : " + port);

        // The session info gets the address as host:port before any network work starts.
        Arbitrator.instance.getSessionInfo().setServerAddress(host + ":" + port);

        this.host = host;
        this.port = port;
        this.portFlag = portFlag;
        this.asyncRecognize = sdk.getStartConfig().isAsyncRecognize();
        this.instance = this;

        final OnlinePriv that = this;

        handler = sdk.createHandler(getClass().getSimpleName(), new MessageProcessor() {

            @Override
            public void process(Message msg) {
                // Drops messages that were still queued when the session ended, including ones
                // scheduled just before stop() was called.
                if (stopped) {
                    LogBuffer.ONE.w("OnlinePriv", "received message " + msg.what + " after handler stopped");
                    return;
                }
                try {
                    switch (msg.what) {
                        case 1: {
                            context.trigger(Events.getResult);
                        }
                        break;
                        case 2: {
                            if (context.resolveHost() != null) {
                                context.trigger(Events.dnsOK);
                            } else {
                                // DNS is polled every 50 ms after the entry check; retries 0 to 19
                                // reschedule, and when dnsRetries reaches 20 the domain timeout
                                // error is raised, about one second later.
                                if (dnsRetries < 20) {
                                    handler.sendEmptyMessageDelayed(2, 50);
                                    dnsRetries++;
                                } else {
                                    context.setError(new SDKError(SDKError.Category.Network, -1, new RuntimeException("resolve domain timeout")));
                                    context.trigger(Events.dnsFailed);
                                }
                            }
                        }
                        break;
                        case 3: {
                            boolean m = false;
                            try {
                                m = context.completeConnect();
                            } catch (Exception e) {
                                context.setError(new SDKError(SDKError.Category.Network, -1, e));
                                context.trigger(Events.connectFailed);
                                return;
                            }
                            if (m) {
                                context.trigger(Events.connectOK);
                            } else {
                                // Example with a connect timeout of 3000 ms: retries 0 to 29 give
                                // 0 to 2900 and keep polling; at 30 the product 3000 is not below
                                // 3000, so connect fails with "connect timeout 3000".
                                if (connectRetries * 100 < sdk.getStartConfig()
                                        .getConnectTimeout()) {
                                    connectRetries++;
                                    handler.sendEmptyMessageDelayed(3, 100);
                                } else {
                                    context.setError(new SDKError(SDKError.Category.Network, -1, new RuntimeException(
                                            "connect timeout " + connectRetries * 100)));
                                    context.trigger(Events.connectFailed);
                                }
                            }
                        }
                        break;
                        // Each poll makes a fresh Response, so once the 8-byte header is complete
                        // it is parsed again from the retained buffer, and partial body reads
                        // resume where the previous poll stopped.
                        case 4: {
                            Response response = new Response();
                            SDKError e = context.readStartResponse(response);
                            if (e != null) {
                                context.setError(e);
                                context.trigger(Events.startFailed);
                            } else {
                                // parsed stays false while the header or body is still incomplete,
                                // and the poll then repeats every 200 ms until startTimedOut.
                                if (response.parsed) {
                                    if (response.status == 0) {
                                        context.setResultUrl(response.getAudioUrl());

                                        // In async mode the result URL from the start response is
                                        // kept for the final result map.
                                        if (asyncRecognize) {
                                            context.setOnlineResultUrl(response.getResultUrl());
                                        }

                                        context.trigger(Events.startOK);
                                    } else {
                                        // Status 57350 is reported in the Unknown_word category
                                        // with code -2001; any other nonzero status becomes a
                                        // Server error that carries the status itself.
                                        if (response.status == 57350) {
                                            context.setError(new SDKError(SDKError.Category.Unknown_word, -2001, new RuntimeException("start response error, code:" + response.status)));
                                        } else {
                                            context.setError(new SDKError(SDKError.Category.Server, response.status, new RuntimeException("start response error, code:" + response.status)));
                                        }
                                        context.trigger(Events.startFailed);
                                    }
                                } else {
                                    // With the default startTimeout of 1000, startRetries 0 to 5
                                    // give 0 to 1000 ms and keep waiting; at 6 the elapsed 1200
                                    // exceeds 1000 and start fails with code -5.
                                    if (context.startTimedOut(startRetries * 200)) {
                                        context.setError(new SDKError(SDKError.Category.Network, -5,
                                                new RuntimeException("start timeout in " + startRetries * 200)));
                                        context.trigger(Events.startFailed);
                                    } else {
                                        startRetries++;
                                        handler.sendEmptyMessageDelayed(4, 200);
                                    }
                                }
                            }
                        }
                        break;
                        case 5: {
                            // Start and stop responses share responseHeader and responseBody, so
                            // the stop response is not read while a start-response poll is still
                            // queued; this poll waits another 200 ms.
                            if (handler.hasMessages(4)) {
                                handler.sendEmptyMessageDelayed(5, 200);
                            } else {
                                Response response = new Response();
                                SDKError e = context.readStopResponse(response);
                                if (e != null) {
                                    context.setError(e);
                                    context.trigger(Events.getResultFailed);
                                    return;
                                }

                                if (response.parsed) {
                                    if (response.status == 0) {
                                        context.setResult(response.text);
                                        // In async mode the stop response text is replaced by a
                                        // fixed marker, and the result itself is reached through
                                        // the online result URL saved at start.
                                        if (asyncRecognize) {
                                            context.setResult("AsyncResult_Code");
                                        }
                                        context.trigger(Events.gotResult);
                                    } else {
                                        context.setError(new SDKError(SDKError.Category.Server, response.status, new RuntimeException("stop response error, code:" + response.status)));
                                        context.trigger(Events.getResultFailed);
                                    }
                                } else {
                                    // maxWait is set in sendStart: socketTimeout when nonzero,
                                    // otherwise one second for each ten characters of oral text.
                                    if (context.stopTimedOut(stopRetries * 200)) {
                                        context.setError(new SDKError(SDKError.Category.Network, -6, new RuntimeException(
                                                "stop timeout in " + stopRetries * 200)));
                                        context.trigger(Events.getResultFailed);
                                    } else {
                                        stopRetries++;
                                        handler.sendEmptyMessageDelayed(5, 200);
                                    }
                                }

                            }
                        }
                        break;
                        // Sends the packets stored since the last tick, then moves to
                        // gettingResult if the result was already requested, otherwise schedules
                        // the next tick in 350 ms.
                        case 6: {
                            SDKError e = context.sendVoice();
                            if (e != null) {
                                context.setError(e);
                                context.trigger(Events.sendVoiceFailed);
                            } else {
                                // Because this flag is checked here, a result request that arrives
                                // before sendingVoice is reached still moves the flow on at the
                                // next tick.
                                if (context.isResultRequested()) {
                                    context.trigger(Events.getResult);
                                } else {
                                    handler.sendEmptyMessageDelayed(6, 350);
                                }
                            }
                        }
                        break;
                        case 7: {
                            // sendStop returns false while the held voice frame or the stop
                            // request is only partly written, and is retried every 200 ms until it
                            // completes or throws.
                            if (!context.sendStop()) {
                                handler.sendEmptyMessageDelayed(7, 200);
                            }
                        }
                        break;
                        default: {
                            LogBuffer.ONE.e("OnlinePriv", "unknown msg " + msg.what);
                        }
                    }
                } catch (Exception e) {
                    LogBuffer.ONE.e("OnlinePriv", "process message " + msg.what, e);
                }
            }
        });

        // Creating the Context starts name resolution; a failure is reported as a Device error
        // -1003, and the constructor returns before any flow is built.
        try {
            this.context = new Context(this.host, port);
            this.context.setAsyncMode(asyncRecognize);
            this.context.setSocketTimeout(sdk.getStartConfig().getSocket_timeout());
        } catch (Exception e) {
            SDKError e1 = new SDKError(SDKError.Category.Device, -1003, e);
            Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivError_other, Utils.singletonMap(e1, "error"));
            return;
        }

        // Success events advance one stage at a time; gotResult and every failure event finish in
        // stopped, whose handler reports to the Arbitrator.
        flow = FlowBuilder.<Context>from(States.dnsing).transit(
                FlowBuilder.on(Events.dnsOK).to(States.connecting).transit(
                        FlowBuilder.on(Events.connectOK).to(States.starting).transit(
                                FlowBuilder.on(Events.startOK).to(States.sendingVoice).transit(
                                        FlowBuilder.on(Events.getResult).to(States.gettingResult).transit(
                                                FlowBuilder.on(Events.gotResult).finish(States.stopped),
                                                FlowBuilder.on(Events.getResultFailed).finish(States.stopped)),
                                        FlowBuilder.on(Events.sendVoiceFailed).finish(States.stopped)),
                                FlowBuilder.on(Events.startFailed).finish(States.stopped)),
                        FlowBuilder.on(Events.connectFailed).finish(States.stopped)),
                FlowBuilder.on(Events.dnsFailed).finish(States.stopped));

        // A host that matched ipPattern is already stored, so DNS can succeed at once; otherwise
        // polling continues on message 2.
        flow.whenEnter(States.dnsing, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OnlinePriv", "SM>>" + States.dnsing.toString());
                if (context.resolveHost() != null) {
                    context.trigger(Events.dnsOK);
                } else {
                    handler.sendEmptyMessageDelayed(2, 50);
                }
            }
        });

        flow.whenEnter(States.connecting, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OnlinePriv", "SM>>" + States.connecting.toString());
                // connect only begins a non-blocking connection, so completion is polled every 100
                // ms through message 3.
                SDKError e = context.connect();
                if (e != null) {
                    context.setError(e);
                    context.trigger(Events.connectFailed);
                } else {

                    handler.sendEmptyMessageDelayed(3, 100);
                }
            }
        });

        flow.whenEnter(States.starting, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OnlinePriv", "SM>>" + States.starting.toString());
                LogBuffer.ONE.d("OnlinePriv", "SM>>INFO : host-> " + that.host + ":" + that.port +
                        " deviceID-> " + sdk.getUserId() + " appkey-> " + sdk.getSessionId() +
                        " type-> " + sdk.getStartConfig().getServiceType());
                // A new UUID serial identifies this session both in the start request and in the
                // shared session info.
                String serial = UUID.randomUUID().toString();
                Arbitrator.instance.getSessionInfo().setSessionId(serial);

                // When a secret is configured, it is appended to the session id after an @ to form
                // the appkey attribute.
                String appkey = sdk.getSessionId();
                if (!TextUtils.isEmpty(sdk.getStartConfig().getSecret())) {
                    appkey += "@" + sdk.getStartConfig().getSecret();
                }

                SDKError error = context.sendStart(sdk.getServerUrl(), sdk.getUserId(), sdk.getStartConfig().getUid(), serial, appkey,
                        sdk.getStartConfig().getOralText(), sdk.getStartConfig().getServiceType(), that.host, that.port);

                if (error != null) {
                    context.setError(error);
                    context.trigger(Events.startFailed);
                } else {

                    handler.sendEmptyMessageDelayed(4, 200);
                }
            }
        });

        flow.whenEnter(States.sendingVoice, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OnlinePriv", "SM>>" + States.sendingVoice.toString());
                // The first voice tick is 350 ms after start succeeds; later ticks are rescheduled
                // by message 6 itself.
                handler.sendEmptyMessageDelayed(6, 350);
            }
        });

        flow.whenEnter(States.gettingResult, new ContextHandler<Context>() {

            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OnlinePriv", "SM>>" + States.gettingResult.toString());

                // Pending voice ticks are removed first; otherwise message 6 could call sendVoice
                // after resetSendBuffer has set sendBuffer to null.
                handler.removeMessages(6);

                // This call flushes the packets stored since the previous tick before the stop
                // request goes out.
                context.sendVoice();
                // Must follow the flush: it keeps an unfinished frame as pendingVoice and clears
                // writeComplete, so sendStop builds and writes the stop request instead of
                // returning at once.
                context.resetSendBuffer();

                try {
                    // Stop sending and stop-response polling are scheduled separately: message 5
                    // begins reading after 200 ms even while message 7 is still retrying the stop
                    // write.
                    if (!context.sendStop()) {
                        handler.sendEmptyMessageDelayed(7, 200);
                    }
                    handler.sendEmptyMessageDelayed(5, 200);
                } catch (Exception e) {
                    context.setError(new SDKError(SDKError.Category.Network, -4, e));
                    context.trigger(Events.getResultFailed);
                }

            }
        });

        // Sets stopped first, so no later message or external event acts on this session, then
        // reports either the error or the result.
        flow.whenEnter(States.stopped, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OnlinePriv", "SM>>" + States.stopped.toString());
                stopped = true;
                if (context.getError() != null) {
                    LogBuffer.ONE.e("OnlinePriv", "error:" + context.getError(), context.getError().exp);
                    HashMap<String, Object> map = Utils.singletonMap(context.getError(), "error");
                    // dns holds the resolved address, or null if resolution never completed.
                    map.put("dns", context.resolveHost());
                    if (sdk.getStartConfig().getOralEvalMode() == OralEvalEnum.OnlineCH) {
                        map.put("port", portFlag);
                    } else {
                        // Outside OnlineCH mode, port is true only when this session used a port
                        // other than the one OnlineHostAddressPool returns for the mode.
                        if (port == OnlineHostAddressPool.getPort(sdk.getStartConfig().getOralEvalMode() == OralEvalEnum.OnlineCH)) {
                            map.put("port", false);
                        } else {
                            map.put("port", true);
                        }
                    }
                    // The last event decides the Arbitrator event: dnsFailed and connectFailed
                    // each get their own, and every other failure goes to the generic one.
                    if (context.getLastEvent().equals(OnlinePriv.Events.dnsFailed)) {
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivError_dns, map);
                    } else if (context.getLastEvent().equals(OnlinePriv.Events.connectFailed)) {
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivError_conn, map);
                    } else {
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivError_other, map);
                    }

                } else {

                    // Reaching stopped with neither an error nor a result is reported as a Network
                    // error -1.
                    if (context.getResult() == null) {
                        LogBuffer.ONE.e("OnlinePriv", "nor error neither result");
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivError_other, Utils.singletonMap(new SDKError(SDKError.Category.Network, -1, new RuntimeException("unknown")), "error"));
                    } else {
                        LogBuffer.ONE.i("OnlinePriv", "result:" + context.getResult());
                        // Alongside the result, the map carries the audio URL from the start
                        // response and the online result URL, which is set only in async mode.
                        HashMap<String, Object> map = Utils.singletonMap(context.getResult(), "result");
                        map.put("url", context.getResultUrl());
                        map.put("online_result_url", context.getOnlineResultUrl());
                        map.put("dns", context.resolveHost());
                        if (sdk.getStartConfig().getOralEvalMode() == OralEvalEnum.OnlineCH) {
                            map.put("port", portFlag);
                        } else {
                            if (port == OnlineHostAddressPool.getPort(sdk.getStartConfig().getOralEvalMode() == OralEvalEnum.OnlineCH)) {
                                map.put("port", false);
                            } else {
                                map.put("port", true);
                            }
                        }
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlinePrivResult, map);
                    }
                }
            }
        });

        flow.start(context);

    }

    /**
     * After the session has ended the event is ignored, but in async mode an exCancel event with a
     * Network error is still sent to the Arbitrator.
     */
    public void onExternalEvent(ExternalEvents event, HashMap<String, Object> params) {
        if (stopped) {
            LogBuffer.ONE.i("OnlinePriv", "ignore evternal event:" + event);
            if (asyncRecognize) {
                SDKError e = new SDKError(SDKError.Category.Network, -1, new RuntimeException("connect timeout " + connectRetries * 100));
                Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exCancel, Utils.singletonMap(e, "error"));
            }
            return;
        }
        LogBuffer.ONE.i("OnlinePriv", "to handle evternal event:" + event);
        if (ExternalEvents.eGetResult.equals(event)) {
            // The flag is set before the trigger, so if the flow has not yet reached sendingVoice,
            // the next voice tick picks the request up.
            context.setResultRequested(true);
            context.safeTrigger(Events.getResult);
        } else {
            LogBuffer.ONE.w("OnlinePriv", "unhandled event:" + event);
        }
    }

    /**
     * Closes the socket without driving the flow to stopped, so this call sends no final event to
     * the Arbitrator.
     */
    public void stop() {
        stopped = true;
        context.close();
    }

    /**
     * Per-session state passed to every entry handler; it holds the socket and the partial-read
     * and partial-write progress that the polls resume.
     */
    static class Context extends StatefulContext {
        /**
         * Hosts that match this pattern are stored directly; any other host, such as a domain
         * name, is resolved on a separate thread.
         */
        static Pattern ipPattern = Pattern.compile("([0-9.]+){4}");
        /**
         * Holds at most one entry, keyed by the host; the resolution thread writes it and handler
         * steps read it, which is why the map is concurrent.
         */
        final ConcurrentHashMap<String, InetSocketAddress> addresses = new ConcurrentHashMap<String, InetSocketAddress>(1);

        /**
         * One outgoing voice frame of up to 1200 bytes; resetSendBuffer sets it to null, and
         * sendStop then reuses the field for the stop request.
         */
        ByteBuffer sendBuffer = ByteBuffer.allocate(1200);
        ByteBuffer responseBody = null;
        /**
         * Fixed 8-byte response header; it fills across polls and is cleared only after a complete
         * start response.
         */
        ByteBuffer responseHeader = ByteBuffer.wrap(new byte[8]);
        SocketChannel channel;

        /**
         * False while the frame in sendBuffer is only partly written; sendVoice finishes that
         * frame before building another.
         */
        boolean writeComplete = true;
        ByteBuffer pendingVoice = null;
        /**
         * Start response deadline in ms; sendStart only ever raises it, so it is never below 1000.
         */
        int startTimeout = 1000;
        /**
         * Index of the next stored opus packet to send; it advances only for packets put into a
         * frame.
         */
        int chunkIndex;
        int maxWait;
        private int socketTimeout = 0;
        SDKError error;
        private boolean resultRequested;
        private String result;
        private String resultUrl;
        private String onlineResultUrl;
        private boolean asyncMode = false;

        /**
         * The InetSocketAddress constructor resolves the name and can block, so non-matching hosts
         * are resolved on a new thread and resolveHost polls for the outcome.
         */
        Context(final String host, final int port) {
            super("cOnlinePriv");
            if (ipPattern.matcher(host).matches()) {
                addresses.put(host, new InetSocketAddress(host, port));
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            addresses.put(host, new InetSocketAddress(host, port));
                        } catch (Exception e) {
                            LogBuffer.ONE.e("OnlinePriv", "resolve dns", e);
                        }
                    }
                }).start();
            }
        }

        public void setAsyncMode(boolean asyncMode) {
            this.asyncMode = asyncMode;
        }

        public void setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
        }

        public SDKError getError() {
            return error;
        }

        public void setError(SDKError error) {
            this.error = error;
        }

        /**
         * Returns the textual IP of the one stored address, or null when nothing is stored yet; a
         * failed lookup leaves no InetAddress, and the exception that follows is caught, so it
         * also gives null.
         */
        String resolveHost() {
            try {
                if (addresses.size() > 0) {
                    for (InetSocketAddress addr : addresses.values()) {
                        return addr.getAddress().getHostAddress();
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Makes one write, which in non-blocking mode may take only part of the remaining bytes;
         * the buffer position keeps the progress, so calling again with the same buffer continues.
         * True once position reaches limit.
         */
        public static boolean writeFully(ByteChannel chan, ByteBuffer buffer) throws IOException {
            int r = chan.write(buffer);
            if (r > 0) {
                LogBuffer.ONE.i("OnlinePriv", "wrote " + r + " bytes to network as required " + buffer.limit());
            }
            return buffer.limit() == buffer.position();
        }

        /**
         * Makes one read; progress stays in the buffer position, so repeated calls fill it across
         * polls, and it returns true once the buffer is full.
         */
        public boolean readFully(ByteChannel chan, ByteBuffer buffer) throws IOException {
            int r = chan.read(buffer);
            if (r > 0) {
                LogBuffer.ONE.i("OnlinePriv", "read " + r + " bytes from network");
            }
            return buffer.limit() == buffer.position();
        }

        /**
         * elapsed is startRetries times 200 ms, compared with the deadline set by sendStart.
         */
        boolean startTimedOut(int elapsed) {
            return elapsed > startTimeout;
        }

        boolean stopTimedOut(int elapsed) {
            return elapsed > maxWait;
        }

        /**
         * Works like readStartResponse but leaves the buffers filled; it returns null both on
         * success and while data is missing, so the caller tells these apart by response.parsed.
         * Exceptions become code -6.
         */
        SDKError readStopResponse(Response response) {
            try {
                if (!readFully(channel, responseHeader)) {
                    return null;
                }

                response.parseHeader(responseHeader.array());

                if (responseBody == null) {
                    responseBody = ByteBuffer.wrap(new byte[response.bodyLength]);
                }
                if (!readFully(channel, responseBody)) {
                    return null;
                }

                response.parseBody(responseBody.array());

            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -6, e);
            }
            return null;
        }

        /**
         * Returns an error only on an exception, with code -5; otherwise null, with
         * response.parsed showing whether the body was complete. After a full response both
         * buffers are reset, so the stop response can reuse them.
         */
        SDKError readStartResponse(Response response) {
            try {
                if (!readFully(channel, responseHeader)) {
                    return null;
                }

                response.parseHeader(responseHeader.array());

                if (responseBody == null) {
                    responseBody = ByteBuffer.wrap(new byte[response.bodyLength]);
                }
                if (!readFully(channel, responseBody)) {
                    return null;
                }

                response.parseBody(responseBody.array());

                responseHeader.clear();
                responseBody = null;
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -5, e);
            }
            return null;
        }

        /**
         * Sends stored packets in frames framed by the Request header and footer; it stops once a
         * frame is only partly written and leaves that frame for the next call. Exceptions become
         * code -3.
         */
        SDKError sendVoice() {
            try {
                if (!writeComplete) {
                    writeComplete = writeFully(channel, sendBuffer);
                }
                // Frames keep being built only while the previous one was fully written and
                // packets remain, so the store's packets go out in order and none are skipped.
                while (writeComplete && chunkIndex < Store.instance.opusStore.getPacketCount()) {
                    sendBuffer.clear();
                    Request.writeHeader(sendBuffer);

                    // room left for voice data in one frame
                    int left = 1182;
                    while (chunkIndex < Store.instance.opusStore.getPacketCount()) {
                        byte[] buf = Store.instance.opusStore.getOpusPacket(chunkIndex, Store.Consumer.onlinePriv);
                        // A packet is added only if it is strictly smaller than the room left; for
                        // example, with left at 182, a 182-byte packet is held for the next frame.
                        if (left <= buf.length) {
                            break;
                        }
                        sendBuffer.put(buf);
                        left -= buf.length;
                        chunkIndex++;
                    }
                    Request.writeFooter(sendBuffer);
                    // The frame length is filled into the header once the body size is known.
                    Request.updateLength(sendBuffer);

                    // Flipping sets limit to the bytes written and position to zero, which
                    // writeFully needs to compare against.
                    sendBuffer.flip();

                    writeComplete = writeFully(channel, sendBuffer);
                }
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -3, e);
            }

            return null;
        }

        /**
         * Keeps a partly written frame as pendingVoice, then marks the stop request as not yet
         * written and clears sendBuffer so sendStop builds it.
         */
        void resetSendBuffer() {
            if (!this.writeComplete) {
                this.pendingVoice = this.sendBuffer;
            }
            this.writeComplete = false;
            this.sendBuffer = null;
        }

        /**
         * Returns true once the held voice frame and the stop request are both fully written, and
         * returns true at once if writeComplete is already set. Failures are thrown as
         * SDKErrorException with code -4.
         */
        boolean sendStop() throws SDKErrorException {
            if (writeComplete) {
                return true;
            }
            try {
                if (this.pendingVoice != null) {
                    if (!writeFully(channel, this.pendingVoice)) {
                        return false;
                    }
                    this.pendingVoice = null;
                }
                if (this.sendBuffer == null) {

                    // 0x10 is the stop request type, and 0xe0 is sent in async mode; the request
                    // is built once, and later calls resume its partial write.
                    int type = 0x00000010;
                    if (asyncMode) {
                        type = 0x000000e0;
                    }
                    Request request = new Request(type, new HashSet<Attribute>());
                    this.sendBuffer = ByteBuffer.wrap(request.toBytes());
                }

                int wrote = channel.write(this.sendBuffer);
                if (this.sendBuffer.hasRemaining()) {
                    LogBuffer.ONE.w("OnlinePriv", "short wrote for stop:" + wrote);
                    writeComplete = false;
                } else {
                    writeComplete = true;
                }
            } catch (Exception e) {
                throw new SDKErrorException(new SDKError(SDKError.Category.Network, -4, e));
            }

            return writeComplete;
        }

        /**
         * Writes the start request with a single write; a short write counts as failure with code
         * -2 and is not retried. On success it sets the start and stop deadlines from the oral
         * text length.
         */
        SDKError sendStart(String serverUrl, String userid, String uid, String serial, String appkey, String oraltext, String serviceType, String host, int port) {
            Set<Attribute> attrs = new HashSet<Attribute>(10);
            attrs.add(new Attribute(2, "opus"));
            attrs.add(new Attribute(19, serverUrl));
            attrs.add(new Attribute(18, userid));

            // With no uid, attribute 12 falls back to the user id.
            if (uid != null) {
                attrs.add(new Attribute(12, uid));
            } else {
                attrs.add(new Attribute(12, userid));
            }

            attrs.add(new Attribute(29, "1"));
            attrs.add(new Attribute(24, oraltext));
            attrs.add(new Attribute(25, serviceType));
            attrs.add(new Attribute(28, serial));
            attrs.add(new Attribute(-38, host + ":" + String.valueOf(port)));

            for (Attribute attr : attrs) {
                LogBuffer.ONE.i("OnlinePriv", String.format("%x:%s", attr.type, attr.value));
            }

            // appkey is added after the logging loop, so it does not appear in the log.
            attrs.add(new Attribute(13, appkey));

            try {
                Request request = new Request(0x00000001, attrs);
                byte[] data = request.toBytes();
                int wrote = channel.write(ByteBuffer.wrap(data));
                if (wrote != data.length) {
                    return new SDKError(SDKError.Category.Network, -2, new RuntimeException("short write for start:" + wrote));
                }
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -2, e);
            }

            // Example: a 45-character text gives (45+9)/10 = 5 steps, so startTimeout becomes 2500
            // ms and, with no socket timeout, maxWait becomes 5000 ms.
            int length = oraltext.length();
            int timeout = ((length + 9) / 10) * 500;
            if (timeout > startTimeout) {
                startTimeout = timeout;
            }

            if (this.socketTimeout != 0) {
                this.maxWait = this.socketTimeout;
            } else {
                this.maxWait = ((length + 9) / 10) * 1000;
            }

            return null;
        }

        /**
         * Opens a non-blocking channel and starts connecting to the single stored address;
         * completeConnect must then be polled until it returns true.
         */
        SDKError connect() {
            try {
                channel = SocketChannel.open();
                channel.configureBlocking(false);

                for (SocketAddress addr : addresses.values()) {
                    channel.connect(addr);
                    break;
                }
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -1, e);
            }

            return null;
        }

        /**
         * finishConnect returns false while the connection is pending and throws if it failed.
         */
        boolean completeConnect() throws IOException {
            return channel.finishConnect();
        }

        public void setResultRequested(boolean resultRequested) {
            this.resultRequested = resultRequested;
        }

        public boolean isResultRequested() {
            return this.resultRequested;
        }

        /**
         * Errors on close are ignored, and the channel is set to null so a repeated close does
         * nothing.
         */
        public void close() {
            if (channel != null) {
                try {
                    channel.close();
                } catch (Exception e) {
                }
                channel = null;
            }
        }

        void setResult(String result) {
            this.result = result;
        }

        String getResult() {
            return this.result;
        }

        public void setResultUrl(String resultUrl) {
            this.resultUrl = resultUrl;
        }

        public String getResultUrl() {
            return resultUrl;
        }

        public String getOnlineResultUrl() {
            return onlineResultUrl;
        }

        public void setOnlineResultUrl(String onlineResultUrl) {
            this.onlineResultUrl = onlineResultUrl;
        }
    }
}
