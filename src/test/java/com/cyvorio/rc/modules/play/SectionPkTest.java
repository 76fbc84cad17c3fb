package com.cyvorio.rc.modules.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.bean.OnlineSubSection;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.services.Manual;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.blockade.PKListFragment;
import com.cyvorio.rc.modules.blockade.PKResultFragment;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.main.MainFragment;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.StubServer;

/**
 * A section PK: the section's PK list (opened as the mission list opens it) shows the students
 * who have played the section; a challenge opens the play container on the PK play page with the
 * questions the stand-in hands out, the answers go in through the play page's calls (its web
 * renderer does not run here; the test sends the page's onReady and onIndexChange as the page
 * would), and the result page shows what the stand-in computes against the opponent's recorded
 * play.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionPkTest {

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
        OnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
    }

    @Test
    public void aChallengeAnsweredBetterThanTheOpponentIsWon() throws Exception {
        signIn();
        // A challenge costs power (5); nothing here brings the server's value to the device, so
        // the student starts with some, as a used power card leaves it.
        ((Manual.ManualService) activity.getSystemService("com.cyvorio.wb_manual")).updateManual(30);
        OnlineSubSection.SubSectionItemInfo section = new OnlineSubSection.SubSectionItemInfo();
        section.courseSectionId = "8201";
        section.sectionName = "两位数乘一位数";
        Bundle args = new Bundle();
        args.putSerializable("secionInfo", section);
        args.putString("gameEra", "Stone");
        ((BaseUIFragment<?>) top()).showFragment((PKListFragment) Fragment.instantiate(activity, PKListFragment.class.getName(), args));
        waitFor(PKListFragment.class);
        run(1000);
        // 韩梅梅 got one of four wrong in 52 s; 王小明 is listed too.
        ListView list = find(R.id.pk_list);
        View opponent = null;
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.pk_list_item_username)).getText().toString();
            names.append(name).append('|');
            opponent = "韩梅梅".equals(name) ? row : opponent;
        }
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(names.toString(), opponent != null && names.toString().contains("王小明"));
        opponent.findViewById(R.id.pk_list_item_pk_btn).performClick();
        waitFor(MainPlayFragment.class);
        PlayPKFragment play = null;
        for (int t = 0; t < 10000 && play == null; t += 100) {
            run(100);
            play = child(top(), PlayPKFragment.class);
        }
        assertTrue("no play page " + ShadowToast.getTextOfLatestToast(), play != null);
        run(500);
        List<QuestionInfo> questions = ((OnlineQuestionInfo) play.getArguments()
                .getSerializable(MainPlayFragment.BUNDLE_ARGS_HOMEWORK_INFO)).questionList;
        // 12 × 3, 21 × 4, 15 × 5, 32 × 2 all right.
        String[] answers = {"36", "84", "75", "64"};
        WebView webView = play.getView().findViewById(R.id.hwv_play);
        WebViewClient page = Shadows.shadowOf(webView).getWebViewClient();
        // The play page is the question template with the challenge's questions.
        assertTrue(Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("questions: [{"));
        page.shouldOverrideUrlLoading(webView, "hybird://method/onReady");
        for (int i = 0; i < questions.size(); i++) {
            page.shouldOverrideUrlLoading(webView, "hybird://method/onIndexChange?index=" + i
                    + "&questionID=" + questions.get(i).questionId + "&userAnswer=" + answers[i] + "&isRight=true");
            run(100);
        }
        PKResultFragment result = null;
        for (int t = 0; t < 10000 && result == null; t += 100) {
            run(100);
            result = child(top(), PKResultFragment.class);
        }
        assertTrue("no result page " + ShadowToast.getTextOfLatestToast(), result != null);
        StringBuilder shown = new StringBuilder();
        texts(result.getView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("100%|"));
        assertTrue(shown.toString(), shown.toString().contains("75%|"));
        assertTrue(shown.toString(), shown.toString().contains("+5|"));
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
        click(R.id.login_btn);
        waitFor(LoginFragment.class);
        ((CleanableChosenEditText) find(R.id.login_phone_edit)).setText("13800000001");
        ((CleanableEditText) find(R.id.login_password_edit)).setText("abc123");
        click(R.id.login_submit_btn);
        waitFor(AcceptProtocolNewDialog.class);
        click(R.id.confirm);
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

    @SuppressWarnings("unchecked")
    private <V extends View> V find(int id) {
        return (V) top().getView().findViewById(id);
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
