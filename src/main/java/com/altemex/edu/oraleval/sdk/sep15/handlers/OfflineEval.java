/*
 * Runs the offline evaluation engine as a small state machine on the SDK's shared handler thread.
 * While running it starts an Offline task and every 200 ms hands it any new PCM chunks from the
 * shared Store. An eGetResult request stops that polling, flushes the remaining audio, finishes
 * the task and then polls every 50 ms for a result or error. Entering the stopped state reports
 * the outcome to the Arbitrator as exOfflineResult or exOfflineError.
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

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.intf.IHandler;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.threads.Offline;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;
import com.altemex.edu.oraleval.sdk.sep15.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OfflineEval implements IHandler<OfflineEval.ExternalEvents> {

    /**
     * Points to the most recently constructed engine.
     */
    public static OfflineEval instance;

    EasyFlow<Context> flow;

    Handler handler;
    /**
     * Set by stop() or by entering the stopped state; after that both external events and queued
     * messages are ignored.
     */
    boolean stopped = false;
    Context context;

    /**
     * Only eGetResult has an effect, and the flow defines getResult only from the running state.
     */
    public void handleEvent(ExternalEvents event, HashMap<String, Object> params) {
        if (stopped) return;
        LogBuffer.ONE.i("OfflineEngine", "to handle external event:" + event);
        if (ExternalEvents.eGetResult.equals(event))
            context.safeTrigger(Events.getResult);
        else
            LogBuffer.ONE.w("OfflineEngine", "unhandled event:" + event);
    }

    /**
     * Releases the offline task at once, while messages already queued are dropped later by the
     * stopped check.
     */
    public void stop() {
        stopped = true;
        context.release();
    }

    public enum States implements StateEnum {
        running,
        waittingResult,
        stopped
    }

    public enum Events implements EventEnum {
        error,
        getResult,
        gotResult
    }

    public enum ExternalEvents {
        eGetResult
    }


    public OfflineEval(final ISDK sdk) {
        Log.i("OfflineEngine", "new " + this.getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        instance = this;

        // Messages are only sent after the flow starts, and by then context has been assigned, so
        // the processor can read it safely.
        handler = sdk.createHandler(this.getClass().getSimpleName(), new MessageProcessor() {
            @Override
            public void process(Message msg) {
                if (stopped) {
                    LogBuffer.ONE.w("OfflineEngine", "received message " + msg.what + " after handler stopped");
                    return;
                }
                switch (msg.what) {
                    // 5: poll for the offline result
                    case 5:
                        // checkError() also copies any result from the task, so the next check can
                        // see it; an error always wins over a result.
                        if (context.checkError()) {
                            context.safeTrigger(Events.error);
                            break;
                        }
                        if (!TextUtils.isEmpty(context.getResult()))
                            context.safeTrigger(Events.gotResult);
                        else if (context.waitRounds > 0) {
                            // With 20000 rounds at 50 ms each, at least 1000 seconds pass before
                            // TIMEOUT is set.
                            context.waitRounds--;
                            handler.sendEmptyMessageDelayed(5, 50);
                        } else {
                            context.setError(IOralEvalSDK.OfflineSDKError.TIMEOUT);
                            context.safeTrigger(Events.error);
                        }
                        break;
                    // 6: feed newly recorded audio to the offline engine
                    case 6:
                        if (context.checkError()) {
                            context.safeTrigger(Events.error);
                            break;
                        }
                        context.collectAudio();
                        // Reschedules itself, so audio keeps being collected every 200 ms until
                        // waittingResult removes these messages.
                        handler.sendEmptyMessageDelayed(6, 200);
                        break;
                    default:
                        LogBuffer.ONE.e("OfflineEngine", "unknown msg " + msg.what);
                }
            }
        });
        context = new Context();
        // An error ends the flow from either state, but gotResult is only accepted while waiting
        // for a result.
        flow = FlowBuilder.from(States.running)
                .transit(
                        FlowBuilder.on(Events.error).finish(States.stopped),
                        FlowBuilder.on(Events.getResult).to(States.waittingResult)
                                .transit(
                                        FlowBuilder.on(Events.error).finish(States.stopped),
                                        FlowBuilder.on(Events.gotResult).finish(States.stopped))
                );

        flow.whenEnter(States.running, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OfflineEngine", "SM>>" + States.running.toString());
                context.start(sdk);
                handler.sendEmptyMessageDelayed(6, 200);
            }
        });
        flow.whenEnter(States.waittingResult, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OfflineEngine", "SM>>" + States.waittingResult.toString());
                // Polling must be removed before the final collect so that no chunk arrives after
                // finishTask(); the flush gives the engine all audio before it is told to stop.
                handler.removeMessages(6);
                context.collectAudio();
                context.finishTask();
                handler.sendEmptyMessageDelayed(5, 50);
            }
        });
        flow.whenEnter(States.stopped, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d("OfflineEngine", "SM>>" + States.stopped.toString());
                // Set before reporting so that no later message touches the finished task; with
                // neither an error nor a result, a Network error with code -1 is reported instead.
                stopped = true;
                if (context.getError() != null) {
                    LogBuffer.ONE.e("OfflineEngine", "error:" + context.getError());
                    Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOfflineError, Utils.singletonMap(context.getError(), "error"));
                    return;
                } else if (context.getResult() == null) {
                    LogBuffer.ONE.e("OfflineEngine", "nor error neither result");
                    Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOfflineError, Utils.singletonMap(new SDKError(SDKError.Category.Network, -1, new RuntimeException("nor error neither result")), "error"));
                    return;
                }
                LogBuffer.ONE.i("OfflineEngine", "result:" + context.getResult());
                Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOfflineResult, Utils.singletonMap(context.getResult(), "result"));
            }
        });

        // Entering running starts the Offline task and the audio polling.
        flow.start(context);
    }


    static class Context extends StatefulContext {

        int waitRounds = 20000;
        /**
         * Index of the next PCM chunk to hand over, so each chunk is sent once and in order.
         */
        private int consumedCount;
        Offline offlineTask;

        String result;
        IOralEvalSDK.OfflineSDKError error;

        void start(ISDK sdk) {
            offlineTask = new Offline();
            offlineTask.start(sdk.getStartConfig().getServiceType(), sdk.getStartConfig().getOralText());
        }

        /**
         * Sends chunks consumedCount through size-1; with 7 stored and 4 consumed it sends chunks
         * 4, 5 and 6 and leaves consumedCount at 7, and with nothing new it sends an empty list.
         * On an exception, null is sent instead.
         */
        void collectAudio() {
            try {

                if ((Store.instance.pcmStore.size() - consumedCount) < 0) {
                    offlineTask.sendVoice(null);
                    LogBuffer.ONE.e("OfflineEngine", "some unknown problem: opus is empty");
                    return;
                }
                ArrayList<byte[]> arrayList = new ArrayList<>(Store.instance.pcmStore.size() - consumedCount);
                while (consumedCount < Store.instance.pcmStore.size()) {
                    byte[] bytes = Store.instance.pcmStore.getPcm(consumedCount, Store.Consumer.offline);
                    arrayList.add(bytes);
                    consumedCount++;
                }
                offlineTask.sendVoice(arrayList);
            } catch (Exception exception) {
                offlineTask.sendVoice(null);
                LogBuffer.ONE.e("OfflineEngine", "some unknown problem:", exception);
            }
        }

        void finishTask() {
            offlineTask.stop();
        }

        /**
         * The null check covers an engine whose task was never started or has already been
         * released.
         */
        void release() {
            if (offlineTask != null)
                offlineTask.quit();
            offlineTask = null;
        }

        public IOralEvalSDK.OfflineSDKError getError() {
            return error;
        }

        public void setError(IOralEvalSDK.OfflineSDKError error) {
            this.error = error;
        }

        /**
         * Reads the task's result map each time it is called; a stored "error" entry sets the
         * error and returns true.
         */
        boolean checkError() {
            Map<String, Object> results = offlineTask.getResults();
            if (results.containsKey("error")) {
                setError((IOralEvalSDK.OfflineSDKError) results.get("error"));
                return true;
            }
            if (results.containsKey("result"))
                setResult((String) results.get("result"));
            return false;

        }

        void setResult(String result) {
            this.result = result;
        }

        String getResult() {
            return this.result;
        }


    }
}
