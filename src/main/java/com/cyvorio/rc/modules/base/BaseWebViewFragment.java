/*
 * Hosts a hybrid web page and carries out the method calls it sends. onCallMethodImpl first gives
 * an optional intercept listener the call, then routes each method name to an inline branch or to
 * a JSInterface helper. Those branches and helpers open scenes, play audio, start payment or
 * study-card flows, and report back through runJs using the callback name the page supplied.
 * onCreateImpl fetches the card, manual and module services, so the branches that use them depend
 * on it having run. The study-card exchange goes through loadData, whose result comes back in
 * onProcess, onGet and onFail; each reads the same positional arguments.
 */
package com.cyvorio.rc.modules.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.enmodule.playnative.homework.dubbing.EnDubbingMatchOverviewFragment;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.base.bean.OnlineLivingAddressInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.base.utils.PermissionUtils;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.studycard.StudyCardExchangeResult;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardDetailDialog;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardExchangeDialog;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardUseConfirmDialog;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardUseSuccessDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.web.WebProtocolFragment;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.modules.blockade.EraFragment;
import com.cyvorio.rc.modules.classgroup.JoinClassFragment;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkMainEntryFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.tranining.TSelectMapFragment;
import com.cyvorio.rc.modules.tranining.TSelfStudyBlockadeFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.PackageUpdateTask;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.wxapi.WXUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered with the scene id baseWebViewFragment.
 */
@Scene("baseWebViewFragment")
public class BaseWebViewFragment extends WebProtocolFragment<UIFragmentHelper> {

    /**
     * 是否是在后台播放
     */
    private boolean mIsPlayingBackground = true;

    /**
     * 是否是第一次可见，之后每次可见都会调用一次onVisible
     */
    private boolean mIsFirstLoad = true;
    /**
     * Fetched by name in onCreateImpl; holds the study-card, cartoon-card and coin counts and
     * receives the exchange result.
     */
    private CardService mCardService;
    private ManualService mManualService;
    private ModuleManager mModuleManager;
    private ShareService mShareService;
    /**
     * The alert last opened by showAlert; a still-visible one is dismissed before a new one
     * replaces it, so at most one tracked alert is on screen.
     */
    private CommonDialog mCurrentDialog;
    /**
     * Listener that playVideo registers for the current clip; onPauseImpl and the pause action
     * detach it.
     */
    private PlayStatusChangeListener mPlayStatusChangeListener;

    /**
     * 接口回调
     */
    public interface OnCallMethodInterceptListener {
        /**
         * Returns true when the listener has fully handled the call; onCallMethodImpl then returns
         * true and skips its own dispatch.
         */
        boolean onCallMethodIntercept(String method, Hashtable<String, String> query);
    }
    /**
     * Set through setOnCallMethodInterListener; while it is null every call goes to the built-in
     * dispatch.
     */
    private OnCallMethodInterceptListener mOnCallMethodInterceptListener;

    /**
     * Looks up the three services before anything else, since most later page calls use them
     * directly.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        mManualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        mModuleManager = (ModuleManager) getActivity().getSystemService("com.cyvorio.module_manager");

        // The landscape flag comes from the launch arguments and stays false when the bundle or
        // the key is missing.
        if (getArguments() != null) {
            mIsScreenOrientation_Landspace = getArguments().getBoolean("bundle_args_screen_orientation_landspace", false);
        }

        if (mIsScreenOrientation_Landspace) {
            setScreenOrientation(true);
        }
    }

    private void setScreenOrientation(boolean landspace) {
    }

    /**
     * Read in onCreateImpl and checked again in onDestroyViewImpl so the orientation change can be
     * undone.
     */
    private boolean mIsScreenOrientation_Landspace = false;

