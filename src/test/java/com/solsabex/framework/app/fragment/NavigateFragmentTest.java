package com.solsabex.framework.app.fragment;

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

import com.cyvorio.rc.App;
import com.cyvorio.rc.commons.widgets.NewListView;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewDetailAdapter;
import com.cyvorio.rc.modules.homework.poetryExam.PoetryWrongQuestionFragment;
import com.cyvorio.rc.modules.studytask.FreePublicCyvorioFragment;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.annotation.AttachViewId;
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
 * made; a scene opened by its name through the app's fragment helper shows over it with its own
 * injected views, closes on the back key, and the one under it shows again; an unknown scene name
 * is refused; a page closes through its back button injected by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NavigateFragmentTest {

    public static class ScreenFragment extends BaseUIFragment<BaseUIFragmentHelper> {
        @AttachViewId(android.R.id.text1)
        TextView title;
        @SystemService("test_service")
        Object service;

        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            FrameLayout content = new FrameLayout(getActivity());
            TextView text = new TextView(getActivity());
            text.setId(android.R.id.text1);
            content.addView(text);
            return content;
        }
    }

    @Test
    public void sceneOpenedByNameShowsWithItsInjectedViewsAndClosesBackToTheOneUnder() throws Exception {
        Object service = new Object();
        ((BaseApp) RuntimeEnvironment.getApplication()).registerService("test_service", service);
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        ScreenFragment first = BaseUIFragment.newFragment(activity, ScreenFragment.class);
        activity.showFragment(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first.getContentView().findViewById(android.R.id.text1), first.title);
        assertSame(service, first.service);
        try {
            first.getUIFragmentHelper().openScene("no_such_scene", null);
            fail();
        } catch (SceneNotFoundException expected) {
        }

        first.getUIFragmentHelper().openScene("PoetryWrongQuestionFragment", new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        PoetryWrongQuestionFragment scene = (PoetryWrongQuestionFragment) activity.getTopFragment();
        assertTrue(scene.isShown());
        assertTrue(first.isHidden());
        // The scene hands its injected list its adapter as its view is made.
        NewListView list = scene.getView().findViewById(R.id.lv_homework);
        assertTrue(list.getAdapter() instanceof HomeworkNewDetailAdapter);
        assertTrue(list.getHeight() > 0); // it has room under the title bar

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scene.isAdded());
        assertSame(first, activity.getTopFragment());
        assertTrue(first.isShown());

        // A page whose back button is injected by its id's name closes through it.
        FreePublicCyvorioFragment page = BaseUIFragment.newFragment(activity, FreePublicCyvorioFragment.class);
        first.showFragment(page);
        shadowOf(Looper.getMainLooper()).idle();
        page.getView().findViewById(R.id.img_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAdded());
        assertSame(first, activity.getTopFragment());
    }
}
