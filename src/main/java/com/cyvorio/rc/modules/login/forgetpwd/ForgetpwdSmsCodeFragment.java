/*
 * Runs the forgot-password step where the user enters the 4-digit code sent by SMS to the phone
 * number passed in the fragment arguments. Sending, resending, voice-call and verify requests all
 * go through loadData, then onPreAction shows a loading message, onProcess builds the URL and
 * fetches it, and onGet or onFail handles the outcome. A wrong-code count and a lock time are
 * stored per phone number in AppPreferences: they are checked before each verify, raised in onFail
 * and cleared on success. Two 60-second countdowns gate the resend link and the voice-code link.
 * On success the next fragment opens with the phone number and code.
 */
package com.cyvorio.rc.modules.login.forgetpwd;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.login.utils.SmsReceiver;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.cyvorio.rc.widgets.ResizeLayout;

public class ForgetpwdSmsCodeFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * Read from the "key_phone_num" argument in onCreateImpl; it also suffixes both preference
     * keys, so each number has its own error count and lock time.
     */
    private String phoneNumber;
    private CleanableEditText smsCodeEdit;
    private TextView remainTimeText;
    private AdvanceTimer smsTimer;
    private SmsReceiver smsReceiver;
    private AdvanceTimer voiceTimer;
    private TextView receiveSoundText;
    private TextView receiveSoundTip;
    private PermissionService permissionService;
    private ResizeLayout resizeLayout;
    private TextView phoneNumberText;
    private View nextButton;
    /**
     * Shared by the back button, next button, resend text and customer service number; each is
     * told apart by view id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.forgetpwd_back_btn) {
                finish();
            } else if (viewId == R.id.forgetpwd_next_btn) {
                // Converts the click time to whole minutes since the epoch; onFail reuses this
                // field as the lock start time, so it holds the time of the click that sent the
                // code.
                nowMinutes = System.currentTimeMillis();
                nowMinutes = nowMinutes/(60*1000);
                // Block verification while the error limit was reached less than LIMIT_TIME minutes ago
                long lastMinutes = AppPreferences.getLongValue(KEY_ERROR_IME+phoneNumber);
                // A stored lock time of -1 means no lock is recorded; the success path and the
                // expiry branch below both write -1.
                if(lastMinutes != -1){
                    // Example: now 1000, lock recorded at 995, LIMIT_TIME 10: 990 < 995, so the
                    // lock still holds; at 1006, 996 < 995 is false and the else branch clears it.
                    if(nowMinutes - LIMIT_TIME < lastMinutes){
                        int errorCount = AppPreferences.getIntValue(KEY_ERROR_COUNT+phoneNumber,0);
                        // Only a count of exactly 5 blocks the request; onFail caps the count at
                        // 5.
                        boolean hadErrorTimes = (errorCount == 5);
                        if (hadErrorTimes){
                            ToastUtils.showShortToast(getActivity(), "验证码错误次数已达上限，请"+LIMIT_TIME+"分钟后尝试");
                            return;
                        }
                    }else{
                        // The lock has expired, so both the time and the count reset and the user
                        // gets a full five tries again.
                        AppPreferences.setValue(KEY_ERROR_IME+phoneNumber,-1L);
                        AppPreferences.setValue(KEY_ERROR_COUNT+phoneNumber,0);
                    }
                }

                // Flag 1 is the value used for the send and verify requests; the voice request
                // uses 2.
                loadData(ACTION_VERIFY_SMS_CODE, 1);
            } else if (viewId == R.id.remain_time_text) {
                // The resend text is disabled while the SMS countdown runs, so this only fires
                // after onFinish enables it again.
                loadData(ACTION_SEND_SMS_CODE, 1);
            } else if (viewId == R.id.customer_service_phone) {
                callCustomerService();
            }
        }
    };
    /**
     * AdvanceTimer callbacks are posted to the UI thread before they touch views, so the timer may
     * call them from another thread.
     */
    private AdvanceTimer.TimeChangeListener smsCountdownListener = new AdvanceTimer.TimeChangeListener() {
        @Override
        public void onStart(int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    remainTimeText.setEnabled(false);
                }
            });
        }

        @Override
        public void onTick(final int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Shows the remaining seconds in a highlighted colour between grey text.
                    remainTimeText.setText(Html.fromHtml("<font color='#c1c1c1'>将在</font><font color='#48c2ff'>"+time+"</font><font color='#c1c1c1'>秒内发送到手机</font>"));
                }
            });
        }

        @Override
        public void onFinish(int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-enables the text as a resend link, which routes its click to
                    // ACTION_SEND_SMS_CODE.
                    remainTimeText.setText(Html.fromHtml("<font color='#44cdfc'>重新获取验证码</font>"));
                    remainTimeText.setEnabled(true);
                }
            });
        }
    };

    /**
     * Same pattern as the SMS countdown, but it drives the voice-code link and its tip text; it
     * starts only after the user confirms the voice dialog.
     */
    private AdvanceTimer.TimeChangeListener voiceCountdownListener = new AdvanceTimer.TimeChangeListener() {
        @Override
        public void onStart(int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiveSoundTip.setText("请留意来电");
                    receiveSoundText.setTextColor(Color.parseColor("#b9b9b9"));
                    receiveSoundText.setEnabled(false);
                }
            });
        }

        @Override
        public void onTick(final int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This text is parsed with the framework's own Html class, not
                    // android.text.Html.
                    String str = "(<font color=\"#00b0ff\">" + time + "s</font>)";
                    receiveSoundText.setText(com.solsabex.framework.app.coretext.Html.fromHtml(str));
                }
            });
        }

        @Override
        public void onFinish(int time) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiveSoundTip.setText("收不到短信验证码?");
                    receiveSoundText.setTextColor(Color.parseColor("#00b0ff"));
                    receiveSoundText.setText("接听语音验证码");
                    receiveSoundText.setEnabled(true);
                }
            });
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // When the argument is missing, phoneNumber stays null, and that null is used in the
        // preference keys and the request URLs.
        Bundle bundle = getArguments();
        if (null != bundle && bundle.containsKey("key_phone_num")) {
            phoneNumber = bundle.getString("key_phone_num");
        }
        // The listener added here is removed in onDestroyViewImpl, which pairs with a view-level
        // lifecycle rather than with onCreate.
        permissionService = (PermissionService) getSystemService("service_permission");
        permissionService.getPermissionObserver().addPermissionRequestListener(permissionListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_forgetpsd_smscode, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        receiveSoundTip = (TextView) view.findViewById(R.id.receive_sound_tip);
        receiveSoundText = (TextView) view.findViewById(R.id.receive_sound_tv);
        receiveSoundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceCodeDialog();
            }
        });
        resizeLayout = (ResizeLayout) view.findViewById(R.id.forgetpwd_sms_code_layout);
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            // Hide the customer service bar while the soft keyboard shrinks the layout
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                if (h < oldh) {
                    customerServiceLayout.setVisibility(View.GONE);
                } else {
                    // Shows the bar again 200 ms after the layout grows back.
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            customerServiceLayout.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });

        view.findViewById(R.id.forgetpwd_back_btn).setOnClickListener(buttonClickListener);

        phoneNumberText = (TextView) view.findViewById(R.id.phone_number_text);
        phoneNumberText.setText("验证码已发送到手机：" + phoneNumber);

        nextButton = view.findViewById(R.id.forgetpwd_next_btn);
        nextButton.setOnClickListener(buttonClickListener);
        smsCodeEdit = (CleanableEditText) view.findViewById(R.id.forgetpwd_sms_code_edit);
        // The limit of 4 matches the text watcher below, which enables the next button only at
        // exactly 4 characters.
        smsCodeEdit.setMaxLength(4);
        smsCodeEdit.setHint("输入4位验证码");
        smsCodeEdit.setLeftIcon(R.drawable.login_vcode_icon);
        // Brings up a numeric phone-style keypad for entering the code.
        smsCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_PHONETIC);
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any length other than 4 disables the next button, so a verify request always
                // carries four characters.
                nextButton.setEnabled(s.length() == 4);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        remainTimeText = (TextView) view.findViewById(R.id.remain_time_text);
        remainTimeText.setOnClickListener(buttonClickListener);

        customerServiceLayout = view.findViewById(R.id.customer_service_layout);
        customerServicePhone = (TextView) view.findViewById(R.id.customer_service_phone);
        customerServicePhone.setText(Html.fromHtml("<u>400-000-0000</>"));
        customerServicePhone.setOnClickListener(buttonClickListener);

        // Fill the code field automatically from an incoming SMS
        smsReceiver = new SmsReceiver();
        smsReceiver.setEditText(smsCodeEdit.getEditText());
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Intent-filter priority decides how early this receiver is offered the ordered SMS
        // broadcast.
        intentFilter.setPriority(800);
        MsgCenter.registerGlobalReceiver(smsReceiver, intentFilter);

        // The first countdown starts as soon as the view exists, because the code was already sent
        // before this screen opened.
        smsTimer = new AdvanceTimer();
        smsTimer.setDuration(60);
        smsTimer.setTimeChangeListener(smsCountdownListener);
        smsTimer.start();
    }

    private View customerServiceLayout;
    private TextView customerServicePhone;
    private CommonDialog callDialog;

    private void callCustomerService() {
        // Dismisses any earlier call dialog so that a repeated tap doesn't stack two dialogs.
        if (callDialog != null && callDialog.isInited()) {
            callDialog.dismiss();
        }
        callDialog = DialogUtils.getMessageDialog(getActivity(), "客服电话", "拨打", "取消", customerServicePhone.getText().toString(), new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int btnIdx) {
                switch (btnIdx) {
                    // Button index 0 is the positive (dial) button; every other index only
                    // dismisses the dialog.
                    case 0:
                        if (permissionService.hasPermission(ForgetpwdSmsCodeFragment.this, Manifest.permission.CALL_PHONE)) {
                            String phoneNumber = customerServicePhone.getText().toString();
                            // Strips dashes and spaces so that the tel: URI carries digits only.
                            phoneNumber = phoneNumber.replace("-", "").replace(" ", "");
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            getActivity().startActivity(intent);
                        } else {
                            // When the permission is granted later,
                            // permissionListener.onPermissionGranted places the same call.
                            permissionService.requestPermissions(ForgetpwdSmsCodeFragment.this, new String[]{Manifest.permission.CALL_PHONE});
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        if (!callDialog.isShown()) {
            callDialog.show(this);
        }
    }

    @Override
    public void onPreAction(int action, int flag) {
        // The send request shows its own loading text; the voice request (action 3) shows none.
        if (action == ACTION_SEND_SMS_CODE) {
            getLoadingView().showLoading("正在获取短信验证码...");
        }
        if (action == ACTION_VERIFY_SMS_CODE) {
            getLoadingView().showLoading("验证中请稍候...");
        }
    }

    @Override
    public BaseObject onProcess(int type, int flag, Object... arg2) {
        // Exactly one action constant matches, so url is set once; the else-if binds only to the
        // verify check, not to the send check.
        String url = null;
        if (type == ACTION_SEND_SMS_CODE) {
            url = OnlineServices.getForgetVerifyCodeUrl(phoneNumber);
        }
        if (type == ACTION_VERIFY_SMS_CODE) {
            // Sends the typed code with the phone number; the text watcher has already ensured it
            // is 4 characters long.
            url = OnlineServices.getCheckPasswordCodeUrl(phoneNumber, smsCodeEdit.getText());
        } else if (type == ACTION_SEND_VOICE_CODE) {
            url = OnlineServices.getSendVoiceCodeUrl(phoneNumber, "forget");
        }
        // Runs the request as a GET and fills a new BaseObject; success or failure then reaches
        // onGet or onFail.
        return new DataAcquirer<BaseObject>().get(url, new BaseObject());
    }

    @Override
    public void onGet(int action, int flag, final BaseObject item, Object... arg3) {
        super.onGet(action, flag, item, arg3);
        UiHelper.hideSoftInput(getActivity(), smsCodeEdit);
        if (action == ACTION_SEND_SMS_CODE) {
            Toast.makeText(getActivity(), "短信验证码已下发", Toast.LENGTH_SHORT).show();
            // A fresh timer is built for each resend instead of restarting the old one; it uses
            // the same listener, so the resend text is disabled again on start.
            smsTimer = new AdvanceTimer();
            smsTimer.setDuration(60);
            smsTimer.setTimeChangeListener(smsCountdownListener);
            smsTimer.start();
        }

        if (action == ACTION_VERIFY_SMS_CODE) {
            // A successful verify clears both the lock time and the error count for this number.
            AppPreferences.setValue(KEY_ERROR_IME+phoneNumber,-1L);
            AppPreferences.setValue(KEY_ERROR_COUNT+phoneNumber,0);
            Bundle bundle = getArguments();
            // Adds the code to the same arguments bundle that already holds "key_phone_num", so
            // the next fragment gets both values.
            bundle.putString("key_sms_code", smsCodeEdit.getText());
            showFragment((BaseUIFragment) Fragment.instantiate(getActivity(),
                    ForgetpwdUpdatePassFragment.class.getName(), bundle));
        }
    }

    /**
     * Minutes since the epoch, set only when the next button is clicked.
     */
    private long nowMinutes;

    @Override
    public void onFail(int action, int flag, final BaseObject item, Object... arg3) {
        super.onFail(action, flag, item, arg3);
        UiHelper.hideSoftInput(getActivity(), smsCodeEdit);
        // Shows the content again in place of the loading view that onPreAction displayed.
        this.showContent();
        if (action == ACTION_VERIFY_SMS_CODE) {
            String msg = ErrorManager.getErrorManager().getErrorHint(item.getRawResult(), item.getErrorDescription());
            // Hints that mention neither the verification code nor the password are shown as they
            // are and do not count as a wrong code.
            if (!msg.contains("验证码") && !msg.contains("密码")) {
                ToastUtils.showShortToast(getActivity(), msg);
                return;
            }
            // Hints that mention the password are also shown directly; only hints about the
            // verification code alone reach the counter below.
            if (!TextUtils.isEmpty(msg) && msg.contains("密码")) {
                ToastUtils.showShortToast(getActivity(), msg);
                return;
            }
            // Raises the stored count by one but caps it at 5: stored 2 gives 3, so 5-3=2 and the
            // toast shows two tries left; stored 4 gives 5, which is case 0 and records the lock.
            int errorCount = AppPreferences.getIntValue(KEY_ERROR_COUNT+phoneNumber,0);
            if (errorCount + 1 <= 5) {
                errorCount++;
            } else {
                errorCount = 5;
            }
            String toastStr = "";
            // Counts of 1 and 2 fall to the default text, so a tries-left warning appears only at
            // 3 and 4 wrong codes.
            switch ((5-errorCount)){
                case 2:
                    toastStr = "验证码错误，还可再输2次";
                    break;
                case 1:
                    toastStr = "验证码错误，还可再输1次";
                    break;
                case 0:
                    // Limit reached: remember when, so verification stays locked for LIMIT_TIME minutes
                    toastStr = "验证码错误次数已达上限，请"+LIMIT_TIME+"分钟以后尝试";
                    // Saves the minute of the click that sent this code; a later click compares
                    // against it in buttonClickListener.
                    AppPreferences.setValue(KEY_ERROR_IME+phoneNumber,nowMinutes);
                    break;
                default:
                    toastStr = "验证码错误";
                    break;
            }
            // The count is written for every wrong code, including the capped value 5 that
            // triggers the lock check.
            AppPreferences.setValue(KEY_ERROR_COUNT+phoneNumber,errorCount);
            ToastUtils.showShortToast(getActivity(),toastStr);

            return;
        } else {
            // Send and voice failures show the error hint and never touch the wrong-code counter.
            String err = ErrorManager.getErrorManager().getErrorHint(item.getRawResult(), item.getErrorDescription());
            Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops both countdowns so their posted UI updates stop once the view is gone; voiceTimer
        // is null unless the user asked for a voice code.
        if (smsTimer != null) {
            smsTimer.stop();
        }
        if (voiceTimer != null) {
            voiceTimer.stop();
        }
        if (smsReceiver != null) {
            // Unregisters the SMS receiver registered in onViewCreatedImpl.
            MsgCenter.unregisterGlobalReceiver(smsReceiver);
        }
        if (permissionService != null) {
            permissionService.getPermissionObserver().removePermissionRequestListener(permissionListener);
        }
    }

    /**
     * Gets permission results from PermissionService; only CALL_PHONE is acted on when granted.
     */
    private PermissionRequestListener permissionListener = new PermissionRequestListener() {
        @Override
        public void onPermissionDisabled(String permission) {
        }

        @Override
        public void onPermissionGranted(String permission) {
            if (permission.equals(Manifest.permission.CALL_PHONE)) {
                String phoneNumber = customerServicePhone.getText().toString();
                phoneNumber = phoneNumber.replace("-", "").replace(" ", "");
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                getActivity().startActivity(intent);
            }
        }

        @Override
        public void onPermissionDenied(String permission) {
            // Hands a denial to the permission service for handling.
            permissionService.handlePermissionDenied(ForgetpwdSmsCodeFragment.this);
        }
    };
    /**
     * Starts false so that the first back press asks for confirmation; the confirm button sets it
     * before finish is called again.
     */
    private boolean allowFinish = false;

    @Override
    public void finish() {
        UiHelper.hideSoftInput(getActivity(), smsCodeEdit);
        if (allowFinish) {
            super.finish();
        } else {
            DialogUtils.getMessageDialog(getActivity(), "", "确定", "取消", "验证码短信可能略有延迟，确定返回并重新开始吗？", new DialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onButtonClick(FrameDialog dialog, int btnIdx) {
                    dialog.dismiss();
                    // Index 0 is the confirm button: it sets allowFinish and calls finish again,
                    // which then reaches super.finish without another dialog.
                    if (btnIdx == 0) {
                        allowFinish = true;
                        finish();
                    }
                }
            }).show(this);
        }
    }

    private void showVoiceCodeDialog() {
        // Returns early when the fragment is not attached, because the dialog needs an activity.
        if (getActivity() == null) {
            return;
        }
        DialogUtils.getMessageDialog(getActivity(), "接听语音验证码", "确定", "取消", "您将接到星桥教育的来电，请放心接听。", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int btnIdx) {
                switch (btnIdx) {
                    case 0:
                        // The request and the 60-second voice countdown start together; the
                        // countdown disables the voice link, so it can't be tapped again before it
                        // finishes.
                        loadData(ACTION_SEND_VOICE_CODE, 2);
                        voiceTimer = new AdvanceTimer();
                        voiceTimer.setDuration(60);
                        voiceTimer.setTimeChangeListener(voiceCountdownListener);
                        voiceTimer.start();
                        if (dialog.isShown()) {
                            dialog.dismiss();
                        }
                        break;
                    default:
                        if (dialog.isShown()) {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        }).show(ForgetpwdSmsCodeFragment.this);
    }

    /**
     * Action ids passed to loadData and matched in onPreAction, onProcess, onGet and onFail.
     */
    private static final int ACTION_SEND_SMS_CODE = 0x01;
    private static final int ACTION_VERIFY_SMS_CODE = 0x02;
    private static final int ACTION_SEND_VOICE_CODE = 0x03;

    /**
     * Preference key prefixes; the phone number is appended to each, so every number keeps its own
     * lock time and error count.
     */
    private static final String KEY_ERROR_IME = "FORGET_SMS_CODE_ERROR_TIME";
    private static final String KEY_ERROR_COUNT = "FORGET_SMS_CODE_ERROR_COUNT";
    /**
     * Lock duration in minutes, compared against the minute values stored under KEY_ERROR_IME.
     */
    private static final int LIMIT_TIME = 10;
}
