package com.cyvorio.rc.modules.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.base.bean.OnlineCheckPrivacyInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.DataAcquirer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The profile's jobs from MainActivity against the stand-in server: deleting the account with the
 * SMS code sent to its mobile (a wrong one shows the error hint); the VIP centre, unpaid unless
 * the test says so; the privacy agreement kept per user; the gender as the app reads it; the about
 * page's service number.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends JobTestSupport {

    @Test
    public void accountIsDeletedWithItsSmsCodeOnly() throws Exception {
        signIn("13800000003");
        openSettings();
        click(R.id.settings_item_destroy);
        waitFor(DestroyAccountFragment.class);
        assertContains(texts(top().getView()), "将138****0003所绑定的账号注销后\n以下信息将被清空且无法找回");
        click(R.id.action);
        waitFor(DestroyAccountAuthFragment.class);
        click(R.id.send_sms_code_btn);
        waitForToast("验证码已发送");
        String sent = StubServer.smsCode("13800000003");
        this.<CleanableEditText>find(R.id.sms_code_edit).setText(sent.equals("0000") ? "1111" : "0000");
        click(R.id.action);
        // Refused: the page shows the error hint, nothing said done.
        waitFor("验证码不正确");
        assertTrue(top() instanceof DestroyAccountAuthFragment);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // back through the title bar, and again with the code sent
        clickText(top().getView(), "<");
        waitFor(DestroyAccountFragment.class);
        click(R.id.action);
        waitFor(DestroyAccountAuthFragment.class);
        ShadowToast.reset();
        click(R.id.send_sms_code_btn);
        waitForToast("验证码已发送");
        this.<CleanableEditText>find(R.id.sms_code_edit).setText(StubServer.smsCode("13800000003"));
        click(R.id.action);
        waitForToast("注销成功");
        // Back to the login form; the account is gone.
        waitFor(LoginFragment.class);
        this.<CleanableChosenEditText>find(R.id.login_phone_edit).setText("13800000003");
        this.<CleanableEditText>find(R.id.login_password_edit).setText(STUDENT_PASSWORD);
        click(R.id.login_submit_btn);
        waitForToast("密码错误，请重新输入");
    }

    @Test
    public void vipCentreShowsTheUnpaidStateAndPackagesAndBuyingDoesNotPass() throws Exception {
        signIn();
        WebUtils.openHybirdUrlInMain((BaseUIFragment) top(), "hybird://method/openVip");
        waitFor(VipCenterFragment.class);
        waitUntil(() -> this.<ViewGroup>find(R.id.ll_vip_center_pay_container).getChildCount() == 3);
        // Never paid: the first month at its discount price.
        assertContains(texts(top().getView()), "李雷|未开通会员|开通会员|", "1个月会员|首月特惠|￥15|购买|",
                "3个月会员|￥78|原价：￥90|购买|", "12个月会员|￥258|原价：￥360|购买|", "体力加倍|每天额外获得30点体力|");
        click(R.id.v_vip_center_header_buy);
        waitFor(VipCenterBuyDialog.class);
        clickText(top().getView(), "购买");
        waitFor(VipCenterFragment.class);
        WebUtils.openHybirdUrlInMain((BaseUIFragment) top(), "hybird://method/openVip");
        waitUntil(() -> top().getView() != null && this.<ViewGroup>find(R.id.ll_vip_center_pay_container).getChildCount() == 3);
        assertContains(texts(top().getView()), "李雷|未开通会员|", "1个月会员|首月特惠|￥15|购买|");
        // Paid (the test's own call): the days left, renewal at the full price.
        StubServer.setPaid("2001", true);
        WebUtils.openHybirdUrlInMain((BaseUIFragment) top(), "hybird://method/openVip");
        waitUntil(() -> top().getView() != null && this.<ViewGroup>find(R.id.ll_vip_center_pay_container).getChildCount() == 3);
        assertContains(texts(top().getView()), "李雷|会员剩余|30|天|", "1个月会员|￥30|续费|");
    }

    @Test
    public void privacyAgreementIsKeptForTheUserAndGenderShowsAsTheAppReadsIt() throws Exception {
        startApp();
        assertEquals(1, privacyToShow(STUDENT_MOBILE));
        // Accepting the protocol on the main screen tells the server.
        logIn();
        run(1000);
        assertEquals(0, privacyToShow(STUDENT_MOBILE));
        assertEquals(1, privacyToShow("13800000002"));
        openSettings();
        assertEquals("男生", text(top().getView(), R.id.profile_user_gender));
    }

    @Test
    public void feedbackRowOpensTheServersFeedbackPage() throws Exception {
        signIn();
        openSettings();
        // The profile's data names the page (npssFeedbackUrl): the row shows, and opens it.
        click(R.id.profile_npss_feedback_layout);
        waitFor(WebFragment.class);
        String page = top().getArguments().getString("weburl");
        assertContains(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8), "意见反馈", "李雷，请写下你的意见");
    }

    @Test
    public void aboutPageDialsTheServiceNumber() throws Exception {
        signIn();
        openSettings();
        click(R.id.profile_user_about_layout);
        waitFor(AboutFragment.class);
        click(R.id.about_phone);
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    /** The profile tab's counts from the server, each beside its label: questions answered, wins, homework done. */
    @Test
    public void profileTabShowsEachCountBesideItsLabel() throws Exception {
        signIn("13800000005");
        click(R.id.main_tab_profile);
        assertShown("4|答题数|0|胜场|1|作业数|");
    }

    /** The settings' 声音 switched off and on again, its toggle drawn as it stands each time. */
    @Test
    public void soundToggleIsSwitchedOffAndOnAndDrawsItsState() throws Exception {
        signIn();
        openSettings();
        View sound = find(R.id.profile_setting_close_toggle);
        Bitmap on = drawing(sound);
        click(R.id.profile_setting_close_toggle);
        assertFalse(drawing(sound).sameAs(on));
        assertFalse(((AudioServiceGraded) activity.getSystemService("srv_bg_audio_graded")).isEnabled());
        click(R.id.profile_setting_close_toggle);
        assertTrue(drawing(sound).sameAs(on));
    }

    /** The settings' head, with its word, opens 更换头像; a tap outside its panel closes it. */
    @Test
    public void avatarDialogClosesOnATapOutsideIt() throws Exception {
        signIn();
        openSettings();
        clickText(top().getView(), "头像");
        waitFor("相册");
        View panel = waitFor("更换头像").getRootView().findViewById(cn.cyvorio.scanthing.R.id.dialog_common_panel);
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        float y = (at[1] + panel.getHeight() + window.getHeight()) / 2f;
        assertTrue(y > at[1] + panel.getHeight());
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, window.getWidth() / 2f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, window.getWidth() / 2f, y, 0));
        assertTrue(waitUntil(() -> findText(window, "更换头像") == null));
        assertTrue(top() instanceof ModifyUserInfoFragment);
    }

    private static Bitmap drawing(View view) {
        Bitmap drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawing));
        return drawing;
    }

    /** Whether the login form's privacy check (check-privacy for the login name) says to show the rules. */
    private static int privacyToShow(String loginName) {
        ArrayList<KeyValuePair> params = OnlineServices.getBaseParamList();
        params.add(new KeyValuePair("loginName", loginName));
        return new DataAcquirer<OnlineCheckPrivacyInfo>().post(OnlineServices.checkPrivacyUrl(), params, new OnlineCheckPrivacyInfo()).isShowPrivacy;
    }
}
