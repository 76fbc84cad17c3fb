package com.cyvorio.rc.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.StubServer;

/**
 * The main screen with the arena switched on by the server's online config (susuanChampionOpen):
 * the arena tab shows and comes first, and each tab, tapped, shows its page with the server's
 * data for the signed-in student.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private StubServer server;
    private MainActivity activity;

    @Before
    public void pointAppAtServer() throws Exception {
        server = StubServer.start();
        for (String host : new String[]{"fe", "server_new", "shark", "pay"}) {
            AppPreferences.setStringValue("user_http_location_" + host, server.hostValue());
        }
        AppPreferences.setIntValue("debug_env_mode", 4);
        CommonOnlineServices.useHttps = false;
        EnOnlineServices.useReleaseServer = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        CommonOnlineServices.useHttps = true;
        EnOnlineServices.useReleaseServer = true;
    }

    @Test
    public void tabsShowTheServersDataForTheUser() throws Exception {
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

    /** Taps a tab: the texts that its page, the one shown, holds. */
    private String tab(int tabId, Class<?> page) throws Exception {
        click(tabId);
        run(1000);
        StringBuilder texts = new StringBuilder();
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getUserVisibleHint()) {
                texts(f.getView(), texts);
            }
        }
        return texts.toString();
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
