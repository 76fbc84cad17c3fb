/*
 * Runs one online evaluation request over HTTP as a small EasyFlow state machine that moves from
 * connecting to sendingVoice to gettingResult to stopped. The constructor builds a Context that
 * holds the Http connection, the upload position and the outcome. It then wires a message
 * processor that polls the connection, uploads stored Opus packets and polls for the response, and
 * finally starts the flow. handleExternalEvent marks the result as ready so the upload loop moves
 * on to fetching the result. Entering stopped reports either an error or the result and its audio
 * url to Arbitrator, and the stopped flag turns later events and messages into no-ops.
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
import au.com.ds.ef.Transition;
import au.com.ds.ef.call.ContextHandler;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.intf.IHandler;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.altemex.edu.oraleval.sdk.sep15.threads.Http;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;
import com.altemex.edu.oraleval.sdk.sep15.utils.Utils;
import com.altemex.edu.oraleval.sdk.sep15.utils.http.HttpConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 联网http处理模块
 */

public class OnlineHTTP implements IHandler<OnlineHTTP.ExternalEvents> {
    /**
     * Assigned in the constructor, so it refers to the most recently constructed object.
     */
    static public OnlineHTTP instance;
    public enum ExternalEvents{eGetResult}
    public enum States implements StateEnum {connecting, sendingVoice, gettingResult, stopped}
    public enum Events implements EventEnum{connectFailed, connectOK,sendVoiceFailed, getResult, gotResult, getResultFailed}
    /**
     * Shared by the message processor and every flow callback; it stays null when construction
     * fails, and the flow is then never built.
     */
    Context context;
    EasyFlow<Context> flow;
    Handler handler;
    /**
     * Set by stop() or on entering the stopped state, and checked by handleExternalEvent and the
     * message processor.
     */
    boolean stopped=false;
    /**
     * The ready flag is set before triggering so that, if getResult is not accepted in the current
     * state such as connecting, the upload loop (message 6) still triggers it once it sees the
     * flag.
     */
    public void handleExternalEvent(ExternalEvents event, HashMap<String, Object> mapArg) {
        if(stopped)return;
        LogBuffer.ONE.i("OnlineHttp", "to handle external event:" + event);
        if (ExternalEvents.eGetResult.equals(event)) {
            context.setResultReady(true);
            context.safeTrigger(Events.getResult);
        } else {
            LogBuffer.ONE.w("OnlineHttp", "unhandled event:" + event);
        }
    }
    /**
     * Releasing drops the Http connection; delayed messages that are already queued still arrive
     * but are ignored because stopped is true.
     */
    public void stop(){
        stopped=true;
        context.release();
    }

