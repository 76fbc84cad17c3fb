/*
 * Drives the offline oralEdu engine on its own handler thread, so engine calls run one at a time
 * away from the caller's thread. start (message 1), sendVoice (3) and stop (2) queue work; the
 * handler starts the engine with a mode and text, feeds it audio chunks, then stops it and stores
 * its result. Each engine return code goes through handleError, which records any code other than
 * NOERROR under "error" in the shared results map. That key is never removed, so after an error,
 * stop neither calls the engine nor stores a result. quit queues message 4 and blocks until the
 * thread ends.
 */
package com.altemex.edu.oraleval.sdk.sep15.threads;

import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.yunzhisheng.oralEdu;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Offline extends ThreadGetterHandler {

    /**
     * True until a start succeeds, and set back by stop or by any error; read and written only on
     * the handler thread.
     */
    private boolean idle = true;

    ConcurrentHashMap<String, Object> results = new ConcurrentHashMap<String, Object>(3);

    private HandlerThread thread;

    public Offline() {
        super(new AutoStartHandlerThread("offline"));
        this.thread = this.getThread();
    }

    public void start(String sessionId, String text) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The session id is passed to the engine as its mode argument.
        map.put("mode", sessionId);
        map.put("text", text);

        this.obtainMessage(1, map).sendToTarget();
    }

    public void sendVoice(List<byte[]> buffers) {
        this.obtainMessage(3, buffers).sendToTarget();
    }

    public void stop() {
        this.sendEmptyMessage(2);
    }

    public void quit() {
        this.sendEmptyMessage(4);
        try {
            // join waits until message 4 has run and the looper has exited, so calling quit on the
            // handler thread itself would block forever.
            thread.join();
        } catch (Exception e) {
        }
        thread = null;
    }

    @Override
    public void handleMessage(Message msg) {
        LogBuffer.ONE.i("Offline-Thread", "to handle " + msg.what);

        switch (msg.what) {
            case 1: { // start
                // A start that arrives while the engine is running is ignored.
                if (idle) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) msg.obj;

                    handleError(oralEdu.start(map.get("mode"), map.get("text"),
                            OralEvalSDKFactory.OFFLINE_SDK_WORKING_DIR));

                    // Only a clean start marks the engine busy; after a failed start, idle stays
                    // true.
                    if (!hasError()) {
                        idle = false;
                    }
                }
                break;
            }
            case 2: // stop

                // After a recorded error, stop calls neither oralEdu.stop nor getResult.
                if (!hasError()) {
                    handleError(oralEdu.stop());
                    idle = true;
                    if (!hasError()) {
                        results.put("result", oralEdu.getResult());
                    }
                }

                break;
            case 3: // send voice
                List<byte[]> buffers = (List<byte[]>) msg.obj;

                try {
                    if (buffers == null) {
                        // A null list is passed to handleError as code -4.
                        handleError(-4);
                        return;
                    }

                    for (byte[] buffer : buffers) {
                        int r = oralEdu.recognize(buffer, buffer.length);
                        Log.i("Offline-Thread", "Store.THIS.pcm.packCount():r:" + r);
                        handleError(r);

                        // Feeding stops at the first chunk that yields an error, and the remaining
                        // chunks are dropped.
                        if (hasError()) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogBuffer.ONE.e("Offline-Thread", "MSG_SEND_VOICE:", e);
                }

                break;

            case 4: // quit
                // stopEngine stops the engine only if it is still running.
                this.stopEngine();
                thread.quit();
                break;
            default:
                LogBuffer.ONE.w("Offline-Thread", "unhandled message:" + msg.what);
        }

    }

    private boolean hasError() {
        return results.containsKey("error");
    }

    private void handleError(int r) {
        // Maps the raw code to an OfflineSDKError; anything other than NOERROR replaces the stored
        // error and marks the engine idle.
        IOralEvalSDK.OfflineSDKError error = oralEdu.getError(r);

        if (error != IOralEvalSDK.OfflineSDKError.NOERROR) {
            LogBuffer.ONE.e("Offline-Thread", "offline error :" + error);
            results.put("error", error);
            idle = true;
        }
    }

    private void stopEngine() {
        if (!idle) {
            oralEdu.stop();
        }
    }

    public Map<String, Object> getResults() {
        return this.results;
    }

}
