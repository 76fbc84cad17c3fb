/*
 * Builds the addresses, query strings and request bodies the student app sends to its servers, as
 * static helpers on top of CommonOnlineServices. Each host getter works out the environment at
 * call time through a HostConfig. Most builders take the shared hostConfig, append a path, then
 * getUmengService's query (which opens with "?"), then their own pairs joined with "&". Web pages
 * go through the parent's buildAuthUrl or buildTokenUrl, and appendCommonParams adds a login token
 * and a shorter common set to any address. Two static counters number the code-sending requests
 * for the life of the process, and the encrypted-body builders combine an AES key, an RSA public
 * key and signParams.
 */
package com.cyvorio.rc.base.utils;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.security.Base64;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.base.bean.OnlineUploadQiniuInfo;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.modules.utils.AESUtils;
import com.cyvorio.rc.modules.utils.RSAUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.mob.tools.utils.DeviceHelper;
import com.umeng.commonsdk.UMConfigure;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no instance state. Besides its own two counters and
 * hostConfig, it reads useHttps, getEnv and the URL helpers it inherits from CommonOnlineServices.
 */
public class OnlineServices extends CommonOnlineServices
{
    /**
     * Shared by getForgetVerifyCodeUrl, getRegisterCodeUrl and getSmsCodeUrl. Each of them
     * post-increments it, so the first of these calls in a process sends sendCnt=0 and the next
     * sends 1, counting across all three endpoints together. Nothing in this class resets it.
     */
    private static int sendCount = 0;
    /**
     * A separate counter used only by getSendVoiceCodeUrl and advanced the same way, so voice-code
     * requests are numbered apart from the text-code ones. The first voice request sends sendCnt=0
     * even if text codes were sent before it.
     */
    private static int voiceSendCount=0;

        /**
     * Which set of servers the URLs are built for. By default it follows the environment
     * CommonOnlineServices is set to at the moment each URL is built (so a later setEnv, such as
     * the switch to the custom hosts a test or a developer sets, takes effect at once); a config
     * made with an environment stays on that one.
     */
    public static class HostConfig {
        private final OnlineApiEnv pinned;

        /**
         * Same as passing null: the config that follows getEnv() on every call, which is how the
         * shared hostConfig below is made.
         */
        public HostConfig() {
            this(null);
        }

        /**
         * The pinned field is final, so a config cannot be re-pointed later; a different fixed
         * environment needs a new HostConfig.
         */
        public HostConfig(OnlineApiEnv pinned) {
            this.pinned = pinned;
        }

        /**
         * Worked out on each call rather than cached. A setEnv made between two builder calls
         * therefore changes the host of the second call, unless this config was made with a pinned
         * environment.
         */
        public OnlineApiEnv env() {
            return pinned != null ? pinned : getEnv();
        }
    }

    /** The servers every builder here uses: the current environment's. */
    protected static final HostConfig hostConfig = new HostConfig();

    /** The API server, without a trailing "/" (paths are appended with their leading "/"). */
    public static String getApiHost(HostConfig config) {
        return getApiUrl(useHttps, OnlineApiType.php_shark, config.env());
    }

    /** The older student server, ending in "/" (its paths are appended without one). */
    public static String getStudentHost(HostConfig config) {
        // The older server type. withSlash makes sure of the trailing "/", so student paths such
        // as "student/game/map-list" are appended with no leading slash.
        return withSlash(getApiUrl(useHttps, OnlineApiType.php_old, config.env()));
    }

    /** The server of the common endpoints (config, version, upload tokens), ending in "/". */
    public static String getCommonHost(HostConfig config) {
        // Same base as getApiHost plus a guaranteed "/". Config, version, log and upload-token
        // paths are written without a leading slash to match.
        return withSlash(getApiUrl(useHttps, OnlineApiType.php_shark, config.env()));
    }

    /** The static web pages' host, ending in "/". */
    public static String getWebHost(HostConfig config) {
        // Host of the static protocol pages. It ends in "/" so "protocol/..." can be appended
        // directly.
        return withSlash(getApiUrl(useHttps, OnlineApiType.web, config.env()));
    }

    private static String withSlash(String host) {
        return host.endsWith("/") ? host : host + "/";
    }

    /**
     * A web page for the web view: a full address gets the login token and the common parameters,
     * a page of the web host ("page/QuestionMyAnswer.html") the signed-in query of buildAuthUrl;
     * the extra pairs follow.
     */
    public static String getWebUrl(String page, NameValuePair... params) {
        // A null page is turned into "". That is not an absolute address, so it falls through to
        // buildAuthUrl("").
        if (page == null) {
            page = "";
        }
        if (page.startsWith("http://") || page.startsWith("https://")) {
            return buildTokenUrl(page, params);
        }
        return buildAuthUrl(page, params);
    }

