package com.cyvorio.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.login.SplashFragment;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A new user's launch: the app takes the environment saved on the debug screen, the splash
     * screen shows, and a second later the login/register choice takes its place.
     */
    @Test
    public void launchShowsSplashThenLoginRegisterChoice() throws Exception {
        StubServer server = StubServer.start();
        try {
            StartApp.pointAppAt(server);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(CommonOnlineServices.OnlineApiEnv.mode_custom, OnlineServices.getEnv());
            assertTrue(activity.getTopFragment() instanceof SplashFragment);
            assertTrue(activity.getTopFragment().getView().isShown());

            StartApp.run(1500);
            assertTrue(activity.getTopFragment() instanceof SelectLoginRegistFragment);
            assertTrue(activity.findViewById(R.id.login_btn).isShown());
            assertTrue(activity.findViewById(R.id.regist_btn).isShown());
            assertNull(activity.getMainFragment());
        } finally {
            server.stop();
            // The environment is static: later tests in this sandbox start from the default again.
            OnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
        }
    }

    /**
     * The login service tells of a login (from its network thread, as after a password login):
     * the main screen replaces the login/register choice; a logout brings the choice back.
     */
    @Test
    public void loginShowsMainScreenAndLogoutTheChoice() throws Exception {
        StubServer server = StubServer.start();
        try {
            StartApp.pointAppAt(server);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            StartApp.run(1500);
            LoginService loginService = (LoginService) activity.getSystemService("com.knownbox.wb.teacher_login_service");
            final UserItem user = new UserItem();
            user.userId = "2001";
            user.token = "2001";
            loginService.setCurrentUser(user);
            Thread network = new Thread(() -> loginService.getObserver().notifyUserLogin(user));
            network.start();
            network.join();
            StartApp.run(500);
            assertTrue(activity.getMainFragment() instanceof MainFragment);
            assertTrue(activity.getMainFragment().isAdded());
            assertNull(activity.findViewById(R.id.login_btn));

            loginService.setCurrentUser(null);
            loginService.getObserver().notifyUserLogout(user);
            StartApp.run(500);
            assertNull(activity.getMainFragment());
            assertTrue(activity.findViewById(R.id.login_btn).isShown());
        } finally {
            server.stop();
            OnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
        }
    }
}
