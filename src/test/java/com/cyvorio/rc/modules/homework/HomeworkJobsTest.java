package com.cyvorio.rc.modules.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.player.question.homework.HWBlankQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.homework.overview.HomeworkDetailFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.cyvorio.rc.widgets.OverViewView;
import com.nineoldandroids.animation.ValueAnimator;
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

/**
 * The homework jobs from the app's start against the stand-in server, the seed's first student
 * signed in: a homework not yet done opens its overview (what it holds, who in the class has
 * handed it in), and started there it is answered, handed in and its result shown; a homework
 * handed in opens its result, a question tapped there opens the questions with the student's and
 * the right answers, each in its question type's view; its wrong question is corrected from there.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {

    private StubServer server;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        CommonOnlineServices.useHttps = false;
        EnOnlineServices.useReleaseServer = false;
    }

    @After
    public void stopServer() {
        server.stop();
        CommonOnlineServices.useHttps = true;
        EnOnlineServices.useReleaseServer = true;
        OnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
        // The screens' endless animations would stay on the thread's static list, whose frames the
        // next test's fresh looper never gets: the next animation (a dialog's going) would never end.
        ValueAnimator.clearAllAnimations();
    }

    @Test
    public void homeworkNotDoneOpensItsOverviewWithTheClassmatesWhoHandedItIn() throws Exception {
        signIn();
        openHomework("100以内的减法");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        String shown = texts(top().getView());
        // Its two questions, and the class of three with the one classmate of the seed who is done.
        assertContains(shown, "练习概览", "100以内的减法", "2道", "1 位小伙伴已完成", "韩梅梅", "共 3 位小伙伴", "开始答题");
    }

    @Test
    public void homeworkHandedInShowsItsResultAndEachQuestionWithTheAnswers() throws Exception {
        signIn();
        openHomework("100以内的加法");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        ListView overview = top().getView().findViewById(R.id.lv_homework);
        // The seed's answers: both sums right, the choice wrong, the last sum right; first in class.
        assertContains(shownRows(overview), "100以内的加法", "4道", "第1名", "2 |/ 2 道正确", "0 |/ 1 道正确");
        overview.setSelection(overview.getCount() - 1);
        run(300);
        assertContains(shownRows(overview), "1 |/ 1 道正确|4");

        // The wrong choice, question 3, tapped.
        for (int i = 0; i < overview.getChildCount(); i++) {
            OverViewView question = find(overview.getChildAt(i), OverViewView.class);
            if (question != null && texts(question).startsWith("3|")) {
                clickable(question).performClick();
            }
        }
        waitFor(HomeworkDetailFragment.class);
        run(1000);
        ListView detail = top().getView().findViewById(R.id.lv_homework);
        assertEquals(4, detail.getAdapter().getCount());
        View choice = detail.getAdapter().getView(2, null, detail);
        assertTrue(find(choice, HWChoiceQuestionView.class) != null);
        assertContains(texts(choice), "3.", "A. 49", "B. 94", "我的答案：A", "正确答案：B");
        View sum = detail.getAdapter().getView(3, null, detail);
        assertTrue(find(sum, HWBlankQuestionView.class) != null);
        assertContains(texts(sum), "4.", "正确答案：83");
    }

    @Test
    public void chineseHomeworkHandedInShowsItsResultAndItsPlainQuestionsAsRows() throws Exception {
        signIn();
        openHomework("拼音");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        ListView overview = top().getView().findViewById(R.id.lv_homework);
        // The Chinese answer route's result: the choice right, the blank wrong.
        assertContains(shownRows(overview), "1 |/ 1 道正确|1", "0 |/ 1 道正确|2");
        for (int i = 0; i < overview.getChildCount(); i++) {
            OverViewView question = find(overview.getChildAt(i), OverViewView.class);
            if (question != null && texts(question).startsWith("2|")) {
                clickable(question).performClick();
            }
        }
        waitFor(HomeworkDetailFragment.class);
        run(1000);
        // A Chinese result's questions are flattened: these have no sub-questions, so each is a row itself.
        ListView detail = top().getView().findViewById(R.id.lv_homework);
        assertEquals(2, detail.getAdapter().getCount());
        assertContains(texts(detail.getAdapter().getView(0, null, detail)), "1.", "我的答案：A", "正确答案：A");
        assertContains(texts(detail.getAdapter().getView(1, null, detail)), "2.", "正确答案：小");
    }

    @Test
    public void startingAHomeworkFromItsOverviewHandsTheAnswersInAndShowsTheResult() throws Exception {
        signIn();
        openHomework("100以内的减法");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        clickText(top().getView(), "开始答题");
        run(2000);
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        // 72 - 35 and 90 - 46 on the number keys; next on the last hands them in.
        press("3");
        press("7");
        next.performClick();
        run(1000);
        press("4");
        press("4");
        next.performClick();
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        // Both right, ahead of the classmate who got one of two.
        assertContains(shownRows(top().getView().findViewById(R.id.lv_homework)), "100以内的减法", "第1名", "2 |/ 2 道正确");
    }

    @Test
    public void correctingTheWrongQuestionFromTheResultPlaysItAloneAndRaisesTheResult() throws Exception {
        signIn();
        openHomework("100以内的加法");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        assertContains(texts(top().getView()), "1 道错题可订正");
        click(R.id.tv_hw_detail_redo);
        run(2000);
        // Only the wrong choice comes again: its options, no number keys.
        String play = texts(activity.getWindow().getDecorView());
        assertContains(play, "A. 49", "B. 94", "C. 59");
        assertTrue(play, !play.contains("|7|"));
        press("B. 94");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(HomeworkNewOverviewFragment.class);
        run(2000);
        String shown = texts(top().getView());
        assertContains(shown, "2 |/ 2 道正确", "1 |/ 1 道正确|3", "1 |/ 1 道正确|4");
        assertTrue(shown, !shown.contains("道错题可订正"));
    }

    /** Presses the key (or the button) that shows the text. */
    private void press(String text) throws Exception {
        findText(activity.getWindow().getDecorView(), text).performClick();
        run(300);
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

    /** Clicks the row that shows the text. */
    private void clickText(View root, String text) throws Exception {
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        run(300);
    }

    /** Opens the homework tab and taps the row of the homework. */
    private void openHomework(String name) throws Exception {
        top().getView().findViewById(R.id.main_tab_homework).performClick();
        run(1000);
        ListView list = null;
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            if (f instanceof MainHomeworkFragment && f.getUserVisibleHint()) {
                list = find(f.getView(), ListView.class);
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                run(300);
                return;
            }
        }
        throw new AssertionError(name + " not in the homework list");
    }

    /** Starts the app against the server and signs the seed's first student in by password; the protocol is accepted on the way. */
    private void signIn() throws Exception {
        for (String host : new String[]{"fe", "server_new", "shark", "pay"}) {
            AppPreferences.setStringValue("user_http_location_" + host, server.hostValue());
        }
        AppPreferences.setIntValue("debug_env_mode", 4);
        // The class's rank on a result is shown unless the pure switch hides it; nothing here sets that switch.
        AppPreferences.setStringValue("homework_rank_list", "1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(SelectLoginRegistFragment.class);
        click(R.id.login_btn);
        waitFor(LoginFragment.class);
        ((CleanableChosenEditText) top().getView().findViewById(R.id.login_phone_edit)).setText("13800000001");
        ((CleanableEditText) top().getView().findViewById(R.id.login_password_edit)).setText("abc123");
        click(R.id.login_submit_btn);
        waitFor(AcceptProtocolNewDialog.class);
        click(R.id.confirm);
        waitFor(MainFragment.class);
        run(1000);
    }

    private static void assertContains(String shown, String... texts) {
        for (String text : texts) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    /** The texts of the list's rows laid out on the screen (its header among them), each followed by '|'. */
    private static String shownRows(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getHeight() > 0) {
                texts(list.getChildAt(i), texts);
            }
        }
        return texts.toString();
    }

    /** The texts that the view shows, list rows included, each followed by '|'. */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        texts(view, texts);
        return texts.toString();
    }

    private static void texts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                texts(adapter.getView(i, null, (ViewGroup) view), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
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

    /** The first view in the tree that takes a tap. */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private BaseFragment top() {
        return activity.getTopFragment();
    }

    private void click(int id) throws Exception {
        top().getView().findViewById(id).performClick();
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
