/*
 * Drives the debug screen as a person would, inside a MainActivity built before each test, then
 * checks what its confirm buttons leave behind. One test types the server's host into all four
 * host fields, confirms each, and then reads the environment, the built URLs and a privacy check
 * fetched from them. The other confirms an empty host and checks the toast and the stored
 * preference. Both first click the custom-environment choice.
 */
package com.cyvorio.rc.modules.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.bean.OnlineCheckPrivacyInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices.OnlineApiEnv;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The debug screen points the app at a server: a person picks the custom environment, types the
 * hosts and confirms them, and from then on the URL builders build for those hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest extends JobTestSupport {

    /**
     * The debug fragment's content view, set anew before each test; every field and button is
     * looked up inside it.
     */
    private View screen;

    @Before
    public void openDebugScreen() throws Exception {
        // The stand-in speaks plain HTTP; nothing on the debug screen turns https off: JobTestSupport has.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DebugFragment debug = BaseUIFragment.newFragment(activity, DebugFragment.class);
        activity.showFragment(debug);
        // Idling runs pending main-thread work, such as showing the fragment, before its content
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        screen = debug.getContentView();
    }

    @Test
    public void customHostsPointTheUrlBuildersAtTheServer() {
        screen.findViewById(R.id.debug_radio_group_user).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.debug_user_layout_shark).getVisibility());
        // Each pair is a host field and its confirm button; all four get the same host, so every
        // builder below points at one server.
        int[][] fields = {{R.id.debug_user_text_fe, R.id.debug_user_confirm_fe},
                {R.id.debug_user_text_server_new, R.id.debug_user_confirm_server_new},
                {R.id.debug_user_text_shark, R.id.debug_user_confirm_shark},
                {R.id.debug_user_text_pay, R.id.debug_user_confirm_pay}};
        for (int[] field : fields) {
            ((EditText) screen.findViewById(field[0])).setText(server.hostValue());
            screen.findViewById(field[1]).performClick();
        }

        assertEquals(OnlineApiEnv.mode_custom, OnlineServices.getEnv());
        // The shark and pay builders return the base URL with no trailing slash, while getWebHost
        // adds one.
        assertEquals(server.baseUrl(), CommonOnlineServices.getPhpSharkUrl(CommonOnlineServices.useHttps));
        assertEquals(server.baseUrl(), CommonOnlineServices.getPhpPayUrl(CommonOnlineServices.useHttps));
        assertEquals(server.baseUrl() + "/", OnlineServices.getWebHost(new OnlineServices.HostConfig()));
        String url = OnlineServices.checkPrivacyUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/user/auth/check-privacy?"));
        // Fetching the built URL shows the hosts are reachable, not only stored.
        OnlineCheckPrivacyInfo answer = new DataAcquirer<OnlineCheckPrivacyInfo>().get(url, new OnlineCheckPrivacyInfo());
        assertTrue(answer.isAvailable());
    }

    @Test
    public void anEmptyHostIsRefusedAndNotSaved() {
        screen.findViewById(R.id.debug_radio_group_user).performClick();
        ((EditText) screen.findViewById(R.id.debug_user_text_shark)).setText("");
        screen.findViewById(R.id.debug_user_confirm_shark).performClick();
        // The toast from the refused confirm is read only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("填写地址", ShadowToast.getTextOfLatestToast());
        // An empty or missing value under this key shows the refused host was not written.
        assertTrue(TextUtils.isEmpty(AppPreferences.getStringValue("user_http_location_shark")));
    }
}
