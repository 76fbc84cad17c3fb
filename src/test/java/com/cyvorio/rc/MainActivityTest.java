package com.cyvorio.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.login.SplashFragment;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.app.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A new user's launch: the app takes the environment saved on the debug screen, the splash
     * screen shows, and a second later the login/register choice takes its place, with no title bar.
     */
    @Test
    public void launchShowsSplashThenLoginRegisterChoice() throws Exception {
        StubServer server = StubServer.start();
        try {
            JobTestSupport.pointAppAt(server);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(CommonOnlineServices.OnlineApiEnv.mode_custom, OnlineServices.getEnv());
            assertTrue(activity.getTopFragment() instanceof SplashFragment);
            assertTrue(activity.getTopFragment().getView().isShown());

            JobTestSupport.run(1500);
            assertTrue(activity.getTopFragment() instanceof SelectLoginRegistFragment);
            assertTrue(activity.findViewById(R.id.login_btn).isShown());
            assertTrue(activity.findViewById(R.id.regist_btn).isShown());
            // its code asks for no title bar: none drawn, no back to an empty window
            assertNull(JobTestSupport.find(activity.getTopFragment().getView(), TitleBar.class));
            assertNull(activity.getMainFragment());
        } finally {
            server.stop();
            // The environment is static: later tests in this sandbox start from the default again.
            OnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
        }
    }
}
