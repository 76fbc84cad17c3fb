package com.cyvorio.rc.modules.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.modules.profile.newsearchschool.SelectSchoolNewFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The school choice of the profile against the stand-in server: from the settings
 * (ModifyUserInfoFragment) the school page (SelectSchoolNewFragment) lists the provinces, a
 * province's cities and a city's schools by their pinyin initial; the school tapped there is saved
 * and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseSchoolTest {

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
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
    }

    @Test
    public void schoolPickedByCityBecomesTheUsers() throws Exception {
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
        clickText(top().getView(), "设置");
        waitFor(ModifyUserInfoFragment.class);
        assertEquals("实验小学", this.<TextView>find(R.id.profile_user_school).getText().toString());

        click(R.id.profile_user_school_layout);
        waitFor(SelectSchoolNewFragment.class);
        // Provinces, then Beijing's cities: a letter row, then the place.
        ListView places = find(R.id.province_list);
        for (int t = 0; t < 10000 && places.getAdapter() == null; t += 100) {
            run(100);
        }
        assertEquals("[B, 北京, Z, 浙江]", rows(places));
        places.performItemClick(null, 1, 1);
        assertEquals("[B, 北京市]", rows(places));
        places.performItemClick(null, 1, 1);
        ListView schools = find(R.id.school_list);
        for (int t = 0; t < 10000 && schools.getAdapter() == null; t += 100) {
            run(100);
        }
        assertEquals("[D, 第一实验小学, S, 实验小学]", rows(schools));
        schools.performItemClick(null, 1, 1);

        for (int t = 0; t < 10000 && !"学校修改成功".equals(ShadowToast.getTextOfLatestToast()); t += 100) {
            run(100);
        }
        assertEquals("学校修改成功", ShadowToast.getTextOfLatestToast());
        waitFor(ModifyUserInfoFragment.class);
        assertEquals("第一实验小学", this.<TextView>find(R.id.profile_user_school).getText().toString());
    }

    /** The texts of the list's rows, as its adapter makes them. */
    private static String rows(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.append(i == 0 ? "[" : ", ").append(text(list.getAdapter().getView(i, null, list)));
        }
        return texts.append("]").toString();
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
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
