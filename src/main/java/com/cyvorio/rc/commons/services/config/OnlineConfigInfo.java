package com.cyvorio.rc.commons.services.config;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.TreasureBoxInfo;
import com.cyvorio.rc.commons.services.update.VersionPrizeInfo;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线配置参数
 */
public class OnlineConfigInfo extends BaseObject {

    /**
     * Stays null when "dexJarUrl" is absent; optString then gives an empty string, never null.
     */
    public String dexJarUrl;
    public boolean abFlag;
    public List<BaseNotifyInfo> notices;
    /**
     * 在线配置参数Map
     */
    public Hashtable<String, String> settings;
    /**
     * 运营活动配置
     */
    public PopwindowInfo popwindow;
    /**
     * Null unless the key "popWindowList" is present; if present but not an array, this is an
     * empty list.
     */
    public List<PopwindowInfo> popWindows;
    /**
     * 会员运营活动配置
     */
    public MemberPopwindowInfo memberPopwindow;
    /**
     * 是否在特殊日子
     */
    public boolean specialTime;
    /**
     * 定向宝箱
     */
    public TreasureBoxInfo orientedBox;
    /**
     * 签到状态
     */
    public int checkin;

    /**
     * 版本更新奖励
     */
    public VersionPrizeInfo versionUpdatePrize;

    public OcrInfo ocrPic;//图片
    public OcrInfo ocrHomework;//拍作业

    /**
     * 是否显示隐私协议
     */
    public int showPrivacy;
    public OcrSetting ocrSetting;
    public OcrChineseArticle ocrChineseArticle;
    public List<OcrBannerList> ocrBannerList;
    /**
     * 暑期推荐老师
     */
    public SummerRecommend summerRecommend;
    /**
     * 活动弹窗
     */
    public List<ActPopWindowInfo> actPopWindows;

    /**
     * 规则中心
     */
    public JSONObject ruleList;

    /**
     * 帧动画
     */
    public List<String> frameAnimations;

    /**
     * 背景动画
     */
    public List<String> backgroundAnimations;

    /**
     * 主题动画
     */
    public List<String> themeAnimations;

    public WelfareProgress newProgress;

    public WelfareProgress thursdayProgress;

    public WelfareProgress projectEndProgress;

    public WelfareProgress introduceProgress;

    /**
     * 是否开启家长验证
     */
    public boolean parentVerify;

    public boolean passwordSafe;

    /**
     * parse always overwrites this; a missing key also gives 0.
     */
    public int ocrShareOpen = 0;

    public MatchRewardWindow matchRewardWindow;

    public MatchAssistanceWindow matchAssistanceWindow;

    /**
     * Built once with the object, and parse only appends to it, so icons from an earlier parse of
     * the same instance stay.
     */
    public List<BottomIconInfo> bottomIcons = new ArrayList<>();

    public DrainageConfig drainageConfig;
    public UploadConfig uploadConfig;
    public int popupStatus;

    public static class DrainageConfig {
        public boolean closed;
        public String url;
    }

    public static class UploadConfig {
        public int uploadServiceType;
    }

    /**
     * The object must not be null; missing keys become empty strings.
     */
    public static class BottomIconInfo {
        public String iconUrl;
        public String text;

        public BottomIconInfo(JSONObject object) {
            iconUrl = object.optString("iconUrl");
            text = object.optString("text");
        }
    }

    public static class MatchAssistanceWindow {
        public String studentName;
        public String matchCategory;
        public String matchTitle;
        public int matchId;
        public int assistanceTimes;
        public int subject;
    }

    public static class MatchRewardWindow {
        public String jumpUrl;
        public String studentName;
    }

    /**
     * Header shared by all notices. parse sets these three fields after building the subclass, so
     * subclass constructors read only the nested "info" object.
     */
    public static class BaseNotifyInfo {
        public String noticeId;
        public long addTime;
        public int noticeType;
    }

    /**
     * Non-static inner class, as are the other notice types below. Each instance holds its
     * enclosing OnlineConfigInfo and can only be created through one.
     */
    public class PromoteCaptainNotifyInfo extends BaseNotifyInfo {

        public String className;
        public String openClassPK;
        public String headPhoto;
        public String classId;

