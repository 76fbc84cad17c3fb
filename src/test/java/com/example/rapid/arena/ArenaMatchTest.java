package com.example.rapid.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.services.Manual;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.example.rapid.arena.bean.OnlineArenaChallengeInfo;
import com.example.rapid.arena.bean.OnlinePkArenaMainInfo;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import backend.StubServer;

/**
 * The arena match from the main screen, through the module manager as the app registers the
 * arena (a page's hybird://method/openPk): the PK page of the arena, the defend button, the
 * opponent the stand-in finds, the match played on its play page and the result that the
 * stand-in computes against the opponent's recorded play. The play page's own web renderer does
 * not run here: the test sends the page's calls (onIndexChange for each answer) as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class ArenaMatchTest {

    private StubServer server;
    private MainActivity activity;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        CommonOnlineServices.useHttps = false;
        EnOnlineServices.useReleaseServer = false;
        // Matches are open from 6:00 to 22:00: the test plays at noon, in a zone where it is noon now.
        long day = TimeUnit.DAYS.toMillis(1);
        long offset = Math.floorMod(TimeUnit.HOURS.toMillis(12) - System.currentTimeMillis() % day, day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Noon"));
    }

    @After
    public void stopServer() {
        server.stop();
        CommonOnlineServices.useHttps = true;
        EnOnlineServices.useReleaseServer = true;
        OnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
        TimeZone.setDefault(zone);
    }

    @Test
    public void aMatchAnsweredBetterThanTheOpponentIsWon() throws Exception {
        signIn();
        // A match costs power (5). Nothing on this route reads it before the check, so the power is
        // read from the server as a page's updateManual without a value does (refreshManual).
        Manual.ManualService power = (Manual.ManualService) activity.getSystemService("com.cyvorio.wb_manual");
        power.refresh();
        WebUtils.openHybirdUrlInMain((BaseUIFragment) top(), "hybird://method/openPk");
        waitFor(MainArenaFragment.class);
        PkModeFragment pkMode = child(top(), PkModeFragment.class);
        run(1000);
        assertEquals("12", text(pkMode.getView(), R.id.pk_arena_cup_text));
        pkMode.getView().findViewById(R.id.pk_arena_defend_btn).performClick();
        run(300);
        // The first match of the day tells what a loss costs.
        clickText(activity.getWindow().getDecorView(), "开始对战");
        waitFor(MainPlayFragment.class);
        PlayArenaPkFragment play = null;
        for (int t = 0; t < 10000 && play == null; t += 100) {
            run(100);
            play = child(top(), PlayArenaPkFragment.class);
        }
        assertTrue("no play page", play != null);
        run(500);
        // 3 + 4, 9 - 5, 6 + 8, 15 - 7 all right; the opponent's recorded play has one wrong.
        List<QuestionInfo> questions = ((OnlineArenaChallengeInfo) play.getArguments()
                .getSerializable(MainPlayFragment.BUNDLE_ARGS_CHALLENGE_INFO)).questionList;
        String[] answers = {"7", "4", "14", "8"};
        android.webkit.WebView webView = play.getView().findViewById(R.id.hwv_play);
        android.webkit.WebViewClient page = org.robolectric.Shadows.shadowOf(webView).getWebViewClient();
        // The play page is the question template with the match's questions.
        assertTrue(org.robolectric.Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("questions: [{"));
        // The result page turns its light forever: frames are not drawn from here on.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        page.shouldOverrideUrlLoading(webView, "hybird://method/onReady");
        for (int i = 0; i < questions.size(); i++) {
            page.shouldOverrideUrlLoading(webView, "hybird://method/onIndexChange?index=" + i
                    + "&questionID=" + questions.get(i).questionId + "&userAnswer=" + answers[i] + "&isRight=true");
            run(100);
        }
        ArenaPkResultFragment result = null;
        for (int t = 0; t < 10000 && result == null; t += 100) {
            run(100);
            result = child(top(), ArenaPkResultFragment.class);
        }
        assertTrue("no result page", result != null);
        assertEquals("100%", text(result.getView(), R.id.user_right_rate));
        assertEquals("75%", text(result.getView(), R.id.opponent_right_rate));
        assertEquals("+3", text(result.getView(), R.id.add_cup));
        assertEquals("+10", text(result.getView(), R.id.add_integral));
        // The finished match reads the power again: the server's 30 less the match's 5.
        run(500);
        assertEquals(25, power.getManual());
        // The server keeps the cups won (12 + 3).
        assertEquals("15", new DataAcquirer<OnlinePkArenaMainInfo>().get(
                com.example.rapid.arena.Util.OnlineServices.getArenaInfoUrl(1), new OnlinePkArenaMainInfo()).user.cups);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <F> F child(Fragment parent, Class<F> type) {
        if (parent == null || !parent.isAdded()) {
            return null;
        }
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (F) f;
            }
            F found = child(f, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the app against the server and signs the seed's first student in by password; the protocol is accepted on the way. */
    private void signIn() throws Exception {
        for (String host : new String[]{"fe", "server_new", "shark", "pay"}) {
            AppPreferences.setStringValue("user_http_location_" + host, server.hostValue());
        }
        AppPreferences.setIntValue("debug_env_mode", 4);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(SelectLoginRegistFragment.class);
        click(com.cyvorio.rc.student.R.id.login_btn);
        waitFor(LoginFragment.class);
        ((CleanableChosenEditText) find(com.cyvorio.rc.student.R.id.login_phone_edit)).setText("13800000001");
        ((CleanableEditText) find(com.cyvorio.rc.student.R.id.login_password_edit)).setText("abc123");
        click(com.cyvorio.rc.student.R.id.login_submit_btn);
        waitFor(AcceptProtocolNewDialog.class);
        click(com.cyvorio.rc.student.R.id.confirm);
        waitFor(MainFragment.class);
        run(1000);
    }

    /** Clicks the shown view with the text. */
    private static boolean clickText(View view, String text) throws Exception {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            run(300);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void texts(View view, StringBuilder texts) {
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
        StringBuilder sb = new StringBuilder(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        texts(top().getView(), sb);
        assertTrue("expected " + screen.getSimpleName() + " on top, not " + top() + sb, screen.isInstance(top()));
    }

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