    /**
     * Together with getFriendIds, names the fragments this page exchanges friend notifications
     * with; its own class is included, so a broadcast from one web page such as the profile-market
     * jump can reach other instances.
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arg0) {
        return new Class[]{MainFragment.class, MainHomeworkFragment.class, BaseWebViewFragment.class, WebFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle data) {
        return new String[]{
                "exerciseHomePage",
                "exerciseSecondaryHomePage",
                "exerciseChinesePkHomePage",
                "exerciseChineseHomePage",
                "exerciseChineseSecondaryHomePage",
                "exercisePkHome",
                "scene_graded_task_result",
                CommonSceneIds.mainTeachingFragment};
    }

    /**
     * Reacts to three friend actions: the profile-market jump finishes this page, and a study-card
     * payment result runs the stored result callback with 1 for success or 0 for failure; any
     * other action is ignored.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if (intent != null) {
            String value = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
            if(ActionUtils.ACTION_EXERCISE_JUMP_FROM_PROFILE_MARKET.equals(value)) {
                finish();
            } else if (TextUtils.equals(ActionUtils.ACTION_STUDY_CARD_PAY_SUCCESS, value)) {
                runJs(mStudyCardBuyResultCallback, "1");
            } else if (TextUtils.equals(ActionUtils.ACTION_STUDY_CARD_PAY_FAIL, value)) {
                runJs(mStudyCardBuyResultCallback, "0");
            }
        }
    }

    /**
     * Enables WebView remote debugging only on KitKat or later and only for a debuggable build,
     * then tags the user agent and turns on DOM storage, an app cache in the app's cache directory
     * and file access.
     */
    @Override
    public void setWebView(HybirdWebView view) {
        super.setWebView(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        String userAgentString = view.getSettings().getUserAgentString();
        // Example: a stock agent X becomes X AppOS/android AppFrom/cyvoRio AppVersion/<version
        // name>, which the page can read from its user agent.
        userAgentString = userAgentString + " AppOS/android"
                + " AppFrom/" + "cyvoRio" + " AppVersion/" + VersionUtils.getVersionName(getActivity());
        view.getSettings().setUserAgentString(userAgentString);
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        view.getSettings().setDomStorageEnabled(true);

        // 8 × 1024 × 1024 = 8,388,608 bytes.
        view.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getActivity().getCacheDir()
                .getAbsolutePath();
        view.getSettings().setAppCachePath(appCachePath);
        view.getSettings().setAllowFileAccess(true);
    }

    /**
     * Returns true when the method was handled and false only for an unknown name. The superclass
     * runs first and its return value is not used, so base handling happens even for calls that
     * are later intercepted or handled here.
     */
    @Override
    public boolean onCallMethodImpl(String method, Hashtable<String, String> query) {
        LogUtil.error("BaseWebViewFragment", "onCallMethod : " + method);
        super.onCallMethodImpl(method, query);

        //接口回调的拦截. 如果拦截了,那接下来的方法的执行就不用继续做处理
        if (mOnCallMethodInterceptListener != null && mOnCallMethodInterceptListener.onCallMethodIntercept(method, query)) {
            return true;
        }

        // A fresh helper for each call; it keeps no state of its own and works on the fragment's
        // fields.
        JSInterface jsInterface = new JSInterface();

        //设置卡片数量
        if ("setCardCount".equals(method)) {
            // Integer.parseInt throws NumberFormatException for a missing or non-numeric
            // cardCount; it is printed and the card count is left unchanged.
            try {
                jsInterface.setCardCount(Integer.parseInt(query.get("cardCount")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            //更新课本同步
        } else if ("updateManual".equals(method)) {
            jsInterface.updateManual(query.get("manualValue"));
            //做作业
        } else if ("doHomework".equals(method)) {
            jsInterface.doHomework(query.get("homeworkType"), query.get("homeworkId"),
                    query.get("subject"), query.get("jsCallBack"));
            //显示提示框
        } else if ("showAlert".equals(method)) {
            final String title = query.get("title");
            final String content = query.get("msg");
            final String jsCallBack = query.get("jsCallBack");
            final String confirmTxt = query.get("confirmTxt");
            final String cancelTxt = query.get("cancelTxt");
            // Closes an earlier alert that is still showing before the reference is replaced.
            if (mCurrentDialog != null && mCurrentDialog.isShown()) {
                mCurrentDialog.dismiss();
            }
            // The default button labels are used only when both texts are empty; if just one is
            // given, the other is passed through as is, possibly empty.
            if (TextUtils.isEmpty(confirmTxt) && TextUtils.isEmpty(cancelTxt)) {
                mCurrentDialog = DialogUtils.createCommonDialog(getActivity(), title, "确定",
                        "取消", content, new DialogUtils.OnDialogButtonClickListener() {

                            @Override
                            public void onItemClick(FrameDialog dialog, int id) {
                                // Button id 0 reports confirm to the page and any other id reports
                                // cancel; the dialog then closes itself.
                                if (id == 0) {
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
                mCurrentDialog = DialogUtils.createCommonDialog(getActivity(), title, confirmTxt,
                        cancelTxt, content, new DialogUtils.OnDialogButtonClickListener() {

                            @Override
                            public void onItemClick(FrameDialog dialog, int id) {
                                if (id == 0) {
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
            mCurrentDialog.show(this);
        } else if ("openNewWindow".equals(method)) {
            jsInterface.openNewWindow(query.get("title"), query.get("url"), query.get("hasAnim"), query.get("slidable"));
        } else if ("playMusic".equals(method)) {
            // Marks background music as wanted; openNewWindow forwards this as isPlayBGM, and
            // setVisibleToUser pauses the music again only while it is false.
            mIsPlayingBackground = true;
            String type = query.get("type");
            String music = query.get("name");
            // An explicit track name takes priority over type and loops when looper is 1. With no
            // name, type 0 loops the combat track, type 1 plays the click once, and any other type
            // only sets the flag.
            if (!TextUtils.isEmpty(music)) {
                getUIFragmentHelper().setBackgroundAudio(music, "1".equals(query.get("looper")));
                return true;
            }
            if ("0".equals(type)) {
                getUIFragmentHelper().setBackgroundAudio("music/combat_music.mp3", true);
            } else if ("1".equals(type)) {
                getUIFragmentHelper().setBackgroundAudio("music/button_click.mp3", false);
            }
        } else if ("closeMusic".equals(method)) {
            // Switches the background audio to another looping track rather than stopping it.
            getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
        } else if ("playVideoStart".equals(method)) {
            jsInterface.playVideo(query.get("mp3"), query.get("jsCallBack"), "play");
        } else if ("playVideoStop".equals(method)) {
            // Stop passes an empty clip path because only the play action uses the path.
            jsInterface.playVideo("", query.get("jsCallBack"), "pause");
        } else if ("exit".equals(method)) {
            // With no query the page just closes. Otherwise, when refresh is 1, the parent is also
            // reloaded after this page finishes, but only if the parent is a WebFragment.
            if (query == null) {
                finish();
                return true;
            }
            String reload = query.get("refresh");
            finish();
            if ("1".equals(reload)) {
                if (getParent() != null && getParent() instanceof WebFragment) {
                    ((WebFragment)getParent()).reload();
                }
            }
            return true;
        } else if ("setCartoonCardCnt".equals(method)) {
            // Parsed with MathUtils.parseInt, unlike setCardCount, so no catch is needed here.
            jsInterface.setCartoonCardCount(MathUtils.parseInt(query.get("cardCount")));
        } else if ("setCoin".equals(method)) {
            String gold = query.get("coin");
            mCardService.setCoinCount(MathUtils.parseInt(gold));
        } else if ("pay".equals(method)) {
            String title = query.get("title");
            String price = query.get("amount");
            String callback = query.get("jsCallback");
            String productID = query.get("productID");
            String productDesc = query.get("productDesc");
            String productPrice = query.get("price");
            String productDiscountPrice = query.get("discountPrice");
            String payItemID = query.get("orderId");
            String comeFrom = query.get("come_from");
            String arenaFromType = query.get("arena_from_type");
            // pay keeps only the last argument, the callback, in mPaymentResultCallback; the other
            // values are collected but not stored.
            jsInterface.pay(productID, title, productPrice, productDiscountPrice, productDesc, payItemID, price, comeFrom, arenaFromType, callback);
        } else if ("openCalculationMission".equals(method)) {
            jsInterface.openCalculationMission();
        } else if ("openTSelectMap".equals(method)) {
            jsInterface.openTSelectMap();
        } else if ("openEra".equals(method)) {
            // The grade fields are copied from the query into a GradeInfo, which openEra hands to
            // EraFragment.
            OnlineGradeInfo.GradeInfo gradeInfo = new OnlineGradeInfo.GradeInfo();
            gradeInfo.grade = query.get("grade");
            gradeInfo.gameEra = query.get("era");
            gradeInfo.gradeName = query.get("gradeName");
            jsInterface.openEra(gradeInfo);
        }
        //这里就是一个点击的js回调
        else if ("onButtonClick".equals(method)) {
            onButtonClick();
        }
        //主页切换到首页
        else if ("openMainHomeWorkTab".equals(method)) {
            jsInterface.openMainHomeworkTab();
        } else if ("openSyncMathHomePage".equals(method)) {
            jsInterface.openSyncMathHomePage();
        } else if ("openSyncChineseHomePage".equals(method)) {
            jsInterface.openSyncChineseHomePage();
        } else if ("openSyncEnglishHomePage".equals(method)) {
            jsInterface.openSyncEnglishHomePage();
        } else if ("returnAddressInfo".equals(method)) {
            // The address is returned only when the parent implements IParentCallback; otherwise
            // the call still counts as handled but does nothing.
            if (getParent() != null && getParent() instanceof IParentCallback) {
                OnlineLivingAddressInfo addressInfo = new OnlineLivingAddressInfo();
                addressInfo.name = query.get("name");
                addressInfo.mobile = query.get("mobile");
                addressInfo.province = query.get("province");
                addressInfo.city = query.get("city");
                addressInfo.distinct = query.get("distinct");
                addressInfo.address = query.get("address");
                ((IParentCallback)getParent()).onCallback(this, addressInfo);
            }
        } else if ("pauseBgMusic".equals(method)) {
            // Clearing the flag makes later visibility changes keep the music paused.
            getUIFragmentHelper().pauseBackgroundAudio();
            mIsPlayingBackground = false;
        } else if ("getAppValue".equals(method)) {
            jsInterface.getAppValue(query);
        } else if ("setAppValue".equals(method)) {
            jsInterface.setAppValue(query);
        } else if ("gradedReceiveGold".equals(method)) {
            jsInterface.gradedReceiveGold(query.get("gradedReceivedUrl"));
        } else if ("openxuetangtab".equals(method)) {
            jsInterface.openXuetangTab();
        } else if ("toDotRead".equals(method)) {
            jsInterface.toDotRead();
        } else if ("getNetworkStatus".equals(method)) {
            jsInterface.getNetworkStatus(query);
        } else if ("openParentClient".equals(method)) {
            jsInterface.openParentClient(query);
        } else if ("openParentClientWithJump".equals(method)) {
            jsInterface.openParentClientWithJump(query);
        } else if ("exchageStudyCard".equals(method)) {
            jsInterface.exchangeStudyCard(query);
        } else if ("buyStudyCard".equals(method)) {
            jsInterface.buyStudyCard(query.get("jsCallback"));
        } else if ("refreshStudyCard".equals(method)) {
            if (mCardService != null) {
                mCardService.fetchCardInfo();
            }
        } else if ("doChineseMatch".equals(method)) {
            jsInterface.doChineseMatch(query.get("matchId"), query.get("homeworkId"),
                    query.get("subject"), query.get("questionType"), query.get("jsCallBack"));
        } else if ("goShhMainEntryPage".equals(method)) {
            // Opens the summer entry page, tells friends that the homework changed, and only then
            // closes this page.
            showFragment(newFragment(getActivity(), SummerHolidayHomeworkMainEntryFragment.class));
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_HOMEWORK_CHANGE);
            notifyFriendsDataChange(bundle);
            finish();
        } else if (TextUtils.equals("openPayment", method)) {
            jsInterface.openPayment(query);
        } else if (TextUtils.equals("openWXMiniProgram", method)) {
            // A missing path is sent as an empty string.
            String path = query.get("path");
            if (TextUtils.isEmpty(path)) {
                path = "";
            }
            WXUtils.openMiniProgram(getContext(), "YOUR_WECHAT_APP_ID",
                    query.get("userName"), path, 0);
        } else if (TextUtils.equals("openWXSubscribe", method)) {
            // Integer.parseInt throws NumberFormatException when scene is missing or not numeric,
            // and nothing in this method catches it.
            WXUtils.requestSubscribeMessage(getActivity(), "YOUR_WECHAT_APP_ID", "YOUR_SUBSCRIBE_TEMPLATE_ID",
                    Integer.parseInt(query.get("scene")));
        } else if ("openBukeListenCourseDetail".equals(method)) {
            String courseId = query.get("courseId");
            jsInterface.openBukeListenCourseDetail(courseId);
        } else if (TextUtils.equals("openPk", method)) {
            jsInterface.openPk();
        } else if (TextUtils.equals("showStudentOverview", method)) {
            String studentId = query.get("studentId");
            String matchId = query.get("matchId");
            jsInterface.showStudentOverview(studentId, matchId);
        } else if (TextUtils.equals("addClassGroup", method)) {
            showFragment(JoinClassFragment.newFragment(getActivity(), JoinClassFragment.class));
        } else if (TextUtils.equals(method, "openCyvorioClient")) {
            jsInterface.openCyvorioClient(query);
        } else {
            // Unknown method names return false so the caller can treat the call as unhandled.
            return false;
        }
        return true;
    }

    /**
     * Does the work behind the page methods; as an inner class it reads and writes the fragment's
     * services, callbacks and flags directly.
     */
    public class JSInterface {
        /**
         * Does nothing when the card service was not found.
         */
        public void setCardCount(int nCount) {
            if (null != mCardService) {
                mCardService.setStudyCard(nCount);
            }
        }

        public void setCartoonCardCount(int nCount) {
            if (null != mCardService) {
                mCardService.setCartoonCard(nCount);
            }
        }

        /**
         * An empty value refreshes the manual through the helper. Otherwise the number goes to the
         * manual service, and any failure, including a non-numeric value, is swallowed.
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
         * 打开新的Web页面
         */
        public void openNewWindow(String title, String weburl, String hasAnim, String slidable) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("weburl", weburl);
            // slidable is inverted: 1 gives false, and any other value, including a missing one,
            // gives true.
            args.putBoolean("slidable", !"1".equals(slidable));
            // Requires launch arguments, since the from value is copied from that bundle.
            args.putString("from", getArguments().getString("from"));
            args.putBoolean("isPlayBGM", mIsPlayingBackground);
            args.putBoolean("isPreviousWeb", true);
            AnimType animType = AnimType.RIGHT_TO_LEFT;
            // Only hasAnim 0 turns off the right-to-left animation.
            if ("0".equals(hasAnim)) {
                animType = AnimType.ANIM_NONE;
            }
            getUIFragmentHelper().openWebScene(args, BaseWebViewFragment.this, animType);
        }

        /**
         * 做作业
         **/
        public void doHomework(String homeworkType, String homeworkId, String subject, final String jsCallback) {
            OnlineHomeworkInfo.HomeworkInfo homeworkInfo = new OnlineHomeworkInfo.HomeworkInfo();
            homeworkInfo.homeworkId = homeworkId;
            // A negative parsed subject falls back to 0 here, while doChineseMatch falls back to
            // 1.
            homeworkInfo.subject = MathUtils.parseInt(subject);
            homeworkInfo.homeworkType = MathUtils.parseInt(homeworkType);
            if (homeworkInfo.subject < 0) {
                homeworkInfo.subject = 0;
            }

            // With no network only the toast is shown and the page callback is never run.
            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                getUIFragmentHelper().showNoNetworkToast();
                return;
            }

            getUIFragmentHelper().startHomeworkPlayWithType(homeworkInfo.homeworkId,
                    homeworkInfo.subject, "params_from_homework", homeworkInfo.homeworkType,
                    null, new UIFragmentHelper.SceneCloseListener() {
                        @Override
                        public void onSceneClosed(BaseObject decisionBackFinallyData) {
                            // Non-null result data reports submit; a scene closed without data
                            // reports cancel.
                            runJs(jsCallback, (decisionBackFinallyData != null) ? "submit" : "cancel");
                        }
                    });
        }

        public void doChineseMatch(final String matchId, String homeworkId, String subject, String questionType, final String jsCallback) {
            OnlineHomeworkInfo.HomeworkInfo homeworkInfo = new OnlineHomeworkInfo.HomeworkInfo();
            homeworkInfo.homeworkId = homeworkId;
            homeworkInfo.subject = MathUtils.parseInt(subject);
            if (homeworkInfo.subject < 0) {
                homeworkInfo.subject = 1;
            }

            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                getUIFragmentHelper().showNoNetworkToast();
                return;
            }
            // A missing weburl argument becomes an empty string before it is passed to the match.
            String weburl = getArguments().getString("weburl");
            if (weburl == null) {
                weburl = "";
            }
            getUIFragmentHelper().startNineMatch(BaseWebViewFragment.this, matchId, homeworkId, questionType, weburl,
                    new UIFragmentHelper.SceneCloseListener() {
                        @Override
                        public void onSceneClosed(BaseObject decisionBackFinallyData) {
                            // Closing the match scene also closes this page; jsCallback is not
                            // used on this path.
                            BaseWebViewFragment.this.finish();
                        }
                    });
        }

        /**
         * Only records the callback for a later payment result; no payment is started here.
         */
        public void pay(String productId, String productName, String productPrice, String discountPrice, String productDesc, String payItemId, String comeFrom, String thirdChannelCode, String arenaFromType, String callback) {
            mPaymentResultCallback = callback;
        }

        public void openCalculationMission() {
            // Opened with no transition animation, as is openTSelectMap.
            TSelfStudyBlockadeFragment fragment = (TSelfStudyBlockadeFragment) newFragment(getActivity(), TSelfStudyBlockadeFragment.class);
            fragment.setAnimationType(AnimType.ANIM_NONE);
            showFragment(fragment);
        }

        public void openTSelectMap() {
            TSelectMapFragment fragment = (TSelectMapFragment) newFragment(getActivity(), TSelectMapFragment.class);
            fragment.setAnimationType(AnimType.ANIM_NONE);
            showFragment(fragment);
        }

        /**
         * 点击学生弹出当前选手的总览
         **/
        public void showStudentOverview(String stuId, String matchId) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_args_student_id", stuId);
            bundle.putString("bundle_args_match_id", matchId);
            EnDubbingMatchOverviewFragment fragment = (EnDubbingMatchOverviewFragment) newFragment(getActivity(), EnDubbingMatchOverviewFragment.class);
            fragment.setArguments(bundle);
            showFragment(fragment);
        }

        /**
         * 打开年级对应的EraFragment
         *
         * @param gradeInfo
         */
        public void openEra(OnlineGradeInfo.GradeInfo gradeInfo) {
            Bundle args = new Bundle();
            // The whole GradeInfo is passed as a Serializable under the key grade.
            args.putSerializable("grade", gradeInfo);
            EraFragment fragmentEra = (EraFragment) EraFragment
                    .instantiate(getActivity(), EraFragment.class.getName(), args);
            showFragment(fragmentEra);
        }

        /**
         * Broadcasts a tab change to tab 0 and then clears the fragment stack; openXuetangTab does
         * the same with tab 1.
         */
        public void openMainHomeworkTab() {
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_TAB_CHANGE);
            bundle.putSerializable("tabId", 0);
            notifyFriendsDataChange(bundle);
            removeAllFragment();
        }

        public void openSyncMathHomePage() {
            String from = getArguments().getString("from");
            // When the page was opened from PK home, the scene is not opened again, but the
            // profile-market broadcast still goes out, and friend web pages finish on it.
            if (!ActionUtils.ACTION_EXERCISE_JUMP_FROM_PK_HOME.equals(from)) {
                mModuleManager.showScene(BaseWebViewFragment.this, "exercise", "exerciseHomePage", null);
            }
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_EXERCISE_JUMP_FROM_PROFILE_MARKET);
            notifyFriendsDataChange(bundle);
        }

        public void openSyncChineseHomePage() {
            String from = getArguments().getString("from");
            if (!ActionUtils.ACTION_EXERCISE_JUMP_FROM_PK_HOME.equals(from)) {
                mModuleManager.showScene(BaseWebViewFragment.this, "exercise", "exerciseChineseHomePage", null);
            }
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_EXERCISE_JUMP_FROM_PROFILE_MARKET);
            notifyFriendsDataChange(bundle);
        }

        public void openSyncEnglishHomePage() {
            String from = getArguments().getString("from");
            if (!ActionUtils.ACTION_EXERCISE_JUMP_FROM_PK_HOME.equals(from)) {
                mModuleManager.showScene(BaseWebViewFragment.this, "exercise", "exerciseEnglishHomePage", null);
            }
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_EXERCISE_JUMP_FROM_PROFILE_MARKET);
            notifyFriendsDataChange(bundle);
        }

        public void gradedReceiveGold(String url) {
            ActionUtils.notifyShareSuccess(BaseWebViewFragment.this, url);
        }

        /**
         * Each entry's key is a preference key and its value is the callback name; for example,
         * {score: cb} runs cb with score and the stored value.
         */
        public void getAppValue(Hashtable<String, String> query) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                String key = entry.getKey();
                String picStoreUrl = entry.getValue();
                String value = AppPreferences.getStringValue(key);
                runJs(picStoreUrl, key, value);
            }
        }

        public void setAppValue(Hashtable<String, String> query) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                saveAppValue(entry.getKey(), entry.getValue());
            }
        }

        /**
         * Stores only the per-user key <userId>/syncChineseAndEnglishRead and drops every other
         * key. Storing 1 also broadcasts the action that hides the red dot.
         */
        private void saveAppValue(String key, String value) {
            //语数阅 点开后 消除红点
            if (TextUtils.equals(Utils.getLoginUserId() + "/syncChineseAndEnglishRead", key)) {
                AppPreferences.setStringValue(Utils.getLoginUserId() + "/syncChineseAndEnglishRead", value);
                if (TextUtils.equals("1", value)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ActionUtils.FRIEND_ACTION, "com.cyvorio.rc.action_main_block_rank_red_gone");
                    notifyFriendsDataChange(bundle);
                }
            }
        }

