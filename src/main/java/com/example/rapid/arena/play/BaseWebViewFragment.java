/*
 * Hosts a hybrid web page and answers the calls its JavaScript makes into the app. setWebView
 * tunes the WebView once. onCallMethodImpl receives each bridge call by name with a
 * string-to-string parameter table, offers it first to an optional intercept listener, and then
 * handles it inline or through the inner JSInterface helper. Replies go back to the page through
 * runJs, using a callback name the page supplied, as plain strings such as "confirm", "success" or
 * a network code. The services fetched in onCreateImpl sit in fields that the bridge calls read,
 * and the music calls, visibility handling and new-window opening all share mIsPlayingBackground.
 */
package com.example.rapid.arena.play;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;

import com.example.rapid.arena.MainArenaFragment;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareListener;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.ImageUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Scene("baseWebViewFragment")
public class BaseWebViewFragment extends BaseWebFragment<CommonUIFragmentHelper> {

    public static final int ACTION_TO_EXCHANGE_STUDY_CARD = 136;
    private ShareService mShareService;
    private CardService mCardService;
    private ManualService mManualService;

    private ModuleManager mModuleManager;

    /**
     * Starts true and is cleared only by pauseBgMusic, while playMusic sets it again.
     * setVisibleToUser pauses audio again while it is false, and openNewWindow passes it on as
     * isPlayBGM.
     */
    private boolean mIsPlayingBackground = true;

    /**
     * Holds the jsCallback name from the latest openPayment call; it is protected, so subclasses
     * can read it.
     */
    protected String mPaymentResultCallback;

    /**
     * Lets setVisibleToUser skip the onVisible callback on the first visible event after init.
     */
    private boolean mIsFirstLoad = true;

    private PlayStatusChangeListener mPlayStatusChangeListener;

    /**
     * The latest alert built by showAlert, kept so that a new alert can dismiss one that is still
     * showing.
     */
    private CommonDialog mCurrentDialog;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Each service is looked up by string name from the host activity and cast to its
        // interface; some bridge branches null-check mCardService before using it.
        mShareService =
                (ShareService) getActivity().getSystemService("service_share");
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        mManualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");

