package com.solsabex.framework.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A fragment shown in a NavigateActivity gets its views and services injected when its view is
 * made, an unknown scene name is refused, and the back key closes the fragment on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class NavigateFragmentTest {

    public static class ScreenFragment extends BaseUIFragment<BaseUIFragmentHelper> {
        @AttachViewId(android.R.id.text1)
        TextView title;
        @AttachViewStrId("big_img")
        View image;
        @SystemService("test_service")
        Object service;

        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            FrameLayout content = new FrameLayout(getActivity());
            TextView text = new TextView(getActivity());
            text.setId(android.R.id.text1);
            content.addView(text);
            View big = new View(getActivity());
            big.setId(com.cyvorio.rc.student.R.id.big_img);
            content.addView(big);
            return content;
        }
    }

    @Test
    public void shownFragmentHasItsViewsAndServicesAndBackClosesIt() throws Exception {
        Object service = new Object();
        ((BaseApp) RuntimeEnvironment.getApplication()).registerService("test_service", service);
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        ScreenFragment first = (ScreenFragment) BaseUIFragment.newFragment(activity, ScreenFragment.class);
        ScreenFragment top = (ScreenFragment) BaseUIFragment.newFragment(activity, ScreenFragment.class);
        activity.showFragment(first);
        shadowOf(Looper.getMainLooper()).idle();
        first.showFragment(top);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(top, activity.getTopFragment());
        assertSame(top.getContentView().findViewById(android.R.id.text1), top.title);
        assertEquals(com.cyvorio.rc.student.R.id.big_img, top.image.getId());
        assertSame(service, top.service);
        try {
            top.getUIFragmentHelper().openScene("no_such_scene", null);
            fail();
        } catch (SceneNotFoundException expected) {
        }

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, activity.getTopFragment());
        assertFalse(top.isAdded());
        assertTrue(first.isShown());
    }
}
