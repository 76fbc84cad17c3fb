package com.cyvorio.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.base.bean.OnlineLoginInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.SelectLoginRegistFragment;
import com.cyvorio.rc.modules.login.services.LoginListener;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.NewMainArenaFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.modules.profile.ModifyUserInfoFragment;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.example.rapid.arena.freepractice.FreePracticeFragment;
import com.example.rapid.arena.freepractice.FreePracticeMissionListFragment;
import com.example.rapid.arena.freepractice.FreePracticeSectionFragment;
import com.example.rapid.arena.freepractice.FreePracticeSelectGradeFragment;
import com.nineoldandroids.animation.ValueAnimator;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.StubServer;

/**
 * Shared support of the job tests that run the app against the stand-in server (backend.StubServer).
 * A job test extends it: before each test (and before the test's own @Before) the server starts and
 * the app's plain-HTTP switches are set (useHttps, useReleaseServer off); after it the server stops
 * and the statics are set back. The test then points the app at the server ({@link #startApp},
 * {@link #signIn} from MainActivity, or {@link #pointServicesAt} and {@link #signInThroughLoginService}
 * for services alone) and drives the screens: the instance helpers work on {@link #activity}'s
 * window and top screen, the static ones on any view. Waits run the main looper with its clock
 * advanced, giving the server's calls real time in between, for at most ten seconds of that clock
 * (twenty for {@link #waitFor(String)}). Tests that start no server call the static ones alone.
 * The screen is a phone's (360x640 dp at xhdpi, as StartApp shows it) and text is measured and drawn
 * with Robolectric's native graphics, so that what the helpers take as drawn is what a user sees.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTestSupport {

    /** The seed's first student (stubs/server/seed.json). */
    protected static final String STUDENT_MOBILE = "13800000001";
    protected static final String STUDENT_PASSWORD = "abc123";

    private static final long WAIT_MILLIS = 10000;

    protected StubServer server;
    protected NavigateActivity activity;
    /** Ids of texts that the screen's code blanks on purpose while they take a tap (a tab for a level not reached): 0 px there is meant. */
    protected final Set<Integer> blankByDesign = new HashSet<>();

    @Before
    public void startStandInServer() throws Exception {
        server = StubServer.start();
        // The app runs as the stand-in's latest release (seed "latestVersion", 3.2.0): no upgrade
        // prompt comes up unless a test installs an older build (installedVersionCode).
        installedVersionCode(320);
        // The stand-in serves plain HTTP: the debug build's switches.
        CommonOnlineServices.useHttps = false;
        EnOnlineServices.useReleaseServer = false;
    }

    @After
    public void stopStandInServer() {
        server.stop();
        CommonOnlineServices.useHttps = true;
        EnOnlineServices.useReleaseServer = true;
        // The environment is static: later tests in this sandbox start from the default again.
        OnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
        // The screens' endless animations would stay on the thread's static list, whose frames the
        // next test's fresh looper never gets: the next animation (a dialog's going) would never end.
        ValueAnimator.clearAllAnimations();
    }

    /** Sets the version code of the installed build, which the app's version checks compare. */
    public static void installedVersionCode(int versionCode) {
        Shadows.shadowOf(BaseApp.getAppContext().getPackageManager())
                .getInternalMutablePackageInfo(BaseApp.getAppContext().getPackageName()).versionCode = versionCode;
    }

    /**
     * Points the app at server as the debug screen (DebugFragment) saves it: the four custom hosts
     * and the custom environment's code (OnlineApiEnv.mode_custom is 4), which MainActivity applies
     * when it starts. The web host ("fe") ends in "/", as the app's web paths expect (OnlineServices.getWebHost).
     */
    public static void pointAppAt(StubServer server) {
        for (String host : new String[]{"fe", "server_new", "shark", "pay"}) {
            AppPreferences.setStringValue("user_http_location_" + host, server.hostValue() + ("fe".equals(host) ? "/" : ""));
        }
        AppPreferences.setIntValue("debug_env_mode", 4);
    }

    /** As {@link #pointAppAt}, with the custom environment switched on at once, for tests that start no MainActivity. */
    public static void pointServicesAt(StubServer server) {
        pointAppAt(server);
        OnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_custom);
    }

    /** Points the app at the server and starts it from MainActivity, as a launch does. */
    protected void startApp() {
        pointAppAt(server);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the app and signs the seed's first student in by password; the protocol is accepted on the way. */
    protected void signIn() throws Exception {
        signIn(STUDENT_MOBILE);
    }

    /** Starts the app and signs the seed's student with the mobile in by password; the protocol is accepted on the way. */
    protected void signIn(String mobile) throws Exception {
        startApp();
        logIn(mobile);
        run(1000);
    }

    /** The seed's data (stubs/server/seed.json), for a test to change and restart the server on. */
    public static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
    }

    /** Stops the server and starts another one on the seed. */
    protected void restartServer(JSONObject seed) throws Exception {
        server.stop();
        File seedFile = File.createTempFile("seed", ".json");
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.seed", seedFile.getPath());
        try {
            server = StubServer.start();
        } finally {
            System.clearProperty("stub.seed");
            seedFile.delete();
        }
    }

    /**
     * Restarts the server with the online config's arena switch (susuanChampionOpen) on, signs the
     * seed's first student in and taps the arena tab; returns its page once it shows.
     */
    protected NewMainArenaFragment openArenaTab() throws Exception {
        return openArenaTab(seed());
    }

    /** {@link #openArenaTab()} on the seed given. */
    protected NewMainArenaFragment openArenaTab(JSONObject seed) throws Exception {
        seed.getJSONObject("config").getJSONArray("setting").getJSONObject(0).put("value", "1");
        restartServer(seed);
        signIn();
        View tab = waitForValue(() -> findShown(top().getView(), R.id.main_tab_arena));
        assertNotNull("no arena tab", tab);
        tab.performClick();
        return waitForValue(() -> child(top(), NewMainArenaFragment.class));
    }

    /** From the main screen, through the profile tab's 设置, to the settings (ModifyUserInfoFragment). */
    protected void openSettings() throws Exception {
        click(R.id.main_tab_profile);
        run(1000);
        clickText(top().getView(), "设置");
        waitFor(ModifyUserInfoFragment.class);
    }

    /** From the login choice, logs the seed's first student in by password, to the main screen. */
    protected void logIn() throws Exception {
        logIn(STUDENT_MOBILE);
    }

    /** From the login choice, logs the seed's student with the mobile in by password, to the main screen. */
    protected void logIn(String mobile) throws Exception {
        openLogin(mobile, STUDENT_PASSWORD);
        click(R.id.login_submit_btn);
        waitForMainScreen();
    }

    /** From the login choice to the login form, filled in. */
    protected void openLogin(String mobile, String password) throws Exception {
        if (!(top() instanceof SelectLoginRegistFragment)) {
            waitFor(SelectLoginRegistFragment.class);
        }
        click(R.id.login_btn);
        waitFor(LoginFragment.class);
        this.<CleanableChosenEditText>find(R.id.login_phone_edit).setText(mobile);
        this.<CleanableEditText>find(R.id.login_password_edit).setText(password);
    }

    /**
     * The main screen opens with the protocol to accept, first time on this device. The main
     * screen's own pop-ups (the server's ad) come when its calls answer, before or after the
     * protocol, so on a busy machine one may be over it: the protocol is accepted where it shows,
     * and the main screen is there once only such pop-ups are over it.
     */
    protected void waitForMainScreen() throws Exception {
        AcceptProtocolNewDialog protocol = waitForValue(() -> shown(AcceptProtocolNewDialog.class));
        if (protocol == null) {
            waitFor(AcceptProtocolNewDialog.class);
            protocol = (AcceptProtocolNewDialog) top();
        }
        protocol.getView().findViewById(R.id.confirm).performClick();
        run(300);
        if (!waitUntil(this::mainScreenUnderPopUps)) {
            waitFor(MainFragment.class);
        }
    }

    /** The shown screen of the type, on top or under others; null if none. */
    private <F extends Fragment> F shown(Class<F> screen) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (screen.isInstance(f) && f.getView() != null && !f.isHidden()) {
                return screen.cast(f);
            }
        }
        return null;
    }

    /** Whether the main screen is on top, or under pop-ups alone (dialogs, the protocol not among them). */
    private boolean mainScreenUnderPopUps() {
        List<Fragment> screens = activity.getSupportFragmentManager().getFragments();
        for (int i = screens.size() - 1; i >= 0; i--) {
            Fragment f = screens.get(i);
            if (f instanceof BaseFragment && (!(f instanceof DialogFragment) || f instanceof AcceptProtocolNewDialog)) {
                return f instanceof MainFragment && f.getView() != null;
            }
        }
        return false;
    }

    /**
     * Signs the seed's first student in through the login service, as the sign-in screens do, and
     * hands the user on to a new NavigateActivity, which it returns.
     */
    public static NavigateActivity signInThroughLoginService() throws Exception {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        LoginService login = (LoginService) BaseApp.getAppContext().getSystemService("com.knownbox.wb.teacher_login_service");
        final OnlineLoginInfo[] done = new OnlineLoginInfo[1];
        login.loginByPassword(STUDENT_MOBILE, STUDENT_PASSWORD, "", false, new LoginListener() {
            public void onLoginStart() {
            }

            public void onLoginSuccess(OnlineLoginInfo info) {
                done[0] = info;
            }

            public void onLoginFailure(String errorMsg) {
            }
        });
        waitUntil(() -> done[0] != null);
        activity.notifyLogin(done[0].user.getUserInfo());
        return activity;
    }

    /** From the arena tab to free practice, grade 三年级, its section 乘除法: the mission grid. */
    protected GridView openFreePracticeMissions() throws Exception {
        return openFreePracticeMissions(seed());
    }

    /** {@link #openFreePracticeMissions()} on the seed given. */
    protected GridView openFreePracticeMissions(JSONObject seed) throws Exception {
        openArenaTab(seed);
        run(1000);
        click(com.example.rapid.arena.R.id.rl_practice);
        waitFor(FreePracticeFragment.class);
        click(com.example.rapid.arena.R.id.tv_freedom_title);
        waitFor(FreePracticeSelectGradeFragment.class);
        ListView grades = find(com.example.rapid.arena.R.id.selfstudy_blockade_list);
        waitUntil(() -> grades.getAdapter() != null && grades.getAdapter().getCount() > 2);
        tapItem(grades, grades.getHeaderViewsCount() + 2);
        waitFor(FreePracticeFragment.class);
        GridView sections = waitForValue(() -> {
            FreePracticeSectionFragment books = child(top(), FreePracticeSectionFragment.class);
            GridView grid = books == null ? null : books.getView().findViewById(com.example.rapid.arena.R.id.era_item_gridview);
            return grid != null && grid.getAdapter().getCount() > 0 ? grid : null;
        });
        assertTrue("no sections", sections != null);
        tapItem(sections, 0);
        waitFor(FreePracticeMissionListFragment.class);
        GridView missions = find(com.example.rapid.arena.R.id.mission_list_gridview);
        waitUntil(() -> missions.getAdapter() != null && missions.getAdapter().getCount() >= 2);
        return missions;
    }

    /** An empty screen to open others from, with the app's fragment helper. */
    public static class HostFragment extends BaseUIFragment<UIFragmentHelper> {
        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }

    /** A HostFragment, shown, for the app's own routes to open their screens from. */
    protected HostFragment showHost() throws Exception {
        HostFragment host = BaseUIFragment.newFragment(activity, HostFragment.class);
        activity.showFragment(host);
        run(100);
        return host;
    }

    /** Opens the homework tab and gives its list, once it shows. */
    private ListView homeworkList() throws Exception {
        top().getView().findViewById(R.id.main_tab_homework).performClick();
        return waitForValue(() -> {
            for (Fragment f : top().getChildFragmentManager().getFragments()) {
                if (f instanceof MainHomeworkFragment && f.getUserVisibleHint() && f.getView() != null) {
                    return find(f.getView(), ListView.class);
                }
            }
            return null;
        });
    }

    /** Opens the homework tab and gives the header of its list (its panels and banners). */
    protected View homeworkHeader() throws Exception {
        ListView list = homeworkList();
        return waitForValue(() -> list.getHeaderViewsCount() > 0 && list.getFirstVisiblePosition() == 0
                && list.getChildCount() > 0 && drawn(list.getChildAt(0)) ? list.getChildAt(0) : null);
    }

    /** Opens the homework tab and taps the row of the homework, once the list, scrolled as a user would, draws it. */
    protected void openHomework(String name) throws Exception {
        View row = homeworkRow(name);
        ListView list = (ListView) row.getParent();
        tapItem(list, list.getPositionForView(row));
    }

    /** Opens the homework tab and gives the row of the homework, once the list, scrolled as a user would, draws it wholly. */
    protected View homeworkRow(String name) throws Exception {
        ListView list = homeworkList();
        int[] tries = {0};
        Integer row = list == null ? null : waitForValue(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(name)) {
                    return list.getFirstVisiblePosition() + i;
                }
            }
            // not among the rows drawn: scroll on as a user would; at the list's end it loads the next page
            list.scrollListBy(list.getHeight() / 2);
            if (++tries[0] % 10 == 2 && list instanceof AbsListView.OnScrollListener) {
                ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
            return null;
        });
        if (row == null) {
            throw new AssertionError(name + " not in the homework list");
        }
        return shownItem(list, row);
    }

    /**
     * The list's item at the position, once the list, scrolled as a user would, draws it wholly (or
     * fills the list with it); null if it never does.
     */
    public static View shownItem(AbsListView list, int position) throws Exception {
        return waitForValue(() -> {
            View shown = list.getChildAt(position - list.getFirstVisiblePosition());
            if (shown != null && drawn(shown) && (shown.getTop() >= 0 && shown.getBottom() <= list.getHeight() || shown.getHeight() >= list.getHeight())) {
                return shown;
            }
            list.scrollListBy(shown != null ? shown.getTop() : position < list.getFirstVisiblePosition() ? -list.getHeight() / 2 : list.getHeight() / 2);
            return null;
        });
    }

    /** Scrolls the list as a user would until its item at the position is drawn, and taps it; fails if it never is. */
    public static void tapItem(AbsListView list, int position) throws Exception {
        View item = shownItem(list, position);
        assertNotNull("item " + position + " not drawn", item);
        // touched at its middle: a view of the row that takes the tap has it, else the list's item click
        long now = SystemClock.uptimeMillis();
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(300);
    }

    /** Keeps the data of the stand-in's answer as JSON, as it sends it. */
    public static class JsonData extends BaseObject {
        public JSONObject data;

        @Override
        public void parse(JSONObject json) {
            super.parse(json);
            data = json.optJSONObject("data");
        }
    }

    /** The stand-in's answer list of a homework (data at answerListUrl), once it says the homework is submitted. */
    public static JSONObject waitForSubmittedAnswers(String answerListUrl) throws Exception {
        return waitForValue(() -> {
            JSONObject answers = new DataAcquirer<JsonData>().get(answerListUrl, new JsonData()).data;
            return answers != null && answers.optInt("submitted") != 0 ? answers : null;
        });
    }

    /**
     * Sends the play page's calls as its web page would (its renderer does not run here): onReady,
     * then onIndexChange with each question's answer, in order. The page shows the question template
     * with the questions handed out.
     */
    public static void answerPlayPage(Fragment play, List<QuestionInfo> questions, String... answers) throws Exception {
        WebView webView = play.getView().findViewById(R.id.hwv_play);
        WebViewClient page = Shadows.shadowOf(webView).getWebViewClient();
        assertTrue(Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("questions: [{"));
        page.shouldOverrideUrlLoading(webView, "hybird://method/onReady");
        for (int i = 0; i < questions.size(); i++) {
            page.shouldOverrideUrlLoading(webView, "hybird://method/onIndexChange?index=" + i
                    + "&questionID=" + questions.get(i).questionId + "&userAnswer=" + answers[i] + "&isRight=true");
            run(100);
        }
    }

    /** The screen on top. */
    protected BaseFragment top() {
        return activity.getTopFragment();
    }

    /** The drawn view with the id on the top screen, once it is drawn (up to ten seconds of the clock); fails if it is not. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V find(int id) {
        try {
            View view = waitForValue(() -> top() == null || top().getView() == null ? null : findShown(top().getView(), id));
            assertNotNull(activity.getResources().getResourceEntryName(id) + " not drawn", view);
            assertScreenDrawn();
            return (V) view;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the drawn view with the id on the top screen. */
    protected void click(int id) throws Exception {
        find(id).performClick();
        run(300);
    }

    /** Clicks the shown view with the text anywhere in the activity's window (a key, an option, a dialog's button). */
    protected void press(String text) throws Exception {
        waitFor(text);
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Waits until the screen on top is of the type, with its view; fails if it does not come. */
    protected void waitFor(Class<?> screen) throws Exception {
        waitUntil(() -> screen.isInstance(top()) && top().getView() != null);
        if (!screen.isInstance(top())) {
            BaseFragment top = top();
            fail("expected " + screen.getSimpleName() + " on top, not " + top + ", toast "
                    + ShadowToast.getTextOfLatestToast() + ", shown " + (top != null && top.getView() != null ? texts(top.getView()) : ""));
        }
    }

    /** The shown view with the text in the activity's window, once it shows (up to 20 s of the clock); fails if it does not. */
    protected View waitFor(String text) throws Exception {
        View found = waitForValue(() -> findText(activity.getWindow().getDecorView(), text), 2 * WAIT_MILLIS);
        assertNotNull(text, found);
        assertScreenDrawn();
        return found;
    }

    /** Runs the main looper until the top screen shows each of the texts (in {@link #texts}), at most ten seconds of its clock. */
    protected void waitForTexts(String... texts) throws Exception {
        waitUntil(() -> {
            String shown = top() != null && top().getView() != null ? texts(top().getView()) : "";
            for (String text : texts) {
                if (!shown.contains(text)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Waits for the top screen to show each of the texts ({@link #waitForTexts}); fails if it does not. */
    protected void assertShown(String... texts) throws Exception {
        waitForTexts(texts);
        assertScreenDrawn();
        String shown = texts(top().getView());
        for (String text : texts) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    /**
     * Fails when the screen that a test reads hides what the code offers: a shown view that takes a
     * tap, drawn at 0 px, on the page on top, the pop-ups over it, what stands over the pages in the
     * activity's window (a guide) or another window; or a page on top
     * of another (not a dialog, which lets the page beneath show) whose drawing leaves a pixel
     * without an opaque ground, so that the page beneath would show through; or an empty view over
     * the content of that page or a pop-up, showing the hint of a call that got no answer, as the
     * framework's default onFail shows a failed load (an empty page that the code shows itself has
     * its own words).
     */
    protected void assertScreenDrawn() {
        List<Fragment> screens = activity.getSupportFragmentManager().getFragments();
        int page = screens.size() - 1;
        while (page > 0 && (screens.get(page) instanceof DialogFragment || screens.get(page).getView() == null)) {
            page--;
        }
        StringBuilder unseen = new StringBuilder();
        String failedLoad = ErrorManager.getErrorManager().getErrorHint(null, null);
        for (int i = Math.max(page, 0); i < screens.size(); i++) {
            tapsAtZero(screens.get(i).getView(), null, blankByDesign, unseen);
            assertTrue(screens.get(i).getClass().getSimpleName() + " covered by " + failedLoad,
                    screens.get(i).getView() == null || !errorShown(screens.get(i).getView(), failedLoad));
        }
        // each window, the activity's with what stands over its pages (a guide) but not the pages themselves
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            tapsAtZero(window, activity.findViewById(android.R.id.content), blankByDesign, unseen);
        }
        assertTrue("drawn at 0 px but takes a tap: " + unseen, unseen.length() == 0);
        View ground = page > 0 ? screens.get(page).getView() : null;
        if (ground != null && ground.isLaidOut() && ground.getWidth() > 0 && ground.getHeight() > 0) {
            Bitmap drawing = Bitmap.createBitmap(ground.getWidth(), ground.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawing);
            ground.draw(canvas);
            if (ground instanceof ViewGroup) {
                paintSurfaces(ground, (ViewGroup) ground, canvas);
            }
            int[] pixels = new int[drawing.getWidth() * drawing.getHeight()];
            drawing.getPixels(pixels, 0, drawing.getWidth(), 0, 0, drawing.getWidth(), drawing.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                if (pixels[i] >>> 24 != 0xff) {
                    fail(screens.get(page).getClass().getSimpleName() + " has no opaque ground at ("
                            + i % drawing.getWidth() + ", " + i / drawing.getWidth() + ")");
                }
            }
        }
    }

    /**
     * Paints, where each shown opaque TextureView under view lies, the opaque surface (a video) that a
     * device shows there: the host draws none and leaves its pixels clear.
     */
    private static void paintSurfaces(View view, ViewGroup page, Canvas canvas) {
        if (view instanceof TextureView && view.isShown() && ((TextureView) view).isOpaque()) {
            Rect frame = new Rect(0, 0, view.getWidth(), view.getHeight());
            page.offsetDescendantRectToMyCoords(view, frame);
            canvas.drawRect(frame, new Paint());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            paintSurfaces(((ViewGroup) view).getChildAt(i), page, canvas);
        }
    }

    /** Whether a drawn empty view under view shows the hint. */
    private static boolean errorShown(View view, String hint) {
        if (view instanceof EmptyView && drawn(view)) {
            return texts(view).contains(hint);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (errorShown(((ViewGroup) view).getChildAt(i), hint)) {
                return true;
            }
        }
        return false;
    }

    /** Adds to unseen each shown view under view, outside skipped, that takes a tap and is laid out at 0 px. */
    private static void tapsAtZero(View view, View skipped, Set<Integer> blank, StringBuilder unseen) {
        if (view == null || view == skipped || view.getVisibility() != View.VISIBLE || !view.isLaidOut()) {
            return;
        }
        if (view.hasOnClickListeners() && view.isShown() && (view.getWidth() == 0 || view.getHeight() == 0)
                && !(blank.contains(view.getId()) && ((TextView) view).length() == 0)) {
            unseen.append(view).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tapsAtZero(((ViewGroup) view).getChildAt(i), skipped, blank, unseen);
        }
    }

    /** Waits until the latest toast says the text; fails if it does not. */
    public static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until the condition holds, at most ten seconds of its clock; whether it holds. */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        return waitForValue(() -> condition.call() ? Boolean.TRUE : null) != null;
    }

    /** Runs the main looper until value gives something, at most ten seconds of its clock; that, or null. */
    public static <T> T waitForValue(Callable<T> value) throws Exception {
        return waitForValue(value, WAIT_MILLIS);
    }

    /** Runs the main looper until value gives something, at most clockMillis of its clock; that, or null. */
    public static <T> T waitForValue(Callable<T> value, long clockMillis) throws Exception {
        T found = value.call();
        for (long t = 0; found == null && t < clockMillis; t += 100) {
            run(100);
            found = value.call();
        }
        return found;
    }

    /** With frames paused (a page that animates forever): measures and lays out the activity's window at its size, as its next frame would. */
    protected void layOutWindow() {
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
    }

    /**
     * Runs the main looper for about millis of its clock, in steps of 100 ms, giving background work
     * (the calls to the stand-in server) real time to finish in between; then draws each window, as
     * the screen does at each frame (what moves as it is drawn, such as a pager turning to its tab,
     * gets where its clock says).
     */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** Clicks the shown view with the text under root, or the nearest one around it that takes a click. */
    public static void clickText(View root, String text) throws Exception {
        View view = waitForValue(() -> findText(root, text));
        assertNotNull("no " + text + " shown", view);
        for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            if (up.hasOnClickListeners()) {
                view = up;
                break;
            }
        }
        view.performClick();
        run(300);
    }

    /** How many dialogs of this type are drawn in the activity. */
    protected int dialogsShown(Class<? extends Fragment> type) {
        int shown = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            shown += type.isInstance(f) && f.getView() != null && drawn(f.getView()) ? 1 : 0;
        }
        return shown;
    }

    /**
     * Whether a user sees the view: shown, with a width and a height, and inside the window (its
     * visible rectangle, clipped by its parents and the window, is not empty).
     */
    public static boolean drawn(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    /** The first drawn view under root with the text. */
    public static View findText(View root, CharSequence text) {
        return findShown(root, text.toString());
    }

    /** The first drawn view under root with the id. */
    public static View findShown(View root, int id) {
        return findShown(root, (Object) id);
    }

    private static View findShown(View view, Object textOrId) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (drawn(view) && (textOrId.equals(view.getId())
                || view instanceof TextView && textOrId.toString().contentEquals(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findShown(((ViewGroup) view).getChildAt(i), textOrId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first drawn view of the type in the tree under view, itself included. */
    public static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view) && drawn(view)) {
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

    /** The first drawn view in the tree that takes a tap. */
    public static View clickable(View view) {
        if (view.hasOnClickListeners() && drawn(view)) {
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

    /** The first child fragment of the type, with its view, at any depth under parent. */
    @SuppressWarnings("unchecked")
    public static <F> F child(Fragment parent, Class<F> type) {
        if (parent == null || !parent.isAdded()) {
            return null;
        }
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (F) f;
            }
            F found = child(f, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the drawn TextView with the id under root; fails if none is drawn. */
    public static String text(View root, int id) {
        View view = findShown(root, id);
        assertNotNull(root.getResources().getResourceEntryName(id) + " not drawn", view);
        return ((TextView) view).getText().toString();
    }

    /** The texts that the view draws, the drawn rows of its lists included, each followed by '|'. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        texts(view, texts);
        return texts.toString();
    }

    private static void texts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            if (drawn(view)) {
                texts.append(((TextView) view).getText()).append('|');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The texts of the list's rows from the one drawn first on, as a user reads them scrolling down to
     * its end, each once it is wholly in the list: "[row 1, row 2]", each row's drawn texts run together.
     */
    public static String rows(ListView list) {
        StringBuilder texts = new StringBuilder();
        int last = list.getFirstVisiblePosition() - 1;
        for (boolean more = true; more; ) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                boolean whole = row.getTop() >= 0 && row.getBottom() <= list.getHeight() || row.getHeight() >= list.getHeight();
                if (list.getFirstVisiblePosition() + i > last && whole && drawn(row)) {
                    texts.append(texts.length() == 0 ? "[" : ", ").append(rowText(row));
                    last = list.getFirstVisiblePosition() + i;
                }
            }
            // the next row to read is scrolled to the top
            View next = list.getChildAt(last + 1 - list.getFirstVisiblePosition());
            more = list.getHeight() > 0 && list.canScrollList(1);
            list.scrollListBy(next != null && next.getTop() > 0 ? next.getTop() : list.getHeight() / 2);
        }
        return (texts.length() == 0 ? "[" : texts) + "]";
    }

    private static String rowText(View view) {
        if (view instanceof TextView) {
            return drawn(view) ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(rowText(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** Fails unless each of the texts is in shown. */
    public static void assertContains(String shown, String... texts) {
        for (String text : texts) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }
}