    public OnlineHTTP(final ISDK sdk, final String ip) {
        Log.i("OnlineHttp", "new " + getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        LogBuffer.ONE.i("OnlineHttp", "host : " + ip);

        Arbitrator.instance.getSessionInfo().setHost(ip);

        instance=this;
        // Message codes: 1 triggers getResult, 3 polls the connection, 5 polls for the response
        // and 6 runs one upload step.
        handler = sdk.createHandler(getClass().getSimpleName(), new MessageProcessor() {
            @Override
            public void process(Message message) {
                if(stopped){
                    LogBuffer.ONE.w("OnlineHttp", "received message " + message.what + " after handler stopped");
                    return;
                }
                try{
                    switch (message.what){
                        case 1:
                            context.trigger(Events.getResult);
                            break;
                        // Polls every 100 ms until connectPolls*100 reaches the connect timeout;
                        // with a timeout of 3000 the checks at connectPolls 0 to 29 reschedule and
                        // the 31st check fails with "connect timeout 3000".
                        case 3://connecting
                            boolean connected;
                            // A failure while checking the connection ends the flow with the same
                            // -7 code that connect uses.
                            try{
                                connected=context.isConnected();
                            }catch (Exception e) {
                                context.setError(new SDKError(SDKError.Category.Network, -7, e));
                                context.trigger(Events.connectFailed);
                                break;
                            }
                            if(connected){
                                context.trigger(Events.connectOK);
                            }else if(connectPolls *100<sdk.getStartConfig().getConnectTimeout()) {
                                connectPolls++;
                                handler.sendEmptyMessageDelayed(3, 100);
                            }else {
                                context.setError(new SDKError(SDKError.Category.Network, -7, new RuntimeException("connect timeout " + connectPolls * 100)));
                                context.trigger(Events.connectFailed);
                            }
                            break;
                        // Polls every 200 ms; with timeoutMs 2000 the check at waitTicks 10 (2000
                        // > 2000 is false) reschedules, and at waitTicks 11 (2200 > 2000) it fails
                        // with "stop timeout in 2200".
                        case 5:
                            // handleResponse also returns true when it has recorded an error, so
                            // gotResult can still end in an error report on entering stopped.
                            if(context.handleResponse()){
                                context.trigger(Events.gotResult);
                            } else if(context.isTimeout(waitTicks*200)){
                                context.setError(new SDKError(SDKError.Category.Network, -10, new RuntimeException("stop timeout in "+ waitTicks *200)));
                                context.trigger(Events.getResultFailed);
                            }else {
                                waitTicks++;
                                handler.sendEmptyMessageDelayed(5, 200);
                            }
                            break;
                        // One upload step every 350 ms: it stops on an error raised by Http,
                        // otherwise sends any new packets and moves to gettingResult once the
                        // ready flag is set.
                        case 6:
                            SDKError error=context.getException();
                            if(error!=null){
                                context.setError(error);
                                context.trigger(Events.sendVoiceFailed);
                            }else{
                                error=context.pushStoreData();
                                if(error!=null){
                                    context.setError(error);
                                    context.trigger(Events.sendVoiceFailed);
                                } else if(context.isResultReady()){
                                    context.trigger(Events.getResult);
                                }else {
                                    handler.sendEmptyMessageDelayed(6, 350);
                                }
                            }
                            break;

                        default:
                            LogBuffer.ONE.e("OnlineHttp", "unknown msg " + message.what);
                    }
                }catch (Exception e){
                    LogBuffer.ONE.e("OnlineHttp", "process message " + message.what, e);
                }
            }
        });
        // If the context cannot be created, the error is reported as a Device error and the flow
        // is never built or started.
        try{
            context=new Context();
        }catch (Exception e){
            SDKError error = new SDKError(SDKError.Category.Device, -1003, e);
            Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlineHttpError, Utils.singletonMap(error, "error"));
            return;
        }
        // connectOK leads to sendingVoice and connectFailed to stopped; from sendingVoice,
        // getResult leads to gettingResult and sendVoiceFailed to stopped; gottingResult ends in
        // stopped on gotResult or getResultFailed.
        flow = FlowBuilder.from(States.connecting).transit(new Transition[]{
                FlowBuilder.on(Events.connectOK).to(States.sendingVoice
                ).transit(
                        FlowBuilder.on(Events.getResult).to(States.gettingResult
                        ).transit(
                                FlowBuilder.on(Events.gotResult).finish(States.stopped),
                                FlowBuilder.on(Events.getResultFailed).finish(States.stopped)
                        ),
                        FlowBuilder.on(Events.sendVoiceFailed).finish(States.stopped)
                ),
                FlowBuilder.on(Events.connectFailed).finish(States.stopped)
        });
        flow.whenEnter(States.connecting, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OnlineHttp", "SM>>" + States.connecting.toString());
                // The fresh UUID is stored as the session's request id and is passed to connect as
                // its ttl argument.
                String unique = UUID.randomUUID().toString();

                Arbitrator.instance.getSessionInfo().setRequestId(unique);

                // The start config uid is passed as grammer, which connect prefers over the user
                // id when it is non-empty; the session id gets "@" plus the secret appended when a
                // secret is set.
                SDKError error = context.connect(ip,
                        sdk.getServerUrl(),
                        sdk.getUserId(),
                        sdk.getStartConfig().getUid(), //userId

                        unique,
                        TextUtils.isEmpty(sdk.getStartConfig().getSecret())?sdk.getSessionId():sdk.getSessionId()+"@"+sdk.getStartConfig().getSecret(),
                        sdk.getStartConfig().getOralText(), sdk.getStartConfig().getServiceType(), sdk.getStartConfig().getHost_ip(), sdk.getStartConfig().getSocket_timeout(),
                        sdk.getStartConfig().getOralEvalMode());
                if(error!=null){
                    context.setError(error);
                    context.trigger(Events.connectFailed);
                } else {
                    // Starts the connection poll (message 3) only after connect has returned
                    // without error.
                    handler.sendEmptyMessageDelayed(3,100);
                }
            }
        });
        flow.whenEnter(States.sendingVoice, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OnlineHttp", "SM>>" + States.sendingVoice.toString());
                // Starts the upload loop; each step reschedules itself until a result is requested
                // or an error occurs.
                handler.sendEmptyMessageDelayed(6, 350);
            }
        });
        flow.whenEnter(States.gettingResult, new ContextHandler<Context>() {

            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OnlineHttp", "SM>>" + States.gettingResult.toString());
                // Cancels the pending upload step so that this final push is the last one, then
                // endUpload sends the request and the result poll begins.
                handler.removeMessages(6);
                SDKError error = context.pushStoreData();
                if(error!=null){
                    context.setError(error);
                    context.trigger(Events.getResultFailed);
                    return;
                }
                context.endUpload();
                handler.sendEmptyMessageDelayed(5, 200);
            }
        });
        flow.whenEnter(States.stopped, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OnlineHttp", "SM>>" + States.stopped.toString());
                // Set before reporting, so that no queued message or external event acts after the
                // flow has finished.
                stopped = true;

                // A recorded error takes precedence over any result.
                if(context.getError()!=null){
                    LogBuffer.ONE.e("OnlineHttp", "error:" + context.getError(), context.getError().exp);
                    Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlineHttpError, Utils.singletonMap(context.getError(), "error"));
                    return;
                }
                // When neither an error nor a result is present, a Network error with code -8 is
                // reported.
                if(context.getResult()==null){
                    LogBuffer.ONE.e("OnlineHttp", "nor error neither result");
                    Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlineHttpError, Utils.singletonMap(new SDKError(SDKError.Category.Network, -8, new RuntimeException( "nor error neither result")), "error"));
                    return;
                }
                LogBuffer.ONE.i("OnlineHttp", "result:" + context.getResult());
                // The result event carries the JSON under "result" and the audio url under "url".
                HashMap<String, Object> argv = Utils.singletonMap(context.getResult(), "result");
                argv.put("url", context.getUrl());
                Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOnlineHttpResult, argv);
            }
        });
        flow.start(context);
    }

    /**
     * These counters are never reset, so they count from construction; each instance runs its flow
     * once.
     */
    int connectPolls =0;
    int waitTicks=0;

    static class Context extends StatefulContext {
        SDKError error;

        public SDKError getError() {
            return error;
        }

        public void setError(SDKError error) {
            this.error = error;
        }
        Http http;
        static Pattern ipPattern = Pattern.compile("([0-9.]+){4}");

        Context() {
            super("cOnlineHttp");
        }
        /**
         * Set by connect; isTimeout compares the elapsed polling time against it.
         */
        int timeoutMs;
        boolean isTimeout(int ms){
            return ms>timeoutMs;
        }
        /**
         * Index of the next packet to upload; it persists across calls so each stored packet is
         * sent once.
         */
        int readIndex;
        SDKError pushStoreData(){
            try{
                // The loop re-reads the packet count on each pass, so packets added while it runs
                // are included in the same batch.
                ArrayList list=new ArrayList<>(Store.instance.opusStore.getPacketCount()-readIndex);
                while(readIndex<Store.instance.opusStore.getPacketCount()){
                    list.add(Store.instance.opusStore.getOpusPacket(readIndex, Store.Consumer.onlineHttp));
                    readIndex++;
                }
                // sendVoice is called even when there are no new packets.
                http.sendVoice(list);
                return null;
            }catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -9, e);
            }

        }

        void endUpload() throws SDKErrorException {
            http.sendRequest();
        }
        SDKError connect(String ip, String url, String userid, String  grammer, String ttl, String sessionId,
                         String oralText, String serviceType, String hostAddress, int socketTimeout, OralEvalEnum oralEvalMode) {
            // Allows one second per ten characters, rounded up, with a 2000 ms minimum: 25
            // characters gives 34/10 = 3, so 3000 ms; 5 characters gives 1000, which is raised to
            // 2000; empty text gives 0, which is also raised to 2000.
            timeoutMs =((oralText.length() + 9) / 10) * 1000;
            if(timeoutMs <2000) timeoutMs =2000;
            // A socket timeout of 0 means use timeoutMs plus 1000, for example 4000 for 25
            // characters.
            socketTimeout=(socketTimeout!=0?socketTimeout: timeoutMs +1000);
            LogBuffer.ONE.d("OnlineHttp", "SM>>INFO : host-> " + ip);
            try{
                // The same socketTimeout is passed as both of the first two arguments.
                HttpConnection httpConn = HttpConnection.create(
                        socketTimeout,
                        socketTimeout,
                        TextUtils.isEmpty(grammer)?userid:grammer,
                        sessionId,
                        oralText, serviceType, ttl, hostAddress, oralEvalMode
                );
                // A new Http is created on each connect; release() stops it and clears the field.
                http = new Http(ip);
                http.connect(httpConn);
                return null;
            }catch (Exception e) {
                return new SDKError(SDKError.Category.Network, -7, e);
            }
        }

        boolean isConnected() throws IOException {
            return http.isConnected();
        }

        private boolean isResultReady;
        public void setResultReady(boolean resultReady) {
            this.isResultReady = resultReady;
        }

        public boolean isResultReady() {
            return isResultReady;
        }

        /**
         * Safe to call more than once, because http is cleared after it is stopped.
         */
        public void release() {
            if(http!=null){
                http.stop();
                http=null;
            }
        }

        /**
         * Checks, in order, an exception, then a non-200 HTTP code, then an empty result; true
         * means the polling is finished, whether with a result or with an error.
         */
        public boolean handleResponse() {
            SDKError exception=(SDKError) http.getResults().get("exception");
            String message=(String) http.getResults().get("error");
            String jsonResult=(String) http.getResults().get("result");
            String responseUrl=(String)http.getResults().get("url");
            Object codeObj=http.getResults().get("code");
            // A missing code becomes 0, which is treated as not yet known rather than as a
            // failure.
            int httpRespCode=codeObj==null?0:(Integer)codeObj;


            if(exception!=null){
                setError(exception);
                return true;
            }

            if(200!=httpRespCode&&httpRespCode!=0){
                // Code 501 maps to the Unknown_word category, while every other non-200 code maps
                // to Network; both use -8.
                if (httpRespCode == 501) {
                    setError(new SDKError(SDKError.Category.Unknown_word, -8,
                            new RuntimeException( "http code:" + httpRespCode + " message:" + message)));
                }else {
                    setError(new SDKError(SDKError.Category.Network, -8,
                            new RuntimeException( "http code:" + httpRespCode + " message:" + message)));
                }
                return true;
            }

            // An empty result with no error means the response has not arrived yet, so the caller
            // keeps polling.
            if(TextUtils.isEmpty(jsonResult)){
                return false;
            }

            setResult(jsonResult);
            // The audio url is built from the response url only when a result is present.
            setUrl(Response.buildAudioUrl(responseUrl));
            return true;
        }

        private String url;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        private String result;

        void setResult(String result) {
            this.result = result;
        }

        String getResult() {
            return result;
        }

        /**
         * Reads the same "exception" entry as handleResponse, so an error that Http raises during
         * upload stops the upload loop.
         */
        public SDKError getException() {
            return (SDKError)http.getResults().get("exception");
        }
    }
}
