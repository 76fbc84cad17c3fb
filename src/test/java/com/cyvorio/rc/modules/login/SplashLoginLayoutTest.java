/*
 * Checks that the splash and login fragments, once shown in MainActivity, find every view id they
 * use in their layouts, and where the code casts a view, that the view is of that class. The
 * splash is taken from the activity's fragments after start-up, and the login fragment is created
 * and shown by hand.
 */
package com.cyvorio.rc.modules.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.ChronometerView;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.cyvorio.rc.widgets.ResizeLayout;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash that the app opens with and the login screen, shown through their fragments, find
 * every view they look up in their layouts, each of the class they cast it to.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashLoginLayoutTest {

    @Test
    public void splashAndLoginFindEveryViewTheyLookUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the posted fragment transactions, so the splash is attached
        // before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        SplashFragment splash = null;
        // Keeps the last SplashFragment found; if there is none, splash stays null and the test
        // fails at getContentView.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SplashFragment) {
                splash = (SplashFragment) f;
            }
        }
        View root = splash.getContentView();
        assertTrue(root.findViewById(R.id.advertise_img) instanceof ImageView);
        assertTrue(root.findViewById(R.id.lottie_splash_ani) instanceof LottieAnimationView);
        assertTrue(root.findViewById(R.id.skip_text) instanceof TextView);

        // The login form is created through the framework factory and shown directly, without
        // going through the login choice screen.
        LoginFragment login = BaseUIFragment.newFragment(activity, LoginFragment.class);
        activity.showFragment(login);
        // The looper is idled again so that the login fragment's view exists before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        root = login.getContentView();
        // These ids only need to be present; their class is not checked.
        for (int id : new int[]{R.id.login_back_btn, R.id.service_tip, R.id.privacy_tip, R.id.ll_code,
                R.id.login_forget_password_txt}) {
            assertTrue(root.findViewById(id) != null);
        }
        // From here on each id must resolve to the exact widget class the fragment casts it to,
        // since a wrong class would fail at the cast in the app.
        assertTrue(root.findViewById(R.id.ll_login_password_input_layout) instanceof LinearLayout);
        assertTrue(root.findViewById(R.id.rl_login_forget_password_layout) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.send_sms_code_btn) instanceof ChronometerView);
        assertTrue(root.findViewById(R.id.login_phone_edit) instanceof CleanableChosenEditText);
        assertTrue(root.findViewById(R.id.login_password_edit) instanceof CleanableEditText);
        assertTrue(root.findViewById(R.id.regit_sms_code_edit) instanceof CleanableEditText);
        assertTrue(root.findViewById(R.id.login_submit_btn) instanceof TextView);
        assertTrue(root.findViewById(R.id.preview_checkbox) instanceof AppCompatCheckBox);
        assertTrue(root.findViewById(R.id.login_layout) instanceof ResizeLayout);
    }
}
