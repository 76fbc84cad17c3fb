/*
 * Streams 16 kHz mono 16-bit PCM audio to the Arbitrator in fixed 200 ms frames, taken from a
 * supplied InputStream or else from the microphone, and driven by an EasyFlow state machine on a
 * handler thread. The constructor posts message 2 to start the flow. Entering endpoint opens the
 * source and, when enabled, builds a UniVadnn detector. Tick messages then move the flow between
 * initialized and reading, and each entry into reading reads and forwards one frame. The stopped
 * state closes the source and reports the stored error or end reason; handleEvent injects a user
 * stop, and quit tears down without reporting.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Utils;
import com.altemex.jni.UniVadnn;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

public class VoiceSource implements IHandler<VoiceSource.Events> {
    static public enum States implements StateEnum {
        endpoint,
        initialized,
        reading,
        stopped,
    }

    static public enum Events implements EventEnum {
        initOk,
        initFail,

        /**
         * Fires twice per frame: delayed from initialized into reading, then at once from reading
         * back to initialized.
         */
        readTick,
        readFail,
        stop,
    }

    public static int tickIntervalMs = 200;

    /**
     * Computed once when the class initializes: 200 * 16000 * 2 / 1000 = 6400 bytes. Later
     * assignments to tickIntervalMs do not resize it, although getDelayMs reads the current
     * interval.
     */
    static public int bytesPerTick = tickIntervalMs * 16000 * 2 / 1000;

    /**
     * Set to the most recently built VoiceSource; the reading handler reads sendOpusData through
     * this field, not through the enclosing object.
     */
    static public VoiceSource instance;

    boolean sendOpusData = false;

    /**
     * Set by the stopped state and by quit; once true, handler messages and handleEvent calls are
     * ignored.
     */
    boolean stopped = false;

    Context context;

    EasyFlow<Context> flow;

    Handler handler;

    UniVadnn vad;
    /**
     * False until the detector returns a negative result; it selects which detector results end
     * the stream.
     */
    boolean endpointing = false;
    boolean speechSeen = false;
    private int vadWaitMs = 2000;
    private int silenceTicks = 0;

    /**
     * Only builds the handler, context and flow; opening the source and all reading happen later,
     * on the handler thread.
     */
    public VoiceSource(final ISDK sdk, final InputStream inputStream,boolean sendOpusData) {
        Log.i(VoiceSource.class.getSimpleName(), "new " + this.getClass().getSimpleName() + "@ t" + Thread.currentThread().getId() + " VadAfterMs = " + sdk.getStartConfig().getVadAfterMs() + " VadBeforeMs = " + sdk.getStartConfig().getVadBeforeMs());
        instance = this;
        VoiceSource.instance.sendOpusData = sendOpusData;
        this.handler = sdk.createHandler(this.getClass().getSimpleName(), new MessageProcessor() {
            @Override
            public void process(Message message) {
                // Messages arriving after stop, such as the tick posted by the last reading entry,
                // are logged and dropped.
                if(stopped){
                    LogBuffer.ONE.w(VoiceSource.class.getSimpleName(),"received message " + message.what + " after handler stopped");
                }else{
                    // Exceptions from a flow trigger are caught per message and only logged, so
                    // they do not leave the handler callback.
                    try {
                        // 1: read tick, 2: start the state machine
                        switch (message.what){
                            case 1:
                                context.trigger(Events.readTick);
                                break;
                            case 2:
                                flow.start(true, context);
                                break;
                            default:
                                LogBuffer.ONE.e(VoiceSource.class.getSimpleName(),"unknown msg "+message.what);
                        }
                    }catch (Exception e){
                        LogBuffer.ONE.e(VoiceSource.class.getSimpleName(),"process message "+message.what, e);
                    }
                }
            }
        });
        context = new Context();
        // endpoint goes to initialized on initOk and finishes in stopped on initFail or stop;
        // initialized goes to reading on readTick or finishes on stop; reading returns to
        // initialized on readTick or finishes on stop or readFail.
        flow = FlowBuilder.from(States.endpoint)
                .transit(FlowBuilder.on(Events.initOk).to(States.initialized)
                        .transit(FlowBuilder.on(Events.readTick).to(States.reading)
                                        .transit(FlowBuilder.on(Events.readTick).to(States.initialized),
                                                FlowBuilder.on(Events.stop).finish(States.stopped),
                                                FlowBuilder.on(Events.readFail).finish(States.stopped)),
                                FlowBuilder.on(Events.stop).finish(States.stopped)),
                        FlowBuilder.on(Events.initFail).finish(States.stopped),
                        FlowBuilder.on(Events.stop).finish(States.stopped)
                )
        ;

        flow.whenEnter(States.endpoint, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d(VoiceSource.class.getSimpleName(),"SM>>" + States.endpoint.toString());
                // open returns null on success; the error is stored before initFail so the stopped
                // state reports exVoiceSourceError.
                SDKError err = context.open(inputStream);
                if (err != null){
                    context.error = err;
                    context.trigger(Events.initFail);
                }else{
                    context.trigger(Events.initOk);
                }

                // The detector gets the before/after windows and the low-energy settings as
                // options 4 and 5; vadWaitMs starts at VadBeforeMs with a 1000 ms floor, e.g. 500
                // becomes 1000.
                if(sdk.getStartConfig().isVadEnable()) {
                    vad = new UniVadnn(sdk.getContext().getApplicationContext(), sdk.getStartConfig().getVadBeforeMs(), sdk.getStartConfig().getVadAfterMs());
                    vad.uniVadSetOption(4, sdk.getStartConfig().getLowEnergy());
                    vad.uniVadSetOption(5, sdk.getStartConfig().getLowEnergyPenalty());
                    vadWaitMs = sdk.getStartConfig().getVadBeforeMs();
                    if (vadWaitMs < 1000) vadWaitMs = 1000;

                    endpointing = false;
                    silenceTicks = 0;

                }
            }
        });

        flow.whenEnter(States.initialized, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d(VoiceSource.class.getSimpleName(),"SM>>" + States.initialized.toString());
                // Schedules the next read so reads stay about one tick apart; see getDelayMs.
                handler.sendEmptyMessageDelayed(1, context.getDelayMs());
            }
        });

        flow.whenEnter(States.stopped, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d(VoiceSource.class.getSimpleName(),"SM>>" + States.stopped.toString());
                // Set first so ticks still queued are dropped; close nulls its fields, so a later
                // close from quit does nothing more.
                stopped = true;
                context.close();
                if (context.error != null) {
                    Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exVoiceSourceError, Utils.singletonMap(context.error, "error"));
                }else{
                    Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exVoiceSourceEnd, Utils.singletonMap(context.endReason, "reason"));
                }
            }
        });
        flow.whenEnter(States.reading, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d(VoiceSource.class.getSimpleName(),"SM>>" + States.reading.toString());
                try {
                    // A new buffer of bytesPerTick bytes is used for every tick and placed in the
                    // event map.
                    byte[] buf = new byte[VoiceSource.bytesPerTick];
                    boolean end = context.readFrame(buf);
                    // Posted before forwarding: when it is processed it moves reading back to
                    // initialized, which schedules the next delayed read.
                    handler.sendEmptyMessage(1);
                    // Both branches attach audioSessionId (-1 for a stream source or a failed
                    // lookup) and differ only in event type. At stream end the final,
                    // silence-padded frame is still forwarded before stop, and VAD is skipped.
                    if (instance.sendOpusData) {
                        HashMap<String,Object> voiceData = Utils.singletonMap(buf, "voiceData");
                        voiceData.put("audioSessionId", VoiceSource.this.context.audioSessionId);
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exOpusData, voiceData);

                        if (end) {
                            // The reason is set before stop so the stopped state reports
                            // InputStreamEnd rather than the default.
                            VoiceSource.this.context.setEndReason(IOralEvalSDK.EndReason.InputStreamEnd);
                            context.trigger(Events.stop);
                            return;
                        }
                    } else {
                        HashMap<String,Object> voiceData=Utils.singletonMap(buf, "voiceData");
                        voiceData.put("audioSessionId", VoiceSource.this.context.audioSessionId);
                        Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exVoiceData, voiceData);
                        if (end) {
                            VoiceSource.this.context.setEndReason(IOralEvalSDK.EndReason.InputStreamEnd);
                            context.trigger(Events.stop);
                            return;
                        }
                    }

                    if(vad != null) {
                        // feed the VAD in 320-byte (10 ms) chunks
                        for (int i = 0; (i + 1) * 320 <= buf.length; ++i) {
                            byte[] subBuf = new byte[320];
                            System.arraycopy(buf, i * 320, subBuf, 0, 320);
                            if (subBuf.length == 320) {
                                int s = vad.deal(subBuf);
                                Log.d(VoiceSource.class.getSimpleName(), String.valueOf(s));
                                // Before endpointing, a result of 1001 ends the stream with
                                // NoVoice and a negative result switches to endpointing; after
                                // that, any positive result ends with VoiceEnd.
                                if (!endpointing) {
                                    if (s == 1001) {
                                        VoiceSource.this.context.setEndReason(IOralEvalSDK.EndReason.NoVoice);
                                        LogBuffer.ONE.d(VoiceSource.class.getSimpleName(), "SM>>" + IOralEvalSDK.EndReason.NoVoice.name());
                                        context.trigger(Events.stop);
                                        return;

                                    } else if (s < 0) {
                                        endpointing = true;
                                        speechSeen = false;
                                        silenceTicks = 0;
                                        // Clamped to 20..3000 ms, e.g. VadAfterMs 5000 becomes
                                        // 3000 and 10 becomes 20.
                                        vadWaitMs = sdk.getStartConfig().getVadAfterMs();
                                        if (vadWaitMs > 3000) vadWaitMs = 3000;
                                        if(vadWaitMs<20) vadWaitMs=20;
                                    }
                                } else {
                                    if (s > 0) {
                                        VoiceSource.this.context.setEndReason(IOralEvalSDK.EndReason.VoiceEnd);
                                        LogBuffer.ONE.d(VoiceSource.class.getSimpleName(), "SM>>" + IOralEvalSDK.EndReason.VoiceEnd.name());
                                        context.trigger(Events.stop);
                                        return;

                                    }
                                }
                            }
                        }
                    }
                }catch(SDKErrorException e){
                    // readFail finishes in stopped with this error, so the Arbitrator receives
                    // exVoiceSourceError.
                    context.error = e.getError();
                    context.trigger(Events.readFail);
                    LogBuffer.ONE.e(VoiceSource.class.getSimpleName(),"reading", e.getError().exp);
                }
            }
        });

        // Starts the flow on the handler thread via message 2, so opening the source never blocks
        // the caller.
        this.handler.sendEmptyMessage(2);
    }

    /**
     * Only stop is handled; other events are ignored. The end reason stays as last set, by default
     * UserAction, and safeTrigger is used instead of trigger.
     */
    public void handleEvent(Events event, HashMap<String, Object> data) {
        if(stopped) return;
        else if(event.equals(Events.stop)){
            LogBuffer.ONE.i("LJ", this.getClass().getSimpleName() + " stop");
            context.safeTrigger(Events.stop);
        }
    }

    /**
     * Unlike the stopped state it does not notify the Arbitrator; it is the only place the
     * detector is released.
     */
    public void quit(){
        LogBuffer.ONE.i("VoiceSource","quit " + this.getClass().getSimpleName());
        stopped = true;
        context.close();
        if(vad != null){
            vad.release();
            vad = null;
        }
    }

    /**
     * Per-session state: the open source, the first failure and the end reason, read by the
     * stopped handler.
     */
    static class Context extends StatefulContext {
        SDKError error;
        AudioRecord audioRecord;
        InputStream inputStream;
        long lastReadTime;
        private IOralEvalSDK.EndReason endReason = IOralEvalSDK.EndReason.UserAction;
        /**
         * -1 means no session id is known: stream input, or a failed lookup.
         */
        int audioSessionId = -1;
        /**
         * Counts all-zero microphone reads while positive; set to -1 after the first read with a
         * non-zero byte, which turns the check off.
         */
        int zeroFrameLimit = 5;

        Context() {
            super("c" + VoiceSource.class.getSimpleName());
        }

        /**
         * A non-null stream is used as is; otherwise the microphone is opened.
         */
        SDKError open(InputStream is) {
            if (is != null){
                this.inputStream = is;
                return null;
            }else {
                try {
                    // A 32000-byte internal buffer holds one second of 16 kHz 16-bit mono audio.
                    audioRecord = new AudioRecord(
                            MediaRecorder.AudioSource.DEFAULT,
                            16000,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            16000 * 2);

                    int wait = 2;
                    // Waits at most two 50 ms sleeps; startRecording runs anyway, and an
                    // IllegalStateException it throws becomes a Device -1001 error.
                    while (audioRecord.getState() != AudioRecord.STATE_INITIALIZED && wait > 0) {
                        Thread.sleep(50);
                        wait--;
                    }

                    audioRecord.startRecording();

                    audioSessionId = -1;
                    try {
                        // The session id is fetched by reflection on API 16 and up; any failure is
                        // logged and leaves -1.
                        if (null != audioRecord && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Method method = audioRecord.getClass().getDeclaredMethod("getAudioSessionId");
                            audioSessionId = (int) method.invoke(audioRecord);
                        }
                    } catch (Exception e) {
                        LogBuffer.ONE.e(VoiceSource.class.getSimpleName(), "getting audio session id", e);
                    }
                    return null;
                }catch (IllegalStateException e){
                    return new SDKError(SDKError.Category.Device, -1001, e);
                }catch (Exception e) {
                    return new SDKError(SDKError.Category.Device, -1001, e);
                }
            }
        }

        /**
         * Fills the whole buffer, returns true only when an InputStream ends, and throws
         * SDKErrorException on device errors; lastReadTime is updated only when a full frame is
         * read.
         */
        boolean readFrame(byte[] buffer) throws SDKErrorException{
            int toRead = buffer.length;
            while (toRead > 0) {
                int r;
                if (inputStream != null){
                    try {
                        // Reads into the unfilled tail; the offset is buffer.length - toRead.
                        r = inputStream.read(buffer, buffer.length - toRead, toRead);
                        if(r <= 0){
                            LogBuffer.ONE.i(VoiceSource.class.getSimpleName(), "input voice stream ended with read return " + r);
                            // The unread tail is zero-filled, e.g. 4000 bytes then -1 leaves bytes
                            // 4000..6399 zero.
                            System.arraycopy(silence,0,buffer,buffer.length - toRead,toRead);
                            return true;
                        }
                    }catch (IOException e){
                        throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1002, e));
                    }
                }else{
                    try {
                        r = audioRecord.read(buffer, buffer.length - toRead, toRead);
                        if (r <= 0) {
                            // Starting at 3, the first and second non-positive reads log and
                            // retry, and the third throws; the count is never restored after good
                            // reads.
                            if(retryCount > 0){
                                retryCount --;
                            }
                            if(retryCount <= 0) {
                                throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1001, new RuntimeException("read returns " + r)));
                            }else{
                                LogBuffer.ONE.w(VoiceSource.class.getSimpleName(), "read returns " + r + " time -" + retryCount);
                                if(r==-3){
                                    int audioRecordState = audioRecord.getState();
                                    LogBuffer.ONE.w(VoiceSource.class.getSimpleName(), "audio record status:" + audioRecordState);

                                    int recordingState = audioRecord.getRecordingState();
                                    LogBuffer.ONE.w(VoiceSource.class.getSimpleName(), "is audio recording?" + (recordingState == AudioRecord.RECORDSTATE_RECORDING));

                                }
                                // The whole buffer is zeroed and r stays non-positive, so toRead
                                // is unchanged and the loop reads again.
                                System.arraycopy(silence,0,buffer,0,buffer.length);
                            }
                        }

                        // fail if the microphone keeps delivering nothing but zeros
                        if(zeroFrameLimit > 0){
                            // Only the bytes from this read are scanned; a read with r <= 0 scans
                            // nothing and counts as all zero, so five such reads before any
                            // non-zero byte throw.
                            boolean allZeros = true;
                            for(int i = buffer.length - toRead; i < buffer.length - toRead + r; ++i){
                                if(buffer[i]!=0){
                                    allZeros = false;
                                    break;
                                }
                            }
                            if(!allZeros){
                                zeroFrameLimit = -1;
                            }else{
                                zeroFrameLimit--;
                                if(zeroFrameLimit==0){
                                    throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1001, new RuntimeException("all zero data from microphone")));
                                }
                            }
                        }

                    }catch (SDKErrorException e){
                        // Rethrown as is so errors built above are not wrapped a second time.
                        throw e;
                    }catch (Exception e){
                        throw new SDKErrorException(new SDKError(SDKError.Category.Device, -1001, e));
                    }
                }

                // Non-positive results consume nothing, so the loop retries the same region.
                toRead -= Math.max(r, 0);
            }

            this.lastReadTime = System.currentTimeMillis();
            return false;
        }

        /**
         * Elapsed time past the tick gives 0; otherwise 200 - x - 10, e.g. 50 ms elapsed gives
         * 140. From 191 to 200 ms the value is negative, which Handler treats as no delay.
         */
        int getDelayMs(){
            long x = System.currentTimeMillis() - lastReadTime;
            if(x > tickIntervalMs){
                return 0;
            }else{
                x = tickIntervalMs - x - 10;
            }
            return (int) x;
        }

        /**
         * The stream and the recorder are mutually exclusive; each is nulled after closing, and
         * errors while closing are ignored.
         */
        void close(){
            if(inputStream != null){
                try {inputStream.close();}catch(Exception e){}
                inputStream = null;
            }else if(audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Exception e) {}

                try {
                    audioRecord.release();
                } catch (Exception e) {}
                audioRecord = null;
            }
        }

        /**
         * Shared by every read of the session.
         */
        int retryCount = 3;
        /**
         * Zero-filled by default and sized to one tick when Context initializes; used to pad or
         * replace frames.
         */
        final static byte[] silence  = new byte[tickIntervalMs * 16000 * 2 / 1000];

        /**
         * The last call wins; the stopped state reports whichever reason was set before stop.
         */
        public void setEndReason(IOralEvalSDK.EndReason endReason) {
            this.endReason = endReason;
        }
    }
}
