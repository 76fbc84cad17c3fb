package com.cyvorio.rc.modules.wronghk;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.nineoldandroids.animation.ValueAnimator;
import com.solsabex.framework.app.fragment.BaseFragment;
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
 * The wrong-question book of a homework from its result, against the stand-in server with the
 * seed's third student signed in: the result tells how many of its questions were wrong, and the
 * book shows the wrong question with the practice questions made for it.
 */
@RunWith(RobolectricTestRunner.class)
public class WrongBookJobsTest {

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
        ValueAnimator.clearAllAnimations();
    }

    @Test
    public void homeworkResultOpensTheWrongQuestionWithItsPractice() throws Exception {
        signIn();
        openHomework("比大小");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        // Of the seed's two answers the second was wrong; the seed holds two practice questions for it.
        assertContains(texts(top().getView()), "1道错题掌握不牢固");
        click(R.id.rl_bottom_math);
        waitFor(WrongHomeworkFragment.class);
        run(1000);
        String shown = texts(top().getView());
        assertContains(shown, "针对本次1道错题", "已为您定制2道巩固题", "原错题|A. 38\nB. 83\nC. 80", "我的答案：C",
                "定制练习题1|A. 61\nB. 59\nC. 95", "定制练习题2|A. 7\nB. 100\nC. 46");
        // The first question was right: no practice for it.
        assertTrue(shown, !shown.contains("A. 12"));
    }

    /** Opens the homework tab and taps the row of the homework. */
    private void openHomework(String name) throws Exception {
        top().getView().findViewById(R.id.main_tab_homework).performClick();
        run(1000);
        ListView list = null;
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            if (f instanceof MainHomeworkFragment && f.getUserVisibleHint()) {
                list = find(f.getView(), ListView.class);
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                run(300);
                return;
            }
        }
        throw new AssertionError(name + " not in the homework list");
    }

    /** Starts the app against the server and signs the seed's third student in by password; the protocol is accepted on the way. */
    private void signIn() throws Exception {
        for (String host : new String[]{"fe", "server_new", "shark", "pay"}) {
            AppPreferences.setStringValue("user_http_location_" + host, server.hostValue());
        }
        AppPreferences.setIntValue("debug_env_mode", 4);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(SelectLoginRegistFragment.class);
        click(R.id.login_btn);
        waitFor(LoginFragment.class);
        ((CleanableChosenEditText) top().getView().findViewById(R.id.login_phone_edit)).setText("13800000003");
        ((CleanableEditText) top().getView().findViewById(R.id.login_password_edit)).setText("abc123");
        click(R.id.login_submit_btn);
        waitFor(AcceptProtocolNewDialog.class);
        click(R.id.confirm);
        waitFor(MainFragment.class);
        run(1000);
    }

    private static void assertContains(String shown, String... texts) {
        for (String text : texts) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    /** The texts that the view shows, list rows included, each followed by '|'. */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        texts(view, texts);
        return texts.toString();
    }

    private static void texts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                texts(adapter.getView(i, null, (ViewGroup) view), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private BaseFragment top() {
        return activity.getTopFragment();
    }

    private void click(int id) throws Exception {
        top().getView().findViewById(id).performClick();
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