        /**
         * Play replaces any earlier listener so the new one captures the current jsCallback. Pause
         * reuses the existing listener, or creates one only to remove it, and then stops the
         * audio.
         */
        public void playVideo(String reading_url, final String jsCallback, String action) {
            if (mPlayStatusChangeListener != null && "play".equals(action)) {
                getUIFragmentHelper().removePlayStatusListener(mPlayStatusChangeListener);
                mPlayStatusChangeListener = null;
            }
            if (mPlayStatusChangeListener == null) {
                mPlayStatusChangeListener = new PlayStatusChangeListener() {
                    @Override
                    public void onStatusChange(Song song, int status) {
                        // On status 7 the page receives pause, the audio stops and the listener
                        // removes itself; the field keeps the reference until the next play
                        // replaces it.
                        if (status == 7
                                && mPlayStatusChangeListener != null) {
                            runJs(jsCallback, "pause");
                            getUIFragmentHelper().stopAudio();
                            getUIFragmentHelper().removePlayStatusListener(mPlayStatusChangeListener);
                        }
                    }

                };
            }
            if ("play".equals(action)) {
                getUIFragmentHelper().addPlayStatusListener(mPlayStatusChangeListener);
                getUIFragmentHelper().playAudio(reading_url);
            } else {
                getUIFragmentHelper().stopAudio();
                getUIFragmentHelper().removePlayStatusListener(mPlayStatusChangeListener);
            }
        }

