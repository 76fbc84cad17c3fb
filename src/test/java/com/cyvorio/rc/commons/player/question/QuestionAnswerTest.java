package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONObject;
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
 * Each answer form through the homework play screen as the app opens it
 * (UIFragmentHelper.startHomeworkPlayWithType), with the questions of the stand-in server: the
 * first question is answered right, the second wrong, and the stand-in scores the answers the
 * screen submits ([{"blankId", "content"}] each).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerTest {

    private StubServer server;
    private NavigateActivity activity;
    private String homeworkId;

    public static class HostFragment extends BaseUIFragment<UIFragmentHelper> {
        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }

    /** Keeps the answer's JSON as the stand-in sends it. */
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
        server.stop();
    }

    /** Opens the homework's play screen from a screen of the app, as the homework list does. */
    private View play(String homeworkId) throws Exception {
        HostFragment host = BaseUIFragment.newFragment(activity, HostFragment.class);
        activity.showFragment(host);
        run();
        host.getUIFragmentHelper().startHomeworkPlayWithType(homeworkId, 0, "params_from_homework", 0, "", null);
        View next = null;
        for (int i = 0; i < 100 && (next == null || !next.isShown()); i++) {
            run();
            next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        }
        assertNotNull(next);
        return next;
    }

    /** Presses the button (an option or a key) that shows the text, as a student does. */
    private void press(String text) throws Exception {
        View button = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
        run();
    }

    /** The shown view with the text (a String) or the id (an Integer). */
    private static View find(View view, Object textOrId) {
        if (view.isShown() && (textOrId.equals(view.getId())
                || view instanceof TextView && textOrId.toString().contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), textOrId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Next on each question; on the last one the screen submits. Returns the stand-in's scores. */
    private JSONArray next(View nextButton, boolean last) throws Exception {
        nextButton.performClick();
        run();
        if (!last) {
            return null;
        }
        JSONObject scored = null;
        for (int i = 0; i < 100 && (scored == null || scored.optInt("submitted") == 0); i++) {
            run();
            Answers answers = new DataAcquirer<Answers>().get(OnlineServices.getMathAnswerUrl(homeworkId, ""), new Answers());
            scored = answers.data;
        }
        return scored.getJSONArray("list");
    }

    private static void assertScored(JSONArray list, int index, String sentContent, int isRight) throws Exception {
        JSONObject question = list.getJSONObject(index);
        assertEquals(sentContent, contents(question.getString("answer")));
        assertEquals(isRight, question.getInt("isRight"));
    }

    private static String contents(String answer) throws Exception {
        JSONArray blanks = new JSONArray(answer);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < blanks.length(); i++) {
            text.append(i == 0 ? "" : ",").append(blanks.getJSONObject(i).getString("content"));
        }
        return text.toString();
    }

    @Test
    public void choiceSendsThePickedLetter() throws Exception {
        homeworkId = "9003";
        View nextButton = play(homeworkId);
        // 下面哪个数最大？ a first pick is replaced by the last
        press("A. 49");
        press("B. 94");
        next(nextButton, false);
        // 下面哪个数最小？
        press("C. 59");
        JSONArray scored = next(nextButton, true);
        assertScored(scored, 0, "B", 1);
        assertScored(scored, 1, "C", 0);
    }

    @Test
    public void fillInTakesWholeWordsFromTheWordKeys() throws Exception {
        homeworkId = "9004";
        View nextButton = play(homeworkId);
        // the first word question brings its guide up: tapped through, picture by picture
        for (int i = 0; i < 4; i++) {
            find(activity.getWindow().getDecorView(), com.cyvorio.chmodule.R.id.id_guide_pic).performClick();
            run();
        }
        // 春天来了，__开了。 a word key takes the blank's place
        press("雪花");
        press("桃花");
        next(nextButton, false);
        // 冬天到了，__飘飘。
        press("桃花");
        JSONArray scored = next(nextButton, true);
        assertScored(scored, 0, "桃花", 1);
        assertScored(scored, 1, "桃花", 0);
    }

    @Test
    public void keyboardInputIsTypedIntoEachBlank() throws Exception {
        homeworkId = "9005";
        View nextButton = play(homeworkId);
        // 23 + 45 = __，37 + 18 = __ : next moves to the second blank first
        press("6");
        press("9");
        press("删除");
        press("8");
        next(nextButton, false);
        press("5");
        press("5");
        next(nextButton, false);
        // 56 + 27 = __ : one blank wrong
        press("8");
        press("4");
        JSONArray scored = next(nextButton, true);
        assertScored(scored, 0, "68,55", 1);
        assertScored(scored, 1, "84", 0);
    }

    private static void run() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
