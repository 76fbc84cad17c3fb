/*
 * Drives the launch screen: it logs in with a ticket from the arguments when needed, then plays a
 * Lottie animation while fetching an advertisement, may show that ad with a skip countdown, and
 * finally reports the outcome to an OnSceneChangeListener. All timing runs through one Handler
 * that this fragment serves as callback, using message codes 35 to 39, and onResumeImpl clears
 * pending messages and restarts the sequence. The ad request goes through the base fragment's
 * loadDefaultData, onProcess and onGet chain, and chooseAdvertise rotates ads across launches
 * using per-day keys in AppPreferences. loginStatus, advertise and countdown are shared between
 * the login callbacks, the handler and the click listener.
 */
package com.cyvorio.rc.modules.login;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.coretext.Html;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.AdvertiseInfo;
import com.cyvorio.rc.base.bean.OnlineLoginInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.login.services.LoginListener;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashFragment extends BaseUIFragment<UIFragmentHelper> implements Handler.Callback {

    @AttachViewId(R.id.advertise_img)
    private ImageView advertiseImg;
    @AttachViewId(R.id.lottie_splash_ani)
    private com.airbnb.lottie.LottieAnimationView splashAnimation;

    @AttachViewId(R.id.skip_text)
    private TextView skipText;

    private LoginService loginService;

    private VoxEvalService voxEvalService;

    private Handler handler;

    private String screenWidth;
    private String screenHeight;

    private String ticket;

    /**
     * Status string set by the ticket login callbacks; it stays null when no ticket login ran and
     * is handed unchanged to onLoginResult.
     */
    private String loginStatus;

    /**
     * Seconds shown on the skip label; reset to 3 on each resume and decremented by message 38.
     */
    private int countdown = 3;

    /**
     * Ad picked by chooseAdvertise; it stays null when the response has no usable ad or arrives
     * after message 39 has fired, and then no ad is shown.
     */
    private AdvertiseInfo advertise;

    private OnSceneChangeListener sceneChangeListener;

    /**
     * Both taps cancel any queued countdown tick first, so a pending message 38 cannot later send
     * message 36 after the user has already left the splash.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.advertise_img:
                    HashMap<String, String> showMap = new HashMap<>();
                    showMap.put("event", "1");
                    showMap.put("adId", advertise.id + "");
                    // Logs the tap as event 1 with the ad id; showAdvertise logs the same event
                    // name as event 2 when the ad is displayed.
                    BoxLogUtils.logEvent("kp_dj_bg", showMap, false);
                    handler.removeMessages(38);
                    handler.sendEmptyMessage(37);
                    break;
                case R.id.skip_text:
                    handler.removeMessages(38);
                    handler.sendEmptyMessage(36);
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // Either service may come back null; startSplash, onResumeImpl and onProcess check
        // loginService before use.
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
        voxEvalService = (VoxEvalService) getSystemService("vox_eval_srv");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_splash, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Kept as strings because they go straight into the advertisement URL built in onProcess.
        screenWidth = "" + dm.widthPixels;
        screenHeight = "" + dm.heightPixels;

        // The handler only exists after the view is created, and onResumeImpl uses it immediately.
        handler = new Handler(this);

        // Requires arguments to be set; a missing TICKET key leaves ticket null, which
        // onResumeImpl treats like an empty ticket and so skips the ticket login.
        ticket = getArguments().getString("TICKET");

    }

    /**
     * A logged-in user gets the animation, an ad fetch and message 39 after two seconds; anyone
     * else gets message 35 after one second, which reports step 2 without any ad.
     */
    private void startSplash() {
        if (loginService != null && loginService.isLoggedIn()) {
            if (getActivity() instanceof NavigateActivity) {
                UserItem userItem = Utils.getLoginUser();
                ((NavigateActivity) getActivity()).notifyLogin(userItem.getUserInfo());
            }
            advertiseImg.setVisibility(View.GONE);
            splashAnimation.setVisibility(View.VISIBLE);
            splashAnimation.playAnimation();
            // The ad request started on the next line has these two seconds to finish; if
            // chooseAdvertise has not set advertise by then, message 39 goes straight to step 3.
            handler.sendEmptyMessageDelayed(39, 2 * 1000);
            loadDefaultData(2, 0);
        } else {
            handler.sendEmptyMessageDelayed(35, 1000);
        }
    }

    @Override
    public void onPreAction(int what, int tag) {
        super.onPreAction(what, tag);
        // Switches to the content view as soon as a request starts; onFail and both login
        // callbacks do the same.
        showContent();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Dropping every queued message means returning to the fragment restarts the sequence from
        // the beginning instead of resuming a half-finished countdown.
        handler.removeCallbacksAndMessages(null);
        countdown = 3;
        // Ticket login runs only when a ticket was passed and no user is logged in; its callbacks
        // call startSplash themselves, so it is not called here on that path.
        if (!TextUtils.isEmpty(ticket) && loginService != null && !loginService.isLoggedIn()) {
            loginService.loginByTicket(ticket, loginListener);
        } else {
            startSplash();
        }

    }

    /**
     * Null input is ignored. The image gets the tap listener only when the ad has a link, while
     * the skip label always gets one.
     */
    private void showAdvertise(AdvertiseInfo adv) {
        if (adv == null) {
            return;
        }
        HashMap<String, String> showMap = new HashMap<>();
        showMap.put("event", "2");
        showMap.put("adId", adv.id + "");
        BoxLogUtils.logEvent("kp_dj_bg", showMap, false);
        advertiseImg.setVisibility(View.VISIBLE);

        if (splashAnimation.isAnimating()) {
            splashAnimation.cancelAnimation();
        }

        if(adv.imageUrl != null) {
            ImageFetcher.getInstance().loadImage(adv.imageUrl, advertiseImg, R.drawable.splash);
        }
        if(adv.linkUrl != null) {
            advertiseImg.setOnClickListener(clickListener);
        }
        skipText.setVisibility(View.VISIBLE);
        skipText.setOnClickListener(clickListener);
    }

    @Override
    public BaseObject onProcess(int what, int tag, Object... params) {
        super.onProcess(what, tag, params);
        if (loginService != null) {
            loginService.isLoggedIn();
        }
        // Screen width and height from onViewCreatedImpl are sent with the request, and the
        // response is parsed into an AdvertiseInfo whose adList onGet reads.
        String url = OnlineServices.getAdvertiseUrl(screenWidth, screenHeight);
        BaseObject baseObject = new DataAcquirer<AdvertiseInfo>().get(url, new AdvertiseInfo());
        return baseObject;
    }

    @Override
    public void onGet(int what, int tag, BaseObject baseObject, Object... params) {
        super.onGet(what, tag, baseObject, params);
        AdvertiseInfo info = (AdvertiseInfo) baseObject;
        // An empty or missing list leaves advertise unchanged, so message 39 decides without a new
        // ad.
        if (info.adList == null || info.adList.size() <= 0) {
            return;
        }
        chooseAdvertise(info.adList);

    }

    @Override
    public void onFail(int what, int tag, BaseObject baseObject, Object... params) {
        super.onFail(what, tag, baseObject, params);
        // A failed ad request only restores the content view; message 39 still fires later and
        // decides from whatever advertise holds.
        showContent();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        handler.removeCallbacksAndMessages(null);
        if (splashAnimation.isAnimating()) {
            splashAnimation.cancelAnimation();
            splashAnimation = null;

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return true;
        }
        switch (msg.what) {
            case 35:
                if (sceneChangeListener != null) {
                    sceneChangeListener.onLoginResult(loginStatus);
                    sceneChangeListener.onStep(2);
                }
                break;
            case 36:
                if (sceneChangeListener != null) {
                    sceneChangeListener.onLoginResult(loginStatus);
                    sceneChangeListener.onStep(3);
                }
                break;
            case 37:
                if (sceneChangeListener != null) {
                    sceneChangeListener.onLoginResult(loginStatus);
                    sceneChangeListener.onAdvertiseShow(advertise);
                    sceneChangeListener.onStep(4);
                }
                break;
            case 38:
                Spanned mSpanned = Html.fromHtml("<font color='#ffffff'>跳过 </font><font color='#ff0000'>" + countdown + "</font>");
                skipText.setText(mSpanned);
                // The value is tested before it is decreased, so the label shows 3, 2, 1 and 0 one
                // second apart; after 0 is shown the test fails, countdown becomes -1 and message
                // 36 ends the splash about three seconds after the ad appeared.
                if (countdown-- > 0) {
                    handler.sendEmptyMessageDelayed(38, 1000);
                } else {
                    if (sceneChangeListener != null) {
                        sceneChangeListener.onLoginResult(loginStatus);
                    }
                    handler.sendEmptyMessage(36);
                }
                break;
            case 39:
                if (advertise != null) {
                    // Message 39 arrives two seconds after startSplash; the ad replaces the
                    // animation and the countdown starts at once.
                    splashAnimation.setVisibility(View.GONE);
                    showAdvertise(advertise);
                    handler.sendEmptyMessage(38);
                } else {
                    if (sceneChangeListener != null) {
                        sceneChangeListener.onLoginResult(loginStatus);
                    }
                    handler.sendEmptyMessage(36);
                }
                break;
        }
        return true;
    }

    /**
     * Without a listener, messages 35 to 37 do nothing, so the splash never advances.
     */
    public void setOnSceneChangeListener(OnSceneChangeListener listener) {
        sceneChangeListener = listener;
    }

    /**
     * This fragment reports step 2 (not logged in), 3 (no ad, countdown end or skip) and 4 (ad
     * tapped); onAdvertiseShow is called only just before step 4.
     */
    public interface OnSceneChangeListener {
        public void onStep(int step);

        public void onAdvertiseShow(AdvertiseInfo info);

        public void onLoginResult(String result);
    }

    /**
     * While the ad list stays unchanged, each launch on the same day shows the entry after the one
     * stored under pre_show plus the date. For three ads on a fresh day, launches show index 0, 1
     * and 2; showing 2 sets the day's cycle flag, so later launches that day pick only ads marked
     * isCycle.
     */
    private void chooseAdvertise(ArrayList<AdvertiseInfo> list) {
        // The formatted date is appended to the preference keys, so each new day starts with index
        // -1 and cycle mode off.
        String currentDay = DateUtil.formatDate(System.currentTimeMillis());
        if (list != null && list.size() > 0) {
            boolean isShowCycle = false;
            if (isAdvertiseListChanged(list)) {
                //广告图片有更新，从第一个开始依次展示
                isShowCycle = false;
                ArrayList<String> urlList = new ArrayList<>();
                for (int i = 0, size = list.size(); i < size; i++) {
                    urlList.add(list.get(i).imageUrl);
                }
                AppPreferences.putString("pre_ads_img_url_list", new Gson().toJson(urlList));
                // Only today's keys are reset; pre_show_cycle_index keeps its value.
                AppPreferences.putInt("pre_show" + currentDay, -1);
                AppPreferences.putBoolean("show_cycle_ad_today" + currentDay, false);
            } else {
                //广告图片未更新，如果当天已经展示完一轮，那么只展示循环广告
                isShowCycle = AppPreferences.getBoolean("show_cycle_ad_today" + currentDay, false);
            }
            if (!isShowCycle) {
                int preShowIndex = AppPreferences.getInt("pre_show" + currentDay, -1);
                // A stored index at or past the last position wraps to -1, so the scan restarts at
                // the first ad.
                preShowIndex = preShowIndex >= list.size() - 1 ? -1 : preShowIndex;
                for (int i = preShowIndex + 1, size = list.size(); i < size; i++) {
                    AdvertiseInfo adv = list.get(i);
                    // Null entries are passed over; if every entry from the start position is
                    // null, nothing is stored and advertise keeps its previous value.
                    if (adv != null) {
                        advertise = adv;
                        AppPreferences.putInt("pre_show" + currentDay, i);
                        if (i == list.size() - 1) {
                            AppPreferences.putBoolean("show_cycle_ad_today" + currentDay, true);
                        }
                        break;
                    }
                }
            } else {
                ArrayList<AdvertiseInfo> cycleAdvs = new ArrayList<>();
                for (int i = 0, size = list.size(); i < size; i++) {
                    AdvertiseInfo advertiseInfo = list.get(i);
                    if (advertiseInfo.isCycle) {
                        cycleAdvs.add(advertiseInfo);
                    }
                }
                // With no cyclic ads, advertise stays unchanged and the stored cycle index is not
                // touched.
                if (cycleAdvs.size() > 0) {
                    // This key has no date in it, so the cycle rotation carries over between days;
                    // an index at or past the end of the current cycle list wraps to the first
                    // cycle ad.
                    int preShowIndex = AppPreferences.getInt("pre_show_cycle_index", -1);
                    preShowIndex = preShowIndex >= cycleAdvs.size()-1 ? -1 : preShowIndex;
                    for (int i = preShowIndex + 1, size = cycleAdvs.size(); i < size; i++) {
                        AdvertiseInfo adv = cycleAdvs.get(i);
                        if (adv != null) {
                            advertise = adv;
                            AppPreferences.putInt("pre_show_cycle_index", i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 对比SharedPreferences中保存的广告图片链接和本次获取到的广告图片链接列表是否一致，不一致时返回 true
     */
    private boolean isAdvertiseListChanged(ArrayList<AdvertiseInfo> list) {
        ArrayList<String> preUrlList = new Gson().fromJson(AppPreferences.getString("pre_ads_img_url_list"), new TypeToken<ArrayList<String>>() {
        }.getType());
        // Comparison is by count and membership only, so the same URLs in another order count as
        // unchanged. No saved list, or an empty one, counts as changed; a null or empty new list
        // against a saved one counts as unchanged.
        if (preUrlList != null && preUrlList.size() > 0) {
            if (list != null && list.size() > 0) {
                if (list.size() == preUrlList.size()) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        if (!preUrlList.contains(list.get(i).imageUrl)) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginStart() {
        }

        @Override
        public void onLoginSuccess(final OnlineLoginInfo info) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread because startSplash changes views and posts handler
                    // messages.
                    loginStatus = info.user.status;
                    showContent();
                    startSplash();

                }
            });

        }

        @Override
        public void onLoginFailure(final String message) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(getActivity(), message);
                    // Failure still continues the splash: loginStatus becomes a fixed error
                    // marker, and if no user is logged in, startSplash takes the one-second path
                    // to step 2.
                    loginStatus = "NPSS_LOGIN_ERROR";
                    showContent();
                    startSplash();
                }
            });
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports every key as handled, the Back key included.
        return true;
    }

    private boolean locationReported;
    private LocationManager locationManager;

    LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                reportLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private void reportLocation(Location location) {
        if (location == null) {
            return;
        }
        // The flag lets only the first reported fix reach GrowingIO; later calls do nothing.
        if (!locationReported) {
            locationReported = true;
            GrowingIO.getInstance().setGeoLocation(location.getLatitude(), location.getLongitude());
            locationManager.removeUpdates(locationListener);
        }
    }
}
