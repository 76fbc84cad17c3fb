/*
 * Runs the SMS-code step of registration: it shows the mobile number held by the shared
 * LoginService registration builder, takes a 4-digit code, submits it through that builder and
 * moves on to GradeSelectFragment on success. A 60-second AdvanceTimer gates re-requesting the SMS
 * code, and a second one gates the voice-code call. Network requests run in onProcess, and their
 * results arrive in onGet and onFail. Wrong codes are counted per mobile number in AppPreferences,
 * so five failures block submitting for ten minutes. The incoming-SMS receiver, the timers and a
 * permission listener are set up during creation and released in onDestroyViewImpl, and leaving
 * the screen asks for confirmation first.
 */
package com.cyvorio.rc.modules.login.regist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineLoginInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.login.services.RegisterListener;
import com.cyvorio.rc.modules.login.utils.SmsReceiver;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.cyvorio.rc.widgets.ResizeLayout;

/**
 * Every preference key and request URL here is built from
 * loginService.getRegistUserInfoBuilder().getMobile(), so the builder must already hold the mobile
 * number when this fragment is shown.
 */
public class RegistSmsCodeFragment extends BaseUIFragment<UIFragmentHelper> {

    private ResizeLayout resizeLayout;
    private TextView phoneNumberText;
    private TextView remainTimeText;
    private TextView nextButton;
    private CleanableEditText smsCodeEdit;
    private View customerServiceLayout;
    private TextView customerServicePhone;
    private SmsReceiver smsReceiver;
    private AdvanceTimer smsTimer;
    private LoginService loginService;
    private String userId;
    private TextView receiveSoundButton;
    private TextView receiveSoundTip;
    private AdvanceTimer voiceTimer;
    /**
     * Despite being a time, this holds whole minutes since the epoch at the latest submit click. A
     * failed submit stores it as the error time, so the lockout window counts from the click
     * rather than from the server reply.
     */
    private long lastTimeMinutes;
    /**
     * Created on first use in showServiceDialog and reused for later taps.
     */
    private CommonDialog serviceDialog;
    private PermissionService permissionService;

    /**
     * One listener serves the back button, the submit button, the resend text and the
     * customer-service number, dispatching on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.forgetpwd_back_btn:
                    finish();
                    break;
                case R.id.forgetpwd_next_btn:
                    lastTimeMinutes = System.currentTimeMillis();
                    // Integer division keeps whole minutes only: 125,000 ms becomes 2.
                    lastTimeMinutes /= (1000 * 60);
                    // -1 means no wrong code has been recorded for this number. Keys carry the
                    // mobile number, so each number keeps its own count and time.
                    long lastErrorTimeMinutes = AppPreferences.getLongValue("INPUT_SMS_CODE_ERROR_TIME" + loginService.getRegistUserInfoBuilder().getMobile());
                    if (lastErrorTimeMinutes != -1) {
                        // With the last error at minute 1000, a click at minute 1009 gives 999 <
                        // 1000, which is still inside the window. A click at minute 1010 gives
                        // 1000 < 1000, which is false, so the counters are reset.
                        if (lastTimeMinutes - 10 < lastErrorTimeMinutes) {
                            int errorCount = AppPreferences.getIntValue("INPUT_SMS_CODE_ERROR_COUNT" + loginService.getRegistUserInfoBuilder().getMobile(), 0);
                            // Only a count of exactly 5 blocks, and the failure handler never
                            // stores more than 5.
                            if (errorCount == 5) {
                                ToastUtils.showShortToast(getActivity(), "验证码错误次数已达上限，请10分钟后尝试");
                                return;
                            }
                        } else {
                            // The ten minutes have passed, so the lockout state is cleared before
                            // this attempt is sent.
                            AppPreferences.setLongValue("INPUT_SMS_CODE_ERROR_TIME" + loginService.getRegistUserInfoBuilder().getMobile(), -1l);
                            AppPreferences.setIntValue("INPUT_SMS_CODE_ERROR_COUNT" + loginService.getRegistUserInfoBuilder().getMobile(), 0);
                        }
                    }
                    UIUtils.hideKeyboard(getActivity());
                    // The typed code goes into the shared builder before register is called with
                    // the listener below.
                    loginService.getRegistUserInfoBuilder().setCode(smsCodeEdit.getText());
                    loginService.register(registerListener);
                    break;
                case R.id.remain_time_text:
                    // This text is clickable only after the SMS countdown has finished; onGet
                    // starts a new countdown once the request succeeds.
                    loadData(LOAD_SMS, LOAD_SMS);
                    break;
                case R.id.customer_service_phone:
                    showServiceDialog();
                    break;
            }
        }
    };

    /**
     * Action codes for loadData, passed as both action and type; onProcess picks the URL by
     * action.
     */
    private static final int LOAD_SMS = 0x1;
    private static final int LOAD_VOICE = 0x2;
    /**
     * Stays false until the user confirms leaving in finish's dialog, and is never set back.
     */
    private boolean allowFinish;

