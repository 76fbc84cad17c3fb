package com.cyvorio.rc.modules.profile;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.bean.CityModel;
import com.cyvorio.rc.base.bean.PinyinIndexModel;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.NewMainProfileFragment;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.cyvorio.rc.widgets.pinned.IndexBarView;
import com.cyvorio.rc.widgets.pinned.PinnedHeaderListView;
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

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The school choice of the profile (ModifyUserInfoFragment) against the stand-in server: a city
 * picked in the city list opens its schools (ChooseSchoolDialog); a letter of the index bar jumps
 * to its schools, and the school tapped there becomes the user's.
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
    public void schoolPickedThroughTheIndexBarBecomesTheUsers() throws Exception {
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
        for (android.support.v4.app.Fragment f : top().getChildFragmentManager().getFragments()) {
            if (f instanceof NewMainProfileFragment && f.getUserVisibleHint()) {
                clickText(f.getView(), "设置");
            }
        }
        waitFor(ModifyUserInfoFragment.class);
        ModifyUserInfoFragment profile = (ModifyUserInfoFragment) top();

        // Nothing opens the city list yet (README); its last step (ChooseCityDialog$4) hands the
        // city to the profile's callback, which opens the school list.
        Field callback = ModifyUserInfoFragment.class.getDeclaredField("chooseCityCallback");
        callback.setAccessible(true);
        ((DialogUtils.ChooseCityCallback) callback.get(profile)).onCitySelected(new CityModel("110100", "北京市"));
        waitFor(ChooseSchoolDialog.class);
        PinnedHeaderListView list = find(R.id.dialog_choose_school_list);
        for (int t = 0; t < 10000 && list.getVisibility() != View.VISIBLE; t += 100) {
            run(100);
        }
        run(300);
        Field barField = PinnedHeaderListView.class.getDeclaredField("indexBar");
        barField.setAccessible(true);
        IndexBarView bar = (IndexBarView) barField.get(list);
        // Three letters (D, S, Y); the first school under Y is out of sight until Y is touched.
        assertEquals(3, bar.sections.size());
        int school = bar.sections.get(2) + 1;
        assertTrue(school > list.getLastVisiblePosition());

        float margin = activity.getResources().getDimension(R.dimen.index_bar_view_margin);
        float y = bar.getTop() + margin + (bar.getHeight() - 2 * margin) * 5 / 6;
        touch(list, MotionEvent.ACTION_DOWN, bar.getLeft() + bar.getWidth() / 2f, y);
        touch(list, MotionEvent.ACTION_UP, bar.getLeft() + bar.getWidth() / 2f, y);
        run(300);
        Field previewField = PinnedHeaderListView.class.getDeclaredField("previewView");
        previewField.setAccessible(true);
        assertEquals("Y", ((TextView) previewField.get(list)).getText().toString());
        assertTrue(list.getFirstVisiblePosition() <= school && school <= list.getLastVisiblePosition());
        // Lifting the finger off the bar picks no school: the list stays open.
        assertTrue(top() instanceof ChooseSchoolDialog);
        assertEquals("阳光小学", ((PinyinIndexModel) list.getItemAtPosition(school)).getName());

        list.performItemClick(list.getChildAt(school - list.getFirstVisiblePosition()), school, school);
        for (int t = 0; t < 10000 && !"学校修改成功".equals(ShadowToast.getTextOfLatestToast()); t += 100) {
            run(100);
        }
        assertEquals("学校修改成功", ShadowToast.getTextOfLatestToast());
        waitFor(ModifyUserInfoFragment.class);
        assertEquals("阳光小学", ((TextView) find(R.id.profile_user_school)).getText().toString());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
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
