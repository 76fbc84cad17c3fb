/*
 * Turns the selected server environment into base URLs and adds the client parameters shared by
 * many requests. getApiUrl looks up the string-array resource for an environment, or preference
 * values for mode_custom, then picks one entry by API type and puts a scheme in front. State is
 * held in static fields: currentEnv, source, useHttps and two lazily fetched services. Every URL
 * helper reads that state at call time, so setEnv and setSource must run before URLs are built.
 * The builders add source, version, channel, umid, device data and the user token, either as query
 * strings, as JSON or as key-value lists.
 */
package com.cyvorio.rc.commons.xutils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ResourceUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.services.UmengService;
import com.mob.tools.utils.DeviceHelper;
import com.umeng.commonsdk.UMConfigure;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonOnlineServices {

    /**
     * Read by each endpoint helper below at call time; even when true, mode_develop still yields
     * http.
     */
    public static boolean useHttps = true;

    /**
     * Declaration order matches the array index used in getApiUrl: php_shark 0, php_old 1, php_pay
     * 2, web 3, ai_web 4.
     */
    public enum OnlineApiType {
        php_shark, php_old, php_pay, web, ai_web
    }

    public enum OnlineApiEnv {
        /**
         * The code differs from the ordinal: mode_online has ordinal 0 but code 3, and
         * mode_develop has ordinal 3 but code 0. Use getCode, not ordinal(), wherever the number
         * is stored.
         */
        mode_online(3),
        mode_preview(2),
        mode_debug(1),
        mode_develop(0),
        mode_tk_preview(6),
        mode_tk_debug(5),
        mode_custom(4),
        //############部客听力的地址############//
        mode_buke_listening_debug(7),
        mode_buke_listening_preview(8),
        mode_buke_listening_online(9),
        mode_buke_listening_develop(10),
        //############部客听力的地址############//
        //############轻课的地址############//
        mode_en_qingke_online(11),
        mode_en_qingke_preview(12),
        mode_en_qingke_debug(13),
        mode_en_qingke_develop(14);

        int code;

        OnlineApiEnv(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Process-wide and starts as mode_online. Nothing here caches URLs, so a setEnv call affects
     * every later call.
     */
    private static OnlineApiEnv currentEnv = OnlineApiEnv.mode_online;

    public static void setEnv(OnlineApiEnv env) {
        currentEnv = env;
    }

    public static OnlineApiEnv getEnv() {
        return currentEnv;
    }

    /**
     * Sent as the "source" parameter by every builder in this class; getSource returns the current
     * value.
     */
    private static String source = "androidRCStudent";

    public static void setSource(String string) {source = string;}

    public static String getSource() {
        return source;
    }

    /**
     * The first switch pulls one entry out of the environment's array and the second puts the
     * scheme in front of it. Each entry is appended straight after "http" or "https", so it must
     * hold the rest of the URL. Example: getApiUrl(true, web, mode_develop) returns "http" +
     * develop[3].
     */
    public static String getApiUrl(boolean protocolHttps, OnlineApiType type, OnlineApiEnv mode) {
        String phpOld = "";
        String phpShark = "";
        String phpPay = "";
        String web = "";
        String ai_web = "";
        String[] urls;
        urls = getEnvUrls(mode);
        switch (type) {
            case php_shark:
                phpShark = urls[0];
                break;
            case php_old:
                phpOld = urls[1];
                break;
            case php_pay:
                phpPay = urls[2];
                break;
            case web:
                web = urls[3];
                break;
            case ai_web:
                ai_web = urls[4];
                break;
        }
        String protocol = "https";
        // Only mode_develop forces http; the other environments follow protocolHttps.
        if (!protocolHttps || (mode == OnlineApiEnv.mode_develop)) {
            protocol = "http";
        }
        switch (type) {
            case php_shark:
                return protocol + phpShark;
            case php_old:
                return protocol + phpOld;
            case php_pay:
                return protocol + phpPay;
            case web:
                return protocol + web;
            case ai_web:
                return protocol + ai_web;
        }
        // Reached only by a type value that neither switch lists.
        return protocol + phpShark;
    }

    /**
     * Arrays are found by resource name through ResourceUtils.getArrayId, and their entry order
     * must follow the OnlineApiType index order.
     */
    private static String[] getEnvUrls(OnlineApiEnv mode) {
        String[] urls;
        switch (mode) {
            case mode_online:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "online"));
                break;
            case mode_preview:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "preview"));
                break;
            case mode_debug:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "debug"));
                break;
            case mode_develop:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "develop"));
                break;
            case mode_tk_preview:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "tk_preview"));
                break;
            case mode_tk_debug:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "tk_debug"));
                break;
            case mode_buke_listening_debug:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_debug"));
                break;
            case mode_buke_listening_preview:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_preview"));
                break;
            case mode_buke_listening_online:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "buke_listening_online"));
                break;
            case mode_buke_listening_develop:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "develop"));
                break;
            case mode_en_qingke_online:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_online"));
                break;
            case mode_en_qingke_preview:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_preview"));
                break;
            case mode_en_qingke_debug:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_debug"));
                break;
            case mode_en_qingke_develop:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "en_qingke_develop"));
                break;
            case mode_custom:
                // mode_custom builds its array from four saved preference strings in index order 0
                // to 3 (shark, server_new, pay, fe).
                urls = new String[]{AppPreferences.getString("user_http_location_shark"), AppPreferences
                        .getString("user_http_location_server_new"), AppPreferences.getString("user_http_location_pay"),
                        AppPreferences.getString("user_http_location_fe")};
                break;
            // Every current constant has its own case; this branch falls back to the online array
            // for any constant not listed.
            default:
                urls = BaseApp.getAppContext().getResources().getStringArray(
                        ResourceUtils.getArrayId(BaseApp.getAppContext(), "online"));
        }
        return urls;
    }

    /**
     * This and the three getters below fix the API type and use the current environment from
     * getEnv.
     */
    public static String getWebUrl(boolean https) {
        return getApiUrl(https, OnlineApiType.web, getEnv());
    }

    public static String getPhpSharkUrl(boolean https) {
        return getApiUrl(https, OnlineApiType.php_shark, getEnv());
    }

    public static String getPhpPayUrl(boolean https) {
        return getApiUrl(https, OnlineApiType.php_pay, getEnv());
    }

    public static String getPhpOldUrl(boolean https) {
        return getApiUrl(https, OnlineApiType.php_old, getEnv());
    }

    /**
     * Maps the current environment to its listening counterpart: online, debug, preview and
     * develop map one to one. Every other environment, including the tk, custom and qingke ones,
     * falls back to the online listening array. Entry 0 of that array is used.
     */
    public static String getBukeListeningUrl(boolean https) {
        OnlineApiEnv env;
        switch (getEnv()) {
            case mode_online:
                env = OnlineApiEnv.mode_buke_listening_online;
                break;
            case mode_debug:
                env = OnlineApiEnv.mode_buke_listening_debug;
                break;
            case mode_preview:
                env = OnlineApiEnv.mode_buke_listening_preview;
                break;
            case mode_develop:
                env = OnlineApiEnv.mode_buke_listening_develop;
                break;
            default:
                env = OnlineApiEnv.mode_buke_listening_online;
                break;
        }
        return getApiUrl(https, OnlineApiType.php_shark, env);
    }

    /**
     * Cached by the lazy getters near the end of this class; a value that is already non-null is
     * used as is.
     */
    protected static UmengService umengService;
    protected static SecurityService securityService;

    /**
     * 获取认证url
     */
    public static String buildAuthUrl(String path, NameValuePair... params) {
        // Example: path "/a" with token "t" gives web base + "/a?token=t&source=..."; with no
        // token, source opens the query with "?".
        StringBuffer url = new StringBuffer();
        url.append(getWebUrl(CommonOnlineServices.useHttps));
        url.append(path);
        BasicUserInfo userInfo = BaseApp.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
            url.append("?token=" + userInfo.token);
        }
        // The check looks at everything built so far, including the base URL and the path, when
        // choosing between "?" and "&".
        url.append(url.indexOf("?") < 0 ? "?source=" : "&source=");
        url.append(CommonOnlineServices.source);
        url.append("&umid=" + getUmengService().getUmid(BaseApp.getAppContext()));
        url.append("&channel=" + getSecurityService().getChannel(BaseApp.getAppContext()));
        url.append("&version=" + VersionUtils.getVersionCode(BaseApp.getAppContext()));
        // The productId is fixed at 6 in both this builder and buildTokenUrl. Extra params are
        // appended after it, names and values as given, without encoding.
        url.append("&productId=" + 6);
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                url.append("&" + params[i].getName() + "=" + params[i].getValue());
            }
        }
        return url.toString();
    }

    /**
     * Unlike buildAuthUrl, path is taken as the whole URL, with no base prefix. Here the token is
     * URL-encoded, and the separator depends on whether path already contains "?".
     */
    public static String buildTokenUrl(String path, NameValuePair... params) {
        StringBuffer url = new StringBuffer();
        url.append(path);
        try {
            BasicUserInfo userInfo = BaseApp.getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
                if (!path.contains("?")) {
                    url.append("?token=" + URLEncoder.encode(userInfo.token, "UTF-8"));
                } else {
                    url.append(
                            "&token=" + URLEncoder.encode(userInfo.token, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url.append(url.indexOf("?") < 0 ? "?source=" : "&source=");
        url.append(source);
        // umid comes from UMConfigure directly here, not from getUmengService() as in
        // buildAuthUrl.
        url.append("&umid=" + UMConfigure.getUMIDString(BaseApp.getAppContext()));
        url.append("&channel=" + getSecurityService().getChannel(BaseApp.getAppContext()));
        url.append("&version=" + VersionUtils.getVersionCode(BaseApp.getAppContext()));
        url.append("&productId=" + 6);
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                url.append("&" + params[i].getName() + "=" + params[i].getValue());
            }
        }
        return url.toString();
    }

    /**
     * source, version and channel are put outside the try, so a JSONException there reaches the
     * caller.
     */
    public static JSONObject getDeviceInfoJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("source", source);
        jsonObject.put("version", VersionUtils.getVersionCode(BaseApp.getAppContext()));
        jsonObject.put("channel", getSecurityService().getChannel(BaseApp.getAppContext()));
        // Any exception from here on is swallowed, so the returned object may lack deviceId, umid,
        // device fields or token, depending on where it failed.
        try {
            jsonObject.put("deviceId", DeviceHelper.getInstance(BaseApp.getAppContext()).getDeviceKey());
            jsonObject.put("umid", getUmengService().getUmid(BaseApp.getAppContext()));
            jsonObject.put("deviceVersion", android.os.Build.VERSION.RELEASE);
            // Spaces become underscores here ("A B 1" becomes "A_B_1"), while the query builders
            // below remove them ("AB1").
            jsonObject.put("deviceType", android.os.Build.MODEL.replace(" ", "_"));
            BasicUserInfo userInfo = BaseApp.getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
                jsonObject.put("token", BaseApp.getUserInfo().token);
            }
        } catch (Exception e) {

        }
        return jsonObject;
    }

    /**
     * Starts with "?", so it is meant to follow a bare path. The token is appended raw and is left
     * out when there is no user or the token is empty.
     */
    public static String getCommonQueryString() {
        StringBuilder sb = new StringBuilder();
        sb.append("?source=");
        sb.append(source);
        sb.append("&version=");
        sb.append(String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
        BasicUserInfo userInfo = BaseApp.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
            sb.append("&token=");
            sb.append(userInfo.token);
        }
        sb.append("&appVersion=").append(VersionUtils.getVersionName(BaseApp.getAppContext()));
        sb.append("&platform=Android");
        sb.append("&appName=RCStudent");
        sb.append("&channel=").append(getSecurityService().getChannel(BaseApp.getAppContext()));
        sb.append("&deviceId=" + DeviceHelper.getInstance(BaseApp.getAppContext()).getDeviceKey());
        sb.append("&umid=" + getUmengService().getUmid(BaseApp.getAppContext()));
        sb.append("&deviceVersion=" + android.os.Build.VERSION.RELEASE);
        sb.append("&deviceType=" + android.os.Build.MODEL.replaceAll(" ", ""));
        return sb.toString();
    }

    /**
     * Same parameters as getCommonQueryString, but it starts with "&" so it can extend a URL that
     * already has a query. The token here is UTF-8 URL-encoded.
     */
    public static String getCommonParamString() {
        StringBuilder sb = new StringBuilder();
        sb.append("&source=");
        sb.append(source);
        sb.append("&version=");
        sb.append(String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
        // Unlike the query-string version, there is no null check: BaseApp.getUserInfo() must be
        // non-null here.
        String token1 = BaseApp.getUserInfo().token;
        if (!TextUtils.isEmpty(token1)) {
            try {
                sb.append("&token=");
                sb.append(URLEncoder.encode(token1, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        sb.append("&appVersion=").append(VersionUtils.getVersionName(BaseApp.getAppContext()));
        sb.append("&platform=Android");
        sb.append("&appName=RCStudent");
        sb.append("&channel=").append(getSecurityService().getChannel(BaseApp.getAppContext()));
        sb.append("&deviceId=" + DeviceHelper.getInstance(BaseApp.getAppContext()).getDeviceKey());
        sb.append("&umid=" + getUmengService().getUmid(BaseApp.getAppContext()));
        sb.append("&deviceVersion=" + android.os.Build.VERSION.RELEASE);
        sb.append("&deviceType=" + android.os.Build.MODEL.replaceAll(" ", ""));

        return sb.toString();
    }

    /**
     * Key-value form of the common parameters; version is added as a string.
     */
    public static ArrayList<KeyValuePair> getBaseParamList() {
        ArrayList<KeyValuePair> arrayList = new ArrayList<>();
        arrayList.add(new KeyValuePair("source", source));
        arrayList.add(new KeyValuePair("appVersion", VersionUtils.getVersionName(BaseApp.getAppContext())));
        arrayList.add(new KeyValuePair("platform", "Android"));
        arrayList.add(new KeyValuePair("appName", "RCStudent"));
        arrayList.add(new KeyValuePair("deviceId", DeviceHelper.getInstance(BaseApp.getAppContext()).getDeviceKey()));
        arrayList.add(new KeyValuePair("umid", UMConfigure.getUMIDString(BaseApp.getAppContext())));
        arrayList.add(new KeyValuePair("deviceVersion", android.os.Build.VERSION.RELEASE));
        arrayList.add(new KeyValuePair("deviceType", android.os.Build.MODEL.replaceAll(" ", "")));
        arrayList.add(new KeyValuePair("channel", getSecurityService().getChannel(BaseApp.getAppContext())));
        arrayList.add(new KeyValuePair("version", String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext()))));
        // The "token" value comes from Utils.getCurrentUserId and is added only when it is
        // non-empty.
        String token = Utils.getCurrentUserId();
        if (!TextUtils.isEmpty(token)) {
            arrayList.add(new KeyValuePair("token", token));
        }

        return arrayList;
    }

    /**
     * 拼接新手用户礼包URL
     *
     * @param isStudyCardUser 1代表学习卡用户，0代表非学习卡用户
     */
    public static String getNoviceGiftPackUrl(int isStudyCardUser) {
        // Shark base + path + common query string + isStudyCardUser.
        return new StringBuffer().append(getPhpSharkUrl(useHttps)).append("/hurdle/section/get-novice"
                + "-gift-packs").append(getCommonQueryString()).append("&isStudyCardUser=" + isStudyCardUser).toString();
    }

    /**
     * 使用道具卡的url
     */
    public static String getUsePowerCardUrl() {
        // No query parameters are attached to this URL.
        return new StringBuffer().append(getPhpSharkUrl(useHttps)).append("/prop/power/card-use").toString();
    }

    /**
     * 使用道具卡接口的参数
     */
    public static ArrayList<KeyValuePair> getPowerCardParams() {

        // The JSON request body gets the device data plus transaction "useOnePowerCard" and the
        // token, and the whole thing is sent as one "data" field.
        JSONObject params = null;
        try {
            params = getDeviceInfoJson();
            params.put("transaction", "useOnePowerCard");
            if (BaseApp.getUserInfo() != null) {
                params.put("token", BaseApp.getUserInfo().token);
            }
        } catch (Exception e) {
        }

        ArrayList<KeyValuePair> postParams = new ArrayList<KeyValuePair>();
        // If getDeviceInfoJson threw, params is still null and "data" is sent as "". A failure
        // after that point still sends the fields added so far.
        postParams.add(new KeyValuePair("data", params != null ? params.toString() : ""));
        return postParams;
    }

    @SuppressLint("WrongConstant")
    private static UmengService getUmengService() {
        // Fetched through getSystemService under a custom name and kept for later calls;
        // getSecurityService below follows the same pattern.
        if (umengService == null) {
            umengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");
        }
        return umengService;
    }

    @SuppressLint("WrongConstant")
    private static SecurityService getSecurityService() {
        if (securityService == null) {
            securityService = (SecurityService) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
        }
        return securityService;
    }

    /**
     * 设置更新用户电量URL
     */
    public static String getPowerUpdateUrl() {
        return new StringBuffer().append(getPhpSharkUrl(useHttps)).append("/user/profile/power-update")
                .toString();
    }

    /**
     * 拼接获取app版本更新
     *
     * @param force 1强制更新0不强制更新
     */
    public static String getCheckUpdateUrl(boolean force) {
        // The JSON is appended raw, without URL encoding. If building it throws, the URL ends in
        // "?data=" with nothing after it. force becomes 1 or 0.
        StringBuffer buffer = new StringBuffer();
        buffer.append(getPhpSharkUrl(useHttps));
        buffer.append("/common/version/check-update");
        buffer.append("?data=");
        try {
            JSONObject jsonObject = CommonOnlineServices.getDeviceInfoJson();
            jsonObject.put("force", force ? 1 : 0);
            buffer.append(jsonObject.toString());
        } catch (Exception e) {

        }
        return buffer.toString();
    }

    /**
     * 会员促销弹框接口
     */
    public static String getMemberSalePopUrl(String productId) {
        // productId is passed in here, unlike the fixed 6 in the builders above.
        return new StringBuffer().append(getPhpSharkUrl(useHttps)).append
                ("/student/member/member-sale-pop-window")
                .append(getCommonQueryString()).append("&productId=" + productId).toString();
    }

    /**
     * 上报开始播放课程数据
     */
    public static String getBeginPlayUrl(String sectionId) {
        // This and the two helpers after it build on the listening base from getBukeListeningUrl,
        // not on the shark base.
        return new StringBuffer().append(getBukeListeningUrl(useHttps)).append("/listen/play/begin-play")
                .append(getCommonQueryString()).append("&sectionId=" + sectionId).toString();
    }

    /**
     * 上报结束播放课程数据
     */
    public static String getFinishPlayUrl(String sectionId) {
        return new StringBuffer().append(getBukeListeningUrl(useHttps)).append("/listen" +
                "/play/finish-play").append(getCommonQueryString()).append("&sectionId=" +
                sectionId).toString();
    }

    /**
     * 课程详情
     *
     * @param courseId 课程id
     */
    public static String getCourseDetailUrl(String courseId) {
        return new StringBuffer().append(getBukeListeningUrl(useHttps)).append
                ("/listen/listen/get-course-detail")
                .append(getCommonQueryString()).append("&courseId=" + courseId).toString();
    }

}
