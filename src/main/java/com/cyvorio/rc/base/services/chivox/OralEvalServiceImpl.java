/*
 * Runs spoken-answer evaluation through an external oral-evaluation SDK and replays the recorded
 * answer. startEvalText builds a start config from the target text and starts a session, and its
 * callback writes PCM chunks to a file under recordPath, then turns the JSON result into a
 * VoxResult for both the caller's listener and the shared VoxEvalObserver. The replay methods play
 * an audio URL through the player bus, whose status events are posted through UiThreadHandler to
 * flip the replaying flag and notify listeners. subject, set by setVolume, picks the Chinese or US
 * online mode, the score filling and the analytics keys. init must run before any result is
 * reported so that umengService is set, and setUserId and setTimeout take effect only on the next
 * startEvalText.
 */
package com.cyvorio.rc.base.services.chivox;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.chivox.cube.pattern.RefText;
import com.chivox.cube.util.FileHelper;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.utils.NetworkHelpers;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.voxeval.OralEvalVoiceScoreUtil;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalObserver;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评测服务实现
 */
public class OralEvalServiceImpl implements VoxEvalService {
    private static final String TAG = "OralEvalServiceImpl";
    /**
     * 音频输出流
     */
    private FileOutputStream outputStream;
    /**
     * 录音文件路径
     */
    private String recordPath;
    /**
     * 回放地址
     */
    private String replayPath;

    /**
     * Assigned only in init, and reportCloudResult dereferences it, so results reported before
     * init fail inside reportResultLog's catch and their log event is dropped.
     */
    private UmengService umengService;
    /**
     * 评分服务接口
     */
    IOralEvalSDK sdk;
    /**
     * 音频播放服务
     */
    private PlayerBusService playerBus;
    /**
     * 录音状态
     */
    private boolean recording;
    /**
     * 试听状态
     */
    private boolean replaying;
    /**
     * 科目
     */
    private int subject;
    /**
     * 语音评测模式
     */
    private VoxType voxType;
    /**
     * 评测的目标文本
     */
    private String text;

    /**
     * Kept from the latest startEvalText call, including calls with empty text, and read by
     * reportResultLog to look up the network type.
     */
    private Context context;

    /**
     * Zero means no auto-stop timeout is passed to the SDK; any other value is cast to int in
     * buildStartConfig, so values above Integer.MAX_VALUE wrap.
     */
    private long autoStopTimeout;

    /**
     * Reset in onStart and grown by the full buffer length of each chunk, not by the written slice
     * length, so it counts buffer sizes.
     */
    long audioBytes = 0;

    /**
     * Only onError assigns a value here (IDLE); the recording and replaying booleans carry the
     * state the other methods check.
     */
    enum Status {RECORDING, IDLE, REPLAYING}

    /**
     * Every record and replay event goes to this observer as well as to the per-call listener, so
     * other components can follow evaluations they did not start.
     */
    private VoxEvalObserver observer = new VoxEvalObserver();
    /**
     * 评测状态
     */
    private Status status = Status.IDLE;
    /**
     * 回放监听器
     */
    private VoxEvalReplayListener replayListener;

