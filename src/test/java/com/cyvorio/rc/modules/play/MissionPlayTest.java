package com.cyvorio.rc.modules.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.base.bean.OnlineSection;
import com.cyvorio.rc.base.bean.OnlineSubSection;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.blockade.MissionListFragment;
import com.cyvorio.rc.modules.blockade.PKListFragment;
import com.cyvorio.rc.modules.blockade.PKResultFragment;
import com.cyvorio.rc.modules.blockade.ThroughResultFragment;
import com.cyvorio.rc.modules.play.base.PlayHybirdFragment;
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
 * The play jobs of a section's missions (the mission list, opened as the era page opens it): a
 * mission played through (闯关) on the through play page, and a PK on a passed mission against a
 * student on its PK list, on the PK play page. The play pages' web renderer does not run here:
 * the test sends the page's calls (onReady, onIndexChange for each answer) as the page would.
 * The results are what the stand-in computes from the answers sent: the through's right rate
 * and pass, the PK against the opponent's recorded play.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionPlayTest {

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
        GridView missions = openMissions();
        // 两位数乘一位数 is passed (its PK button shows); 韩梅梅 got one of four wrong in 52 s.
        missionRow(missions, 0).findViewById(R.id.mission_list_item_done_pk_btn).performClick();
        waitFor(PKListFragment.class);
        run(1000);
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
        // 12 × 3, 21 × 4, 15 × 5, 32 × 2 all right.
        answer(play, "36", "84", "75", "64");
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

    @Test
    public void aMissionAnsweredRightIsPassed() throws Exception {
        GridView missions = openMissions();
        View open = missionRow(missions, 1);
        assertEquals("闯关", ((TextView) open.findViewById(R.id.mission_list_item_unfinish_btn)).getText().toString());
        open.findViewById(R.id.mission_list_item_unfinish_btn).performClick();
        waitFor(MainPlayFragment.class);
        PlayThroughFragment play = null;
        for (int t = 0; t < 10000 && play == null; t += 100) {
            run(100);
            play = child(top(), PlayThroughFragment.class);
        }
        assertTrue("no play page " + ShadowToast.getTextOfLatestToast(), play != null);
        run(500);
        // 48 ÷ 4, 66 ÷ 3, 90 ÷ 5, 84 ÷ 7 all right.
        answer(play, "12", "22", "18", "12");
        ThroughResultFragment result = null;
        for (int t = 0; t < 10000 && result == null; t += 100) {
            run(100);
            result = child(top(), ThroughResultFragment.class);
        }
        assertTrue("no result page " + ShadowToast.getTextOfLatestToast(), result != null);
        StringBuilder shown = new StringBuilder();
        texts(result.getView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("|100|"));
        assertTrue(shown.toString(), shown.toString().contains("+5分|"));
        // The mission list, told of the change, shows the mission passed.
        run(1000);
        assertEquals("Done", ((OnlineSubSection.SubSectionItemInfo) missions.getAdapter().getItem(1)).state);
    }

    /** Signs in and opens the missions of section 820 (Stone era), as the era page does. */
    private GridView openMissions() throws Exception {
        signIn();
        OnlineSection.SectionItemInfo section = new OnlineSection.SectionItemInfo();
        section.sectionId = "820";
        section.sectionName = "乘除法";
        OnlineGradeInfo.GradeInfo grade = new OnlineGradeInfo.GradeInfo();
        grade.grade = "3";
        grade.gradeName = "三年级";
        Bundle args = new Bundle();
        args.putSerializable("sectionItem", section);
        args.putString("gameEra", "Stone");
        args.putSerializable("gradeInfo", grade);
        ((BaseUIFragment<?>) top()).showFragment((MissionListFragment) Fragment.instantiate(activity, MissionListFragment.class.getName(), args));
        waitFor(MissionListFragment.class);
        run(1000);
        GridView missions = find(R.id.mission_list_gridview);
        assertEquals(2, missions.getAdapter().getCount());
        return missions;
    }

    private static View missionRow(GridView missions, int position) {
        return missions.getAdapter().getView(position, null, missions);
    }

    /** The play page's calls for each answer, in order, after it says it is ready. */
    private static void answer(PlayHybirdFragment<?> play, String... answers) throws Exception {
        List<QuestionInfo> questions = ((OnlineQuestionInfo) play.getArguments()
                .getSerializable(MainPlayFragment.BUNDLE_ARGS_HOMEWORK_INFO)).questionList;
        WebView webView = play.getView().findViewById(R.id.hwv_play);
        WebViewClient page = Shadows.shadowOf(webView).getWebViewClient();
        // The play page is the question template with the questions handed out.
        assertTrue(Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("questions: [{"));
        page.shouldOverrideUrlLoading(webView, "hybird://method/onReady");
        for (int i = 0; i < questions.size(); i++) {
            page.shouldOverrideUrlLoading(webView, "hybird://method/onIndexChange?index=" + i
                    + "&questionID=" + questions.get(i).questionId + "&userAnswer=" + answers[i] + "&isRight=true");
            run(100);
        }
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
