package com.cyvorio.rc.modules.cscenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile's customer-service center (CsCenterFragment) against the stand-in server: the hot
 * problems and the problem tags; a tag opens its problems (ProblemListFragment), a problem its
 * answer (ProblemDetailFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class CsCenterJobsTest {

    private StubServer server;
    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        for (String host : new String[]{"fe", "server_new", "shark", "pay"}) {
            AppPreferences.setStringValue("user_http_location_" + host, server.hostValue());
        }
        AppPreferences.setIntValue("debug_env_mode", 4);
        CommonOnlineServices.useHttps = false;
        EnOnlineServices.useReleaseServer = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(SelectLoginRegistFragment.class);
        click(R.id.login_btn);
        waitFor(LoginFragment.class);
        this.<CleanableChosenEditText>find(R.id.login_phone_edit).setText("13800000001");
        this.<CleanableEditText>find(R.id.login_password_edit).setText("abc123");
        click(R.id.login_submit_btn);
        waitFor(AcceptProtocolNewDialog.class);
        click(R.id.confirm);
        waitFor(MainFragment.class);
        click(R.id.main_tab_profile);
        run(1000);
    }

    @After
    public void stopServer() {
        server.stop();
        CommonOnlineServices.useHttps = true;
        EnOnlineServices.useReleaseServer = true;
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
    }

    @Test
    public void serviceCenterShowsTheHotProblemsAndATagsProblemsWithTheirAnswers() throws Exception {
        clickText(top().getView(), "客服中心");
        waitFor(CsCenterFragment.class);
        for (int t = 0; t < 10000 && !texts(top().getView()).contains("忘记密码"); t += 100) {
            run(100);
        }
        // The problems marked hot, of all tags.
        assertTrue(texts(top().getView()), texts(top().getView()).contains("|客服中心|忘记密码怎么办？|怎样加入班群？|账号问题|"));
        GridView tags = find(top().getView(), GridView.class);
        assertEquals("账号问题|班群问题|家长管控|", texts(tags));

        tags.performItemClick(null, 0, 0);
        waitFor(ProblemListFragment.class);
        run(500);
        assertTrue(texts(top().getView()), texts(top().getView()).contains("忘记密码怎么办？|怎样修改学校？|"));
        clickText(top().getView(), "怎样修改学校？");
        waitFor(ProblemDetailFragment.class);
        assertTrue(texts(top().getView()).contains("在“我的-设置”里点学校，按省市找到学校后点选即可。"));
    }

    /** Clicks the row that shows the text. */
    private void clickText(View view, String text) throws Exception {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
            run(300);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The texts that the view shows, grid cells included, each followed by '|'. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof GridView) {
            for (int i = 0; i < ((GridView) view).getAdapter().getCount(); i++) {
                texts.append(texts(((GridView) view).getAdapter().getView(i, null, (ViewGroup) view)));
            }
            return texts.toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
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
        assertTrue("expected " + screen.getSimpleName() + " on top, not " + top(), screen.isInstance(top()));
    }

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