        public void openXuetangTab() {
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_TAB_CHANGE);
            bundle.putSerializable("tabId", 1);
            notifyFriendsDataChange(bundle);

            removeAllFragment();
        }

        /**
         * Reports 0 when the network is available and 1 when it is not; a null query gives an
         * empty callback name.
         */
        public void getNetworkStatus(Hashtable<String, String> query) {
            String jsCallback;
            if (query == null) {
                jsCallback = "";
            } else {
                jsCallback = query.get("jsCallBack");
            }
            int type = NetworkHelpers.isNetworkAvailable(getActivity()) ? 0 : 1;
            runJs(jsCallback, "" + type);
        }

        /**
         * Without storage permission this only requests it and returns, so the page has to call
         * again after the permission is granted.
         */
        public void openParentClientWithJump(Hashtable<String, String> query) {
            if (getActivity() == null) {
                return;
            }

            if (!PermissionUtils.hasStoragePermission()) {
                PermissionUtils.requestStoragePermission();
                return;
            }

            try {
                // minVersion must parse as an int; a missing or bad value ends in the catch below
                // and nothing opens.
                int minVersion = Integer.parseInt(query.get("minVersion"));
                String jumpUrl = query.get("jumpUrl");
                int versionCode = Utils.getPackageVersionCode("com.cyvorio.rc.student.pk");
                if (versionCode >= minVersion) {
                    Intent intent = new Intent();
                    String data = "";
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        for (String key : query.keySet()) {
                            if ("url".equals(key) || "jumpUrl".equals(key) || "minVersion".equals(key)) {

                            } else {
                                if (TextUtils.isEmpty(data)) {
                                    data = "?" + key + "=" + query.get(key);
                                } else {
                                    data = data + "&" + key + "=" + query.get(key);
                                }
                            }
                        }

                        data = jumpUrl + data;
                        intent.setData(Uri.parse("sfastcalculation://?url=" + "hybird://method/" + data));
                    } else {
                        // Without jumpUrl the other app is opened with an empty url.
                        intent.setData(Uri.parse("sfastcalculation://?url="));
                    }
                    startActivity(intent);
                } else {
                    // A version code below minVersion downloads the package from url to
                    // download/parentRC<minVersion>.apk on external storage, e.g. parentRC12.apk
                    // for minVersion 12; with no url nothing happens.
                    String url = query.get("url");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    PackageUpdateTask updateTask = new PackageUpdateTask("正在下载小盒家长");
                    updateTask.execute(url, new File(Environment.getExternalStorageDirectory(), "/download/parentRC" + minVersion + ".apk").getAbsolutePath());
                    ToastUtils.showShortToast(getActivity(), "正在下载小盒家长...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void openParentClient(Hashtable<String, String> query) {
            if (getActivity() == null) {
                return;
            }
            try {
                int minVersion = Integer.parseInt(query.get("minVersion"));
                int versionCode = Utils.getPackageVersionCode("com.cyvorio.rc.student.pk");
                if (versionCode >= minVersion) {
                    // Starts the package's launcher activity once its version code reaches
                    // minVersion.
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.cyvorio.rc.student.pk");
                    startActivity(intent);
                } else {
                    String url = query.get("url");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    PackageUpdateTask updateTask = new PackageUpdateTask("正在下载小盒家长");
                    updateTask.execute(url, new File(Environment.getExternalStorageDirectory(), "/download/parentRC" + minVersion + ".apk").getAbsolutePath());
                    ToastUtils.showShortToast(getActivity(), "正在下载小盒家长...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void openCyvorioClient(Hashtable<String, String> query) {
            if (getActivity() == null) {
                return;
            }
            try {
                String packageName = query.get("packageName");
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                int versionCode = Utils.getPackageVersionCode(packageName);
                // A version code of -1 is treated as not installed; any other value launches the
                // app.
                if (versionCode != -1) {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                    startActivity(intent);
                } else {
                    String url = query.get("downloadUrl");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The file name is the last path segment, with .apk appended unless the name
                    // already contains .apk; e.g. …/app gives app.apk. A url made only of slashes
                    // splits to an empty array and falls back to cyvorio-1.apk, because
                    // versionCode is -1 in this branch.
                    String[] urlTemp = url.split("/");
                    // A missing downloadTips becomes the text null through string concatenation.
                    String downloadTips = "" + query.get("downloadTips");
                    PackageUpdateTask updateTask = new PackageUpdateTask(downloadTips);
                    File file;
                    if (urlTemp != null && urlTemp.length > 0) {
                        String name = urlTemp[urlTemp.length - 1];
                        if (name.contains(".apk")) {
                            file = new File(Environment.getExternalStorageDirectory(), name);
                        } else {
                            file = new File(Environment.getExternalStorageDirectory(), name + ".apk");
                        }
                    } else {
                        file = new File(Environment.getExternalStorageDirectory(), "cyvorio" + versionCode + ".apk");
                    }
                    updateTask.execute(url, file.getAbsolutePath());
                    ToastUtils.showShortToast(getActivity(), downloadTips + "...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void openBukeListenCourseDetail(String courseUrl) {
        }

        public void toDotRead() {
            mModuleManager.showModule(BaseWebViewFragment.this, "dotread", null);
        }

        /**
         * query must contain isVip and withDiscount, because equals is called on their values. The
         * confirm button sends productId, title, jsCallback and productFrom with the request, and
         * onProcess, onGet and onFail read these back by position, so their order must stay fixed.
         */
        public void exchangeStudyCard(final Hashtable<String, String> query) {
            studyCardExchangeDialog =
                    com.cyvorio.rc.commons.xutils.FrameDialog.createCenterDialog(getActivity(), StudyCardExchangeDialog.class, 0);
            studyCardExchangeDialog.setData(query.get("title"),
                    "", mCardService.getStudyCard(), query.get("productId"),
                    query.get("discountPrice"), query.get("couponPrice"), query.get("vipPrice"),
                    query.get("cardDiscountPrice"), query.get("cardCouponPrice"), query.get("cardVipPrice"),
                    query.get("isVip").equals("1"), query.get("withDiscount").equals("1"));
            studyCardExchangeDialog.setOnViewClickListener(new StudyCardUseConfirmDialog.OnViewClickListener() {
                @Override
                public void onConfirmClick() {
                    loadData(ACTION_TO_EXCHANGE_STUDY_CARD,
                            2,
                            query.get("productId"), query.get("title"),
                            query.get("jsCallback"), query.get("productFrom"));
                }
            });
            studyCardExchangeDialog.show(BaseWebViewFragment.this);
            // The same callback also travels with the exchange request for onGet and onFail.
            mStudyCardBuyCallback = query.get("jsCallback");
        }

        public void buyStudyCard(String callback) {
            StudyCardDetailDialog studyCardDetailDialog =
                    com.cyvorio.rc.commons.xutils.FrameDialog.createCenterDialog(getActivity(), StudyCardDetailDialog.class, 0);
            studyCardDetailDialog.show(BaseWebViewFragment.this);
            // Only opens the card detail dialog and records the callback.
            mStudyCardBuyCallback = callback;
        }

        public void openPayment(Hashtable<String, String> query) {
            Bundle bundle = new Bundle();
            bundle.putString("productID", query.get("productId"));
            bundle.putString("product_name", query.get("productName"));
            bundle.putString("product_desc", query.get("productDesc"));
            // comeFrom and needCardAmount go through Integer.parseInt, which throws for missing
            // values; only SceneNotFoundException is caught below.
            bundle.putInt("payment_come_from", Integer.parseInt(query.get("comeFrom")));
            bundle.putString("product_price", query.get("discountPrice"));
            bundle.putString("vip_price", query.get("vipPrice"));
            bundle.putString("coupon_price", query.get("couponPrice"));
            bundle.putString("payment_product_need_card", query.get("cardDiscountPrice"));
            bundle.putString("payment_discount_need_card", query.get("cardCouponPrice"));
            bundle.putString("payment_vip_need_card", query.get("cardVipPrice"));
            bundle.putString("payment_buy_protocol", query.get("buyProtocol"));
            // withDiscount and isVip are true unless they are exactly 0, so a missing value counts
            // as true.
            bundle.putBoolean("is_with_discount", !"0".equals(query.get("withDiscount")));
            bundle.putBoolean("is_vip", !"0".equals(query.get("isVip")));
            bundle.putBoolean("ad_is_show", false);
            bundle.putInt("bundel_args_needed_study_card", Integer.parseInt(query.get("needCardAmount")));

            mPaymentResultCallback = query.get("jsCallback");
            try {
                getUIFragmentHelper().openScene("doNewPay", bundle);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        }

        public void openPk() {
            Bundle bundle = new Bundle();
            ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
            moduleManager.showScene(BaseWebViewFragment.this, "arena", "mainArenaFragment", bundle);
        }
    }

    /**
     * Acts only once the fragment is initialised. The first visible call just clears mIsFirstLoad,
     * and each later one calls onVisible on the page. While background music is off, every show
     * pauses it again.
     */
    @Override
    public void setVisibleToUser(boolean mIsVisibleToUser) {
        super.setVisibleToUser(mIsVisibleToUser);
        if (mIsVisibleToUser && isInited()) {
            if (!mIsPlayingBackground) {
                getUIFragmentHelper().pauseBackgroundAudio();
            }
            if (!mIsFirstLoad) {
                runJs("onVisible");
            }
            mIsFirstLoad = false;
        }
    }

    /**
     * Request position for the study-card exchange, matched in onProcess, onGet and onFail.
     */
    public static final int ACTION_TO_EXCHANGE_STUDY_CARD = 136;

    @Override
    public BaseObject onProcess(int position, int siId, Object... args) {
        // args[0] is productId and args[3] the product source; the response is filled into a new
        // StudyCardExchangeResult. Other positions go to the superclass.
        if (position == ACTION_TO_EXCHANGE_STUDY_CARD) {
            String productId = (String) args[0];
            String from = (String) args[3];
            StudyCardExchangeResult studyCardExchangeResult = new StudyCardExchangeResult();
            return new DataAcquirer<StudyCardExchangeResult>().acquire(getStudyCardExchangeUrl(productId, from), studyCardExchangeResult, -1);
        }
        return super.onProcess(position, siId, args);
    }

    /**
     * Only the syncMath source gets an exchange URL; any other source yields null.
     */
    private String getStudyCardExchangeUrl(String productId, String from) {
        String url = null;
        if ("syncMath".equals(from)) {
            url = OnlineServices.getExchangeUrl(productId);
        }
        return url;
    }

    @Override
    public void onGet(int position, int siId, BaseObject baseObject, Object... args) {
        super.onGet(position, siId, baseObject, args);
        // args[1] is the product title and args[2] the callback. A null result changes nothing and
        // leaves the exchange dialog open. Otherwise the card count and exchange info are stored,
        // the success dialog is shown and the exchange dialog closes.
        if (position == ACTION_TO_EXCHANGE_STUDY_CARD) {
            String productTitle = (String) args[1];
            String jsCallback = (String) args[2];
            mStudyCardExchangeResult = (StudyCardExchangeResult) baseObject;
            if (mStudyCardExchangeResult != null) {
                mCardService.setStudyCard(mStudyCardExchangeResult.studyCardCount);
                mCardService.setExchangeInfo(mStudyCardExchangeResult.exchangeInfo);
                showExchangeSuccessDialog(productTitle, jsCallback);
                studyCardExchangeDialog.dismiss();
            }
        }
    }

    @Override
    public void onFail(int position, int siId, BaseObject baseObject, Object... args) {
        super.onFail(position, siId, baseObject, args);
        // A failed exchange reports fail to the callback when one was given; the exchange dialog
        // stays open.
        if (position == ACTION_TO_EXCHANGE_STUDY_CARD) {
            String jsCallback = (String) args[2];
            if (!TextUtils.isEmpty(jsCallback)) {
                runJs(jsCallback, "fail");
            }
        }
    }

    private void showExchangeSuccessDialog(final String productTitle, final String callback) {
        final StudyCardUseSuccessDialog dialog =
                com.cyvorio.rc.commons.xutils.FrameDialog.createCenterDialog(getActivity(), StudyCardUseSuccessDialog.class, 0);
        // Tapping the dialog closes it and, when a callback exists, reports success with a second
        // argument of 0.
        dialog.setData(productTitle, new StudyCardUseSuccessDialog.OnViewClickListener() {

            @Override
            public void onViewClick() {
                dialog.dismiss();
                if (!TextUtils.isEmpty(callback)) {
                    runJs(callback, "success", "0");
                }
            }
        });
        dialog.show(BaseWebViewFragment.this);
    }

    /**
     * Kept so that onGet can close the exchange dialog once the request succeeds.
     */
    StudyCardExchangeDialog studyCardExchangeDialog;
    StudyCardExchangeResult mStudyCardExchangeResult;
    protected int mFrom = 3;
    /**
     * Set by exchangeStudyCard and buyStudyCard.
     */
    protected String mStudyCardBuyCallback;
    /**
     * Run with 1 or 0 when a friend broadcasts the study-card payment result.
     */
    protected String mStudyCardBuyResultCallback;

    /**
     * Set by pay and openPayment for a later payment result.
     */
    protected String mPaymentResultCallback;

    /**
     * Installs the listener that can pre-empt onCallMethodImpl; passing null removes it.
     */
    public void setOnCallMethodInterListener(OnCallMethodInterceptListener listener) {
        mOnCallMethodInterceptListener = listener;
    }

    /**
     * Stops any clip and detaches the play listener on pause. The field stays set, and the next
     * play removes it once more before replacing it.
     */
    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        getUIFragmentHelper().stopAudio();
        if (mPlayStatusChangeListener != null) {
            getUIFragmentHelper().removePlayStatusListener(mPlayStatusChangeListener);
        }
    }

    /**
     * JSONObject.quote turns key and value into escaped JavaScript string literals. KitKat and
     * later evaluate the statement directly, while older versions load it as a javascript: URL and
     * then reload the page.
     */
    public void writeLocalStorageData(WebView view, String key, String value) {
        String localStorageData = "window.localStorage.setItem(" + JSONObject.quote(key) + "," + JSONObject.quote(value) + ");";
        String localStorageDataStr = "javascript:(function(){" +
                "var localStorage = window.localStorage;" +
                "localStorage.setItem(" + JSONObject.quote(key) + "," + JSONObject.quote(value) + ")" +
                "})()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript(localStorageData, null);
        } else {
            view.loadUrl(localStorageDataStr);
            view.reload();
        }
    }

    /**
     * Called by the onButtonClick page method; it is empty here, and a subclass override supplies
     * the behaviour.
     */
    public void onButtonClick() {

    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroyViewImpl() {
        // Undoes the landscape change before the base class tears the view down.
        if (mIsScreenOrientation_Landspace) {
            setScreenOrientation(false);
        }
        super.onDestroyViewImpl();
    }
}
