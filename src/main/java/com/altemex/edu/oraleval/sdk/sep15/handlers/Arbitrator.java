/*
 * Coordinates one recording session by sending every event, whether from the recorder, the engines
 * or the caller, through a message handler onto one thread. There onEvent updates a shared Context
 * and triggers flow events. The flow decides when to ask the active engine for its result and when
 * to tear everything down. Engine failures move along a fixed chain: private protocol, then HTTP,
 * then offline. Engines, recorder and store are reached through their static instance fields,
 * which stopEngine and finish clear.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.call.ContextHandler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.OnlineHostAddressPool;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;
import com.altemex.edu.oraleval.sdk.sep15.utils.SyncExecutor;

import java.util.HashMap;

/**
 * Runs one evaluation session: records through {@link VoiceSource} into the {@link Store}, and
 * has a scoring engine score it. The private protocol engine ({@link OnlinePriv}) comes first;
 * when its host can't be resolved or reached the HTTP engine ({@link OnlineHTTP}) takes over (it
 * comes first when the start config names a host), and
 * when the online engines fail the offline engine ({@link OfflineEval}) does, if the start
 * config allows it. The handlers report here with {@link #handleEvent}; the session's own states
 * (recording, waiting for the result, stopped) run in an EasyFlow on the session's thread, and
 * the outcome goes to the caller's callback.
 */
public class Arbitrator {

    private static final String TAG = "Arbitrator";

    /**
     * Points at the most recently built session; the constructor sets it before anything else can
     * report events.
     */
    public static Arbitrator instance;

    public enum ExternalEvents {
        exStop,
        exCancel,
        exVoiceData,
        exOpusData,
        exVoiceSourceEnd,
        exVoiceSourceError,
        exOnlinePrivResult,
        exOnlinePrivError_dns,
        exOnlinePrivError_conn,
        exOnlinePrivError_other,
        exOnlineHttpResult,
        exOnlineHttpError,
        exOfflineResult,
        exOfflineError
    }

    enum States implements StateEnum {
        recording,
        waitingResult,
        stopped
    }

    enum Events implements EventEnum {
        voiceEnded,
        finished
    }

    enum Engine {
        onlinePriv,
        onlineHttp,
        offline
    }

    /**
     * Each message's obj is an Object[] of {ExternalEvents, HashMap data}, the pair that
     * handleEvent packs.
     */
    private final ISDK sdk;
    private final Handler handler;
    private final SessionInfo sessionInfo = new SessionInfo();
    private final Context context = new Context();
    private final EasyFlow<Context> flow;
    /**
     * The engine currently in use. requestResult and stopEngine dispatch on it, so it must be set
     * before either runs.
     */
    private Engine engine;
    private String host;
    private int port;
    /**
     * Becomes true on the first voice chunk, so onStart fires once per session.
     */
    private boolean started;

