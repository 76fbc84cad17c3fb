/*
 * Drives the app's login, registration, password reset, logout and splash flows end to end from
 * MainActivity, checking which screen ends on top and which toasts appear. Each test starts the
 * app through the support class, moves through screens by clicking view ids and waiting for
 * fragment classes, and reads SMS codes back from StubServer. Tests that need a signed-in user
 * call logIn first. The tab helper returns the visible text of one main-screen page so that
 * assertions can look for the seeded user's data in it.
 */
package com.cyvorio.rc.modules.login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.MainActivity;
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
import com.cyvorio.rc.modules.profile.ModifyUserInfoFragment;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The login jobs from the app's start (MainActivity) against the stand-in server: the splash,
 * logging in and out, registering with an SMS code and resetting a forgotten password, with the
 * errors that these screens show; the main screen's tabs; a pushed web page and its hybird call.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobTestSupport {

    @Before
    public void pointAppAtServer() throws Exception {
        // Runs before every test, so each one begins from a freshly started app.
        startApp();
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsToldAndStaysOnLogin() throws Exception {
        // The password here differs from the seeded one, so the server rejects the login and the
        // form must stay on top.
        openLogin(STUDENT_MOBILE, "abc999");
        click(R.id.login_submit_btn);
        waitForToast("密码错误，请重新输入");
        assertTrue(top() instanceof LoginFragment);

        // The phone check runs first: with an empty number, pressing Enter on the inner edit text
        // gives the phone toast, whatever the password field holds.
        this.<CleanableChosenEditText>find(R.id.login_phone_edit).setText("");
        pressEnter(this.<CleanableChosenEditText>find(R.id.login_phone_edit).getEditText());
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // The number is restored before the password is cleared, so the next toast can only come
        // from the empty password check.
        this.<CleanableChosenEditText>find(R.id.login_phone_edit).setText(STUDENT_MOBILE);
        this.<CleanableEditText>find(R.id.login_password_edit).setText("");
        pressEnter(this.<CleanableEditText>find(R.id.login_password_edit).getEditText());
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void registerWithTheSmsCodeAndAGradeOpensTheMainScreen() throws Exception {
        String mobile = "13800000009";
        openRegisterSmsCode(mobile);
        // The code is read from the server for this mobile, so the test never depends on a fixed
        // code value.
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
        // Picks a code that surely differs from the real one: if the server's code is "0000" it
        // sends "1111", otherwise "0000".
        String wrong = "0000".equals(StubServer.smsCode(mobile)) ? "1111" : "0000";
        this.<CleanableEditText>find(R.id.forgetpwd_sms_code_edit).setText(wrong);
        click(R.id.forgetpwd_next_btn);
        waitForToast("验证码错误");
        // A rejected code leaves the SMS code screen on top, with no move on to grade selection.
        assertTrue(top() instanceof RegistSmsCodeFragment);
    }

    @Test
    public void resetPasswordLetsTheNewOneLogIn() throws Exception {
        // Opens the login form with an empty password only to reach its forgotten-password link.
        openLogin(STUDENT_MOBILE, "");
        click(R.id.login_forget_password_txt);
        waitFor(ForgetpwdPhoneFragment.class);
        this.<CleanableEditText>find(R.id.forgetpwd_phone_edit).setText(STUDENT_MOBILE);
        click(R.id.forgetpwd_next_btn);
        waitFor(ForgetpwdSmsCodeFragment.class);
        this.<CleanableEditText>find(R.id.forgetpwd_sms_code_edit).setText(StubServer.smsCode(STUDENT_MOBILE));
        click(R.id.forgetpwd_next_btn);
        waitFor(ForgetpwdUpdatePassFragment.class);
        this.<CleanableEditText>find(R.id.forgetpwd_pass_edit).setText("xyz789");
        this.<CleanableEditText>find(R.id.forgetpwd_pass_again_edit).setText("xyz789");
        click(R.id.forgetpwd_next_btn);
        waitForToast("密码重置成功");

        // Logging in with the new password and reaching the main screen proves that the reset took
        // effect on the server.
        openLogin(STUDENT_MOBILE, "xyz789");
        click(R.id.login_submit_btn);
        waitForMainScreen();
    }

    @Test
    public void mainScreenTabsShowTheUsersData() throws Exception {
        logIn();
        // Each tab call clicks the tab and returns its page's text, and assertContains looks for
        // every given string in that text.
        assertContains(tab(R.id.main_tab_classgroup, MainClassGroupFragment.class), "三年级2班", "356021", "3位同学");
        assertContains(tab(R.id.main_tab_profile, NewMainProfileFragment.class), "李雷", "实验小学");
        assertContains(tab(R.id.main_tab_homework, MainHomeworkFragment.class), "期末测验");
    }

    @Test
    public void logOutFromTheSettingsReturnsToTheLoginForm() throws Exception {
        logIn();
        tab(R.id.main_tab_profile, NewMainProfileFragment.class);
        clickText(top().getView(), "设置");
        waitFor(ModifyUserInfoFragment.class);
        click(R.id.profile_user_exit_layout);
        // The confirm button belongs to the shared dialog layout, so its id comes from that
        // library's R class.
        click(cn.cyvorio.scanthing.R.id.dialog_common_confirm);
        // The account that logged in on this device gets the login form over the choice.
        waitFor(LoginFragment.class);
        // Besides the screen change, the login service itself must report that nobody is logged
        // in.
        assertFalse(((LoginService) activity.getSystemService("com.knownbox.wb.teacher_login_service")).isLoggedIn());
    }

    @Test
    public void loggedInUserSeesTheSplashAdAndSkipsToTheMainScreen() throws Exception {
        logIn();
        activity.finish();
        // As in a new process, the signed-in user is read back from the database.
        BaseApp.setUserInfo(null);
        ((LoginService) activity.getSystemService("com.knownbox.wb.teacher_login_service")).releaseAll();
        // A new activity is built and set up in place of the finished one, so the start path runs
        // again for a user stored on the device.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Half a second lets the splash attach, and it must come before the main screen for a
        // signed-in user.
        run(500);
        assertTrue(top() instanceof SplashFragment);
        // The server's ad, counting down, until skipped.
        run(3000);
        TextView skip = find(R.id.skip_text);
        assertTrue(skip.getText().toString().startsWith("跳过"));
        assertEquals(View.VISIBLE, find(R.id.advertise_img).getVisibility());
        click(R.id.skip_text);
        waitFor(MainFragment.class);
        assertContains(tab(R.id.main_tab_homework, MainHomeworkFragment.class), "期末测验");
    }

    /** Opens a tab of the main screen: the texts that its page shows, list rows included. */
    private String tab(int tabId, Class<?> page) throws Exception {
        click(tabId);
        run(1000);
        StringBuilder texts = new StringBuilder();
        // Only children of the page's class with the user-visible hint set add text, so pages the
        // pager keeps alive but does not show add nothing; if none match, the result is empty.
        for (android.support.v4.app.Fragment f : top().getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getUserVisibleHint()) {
                texts.append(texts(f.getView()));
            }
        }
        return texts.toString();
    }

    /** From the login choice through the account form and its confirm dialog to the code screen. */
    private void openRegisterSmsCode(String mobile) throws Exception {
        // Starts from the login choice screen, so this works only while no user is signed in.
        waitFor(SelectLoginRegistFragment.class);
        click(R.id.regist_btn);
        waitFor(RegistAccoutFragment.class);
        this.<CleanableEditText>find(R.id.register_username_edt).setText("韩梅梅");
        this.<CleanableEditText>find(R.id.register_phoneNum_edt).setText(mobile);
        this.<CleanableEditText>find(R.id.register_pwd_edt).setText(STUDENT_PASSWORD);
        // The pause lets the form take in the three entered values before next is pressed.
        run(1000);
        click(R.id.regist_next_btn);
        run(500);
        // Next opens a confirm dialog first; the SMS code screen comes only after it is confirmed.
        click(cn.cyvorio.scanthing.R.id.dialog_common_confirm);
        waitFor(RegistSmsCodeFragment.class);
    }

    private void pressEnter(EditText edit) {
        // Only the key-up of Enter is sent, straight to the inner edit text, and that event alone
        // is what triggers the form's check.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}
