package com.cyvorio.rc.modules.profile;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 19's jobs from MainActivity against the stand-in server: deleting the account with the
 * SMS code sent to its mobile.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends JobTestSupport {

    @Test
    public void accountIsDeletedWithItsSmsCodeOnly() throws Exception {
        signIn("13800000003");
        click(R.id.main_tab_profile);
        run(1000);
        clickText(top().getView(), "设置");
        waitFor(ModifyUserInfoFragment.class);
        click(R.id.settings_item_destroy);
        waitFor(DestroyAccountFragment.class);
        assertContains(texts(top().getView()), "将138****0003所绑定的账号注销后\n以下信息将被清空且无法找回");
        click(R.id.action);
        waitFor(DestroyAccountAuthFragment.class);
        click(R.id.send_sms_code_btn);
        waitForToast("验证码已发送");
        CleanableEditText code = find(R.id.sms_code_edit);
        String sent = StubServer.smsCode("13800000003");
        code.setText(sent.equals("0000") ? "1111" : "0000");
        click(R.id.action);
        run(1000);
        // Refused: the page stays, nothing said done.
        assertTrue(top() instanceof DestroyAccountAuthFragment);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        code.setText(sent);
        click(R.id.action);
        waitForToast("注销成功");
        // Back to the login form; the account is gone.
        waitFor(LoginFragment.class);
        this.<CleanableChosenEditText>find(R.id.login_phone_edit).setText("13800000003");
        this.<CleanableEditText>find(R.id.login_password_edit).setText(STUDENT_PASSWORD);
        click(R.id.login_submit_btn);
        waitForToast("密码错误，请重新输入");
    }
}
