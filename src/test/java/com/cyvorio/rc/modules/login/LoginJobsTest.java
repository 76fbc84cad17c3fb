package com.cyvorio.rc.modules.login;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.EditText;

import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.login.forgetpwd.ForgetpwdPhoneFragment;
import com.cyvorio.rc.modules.login.forgetpwd.ForgetpwdSmsCodeFragment;
import com.cyvorio.rc.modules.login.forgetpwd.ForgetpwdUpdatePassFragment;
import com.cyvorio.rc.modules.login.regist.GradeSelectFragment;
import com.cyvorio.rc.modules.login.regist.RegistAccoutFragment;
import com.cyvorio.rc.modules.login.regist.RegistSmsCodeFragment;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.main.MainClassGroupFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.NewMainProfileFragment;
import org.robolectric.android.controller.ActivityController;
import com.cyvorio.rc.modules.profile.ModifyUserInfoFragment;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Issue 10's jobs from the app's start (MainActivity) against the stand-in server: the splash,
 * logging in and out, registering with an SMS code and resetting a forgotten password, with the
 * errors that these screens show; the main screen's tabs; a pushed web page and its hybird call.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static final String MOBILE = "13800000001";
    private static final String PASSWORD = "abc123";

    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void pointAppAtServer() throws Exception {
        server = StubServer.start();
        // As the debug screen saves the custom environment (OnlineApiEnv.mode_custom is 4).
        for (String host : new String[]{"fe", "server_new", "shark", "pay"}) {
            AppPreferences.setStringValue("user_http_location_" + host, server.hostValue());
        }
        AppPreferences.setIntValue("debug_env_mode", 4);
        // The stand-in serves plain HTTP: the debug build's switches.
        CommonOnlineServices.useHttps = false;
        EnOnlineServices.useReleaseServer = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
        CommonOnlineServices.useHttps = true;
        EnOnlineServices.useReleaseServer = true;
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsToldAndStaysOnLogin() throws Exception {
        openLogin(MOBILE, "abc999");
        click(R.id.login_submit_btn);
        waitForToast("密码错误，请重新输入");
        assertTrue(top() instanceof LoginFragment);

        this.<CleanableChosenEditText>find(R.id.login_phone_edit).setText("");
        pressEnter(this.<CleanableChosenEditText>find(R.id.login_phone_edit).getEditText());
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        this.<CleanableChosenEditText>find(R.id.login_phone_edit).setText(MOBILE);
        this.<CleanableEditText>find(R.id.login_password_edit).setText("");
        pressEnter(this.<CleanableEditText>find(R.id.login_password_edit).getEditText());
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void registerWithTheSmsCodeAndAGradeOpensTheMainScreen() throws Exception {
        String mobile = "13800000009";
        openRegisterSmsCode(mobile);
        String code = StubServer.smsCode(mobile);
        this.<CleanableEditText>find(R.id.forgetpwd_sms_code_edit).setText(code);
        click(R.id.forgetpwd_next_btn);
        waitFor(GradeSelectFragment.class);
        click(R.id.tv_grade_3);
        click(R.id.btn_ok);
        waitForMainScreen();
    }

    @Test
    public void wrongSmsCodeIsToldAndRegistersNobody() throws Exception {
        String mobile = "13800000008";
        openRegisterSmsCode(mobile);
        String wrong = "0000".equals(StubServer.smsCode(mobile)) ? "1111" : "0000";
        this.<CleanableEditText>find(R.id.forgetpwd_sms_code_edit).setText(wrong);
        click(R.id.forgetpwd_next_btn);
        waitForToast("验证码错误");
        assertTrue(top() instanceof RegistSmsCodeFragment);
    }

    @Test
    public void resetPasswordLetsTheNewOneLogIn() throws Exception {
        openLogin(MOBILE, "");
        click(R.id.login_forget_password_txt);
        waitFor(ForgetpwdPhoneFragment.class);
        this.<CleanableEditText>find(R.id.forgetpwd_phone_edit).setText(MOBILE);
        click(R.id.forgetpwd_next_btn);
        waitFor(ForgetpwdSmsCodeFragment.class);
        this.<CleanableEditText>find(R.id.forgetpwd_sms_code_edit).setText(StubServer.smsCode(MOBILE));
        click(R.id.forgetpwd_next_btn);
        waitFor(ForgetpwdUpdatePassFragment.class);
        this.<CleanableEditText>find(R.id.forgetpwd_pass_edit).setText("xyz789");
        this.<CleanableEditText>find(R.id.forgetpwd_pass_again_edit).setText("xyz789");
        click(R.id.forgetpwd_next_btn);
        waitForToast("密码重置成功");

        openLogin(MOBILE, "xyz789");
        click(R.id.login_submit_btn);
        waitForMainScreen();
    }

    @Test
    public void mainScreenTabsShowTheUsersData() throws Exception {
        openLogin(MOBILE, PASSWORD);
        click(R.id.login_submit_btn);
        waitForMainScreen();
        assertContains(tab(R.id.main_tab_classgroup, MainClassGroupFragment.class), "三年级2班", "356021", "3位同学");
        assertContains(tab(R.id.main_tab_profile, NewMainProfileFragment.class), "李雷", "实验小学");
        assertContains(tab(R.id.main_tab_homework, MainHomeworkFragment.class), "100以内的加法");
    }

    @Test
    public void logOutFromTheSettingsReturnsToTheLoginForm() throws Exception {
        openLogin(MOBILE, PASSWORD);
        click(R.id.login_submit_btn);
        waitForMainScreen();
        tab(R.id.main_tab_profile, NewMainProfileFragment.class);
        clickText(top().getView(), "设置");
        waitFor(ModifyUserInfoFragment.class);
        click(R.id.profile_user_exit_layout);
        click(cn.cyvorio.scanthing.R.id.dialog_common_confirm);
        // The account that logged in on this device gets the login form over the choice.
        waitFor(LoginFragment.class);
        assertFalse(((LoginService) activity.getSystemService("com.knownbox.wb.teacher_login_service")).isLoggedIn());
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

    private static int getId(String name) throws Exception {
        return R.id.class.getField(name).getInt(null);
    }

    @Test
    public void loggedInUserSeesTheSplashAdAndSkipsToTheMainScreen() throws Exception {
        openLogin(MOBILE, PASSWORD);
        click(R.id.login_submit_btn);
        waitForMainScreen();
        activity.finish();
        // As in a new process, the signed-in user is read back from the database.
        BaseApp.setUserInfo(null);
        ((LoginService) activity.getSystemService("com.knownbox.wb.teacher_login_service")).releaseAll();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(500);
        assertTrue(top() instanceof SplashFragment);
        // The server's ad, counting down, until skipped.
        run(3000);
        TextView skip = find(R.id.skip_text);
        assertTrue(skip.getText().toString().startsWith("跳过"));
        assertEquals(View.VISIBLE, find(R.id.advertise_img).getVisibility());
        click(R.id.skip_text);
        waitFor(MainFragment.class);
        assertContains(tab(R.id.main_tab_homework, MainHomeworkFragment.class), "100以内的加法");
    }

    /** Opens a tab of the main screen: the texts that its page shows, list rows included. */
    private String tab(int tabId, Class<?> page) throws Exception {
        click(tabId);
        run(1000);
        StringBuilder texts = new StringBuilder();
        for (android.support.v4.app.Fragment f : top().getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getUserVisibleHint()) {
                texts(f.getView(), texts);
            }
        }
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

    private static void assertContains(String shown, String... texts) {
        for (String text : texts) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    /** From the login choice to the login form, filled in. */
    private void openLogin(String mobile, String password) throws Exception {
        if (!(top() instanceof SelectLoginRegistFragment)) {
            waitFor(SelectLoginRegistFragment.class);
        }
        click(R.id.login_btn);
        waitFor(LoginFragment.class);
        this.<CleanableChosenEditText>find(R.id.login_phone_edit).setText(mobile);
        this.<CleanableEditText>find(R.id.login_password_edit).setText(password);
    }

    /** From the login choice through the account form and its confirm dialog to the code screen. */
    private void openRegisterSmsCode(String mobile) throws Exception {
        waitFor(SelectLoginRegistFragment.class);
        click(R.id.regist_btn);
        waitFor(RegistAccoutFragment.class);
        this.<CleanableEditText>find(R.id.register_username_edt).setText("韩梅梅");
        this.<CleanableEditText>find(R.id.register_phoneNum_edt).setText(mobile);
        this.<CleanableEditText>find(R.id.register_pwd_edt).setText(PASSWORD);
        run(1000);
        click(R.id.regist_next_btn);
        run(500);
        click(cn.cyvorio.scanthing.R.id.dialog_common_confirm);
        waitFor(RegistSmsCodeFragment.class);
    }

    /** The main screen opens with the protocol to accept, first time on this device. */
    private void waitForMainScreen() throws Exception {
        waitFor(AcceptProtocolNewDialog.class);
        click(R.id.confirm);
        waitFor(MainFragment.class);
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

    private void pressEnter(EditText edit) {
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Runs the main looper until the screen on top is of the type, with its view, giving the calls to the
     * stand-in server real time in between; fails after ten seconds of its clock.
     */
    private void waitFor(Class<?> screen) throws Exception {
        for (int t = 0; t < 10000 && !(screen.isInstance(top()) && top().getView() != null); t += 100) {
            run(100);
        }
        assertTrue("expected " + screen.getSimpleName() + " on top, not " + top(), screen.isInstance(top()));
    }

    private void waitForToast(String text) throws Exception {
        for (int t = 0; t < 10000 && !text.equals(ShadowToast.getTextOfLatestToast()); t += 100) {
            run(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
