package com.cyvorio.rc;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.base.bean.AdvertiseInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.login.SplashFragment;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.login.services.UserStateChangeListener;
import com.cyvorio.rc.modules.main.MainFragment;

/**
 * The launcher activity. It opens on the splash screen; then a user who is not logged in gets the
 * login/register choice and a logged-in one the main screen. Logging in and out later switch
 * between the two. A notification's "pushInfo" extra reaches the main screen with the activity's
 * intent: MainFragment reads it when it starts, and NavigateActivity hands a new intent to it.
 */
public class MainActivity extends NavigateActivity {

    private MainFragment mainFragment;

    private LoginService loginService;

    /**
     * The advertisement that the user tapped on the splash screen (step 4), opened once the main
     * screen is there.
     */
    private AdvertiseInfo tappedAdvertise;

    /**
     * The login service tells of a login or logout on its network thread; the screens change on
     * the UI thread.
     */
    private final UserStateChangeListener userStateListener = new UserStateChangeListener() {
        @Override
        public void onUserLogin(UserItem user) {
            // The signed-in user whose token the URL builders send.
            notifyLogin(user.getUserInfo());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMainFragment();
                }
            });
        }

        @Override
        public void onUserLogout(UserItem user) {
            notifyLogin(null);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginRegist();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container that the floating player is taken from (FloatingPlayerServiceImpl).
        FrameLayout subpages = new FrameLayout(this);
        subpages.setId(com.cyvorio.rc.student.R.id.main_subpage_container);
        setContentView(subpages);
        restoreApiEnv();
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
        if (loginService != null) {
            loginService.getObserver().addListener(userStateListener);
        }

        SplashFragment splash = BaseUIFragment.newFragment(this, SplashFragment.class);
        // The splash reads its arguments ("TICKET") from the launching intent's extras.
        splash.setArguments(launchArgs());
        splash.setOnSceneChangeListener(new SplashFragment.OnSceneChangeListener() {
            @Override
            public void onStep(int step) {
                // Step 2: nobody is logged in. Step 3 (no ad, skipped or counted down) and step 4
                // (an ad tapped): the main screen.
                if (step == 2) {
                    showLoginRegist();
                } else {
                    showMainFragment();
                }
            }

            @Override
            public void onAdvertiseShow(AdvertiseInfo info) {
                tappedAdvertise = info;
            }

            @Override
            public void onLoginResult(String result) {
            }
        });
        showFragment(splash);
    }

    @Override
    protected void onDestroy() {
        if (loginService != null) {
            loginService.getObserver().removeListener(userStateListener);
        }
        super.onDestroy();
    }

    /**
     * The environment picked on the debug screen holds across launches: DebugFragment keeps its
     * code under "debug_env_mode" (and the custom hosts under "user_http_location_*"). With none
     * saved the URL builders stay on production.
     */
    private static void restoreApiEnv() {
        int code = AppPreferences.getIntValue("debug_env_mode", -1);
        for (CommonOnlineServices.OnlineApiEnv env : CommonOnlineServices.OnlineApiEnv.values()) {
            if (env.getCode() == code) {
                OnlineServices.setEnv(env);
            }
        }
    }

    public BaseFragment getMainFragment() {
        return mainFragment;
    }

    /**
     * The launching intent's extras, which the splash and the login/register choice read as their
     * arguments ("TICKET", "NPSS_USER_ID").
     */
    private Bundle launchArgs() {
        return getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
    }

    private void showLoginRegist() {
        mainFragment = null;
        SelectLoginRegistFragment loginRegist = BaseUIFragment.newFragment(this, SelectLoginRegistFragment.class);
        loginRegist.setArguments(launchArgs());
        showOnly(loginRegist);
    }

    private void showMainFragment() {
        if (mainFragment != null) {
            return;
        }
        mainFragment = BaseUIFragment.newFragment(this, MainFragment.class);
        final AdvertiseInfo advertise = tappedAdvertise;
        tappedAdvertise = null;
        if (advertise != null && advertise.linkUrl != null) {
            mainFragment.setCreatedListener(new MainFragment.CreatedListener() {
                @Override
                public void onCreated() {
                    mainFragment.getUIFragmentHelper().openWebUrl(advertise.linkUrl);
                }
            });
        }
        showOnly(mainFragment);
    }

    /**
     * Shows fragment as the only screen: the ones under it are closed.
     */
    private void showOnly(BaseSubFragment fragment) {
        removeAllFragment();
        BaseFragment first = getTopFragment();
        showFragment(fragment);
        if (first instanceof BaseSubFragment) {
            removeSubFragment((BaseSubFragment) first);
        }
    }
}
