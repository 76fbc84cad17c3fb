package com.cyvorio.rc.modules.eyeProtection;

import com.nineoldandroids.animation.ValueAnimator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.services.eye.EyeProtectionService;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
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
 * Eye protection against the stand-in server: after half an hour of use, leaving a homework's
 * first result brings the rest screen (EyeProtectionFragment) over it, counting the five-minute
 * rest down; ending the rest closes the result too.
 */
@RunWith(RobolectricTestRunner.class)
public class EyeProtectionJobsTest {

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
        run(1000);
    }

    @After
    public void stopServer() {
        server.stop();
        CommonOnlineServices.useHttps = true;
        EnOnlineServices.useReleaseServer = true;
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
        ValueAnimator.clearAllAnimations();
    }

    @Test
    public void halfAnHourOfUseBringsTheRestScreenAfterAHomeworksResult() throws Exception {
        openHomework("100以内的减法");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        press("开始答题");
        run(2000);
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("3");
        press("7");
        next.performClick();
        run(1000);
        press("4");
        press("4");
        next.performClick();
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);

        // Half an hour and more since the usage timer started (it runs on the wall clock).
        EyeProtectionService eye = (EyeProtectionService) activity.getSystemService("com.cyvorio.eye");
        eye.setStartAtTime(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31));
        ((com.solsabex.framework.app.fragment.BaseUIFragment<?>) top()).finish();
        waitFor(EyeProtectionFragment.class);
        run(1000);
        assertEquals("已经持续使用30分0秒,要保护眼睛,\n休息一下吧", this.<TextView>find(R.id.tv_eye_desc).getText().toString());
        // The five-minute rest counting down.
        String left = this.<TextView>find(R.id.tv_time).getText().toString();
        assertTrue(left, left.matches("04:5[0-9]"));

        click(R.id.tv_end);
        waitFor(MainFragment.class);
        run(1000);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof HomeworkNewOverviewFragment || f instanceof EyeProtectionFragment));
    }

    /** Opens the homework tab and taps the row of the homework. */
    private void openHomework(String name) throws Exception {
        click(R.id.main_tab_homework);
        run(1000);
        ListView list = null;
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            if (f instanceof MainHomeworkFragment && f.getUserVisibleHint()) {
                list = find(f.getView(), ListView.class);
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, name)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                run(300);
                return;
            }
        }
        throw new AssertionError(name + " not in the homework list");
    }

    /** Presses the key (or the button) that shows the text. */
    private void press(String text) throws Exception {
        View v = findText(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        run(300);
    }

    /** Whether the row (made by its adapter, not on screen) holds the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View findText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
