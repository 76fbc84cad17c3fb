package com.cyvorio.rc.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.modules.main.dialog.AdvertisingDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import backend.StubServer;

/**
 * The main screen's parts that LoginJobsTest leaves: the arena tab's page with the server's arena
 * homepage for the student, and the homework list's pop-up ad (AdvertisingDialog) that the server
 * holds, opening its page. Both pass the protocol acceptance dialog on the way in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private StubServer server;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        CommonOnlineServices.useHttps = false;
        EnOnlineServices.useReleaseServer = false;
    }

    @After
    public void stopServer() {
        server.stop();
        CommonOnlineServices.useHttps = true;
        EnOnlineServices.useReleaseServer = true;
        // The environment is static: later tests in this sandbox start from the default again.
        OnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
    }

    @Test
    public void arenaTabPageShowsTheServersArenaHomepage() throws Exception {
        signIn();
        // The arena tab's page (the tab itself shows when the online config switches
        // susuanChampionOpen on): the user and the grade of the server's arena homepage.
        activity.showFragment(BaseUIFragment.newFragment(activity, NewMainArenaFragment.class));
        waitFor(NewMainArenaFragment.class);
        run(1000);
        StringBuilder arena = new StringBuilder();
        texts(top().getView(), arena);
        assertTrue(arena.toString(), arena.toString().contains("李雷"));
        assertTrue(arena.toString(), arena.toString().contains("1年级"));
    }

    /** The server's pop-up ad over the homework list: tapped, its page opens in the web screen. */
    @Test
    public void homeworkListAdOpensItsPage() throws Exception {
        server.stop();
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        seed.put("homeworkListAd", new JSONObject().put("popWindowId", 302).put("popWindowName", "暑假")
                .put("pic", "/files/ads/summer.png").put("url", "/page/summer.html"));
        File seedFile = File.createTempFile("seed", ".json");
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.seed", seedFile.getPath());
        try {
            server = StubServer.start();
            signIn();
            waitFor(AdvertisingDialog.class);
            click(R.id.adver_img);
            waitFor(WebFragment.class);
            assertEquals(server.baseUrl() + "/page/summer.html", top().getArguments().getString("weburl"));
        } finally {
            System.clearProperty("stub.seed");
            seedFile.delete();
        }
    }

    /** Starts the app against the server and signs the seed's first student in by password; the protocol is accepted on the way. */
    private void signIn() throws Exception {
        // As the debug screen saves the custom environment (OnlineApiEnv.mode_custom is 4).
        for (String host : new String[]{"fe", "server_new", "shark", "pay"}) {
            AppPreferences.setStringValue("user_http_location_" + host, server.hostValue());
        }
        AppPreferences.setIntValue("debug_env_mode", 4);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(SelectLoginRegistFragment.class);
        click(R.id.login_btn);
        waitFor(LoginFragment.class);
        ((CleanableChosenEditText) find(R.id.login_phone_edit)).setText("13800000001");
        ((CleanableEditText) find(R.id.login_password_edit)).setText("abc123");
        click(R.id.login_submit_btn);
        // First time on this device, the protocol to accept.
        waitFor(AcceptProtocolNewDialog.class);
        click(R.id.confirm);
        waitFor(MainFragment.class);
        run(1000);
    }

    private static void texts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private BaseFragment top() {
        return activity.getTopFragment();
    }

    private View find(int id) {
        return top().getView().findViewById(id);
    }

    private void click(int id) throws Exception {
        find(id).performClick();
        run(300);
    }

    private void waitFor(Class<?> screen) throws Exception {
        for (int t = 0; t < 10000 && !(screen.isInstance(top()) && top().getView() != null); t += 100) {
            run(100);
        }
        assertTrue("expected " + screen.getSimpleName() + " on top, not " + top(), screen.isInstance(top()));
    }

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
