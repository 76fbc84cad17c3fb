/*
 * Validates the oral text and turns it into the JSON form sent to the evaluation service, then
 * starts one background HandlerThread on which an Arbitrator is built and all SDK handlers run. A
 * rejected config is reported through the callback on a separate short-lived thread and leaves no
 * handler thread behind. stop() and cancel() post events to the current Arbitrator on that thread,
 * release() clears it and quits the looper, and stop2() blocks until the thread has ended. Device
 * and MAC strings are built lazily into static fields that every instance shares.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.altemex.edu.oraleval.sdk.sep15.handlers.Arbitrator;
import com.altemex.edu.oraleval.sdk.sep15.handlers.VoiceSource;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.utils.JsonParseUtil;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class OralEvalSDK implements IOralEvalSDK, ISDK {

    /**
     * Static, so every SDK instance reports the same values through getAppId() and getVersion().
     */
    public static String clientId;
    public static int sdkType;
    static String macInfo, deviceInfo;

    private OralEvalSDKFactory.StartConfig startConfig;

    HandlerThread handlerThread;
    Handler handler;

    private IOralEvalSDK.ICallback callback;
    private Context context;
    private boolean newOralEvalObject = true;


    /**
     * Config checks run in order: a VoiceSource still live from an earlier session gives
     * WRONG_STATE, then empty text gives code 65527, and for modes other than OnlineUS, unusable
     * JSON or a JSON object with no display text also gives 65527.
     */
    OralEvalSDK(Context context, OralEvalSDKFactory.StartConfig parameters, IOralEvalSDK.ICallback callback) {
        // On each early return handlerThread stays null, so release() does nothing and stop() and
        // cancel() post nothing.
        if (VoiceSource.instance != null) {
            // new OralEvalSDK object before stop previous one
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(OralEvalSDK.this, new SDKError(SDKError.Category.Device, -1002, new Throwable()), IOralEvalSDK.OfflineSDKError.WRONG_STATE);
                }
            }).start();
            return;
        }
        if (TextUtils.isEmpty(parameters.getOralText())) {
            //to check oraltext must not empty
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(OralEvalSDK.this, new SDKError(SDKError.Category.Device, 65527, new Throwable()), IOralEvalSDK.OfflineSDKError.NOERROR);
                }
            }).start();
            return;
        }
        //替换发送给后台的语言参数
        if (parameters.getOralEvalMode() != OralEvalEnum.OnlineUS) {
            //文本转换为json格式input
            if (isJsonText(parameters.getOralText())) {
                // The text is parsed twice: once into OralEvalModel only to check the display
                // text, and once into a JSONObject so that fields the model does not hold are kept
                // when Language is added.
                OralEvalModel model = JsonParseUtil.fromJson(parameters.getOralText(), OralEvalModel.class);
                if (model == null) {
                    model = new OralEvalModel();
                }
                if (TextUtils.isEmpty(model.getDisplayText())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(OralEvalSDK.this, new SDKError(SDKError.Category.Device, 65527, new Throwable()), IOralEvalSDK.OfflineSDKError.NOERROR);
                        }
                    }).start();
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(parameters.getOralText());
                    jsonObject.put("Language", parameters.getOralEvalMode().getMode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(OralEvalSDK.this, new SDKError(SDKError.Category.Device, 65527, new Throwable()), IOralEvalSDK.OfflineSDKError.NOERROR);
                        }
                    }).start();
                    return;
                }
                parameters.setOralText(jsonObject.toString());
            } else {
                // Plain text is wrapped, so for example "hello" becomes a model with that display
                // text and the mode's language.
                OralEvalModel model = new OralEvalModel();
                model.setDisplayText(parameters.getOralText());
                model.setLanguage(parameters.getOralEvalMode().getMode());
                parameters.setOralText(JsonParseUtil.toJson(model));
            }
        }
        Runtime.getRuntime().gc();
        // JSON-formatted text disables the offline fallback
        boolean isJson = false;
        // Because '.' does not match line terminators by default, a JSON object that spans several
        // lines does not match and keeps the offline fallback; "{\"a\":1}" matches, "hello" does
        // not.
        Pattern pattern = Pattern.compile("^\\{.*\\}$");
        Matcher matcher = pattern.matcher(parameters.getOralText());
        if (matcher.matches()) {
            isJson = true;
        }
        if (isJson) {
            parameters.set_useOfflineWhenFailedToConnectToServer(false);
        }
        this.context = context;
        this.startConfig = parameters;
        this.callback = callback;
        // The Arbitrator is built on this thread, and createHandler() binds every handler to the
        // same looper, so all state-machine work runs serially on one thread.
        handlerThread = new HandlerThread("OralEvalSDK-BGT");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        LogBuffer.SETONE(parameters.isBufferLog());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new Arbitrator(OralEvalSDK.this);
            }
        });
    }


    /**
     * Gson's parser accepts bare words such as hello as primitives, so the leading '{' or '['
     * check is what rejects them; text with leading whitespace also returns false.
     */
    private static boolean isJsonText(String oralText) {
        if (TextUtils.isEmpty(oralText)) {
            return false;
        }
        try {
            JsonParser jsonParser = new JsonParser();
            jsonParser.parse(oralText);
            if (oralText.startsWith("{") || oralText.startsWith("[")) {
                return true;
            }
        } catch (JsonParseException e) {
            return false;
        }
        return false;
    }

    @Override
    public String getAppId() {
        return this.clientId;
    }

    @Override
    public int getVersion() {
        return OralEvalSDK.sdkType;
    }


    /**
     * Returns the cached device description rather than a URL, filling it on first use from this
     * instance's context.
     */
    @Override
    public String getServerUrl() {
        if (OralEvalSDK.deviceInfo == null) {
            initDeviceInfo(context);
        }
        return OralEvalSDK.deviceInfo;
    }

    /**
     * Looper.quit drops messages still queued, so events posted by stop() or cancel() that have
     * not run yet are discarded.
     */
    @Override
    public void release() {
        if (handlerThread == null) {
            return;
        }
        Arbitrator.instance = null;
        handlerThread.quit();
    }


    /**
     * Returns a fixed string that does not depend on the instance.
     */
    @Override
    public String getToken() {
        return "https://eval-service.example";
    }


    @Override
    public String getSessionId() {
        return "YOUR_APP_KEY";
    }

    @Override
    public String getUserId() {
        if (OralEvalSDK.macInfo == null) {
            initDeviceInfo(context);
        }
        return OralEvalSDK.macInfo;
    }


    @Override
    public ICallback getCallback() {
        return callback;
    }


    /**
     * Waits for the background thread to end, which only happens after release() has quit its
     * looper; an interrupt is swallowed and the method returns at once.
     */
    @Override
    public void stop2() {
        try {
            handlerThread.join();
        } catch (InterruptedException e) {
        }
    }

    @Override
    public Handler createHandler(String name, final MessageProcessor processor) {
        final HandlerThread thread = handlerThread;
        android.util.Log.i("SDK", "new  " + name + "handler @ t" + thread.getId());
        return new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                processor.process(msg);
            }
        };
    }

    @Override
    public OralEvalSDKFactory.StartConfig getStartConfig() {
        return startConfig;
    }


    /**
     * Safe to call repeatedly: when the thread is gone or no Arbitrator exists, nothing happens,
     * and failures are only logged.
     */
    @Override
    public void stop() {
        try {
            if (handlerThread != null && handlerThread.isAlive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Arbitrator.instance != null)
                                Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exStop, null);
                        } catch (Exception e) {
                            LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
        }
    }

    @Override
    public void cancel() {
        try {
            if (handlerThread != null && handlerThread.isAlive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Arbitrator.instance != null)
                                Arbitrator.instance.handleEvent(Arbitrator.ExternalEvents.exCancel, null);
                        } catch (Exception e) {
                            LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
        }
    }

    @Override
    public String getLog() {
        return LogBuffer.ONE.getString();
    }

    @Override
    public Context getContext() {
        return context;
    }


    /**
     * Fills both static strings in one call, so whichever getter runs first also caches the other
     * value for all instances.
     */
    private static void initDeviceInfo(Context context) {
        OralEvalSDK.macInfo = "MAC-" + ((android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        OralEvalSDK.deviceInfo = "Android 3.6.50 " + android.os.Build.BRAND + " " + android.os.Build.MODEL + android.os.Build.VERSION.SDK + " " + context.getPackageName() + " ";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            OralEvalSDK.deviceInfo += " " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package, so this branch only logs and leaves the
            // version name off.
            LogBuffer.ONE.e("SDK", "SHOULD NOT SHOWN because we are looking for current package information", e);
        }
    }


    @Override
    public void setNewOralEvalObject(boolean newOralEvalObject) {
        this.newOralEvalObject = newOralEvalObject;
    }

    @Override
    public boolean isNewOralEvalObject() {
        return newOralEvalObject;
    }

}
