package com.cyvorio.rc.base.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;
import android.os.Bundle;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.db.PushInfoItem;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.NewMainProfileFragment;
import com.cyvorio.rc.modules.utils.BoxServiceManager;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.student.wxapi.WXEntryActivity;
import com.example.rapid.arena.MainPlayFragment;
import com.example.rapid.arena.freepractice.FreePracticeThroughFragment;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import backend.ServicesRoutes;

/**
 * The services' jobs from the app's start against the stand-in server: a homework left after its
 * first answer resumes at its second in a fresh start; a newer version on the stand-in is
 * offered at launch and from the settings, and its apk downloaded for the package installer; a
 * ShowMessageFromWX request that WeChat sends reaches the WeChat entry, which shows its info, and a
 * GetMessageFromWX request brings the app to the front; the
 * events the app logs reach the stand-in's log server; a play page's share to WeChat hears that the
 * platform is not available.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest extends JobTestSupport {

    @Test
    public void homeworkLeftAfterItsFirstAnswerResumesAtTheSecondInAFreshStart() throws Exception {
        signIn();
        openHomework("100以内的减法");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        clickText(top().getView(), "开始答题");
        run(2000);
        press("3");
        press("7");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        // The answer is kept on disk.
        waitUntil(() -> DirContext.getRestoreDir().list().length > 0);

        // The process ends; a new start sets the app's services up anew and launches MainActivity.
        activity.finish();
        new BoxServiceManager().initServices();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(MainFragment.class);
        openHomework("100以内的减法");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        clickText(top().getView(), "开始答题");
        run(2000);
        // The play opens at the second question: 44 answers it and hands both in.
        press("4");
        press("4");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        // the points earned, shown in their dialog over the result, closed
        press("关闭");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        assertContains(texts(top().getView()), "第1名", "2 |/ 2 道正确");
    }

    @Test
    public void newerVersionIsPromptedAtLaunchAndFromTheSettingsAndItsApkDownloadedForTheInstaller() throws Exception {
        installedVersionCode(310);
        signIn();
        // The launch check finds 3.2.0 on the stand-in.
        waitFor("发现新版本 V3.2.0");
        assertContains(texts(top().getView()), "修复已知问题", "立即更新");
        press("以后再说");
        run(1000);
        openSettings();
        click(R.id.profile_user_update_layout);
        waitFor("发现新版本 V3.2.0");
        press("立即更新");

        // The apk the stand-in serves is downloaded, and the package installer opens on it.
        Intent install = waitForValue(() -> {
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && "application/vnd.android.package-archive".equals(started.getType()) ? started : null;
        });
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            String version = new String(apk.getInputStream(apk.getEntry("version.json")).readAllBytes(), StandardCharsets.UTF_8);
            assertContains(version, "\"versionName\":\"3.2.0\"");
        }
    }

    @Test
    public void showMessageRequestFromWeChatIsHandedToTheEntryWhichShowsItsInfo() throws Exception {
        // WeChat shows the app's message: its request, sent to the app's WeChat entry by the OpenSDK's channel.
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(new WXAppExtendObject("班级作业 9002", (String) null));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(req)).create().get();
        assertEquals("班级作业 9002", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void getMessageRequestFromWeChatBringsTheAppToTheFront() throws Exception {
        // WeChat asks the app for a message to send: the entry opens the app's launcher, whose start draws.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(new GetMessageFromWX.Req())).create();
        Intent launch = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        pointAppAt(server);
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        run(1500);
        assertTrue(activity.findViewById(R.id.login_btn).isShown());
    }

    /** The intent that the OpenSDK's channel sends to the app's WeChat entry for a request. */
    private static Intent fromWeChat(BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        // The token that WeChat's intents carry.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eventsLoggedOnTheWayToTheMainScreenReachTheLogServer() throws Exception {
        signIn();
        // The homework tab logs "smaf" as it is made; the kept events are sent with the student's id.
        JSONObject event = waitForValue(() -> {
            JSONArray logs = ServicesRoutes.clientLogs();
            for (int i = 0; i < logs.length(); i++) {
                if ("smaf".equals(logs.getJSONObject(i).getString("eventId"))) {
                    return logs.getJSONObject(i);
                }
            }
            return null;
        });
        assertEquals(Utils.getLoginUserId(), event.getString("userId"));
        assertEquals("androidNewStudent", event.getString("source"));
    }

    @Test
    public void shareFromAPlayPageTellsThePageThatWeChatIsNotAvailable() throws Exception {
        GridView missions = openFreePracticeMissions();
        missions.getChildAt(1).findViewById(com.example.rapid.arena.R.id.mission_list_item_done_pk_btn).performClick();
        waitFor(MainPlayFragment.class);
        FreePracticeThroughFragment play = waitForValue(() -> child(top(), FreePracticeThroughFragment.class));
        run(500);
        // The page shares to WeChat and names its callback; the share service's answer reaches it.
        WebView webView = play.getView().findViewById(R.id.hwv_play);
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "hybird://method/doShare?platform=WX&data=" + Uri.encode("{\"title\":\"闯关\"}") + "&jsCallBack=onShared");
        assertEquals("javascript:onShared('fail')", Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The cold-time alarm, as it goes off for the student signed in, tells that the rest is over
     * (another user's tells nothing); its tap brings the pushed type 99 back to the main screen,
     * which has no page of its own for it.
     */
    @Test
    public void coldTimeAlarmTellsTheStudentTheRestIsOverAndItsTapReturnsToTheMainScreen() throws Exception {
        signIn();
        Intent alarm = new Intent("com.cyvorio.rc.action.COLD_TIME_END_ALARM").setPackage(activity.getPackageName());
        activity.sendBroadcast(new Intent(alarm).putExtra("cold_time_user_flag", "someone else"));
        run(100);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(manager).getAllNotifications().isEmpty());

        activity.sendBroadcast(new Intent(alarm).putExtra("cold_time_user_flag", Utils.getLoginUserId()));
        Notification shown = waitForValue(() -> Shadows.shadowOf(manager).getAllNotifications().isEmpty() ? null
                : Shadows.shadowOf(manager).getAllNotifications().get(0));
        assertEquals("休息时间结束了，快来继续学习吧", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        shown.contentIntent.send();
        Intent tap = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(99, ((PushInfoItem) tap.getSerializableExtra("pushInfo")).type);
        Method newIntent = NavigateActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        newIntent.setAccessible(true);
        newIntent.invoke(activity, tap);
        waitFor(MainFragment.class);
    }
}