    public Arbitrator(ISDK sdk) {
        this.sdk = sdk;
        instance = this;
        // The Store is created before the engine and the recorder, because both write to or read
        // from it.
        new Store();
        handler = sdk.createHandler(TAG, new MessageProcessor() {
            @Override
            public void process(Message msg) {
                Object[] eventAndData = (Object[]) msg.obj;
                // An exception while handling an event is logged with the event's name and not
                // passed on.
                try {
                    onEvent((ExternalEvents) eventAndData[0], (HashMap<String, Object>) eventAndData[1]);
                } catch (Exception e) {
                    LogBuffer.ONE.e(TAG, "handle " + eventAndData[0], e);
                }
            }
        });
        // recording moves to waitingResult on voiceEnded, and waitingResult ends in stopped on
        // finished. finished during recording, for example an early result, an error or cancel,
        // goes straight to stopped without asking for a result.
        flow = FlowBuilder.from(States.recording).transit(
                FlowBuilder.on(Events.voiceEnded).to(States.waitingResult).transit(
                        FlowBuilder.on(Events.finished).finish(States.stopped)),
                FlowBuilder.on(Events.finished).finish(States.stopped)
        ).executor(new SyncExecutor(sdk));
        // Entering waitingResult, which happens only after the recorder ends, is when the running
        // engine is asked for its score.
        flow.whenEnter(States.waitingResult, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.waitingResult);
                requestResult();
            }
        });
        flow.whenEnter(States.stopped, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.stopped);
                finish(context);
            }
        });
        // The flow starts in recording before any engine or recorder exists, so their first events
        // always find a started context.
        flow.start(context);

        OralEvalSDKFactory.StartConfig config = sdk.getStartConfig();
        boolean chinese = config.getOralEvalMode() == OralEvalEnum.OnlineCH;
        // The pool supplies the default host and port; a configured host_ip overrides them below.
        OnlineHostAddressPool.HostAndPort hostAndPort = OnlineHostAddressPool.getHostAndPort(chinese);
        host = hostAndPort.host;
        port = hostAndPort.port;
        if (!TextUtils.isEmpty(config.getHost_ip())) {
            String[] parts = config.getHost_ip().split(":");
            host = parts[0];
            if (parts.length > 1) {
                port = Integer.parseInt(parts[1]);
            }
        }
        // A configured host is the HTTP engine's (OnlineHTTP hands it to its connection); the
        // private protocol engine speaks its own binary protocol to the built-in hosts.
        startEngine(TextUtils.isEmpty(config.getHost_ip()) ? Engine.onlinePriv : Engine.onlineHttp);
        // The recorder starts only after the engine, so the first voice data already has an engine
        // to go to.
        new VoiceSource(sdk, null, false);
        if (config.getAutoStopTimeout() > 0) {
            // The delayed stop calls onEvent directly on the handler's thread. finish removes it
            // with removeCallbacksAndMessages, so it cannot fire after the session ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onEvent(ExternalEvents.exStop, null);
                }
            }, config.getAutoStopTimeout());
        }
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    /**
     * Takes an event of a handler or of the caller; it is handled on the session's thread.
     */
    public void handleEvent(ExternalEvents event, HashMap<String, Object> data) {
        // Any thread may call this; the event is handled later on the handler's thread, in the
        // order it was posted.
        handler.obtainMessage(0, new Object[]{event, data}).sendToTarget();
    }

    private void onEvent(ExternalEvents event, HashMap<String, Object> data) {
        // Events still queued or arriving after the flow reached stopped are logged and dropped.
        if (context.isTerminated()) {
            LogBuffer.ONE.w(TAG, "event after the session ended: " + event);
            return;
        }
        LogBuffer.ONE.i(TAG, "event " + event);
        switch (event) {
            case exVoiceData:
            case exOpusData:
                storeVoice((byte[]) data.get("voiceData"), (Integer) data.get("audioSessionId"));
                break;
            case exStop:
                // A stop only asks the recorder to end. The session moves on when the recorder
                // answers with exVoiceSourceEnd.
                if (VoiceSource.instance != null) {
                    VoiceSource.instance.handleEvent(VoiceSource.Events.stop, null);
                }
                break;
            case exVoiceSourceEnd:
                context.endReason = (IOralEvalSDK.EndReason) data.get("reason");
                context.safeTrigger(Events.voiceEnded);
                break;
            case exVoiceSourceError:
                context.error = (SDKError) data.get("error");
                context.safeTrigger(Events.finished);
                break;
            case exOnlinePrivResult:
            case exOnlineHttpResult:
            case exOfflineResult:
                context.result = (String) data.get("result");
                context.audioUrl = (String) data.get("url");
                // Whichever engine answers first wins; the result ends the session even if
                // recording has not ended.
                context.offline = event == ExternalEvents.exOfflineResult;
                context.safeTrigger(Events.finished);
                break;
            case exOnlinePrivError_dns:
            case exOnlinePrivError_conn:
                // A DNS or connection failure of the private engine hands over to the HTTP engine
                // on the same host and port.
                onEngineFailed(Engine.onlineHttp, (SDKError) data.get("error"));
                break;
            case exOnlinePrivError_other:
            case exOnlineHttpError:
                // Any other private engine failure, or an HTTP failure, goes to the offline
                // engine, if the config allows it.
                onEngineFailed(Engine.offline, (SDKError) data.get("error"));
                break;
            case exOfflineError:
                Object error = data.get("error");
                // Offline failures may come as an OfflineSDKError code. It is kept for onError and
                // also wrapped as a Device SDKError with errno -1, so context.error is never null
                // here.
                if (error instanceof IOralEvalSDK.OfflineSDKError) {
                    context.offlineError = (IOralEvalSDK.OfflineSDKError) error;
                    context.error = new SDKError(SDKError.Category.Device, -1, new RuntimeException("offline " + error));
                } else {
                    context.error = (SDKError) error;
                }
                context.safeTrigger(Events.finished);
                break;
            case exCancel:
                context.cancelled = true;
                context.safeTrigger(Events.finished);
                break;
        }
    }

    private void storeVoice(byte[] pcm, Integer audioSessionId) {
        IOralEvalSDK.ICallback callback = sdk.getCallback();
        if (!started) {
            started = true;
            // A null audio session id is reported as -1.
            callback.onStart(sdk, audioSessionId == null ? -1 : audioSessionId);
        }
        // Every chunk is kept as PCM and encoded as Opus before the caller sees it.
        Store.instance.pcmStore.storePcm(pcm);
        Store.instance.opusStore.storeOpus(pcm, sdk);
        callback.onAudioData(sdk, pcm, 0, pcm.length);
        if (sdk.getStartConfig().isVolumeReport()) {
            callback.onVolume(sdk, volumeOf(pcm));
        }
    }

    /**
     * Loudness of 16 bit PCM in dB of its mean square, 0 to 100.
     */
    static int volumeOf(byte[] pcm) {
        double sum = 0;
        int samples = pcm.length / 2;
        // Reads little-endian 16-bit samples; a trailing odd byte is ignored. For example, every
        // sample at 100 gives a mean square of 10000, so 40 dB. Full-scale 32767 gives about 90.3,
        // so 90.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            short sample = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
            sum += sample * (double) sample;
        }
        // Empty input or pure silence returns 0 instead of log10(0), which is negative infinity.
        if (samples == 0 || sum == 0) {
            return 0;
        }
        double db = 10 * Math.log10(sum / samples);
        return (int) Math.max(0, Math.min(100, db));
    }

    /**
     * The running engine failed: the next one takes over, or the session ends with the error.
     */
    private void onEngineFailed(Engine next, SDKError error) {
        LogBuffer.ONE.w(TAG, engine + " failed: " + error);
        stopEngine();
        // The offline step is skipped when the config forbids it, and the session ends with this
        // engine's error.
        if (next == Engine.offline && !sdk.getStartConfig().is_useOfflineWhenFailedToConnectToServer()) {
            context.error = error;
            context.safeTrigger(Events.finished);
            return;
        }
        startEngine(next);
        // If the recorder has already ended, the flow's waitingResult entry has already asked the
        // failed engine for its result. The new engine must be asked here, or no result would
        // come. While still recording, the request comes later on voiceEnded.
        if (context.getState() == States.waitingResult) {
            requestResult();
        }
    }

    private void startEngine(Engine next) {
        engine = next;
        switch (next) {
            case onlinePriv:
                // The configured or pool host and port are passed separately; the HTTP engine gets
                // them joined as "host:port".
                new OnlinePriv(sdk, host, port, false);
                break;
            case onlineHttp:
                new OnlineHTTP(sdk, host + ":" + port);
                break;
            case offline:
                new OfflineEval(sdk);
                break;
        }
    }

    private void requestResult() {
        switch (engine) {
            case onlinePriv:
                OnlinePriv.instance.onExternalEvent(OnlinePriv.ExternalEvents.eGetResult, null);
                break;
            case onlineHttp:
                OnlineHTTP.instance.handleExternalEvent(OnlineHTTP.ExternalEvents.eGetResult, null);
                break;
            case offline:
                OfflineEval.instance.handleEvent(OfflineEval.ExternalEvents.eGetResult, null);
                break;
        }
    }

    /**
     * Only the current engine is stopped, and its static instance is cleared so a later lookup
     * cannot reach the stopped object.
     */
    private void stopEngine() {
        if (engine == Engine.onlinePriv && OnlinePriv.instance != null) {
            OnlinePriv.instance.stop();
            OnlinePriv.instance = null;
        } else if (engine == Engine.onlineHttp && OnlineHTTP.instance != null) {
            OnlineHTTP.instance.stop();
            OnlineHTTP.instance = null;
        } else if (engine == Engine.offline && OfflineEval.instance != null) {
            OfflineEval.instance.stop();
            OfflineEval.instance = null;
        }
    }

    /**
     * Ends the session: stops recording and engine, then tells the caller the outcome.
     */
    private void finish(Context context) {
        // Dropping queued messages first keeps the auto-stop or late events from running against
        // released parts.
        handler.removeCallbacksAndMessages(null);
        stopEngine();
        if (VoiceSource.instance != null) {
            VoiceSource.instance.quit();
            VoiceSource.instance = null;
        }
        if (Store.instance != null) {
            Store.instance.release();
            Store.instance = null;
        }
        LogBuffer.ONE.i(TAG, "session " + sessionInfo);
        IOralEvalSDK.ICallback callback = sdk.getCallback();
        // Exactly one outcome callback fires, checked in this order: cancel first, then an error,
        // otherwise the result.
        if (context.cancelled) {
            callback.onCancel();
        } else if (context.error != null) {
            callback.onError(sdk, context.error, context.offlineError);
        } else {
            callback.onStop(sdk, context.result, context.offline, context.audioUrl, context.endReason);
        }
        // The SDK is released last, after the callback has had the outcome.
        sdk.release();
    }

    /**
     * What the engines tell about the session, kept for its log.
     */
    public class SessionInfo {
        private String serverAddress;
        private String host;
        private String sessionId;
        private String requestId;

        public void setServerAddress(String serverAddress) {
            this.serverAddress = serverAddress;
        }

        public void setHost(String host) {
            this.host = host;
        }

        /**
         * The private protocol engine started the session.
         */
        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
            // The caller hears that the engine accepted the session when the private engine
            // reports its session id.
            sdk.getCallback().onStartOralEval();
        }

        /**
         * The HTTP engine started the session.
         */
        public void setRequestId(String requestId) {
            this.requestId = requestId;
            // The same notice comes from the HTTP engine's request id; whichever engine runs
            // triggers onStartOralEval.
            sdk.getCallback().onStartOralEval();
        }

        @Override
        public String toString() {
            return "server=" + serverAddress + " host=" + host + " session=" + sessionId + " request=" + requestId;
        }
    }

    /**
     * Session data shared between onEvent and the flow's handlers. Defaults: end reason
     * UserAction, offline error NOERROR, no result and no error.
     */
    static class Context extends StatefulContext {
        IOralEvalSDK.EndReason endReason = IOralEvalSDK.EndReason.UserAction;
        String result;
        String audioUrl;
        boolean offline;
        SDKError error;
        IOralEvalSDK.OfflineSDKError offlineError = IOralEvalSDK.OfflineSDKError.NOERROR;
        boolean cancelled;

        Context() {
            super("cArbitrator");
        }
    }
}