    /**
     * Every callback posts its work through UiThreadHandler, so the loading view, toasts and
     * fragment changes run on that handler.
     */
    private RegisterListener registerListener = new RegisterListener() {
        @Override
        public void onRegisterStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().showLoading("正在注册...");
                }
            });
        }

        @Override
        public void onRegisterSuccess(final OnlineLoginInfo info) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A successful registration clears this number's wrong-code time and count.
                    AppPreferences.setLongValue("INPUT_SMS_CODE_ERROR_TIME" + loginService.getRegistUserInfoBuilder().getMobile(), -1l);
                    AppPreferences.setIntValue("INPUT_SMS_CODE_ERROR_COUNT" + loginService.getRegistUserInfoBuilder().getMobile(), 0);
                    ((NavigateActivity) getActivity()).notifyLogin(info.user.getUserInfo());
                    showContent();
                    ToastUtils.showShortToast(getActivity(), "注册成功");
                    // After login is announced to the activity, the flow continues with grade
                    // selection.
                    GradeSelectFragment gradeSelectFragment = (GradeSelectFragment) Fragment.instantiate(getActivity(), GradeSelectFragment.class.getName(), null);
                    showFragment(gradeSelectFragment);
                }
            });
        }

        @Override
        public void onRegisterFailure(final String message) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    // Server messages containing the words for "verification code" or "password"
                    // go down this branch; anything else is shown unchanged.
                    if (message.contains("验证码") || message.contains("密码")) {
                        // Password messages are shown as they are and do not add to the wrong-code
                        // count.
                        if (!TextUtils.isEmpty(message) && message.contains("密码")) {
                            ToastUtils.showShortToast(getActivity(), message);
                            return;
                        }
                        // The stored count goes up by one and is capped at 5. For example, a
                        // stored 3 becomes 4, leaving 5 - 4 = 1 try.
                        int errorCount = AppPreferences.getIntValue("INPUT_SMS_CODE_ERROR_COUNT" + loginService.getRegistUserInfoBuilder().getMobile(), 0);
                        errorCount++;
                        if (errorCount > 5) {
                            errorCount = 5;
                        }
                        int leftTime = 5 - errorCount;
                        String errorInfo;
                        // Remaining tries of 2 or 1 get a message naming them, 0 gets the lockout
                        // message, and the first two failures (3 or 4 left) get a plain "wrong
                        // code".
                        switch (leftTime) {
                            case 2:
                                errorInfo = "验证码错误，还可再输2次";
                                break;
                            case 1:
                                errorInfo = "验证码错误，还可再输1次";
                                break;
                            case 0:
                                errorInfo = "验证码错误次数已达上限，请10分钟以后尝试";
                                break;
                            default:
                                errorInfo = "验证码错误";
                                break;
                        }
                        // The error time is the click minute, so each new failure restarts the
                        // ten-minute window used by the submit check.
                        AppPreferences.setLongValue("INPUT_SMS_CODE_ERROR_TIME" + loginService.getRegistUserInfoBuilder().getMobile(), lastTimeMinutes);
                        AppPreferences.setIntValue("INPUT_SMS_CODE_ERROR_COUNT" + loginService.getRegistUserInfoBuilder().getMobile(), errorCount);
                        ToastUtils.showShortToast(getActivity(), errorInfo);
                    } else {
                        ToastUtils.showShortToast(getActivity(), message);
                    }
                }
            });
        }
    };
    /**
     * Drives the resend text: it is disabled while counting, shows the seconds left each tick, and
     * turns back into a clickable resend link at the end.
     */
    private AdvanceTimer.TimeChangeListener smsTimeListener = new AdvanceTimer.TimeChangeListener() {
        @Override
        public void onStart(int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Disabling the text stops a second SMS request while the countdown runs.
                    remainTimeText.setEnabled(false);
                }
            });
        }

        @Override
        public void onTick(final int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    String remainTime = "<font color='#c1c1c1'>将在</font><font color='#48c2ff'>"
                            + time + "</font><font color='#c1c1c1'>秒内发送到手机</font>";
                    remainTimeText.setText(Html.fromHtml(remainTime));
                }
            });
        }

        @Override
        public void onFinish(int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    String remainTime = "<font color='#44cdfc'>重新获取验证码</font>";
                    remainTimeText.setText(Html.fromHtml(remainTime));
                    // Re-enabling this text is what makes the resend branch in clickListener
                    // reachable again.
                    remainTimeText.setEnabled(true);
                }
            });
        }
    };

    /**
     * Registered in onCreateImpl and removed in onDestroyViewImpl; it completes the call that
     * showServiceDialog started when permission was missing.
     */
    private PermissionRequestListener permissionListener = new PermissionRequestListener() {

        @Override
        public void onPermissionDisabled(String permission) {

        }

        @Override
        public void onPermissionGranted(String permission) {
            // Only the phone-call permission leads to an action here.
            if (permission.equals(Manifest.permission.CALL_PHONE)) {
                // Dashes and spaces are stripped before building the tel: URI, for example "12-34
                // 56" becomes "123456".
                String phone = customerServicePhone.getText().toString().replace("-","").replace(" ","");
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                getActivity().startActivity(intent);
            }
        }

        @Override
        public void onPermissionDenied(String permission) {
            // A refusal is passed back to the permission service, which gets this fragment.
            permissionService.handlePermissionDenied(RegistSmsCodeFragment.this);
        }
    };

    /**
     * Drives the voice-code button: it is greyed and disabled with a "watch for the call" tip for
     * 60 seconds, then restored to its original text and colour.
     */
    private AdvanceTimer.TimeChangeListener voiceTimeListener = new AdvanceTimer.TimeChangeListener() {
        @Override
        public void onStart(int time) {
            //使得倒计时第一次循环时按钮不可点击
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiveSoundTip.setText("请留意来电");
                    receiveSoundButton.setTextColor(Color.parseColor("#b9b9b9"));
                    receiveSoundButton.setEnabled(false);
                }
            });
        }

        @Override
        public void onTick(final int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    String text = "(<font color=\"#00b0ff\">" + time + "s</font>)";
                    receiveSoundButton.setText(com.solsabex.framework.app.coretext.Html.fromHtml(text));
                }
            });
        }

        @Override
        public void onFinish(int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiveSoundTip.setText("收不到短信验证码?");
                    receiveSoundButton.setTextColor(Color.parseColor("#00b0ff"));
                    receiveSoundButton.setText("接听语音验证码");
                    receiveSoundButton.setEnabled(true);
                }
            });

        }
    };

    @Override
    @SuppressLint("WrongConstant")
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // The login service comes from the activity's system services and must be in place before
        // the view is built, because onViewCreatedImpl reads its builder.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");

        if (getArguments() != null) {
            // This id only changes the submit label in onViewCreatedImpl, and the special value
            // NPSS_LOGIN_ERROR is then cleared.
            userId = getArguments().getString("NPSS_USER_ID");
        }

        permissionService = (PermissionService) getSystemService("service_permission");
        // The listener must be added before the dial button can request permission, or the granted
        // result would not place the call.
        permissionService.getPermissionObserver().addPermissionRequestListener(permissionListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_forgetpsd_smscode, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        receiveSoundTip = (TextView) view.findViewById(R.id.receive_sound_tip);
        receiveSoundButton = (TextView) view.findViewById(R.id.receive_sound_tv);
        // The voice-code button first shows a confirmation dialog; the request and its timer start
        // only on confirm.
        receiveSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceCodeDialog();
            }
        });
        resizeLayout = (ResizeLayout) view.findViewById(R.id.forgetpwd_sms_code_layout);
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // When the layout gets shorter, the customer-service row is hidden at once. When
                // it grows or keeps its height, the row returns after 200 ms.
                if (h < oldh) {
                    customerServiceLayout.setVisibility(View.GONE);
                } else {
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            customerServiceLayout.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
        view.findViewById(R.id.forgetpwd_back_btn).setOnClickListener(clickListener);

        phoneNumberText = (TextView) view.findViewById(R.id.phone_number_text);
        phoneNumberText.setText("验证码已发送到手机：" + loginService.getRegistUserInfoBuilder().getMobile());

        nextButton = (TextView) view.findViewById(R.id.forgetpwd_next_btn);
        // A non-empty user id labels the button "verify"; otherwise it reads "register". The error
        // marker is cleared only after the label has been chosen.
        if (!TextUtils.isEmpty(userId)) {
            nextButton.setText("验    证");
            if ("NPSS_LOGIN_ERROR".equalsIgnoreCase(userId)) {
                userId = "";
            }
        } else {
            nextButton.setText("注    册");
        }
        nextButton.setOnClickListener(clickListener);

        smsCodeEdit = (CleanableEditText) view.findViewById(R.id.forgetpwd_sms_code_edit);
        // The 4-character limit matches the watcher below, which enables submit only at exactly
        // four characters.
        smsCodeEdit.setMaxLength(4);
        smsCodeEdit.setHint("输入4位验证码");
        smsCodeEdit.setLeftIcon(R.drawable.login_vcode_icon);
        smsCodeEdit.setInputType(195);
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only when exactly 4 characters are entered, so shorter codes
                // never reach register.
                nextButton.setEnabled(s.length() == 4);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        remainTimeText = (TextView) view.findViewById(R.id.remain_time_text);
        remainTimeText.setOnClickListener(clickListener);
        customerServiceLayout = view.findViewById(R.id.customer_service_layout);
        customerServicePhone = (TextView) view.findViewById(R.id.customer_service_phone);
        customerServicePhone.setText(Html.fromHtml("<u>400-000-0000</>"));
        customerServicePhone.setOnClickListener(clickListener);

        // The receiver is given the code field's inner EditText and listens globally for the
        // SMS_RECEIVED broadcast at priority 800 until onDestroyViewImpl unregisters it.
        smsReceiver = new SmsReceiver();
        smsReceiver.setEditText(smsCodeEdit.getEditText());
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(800);
        MsgCenter.registerGlobalReceiver(smsReceiver, filter);

        // The countdown starts as soon as the view exists, matching the "code sent" text, so
        // resending is locked for the first 60 seconds.
        smsTimer = new AdvanceTimer();
        smsTimer.setDuration(60);
        smsTimer.setTimeChangeListener(smsTimeListener);
        smsTimer.start();
    }

    private void showServiceDialog() {
        // The dialog message is the number's text as displayed at creation time.
        if (serviceDialog == null) {
            serviceDialog = DialogUtils.getMessageDialog(getActivity(), "客服电话", "拨打", "取消", customerServicePhone.getText().toString(), new DialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onButtonClick(FrameDialog dialog, int buttonIndex) {
                    // Button index 0 is "dial". With permission granted the call starts directly;
                    // otherwise the request is made, and permissionListener places the call once
                    // it is granted.
                    if (buttonIndex == 0) {
                        if (permissionService.hasPermission(RegistSmsCodeFragment.this, Manifest.permission.CALL_PHONE)) {
                            String phone = customerServicePhone.getText().toString().replace("-","").replace(" ","");
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            getActivity().startActivity(intent);
                        } else {
                            permissionService.requestPermissions(RegistSmsCodeFragment.this, new String[]{Manifest.permission.CALL_PHONE});
                        }
                    }
                    dialog.dismiss();
                }
            });
        }

        // Checking isShown avoids showing the reused dialog twice.
        if (!serviceDialog.isShown()) {
            serviceDialog.show(RegistSmsCodeFragment.this);
        }
    }

    /**
     * Chooses the request URL by action, SMS or voice, both built from the builder's mobile
     * number. Any other action returns null.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        BaseObject result = null;
        if (action == LOAD_SMS) {
            String url = OnlineServices.getSmsCodeUrl(loginService.getRegistUserInfoBuilder().getMobile());
            result = new DataAcquirer<BaseObject>().get(url, new BaseObject());
        } else if (action == LOAD_VOICE) {
            String url = OnlineServices.getSendVoiceCodeUrl(loginService.getRegistUserInfoBuilder().getMobile(), "register");
            result = new DataAcquirer<BaseObject>().get(url, new BaseObject());
        }
        return result;
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        super.onGet(action, type, result, objects);
        // Only the SMS resend gets a toast and a fresh 60-second countdown; a voice-code result
        // needs nothing here because its timer already started on confirm.
        if (action == LOAD_SMS) {
            Toast.makeText(getActivity(), "短信验证码已下发", Toast.LENGTH_SHORT).show();
            smsTimer = new AdvanceTimer();
            smsTimer.setDuration(60);
            smsTimer.setTimeChangeListener(smsTimeListener);
            smsTimer.start();
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... objects) {
        super.onFail(action, type, result, objects);
        // Only failed SMS resends are reported, using the error manager's hint built from the raw
        // result and error description. The resend text stays clickable because no countdown was
        // started.
        if (action == LOAD_SMS) {
            UiHelper.hideSoftInput(getActivity(), smsCodeEdit);
            showContent();
            String toastText = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
            Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Each resource is released only if it was created, so tearing down a view whose setup did
        // not complete does not touch nulls.
        if (smsTimer != null) {
            smsTimer.stop();
        }
        if (voiceTimer != null) {
            voiceTimer.stop();
        }
        if (smsReceiver != null) {
            MsgCenter.unregisterGlobalReceiver(smsReceiver);
        }
        if (permissionService != null) {
            permissionService.getPermissionObserver().removePermissionRequestListener(permissionListener);
        }
    }

    @Override
    public void finish() {
        UiHelper.hideSoftInput(getActivity(), smsCodeEdit);
        if (allowFinish) {
            super.finish();
        } else {
            DialogUtils.getMessageDialog(getActivity(), "", "确定", "取消", "验证码短信可能略有延迟，确定返回并重新开始吗？", new DialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onButtonClick(FrameDialog dialog, int buttonIndex) {
                    dialog.dismiss();
                    if (buttonIndex == 0) {
                        allowFinish = true;
                        finish();
                    }
                }
            }).show(RegistSmsCodeFragment.this);
        }
    }

    //语音验证码
    private void showVoiceCodeDialog() {
        // Without an attached activity no dialog can be built, so the request is dropped.
        if (getActivity() == null) {
            return;
        }
        DialogUtils.getMessageDialog(getActivity(), "接听语音验证码", "确定", "取消", "您将接到示例公司的来电，请放心接听。"
                , new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int buttonIndex) {
                if (buttonIndex == 0) {
                    // The voice countdown starts right away, without waiting for the request
                    // result, so the button is disabled for 60 seconds even if the call never
                    // arrives.
                    loadData(LOAD_VOICE, LOAD_VOICE);
                    voiceTimer = new AdvanceTimer();
                    voiceTimer.setDuration(60);
                    voiceTimer.setTimeChangeListener(voiceTimeListener);
                    voiceTimer.start();
                    if (dialog.isShown()) {
                        dialog.dismiss();
                    }
                } else {
                    if (dialog.isShown()) {
                        dialog.dismiss();
                    }
                }
            }
        }).show(RegistSmsCodeFragment.this);
    }
}