    /**
     * 播放状态变更监听器
     */
    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        // Events are filtered by URL so other playback on the same shared player bus leaves the
        // replay state alone; TextUtils.equals also treats two nulls as equal.
        @Override
        public void onStatusChange(Song song, int state) {
            if (TextUtils.equals(song.getUrl(), replayPath)) {
                switch (state) {
                    // 播放失败
                    case -1:
                        // Each branch posts through UiThreadHandler, so the flag change and the
                        // callbacks run in posting order on that handler rather than on the player
                        // bus's reporting thread.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaying = false;
                                if (replayListener != null) {
                                    replayListener.onReplayError(-1);
                                }
                                getObserver().notifyReplayError(-1);

                            }
                        });
                        break;
                    // 开始播放
                    case 4:
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaying = true;
                                if (replayListener != null) {
                                    replayListener.onReplayStart();
                                }
                                getObserver().notifyReplayStart();
                            }
                        });
                        break;
                    // 播放结束
                    case 5:
                    // Four states share one stop path; clearing replaying here is what lets
                    // startReplay, startReplayByUrl and release act again, since they all gate on
                    // isEvaluating.
                    case 6:
                    case 7:
                    case 8:

                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaying = false;
                                if (replayListener != null) {
                                    replayListener.onReplayStop();
                                }
                                getObserver().notifyReplayStop();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }

    };

    @Override
    public void init(Context context) {
        File file = context.getFilesDir();
        if (!file.exists()) {
            file.mkdirs();
        }
        // Recordings live in a "record" subfolder of the directory given by FileHelper, not
        // directly in context.getFilesDir().
        String recordDir = FileHelper.getFilesDir(context).getAbsolutePath() + "/record/";
        FileUtils.prepareDir(new File(recordDir));
        umengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");
    }

    /**
     * 评测文本
     *
     * @param context 上下文
     * @param voxType 评测类型
     * @param evalKey 评测文本
     * @param listener 评测回调
     */
    @Override
    public void startEvalByToken(Context context, VoxType voxType, String evalKey, VoxEvalRecordListener listener) {
        // The key is evaluated as the target text itself, with stimuliId fixed at 0.
        startEvalText(context, voxType, 0, evalKey, listener);
    }

    /**
     * 普通评测
     * @param context 上下文
     * @param voxType 评测类型（未使用，固定为 E）
     * @param text   评测文本
     * @param listener 评测回调
     */
    @Override
    public void startEvalText(final Context context, final VoxType voxType,
                              final long stimuliId, final String text,
                              final VoxEvalRecordListener listener) {
        // Both fields are stored before the empty check, so the failure log in the empty case
        // reads this call's context.
        this.text = text;
        this.context = context;
        // For empty or null text no SDK session starts and no listener or observer is called; only
        // a failure log entry with a fixed code is written.
        if (TextUtils.isEmpty(text)) {
            LogUtil.debug(TAG, "Empty Text!");
            reportResultLog(null, false, "65527");
            return;
        }
        // The voxType argument is ignored: the core type is always E, and buildResult and the logs
        // read this field.
        this.voxType = VoxType.E;
        String audioCheckJson = buildAudioCheckJson(text);
        OralEvalSDKFactory.StartConfig config = buildStartConfig(audioCheckJson);
        config.setServiceType(this.voxType.toString());
        // subject 1 selects the Chinese online mode; every other value, including the default 0,
        // selects the US mode.
        config.setOralEvalMode(isChineseMode() ? OralEvalEnum.OnlineCH : OralEvalEnum.OnlineUS);
        if (isChineseMode()) {
            // For Chinese, one character gets 1.0 and longer text 1.3; for example "你" gives 1.0
            // and "你好" gives 1.3, while English text sets no adjustment.
            if (text.length() == 1) {
                config.setScoreAdjuest(1.0f);
            } else {
                config.setScoreAdjuest(1.3f);
            }
        }
        // Each call replaces sdk, so stop() only reaches the most recently started session.
        sdk = OralEvalSDKFactory.start(context, config, new IOralEvalSDK.ICallback() {
            @Override
            public void onStart(IOralEvalSDK iOralEvalSDK, int i) {
                LogUtil.debug(TAG, "onStart(), audioId=" + i);
                // Closing any leftover stream makes the first onAudioData of this session open a
                // new stream, which truncates the record file.
                audioBytes = 0;
                recording = true;
                closeOutputStream();
                if(listener != null){
                    listener.onRecordStart();
                }
                getObserver().notifyRecordStart();
            }

            @Override
            public void onStartOralEval() {
                LogUtil.log("StartOralEval", "StartOralEval");
            }


            @Override
            public void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, IOralEvalSDK.OfflineSDKError offlineSDKError) {
                LogUtil.debug(TAG, "onError");
                recording = false;
                closeOutputStream();
                // Only the online error number is used; the offline error argument is ignored.
                int errCodNo = sdkError.errno;
                // Listeners are notified before status is reset and the failure is logged with the
                // same error number.
                handleErrorCode(errCodNo, listener);
                status = Status.IDLE;
                reportResultLog(null, false, String.valueOf(errCodNo));
            }


            @Override
            public void onStop(IOralEvalSDK iOralEvalSDK, String result, boolean isoffline, String audioUrl, IOralEvalSDK.EndReason endReason) {
                LogUtil.debug(TAG, "onStop(), offline=" + isoffline + ", endReason:" + endReason);
                LogUtil.debug(TAG, "result:" + result);
                LogUtil.debug(TAG, "url:" + audioUrl);
                // Closing first flushes the PCM file before the result is handed on.
                closeOutputStream();
                recording = false;
                try {
                    FileUtils.getRecordFilePath(context, recordPath);
                    // If result is not valid JSON, the exception is only printed and no listener
                    // or observer hears that the session ended.
                    JSONObject jsonObject = new JSONObject(result);
                    handleResult(jsonObject, audioUrl, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int offset, int length) {
                LogUtil.debug(TAG, "got " + length + " bytes of pcm "+"录音中......offset:"+offset+"------len："+length);
                try {
                    // Counts bytes.length rather than length, so a 4096-byte buffer carrying 1000
                    // bytes adds 4096.
                    audioBytes += bytes.length;
                    // The stream opens lazily on the first chunk of a session, at the path
                    // FileUtils builds from recordPath, and stays open until closeOutputStream.
                    if (outputStream == null) {
                        outputStream = new FileOutputStream(new File(FileUtils.getRecordFilePath(context, recordPath)));
                    }
                    // Only the slice from offset to offset+length is written, so data outside the
                    // slice never reaches the file.
                    outputStream.write(bytes, offset, length);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onOpusData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int offset, int length) {
                // Opus data is only logged; the file holds just the chunks from onAudioData.
                LogUtil.debug(TAG, "got " + length + " onOpusData......offset:"+offset+"------len："+length);
            }

            @Override
            public void onVolume(IOralEvalSDK iOralEvalSDK, int i) {

            }

            @Override
            public void onAsyncResult(IOralEvalSDK iOralEvalSDK, String s) {
                LogUtil.debug(TAG, "onAsyncResult url:" + s);
            }


            // A cancelled session notifies no listener or observer; it only resets the flag and
            // closes the file.
            @Override
            public void onCancel() {
                LogUtil.debug(TAG, "onCancel()");
                recording = false;
                closeOutputStream();
            }
        });

    }

    @Override
    public void startEvalRef(final Context context, final VoxType voxType,
                              final long questionId, final RefText ref,
                              final VoxEvalRecordListener listener) {}

    /**
     * Sends the result first (status 0) and then logs success; any exception, including one thrown
     * by a listener during notification, logs failure with -1 and sends an error, so a listener
     * can then get a result followed by an error.
     */
    private void handleResult(JSONObject jsonObject, String audioUrl, VoxEvalRecordListener listener) {

        try {
            VoxResult result = buildResult(jsonObject, audioUrl);
            notifyRecordResult(0, false, "", result, listener);
            reportResultLog(jsonObject,true,"");
        }catch (Exception e){
            reportResultLog(jsonObject,false,"-1");
            notifyRecordError(-1, true, "抱歉，录音好像出了点问题，请重新录音[-1]", listener);
            e.printStackTrace();
        }
    }

    /**
     * The field is nulled even when close throws, so the next chunk opens a fresh stream instead
     * of writing to a broken one.
     */
    private void closeOutputStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
    }



    /**
     * 关闭评测
     */
    @Override
    public void stop() {
        // Does nothing before the first session; the SDK reports the end through the onStop
        // callback.
        if (sdk != null) {
            sdk.stop();
        }
        LogUtil.log("============","stop");
    }

    /**
     * 试听评测语音
     *
     * @param context  上下文
     * @param listener 试听监听器
     */
    @Override
    public void startReplay(Context context, VoxEvalReplayListener listener) {
        // While replaying is set the call is ignored; otherwise it replays replayPath, which
        // buildResult or startReplayByUrl last set.
        if (isEvaluating()) {
            return;
        }
        if (!TextUtils.isEmpty(replayPath)) {
            // The flag is set before play so a second call is ignored until a status event
            // arrives; if play throws, only the stack trace is printed and the flag stays set
            // until an event for this URL clears it.
            replaying = true;
            replayListener = listener;
            // The player bus is fetched from the given context once and the status listener is
            // registered only then, avoiding duplicate events; releaseAll removes it.
            if (playerBus == null) {
                playerBus = (PlayerBusService) context.getSystemService("player_bus");
                playerBus.getPlayStatusObserver().addPlayStatusChangeListener(playStatusListener);
            }
            try {
                // Stopping first makes the bus start this replay fresh even if something else is
                // playing.
                playerBus.stop();
                playerBus.play(new Song(true, replayPath, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void startReplayByUrl(Context context, String url,VoxEvalReplayListener listener) {
        if (isEvaluating()) {
            return;
        }
        // Overwrites replayPath so status events match this URL and a later startReplay plays it
        // again.
        replayPath = url;
        if (!TextUtils.isEmpty(replayPath)) {
            replaying = true;
            replayListener = listener;
            if (playerBus == null) {
                playerBus = (PlayerBusService) context.getSystemService("player_bus");
                playerBus.getPlayStatusObserver().addPlayStatusChangeListener(playStatusListener);
            }
            try {
                playerBus.stop();
                playerBus.play(new Song(true, replayPath, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 试听中则停止播放
     */
    @Override
    public void release() {
        // Acts only while replaying; it stops through the app-context player bus and leaves the
        // flag to be cleared by the stop status event.
        if (isEvaluating()) {
            PlayerBusService playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
            try {
                playerBus.stop();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * 是否正在录音
     *
     * @return 是否
     */
    @Override
    public boolean isReady() {
        // Reports the recording flag, set in onStart and cleared in onError, onStop and onCancel.
        return this.recording;
    }

    @Override
    public boolean isRecording() {
        // Returns true whatever the state.
        return true;
    }

    /**
     * 是否正在试听
     *
     * @return 是否
     */
    @Override
    public boolean isEvaluating() {
        // Reports the replaying flag, which the replay and release methods check before acting.
        return this.replaying;
    }

    /**
     * 获取评测监听器
     *
     * @return 评测监听器
     */
    public VoxEvalObserver getObserver() {
        return observer;
    }

    @Override
    public void setTimeout(long timeout) {
        // Read only when buildStartConfig runs, so it applies from the next startEvalText.
        this.autoStopTimeout = timeout;
    }

    @Override
    public void releaseAll() {
        // Detaches the status listener from the player bus; this is a no-op if no replay was ever
        // started.
        if (playerBus != null){
            playerBus.getPlayStatusObserver().removePlayStatusChangeListener(playStatusListener);
        }
    }

    private OralEvalSDKFactory.StartConfig buildStartConfig(String audioCheckJson) {
        // Voice activity detection waits 5000 ms before and after speech; volume reports are off,
        // so the empty onVolume callback gets no calls.
        OralEvalSDKFactory.StartConfig config = new OralEvalSDKFactory.StartConfig(audioCheckJson);
        config.setVadAfterMs(5000);
        config.setVadBeforeMs(5000);
        config.setBufferLog(true);
        config.setVolumeReport(false);
        if (autoStopTimeout != 0) {
            config.setAutoStopTimeout((int) autoStopTimeout);
        }
        // With a logged-in user, the uid is the MD5 of the user id plus a fixed suffix; without
        // one, no uid is sent.
        if (Utils.getLoginUser() != null) {
            config.setUid(MD5Util.getMD5(Utils.getLoginUser().userId + "UID_SALT_PLACEHOLDER"));
        }
        config.setMp3Audio(false);
        if (CommonOnlineServices.getEnv() == CommonOnlineServices.OnlineApiEnv.mode_custom) {
            // The custom environment's server host scores too: the SDK's engine goes there.
            config.setHost_ip(Uri.parse(CommonOnlineServices.getPhpSharkUrl(false)).getAuthority());
        }
        return config;
    }


    /**
     * "/mobile" is appended to the SDK's URL, so "abc" becomes "abc/mobile" and a null URL becomes
     * "null/mobile"; that value also becomes replayPath for startReplay.
     */
    private VoxResult buildResult(JSONObject jsonObject, String audioUrl) {
        VoxResult result = new VoxResult();
        result.type = voxType;
        result.audioUrl = audioUrl + "/mobile";
        replayPath = result.audioUrl;
        result.recordTokenId = recordPath;
        if (jsonObject != null) {
            result.result = jsonObject.toString();
            // Subject 1 uses the Chinese filler and others use the text-based filler; overall is
            // assigned afterwards, so it replaces whatever a filler set, and a missing "score"
            // gives 0 through optInt.
            if (subject == 1) {
                OralEvalVoiceScoreUtil.fillChineseScore(jsonObject, result);
            } else {
                OralEvalVoiceScoreUtil.fillScore(text, jsonObject, result);
            }
            result.overall = jsonObject.optInt("score");
        }
        return result;
    }


    /**
     * Produces {"AudioCheck":true,"DisplayText":content}; on a JSONException the stack trace is
     * printed and whatever was already put is returned.
     */
    private String buildAudioCheckJson(String content) {
        JSONObject object = new JSONObject();
        try {
            object.put("AudioCheck", true);
            object.put("DisplayText", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Only subject 1 counts as Chinese; 2 and the default 0 both take the US path here.
     */
    private boolean isChineseMode() {
        return subject == 1;
    }


    /**
     * A score of 85 or more blanks the message, so 90 sends "" while 84 keeps msg.
     */
    private void notifyRecordResult(int status, boolean finish, String msg, VoxResult result, VoxEvalRecordListener listener) {
        if (result.overall >= 85) {
            msg = "";
        }
        if (listener != null) {
            listener.onRecordResult(status, finish, msg, result);
        }
        getObserver().notifyRecordResult(status, finish, msg, result);
    }

    /**
     * The listener receives the error through onRecordResult with a null result and the error as
     * status, while the observer gets notifyRecordError.
     */
    private void notifyRecordError(int error, boolean finish, String msg, VoxEvalRecordListener listener) {
        if (listener != null) {
            listener.onRecordResult(error, finish, msg, null);
        }
        getObserver().notifyRecordError(error, finish, msg);
    }

    @Override
    public void setUserId(String recordPath) {
        // Stores the record path, which names the PCM file in onAudioData and becomes
        // recordTokenId in buildResult.
        this.recordPath = recordPath;
    }

    /**
     * Errors the helper classifies as recording errors go out as a finished record error with a
     * retry message containing the code; all others go to onRecordError and notifyError.
     */
    private void handleErrorCode(int errorCode, VoxEvalRecordListener listener) {
        if (OralEvalServiceHelper.isRecordError(errorCode)) {
            notifyRecordError(errorCode, true, "抱歉，录音好像出了点问题，请重新录音[" + errorCode + "]", listener);
        } else {
            if (listener != null) {
                listener.onRecordError(errorCode);
            }
            getObserver().notifyError(errorCode);
        }
    }

    /**
     * Saves the current core type and engine "1" as the "last" values in the helper singleton.
     */
    private void reportEngineInfo() {
        OralEvalServiceHelper.getInstance().setLastCoreType(String.valueOf(voxType));
        OralEvalServiceHelper.getInstance().setLastEngine("1");
    }

    /**
     * lastEngine and lastCoreType are read before reportEngineInfo overwrites them, so each entry
     * shows the previous call's values; any exception, such as no logged-in user at the school
     * lookup, is printed and the whole entry is skipped.
     */
    private void reportResultLog(JSONObject jsonObject,boolean isSuccess,String errorCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("subject",String.valueOf(subject));
            params.put("homeworkId",OralEvalServiceHelper.getInstance().getHomeworkId());
            params.put("questionId",OralEvalServiceHelper.getInstance().getQuestionId());
            params.put("questionType", "" + OralEvalServiceHelper.getInstance().getQuestionType());
            params.put("curEngine","1");
            params.put("curCoreType",String.valueOf(voxType));
            params.put("lastEngine",OralEvalServiceHelper.getInstance().getLastEngine());
            params.put("lastCoreType",OralEvalServiceHelper.getInstance().getLastCoreType());
            reportEngineInfo();
            if (subject == 2){
                //英文
                params.put("defaultEngine",""+ AppPreferences.get("key_type_default_oral_en"));
            }else{
                //默认配置评测引擎
                params.put("defaultEngine",""+ AppPreferences.get("key_type_default_oral_cn"));
            }
            int netType = NetworkHelpers.getNetworkType(context);
            // Network type 2 is logged as "wifi"; any other type is logged by its name.
            params.put("networkType", netType != 2 ? NetworkHelpers.getNetworkTypeName(context) : "wifi");
            params.put("school", Utils.getLoginUser().school);
            params.put("seq", "" + OralEvalServiceHelper.getInstance().getSeq());
            if (isSuccess){
                params.put("result", "success");
                // The analytics event is sent before the box log, so an exception there also skips
                // the box log entry.
                reportCloudResult(true,"");
            }else{
                params.put("result", "fail");
                params.put("errorCode",errorCode);
                reportCloudResult(false,errorCode);
            }
            BoxLogUtils.logEvent("yy1111", params, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error code gets an "onError:" prefix; engineChanged is consumed here, so only the first
     * report after it is set carries changedResult, and subject 2 picks the English event and
     * default-engine key, every other subject the Chinese ones.
     */
    private void reportCloudResult(boolean isSuccess,String errorCode) {
        HashMap<String,String> umengParams = new HashMap<String, String>();
        umengParams.put("result",isSuccess?"success":"fail");
        if (!TextUtils.isEmpty(errorCode)){
            umengParams.put("errorCode","onError:"+errorCode);
        }
        umengParams.put("subject",""+subject);
        if (OralEvalServiceHelper.getInstance().engineChanged){
            umengParams.put("changedResult",isSuccess?"success":"fail");
            OralEvalServiceHelper.getInstance().engineChanged = false;
        }
        if (subject == 2){
            // 英文
            umengParams.put("defaultEngine",""+AppPreferences.get("key_type_default_oral_en"));
            umengService.onEvent("cloud_recognition_result_en", umengParams);
        }else{
            umengParams.put("defaultEngine",""+AppPreferences.get("key_type_default_oral_cn"));
            umengService.onEvent("cloud_recognition_result_cn", umengParams);
        }
    }

    @Override
    public void setVolume(int sub) {
        // Sets the subject both here and in the helper singleton; 1 selects Chinese evaluation and
        // 2 the English analytics keys.
        this.subject = sub;
        OralEvalServiceHelper.getInstance().setSubject(sub);
    }
}