        /**
         * A null object leaves every field null.
         */
        public PromoteCaptainNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                classId = jsonObject.optString("classID");
                className = jsonObject.optString("className");
                headPhoto = jsonObject.optString("headPhoto");
                openClassPK = jsonObject.optString("openClassPK");
            }
        }
    }

    /**
     * Unlike its siblings this constructor has no null check, so "info" must be present.
     */
    public class NotifyInfo extends BaseNotifyInfo {

        public String className;
        public String userName;
        public String mobile;
        public String headPhoto;

        public NotifyInfo(JSONObject jsonObject) {
            className = jsonObject.optString("className");
            userName = jsonObject.optString("userName");
            mobile = jsonObject.optString("mobile");
            headPhoto = jsonObject.optString("headPhoto");
        }
    }

    public class RankChangeNotifyInfo extends BaseNotifyInfo {
        public int type;
        public int rank;
        public int rewardType;
        public String msg;

        public RankChangeNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                type = jsonObject.optInt("type");
                rank = jsonObject.optInt("rank");
                rewardType = jsonObject.optInt("rewardType");
                msg = jsonObject.optString("msg");
            }
        }
    }

    public class VipPastNotifyInfo extends BaseNotifyInfo {

        public String vipId;
        public String expired;
        public String msg;

        public VipPastNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                // JSON keys are case-sensitive, so keep the exact spellings: "vipID" here,
                // "classID" and "pkClassId" in JoinPk, "pkClassID" in ClassPKResult.
                vipId = jsonObject.optString("vipID");
                expired = jsonObject.optString("expired");
                msg = jsonObject.optString("msg");
            }
        }
    }

    public class JoinPkNotifyInfo extends BaseNotifyInfo {

        public String classId;
        public String className;
        public String headPhoto;
        public String pkClassId;
        public int pkId;
        public String schoolName;

        public JoinPkNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                pkClassId = jsonObject.optString("pkClassId");
                pkId = jsonObject.optInt("pkId");
                classId = jsonObject.optString("classID");
                className = jsonObject.optString("className");
                headPhoto = jsonObject.optString("headPhoto");
                schoolName = jsonObject.optString("schoolName");
            }
        }
    }

    public class ClassPKResultNotifyInfo extends BaseNotifyInfo {

        public String className;
        /**
         * Numeric-looking values are kept as strings; optString turns a JSON number such as 30
         * into "30".
         */
        public String addCoins;
        public String openClassPK;
        public String upperLimit;

        public int pkResult;
        public String classId;
        public String headPhoto;
        public String winCount;
        public String pkClassId;
        public String pkClassName;
        public String pkHeadPhoto;
        public String pkWinCount;
        public String addIntegral;

        public ClassPKResultNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                pkResult = jsonObject.optInt("pkResult");
                classId = jsonObject.optString("classID");
                className = jsonObject.optString("className");
                headPhoto = jsonObject.optString("headPhoto");
                winCount = jsonObject.optString("winCount");

                pkClassId = jsonObject.optString("pkClassID");
                pkClassName = jsonObject.optString("pkClassName");
                pkHeadPhoto = jsonObject.optString("pkHeadPhoto");
                pkWinCount = jsonObject.optString("pkWinCount");

                addIntegral = jsonObject.optString("addIntegral");
                addCoins = jsonObject.optString("addCoins");
                openClassPK = jsonObject.optString("openClassPK");
                upperLimit = jsonObject.optString("upperLimit");
            }
        }
    }

    public class ReceivePKNotifyInfo extends BaseNotifyInfo {

        public String className;
        public String pkClassId;
        public String headPhoto;
        public String classId;
        public int pkId;
        public String schoolName;

        public ReceivePKNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                pkClassId = jsonObject.optString("pkClassId");
                // Here the key is "classId", not "classID" as in the other notice types.
                classId = jsonObject.optString("classId");
                className = jsonObject.optString("className");
                headPhoto = jsonObject.optString("headPhoto");
                schoolName = jsonObject.optString("schoolName");
                pkId = jsonObject.optInt("pkId");
            }
        }
    }

    /**
     * data must not be null; missing keys become empty strings.
     */
    public static class ActPopWindowInfo extends BaseObject implements Serializable {

        public String activeId;

        public String headImg;

        public String title;

        public String content;

        public String lastTime;

        public String urlContent;

        public String ps;

        public String url;

        public ActPopWindowInfo(JSONObject data) {
            activeId = data.optString("activeId");
            headImg = data.optString("headImg");
            title = data.optString("title");
            content = data.optString("content");
            lastTime = data.optString("lastTime");
            urlContent = data.optString("urlContent");
            ps = data.optString("ps");
            url = data.optString("url");
        }

    }

    /**
     * parse sets type 1 for newProgress, 2 for ThursdayProgress, 3 for projectEnd and 4 for
     * introduce. schoolClass is read only for type 2, and allClass only for types 2 and 3.
     */
    public static class WelfareProgress {
        public int type;
        public String imgUrl;
        public String jumpUrl;
        /**
         * 所在班级人数
         */
        public int schoolClass;
        /**
         * 班级总人数
         */
        public int allClass;
    }

    /**
     * 暑期推荐老师
     */
    public static class SummerRecommend {
        public String teacherName;
        public String groupId;
        public String imgUrl;
        public String subjectName;
        public String classId;

        public SummerRecommend(JSONObject jsonObject) {
            if (jsonObject != null) {
                teacherName = jsonObject.optString("teacherName");
                groupId = jsonObject.optString("groupId");
                imgUrl = jsonObject.optString("imgUrl");
                subjectName = jsonObject.optString("subjectName");
                classId = jsonObject.optString("classId");
            }
        }
    }

    public static class OcrInfo {
        public int maxImg;//最大上传图片数
        public int overtime;//上传单张图片超时时间
        public boolean hidden;//是否隐藏拍图
        public int width;//图片宽
        public int height;//图片高
        public int storageType;//存储类型
        public int compressSize;//上传图片压缩大小
        public String ocrExplainUrl;//OCR说明页面
        public int storageTypeOne;

        public int completeIntegralIsGray;
        public int completeFirstStatus;
        public int completeDailyStatus;
        public int firstIntegral;
        public int dailyIntegral;
        public int canGetCertificate;//是否可获取证书
        public String questionUrl;//常见问题
        public String feedbackUrl;//问题反馈
        public String coverImg;//封面
        public String videoUrl;//视频
        public int videoLength;//视频时长

        /**
         * jsonObject must not be null; parse checks only that the key exists.
         */
        public OcrInfo(JSONObject jsonObject) {
            maxImg = jsonObject.optInt("maxImg");
            overtime = jsonObject.optInt("overtime");
            // Hidden unless told otherwise: a missing key counts as 1, so hidden is true. Only the
            // value 1 means hidden; 0 or 2 both give false.
            hidden = jsonObject.optInt("hidden", 1) == 1;
            width = jsonObject.optInt("width");
            height = jsonObject.optInt("height");
            storageType = jsonObject.optInt("storageType");
            compressSize = jsonObject.optInt("compressSize");
            ocrExplainUrl = jsonObject.optString("ocrExplainUrl");
            storageTypeOne = jsonObject.optInt("storageTypeOne");

            completeIntegralIsGray = jsonObject.optInt("completeIntegralIsGray");
            completeFirstStatus = jsonObject.optInt("completeFirstStatus");
            completeDailyStatus = jsonObject.optInt("completeDailyStatus");
            firstIntegral = jsonObject.optInt("firstIntegral");
            dailyIntegral = jsonObject.optInt("dailyIntegral");
            canGetCertificate = jsonObject.optInt("canGetCertificate");
            // questionUrl and feedbackUrl stay null when "ocrHelp" is absent, and the video fields
            // likewise without "tutorVideo".
            if (jsonObject.has("ocrHelp")) {
                JSONObject ocrHelp = jsonObject.optJSONObject("ocrHelp");
                questionUrl = ocrHelp.optString("questionUrl");
                feedbackUrl = ocrHelp.optString("feedbackUrl");
            }

            if (jsonObject.has("tutorVideo")) {
                JSONObject tutorVideo = jsonObject.optJSONObject("tutorVideo");
                coverImg = tutorVideo.optString("coverImg");
                videoUrl = tutorVideo.optString("videoUrl");
                videoLength = tutorVideo.optInt("videoLength");
            }
        }
    }

    public static class OcrChineseArticle {
        public int maxImage;
        public int overtime;
        public int width;
        public int height;
        public int storageType;
        public int compressSize;
        public int show;

        public OcrChineseArticle(JSONObject jsonObject) {
            if (jsonObject != null) {
                show = jsonObject.optInt("show");
                // The keys differ from the field names ("maxImag" and "ocrCompressSize"), so keep
                // them exactly as written.
                maxImage = jsonObject.optInt("maxImag");
                overtime = jsonObject.optInt("overtime");
                width = jsonObject.optInt("width");
                height = jsonObject.optInt("height");
                storageType = jsonObject.optInt("storageType");
                compressSize = jsonObject.optInt("ocrCompressSize");
            }
        }
    }

    public static class OcrSetting {
        public boolean bindParent;
        public String guideUrl;

        public OcrSetting(JSONObject jsonObject) {
            // True only when isBindParent is exactly 1. A null object leaves false here and
            // guideUrl null.
            bindParent = false;
            if (jsonObject != null) {
                bindParent = jsonObject.optInt("isBindParent") == 1;
                guideUrl = jsonObject.optString("guideUrl");
            }
        }
    }

    public static class OcrBannerList {
        public String pic;
        public String title;
        public String url;
        public String activityId;

        public OcrBannerList(JSONObject jsonObject) {
            if (jsonObject != null) {
                pic = jsonObject.optString("pic");
                title = jsonObject.optString("title");
                url = jsonObject.optString("url");
                activityId = jsonObject.optString("activityId");
            }
        }
    }

    public static class PopwindowInfo extends BaseNotifyInfo {
        /**
         * "-1" stands for no popup id. It is kept by the no-arg constructor, by a null object, and
         * when "popwindowID" is missing.
         */
        public String popwindowId = "-1";
        public String url;
        public String pic;
        public String popwindowName;
        public String windowSource;
        public WechatwindowInfo wechatWindow;

        public PopwindowInfo() {

        }

        public PopwindowInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                popwindowId = jsonObject.optString("popwindowID", "-1");
                url = jsonObject.optString("url");
                pic = jsonObject.optString("pic");
                popwindowName = jsonObject.optString("popwindowName");
                windowSource = jsonObject.optString("windowSource");
                // url may itself carry a JSON description of a WeChat window
                if (!TextUtils.isEmpty(url) && url.startsWith("{")) {
                    try {
                        JSONObject jsWX = new JSONObject(url);
                        wechatWindow = new WechatwindowInfo(jsWX);
                        // Only a "miniprogram" source overrides windowSource; any other source
                        // keeps the server value.
                        if (TextUtils.equals(wechatWindow.source, "miniprogram")) {
                            windowSource = "miniprogram";
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static class WechatwindowInfo {
        public String appId;
        public String path;
        public String userName;
        public String source;

        public WechatwindowInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                appId = jsonObject.optString("appId");
                userName = jsonObject.optString("userName");
                path = jsonObject.optString("path");
                source = jsonObject.optString("source");
            }
        }
    }

    /**
     * The no-arg super constructor runs first, so a null object keeps popwindowId "-1". With an
     * object, a missing "memberPopWindowId" gives "" instead, and url is never checked for WeChat
     * JSON.
     */
    public static class MemberPopwindowInfo extends PopwindowInfo {
        public int type;
        public String num;

        public MemberPopwindowInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                popwindowId = jsonObject.optString("memberPopWindowId");
                type = jsonObject.optInt("type");
                pic = jsonObject.optString("pic");
                url = jsonObject.optString("url");
                num = jsonObject.optString("num");
            }
        }
    }

    /**
     * 签到类型
     */
    public static class CheckinType {
    }

    /**
     * Returns the same table parse filled, so changes made by a caller are seen by every other
     * holder.
     */
    public Hashtable<String, String> getSettings() {
        return settings;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        dexJarUrl = jsonObject.optString("dexJarUrl");
        showPrivacy = jsonObject.optInt("isShowPrivacy");
        parentVerify = jsonObject.optInt("parentVerifySetting") == 1;
        passwordSafe = jsonObject.optInt("isPassWordSafe") == 1;

        ocrShareOpen = jsonObject.optInt("ocrShareOpen");
        popupStatus = jsonObject.optInt("popupStatus");
        JSONObject drainageObj = jsonObject.optJSONObject("drainageConfig");
        if (drainageObj != null) {
            drainageConfig = new DrainageConfig();
            drainageConfig.closed = drainageObj.optInt("closed") == 1;
            drainageConfig.url = drainageObj.optString("url");
        }
        JSONObject uploadObj = jsonObject.optJSONObject("uploadConfig");
        if (uploadObj != null) {
            uploadConfig = new UploadConfig();
            uploadConfig.uploadServiceType = uploadObj.optInt("uploadServiceType");
        }

        JSONArray noticeArr = jsonObject.optJSONArray("noticeList");
        if (noticeArr != null) {
            notices = new ArrayList<>();
            for (int i = 0; i < noticeArr.length(); ++i) {
                JSONObject noticeObj = noticeArr.optJSONObject(i);
                if (noticeObj != null) {
                    String noticeId = noticeObj.optString("noticeID");
                    int noticeType = noticeObj.optInt("noticeType");
                    long addTime = noticeObj.optLong("addTime");
                    BaseNotifyInfo baseNotifyInfo = new BaseNotifyInfo();
                    // Types 4 and 12 use separate ifs, and the rest share one else-if chain. Any
                    // other type stays a plain BaseNotifyInfo carrying only the header.
                    if (noticeType == 4) {
                        baseNotifyInfo = new NotifyInfo(noticeObj.optJSONObject("info"));
                    }

                    if (noticeType == 12) {
                        baseNotifyInfo = new PromoteCaptainNotifyInfo(noticeObj.optJSONObject("info"));
                    }
                    if (noticeType == 13) {//收到pk
                        baseNotifyInfo = new ReceivePKNotifyInfo(noticeObj.optJSONObject("info"));
                    } else if (noticeType == 11) {//班级pk结果
                        baseNotifyInfo = new ClassPKResultNotifyInfo(noticeObj.optJSONObject("info"));
                    } else if (noticeType == 14) {//加入pk
                        baseNotifyInfo = new JoinPkNotifyInfo(noticeObj.optJSONObject("info"));
                    } else if (noticeType == 20) {//会员到期
                        baseNotifyInfo = new VipPastNotifyInfo(noticeObj.optJSONObject("info"));
                    } else if (noticeType == 15) {//排行榜变动通知
                        baseNotifyInfo = new RankChangeNotifyInfo(noticeObj.optJSONObject("info"));
                    }
                    baseNotifyInfo.noticeId = noticeId;
                    baseNotifyInfo.noticeType = noticeType;
                    baseNotifyInfo.addTime = addTime;
                    notices.add(baseNotifyInfo);
                }
            }
        }
        JSONArray settingArr = jsonObject.optJSONArray("setting");
        // A fresh table replaces the old one even when "setting" is missing. Entries with an empty
        // key or value are dropped, and for a repeated key the later entry wins.
        settings = new Hashtable<>();
        if (settingArr != null) {
            for (int i = 0; i < settingArr.length(); ++i) {
                JSONObject obj = settingArr.optJSONObject(i);
                String key = obj.optString("key");
                String value = obj.optString("value");
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    settings.put(key, value);
                }
            }
        }
        // Stored even when absent, as "", so after any parse settings holds at least one entry and
        // hasConfig() returns true.
        settings.put("h5Url", jsonObject.optString("h5Url"));
        // Always non-null; with no "popwindow" object its id is "-1".
        popwindow = new PopwindowInfo(jsonObject.optJSONObject("popwindow"));
        abFlag = jsonObject.optInt("abFlag") == 1;
        specialTime = jsonObject.optInt("isSpecialTime") == 1;
        if (jsonObject.has("popWindowList")) {
            JSONArray popWindowList = jsonObject.optJSONArray("popWindowList");
            popWindows = new ArrayList<>();
            if (popWindowList != null) {
                for (int i = 0; i < popWindowList.length(); i++) {
                    PopwindowInfo popwindow = new PopwindowInfo(popWindowList.optJSONObject(i));
                    popWindows.add(popwindow);
                }
            }
        }
        // Always non-null, even without "memberPopWindow".
        memberPopwindow = new MemberPopwindowInfo(jsonObject.optJSONObject("memberPopWindow"));
        //定向宝箱，只取第一个
        JSONArray orientedBoxs = jsonObject.optJSONArray("orientedBox");
        // Only the first box is used; an empty array leaves orientedBox unchanged.
        if (orientedBoxs != null && orientedBoxs.length() > 0) {
            JSONObject boxObject = orientedBoxs.optJSONObject(0);
            orientedBox = new TreasureBoxInfo(boxObject);
        }
        checkin = jsonObject.optInt("checkin");
        if (jsonObject.optJSONObject("versionUpdatePrize") != null) {
            versionUpdatePrize = new VersionPrizeInfo(jsonObject.optJSONObject("versionUpdatePrize"));
        }
        if (jsonObject.has("ocrPic")) {
            ocrPic = new OcrInfo(jsonObject.optJSONObject("ocrPic"));
        }
        if (jsonObject.has("ocrHomework")) {
            ocrHomework = new OcrInfo(jsonObject.optJSONObject("ocrHomework"));
        }
        if (jsonObject.has("ocrSetting")) {
            ocrSetting = new OcrSetting(jsonObject.optJSONObject("ocrSetting"));
        }
        if (jsonObject.has("ocrBannerList")) {
            try {
                // The list is created before parsing. An element that is not an object throws
                // here, keeping the banners read before it.
                ocrBannerList = new ArrayList<>();
                JSONArray ocrBanners = jsonObject.optJSONArray("ocrBannerList");
                if (ocrBanners != null && ocrBanners.length() > 0) {
                    for (int i = 0; i < ocrBanners.length(); ++i) {
                        OcrBannerList ocrBanner = new OcrBannerList(ocrBanners.getJSONObject(i));
                        ocrBannerList.add(ocrBanner);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("ocrChineseArticle")) {
            ocrChineseArticle = new OcrChineseArticle(jsonObject.optJSONObject("ocrChineseArticle"));
        }
        if (jsonObject.optJSONObject("summerRecommend") != null) {
            summerRecommend = new SummerRecommend(jsonObject.optJSONObject("summerRecommend"));
        }
        if (jsonObject.optJSONArray("actPopWindow") != null) {
            actPopWindows = new ArrayList<>();
            JSONArray actPopWindow = jsonObject.optJSONArray("actPopWindow");
            for (int i = 0; i < actPopWindow.length(); i++) {
                ActPopWindowInfo actPopWindowInfo = new ActPopWindowInfo(actPopWindow.optJSONObject(i));
                actPopWindows.add(actPopWindowInfo);
            }
        }
        if (jsonObject.has("ruleList")) {
            // Null when the value is present but not an object.
            ruleList = jsonObject.optJSONObject("ruleList");
        }

        // Each list is created only when its key holds an array; otherwise it stays null.
        if (jsonObject.optJSONArray("frameAnimationList") != null) {
            frameAnimations = new ArrayList<>();
            JSONArray array = jsonObject.optJSONArray("frameAnimationList");
            for (int i = 0; i < array.length(); i++) {
                frameAnimations.add(array.optString(i));
            }
        }
        if (jsonObject.optJSONArray("backgroundAnimationList") != null) {
            backgroundAnimations = new ArrayList<>();
            JSONArray array = jsonObject.optJSONArray("backgroundAnimationList");
            for (int i = 0; i < array.length(); i++) {
                backgroundAnimations.add(array.optString(i));
            }
        }
        if (jsonObject.optJSONArray("themeAnimationList") != null) {
            themeAnimations = new ArrayList<>();
            JSONArray array = jsonObject.optJSONArray("themeAnimationList");
            for (int i = 0; i < array.length(); i++) {
                themeAnimations.add(array.optString(i));
            }
        }

        if (jsonObject.has("welfareWindow")) {
            JSONObject welfareWindow = jsonObject.optJSONObject("welfareWindow");
            if (welfareWindow != null) {
                if (welfareWindow.has("newProgress")) {
                    JSONObject newObj = welfareWindow.optJSONObject("newProgress");
                    newProgress = new WelfareProgress();
                    newProgress.type = 1;
                    newProgress.imgUrl = newObj.optString("imgUrl");
                    newProgress.jumpUrl = newObj.optString("jumpUrl");
                }
                // The key starts with a capital T, unlike its siblings.
                if (welfareWindow.has("ThursdayProgress")) {
                    JSONObject newObj = welfareWindow.optJSONObject("ThursdayProgress");
                    thursdayProgress = new WelfareProgress();
                    thursdayProgress.type = 2;
                    thursdayProgress.imgUrl = newObj.optString("imgUrl");
                    thursdayProgress.jumpUrl = newObj.optString("jumpUrl");
                    thursdayProgress.schoolClass = newObj.optInt("schoolClass");
                    thursdayProgress.allClass = newObj.optInt("allClass");
                }
                if (welfareWindow.has("projectEnd")) {
                    JSONObject newObj = welfareWindow.optJSONObject("projectEnd");
                    projectEndProgress = new WelfareProgress();
                    projectEndProgress.type = 3;
                    projectEndProgress.imgUrl = newObj.optString("imgUrl");
                    projectEndProgress.jumpUrl = newObj.optString("jumpUrl");
                    projectEndProgress.allClass = newObj.optInt("allClass");
                }
                if (welfareWindow.has("introduce")) {
                    JSONObject newObj = welfareWindow.optJSONObject("introduce");
                    introduceProgress = new WelfareProgress();
                    introduceProgress.type = 4;
                    introduceProgress.imgUrl = newObj.optString("imgUrl");
                    introduceProgress.jumpUrl = newObj.optString("jumpUrl");
                }
            }
        }

        if (jsonObject.has("matchRewardWindow")) {
            JSONObject rewardObj = jsonObject.optJSONObject("matchRewardWindow");
            if (rewardObj != null) {
                matchRewardWindow = new MatchRewardWindow();
                matchRewardWindow.jumpUrl = rewardObj.optString("jumpUrl");
                matchRewardWindow.studentName = rewardObj.optString("studentName");
            }
        }

        if (jsonObject.has("matchAssistanceWindow")) {
            JSONObject rewardObj = jsonObject.optJSONObject("matchAssistanceWindow");
            if (rewardObj != null) {
                matchAssistanceWindow = new MatchAssistanceWindow();
                matchAssistanceWindow.studentName = rewardObj.optString("studentName");
                matchAssistanceWindow.matchCategory = rewardObj.optString("matchCategory");
                matchAssistanceWindow.matchTitle = rewardObj.optString("matchTitle");
                matchAssistanceWindow.matchId = rewardObj.optInt("matchId");
                matchAssistanceWindow.assistanceTimes = rewardObj.optInt("assistanceTimes");
                matchAssistanceWindow.subject = rewardObj.optInt("subject");
            }
        }

        // A setting of "3" saves 3 here. An absent or empty value saves 0.
        String rankingEngine = settings.get("englishAudioEngine");
        int englishAudioEngine = 0;
        if (!TextUtils.isEmpty(rankingEngine)) {
            englishAudioEngine = Integer.valueOf(rankingEngine);
        }

        // The 2 and 1 passed below are kept exactly as the helper receives them. With
        // englishAudioEngine "3" and chineseAudioEngine absent, both calls save 3; with
        // chineseAudioEngine "5", the second call saves 5.
        OralEvalServiceHelper.getInstance().saveEngineType(2, englishAudioEngine);

        // the Chinese engine falls back to the English one when not configured
        rankingEngine = settings.get("chineseAudioEngine");
        englishAudioEngine = TextUtils.isEmpty(rankingEngine) ? englishAudioEngine : Integer.valueOf(rankingEngine).intValue();
        OralEvalServiceHelper.getInstance().saveEngineType(1, englishAudioEngine);

        // Appends to bottomIcons rather than replacing it.
        if (jsonObject.has("bottomIconSetting")) {
            JSONArray array = jsonObject.optJSONArray("bottomIconSetting");
            for (int i = 0; i < array.length(); i++) {
                BottomIconInfo bottomIconInfo = new BottomIconInfo(array.optJSONObject(i));
                bottomIcons.add(bottomIconInfo);
            }
        }
    }

    /**
     * 根据消息类型取通知消息
     *
     * @param type
     * @return
     */
    public List<BaseNotifyInfo> getNoticesByType(int type) {
        // Returns a new list each call, in the original order. It is empty when there are no
        // notices or no match.
        List<BaseNotifyInfo> baseNotifyInfos = new ArrayList<>();
        if (notices != null) {
            for (int i = 0; i < notices.size(); i++) {
                if (notices.get(i).noticeType == type)
                    baseNotifyInfos.add(notices.get(i));
            }
        }
        return baseNotifyInfos;
    }
}