    /**
     * Returns true if url starts with any of the four current hosts, all read through the shared
     * hostConfig and so from the live environment. An empty or null url is never treated as
     * online. One match is enough, so the order of the checks does not change the result.
     */
    public static boolean isOnlineUrl(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }
        return url.startsWith(getCommonHost(hostConfig)) || url.startsWith(getStudentHost(hostConfig)) || url.startsWith(getWebHost(hostConfig))
                || url.startsWith(getApiHost(hostConfig));
    }

    /**
     * Silences lint on the getSystemService calls below, which pass custom service names that are
     * not Context constants.
     */
    @SuppressLint("WrongConstant")
    public static String getUmengService()
    {
        // The result starts with "?". Callers therefore append it directly after a path with no
        // query, and add their own pairs with "&". The same device and app fields also appear, as
        // body pairs, in getSecurityService.
        StringBuilder sb = new StringBuilder();
        sb.append("?source=");
       sb.append("androidNewStudent");
        sb.append("&version=");
        sb.append(VersionUtils.getVersionCode(BaseApp.getAppContext()));
        // The token pair is added only for a logged-in user with a non-empty token. Otherwise the
        // query goes straight from version to appVersion.
        BasicUserInfo userInfo = BaseApp.getLoginUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
            sb.append("&token=");
            sb.append(userInfo.token);
        }

        sb.append("&appVersion=");
        sb.append(VersionUtils.getVersionName(BaseApp.getAppContext()));
        sb.append("&platform=");
        sb.append("Android");
        sb.append("&appName=");
        sb.append("NewStudent");
        sb.append("&channel=");
        // The channel comes from an app service registered under a custom name. The cast depends
        // on getSystemService returning a SecurityService for that name.
        sb.append( ((SecurityService)BaseApp.getAppContext().getSystemService(
                "com.cyvorio.security")).getChannel(BaseApp.getAppContext()));
        // The device key comes from DeviceHelper and is appended without encoding, like every
        // other value in this query.
        sb.append("&deviceId=" + DeviceHelper.getInstance(
                BaseApp.getAppContext()).getDeviceKey());

        // umid is read from the app's UmengService, looked up by name the same way as the channel
        // service above.
        sb.append("&umid=" + ((UmengService) BaseApp.getAppContext().getSystemService("service_umeng")).getUmid(BaseApp.getAppContext()));
        sb.append("&deviceVersion=" + Build.VERSION.RELEASE);
        // Spaces are removed from the model name, so "AB 12 C" becomes "AB12C"; no other character
        // is changed or encoded.
        sb.append("&deviceType=" + Build.MODEL.replaceAll(" ", ""));
        StringBuilder returnSb = sb;
        return returnSb.toString();
    }

    /**
     * Returns the same app and device fields as getUmengService, but as a list of pairs for
     * request bodies. Here token is Utils.getLoginUserId() and is added unconditionally, while the
     * query adds userInfo.token only when it is present.
     */
    public static ArrayList<KeyValuePair> getSecurityService() {
        // A new list is made on every call. getRegisterParams and getDuplicateNameParams append to
        // it without affecting any other caller.
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("source", "androidNewStudent"));
        params.add(new KeyValuePair("token", Utils.getLoginUserId()));
        params.add(new KeyValuePair("channel", ( (SecurityService) BaseApp
                .getAppContext().getSystemService("com.cyvorio.security"))
                .getChannel(BaseApp.getAppContext())));
        params.add(new KeyValuePair("version", String.valueOf(VersionUtils
                .getVersionCode(BaseApp.getAppContext()))));
        params.add(new KeyValuePair("appVersion", VersionUtils
                .getVersionName(BaseApp.getAppContext())));
        params.add(new KeyValuePair("platform", "Android"));
        params.add(new KeyValuePair("appName", "NewStudent"));
        params.add(new KeyValuePair("umid",
                ((UmengService) BaseApp.getAppContext().getSystemService(
                        "service_umeng")).getUmid(BaseApp.getAppContext())));
        params.add(new KeyValuePair("deviceId", DeviceHelper.getInstance(
                BaseApp.getAppContext()).getDeviceKey()));
        params.add(new KeyValuePair("deviceVersion", Build.VERSION.RELEASE));
        params.add(new KeyValuePair("deviceType", Build.MODEL.replaceAll(" ", "")));
        return params;
    }

    /**
     * A null url is treated as "". The result is the url followed by the parent's common parameter
     * string.
     */
    public static String appendApiHost(String url) {
        url = url == null ? "" : url;
        StringBuffer sb = new StringBuffer(url);
        // When url already has a query, the common string's "?" is turned into "&". For example,
        // "a?x=1" plus "?p=1&q=2" gives "a?x=1&p=1&q=2". replace changes every "?" in the common
        // string, not just the first.
        String care = getCommonParamString();
        if (url.contains("?")) {
            sb.append(care.replace("?", "&"));
        } else {
            sb.append(care);
        }
        return sb.toString();
    }

    /**
     * This path and the one in getClassNumberUrl start with "/", while the other pages passed to
     * buildAuthUrl here do not. How the parent joins them decides whether a double slash can
     * appear.
     */
    public static String getRuleUrl() {
        return buildAuthUrl("/staticWeb-student/rule.html");
    }
    public static String getClassNumberUrl(){
        return buildAuthUrl("/student/static-web/what-is-the-class-number.html");
    }


    /**
     * The transfer-notice list: api host, path, the common query, a fixed transaction name, and
     * then the installed-app mask.
     */
    public static String getTransferNoticeUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/notice/list");
        sb.append(getUmengService());
        sb.append("&transaction=getTransferNotice");
        // The mask is appended exactly as FriendAppAnalyzeHelper reports it, after every common
        // pair.
        sb.append("&competeApp=" + FriendAppAnalyzeHelper.getInstance().getInstalledMask());
        return sb.toString();
    }

    /**
     * 转学通知等事务的处理（data 中的 transaction 指明事务）
     */
    public static String getTransactionUrl() {
        // Api host, path and common query only. Unlike getTransferNoticeUrl, no transaction pair
        // is added to this address.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/notice/transaction");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * 学生端在线配置
     */
    public static String getOnlineConfigUrl() {
        // Uses the common host, which already ends in "/", so the path has no leading slash.
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonHost(hostConfig));
        sb.append("common/config/get-config");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * A page of the web host made through buildAuthUrl, which supplies the signed-in query.
     */
    public static String getCoinsMallUrl() {
        return buildAuthUrl("page/coinsmall/CoinsMall.html");
    }

    /**
     * Same pattern as getCoinsMallUrl, using a static page relative to the web host.
     */
    public static String getKnowledgePkRuleUrl() {
        return buildAuthUrl("student/static-web/knowledge-pk-rule.html");
    }

    /**
     * Returns only the host and path with no query. The request that uses it must carry
     * credentials and device fields itself.
     */
    public static String getLoginUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/login");
        return sb.toString();
    }

    /**
     * The ticket is the only query pair and is appended raw after "?". No common parameters follow
     * it.
     */
    public static String getTicketLoginUrl(String ticket) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig) +"/user/auth/ticket-login?");
        sb.append("ticket=" + ticket);
        return sb.toString();
    }

    /**
     * Returns only the host and path with no query. getRegisterParams builds a pair list of the
     * common fields plus username, secretMobile and password.
     */
    public static String getRegisterUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/register-create");
        return sb.toString();
    }

    /**
     * Lists the user's classes; only the common query is needed.
     */
    public static String getClassListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/kclass/class/list");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * classId follows the common query and is appended as given; a null appears as the text
     * "null".
     */
    public static String getClassStudentListUrl(String classId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/kclass/class/student-list");
        sb.append(getUmengService());
        sb.append("&classId=" + classId);
        return sb.toString();
    }

    /**
     * The class is looked up by its code, which is sent as classCode after the common query.
     */
    public static String getClassInfoByCodeUrl(String classCode) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/kclass/class/info-by-code");
        sb.append(getUmengService());
        sb.append("&classCode=" + classCode);
        return sb.toString();
    }

    /**
     * Returns only the host and path; the class to join has to travel outside this address.
     */
    public static String getJoinClassUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/kclass/class/join");
        return sb.toString();
    }

    /**
     * The duplicate check gets the common query but no class fields. getDuplicateNameParams builds
     * a body list that adds classCode to the common pairs.
     */
    public static String getDuplicateCheckUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/kclass/class/duplicate-check");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * A one-pair list keyed "classcode" in lower case. This differs from the "classCode" key used
     * by getDuplicateNameParams.
     */
    public static ArrayList<KeyValuePair> getClassCodeParams(String classcode) {
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("classcode", classcode));
        return params;
    }

    /**
     * Returns only the host and path, like the other password and profile change endpoints below.
     */
    public static String getForgetPasswordUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/forget-modify-password");
        return sb.toString();
    }

    /**
     * Returns only the host and path; the feedback content is not part of this address.
     */
    public static String getFeedbackUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/profile/feedback");
        return sb.toString();
    }

    /**
     * A read endpoint, so only the common query is appended.
     */
    public static String getGrowUpUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/profile/growup");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * School ranking; it differs from getNationalRankUrl only in the last path segment.
     */
    public static String getSchoolRankUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getApiHost(hostConfig));
        url.append("/user/rank/list-school");
        url.append(getUmengService());
        return url.toString();
    }

    /**
     * National ranking, using the same common query as the school ranking.
     */
    public static String getNationalRankUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getApiHost(hostConfig));
        url.append("/user/rank/list-national");
        url.append(getUmengService());
        return url.toString();
    }

    /**
     * All seven paging values are appended as text in this order after the common query. pageSize
     * is an int, and any null String argument appears as the text "null".
     */
    public static String getCollectionListUrl(int pageSize, String minHomeworkId,
                                              String minGroupClassId, String minExamId, String minSsmatchId, String commonId,String isFirst) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/main/list");
        sb.append(getUmengService());
        sb.append("&pageSize=" + pageSize);
        sb.append("&minHomeworkId=" + minHomeworkId);
        sb.append("&minGroupClassId=" + minGroupClassId);
        sb.append("&minExamId=" + minExamId);
        sb.append("&minSsmatchId=" + minSsmatchId);
        sb.append("&commonId=" + commonId);
        sb.append("&isFirst=" + isFirst);
        return sb.toString();
    }
    /**
     * Lists collection items inside one folder. groupClassId names the folder and the two min ids
     * page through it.
     */
    public static String getCollectionFolderUrl( String groupClassId, String minHomeworkId,
                                              String minGroupClassId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/main/list-in-folder");
        sb.append(getUmengService());
        sb.append("&groupClassId=" + groupClassId);
        sb.append("&minHomeworkId=" + minHomeworkId);
        sb.append("&minGroupClassId=" + minGroupClassId);
        return sb.toString();
    }

    /**
     * GrayUtil.isGray() is read on every call, so the new or the regular entry-page path follows
     * the gray flag at the moment the address is built. The query is the same either way.
     */
    public static String getEntryPageUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        if (GrayUtil.isGray()) {
            sb.append("/hurdle/section/get-new-entry-page");
        } else {
            sb.append("/hurdle/section/get-entry-page");
        }
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Banner data for the entry page, with only the common query.
     */
    public static String getNewBannerUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/hurdle/section/get-new-banner");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * grade and type are appended as given after the common query.
     */
    public static String getSecondPageUrl(String grade, String type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/hurdle/section/get-second-page");
        sb.append(getUmengService());
        sb.append("&grade=" + grade);
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * sid is sent under the key "sectionID", followed by gameEra.
     */
    public static String getThirdPageUrl(String sid, String gameEra) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/hurdle/section/get-third-page");
        sb.append(getUmengService());
        sb.append("&sectionID=" + sid);
        sb.append("&gameEra=" + gameEra);
        return sb.toString();
    }

    /**
     * transaction names the action for the server. sendCnt takes the shared counter's value before
     * the increment, so this call and the next code request send consecutive numbers.
     */
    public static String getForgetVerifyCodeUrl(String mobile) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/forget-verify-code");
        sb.append(getUmengService());
        sb.append("&transaction=getPassworkCode");
        sb.append("&mobile=" + mobile);
        sb.append("&sendCnt=" + (sendCount++));
        return sb.toString();
    }

    /**
     * Checks the code the user typed. It does not touch sendCount, so checking does not change the
     * numbering of later send requests.
     */
    public static String getCheckPasswordCodeUrl(String mobile, String code) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/forget-check-verify-code");
        sb.append(getUmengService());
        sb.append("&transaction=validatePasswordCode");
        sb.append("&mobile=" + mobile);
        sb.append("&passwordCode=" + code);
        return sb.toString();
    }

    /**
     * Returns only the host and path; the old and new passwords have to travel outside this
     * address.
     */
    public static String getPasswordModifyUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/profile/password-modify");
        return sb.toString();
    }

    /**
     * Returns only the host and path. getModifyInfoJson builds a modifyInfo JSON body with the
     * device fields and one optional changed pair.
     */
    public static String getProfileModifyUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/profile/profile-modify");
        return sb.toString();
    }

    /**
     * Starts from the parent's getDeviceInfoJson, then overwrites transaction and token. The
     * optional pair is added only when both key and value are non-null. A key of "token" or
     * "transaction" replaces the value set just before it.
     */
    public static String getModifyInfoJson(String key, String value) {
        try {
            JSONObject modifyJson = getDeviceInfoJson();
            modifyJson.put("transaction", "modifyInfo");
            modifyJson.put("token", Utils.getLoginUserId());
            if (key != null && value != null) {
                modifyJson.put(key, value);
            }
            return modifyJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The city id is sent under "cityID", spelled differently from the "cityId" key that
     * getMatchSchoolUrl and getSchoolListUrl use.
     */
    public static String getCityListUrl(String cityId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/common/school/list-city");
        sb.append(getUmengService());
        sb.append("&cityID=" + cityId);
        return sb.toString();
    }

    /**
     * The three pk section builders share one shape: sectionID and gameEra appended after the
     * common query.
     */
    public static String getMyLoserUrl(String sectionID, String gameEra) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/pk/pk/get-my-loser");
        sb.append(getUmengService());
        sb.append("&sectionID=" + sectionID);
        sb.append("&gameEra=" + gameEra);
        return sb.toString();
    }

    /**
     * Same pairs as getMyLoserUrl under a different path.
     */
    public static String getSectionPkUrl(String sectionID, String gameEra) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/pk/pk/section-pk");
        sb.append(getUmengService());
        sb.append("&sectionID=" + sectionID);
        sb.append("&gameEra=" + gameEra);
        return sb.toString();
    }

    /**
     * Same pairs again, for the section ranking.
     */
    public static String getSectionRankUrl(String sectionID, String gameEra) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/pk/pk/section-rank");
        sb.append(getUmengService());
        sb.append("&sectionID=" + sectionID);
        sb.append("&gameEra=" + gameEra);
        return sb.toString();
    }

    /**
     * Only the section id is added; unlike the pk builders there is no gameEra here.
     */
    public static String getSectionQuestionsUrl(String sectionID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/hurdle/section/get-questions");
        sb.append(getUmengService());
        sb.append("&sectionID=" + sectionID);
        return sb.toString();
    }

    /**
     * Returns only the host and path, like the other pk result and exit endpoints.
     */
    public static String getPkUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/pk/pk/pk");
        return sb.toString();
    }

    /**
     * sectionID goes out as homeworkID and gameEra as homeworkMode, the same key mapping used by
     * the math homework, holiday and parent homework question lists below.
     */
    public static String getMathMatchQuestionsUrl(String sectionID, String gameEra) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match/get-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkID=" + sectionID);
        sb.append("&homeworkMode=" + gameEra);
        return sb.toString();
    }

    /**
     * Same key mapping as getMathMatchQuestionsUrl, on the math homework path.
     */
    public static String getMathHomeworkQuestionsUrl(String sectionID, String gameEra) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/get-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkID=" + sectionID);
        sb.append("&homeworkMode=" + gameEra);
        return sb.toString();
    }

    /**
     * Same key mapping, on the math holiday path.
     */
    public static String getMathHolidayQuestionsUrl(String sectionID, String gameEra) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/holiday/get-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkID=" + sectionID);
        sb.append("&homeworkMode=" + gameEra);
        return sb.toString();
    }

    //家长作业
    public static String getParentHomeworkQuestionsUrl(String sectionID, String gameEra) {
        // Same key mapping, on the parent homework path.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/parent-homework/homework/get-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkID=" + sectionID);
        sb.append("&homeworkMode=" + gameEra);
        return sb.toString();
    }

    /**
     * The submit and redo-commit builders from here on return only the host and path, with no
     * query. The answers have to travel outside the address.
     */
    public static String getSubmitQuestionsUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/hurdle/section/submit-questions");
        return sb.toString();
    }

    /**
     * Redo commit for math homework; it has no query, like the other redo commits.
     */
    public static String getMathHomeworkRedoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/redo-commit");
        return sb.toString();
    }
    public static String getMathHolidayRedoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/holiday/redo-commit");
        return sb.toString();
    }
    public static String getScienceHomeworkRedoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/homework/redo-commit");
        return sb.toString();
    }

    public static String getParentHomeworkRedoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/parent-homework/homework/redo-commit");
        return sb.toString();
    }

    /**
     * Cleanup commit; it has no query.
     */
    public static String getCleanupCommitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/cleanup/commit");
        return sb.toString();
    }

    /**
     * The same address as getMathMatchSubmitUrl.
     */
    public static String getMathMatchCommitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match/commit");
        return sb.toString();
    }

    public static String getMathHomeworkCommitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/commit");
        return sb.toString();
    }

    public static String getScienceHomeworkCommitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/homework/commit");
        return sb.toString();
    }

    public static String getParentHomeworkCommitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/parent-homework/homework/commit");
        return sb.toString();
    }

    /**
     * Returns only the host and path for the pk result.
     */
    public static String getPkResultUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/pk/pk/pk-result");
        return sb.toString();
    }

    /**
     * Returns only the host and path; the class to leave has to travel outside this address.
     */
    public static String getExitClassUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/kclass/class/exit");
        return sb.toString();
    }

    /**
     * 获取删除通知接口地址
     */
    public static String getRemoveNoticeUrl() {
        // Returns only the host and path; the notice to remove has to travel outside the address.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/notice/remove");
        return sb.toString();
    }

    /**
     * Returns only the host and path. getUsePowerCardParams builds its "data" body.
     */
    public static String getCardUseUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/prop/power/card-use");
        return sb.toString();
    }

    public static ArrayList<KeyValuePair> getUsePowerCardParams() {
        JSONObject modifyJson = null;
        // Every exception is swallowed. If getDeviceInfoJson fails, modifyJson stays null and the
        // data value is "". If a later put fails, the object built so far is still sent.
        try {
            modifyJson = getDeviceInfoJson();
            modifyJson.put("transaction", "useOnePowerCard");
            modifyJson.put("token", Utils.getLoginUserId());
        } catch (Exception e) {
        }
        // Always returns a one-element list keyed "data" that holds the JSON text.
        ArrayList<KeyValuePair> data = new ArrayList<KeyValuePair>();
        data.add(new KeyValuePair("data", modifyJson != null ? modifyJson
                .toString() : ""));

        return data;
    }

    /**
     * Registers the push channel. bPushUserID is always sent with an empty value, and type is
     * fixed at 1.
     */
    public static String getPushRegisterUrl(String pushChannelId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/device/push-register-code");
        sb.append(getUmengService());
        sb.append("&transaction=addDevice");
        sb.append("&bPushChannelID=" + pushChannelId);
        sb.append("&bPushUserID=");
        sb.append("&type=1");
        return sb.toString();
    }

    /**
     * Same shape as getPushRegisterUrl with transaction logOut, so the same channel id can be sent
     * in both calls.
     */
    public static String getLogoutUrl(String pushChannelId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/logout");
        sb.append(getUmengService());
        sb.append("&transaction=logOut");
        sb.append("&bPushChannelID=" + pushChannelId);
        sb.append("&bPushUserID=");
        sb.append("&type=1");
        return sb.toString();
    }

    /**
     * Checks whether a mobile number is taken. The number is appended raw.
     */
    public static String getMobileExistsUrl(String mobile) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/register-mobile-exists");
        sb.append(getUmengService());
        sb.append("&transaction=checkMobile");
        sb.append("&mobile=" + mobile);
        return sb.toString();
    }

    /**
     * info is URI-encoded, so spaces, "&" or "=" in the text stay part of its one value instead of
     * splitting the query.
     */
    public static String getIllegalInfoCheckUrl(String info) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/check-illegal-info");
        sb.append(getUmengService());
        sb.append("&strinfo=" + Uri.encode(info));
        return sb.toString();
    }

    /**
     * Shares sendCount with the forgot-password and SMS-code builders. A register code requested
     * after two other code requests sends sendCnt=2.
     */
    public static String getRegisterCodeUrl(String mobile) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/register-verify-code");
        sb.append(getUmengService());
        sb.append("&transaction=getRegisterCode");
        sb.append("&mobile=" + mobile);
        sb.append("&sendCnt=" + (sendCount++));
        return sb.toString();
    }

    /**
     * The same counter again; unlike the other two code requests, no transaction pair is added
     * here.
     */
    public static String getSmsCodeUrl(String mobile) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/get-code");
        sb.append(getUmengService());
        sb.append("&mobile=" + mobile);
        sb.append("&sendCnt=" + (sendCount++));
        return sb.toString();
    }

    /**
     * Returns only the host and path for the notify-parent request.
     */
    public static String getNotifyParentReviseUrl() {
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/double-active/notify-parent-homework-revise");
        return sb.toString();
    }

    /**
     * Starts from serviceUrl as given, with no host added, and puts an app route into router_url.
     * The route's own pairs are joined with "&" and none are encoded. With homeworkId "9", subject
     * 1, type 2, exam 0 and student "S", the tail reads
     * homeworkId=9&subject=1&homeworkType=2&isExam=0&studentName=S&hideTitleBar=false.
     */
    public static String buildHomeworkOverviewUri(String serviceUrl, String homeworkId, int subject, int homeworkType, int isHomeworkExam, String student) {
        final StringBuffer sb = new StringBuffer(serviceUrl);
        sb.append("?router_url=");
        sb.append("prapidcalculation://homework/openHomeworkOverview?");
        sb.append("homeworkId=").append(homeworkId).append("&subject=")
                .append(subject).append("&homeworkType=").append(homeworkType)
                .append("&isExam=").append(isHomeworkExam)
                .append("&studentName=").append(student)
                .append("&hideTitleBar=").append(false);

        // Parsing and printing back through Uri returns the same text that was built above; it
        // does not encode the nested route.
        final Uri uri = Uri.parse(sb.toString());

        return uri.toString();
    }

    /**
     * 通知家长作业答案
     */
    public static String getNotifyParentHomeworkAnswerUrl() {
        // Returns only the host and path, like getNotifyParentReviseUrl.
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/double-active/notify-parent-homework-answer");
        return sb.toString();
    }

    /**
     * 通知家长测试结果
     */
    public static String getNotifyParentExamAnswerUrl() {
        // Returns only the host and path for the exam version of the parent notice.
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/double-active/notify-parent-exam-answer");
        return sb.toString();
    }

    /**
     * Returns only the host and path for login by verification code.
     */
    public static String getCodeLoginUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/code-login");
        return sb.toString();
    }

    /**
     * A null classId becomes "". pageNum goes out as pageCount and lastPkId as pkId, so the next
     * page starts after the last pk id already shown.
     */
    public static String getClassPkListUrl(String classId, int lastPkId, int pageNum) {
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/classpk/class-pk/get-class-pk-list");
        sb.append(getUmengService());
        sb.append("&classId=" + (classId == null ? "" : classId));
        sb.append("&pageCount=" + pageNum);
        sb.append("&pkId=" + lastPkId);//列表中的pkId
        return sb.toString();
    }

    /**
     * pkId is an int and classId is appended as given.
     */
    public static String getClassPkDetailUrl(int pkId, String classId) {
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/classpk/class-pk/get-class-pk-detail");
        sb.append(getUmengService());
        sb.append("&classId=" + classId);
        sb.append("&pkId=" + pkId);
        return sb.toString();
    }

    /**
     * Starts a through-pk round for one homework.
     */
    public static String getStartThroughPkUrl(String homeworkId) {
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/classpk/class-pk/start-through");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * The pkId argument is sent under the key "homeworkId".
     */
    public static String getStartPkUrl(String pkId) {
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/classpk/class-pk/start-pk");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + pkId);
        return sb.toString();
    }

    /**
     * Returns only the host and path for the pk switch.
     */
    public static String getKclassPkSwitchUrl() {
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/kclass/pk/switch");
        return sb.toString();
    }

    /**
     * Matches an opposing class for classId.
     */
    public static String getMatchClassUrl(String classId) {
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/classpk/class-pk/match-class");
        sb.append(getUmengService());
        sb.append("&classId=" + classId);
        return sb.toString();
    }


    /**
     * The pkId pair is left out only when pkId is null; an empty string still sends "&pkId=".
     */
    public static String getSelectMatesUrl(String classId, String pkId) {
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/classpk/class-pk/select-mates");
        sb.append(getUmengService());
        sb.append("&classId=" + classId);
        if (pkId != null) {
            sb.append("&pkId=" + pkId);
        }
        return sb.toString();
    }

    /**
     * Has the common query but no pair of its own.
     */
    public static String getInitiateChallengeUrl() {
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/classpk/class-pk/initiate-challenge");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Unlike getInitiateChallengeUrl, no common query is appended here.
     */
    public static String getAcceptChallengeUrl() {
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/classpk/class-pk/accept-challenge");
        return sb.toString();
    }

    /**
     * Both answer-submit builders append only the common query.
     */
    public static String getSubmitPkAnswerUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/classpk/class-pk/submit-pk-answer");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getSubmitThroughAnswerUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/classpk/class-pk/submit-through-answer");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Pk status of one class.
     */
    public static String getKclassPkStatusUrl(String classId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/kclass/pk/status");
        sb.append(getUmengService());
        sb.append("&classId=" + classId);
        return sb.toString();
    }

    /**
     * Confirms the duplicate found by getDuplicateCheckUrl, again with only the common query.
     */
    public static String getDuplicateConfirmUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/kclass/class/duplicate-confirm");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Pairs are added as classId, otherStudentIds, masterStudentId, which is not the parameter
     * order. otherStudentIds is passed on as one string.
     */
    public static ArrayList<KeyValuePair> getMatesParams(String classId,String masterStudentId,String otherStudentIds) {
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("classId", classId));
        params.add(new KeyValuePair("otherStudentIds", otherStudentIds));
        params.add(new KeyValuePair("masterStudentId", masterStudentId));
        return params;
    }

    /**
     * Returns only the host and path, like the other pk endpoints without reads.
     */
    public static String getExitPkUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/pk/pk/exit-pk");
        return sb.toString();
    }

    /**
     * The four wrong-list builders differ only in path. Each sends the id under "homeworkID" with
     * a capital D.
     */
    public static String getMathHomeworkWrongListUrl(String homeworkID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/wrong-list");
        sb.append(getUmengService());
        sb.append("&homeworkID=" + homeworkID);
        return sb.toString();
    }

    public static String getMathHolidayWrongListUrl(String homeworkID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/holiday/wrong-list");
        sb.append(getUmengService());
        sb.append("&homeworkID=" + homeworkID);
        return sb.toString();
    }

    public static String getScienceWrongListUrl(String homeworkID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/homework/wrong-list");
        sb.append(getUmengService());
        sb.append("&homeworkID=" + homeworkID);
        return sb.toString();
    }

    public static String getParentWrongListUrl(String homeworkID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/parent-homework/homework/wrong-list");
        sb.append(getUmengService());
        sb.append("&homeworkID=" + homeworkID);
        return sb.toString();
    }

    /**
     * 清障 记录分页
     */
    public static String getCleanupRecordUrl(String minHomeworkId) {
        // The paging cursor is sent as "minHomeworkID".
        final StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/cleanup/record");
        sb.append(getUmengService());
        sb.append("&minHomeworkID=" + minHomeworkId);
        return sb.toString();
    }

    /**
     * 清障 取得累计数据
     */
    public static String getCleanupTotalUrl() {
        // Cleanup totals, with only the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/cleanup/total");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * 清障 取得清障题目
     */
    public static String getCleanupQuestionListUrl() {
        // Cleanup questions, with only the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/cleanup/question-list");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * 取得对战状态
     */
    public static String getMathMatchStatusUrl(String homeworkId) {
        // Match status; the id goes out under "homeworkID".
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/get-match-status");
        sb.append(getUmengService());
        sb.append("&homeworkID=" + homeworkId);
        return sb.toString();
    }

    /**
     * 获取礼物包数据
     */
    public static String getShowGiftBagUrl() {
        // Gift bag data, with only the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/homework/show-gift-bag");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * 考试详情
     */
    public static String getExamDetailUrl(String examId) {
        // Exam detail; examId follows the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/exam/get-detail");
        sb.append(getUmengService());
        sb.append("&examId=" + examId);
        return sb.toString();
    }

    /**
     * 地图列表
     */
    public static String getMapListUrl() {
        // The map and level builders use the older student host, whose paths have no leading slash
        // and whose keys are snake_case such as map_id.
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/game/map-list");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * 地图关卡列表
     */
    public static String getMapLevelsUrl(String mapId) {
        // mapId is sent as map_id.
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/game/map-levels");
        sb.append(getUmengService());
        sb.append("&map_id=" + mapId);
        return sb.toString();
    }

    /**
     * 开宝箱
     */
    public static String getOpenTreasureUrl(String treasureId, String sectionId) {
        // Sends treasure_id and section_id in that order.
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/game/open-treasure");
        sb.append(getUmengService());
        sb.append("&treasure_id=" + treasureId);
        sb.append("&section_id=" + sectionId);
        return sb.toString();
    }

    /**
     * 关卡任务
     */
    public static String getMapLevelTaskUrl(String sectionId) {
        // Sends section_id after the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/game/map-level-task");
        sb.append(getUmengService());
        sb.append("&section_id=" + sectionId);
        return sb.toString();
    }

    /**
     * 答题提交
     */
    public static String getSubmitQuestionAnswerUrl() {
        // Only the common query; the answers have to travel outside the address.
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/game/submit-question-answer");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * 关卡任务详情
     */
    public static String getMapLevelTaskDetailUrl(String sectionId) {
        // Same key as getMapLevelTaskUrl under the detail path.
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/game/map-level-task-detail");
        sb.append(getUmengService());
        sb.append("&section_id=" + sectionId);
        return sb.toString();
    }

    /**
     * 道具使用
     */
    public static String getUsePropUrl(String sectionId, int type) {
        // sectionId is sent as object_id and the prop type as an int.
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/game/use-prop");
        sb.append(getUmengService());
        sb.append("&object_id=" + sectionId);
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * 更换道具
     */
    public static String getChangePropUrl(int type) {
        // Only the prop type is added.
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/game/change-prop");
        sb.append(getUmengService());
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * keyArr sets both which fields are signed and their order. A key missing from params adds its
     * name and "", the optString default. With keys [token, userSource], values "7" and "s" and
     * signKey "k", the digest is MD5 of "token7userSourcesk". An empty keyArr signs signKey alone.
     */
    public static String signParams(List<String> keyArr, JSONObject params,
                                    String signKey) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keyArr.size(); i++) {
            sb.append(keyArr.get(i));
            sb.append(params.optString(keyArr.get(i)));
        }
        sb.append(signKey);
        return MD5Util.getMD5(sb.toString());
    }


    // 阿里云、七牛云上传
    /**
     * 阿里云上传配置
     */
    public static String getAliossSettingUrl() {
        // Common host plus a slash-free path and the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonHost(hostConfig));
        sb.append("common/alioss/setting");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * 检查新版本；flag 为 true 时是用户手动检查
     */
    public static String getCheckVersionUrl(boolean flag) {
        // true is sent as flag=1 and false as flag=0.
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonHost(hostConfig));
        sb.append("common/version/check-update");
        sb.append(getUmengService());
        sb.append("&flag=" + (flag ? 1 : 0));
        return sb.toString();
    }

    /** The client log server: the app's kept events are posted here (BoxLogServerImpl). */
    public static String getClientLogUrl() {
        // The same layout as the StringBuffer builders, written as one concatenation: common host,
        // path without a leading slash, then the query that starts with "?".
        return getCommonHost(hostConfig) + "common/client-log/upload" + getUmengService();
    }

    /**
     * 推送：绑定推送 clientId 与登录用户
     */
    public static String getPushBindUrl(String clientId) {
        // clientId is URI-encoded, so any "&" or "=" in it stays inside the value.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/device/push-bind");
        sb.append(getUmengService());
        sb.append("&clientId=" + Uri.encode(clientId));
        return sb.toString();
    }

    /**
     * 推送：上报推送消息的到达和点击
     */
    public static String getPushReportUrl(String data) {
        // data is URI-encoded, so JSON text with braces, quotes and commas arrives as one query
        // value.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/device/push-report");
        sb.append(getUmengService());
        sb.append("&data=" + Uri.encode(data));
        return sb.toString();
    }

    /**
     * AI 作业：取回保存的作答
     */
    public static String getAiHomeworkRestoreUrl() {
        // Restore and save use the same common query and differ only in their last path segment.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ai/restore");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * AI 作业：保存作答
     */
    public static String getAiHomeworkSaveUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ai/save");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Common host path for the upload token, with only the common query.
     */
    public static String getQiniuAccessTokenUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonHost(hostConfig));
        sb.append("common/qiniu/get-access-token");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * 使用RSA加密方式，拼装上传到七牛云的Body。
     */
    public static String buildEncryptedBodyWithNewKeys(OnlineUploadQiniuInfo uploadQiniuInfo) {
        // Builds a JSON body with three Base64 fields: key, the RSA-encrypted AES key and IV;
        // data, the AES-encrypted token JSON; and signature, the AES-encrypted signParams digest.
        try {
            // keyArr must name the same fields that go into modifyJson, so that signParams covers
            // exactly those values in this order.
            List<String> keyArr = new ArrayList<String>();
            keyArr.add("token");
            keyArr.add("userSource");
            JSONObject modifyJson = new JSONObject();
            modifyJson.put("token", Utils.getLoginUserId());
            modifyJson.put("userSource", "susuan");

            //获取AES的key
            byte[] aesKey = AESUtils.generateRandomString(32);
            byte[] aesIV = AESUtils.generateRandomString(16);
            // The key and IV are handed back through the upload info as UTF-8 strings so the
            // caller can reuse them later. With a null info they are only sent, not kept.
            if (uploadQiniuInfo != null) {
                uploadQiniuInfo.aesKey = new String(aesKey, "utf-8");
                uploadQiniuInfo.aesIv = new String(aesIV, "utf-8");
            }
            // The public key comes from RSAUtils; the cast depends on that key being an RSA key.
            RSAPublicKey publicKey = (RSAPublicKey) RSAUtils.loadPublicKey();

            // The AES key and IV leave the device only inside this JSON, which is RSA-encrypted
            // below.
            JSONObject aesKeyAndIV = new JSONObject();
            aesKeyAndIV.put("key", new String(aesKey, "utf-8"));
            aesKeyAndIV.put("iv", new String(aesIV, "utf-8"));

            JSONObject encryptedJsonBody = new JSONObject();
            encryptedJsonBody.put("key", Base64.encode(RSAUtils.encryptWithPublicKey(
                    aesKeyAndIV.toString().getBytes("utf-8"),
                    publicKey)));
            encryptedJsonBody.put("data", Base64.encode(AESUtils.encrypt(aesKey,
                    aesIV, modifyJson.toString())));
            // The signature is the signParams MD5 hex, salted with the AES key string, then
            // AES-encrypted with the same key and IV and Base64-encoded.
            encryptedJsonBody.put("signature", Base64.encode(AESUtils
                    .encrypt(aesKey, aesIV, signParams(keyArr, modifyJson,
                            new String(aesKey, "utf-8"))
                            .toString())));
            return encryptedJsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 使用RSA加密方式，拼装上传到七牛云的Body。
     */
    public static String buildEncryptedBodyWithKeys(byte[] aesKey,
                                                    byte[] aesIV) {
        // The same body as buildEncryptedBodyWithNewKeys, but using the caller's key and IV and
        // handing nothing back. A caller that kept a pair can build another body under it.
        try {
            List<String> keyArr = new ArrayList<String>();
            keyArr.add("token");
            keyArr.add("userSource");
            JSONObject modifyJson = new JSONObject();
            modifyJson.put("token", Utils.getLoginUserId());
            modifyJson.put("userSource", "susuan");

            // Loaded again on each call, as in the method above.
            RSAPublicKey publicKey = (RSAPublicKey) RSAUtils.loadPublicKey();

            JSONObject aesKeyAndIV = new JSONObject();
            aesKeyAndIV.put("key", new String(aesKey, "utf-8"));
            aesKeyAndIV.put("iv", new String(aesIV, "utf-8"));

            JSONObject encryptedJsonBody = new JSONObject();
            encryptedJsonBody.put("key", Base64.encode(RSAUtils.encryptWithPublicKey(
                    aesKeyAndIV.toString().getBytes("utf-8"),
                    publicKey)));
            encryptedJsonBody.put("data", Base64.encode(AESUtils.encrypt(aesKey,
                    aesIV, modifyJson.toString())));
            encryptedJsonBody.put("signature", Base64.encode(AESUtils
                    .encrypt(aesKey, aesIV, signParams(keyArr, modifyJson,
                            new String(aesKey, "utf-8"))
                            .toString())));
            return encryptedJsonBody.toString();
        } catch (Exception e) {
            // As above, every failure is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * VIP center, on the older student host.
     */
    public static String getVipCenterUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/vip/vip-center");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * 解锁关卡
     */
    public static String getUnlockLevelUrl(String mapId) {
        // mapId is sent as map_id, the same key as the map builders.
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/game/unlock-level");
        sb.append(getUmengService());
        sb.append("&map_id=" + mapId);
        return sb.toString();
    }

    /**
     * 兑换关卡
     */
    public static String getExchangeLevelUrl(String mapId, String levelNum) {
        // On the same older host this endpoint uses camelCase keys, mapId and levelNum, not
        // map_id.
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/product/exchange-level");
        sb.append(getUmengService());
        sb.append("&mapId=" + mapId);
        sb.append("&levelNum=" + levelNum);
        return sb.toString();
    }

    /**
     * box_id and opt are appended in that order; opt is an int.
     */
    public static String getOpenBoxUrl(String boxId,int opt) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/hurdle/box/open-box");
        sb.append(getUmengService());
        sb.append("&box_id=" + boxId);
        sb.append("&opt=" + opt);
        return sb.toString();
    }

    /**
     * The subjectId argument is sent under the key "grade".
     */
    public static String getStudyStatusUrl(String subjectId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/xue-qing/get-study-status");
        sb.append(getUmengService());
        sb.append("&grade=" + subjectId);
        return sb.toString();
    }

    /**
     * The same grade key as getStudyStatusUrl.
     */
    public static String getGradeAllSectionUrl(String subjectId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/xue-qing/get-grade-all-section");
        sb.append(getUmengService());
        sb.append("&grade=" + subjectId);
        return sb.toString();
    }

    /**
     * section_id is appended in two steps, key and then value, with the same result as a single
     * append.
     */
    public static String getSectionRankByIdUrl(String sectionId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/xue-qing/get-section-rank");
        sb.append(getUmengService());
        sb.append("&section_id=");
        sb.append(sectionId);
        return sb.toString();
    }

    /**
     * homeworkId wins: it is sent as sectionID when non-empty. questionId is used only when
     * homeworkId is empty, and when both are empty no id pair is added.
     */
    public static String getAnalysisListUrl(String homeworkId, String questionId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/recreation/through/get-analysis-list");
        sb.append(getUmengService());
        if (!TextUtils.isEmpty(homeworkId)) {
            sb.append("&sectionID=" + homeworkId);
        } else if (!TextUtils.isEmpty(questionId)) {
            sb.append("&questionID=" + questionId);
        }
        return sb.toString();
    }

    /**
     * minId pages the study record, and timeRange is appended as given.
     */
    public static String getStudyRecordUrl(String minId, String timeRange) {
        StringBuffer url = new StringBuffer();
        url.append(getApiHost(hostConfig));
        url.append("/parent/children/get-study-record");
        url.append(getUmengService());
        url.append("&minId=" + minId);
        url.append("&timeRange=" + timeRange);
        return url.toString();
    }

    /**
     * The minStateId argument is sent as minId.
     */
    public static String getBehaviourRecordUrl(String minStateId, String timeRange) {
        StringBuffer url = new StringBuffer();
        url.append(getApiHost(hostConfig));
        url.append("/user/profile/behaviour-record");
        url.append(getUmengService());
        url.append("&minId=" + minStateId);
        url.append("&timeRange=" + timeRange);
        return url.toString();
    }

    /**
     * Monthly national ranking, with only the common query.
     */
    public static String getMonthNationalRankUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getApiHost(hostConfig));
        url.append("/user/rank/month-list-national");
        url.append(getUmengService());
        return url.toString();
    }

    /**
     * Monthly school ranking, with only the common query.
     */
    public static String getMonthSchoolRankUrl() {
        StringBuffer url = new StringBuffer();
        url.append(getApiHost(hostConfig));
        url.append("/user/rank/month-list-school");
        url.append(getUmengService());
        return url.toString();
    }

    /**
     * Width and height are appended as the strings given.
     */
    public static String getAdListUrl(String mWidth, String mHeight) {
        StringBuffer url = new StringBuffer();
        url.append(getApiHost(hostConfig));
        url.append("/user/notice/ad-list");
        url.append(getUmengService());
        url.append("&width=" + mWidth);
        url.append("&height=" + mHeight);
        return url.toString();
    }

    /**
     * The flag is inverted into notNeedPaper: needPaper true sends 0 and false sends 1.
     */
    public static String getExamStartUrl(String examId, boolean needPaper) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/exam/start");
        sb.append(getUmengService());
        sb.append("&examId=" + examId);
        sb.append("&notNeedPaper=" + (needPaper ? 0 : 1));
        return sb.toString();
    }

    /**
     * Returns only the host and path for exam submission.
     */
    public static String getExamSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/exam/submit");
        return sb.toString();
    }

    /**
     * The same address as getMathMatchCommitUrl.
     */
    public static String getMathMatchSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match/commit");
        return sb.toString();
    }

    /**
     * Exam time for examId.
     */
    public static String getExamTimeUrl(String examId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/exam/get-exam-time");
        sb.append(getUmengService());
        sb.append("&examId=" + examId);
        return sb.toString();
    }

    /**
     * examId follows the common query as given.
     */
    public static String getExamResultUrl(String examId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/exam/result");
        sb.append(getUmengService());
        try {
            sb.append("&examId=" + examId);
        } catch (Exception e) {

        }
        return sb.toString();
    }

    /**
     * Ability ranking by increase, with only the common query.
     */
    public static String getRankIncreaseUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/adapt/ability/list-rank-increase");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Ability ranking by value, with only the common query.
     */
    public static String getRankValueUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/adapt/ability/list-rank-value");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * The four right-rank builders differ only in their subject path segment, and each sends
     * homeworkId.
     */
    public static String getMathRightRankUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/get-homework-right-rank");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    public static String getChineseRightRankUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/homework/get-homework-right-rank");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    public static String getEnglishRightRankUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/homework/get-homework-right-rank");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    public static String getScienceRightRankUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/homework/get-homework-right-rank");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * 获得问题答案
     */
    public static String getMathAnswerUrl(String homeworkId, String qcommitType) {
        // commitType is added only when qcommitType is non-empty; otherwise only homeworkId
        // follows the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/get-homework-with-answer");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        if (!TextUtils.isEmpty(qcommitType)) {
            sb.append("&commitType=" + qcommitType);
        }
        return sb.toString();
    }

    /**
     * Chinese answer list for one homework.
     */
    public static String getChineseAnswerListUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/homework/get-answer-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * English answer list; getEnglishAnswerUrl returns the same address.
     */
    public static String getEnglishAnswerListUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/homework/get-answer-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * English holiday answer list; getEnglishHolidayAnswerUrl returns the same address.
     */
    public static String getEnglishHolidayAnswerListUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/holiday/get-answer-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * Science homework with answers.
     */
    public static String getScienceAnswerUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/homework/get-homework-with-answer");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * Parent homework with answers.
     */
    public static String getParentHomeworkAnswerUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/parent-homework/homework/get-homework-with-answer");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * Chinese homework with answers under the homework module path.
     */
    public static String getChineseHomeworkAnswerUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/chinese-homework/get-homework-with-answer");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * Same path and pair as getEnglishAnswerListUrl.
     */
    public static String getEnglishAnswerUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/homework/get-answer-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * English OCR homework with answers.
     */
    public static String getOcrEnglishAnswerUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/homework/get-homework-with-answer-english-ocr");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * Commit ranks. The math, Chinese and science paths share one segment name, while English uses
     * "get-commit-rank".
     */
    public static String getMathCommitRankUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/get-homework-with-commit-rank");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    public static String getChineseCommitRankUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/homework/get-homework-with-commit-rank");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    public static String getEnglishCommitRankUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/homework/get-commit-rank");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    public static String getScienceCommitRankUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/homework/get-homework-with-commit-rank");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * The no-check builders return only the host and path. English and the science and English
     * holiday versions use "set-no-check" instead of "put-homework-no-check".
     */
    public static String putMathNoCheckUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/put-homework-no-check");
        return sb.toString();
    }

    public static String putMathHolidayNoCheckUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/holiday/put-homework-no-check");
        return sb.toString();
    }

    public static String putChineseNoCheckUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/homework/put-homework-no-check");
        return sb.toString();
    }

    /**
     * English uses the set-no-check path, with no query.
     */
    public static String setEnglishNoCheckUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/homework/set-no-check");
        return sb.toString();
    }

    public static String putScienceNoCheckUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/homework/put-homework-no-check");
        return sb.toString();
    }

    public static String putParentNoCheckUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/parent-homework/homework/put-homework-no-check");
        return sb.toString();
    }

    public static String putReadingNoCheckUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/reading-homework/put-homework-no-check");
        return sb.toString();
    }

    /**
     * Science questions for one homework.
     */
    public static String getScienceQuestionListUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/homework/get-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * Chinese questions for one homework.
     */
    public static String getChineseQuestionListUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/homework/get-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * homeworkId and homeworkMode are appended under their own names here, without the renaming
     * the math builders do.
     */
    public static String getChineseMatchQuestionsUrl(String homeworkId, String homeworkMode) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/match/get-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        sb.append("&homeworkMode=" + homeworkMode);
        return sb.toString();
    }

    /**
     * The English, Chinese and science answer commits return only the host and path.
     */
    public static String commitEnglishHolidayUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/holiday/commit-answer");
        return sb.toString();
    }

    public static String commitEnglishHomeworkUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/homework/commit-answer");
        return sb.toString();
    }

    public static String commitChineseHomeworkUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/homework/commit-answer");
        return sb.toString();
    }
    /**
     * The redo commits also have no query.
     */
    public static String commitChineseRedoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/homework/commit-redo-answer");
        return sb.toString();
    }
    public static String commitEnglishRedoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/homework/commit-redo-answer");
        return sb.toString();
    }
    public static String commitEnglishHolidayRedoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/holiday/commit-redo-answer");
        return sb.toString();
    }

    /**
     * Only the wrong questions of one Chinese homework.
     */
    public static String getChineseWrongOnlyUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/homework/get-question-list-only-wrong");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * Cleanup homework with answers.
     */
    public static String getCleanupHomeworkAnswerUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/cleanup/get-homework-with-answer");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * Exam paper list, with only the common query.
     */
    public static String getExamPaperListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/exam/get-exam-paper-list");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * 设置年级
     */
    public static String setGradeUrl(int grade) {
        // grade is an int appended after the common query.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/set-grade");
        sb.append(getUmengService());
        sb.append("&grade=" + grade);
        return sb.toString();
    }

    /**
     * Only the common query; the task answers have to travel outside the address.
     */
    public static String submitTaskQuestionUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/zhibo/course/submit-task-question");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * taskId is sent as lessonId, after classId and knowId.
     */
    public static String getTaskQuestionUrl(String classId, String knowId, String taskId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/zhibo/course/get-task-question");
        sb.append(getUmengService());
        sb.append("&classId=" + classId);
        sb.append("&knowId=" + knowId);
        sb.append("&lessonId=" + taskId);
        return sb.toString();
    }

    /**
     * VIP test group, with only the common query.
     */
    public static String getVipAbtestUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/arena/vip/abtest");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * The parent-award builders all use the same common query and differ only in path.
     */
    public static String getParentAwardMainUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/parent-award/main-page");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getAwardUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/parent-award/get-award");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Head-frame list, with only the common query.
     */
    public static String getHeadFrameListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/profile/get-head-image-frame-list");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * frameId is appended as given.
     */
    public static String chooseHeadFrameUrl(String frameId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/profile/chose-head-image-frame");
        sb.append(getUmengService());
        sb.append("&frameId=" + frameId);
        return sb.toString();
    }

    public static String getParentAwardEntryUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/parent-award/entry");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getParentAwardRecordUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/parent-award/record-list");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Reads getEnv() directly, not a HostConfig. Every branch ends in buildAuthUrl, so the result
     * always has the parent's signed-in query.
     */
    public static String resolveEnvUrl(String targetUrl) {
        if (!TextUtils.isEmpty(targetUrl)) {
            // Only outside the online environment is the address rewritten. In the online
            // environment the target goes to buildAuthUrl unchanged.
            if (getEnv() != OnlineApiEnv.mode_online) {
                int index = targetUrl.indexOf("production");
                // index > 0 skips a target that begins with "production" as well as one that does
                // not contain it. Only the first match is replaced, so
                // ".../dist/production/a.html" becomes ".../dist/preview/a.html".
                if(index > 0){
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(targetUrl);
                    int startIndex = stringBuffer.indexOf("production");
                    stringBuffer.replace(startIndex, startIndex + "production".length(),"preview");
                    return buildAuthUrl(stringBuffer.toString());
                }
                return buildAuthUrl(targetUrl);
            } else {
                return buildAuthUrl(targetUrl);
            }
        } else {
            // An empty or null target is sent on as buildAuthUrl("").
            return buildAuthUrl("");
        }
    }

    /**
     * The page path is chosen per environment by resolveEnvUrl, and then the common query is
     * appended after whatever buildAuthUrl returned.
     */
    public static String getAwardRuleUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(resolveEnvUrl(("/p-learning-report/dist/production/award-rule.html")));
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * mode goes out as arenaType and etemplateId as arenaId. userName is URI-encoded and is added
     * only when name is non-empty.
     */
    public static String getCreateHomeworkMatchUrl(String matchId, String classId, int mode, int etemplateId, String name) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match/create-homework");
        sb.append(getUmengService());
        sb.append("&matchId=" + matchId);
        sb.append("&classId=" + classId);
        sb.append("&arenaType=" + mode);
        sb.append("&arenaId=" + etemplateId);
        if (!TextUtils.isEmpty(name)) {
            sb.append("&userName=" + Uri.encode(name));
        }
        return sb.toString();
    }

    /**
     * Same optional, encoded userName as getCreateHomeworkMatchUrl, without the arena pairs.
     */
    public static String getCreateEnglishMatchUrl(String matchId, String classId, String name) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/match/create-match");
        sb.append(getUmengService());
        sb.append("&matchId=" + matchId);
        sb.append("&classId=" + classId);
        if (!TextUtils.isEmpty(name)) {
            sb.append("&userName=" + Uri.encode(name));
        }
        return sb.toString();
    }

    /**
     * matchId and homeworkId, in that order.
     */
    public static String getStudentStatisticsUrl(String matchId, String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match/student-statistics");
        sb.append(getUmengService());
        sb.append("&matchId=" + matchId);
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * matchId and classId for the match info.
     */
    public static String getSsmatchInfoUrl(String matchId, String classId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match/get-ssmatch-info");
        sb.append(getUmengService());
        sb.append("&matchId=" + matchId);
        sb.append("&classId=" + classId);
        return sb.toString();
    }

    /**
     * Only the common query; the match homework data has to travel outside the address.
     */
    public static String getChineseMatchHomeworkUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/match/create-match-homework");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Same shape for the poetry conference.
     */
    public static String getPoetryConferenceHomeworkUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/poetry-conference/create-match-homework");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * token is the only query pair and is appended raw after "?". No common parameters are added.
     */
    public static String getLoginInfoUrl(String token) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/get-login-info");
        try {
            sb.append("?token=" + token);
        } catch (Throwable throwable) {

        }
        return sb.toString();

    }

    /**
     * Exam pop-up detail, with only the common query.
     */
    public static String getExamDetailPopUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/exam/get-detail-popwindow");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * The classId argument is sent under the key "grade".
     */
    public static String getTestUrl(String classId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/zhibo/course/get-test");
        sb.append(getUmengService());
        sb.append("&grade=" + classId);
        return sb.toString();
    }

    /**
     * grade and collectionCardId are appended with chained appends, in the same layout as the "+"
     * builders.
     */
    public static String getBeginTestUrl(String grade, String collectionCardId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/zhibo/collection-card/begin-test");
        sb.append(getUmengService());
        sb.append("&grade=").append(grade);
        sb.append("&collectionCardId=").append(collectionCardId);
        return sb.toString();
    }
    /**
     * Collection card submit carries the common query, unlike most submit builders.
     */
    public static String getCollectionCardSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/zhibo/collection-card/submit");
        sb.append(getUmengService());
        return sb.toString();
    }
    /**
     * Post-test submit also carries the common query.
     */
    public static String getPostTestSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/zhibo/course/post-test-submit");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * classId, courseSectionId and lessonId are appended in that order.
     */
    public static String getDayPracticeQuestionUrl(String classId, String courseSectionId, String lessonId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/zhibo/course/get-day-practice-question");
        sb.append(getUmengService());
        sb.append("&classId=" + classId);
        sb.append("&courseSectionId=" + courseSectionId);
        sb.append("&lessonId=" + lessonId);
        return sb.toString();
    }
    /**
     * The day-practice submit returns only the host and path.
     */
    public static String getSubmitDayPracticeUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/zhibo/course/submit-day-practice-question");
        return sb.toString();
    }

    /**
     * Handwriting coin, with only the common query.
     */
    public static String addHandwritingCoinUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/profile/add-handwriting-coin");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getOcrFeedbackUrl(String homeworkId, int imgId,String remark) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocr-homework/feedback-to-ocrfault");
        return sb.toString();
    }

    /**
     * homeworkId and then the int imgId.
     */
    public static String getOcrResultUrl(String homeworkId, int imgId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocr-homework/get-homework-result");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        sb.append("&imgId=").append(imgId);
        return sb.toString();
    }

    /**
     * homeworkStatus is sent as isDelaySubmit. Of args only the first is used, and only when it is
     * non-empty, as pageNo: ("3") adds "&pageNo=3", while () or ("") adds nothing.
     */
    public static String buildUploadQuestionPicUrl(String imgUrl, String homeworkId, int homeworkStatus, String... args) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocr-homework/upload-question-pic");
        sb.append(getUmengService());
        sb.append("&imgUrl=");
        sb.append(imgUrl);
        sb.append("&homeworkId=");
        sb.append(homeworkId);
        sb.append("&isDelaySubmit=");
        sb.append("" + homeworkStatus);
        if (args != null && args.length > 0 && !TextUtils.isEmpty(args[0])) {
            sb.append("&pageNo=" + args[0]);
        }
        return sb.toString();
    }

    /**
     * The same path as buildUploadQuestionPicUrl, with only imgUrl and homeworkId added.
     */
    public static String getUploadQuestionPicUrl(String imgUrl, String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocr-homework/upload-question-pic");
        sb.append(getUmengService());
        sb.append("&imgUrl=").append(imgUrl);
        sb.append("&homeworkId=").append(homeworkId);
        return sb.toString();
    }

    /**
     * OCR homework detail for homeworkId.
     */
    public static String getOcrDetailUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocr-homework/get-homework-detail");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        return sb.toString();
    }

    public static String getOcrpicFeedbackUrl(int taskId, int imgId, String remark) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocrpic/feedback-to-ocrfault");
        return sb.toString();
    }

    /**
     * taskId and imgId are both ints.
     */
    public static String getTaskOcrResultUrl(int taskId, int imgId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocrpic/get-task-ocrresult");
        sb.append(getUmengService());
        sb.append("&taskId=").append(taskId);
        sb.append("&imgId=").append(imgId);
        return sb.toString();
    }

    /**
     * imgUrl is appended raw, followed by taskId and imgCnt.
     */
    public static String getOcrpicUploadUrl(String imgUrl, int taskId, int imgCnt) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocrpic/upload-question-pic");
        sb.append(getUmengService());
        sb.append("&imgUrl=").append(imgUrl);
        sb.append("&taskId=").append(taskId);
        sb.append("&imgCnt=").append(imgCnt);
        return sb.toString();
    }

    /**
     * homeworkID is sent as matchId. userName is always URI-encoded, even when it is empty.
     */
    public static String getArenaListUrl(String homeworkID, String classId, String userName) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match/get-arena-list");
        sb.append(getUmengService());
        sb.append("&matchId=" + homeworkID);
        sb.append("&classId=" + classId);
        sb.append("&name=" + Uri.encode(userName));
        return sb.toString();
    }
    /**
     * The newer arena list keys the homework as homeworkId.
     */
    public static String getNewArenaListUrl(String homeworkID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match-new/get-arena-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkID);
        return sb.toString();
    }

    /**
     * homeworkID is sent as matchId, as in getArenaListUrl.
     */
    public static String getReMatchInfoUrl(String homeworkID, String classId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match/get-re-match-info");
        sb.append(getUmengService());
        sb.append("&matchId=" + homeworkID);
        sb.append("&classId=" + classId);
        return sb.toString();
    }

    /**
     * Four pairs in this order; roles is passed on as one string.
     */
    public static String getMultiReadingResultUrl(String homeworkId, String studentId,
                                                  String questionPackId, String roles) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/homework/question-pack-result-for-multiple-reading");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        sb.append("&studentId=").append(studentId);
        sb.append("&questionPackId=").append(questionPackId);
        sb.append("&roles=").append(roles);
        return sb.toString();
    }

    /**
     * productId follows the common query.
     */
    public static String getExchangeUrl(String productId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/exercise/exercise/exchange");
        sb.append(getUmengService());
        sb.append("&productId=" + productId);
        return sb.toString();
    }

    /**
     * The holiday task and reward builders carry only the common query.
     */
    public static String getHolidayTaskListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/task-list");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getHolidayRewardUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/get-reward");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * The groupClassId argument is sent under the key "homeworkId".
     */
    public static String getHolidayStudentStatsUrl(String groupClassId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/student-stats");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + groupClassId);
        return sb.toString();
    }

    /**
     * The holiday grade is an int, with the same key as setGradeUrl.
     */
    public static String setHolidayGradeUrl(int grade) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/set-grade");
        sb.append(getUmengService());
        sb.append("&grade=" + grade);
        return sb.toString();
    }


    /**
     * groupClassId is sent as groupId and cls as classId.
     */
    public static String getMathHolidayListUrl(int subject
            , String cls, int groupClassId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/holiday/holiday-list");
        sb.append(getUmengService());
        sb.append("&subject=" + subject);
        sb.append("&classId=" + cls);
        sb.append("&groupId=" + groupClassId);
        return sb.toString();
    }

    /**
     * The same keys as the math holiday list, under the English path.
     */
    public static String getEnglishHolidayListUrl(int subject
            , String cls, int groupClassId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/holiday/holiday-list");
        sb.append(getUmengService());
        sb.append("&subject=" + subject);
        sb.append("&classId=" + cls);
        sb.append("&groupId=" + groupClassId);
        return sb.toString();
    }

    /**
     * Holiday detail, with only the common query.
     */
    public static String getHolidayDetailUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/holiday-detail");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * holidayType is sent as type.
     */
    public static String getExtracurricularListUrl(int subject, int holidayType) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/holiday/show-extracurricular-list");
        sb.append(getUmengService());
        sb.append("&subject=" + subject);
        sb.append("&type=" + holidayType);
        return sb.toString();
    }

    /**
     * stage is sent as type and difficulty as grade.
     */
    public static String getChallengeActsUrl(int stage, int difficulty) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/get-challenge-acts");
        sb.append(getUmengService());
        sb.append("&type=" + stage);
        sb.append("&grade=" + difficulty);
        return sb.toString();
    }

    /**
     * The mission type is an int.
     */
    public static String getMissionListUrl(int type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/chinese-homework/get-mission-list");
        sb.append(getUmengService());
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * subjectId is sent as challengeType and versionId as courseSectionId.
     */
    public static String getTopChallengersUrl(int subjectId, String versionId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/get-top-challengers");
        sb.append(getUmengService());
        sb.append("&challengeType=" + subjectId);
        sb.append("&courseSectionId=" + versionId);
        return sb.toString();
    }

    /**
     * The same mapping as getTopChallengersUrl, plus studentId.
     */
    public static String getPrePlayTalkUrl(int subjectId, String versionId, String studenId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/pre-play-talk");
        sb.append(getUmengService());
        sb.append("&challengeType=" + subjectId);
        sb.append("&courseSectionId=" + versionId);
        sb.append("&studentId=" + studenId);
        return sb.toString();
    }

    /**
     * The subject is appended as an int.
     */
    public static String commitLiveLessonUrl(int subjectId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/commit-live-lesson");
        sb.append(getUmengService());
        sb.append("&subject=" + subjectId);
        return sb.toString();
    }

    /**
     * Only the common query.
     */
    public static String openOutUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/open-out");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Uses the key groupClassId where the math and English holiday lists use groupId.
     */
    public static String getChineseHolidayListUrl(int subject, String cls, int groupClassId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/holiday/holiday-list");
        sb.append(getUmengService());
        // Its callers pass the group class id first and the subject last.
        sb.append("&groupClassId=" + subject);
        sb.append("&classId=" + cls);
        sb.append("&subject=" + groupClassId);
        return sb.toString();
    }

    /**
     * id, mode and holidaytype are sent as homeworkId, homeworkMode and type.
     */
    public static String getExtracurricularQuestionsUrl(String id, String mode, int holidaytype) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/holiday/show-extracurricular-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + id);
        sb.append("&homeworkMode=" + mode);
        sb.append("&type=" + holidaytype);
        return sb.toString();
    }

    /**
     * Math holiday homework with answers.
     */
    public static String getMathHolidayAnswerUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/holiday/get-homework-with-answer");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * Both holiday commits return only the host and path.
     */
    public static String commitMathHolidayUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/holiday/commit");
        return sb.toString();
    }

    public static String commitExtracurricularUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/holiday/commit-extracurricular");
        return sb.toString();
    }

    /**
     * The three background builders share the rank path; change and unlock send backgroundId.
     */
    public static String getBackgroundListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/rank/show-background-list");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String changeBackgroundUrl(int id) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/rank/change-background");
        sb.append(getUmengService());
        sb.append("&backgroundId=" + id);
        return sb.toString();
    }

    public static String unlockBackgroundUrl(int id) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/rank/unlock-background");
        sb.append(getUmengService());
        sb.append("&backgroundId=" + id);
        return sb.toString();
    }
    /**
     * pageNo is an int page number.
     */
    public static String getOcrpicHistoryUrl(int pageNo) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocrpic/historys");
        sb.append(getUmengService());
        sb.append("&pageNo=" + pageNo);
        return sb.toString();
    }

    /**
     * 删除单个历史记录
     */
    public static String deleteOcrHistoryUrl() {
        // Only the common query; the history entry has to travel outside the address, for example
        // in buildTaskIdParams' list.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocrpic/del-history");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * A one-pair list keyed "taskId".
     */
    public static ArrayList<KeyValuePair> buildTaskIdParams(String taskId) {
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("taskId", taskId));
        return params;
    }
    /**
     * 删除所有历史记录
     */
    public static String deleteAllOcrHistoryUrl() {
        // Only the common query; deletes all history entries.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocrpic/del-all-historys");
        sb.append(getUmengService());
        return sb.toString();
    }
    /**
     * 字识记记录
     */
    public static String getGlanceRecordsUrl(String homeworkId) {
        // The glance records and the glance update use the same homeworkId pair.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/chinese-homework/get-glance-character-records");
        sb.append(getUmengService());
        sb.append("&homeworkId="+homeworkId);
        return sb.toString();
    }
    /**
     * 更新识记的字
     */
    public static String updateGlanceUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/chinese-homework/update-glance-characters");
        sb.append(getUmengService());
        sb.append("&homeworkId="+homeworkId);
        return sb.toString();
    }
    /**
     * 阅读作业答案
     */
    public static String getReadingAnswerUrl(String homeworkID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/reading-homework/get-homework-with-answer");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkID);
        return sb.toString();
    }
    /**
     * 查看排名
     */
    public static String getReadingRankUrl(String homeworkID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/reading-homework/get-homework-with-commit-rank");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkID);
        return sb.toString();
    }

    /**
     * 获取测试卷题目
     */
    public static String getChineseExamQuestionsUrl(String examId, boolean notNeedPaper) {
        // notNeedPaper true sends showQuestions=1 and false sends 0.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/chinese-exam/get-question-list");
        sb.append(getUmengService());
        sb.append("&examId=" + examId);
        sb.append("&showQuestions=" + (notNeedPaper?1:0));
        return sb.toString();
    }

    /**
     * 提交考试结果
     */
    public static String putExamAnswerUrl() {
        // Returns only the host and path.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/chinese-exam/put-exam-answer");
        return sb.toString();
    }
    /**
     * 查看试卷信息
     */
    public static String getExamInfoUrl(String examId) {
        // Exam info for examId.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/chinese-exam/get-exam-info");
        sb.append(getUmengService());
        sb.append("&examId=" + examId);
        return sb.toString();
    }

    /**
     * OCR info for one homework.
     */
    public static String getOcrInfoUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocr-homework/ocr-info");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        return sb.toString();
    }

    /**
     * Confirms the OCR submission for homeworkId.
     */
    public static String confirmOcrSubmitUrl(String homeworkId){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocr-homework/confirm-submit");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        return sb.toString();
    }
    /**
     * A one-pair list keyed "imgId", the string form of the id.
     */
    public static ArrayList<KeyValuePair> buildImgIdParams(String imgId) {
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("imgId", imgId));
        return params;
    }
    public static String getLastExamInfoUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/exam/get-last-exam-info");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getPoetryWrongNoteUrl(String matchId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/poetry-match/get-wrong-note");
        sb.append(getUmengService());
        sb.append("&matchId=" + matchId);
        return sb.toString();
    }

    /**
     * Reads getEnv() directly and picks one of three fixed activity hosts for the debug, preview
     * and online environments. The path and the common query follow.
     */
    public static String getSubscriptionMsgUrl() {
        StringBuffer sb = new StringBuffer();
        if (getEnv() == OnlineApiEnv.mode_debug) {
            sb.append("https://qa-activity.example");
        } else if (getEnv() == OnlineApiEnv.mode_preview) {
            sb.append("https://preview-activity.example");
        } else if (getEnv() == OnlineApiEnv.mode_online) {
            sb.append("https://activity.example");
        }
        sb.append("/elephant/activity/subscription-msg");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * The verifyCode argument is sent under the key "actionType". sendCnt comes from
     * voiceSendCount, not from the text-code counter.
     */
    public static String getSendVoiceCodeUrl(String mobile,String verifyCode){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/send-voice-code");
        sb.append(getUmengService());
        sb.append("&mobile=" + mobile);
        sb.append("&actionType=" + verifyCode);
        sb.append("&sendCnt=" + (voiceSendCount++));
        return sb.toString();
    }

    public static String getUrgeHomeworkNumberUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/homework/get-urge-homework-number");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * minId is sent as minUrgeId.
     */
    public static String getUrgeHomeworkListUrl(int minId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/homework/get-urge-homework-list");
        sb.append(getUmengService());
        sb.append("&minUrgeId=" + minId);
        return sb.toString();
    }

    /**
     * homeworkId marks which urge entry changes state.
     */
    public static String updateUrgeStateUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/homework/update-homework-urge-state");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * The two ad homework builders carry only the common query.
     */
    public static String getAdHomeworkListUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/ad/ad/homework-list");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Pop-up frame data, with only the common query.
     */
    public static String getPopFrameUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/notice/pop-frame");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getAdHomeworkResultUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/ad/ad/homework-result");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * The science holiday commits return only the host and path.
     */
    public static String commitScienceHolidayUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/holiday/commit-answer");
        return sb.toString();
    }
    public static String commitScienceRedoUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/holiday/commit-redo-answer");
        return sb.toString();
    }

    /**
     * The science holiday question, wrong-question and answer builders share homeworkId.
     */
    public static String getScienceHolidayQuestionsUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/holiday/get-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    public static String getScienceHolidayWrongUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/holiday/get-question-list-only-wrong");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    public static String getScienceHolidayAnswerUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/holiday/get-answer-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * Returns only the host and path.
     */
    public static String setScienceNoCheckUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/science/holiday/set-no-check");
        return sb.toString();
    }

    /**
     * Only the common query.
     */
    public static String completeIntegralSendUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocrpic/complete-integral-send");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * limit is always 20. honorId is added only when minHonorId is non-empty, so the first page
     * leaves it out.
     */
    public static String getMoreHonorListUrl(String classId,String minHonorId){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/honor/more-list");
        sb.append(getUmengService());
        sb.append("&classId=" + classId);
        sb.append("&limit=" + 20);
        if (!TextUtils.isEmpty(minHonorId)) {
            sb.append("&honorId=" + minHonorId);
        }
        return sb.toString();
    }

    /**
     * Honor list of one class.
     */
    public static String getHonorListUrl(String classId){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/honor/list");
        sb.append(getUmengService());
        sb.append("&classId=" + classId);
        return sb.toString();
    }

    /**
     * date is optional and is left out when empty; type is always sent.
     */
    public static String getDateRankUrl(String classId,String date,int type){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/class-pk/get-date-rank");
        sb.append(getUmengService());
        sb.append("&classId=" + classId);
        if(!TextUtils.isEmpty(date)) {
            sb.append("&date=" + date);
        }
        sb.append("&type=" + type);
        return sb.toString();
    }

    /**
     * The decoration and task builders in this group carry only the common query, except where an
     * id or type follows.
     */
    public static String getDecorationListUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/decoration/get-decoration-list");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * id and type, both ints.
     */
    public static String getComposeDecorationInfoUrl(int id,int type){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/decoration/compose-decoration-info");
        sb.append(getUmengService());
        sb.append("&id=" + id);
        sb.append("&type=" + type);
        return sb.toString();
    }

    public static String getMyDecorationListUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/decoration/my-decoration-list");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getTaskPrizeUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/task/get-task-prize");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * type is sent as taskType.
     */
    public static String getTaskListUrl(int type){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/task/get-task-list");
        sb.append(getUmengService());
        sb.append("&taskType=" + type);
        return sb.toString();
    }

    public static String getHardPrizeUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/task/get-hard-prize");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getHardValueUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/task/get-hard-value");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String dressDecorationUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/decoration/dress-decoration");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String composeDecorationUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/decoration/compose-decoration");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getClassmateHeadPhotoUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/task/get-classmate-head-photo");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * The same address as getEnglishHolidayAnswerListUrl.
     */
    public static String getEnglishHolidayAnswerUrl(String homeworkID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/holiday/get-answer-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkID);
        return sb.toString();
    }

    /**
     * Returns only the host and path.
     */
    public static String setEnglishHolidayNoCheckUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/holiday/set-no-check");
        return sb.toString();
    }

    /**
     * Only the common query.
     */
    public static String useHeadFrameUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/public-welfare/student/use-head-frame");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * schoolName is appended raw as keyWords and is not encoded, unlike the name fields that go
     * through Uri.encode.
     */
    public static String getMatchSchoolUrl(String cityId,String schoolName) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/common/school/get-match-school");
        sb.append(getUmengService());
        sb.append("&cityId=").append(cityId);
        sb.append("&keyWords=").append(schoolName);
        return sb.toString();
    }

    /**
     * Wrong-practice preview for homeworkId.
     */
    public static String getWrongPracticePreviewUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/get-wrong-practice-preview");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        return sb.toString();
    }


    /**
     * sectionID is sent as homeworkId and gameEra as homeworkMode.
     */
    public static String getMatchNewQuestionsUrl(String sectionID, String gameEra) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match-new/get-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + sectionID);
        sb.append("&homeworkMode=" + gameEra);
        return sb.toString();
    }
    /**
     * 获取练习题
     */
    public static String getMatchNewPracticeUrl(String homeworkID) {
        // Practice questions for one homework.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match-new/get-question-practice");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkID);
        return sb.toString();
    }

    /**
     * 提交作业
     */
    public static String commitMatchNewUrl() {
        // The commit, redo and no-check builders for the new match return only the host and path.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match-new/commit");
        return sb.toString();
    }

    /**
     * Commit rank for one homework.
     */
    public static String getMatchNewCommitRankUrl(String homeworkID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match-new/get-homework-with-commit-rank");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkID);
        return sb.toString();
    }
    /**
     * The new match homework with answers.
     */
    public static String getMatchNewAnswerUrl(String homeworkID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match-new/get-homework-with-answer");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkID);
        return sb.toString();
    }

    /**
     * The new match's wrong list, keyed homeworkId with a lower-case d.
     */
    public static String getMatchNewWrongUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match-new/wrong-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkId);
        return sb.toString();
    }

    /**
     * 重做后提交
     */
    public static String redoCommitMatchNewUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match-new/redo-commit");
        return sb.toString();
    }
    /**
     * 设置作业不查看
     */
    public static String putMatchNewNoCheckUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match-new/put-homework-no-check");
        return sb.toString();
    }

    /**
     * 查看排行榜
     */
    public static String getMatchNewRightRankUrl(String homeworkID) {
        // Right rank for one homework.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match-new/get-homework-right-rank");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkID);
        return sb.toString();
    }

    /**
     * matchId follows the common query.
     */
    public static String seekHelpUrl(String matchId){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match/seek-help");
        sb.append(getUmengService());
        sb.append("&matchId=" + matchId);
        return sb.toString();
    }

    /**
     * Returns only the host and path for deleting the user.
     */
    public static String deleteUserUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/student/user/delete-user");
        return sb.toString();
    }

    /**
     * Both protocol pages are plain web-host addresses with no query and no login token.
     */
    public static String getServiceProtocolUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getWebHost(hostConfig));
        sb.append("protocol/service-protocol-student.html");
        return sb.toString();
    }
    public static String getPrivacyProtocolUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getWebHost(hostConfig));
        sb.append("protocol/privacy-protocol-student.html");
        return sb.toString();
    }

    /**
     * Only the common query.
     */
    public static String checkPrivacyUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/check-privacy");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * The mobile number is appended raw after the common query.
     */
    public static String agreePrivateRulesUrl(String codeMobile){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/student/user/agree-private-rules-new");
        sb.append(getUmengService());
        sb.append("&mobile="+codeMobile);
        return sb.toString();
    }

    /**
     * knnlageID is sent as nodeId.
     */
    public static String getAiRestudyQuestionsUrl(String homeworkID, String knnlageID) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/ai-restudy-get-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=" + homeworkID);
        sb.append("&nodeId=" + knnlageID);
        return sb.toString();
    }

    /**
     * Returns only the host and path.
     */
    public static String aiRestudyCommitUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/homework/ai-restudy-commit");
        return sb.toString();
    }

    /**
     * Quick login and quick register both return only the host and path.
     */
    public static String getQuickLoginUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/quick-login");
        return sb.toString();
    }

    public static String getQuickRegisterUrl(){
        return getApiHost(hostConfig) + "/user/auth/quick-register-create";
    }

    /**
     * Starts from getSecurityService's new list and appends username, secretMobile and password at
     * the end; mobile is sent as secretMobile.
     */
    public static ArrayList<KeyValuePair> getRegisterParams(String name,String mobile,String password){
        ArrayList<KeyValuePair> params = getSecurityService();
        params.add(new KeyValuePair("username", name));
        params.add(new KeyValuePair("secretMobile", mobile));
        params.add(new KeyValuePair("password", password));
        return params;
    }

    /**
     * Adds the login token first: with "&" when url already has a query, with "?" when it does
     * not. The token is left out when no user is logged in or the token is empty. source, umid,
     * version and productId follow, joined with "&" (source starts the query with "?" when there
     * is none yet). Then each extra pair is added in the
     * order passed.
     */
    public static String appendCommonParams(String url, NameValuePair... parameters){
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        BasicUserInfo userInfo = BaseApp.getLoginUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
            if(url.contains("?")){
                sb.append("&" + "token=" + userInfo.token);
            }else{
                sb.append("?" + "token=" + userInfo.token);
            }
        }
        // Checks the buffer, not url. A token just added with "?" therefore makes source join with
        // "&": "p" with token "t" gives "p?token=t&source=androidRCStudent...".
        sb.append(sb.indexOf("?") >= 0 ? "&source=" : "?source=");
        sb.append("androidRCStudent");
        // umid here comes from UMConfigure, not from the UmengService that getUmengService uses.
        // source also differs from getUmengService's.
        sb.append("&umid=" + UMConfigure.getUMIDString(BaseApp.getAppContext()));
        sb.append("&version=" + VersionUtils.getVersionCode(BaseApp.getAppContext()));
        sb.append("&productId=" + "6");
        // Names and values are appended as given, without encoding, and a null array adds nothing.
        if(parameters != null){
            for(int i = 0; i < parameters.length; i ++){
                sb.append("&" + parameters[i].getName() + "=" + parameters[i].getValue());
            }
        }
        return sb.toString();
    }

    public static String getOperationListUrl(){
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/main/operation-list");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getHomepageUrl(int subject) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/arena/main/homepage");
        sb.append(getUmengService());
        sb.append("&grade=" +subject);
        return sb.toString();
    }

    public static String getExamPopWindowUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/notice/exam-pop-window");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getPoetryWrongQuestionsUrl(String matchId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/poetry-match/wrong-question-list");
        sb.append(getUmengService());
        sb.append("&matchId=" + matchId);
        return sb.toString();
    }


    // ---- further URL builders ----

    /**
     * A server-given address with the login token and the common parameters; the extra pairs
     * follow, joined with "&" (the address keeps its own query if it has one).
     */
    public static String buildUrl(String url, NameValuePair... params) {
        // A null url becomes "" before the parent adds the token and the common pairs.
        return buildTokenUrl(url == null ? "" : url, params);
    }

    /** Same as {@link #buildUrl}, for banner and ad links. */
    public static String buildUrlWithParams(String url, NameValuePair[] params) {
        // Takes an array instead of varargs; it handles null the same way as buildUrl.
        return buildTokenUrl(url == null ? "" : url, params);
    }

    /** A web page address (from the server or the config) made ready to open in the web view. */
    public static String buildWebUrl(String url, NameValuePair... params) {
        // The same handling again, for web pages.
        return buildTokenUrl(url == null ? "" : url, params);
    }

    /** The parent page a class links to, opened with the login token. */
    public static String getParentLinkUrl(String parentLinkUrl) {
        // No extra pairs; a null address becomes "".
        return buildTokenUrl(parentLinkUrl == null ? "" : parentLinkUrl);
    }

    /** A page of the web host ("page/QuestionDetail.html", ...) with the signed-in query. */
    public static String getPageUrl(String page, NameValuePair[] params) {
        // Delegates to getWebUrl, so an absolute page is handled like buildUrl and a relative one
        // goes through buildAuthUrl.
        return getWebUrl(page, params);
    }

    /**
     * The three rule pages are relative web-host pages made through buildAuthUrl.
     */
    public static String getBlockRuleUrl() {
        return buildAuthUrl("student/static-web/class-block-rule.html");
    }

    public static String getClassPkRuleUrl() {
        return buildAuthUrl("student/static-web/class-pk-rule.html");
    }

    public static String getReadLevelIntroUrl() {
        return buildAuthUrl("student/static-web/read-level-intro.html");
    }

    /** The splash ad for this screen size (pixels). */
    public static String getAdvertiseUrl(String screenWidth, String screenHeight) {
        // Screen width and height are sent as screenWidth and screenHeight.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/ad/ad/splash");
        sb.append(getUmengService());
        sb.append("&screenWidth=").append(screenWidth);
        sb.append("&screenHeight=").append(screenHeight);
        return sb.toString();
    }

    /**
     * homeworkId and type for the preview.
     */
    public static String getAiHomeworkPreviewUrl(String homeworkId, String type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ai/preview");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        sb.append("&type=").append(type);
        return sb.toString();
    }

    /** Whether a mobile number has an account (forgotten password). */
    public static String getCheckPhoneUrl(CharSequence mobile) {
        // null becomes "" and the number is trimmed, so "  abc " is sent as "abc".
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/forget-check-mobile");
        sb.append(getUmengService());
        sb.append("&mobile=").append(mobile == null ? "" : mobile.toString().trim());
        return sb.toString();
    }

    /** The behaviour records shown as the child's performance, paged by the last id. */
    public static String getChildrenPerformUrl(String lastId, String dayRange) {
        // The same path and keys as getBehaviourRecordUrl; lastId is sent as minId and dayRange as
        // timeRange.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/profile/behaviour-record");
        sb.append(getUmengService());
        sb.append("&minId=").append(lastId);
        sb.append("&timeRange=").append(dayRange);
        return sb.toString();
    }

    /**
     * Dictation submit, with only the common query.
     */
    public static String getCnDictationSubmitUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/dictation/submit");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Only the common query.
     */
    public static String getDestroyAccountUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/user/auth/destroy-account");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * challengeType is sent as type.
     */
    public static String getEnShChallengeRankUrl(int challengeType, String sectionId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/english/spoken/challenge-rank");
        sb.append(getUmengService());
        sb.append("&type=").append(challengeType);
        sb.append("&sectionId=").append(sectionId);
        return sb.toString();
    }

    /** Marks a checked item (point = "[x1,y1,x2,y2]") as judged wrongly. */
    public static String getHomeworkChangeResultUrl(String homeworkId, int imgId, String point) {
        // point is appended raw, brackets and commas included.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocr-homework/change-result");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        sb.append("&imgId=").append(imgId);
        sb.append("&point=").append(point);
        return sb.toString();
    }

    /**
     * The same pairs as the homework version, keyed by taskId.
     */
    public static String getTaskChangeResultUrl(int taskId, int imgId, String point) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocrpic/change-result");
        sb.append(getUmengService());
        sb.append("&taskId=").append(taskId);
        sb.append("&imgId=").append(imgId);
        sb.append("&point=").append(point);
        return sb.toString();
    }

    /**
     * imageUrl is sent as imgUrl, raw.
     */
    public static String getSubmitCheckUrl(String imageUrl, String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocr-homework/submit-check");
        sb.append(getUmengService());
        sb.append("&imgUrl=").append(imageUrl);
        sb.append("&homeworkId=").append(homeworkId);
        return sb.toString();
    }

    /**
     * The OCR reward, off-confirm and result builders carry only the common query, plus homeworkId
     * where given.
     */
    public static String getOcrRewardUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/ocrpic/get-reward");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getHomeworkOffConfirmUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/homework-off-confirm");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getSummerHolidayResultUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/holiday/get-result");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        return sb.toString();
    }

    /**
     * type is appended as given.
     */
    public static String getHomeworkQuestionUrl(String homeworkId, String type) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/poetry-match/get-question-list");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        sb.append("&type=").append(type);
        return sb.toString();
    }

    /**
     * The poetry and pinyin match builders send matchId and, where given, classId or challengeNo.
     */
    public static String getPoetryExamInfoUrl(String matchId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/poetry-match/get-match-info");
        sb.append(getUmengService());
        sb.append("&matchId=").append(matchId);
        return sb.toString();
    }

    public static String getPoetryModuleMapUrl(String matchId, String challengeNo) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/poetry-match/module-map");
        sb.append(getUmengService());
        sb.append("&matchId=").append(matchId);
        sb.append("&challengeNo=").append(challengeNo);
        return sb.toString();
    }

    public static String getPoetryRegisterInfoUrl(String matchId, String classId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/poetry-match/get-register-info");
        sb.append(getUmengService());
        sb.append("&matchId=").append(matchId);
        sb.append("&classId=").append(classId);
        return sb.toString();
    }

    /**
     * The registrations carry only the common query.
     */
    public static String getPoetrySignUpUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/poetry-match/register");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getPinyinPlanetInfoUrl(String matchId, String classId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/pinyin-match/get-match-info");
        sb.append(getUmengService());
        sb.append("&matchId=").append(matchId);
        sb.append("&classId=").append(classId);
        return sb.toString();
    }

    public static String getMatchRegisterInfoUrl(String matchId, String classId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/pinyin-match/get-register-info");
        sb.append(getUmengService());
        sb.append("&matchId=").append(matchId);
        sb.append("&classId=").append(classId);
        return sb.toString();
    }

    public static String getMatchRegisterUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/pinyin-match/register");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Unlike the two registrations above, this one sends its pairs in the query, with name
     * URI-encoded.
     */
    public static String getIdiomMatchRegisterUrl(String matchId, String classId, String name) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/idiom-match/register");
        sb.append(getUmengService());
        sb.append("&matchId=").append(matchId);
        sb.append("&classId=").append(classId);
        sb.append("&name=").append(Uri.encode(name));
        return sb.toString();
    }

    /**
     * matchId and then homeworkId.
     */
    public static String getIdiomMatchResultUrl(String matchId, String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/chinese/idiom-match/get-result");
        sb.append(getUmengService());
        sb.append("&matchId=").append(matchId);
        sb.append("&homeworkId=").append(homeworkId);
        return sb.toString();
    }

    /** The homework of a nine-grid match arena (a rematch asks for arena 0/0 and no name). */
    public static String getNineMatchHomeworkIdUrl(String matchId, String classId, int arenaType, int arenaId, String name) {
        // name is always URI-encoded. arenaType and arenaId are ints appended as given.
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match/get-homework-id");
        sb.append(getUmengService());
        sb.append("&matchId=").append(matchId);
        sb.append("&classId=").append(classId);
        sb.append("&arenaType=").append(arenaType);
        sb.append("&arenaId=").append(arenaId);
        sb.append("&name=").append(Uri.encode(name));
        return sb.toString();
    }

    /**
     * matchId and homeworkId for the match result.
     */
    public static String getNineMatchResultUrl(String matchId, String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match/get-match-result");
        sb.append(getUmengService());
        sb.append("&matchId=").append(matchId);
        sb.append("&homeworkId=").append(homeworkId);
        return sb.toString();
    }

    /**
     * Arena info for one homework.
     */
    public static String getSudokuArenaInfoUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/math/match-new/get-arena-info");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        return sb.toString();
    }

    /**
     * The section id is sent as sectionID.
     */
    public static String getKnowledgeRankUrl(String sectionId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/pk/pk/knowledge-rank");
        sb.append(getUmengService());
        sb.append("&sectionID=").append(sectionId);
        return sb.toString();
    }

    /**
     * grade follows the common query.
     */
    public static String getLivingReviewQuestionUrl(String grade) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/zhibo/collection-card/get-review-question");
        sb.append(getUmengService());
        sb.append("&grade=").append(grade);
        return sb.toString();
    }

    /**
     * The house, gift-package and photo-frame builders carry only the common query.
     */
    public static String getMyHouseUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/commercialtask/decoration/my-house");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getParentGiftPackageStatusUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/collection/homework/get-parent-gift-package-status");
        sb.append(getUmengService());
        return sb.toString();
    }

    public static String getPhotoFrameUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/kclass/class/photo-frame");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * Remaining count for classId.
     */
    public static String getRemainCountUrl(String classId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/kclass/pk/remain-count");
        sb.append(getUmengService());
        sb.append("&classId=").append(classId);
        return sb.toString();
    }

    /**
     * The districtId argument is sent under the key "cityId".
     */
    public static String getSchoolListUrl(String districtId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/common/school/list-school");
        sb.append(getUmengService());
        sb.append("&cityId=").append(districtId);
        return sb.toString();
    }

    /**
     * Special exam info for examId.
     */
    public static String getSpecialExamInfoUrl(String examId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/exam/get-special-exam-info");
        sb.append(getUmengService());
        sb.append("&examId=").append(examId);
        return sb.toString();
    }

    /**
     * Reading ability for homeworkId.
     */
    public static String getStudentReadAbilityUrl(String homeworkId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/homework/reading-homework/get-read-ability");
        sb.append(getUmengService());
        sb.append("&homeworkId=").append(homeworkId);
        return sb.toString();
    }

    /**
     * Only the common query.
     */
    public static String getThroughResultUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(getApiHost(hostConfig));
        sb.append("/arena/section/through-submit");
        sb.append(getUmengService());
        return sb.toString();
    }

    /**
     * On the older student host, with bag_id and level_id.
     */
    public static String getOpenBagUrl(String bagId, String levelId) {
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/game/open-bag");
        sb.append(getUmengService());
        sb.append("&bag_id=").append(bagId);
        sb.append("&level_id=").append(levelId);
        return sb.toString();
    }

    /**
     * map_id and count, both appended as given.
     */
    public static String getOpenLevelsUrl(String mapId, String count) {
        StringBuffer sb = new StringBuffer();
        sb.append(getStudentHost(hostConfig));
        sb.append("student/game/open-levels");
        sb.append(getUmengService());
        sb.append("&map_id=").append(mapId);
        sb.append("&count=").append(count);
        return sb.toString();
    }

    /** The body of the duplicate-name check on joining a class by its invite code. */
    public static ArrayList<KeyValuePair> getDuplicateNameParams(String inviteCode) {
        // Appends classCode after getSecurityService's common pairs, in a new list on each call.
        ArrayList<KeyValuePair> params = getSecurityService();
        params.add(new KeyValuePair("classCode", inviteCode));
        return params;
    }

}
