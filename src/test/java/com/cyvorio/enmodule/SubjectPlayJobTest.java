package com.cyvorio.enmodule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.base.bean.OnlineLoginInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.login.services.LoginListener;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.StubServer;

/**
 * A subject's homework played as the app opens it (UIFragmentHelper.startHomeworkPlayWithType,
 * which hands an English or Chinese homework to its module through the module manager) against
 * the stand-in server, signed in as a student of the homework's class.
 */
public abstract class SubjectPlayJobTest {

    private StubServer server;
    private NavigateActivity activity;

    public static class HostFragment extends BaseUIFragment<UIFragmentHelper> {
        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }

    /** Keeps the answer list's JSON as the stand-in sends it. */
    public static class Answers extends BaseObject {
        JSONObject data;

        @Override
        public void parse(JSONObject json) {
            super.parse(json);
            data = json.optJSONObject("data");
        }
    }

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        for (String host : new String[]{"fe", "server_new", "shark", "pay"}) {
            AppPreferences.setStringValue("user_http_location_" + host, server.hostValue());
        }
        OnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_custom);
        CommonOnlineServices.useHttps = false;
        EnOnlineServices.useReleaseServer = false;
        activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        LoginService login = (LoginService) BaseApp.getAppContext().getSystemService("com.knownbox.wb.teacher_login_service");
        final OnlineLoginInfo[] done = new OnlineLoginInfo[1];
        login.loginByPassword("13800000001", "abc123", "", false, new LoginListener() {
            public void onLoginStart() {
            }

            public void onLoginSuccess(OnlineLoginInfo info) {
                done[0] = info;
            }

            public void onLoginFailure(String errorMsg) {
            }
        });
        for (int i = 0; i < 100 && done[0] == null; i++) {
            run();
        }
        activity.notifyLogin(done[0].user.getUserInfo());
    }

    @After
    public void stopServer() {
        CommonOnlineServices.useHttps = true;
        EnOnlineServices.useReleaseServer = true;
        server.stop();
    }

    /**
     * Opens the homework, picks the option in the player's choice view and hands the homework in;
     * returns the stand-in's scores, once the play host has closed with its result.
     */
    protected JSONObject pickAndHandIn(String homeworkId, int subject, String option, String answerListUrl) throws Exception {
        HostFragment host = showHost();
        final BaseObject[] closed = new BaseObject[1];
        host.getUIFragmentHelper().startHomeworkPlayWithType(homeworkId, subject, "params_from_homework", 0, "", new UIFragmentHelper.SceneCloseListener() {
            @Override
            public void onSceneClosed(BaseObject result) {
                closed[0] = result;
            }
        });
        View button = null;
        for (int i = 0; i < 100 && button == null; i++) {
            run();
            button = find(activity.getWindow().getDecorView(), option);
        }
        assertNotNull(button);
        button.performClick();
        run();
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        JSONObject scored = null;
        for (int i = 0; i < 100 && (scored == null || scored.optInt("submitted") == 0); i++) {
            run();
            scored = new DataAcquirer<Answers>().get(answerListUrl, new Answers()).data;
        }
        // with no result screen for a homework, the play host closes and hands the result on
        for (int i = 0; i < 20 && closed[0] == null; i++) {
            run();
        }
        assertNotNull(closed[0]);
        assertNull(find(activity.getWindow().getDecorView(), option));
        return scored;
    }

    /** A screen of the app's, shown, for the app's own routes to open theirs from. */
    protected HostFragment showHost() throws Exception {
        HostFragment host = BaseUIFragment.newFragment(activity, HostFragment.class);
        activity.showFragment(host);
        run();
        return host;
    }

    /** The shown view with the text, looked for while the app runs (up to 20 s of its time). */
    protected View waitFor(String text) throws Exception {
        View found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            run();
            found = find(activity.getWindow().getDecorView(), text);
        }
        assertNotNull(text, found);
        return found;
    }

    /** The shown view with the text. */
    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void run() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