        mModuleManager = (ModuleManager) getActivity().getSystemService("com.cyvorio.module_manager");
    }

    @Override
    public String[] getFriendIds(Bundle arg0) {
        // Returns a new fixed array of scene ids on each call; the Bundle argument is not read.
        return new String[]{
                "exerciseHomePage",
                "exerciseSecondaryHomePage",
                "exerciseChinesePkHomePage",
                "exerciseChineseHomePage",
                "exerciseChineseSecondaryHomePage",
                "exercisePkHome",
                "scene_graded_task_result",
                CommonSceneIds.mainTeachingFragment
        };
    }

    @Override
    public void setWebView(HybirdWebView webView) {
        super.setWebView(webView);
        // Remote debugging is turned on only when both conditions hold: the device runs API 19 or
        // later, and the app is built debuggable.
        if (Build.VERSION.SDK_INT >= 19
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //在 Android 4.4系统上WebView可以设置4.4的远程调试协议来开启远程调试：
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Appends an app tag and the version name to the stock user agent, so pages and servers
        // see e.g. "<default UA> AppOS/android AppFrom/cyvoRio AppVersion/<versionName>".
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent +
                " AppOS/android AppFrom/cyvoRio AppVersion/" + VersionUtils.getVersionName(getActivity()));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, which caps the application cache at 8 MB; the cache
        // lives under the app's private cache directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
    }

    /**
     * When this is set and its intercept returns true, a bridge call is consumed before any
     * built-in handling.
     */
    private OnCallMethodInterceptListener mOnCallMethodInterceptListener;

    /**
     * Returns false only for method names not matched below, which leaves those calls to the
     * caller. Every matched branch returns true, either early or through the final return.
     */
    @Override
    public boolean onCallMethodImpl(final String methodName, final Hashtable<String, String> params) {
        LogUtil.error("webbridge", "onCallMethod : " + methodName);
        if (mOnCallMethodInterceptListener != null
                && mOnCallMethodInterceptListener.intercept(methodName, params)) {
            return true;
        }
        // A fresh JSInterface per call works because it keeps no state of its own and acts only on
        // the fragment's fields.
        JSInterface jsi = new JSInterface();
        if ("doShare".equals(methodName)) {
            jsi.doShare(params.get("platform"), params.get("data"), params.get("jsCallBack"));
        } else if ("setCardCount".equals(methodName)) {
            // A missing or non-numeric cardCount makes parseInt throw NumberFormatException. The
            // exception is logged and the card count stays as it was.
            try {
                jsi.setCardCount(Integer.parseInt(params.get("cardCount")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if ("updateManual".equals(methodName)) {
            jsi.updateManual(params.get("manualValue"));
        } else if ("showRightMenu".equals(methodName)) {
            // Missing parameters fall back to empty strings here instead of failing.
            jsi.showRightMenu(params == null ? "" : params.get("txt"),
                    params == null ? "" : params.get("jsCallBack"));
        } else if ("showAlert".equals(methodName)) {
            final String title = params.get("title");
            final String msg = params.get("msg");
            final String jsCallBack = params.get("jsCallBack");
            final String confirmTxt = params.get("confirmTxt");
            final String cancelTxt = params.get("cancelTxt");

            // Dismissing the old dialog first keeps at most one alert on screen and keeps
            // mCurrentDialog pointing at the one that is visible.
            if (mCurrentDialog != null && mCurrentDialog.isShown()) {
                mCurrentDialog.dismiss();
            }

            // When both button texts are empty, the dialog uses built-in default labels. If only
            // one is empty, both given values are passed through unchanged.
            if (TextUtils.isEmpty(confirmTxt) && TextUtils.isEmpty(cancelTxt)) {
                mCurrentDialog = CommonDialogUtils.createCommonDialog(getActivity(), title, "确定", "取消", msg,
                        new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int n) {
                        // Button index 0 reports "confirm" to the page and any other index reports
                        // "cancel", e.g. n = 1 gives runJs(jsCallBack, "cancel").
                        if (n == 0) {
                            runJs(jsCallBack, "confirm");
                        } else {
                            runJs(jsCallBack, "cancel");
                        }
                        if (dialog != null && dialog.isShown()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                mCurrentDialog = CommonDialogUtils.createCommonDialog(getActivity(), title, confirmTxt, cancelTxt, msg,
                        new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int n) {
                        if (n == 0) {
                            runJs(jsCallBack, "confirm");
                        } else {
                            runJs(jsCallBack, "cancel");
                        }
                        if (dialog != null && dialog.isShown()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
            mCurrentDialog.show(BaseWebViewFragment.this);

        } else if ("openNewWindow".equals(methodName)) {
            jsi.openNewWindow(params.get("title"),
                    params.get("url"),
                    params.get("hasAnim"),
                    params.get("slidable"));
        } else if ("playMusic".equals(methodName)) {
            // Marks background audio as wanted again, which undoes a pauseBgMusic.
            mIsPlayingBackground = true;
            String type = params.get("type");
            String name = params.get("name");
            // A non-empty name takes precedence over type. It plays that asset, loops only when
            // looper is exactly "1", and returns at once.
            if (!TextUtils.isEmpty(name)) {
                getUIFragmentHelper().setBackgroundAudio(name, "1".equals(params.get("looper")));
                return true;
            }
            // Type "0" loops a track and type "1" plays a one-shot sound; any other type changes
            // nothing.
            if ("0".equals(type)) {
                getUIFragmentHelper().setBackgroundAudio("music/combat_music.mp3", true);
            } else if ("1".equals(type)) {
                getUIFragmentHelper().setBackgroundAudio("music/button_click.mp3", false);
            }
        } else if ("closeMusic".equals(methodName)) {
            getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
        } else if ("exit".equals(methodName)) {
            // In both paths the fragment finishes and the call counts as handled.
            if (params == null) {
                finish();
                return true;
            }
            String refresh = params.get("refresh");
            finish();
            return true;
        } else if ("openBrowser".equals(methodName)) {
            String url = params.get("url");
            // An empty or missing URL is ignored but still reported as handled.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            return true;
        } else if ("setCartoonCardCnt".equals(methodName)) {
            jsi.setCartoonCardCount(MathUtils.toInt(params.get("cardCount")));
        } else if ("setCoin".equals(methodName)) {
            String coin = params.get("coin");
            mCardService.setCoinCount(MathUtils.toInt(coin));
        } else if ("pay".equals(methodName)) {
            String title = params.get("title");
            String amount = params.get("amount");
            String productID = params.get("productID");
            String productDesc = params.get("productDesc");
            String price = params.get("price");
            String discountPrice = params.get("discountPrice");
            String orderId = params.get("orderId");
            String comeFrom = params.get("come_from");
            String jsCallback = params.get("jsCallback");
        } else if ("openCalculationMission".equals(methodName)) {
            jsi.openCalculationMission();
        } else if ("openVip".equals(methodName)) {
            jsi.openVip();
        } else if ("openSciencePackageList".equals(methodName)) {
            if (params != null && params.containsKey("titleString")) {
                String titleString = params.get("titleString");
            }
        } else if ("onButtonClick".equals(methodName)) {
            onButtonClick();
        } else if ("openBuyPk".equals(methodName)) {
            jsi.openBuyPk();
        } else if ("openPk".equals(methodName)) {
            jsi.openPk();
        } else if ("pauseBgMusic".equals(methodName)) {
            // Clearing the flag makes later visibility changes pause the audio again.
            getUIFragmentHelper().pauseBackgroundAudio();
            mIsPlayingBackground = false;
        } else if ("getAppValue".equals(methodName)) {
            // Every parameter entry is read as a pair of preference key and callback name.
            jsi.getAppValue(params);
        } else if ("getNetworkStatus".equals(methodName)) {
            jsi.getNetworkStatus(params);
        } else if ("refreshStudyCard".equals(methodName)) {
            // Skipped when the card service lookup gave nothing.
            if (mCardService != null) {
                mCardService.fetchCardInfo();
            }
        } else if ("openPayment".equals(methodName)) {
            jsi.openPayment(params);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        // Runs only once the fragment is initialised. The first such call only clears
        // mIsFirstLoad, and each later call sends onVisible to the page.
        if (isVisibleToUser && isInited()) {
            // Applies a page-requested pause again each time the fragment becomes visible.
            if (!mIsPlayingBackground) {
                getUIFragmentHelper().pauseBackgroundAudio();
            }

            if (!mIsFirstLoad) {
                runJs("onVisible");
            }
            mIsFirstLoad = false;
        }

    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Stops audio on pause, then detaches the play-status listener if one is set.
        getUIFragmentHelper().stopAudio();

        if (mPlayStatusChangeListener != null) {
            getUIFragmentHelper().removePlayStatusListener(mPlayStatusChangeListener);
        }
    }

    public void writeLocalStorageData(WebView web, String key, String value) {

        // JSONObject.quote turns the key and value into quoted, escaped JavaScript string
        // literals, e.g. the key a"b becomes "a\"b".
        String call = "window.localStorage.setItem(" + JSONObject.quote(key) + "," + JSONObject.quote(value) + ");";
        String loadCall = "javascript:" +
                "(function(){" +
                "var localStorage = window.localStorage;" +
                "localStorage.setItem(" + JSONObject.quote(key) + "," + JSONObject.quote(value) + ")" +
                "})()";
        // On API 19 and later the statement is evaluated directly with no result callback. Older
        // versions run it through a javascript: URL wrapped in a function and then reload the
        // page.
        if (Build.VERSION.SDK_INT >= 19) {
            web.evaluateJavascript(call, null);
        } else {
            web.loadUrl(loadCall);
            web.reload();
        }
    }

    public class JSInterface {
        /**
         * Parses data as JSON first. If that fails, it URL-decodes data and parses again, e.g.
         * %7B%22title%22%3A%22x%22%7D decodes to {"title":"x"}. The page gets "fail" only when
         * both parses fail, and only if a callback name was given.
         */
        public void doShare(final String platfrom, final String data, final String jsCallBack) {
            try {
                JSONObject json = new JSONObject(data);
                share(platfrom, json, jsCallBack);
            } catch (JSONException e) {
                try {
                    String url = URLDecoder.decode(data);
                    JSONObject json = new JSONObject(url);
                    share(platfrom, json, jsCallBack);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (!TextUtils.isEmpty(jsCallBack)) {
                        runJs(jsCallBack, "fail");
                    }
                }
            }
        }

        /**
         * Missing keys become empty strings through optString.
         */
        private void share(String platfrom, JSONObject json, final String jsCallBack) {
            final ShareContent shareContent = new ShareContent();
            shareContent.text = json.optString("text");
            shareContent.url = json.optString("url");
            shareContent.description = json.optString("decription");

            // imgPath holds Base64 image data, which is decoded and written to a file whose path
            // is then shared. If decoding gives no bitmap, no image path is set.
            Bitmap bitmap = ImageUtil.decodeBase64(json.optString("imgPath"));
            if (bitmap != null) {
                shareContent.imagePath = FileUtils.saveScreenshot(bitmap);
            }

            shareContent.imageUrl = json.optString("imageUrl");
            shareContent.title = json.optString("title");
            shareContent.titleUrl = json.optString("titleUrl");
            shareContent.site = json.optString("site");
            shareContent.siteUrl = json.optString("siteUrl");
            // Maps each share outcome to a string for the page: "fail", "success" or "cancel".
            // Each is sent only when a callback name exists.
            ShareListener shareListener = new ShareListener() {
                public void onError(Platform platform, int action, Throwable t) {
                    if (!TextUtils.isEmpty(jsCallBack)) {
                        runJs(jsCallBack, "fail");
                    }
                }

                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    if (!TextUtils.isEmpty(jsCallBack)) {
                        runJs(jsCallBack, "success");
                    }
                }

                public void onCancel(Platform platform, int action) {
                    if (!TextUtils.isEmpty(jsCallBack)) {
                        runJs(jsCallBack, "cancel");
                    }
                }
            };

            // Platform names are matched exactly and case-sensitively. An unknown name shares
            // nothing and never calls back.
            if ("QQ".equals(platfrom)) {
                mShareService.shareToQQ(getActivity(), shareContent, shareListener);
            } else if ("QQZone".equals(platfrom)) {
                mShareService.shareToQZone(getActivity(), shareContent, shareListener);
            } else if ("WX".equals(platfrom)) {
                mShareService.shareToWechat(getActivity(), shareContent, shareListener);
            } else if ("WXCircle".equals(platfrom)) {
                mShareService.shareToWechatMoments(getActivity(), shareContent, shareListener);
            }
        }

        /**
         * 设置学习卡
         * @param cardCount
         */
        public void setCardCount(int cardCount) {
            // Does nothing when the card service lookup returned null.
            if (mCardService != null) {
                mCardService.setStudyCard(cardCount);
            }
        }

        public void setCartoonCardCount(int cartoonCardCount) {
            if (mCardService != null) {
                mCardService.setCartoonCard(cartoonCardCount);
            }
        }

        /**
         * An empty value asks the helper to refresh the manual. Otherwise the value must parse as
         * an int, and any exception, including a bad number, is swallowed with no update.
         */
        public void updateManual(String value) {
            if (TextUtils.isEmpty(value)) {
                getUIFragmentHelper().refreshManual();
            } else {
                try {
                    mManualService.updateManual(Integer.parseInt(value));
                } catch (Exception e) {

                }
            }
        }

        /**
         * Builds the arguments for a new web scene. slidable is true unless the page passes "1",
         * from is copied from this fragment's own arguments, and the current background-music flag
         * is handed over as isPlayBGM.
         */
        public void openNewWindow(String title, String weburl, String hasAnim, String slidable) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("weburl", weburl);
            args.putBoolean("slidable", !"1".equals(slidable));
            args.putString("from", getArguments().getString("from"));
            args.putBoolean("isPlayBGM", mIsPlayingBackground);
            args.putBoolean("isPreviousWeb", true);
            AnimType anim = AnimType.RIGHT_TO_LEFT;
            // hasAnim "0" opens the scene with no animation; any other value, null included,
            // slides right to left.
            if ("0".equals(hasAnim)) {
                anim = AnimType.ANIM_NONE;
            }
            getUIFragmentHelper().openWebScene(args, BaseWebViewFragment.this, anim);
        }

        /**
         * The title bar must be a BoxTitleBar, or the cast throws ClassCastException. Each tap on
         * the menu text runs the callback with no arguments.
         */
        public void showRightMenu(String txt, final String jsCallBack) {
            ((BoxTitleBar) getTitleBar()).setMenuText(txt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runJs(jsCallBack);
                }
            });
        }

        /**
         * A SceneNotFoundException is logged rather than thrown, so an unknown scene id leaves the
         * current screen in place.
         */
        public void openCalculationMission() {
            try {
                getUIFragmentHelper().openScene("tSelfStudyBlockadeFragment", null);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        }

        public void openVip() {
            try {
                getUIFragmentHelper().openScene("vipCenter", null);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        }

        public void openBuyPk() {
            try {
                getUIFragmentHelper().openScene("paymentPKFragment", null);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike the other open methods, this one shows a MainArenaFragment directly instead of
         * opening a scene by id.
         */
        public void openPk() {
            MainArenaFragment fragment = BaseUIFragment.newFragment(getActivity(), MainArenaFragment.class);
            showFragment(fragment);
        }

        /**
         * Each entry maps a preference key to a callback name. For example, {"token": "onToken"}
         * reads the stored token string and calls runJs("onToken", "token", value). One callback
         * fires per entry, in the table's iteration order.
         */
        public void getAppValue(Hashtable<String, String> params) {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Iterator<Map.Entry<String, String>> it = entrySet.iterator(); it.hasNext();) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String jsCallBack = entry.getValue();

                String value = AppPreferences.getStringValue(key);

                runJs(jsCallBack, key, value);
            }
        }

        /**
         * Reports "0" when a network is available and "1" when not. With null params the callback
         * name is empty.
         */
        public void getNetworkStatus(Hashtable<String, String> params) {
            String jsCallBack = params == null ? "" : params.get("jsCallBack");
            int networkStatus = NetworkHelpers.isNetworkAvailable(getActivity()) ? 0 : 1;
            runJs(jsCallBack, networkStatus + "");
        }


        /**
         * Copies page parameters into the payment scene's bundle under new key names, e.g.
         * productId goes to productID and discountPrice to product_price.
         */
        public void openPayment(Hashtable<String, String> params) {
            Bundle bundle = new Bundle();
            bundle.putString("productID", params.get("productId"));
            bundle.putString("product_name", params.get("productName"));
            bundle.putString("product_desc", params.get("productDesc"));
            // comeFrom here and needCardAmount below must be integer strings, because parseInt is
            // applied to them.
            bundle.putInt("payment_come_from", Integer.parseInt(params.get("comeFrom")));
            bundle.putString("product_price", params.get("discountPrice"));
            bundle.putString("vip_price", params.get("vipPrice"));
            bundle.putString("coupon_price", params.get("couponPrice"));
            bundle.putString("payment_product_need_card", params.get("cardDiscountPrice"));
            bundle.putString("payment_discount_need_card", params.get("cardCouponPrice"));
            bundle.putString("payment_vip_need_card", params.get("cardVipPrice"));
            bundle.putString("payment_buy_protocol", params.get("buyProtocol"));
            // withDiscount and isVip count as true for every value except "0", including when they
            // are absent.
            bundle.putBoolean("is_with_discount", !"0".equals(params.get("withDiscount")));
            bundle.putBoolean("is_vip", !"0".equals(params.get("isVip")));
            bundle.putBoolean("ad_is_show", false);
            bundle.putInt("bundel_args_needed_study_card", Integer.parseInt(params.get("needCardAmount")));

            mPaymentResultCallback = params.get("jsCallback");

            try {
                getUIFragmentHelper().openScene("doNewPay", bundle);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Empty here. It is public and not final, so a subclass can override it to act on the page's
     * onButtonClick bridge call.
     */
    public void onButtonClick() {

    }

    /**
     * Returning true consumes a bridge call before built-in handling; returning false lets it
     * continue.
     */
    public interface OnCallMethodInterceptListener {
        boolean intercept(String method, Hashtable<String, String> params);
    }

}
