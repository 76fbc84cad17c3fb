/*
 * Drives a phone-number login screen with two modes: password login, or, when a non-empty
 * NPSS_USER_ID argument is present, a bind mode that logs in with an SMS code. Submitting first
 * sends a privacy check through the base class's loadData, onProcess and onGet; onGet then calls
 * login, or loginWithToken when a remembered account with a token was picked, and LoginService
 * reports back through one of two LoginListener objects. Text watchers enable the submit and
 * send-code buttons only for complete input, and accountFillState links the account popup to the
 * password field. Password failures are counted per phone number in AppPreferences, locking login
 * for ten minutes after five failures, and remembered accounts are read from the user table.
 */
package com.cyvorio.rc.modules.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineCheckPrivacyInfo;
import com.cyvorio.rc.base.bean.OnlineLoginInfo;
import com.cyvorio.rc.base.bean.OnlineSmsCodeInfo;
import com.cyvorio.rc.base.utils.DesEncryptUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.login.forgetpwd.ForgetpwdPhoneFragment;
import com.cyvorio.rc.modules.login.services.LoginListener;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.ChronometerView;
import com.cyvorio.rc.widgets.CleanableChosenEditText;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.cyvorio.rc.widgets.ResizeLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * 手机号登录界面
 */
public class LoginFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Action codes passed to loadData and matched in onPreAction, onProcess and onGet;
     * ONLINE_SERVER is the action type used with every loadData call here.
     */
    static final int ACTION_SEND_CODE = 1;
    static final int ACTION_CHECKPRIVATE_RULE = 2;
    static final int ACTION_PROTOCOL_AGREE = 3;
    static final int ONLINE_SERVER = 2;

    private CleanableChosenEditText phoneEdit;

    private CleanableEditText passwordEdit;

    private TextView submitButton;

    private ResizeLayout resizeLayout;

    /**
     * Read from the NPSS_USER_ID argument; non-empty means bind mode, and the value goes unchanged
     * to the SMS-code and password login calls.
     */
    private String npssUserId;
    private boolean bindMode;
    private LinearLayout passwordLayout;
    private CleanableEditText smsCodeEdit;
    private ChronometerView smsCodeButton;

    private AppCompatCheckBox rememberCheckBox;

    private View codeLayout;

    private int accountFillState = 0; //0: 手动输入密码；1: 选择了已记住的账号，密码框中填入占位值 "1234567"，登录时走 token 登录

    /**
     * Set when an ACTION_SEND_CODE request completes; until then login refuses to run in bind
     * mode.
     */
    private OnlineSmsCodeInfo smsCodeInfo;

    private RelativeLayout forgetPasswordLayout;

    /**
     * Current time in whole minutes since the epoch, written by login and read by the password
     * failure handler as the failure timestamp, so login must have run before that callback
     * arrives.
     */
    private long errorTimeMinutes;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // The service is looked up by a custom name through the hosting activity; the
        // @SuppressLint on this method silences lint's check on that non-standard name.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
        if (getArguments() != null) {
            npssUserId = getArguments().getString("NPSS_USER_ID");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_login, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.login_back_btn).setOnClickListener(clickListener);
        view.findViewById(R.id.service_tip).setOnClickListener(clickListener);
        view.findViewById(R.id.privacy_tip).setOnClickListener(clickListener);

        passwordLayout = (LinearLayout)view.findViewById(R.id.ll_login_password_input_layout);
        forgetPasswordLayout = (RelativeLayout)view.findViewById(R.id.rl_login_forget_password_layout);
        codeLayout = view.findViewById(R.id.ll_code);
        smsCodeButton = (ChronometerView) view.findViewById(R.id.send_sms_code_btn);

        phoneEdit = (CleanableChosenEditText) view.findViewById(R.id.login_phone_edit);
        phoneEdit.setHint("手机号码");
        phoneEdit.setMaxLength(11);
        phoneEdit.setIsShowArrow(false);
        phoneEdit.setLeftIcon(R.drawable.login_phone_icon);
        phoneEdit.getEditText().setTextColor(getActivity().getResources().getColor(cn.cyvorio.scanthing.R.color.color_787878));
        phoneEdit.getEditText().setHintTextColor(Color.parseColor("#c1c1c1"));
        phoneEdit.getEditText().setOnKeyListener(keyListener);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE|InputType.TYPE_TEXT_VARIATION_PHONETIC);
        phoneEdit.addTextChangedListener(phoneWatcher);

        // Tapping the phone field's handle toggles the account popup; until onResume's posted init
        // has created it, taps do nothing.
        phoneEdit.setHandleWindowListener(new CleanableChosenEditText.HandleWindowListener() {
            @Override
            public void onHandleWindow() {
                //点击了账号输入框后
                if (accountPopup != null) {
                    if (accountPopup.isShowing()) {
                        hideAccountPopup();
                    } else {
                        showAccountPopup();
                    }
                }
            }
        });

        passwordEdit = (CleanableEditText) view.findViewById(R.id.login_password_edit);
        passwordEdit.setHint("密码");
        passwordEdit.setLeftIcon(R.drawable.login_password_icon);
        passwordEdit.setIsShowEye(true);
        // Restricts password input to ASCII letters and digits.
        passwordEdit.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setMaxLength(20);
        // The password field shares phoneWatcher, so editing either field re-evaluates the submit
        // button and drops a token-filled selection.
        passwordEdit.addTextChangedListener(phoneWatcher);
        passwordEdit.getEditText().setTextColor(getActivity().getResources().getColor(cn.cyvorio.scanthing.R.color.color_787878));
        passwordEdit.getEditText().setHintTextColor(Color.parseColor("#c1c1c1"));
        passwordEdit.getEditText().setOnKeyListener(keyListener);

        smsCodeEdit = (CleanableEditText) view.findViewById(R.id.regit_sms_code_edit);
        smsCodeEdit.setLeftIcon(R.drawable.regist_icon_confirm);
        smsCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCodeEdit.setHint("输入4位验证码");
        smsCodeEdit.setMaxLength(4);
        smsCodeEdit.addTextChangedListener(smsCodeWatcher);

        smsCodeButton.setOnClickListener(clickListener);
        // Sixty-second countdown started after a code is sent; the tick listener below only
        // changes the label and enabled state.
        smsCodeButton.setBaseSeconds(60);
        smsCodeButton.setOnTickChangeListener(new ChronometerView.OnTickChangeListener() {
            @Override
            public void onTickChanged(ChronometerView chronometerView, long millisecond) {
                // Tick values strictly between 0 and 60 disable the button and show the remaining
                // count (42 gives 42s后重发); 0, 60 or any other value re-enables it with the default
                // label.
                if (millisecond < 60 && millisecond > 0) {
                    chronometerView.setEnabled(false);
                    chronometerView.setText(millisecond + "s后重发");
                } else {
                    chronometerView.setEnabled(true);
                    chronometerView.setText("获取验证码");
                }
            }
        });

        submitButton = (TextView) view.findViewById(R.id.login_submit_btn);
        submitButton.setOnClickListener(clickListener);

        // Bind mode depends only on a non-empty npssUserId, tested before the marker below is
        // cleared, so NPSS_LOGIN_ERROR still selects bind mode but sends an empty id to the
        // service.
        bindMode = !TextUtils.isEmpty(npssUserId);
        if (bindMode) {
            submitButton.setText("绑    定");
            if ("NPSS_LOGIN_ERROR".equalsIgnoreCase(npssUserId)) {
                npssUserId = "";
            }
            // Bind mode shows the SMS-code row and hides the password and forgot-password rows;
            // normal login shows the reverse.
            codeLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            forgetPasswordLayout.setVisibility(View.GONE);
        } else {
            submitButton.setText("登    录");
            codeLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            forgetPasswordLayout.setVisibility(View.VISIBLE);
        }

        rememberCheckBox = (AppCompatCheckBox) view.findViewById(R.id.preview_checkbox);
        // Starts unchecked; picking a remembered account, from the popup or the loader, checks it,
        // and its state decides the remember_account flag on success.
        rememberCheckBox.setChecked(false);
        view.findViewById(R.id.login_forget_password_txt).setOnClickListener(clickListener);


        resizeLayout = (ResizeLayout) view.findViewById(R.id.login_layout);
        // Any touch on the root layout hides the keyboard, and returning true consumes the touch.
        resizeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(getActivity());
                return true;
            }
        });
        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {

            }
        });

        // A phoneNumber argument pre-fills the phone field and enables the send-code button at
        // once.
        if (getArguments() != null) {
            String phoneNumber = getArguments().getString("phoneNumber");
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneEdit.getEditText().setText(phoneNumber);
                smsCodeButton.setEnabled(true);
            }
        }

    }

    /**
     * Returns early with a toast when offline, when bind mode has no sent code yet, or when this
     * phone is locked out; otherwise hides the keyboard and calls LoginService 500 ms later.
     */
    private void login() {
        // Phone and password are captured now, while the SMS code is read only when the delayed
        // task runs.
        final String phone = phoneEdit.getText().trim();
        final String password = passwordEdit.getText().trim();
        if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), "网络连接异常");
            return;
        }
        if (bindMode && smsCodeInfo == null) {
            ToastUtils.showToast(getActivity(), "请发送短信验证码");
            return;
        }

        // Integer division turns milliseconds into minutes, e.g. 1,700,000,000,000 ms / 60000 =
        // 28,333,333.
        errorTimeMinutes = System.currentTimeMillis();
        errorTimeMinutes = errorTimeMinutes/60000;

        // Lockout keys are built from the trimmed phone text; -1 is written on reset and on a
        // successful password login and means no recorded failure.
        long leftTime = AppPreferences.getLong("INPUT_PASSWORD_ERROR_TIME"+phoneEdit.getText().trim());

        if (leftTime != -1) {
            // Blocked only when the last failure lies within the past ten minutes and the count is
            // 5: failure at minute 1000, login at 1009 gives 999 < 1000 and stops here; at 1010
            // the window has passed and both keys are reset. Within the window with fewer than 5
            // failures, login proceeds without a reset.
            if (errorTimeMinutes - 10 < leftTime) {
                int inputPasswordErrorCount = AppPreferences.getInt("INPUT_PASSWORD_ERROR_COUNT"+phoneEdit.getText().trim() , 0);
                if (inputPasswordErrorCount == 5) {
                    ToastUtils.showToast(getActivity(), "密码错误次数已达上限，请10分钟后尝试");
                    return;
                }
            } else {
                AppPreferences.setLong("INPUT_PASSWORD_ERROR_TIME"+phoneEdit.getText().trim(), -1L);
                AppPreferences.setInt("INPUT_PASSWORD_ERROR_COUNT" + phoneEdit.getText().trim(), 0);
            }
        }

        UIUtils.hideSoftInput(getActivity());

        // Bind mode sends the SMS code; otherwise the password is encrypted with DesEncryptUtil
        // and Base64 encoded before being sent.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bindMode) {
                    loginService.loginByMobileCode(phone, smsCodeEdit.getText(), npssUserId, passwordLoginListener);
                } else {
                    String passwordEncrypt = new String(
                            Base64.encodeBase64(DesEncryptUtil
                                    .encryptBytes(password)));
                    // npssUserId is null or empty here because bind mode is off.
                    loginService.loginByPassword(phone, passwordEncrypt, npssUserId,false, passwordLoginListener);
                }
            }
        }, 500);
    }

    private LoginService loginService;

    /**
     * Token path used when a remembered account with a token filled the password field; after the
     * same network check and 500 ms delay it logs in with selectedUser's token.
     */
    private void loginWithToken() {
        if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), "网络连接异常");
            return;
        }
        UIUtils.hideSoftInput(getActivity());
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no selected account the delayed task does nothing, so no listener callback
                // runs.
                if (selectedUser != null) {
                    loginService.loginByTicket(selectedUser.token, quickLoginListener);
                }
            }
        }, 500);
    }

    /**
     * Bind-mode submit gate: enabled only when the phone has at least 11 characters and the code
     * at least 4, which the field limits make exactly 11 and 4.
     */
    private TextWatcher smsCodeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (phoneEdit.getText().length() >= 11 && smsCodeEdit.getText().length() >= 4) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (bindMode) {
                // Shortening the phone below 11 characters stops a running countdown, and the
                // send-code button stays enabled only with 11 characters.
                if (smsCodeButton.isRunning() && phoneEdit.getText().length() < 11) {
                    smsCodeButton.stop();
                }
                smsCodeButton.setEnabled(phoneEdit.getText().length() >= 11);
                if (phoneEdit.getText().length() >= 11 && smsCodeEdit.getText().length() >= 4) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            } else {
                // Password mode needs a mobile number accepted by StringUtils and a non-empty
                // password.
                if (StringUtils.isMobileNumber(phoneEdit.getText())
                        && passwordEdit.getText().length() >= 1) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
                if (accountFillState == 1) {//此时用户在下拉框中选择用户，自动给密码输入框填了值，此时如果用户再输入了手机或者密码，应该清除之前的选择状态，让用户去手动输入密码
                    accountFillState = 0;
                    passwordEdit.setText("");
                    passwordEdit.setIsShowEye(true);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Requests an SMS code; onGet stores the result and starts the countdown.
                case R.id.send_sms_code_btn: {
                    loadData(ACTION_SEND_CODE, ONLINE_SERVER, new OnlineSmsCodeInfo());
                    break;
                }
                case R.id.login_back_btn:
                    finish();
                    break;
                case R.id.login_forget_password_txt:
                    UiHelper.hideKeyboard(getActivity(), phoneEdit);
                    showFragment((ForgetpwdPhoneFragment) Fragment.instantiate(getActivity(), ForgetpwdPhoneFragment.class.getName()));
                    break;
                // Submit never logs in directly: it starts the privacy check, and onGet performs
                // the login when that request completes.
                case R.id.login_submit_btn: {
                    loadData(ACTION_CHECKPRIVATE_RULE, ONLINE_SERVER);
                    break;
                }
                // Both agreement links hide the keyboard and open a WebFragment with the protocol
                // URL and a title as arguments.
                case R.id.service_tip: {
                    UIUtils.hideSoftInput(getActivity());
                    Bundle fragArgs = new Bundle();
                    fragArgs.putString("weburl", OnlineServices.getServiceProtocolUrl());
                    fragArgs.putString("title", "用户服务协议");
                    WebFragment girlHomeFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    girlHomeFragment.setArguments(fragArgs);
                    showFragment(girlHomeFragment);
                    break;
                }
                case R.id.privacy_tip: {
                    UIUtils.hideSoftInput(getActivity());
                    Bundle fragArgs = new Bundle();
                    fragArgs.putString("weburl", OnlineServices.getPrivacyProtocolUrl());
                    fragArgs.putString("title", "用户隐私协议");
                    WebFragment girlHomeFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    girlHomeFragment.setArguments(fragArgs);
                    showFragment(girlHomeFragment);
                    break;
                }
            }
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only Enter key-up is handled, and it is always consumed; other keys, including Enter
            // key-down, pass through.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                // The listener is attached to the inner edit texts, so the wrapper widget is
                // identified through the parent's id.
                int parentViewId = ((View) v.getParent()).getId();
                // Enter in the phone field toasts when it is empty, moves focus to an empty
                // password, or else starts the privacy check; the password field mirrors this with
                // its own toast.
                if (parentViewId == R.id.login_phone_edit) {
                    if (TextUtils.isEmpty(phoneEdit.getText())) {
                        Toast.makeText(getActivity(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                        phoneEdit.getEditText().requestFocus();
                        return true;
                    } else if (TextUtils.isEmpty(passwordEdit.getText())) {
                        passwordEdit.getEditText().requestFocus();
                        return true;
                    } else {
                        loadData(ACTION_CHECKPRIVATE_RULE, ONLINE_SERVER);
                    }
                } else if (parentViewId == R.id.login_password_edit) {
                    if (TextUtils.isEmpty(passwordEdit.getText())) {
                        Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
                        passwordEdit.getEditText().requestFocus();
                        return true;
                    } else if (TextUtils.isEmpty(phoneEdit.getText())) {
                        phoneEdit.getEditText().requestFocus();
                        return true;
                    } else {
                        loadData(ACTION_CHECKPRIVATE_RULE, ONLINE_SERVER);
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Callbacks for token login; unlike the password listener it keeps no failure count and shows
     * every failure in a dialog.
     */
    private LoginListener quickLoginListener = new LoginListener() {
        @Override
        public void onLoginStart() {
            // Disables submit and shows the loading view until the success or failure callback
            // re-enables it.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitButton.setEnabled(false);
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onLoginSuccess(final OnlineLoginInfo onlineLoginInfo) {
            // createInstance must run before CookieSyncManager.getInstance; each step only prints
            // its exception, so login continues even if cookie handling fails.
            try {
                CookieSyncManager.createInstance(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                // Removes every WebView cookie before the new account is recorded.
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Only a non-null user is recorded: the remember flag per login name, the current user
            // id, the last login name used for the next prefill, then the user table row.
            if (onlineLoginInfo != null && onlineLoginInfo.user != null) {
                if (rememberCheckBox.isChecked()) {
                    AppPreferences.setBoolean("remember_account" + onlineLoginInfo.user.loginName, true);
                } else {
                    AppPreferences.setBoolean("remember_account" + onlineLoginInfo.user.loginName, false);
                }
                AppPreferences.setString("current_account", onlineLoginInfo.user.userId);
                AppPreferences.setString("last_account", onlineLoginInfo.user.loginName);

                //GrowingIO数据统计接口，添加userId
                GrowingIO.getInstance().setUserId(onlineLoginInfo.user.userId);
                UserTable userTable = DataBaseManager.getDataBaseManager().getTable(UserTable.class);
                userTable.updateUser(onlineLoginInfo.user);

                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        submitButton.setEnabled(true);
                        showContent();
                        Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onLoginFailure(final String error) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitButton.setEnabled(true);
                    showContent();
                    CommonDialog dialog = DialogUtils.createCommonDialog(getActivity(), null, "确认", "", error, new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(FrameDialog dialog, int buttonIndex) {
                            dialog.dismiss();
                        }
                    });
                    if (!dialog.isShown()) {
                        dialog.show(LoginFragment.this);
                    }
                }
            });
        }
    };

    /**
     * Callbacks for password and SMS-code login; in password mode the failure branch also keeps
     * the per-phone failure count that login checks.
     */
    private LoginListener passwordLoginListener = new LoginListener() {
        @Override
        public void onLoginStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitButton.setEnabled(false);
                    getLoadingView().showLoading("正在加载");
                }
            });
        }

        @Override
        public void onLoginSuccess(OnlineLoginInfo onlineLoginInfo) {
            // A successful password login clears this phone's lockout keys; bind mode never writes
            // them.
            if (!bindMode) {
                AppPreferences.setLong("INPUT_PASSWORD_ERROR_TIME"+phoneEdit.getText().trim(), -1L);
                AppPreferences.setInt("INPUT_PASSWORD_ERROR_COUNT"+phoneEdit.getText().trim(), 0);
            }
            try {
                CookieSyncManager.createInstance(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (onlineLoginInfo != null && onlineLoginInfo.user != null) {
                if (rememberCheckBox.isChecked()) {
                    AppPreferences.setBoolean("remember_account" + onlineLoginInfo.user.loginName, true);
                } else {
                    AppPreferences.setBoolean("remember_account" + onlineLoginInfo.user.loginName, false);
                }
                AppPreferences.setString("current_account", onlineLoginInfo.user.userId);
                AppPreferences.setString("last_account", onlineLoginInfo.user.loginName);

                // 更新数据库
                UserTable userTable = DataBaseManager.getDataBaseManager().getTable(UserTable.class);
                // Existing rows are updated by login name; new users are inserted through
                // updateUser.
                if (userTable.findByLoginName(onlineLoginInfo.user.loginName) != null) {
                    userTable.update(onlineLoginInfo.user, "LOGINNAME = ? ", new String[]{onlineLoginInfo.user.loginName});
                } else {//不存在的用户则插入
                    userTable.updateUser(onlineLoginInfo.user);
                }
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        submitButton.setEnabled(true);
                        showContent();
                        Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_SHORT).show();
                    }
                });

                //GrowingIO数据统计接口，添加userId
                GrowingIO.getInstance().setUserId(onlineLoginInfo.user.userId);
            }
        }

        @Override
        public void onLoginFailure(final String error) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    submitButton.setEnabled(true);
                    showContent();
                    // Password mode sorts by error text: text containing 验证码 is toasted as is,
                    // text containing 密码 counts as a password failure, anything else is toasted;
                    // bind mode shows every error in a dialog.
                    if (!bindMode) {
                        if (error.contains("验证码")||error.contains("密码")) {
                            if (!TextUtils.isEmpty(error) && error.contains("验证码")) {
                                ToastUtils.showToast(getActivity(), error);
                                return;
                            } else {
                                // The count rises by one and is capped at 5, so leftTimes runs
                                // from 4 down to 0: the third failure gives 2 and 还可再输2次, the
                                // fourth gives 1 and the dialog, the fifth and later give 0 and
                                // the lockout message.
                                int inputPasswordErrorCount = AppPreferences.getInt("INPUT_PASSWORD_ERROR_COUNT"+phoneEdit.getText().trim() , 0) + 1;
                                if (inputPasswordErrorCount > 5) {
                                    inputPasswordErrorCount = 5;
                                }
                                int leftTimes = 5 - inputPasswordErrorCount;
                                String message;
                                switch (leftTimes) {
                                    case 0: {
                                        message = "密码错误次数已达上限，请10分钟以后尝试";
                                        break;
                                    }
                                    case 1: {
                                        message = "密码错误，还可再输1次";
                                        break;
                                    }
                                    case 2: {
                                        message = "密码错误，还可再输2次";
                                        break;
                                    }
                                    default: {
                                        message = "密码错误，请重新输入";
                                        break;
                                    }
                                }
                                // Saves the minute recorded by login as the failure time, starting
                                // the ten-minute window that login checks.
                                AppPreferences.setLong("INPUT_PASSWORD_ERROR_TIME"+phoneEdit.getText().trim(), errorTimeMinutes);
                                AppPreferences.setInt("INPUT_PASSWORD_ERROR_COUNT"+phoneEdit.getText().trim(), inputPasswordErrorCount);
                                if (inputPasswordErrorCount != 4) {//只有第 4 次输错时才弹框提示用户进入忘记密码
                                    ToastUtils.showToast(getActivity(), message);
                                    return;
                                }

                                // A detached fragment gets no dialog, though the count is already
                                // saved.
                                if (getContext() == null) {
                                    return;
                                }

                                //提示用户是否是忘记密码
                                CommonDialog dialog = DialogUtils.createCommonDialog(getContext(), null, "重新输入", "忘记密码？", message, new DialogUtils.OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClick(FrameDialog dialog, int buttonIndex) {
                                        dialog.dismiss();
                                        // Button index 1 opens the forgot-password screen; the
                                        // other button clears the password and reopens the
                                        // keyboard after 500 ms.
                                        if (buttonIndex == 1) {
                                            UIUtils.hideSoftInput(getActivity());
                                            showFragment(ForgetpwdPhoneFragment.class, null);
                                        } else {
                                            passwordEdit.setText("");
                                            UiThreadHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UIUtils.showSoftInput(getActivity());
                                                }
                                            }, 500);
                                        }
                                    }
                                });
                                dialog.setBackCancelable(false);
                                dialog.show(LoginFragment.this);
                            }
                        }else {
                            ToastUtils.showToast(getActivity(), error);
                        }
                    } else {
                        CommonDialog dialog = DialogUtils.createCommonDialog(getActivity(), null, "确认", "", error, new DialogUtils.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(FrameDialog dialog, int buttonIndex) {
                                dialog.dismiss();
                            }
                        });
                        if (!dialog.isShown()) {
                            dialog.show(LoginFragment.this);
                        }
                    }
                }
            });
        }
    };

    private ListView accountListView;
    private PopupWindow accountPopup;
    private AccountAdapter accountAdapter;
    /**
     * Account whose token loginWithToken uses; the loader sets it to the last-used account and a
     * popup selection replaces it.
     */
    private UserItem selectedUser;
    /**
     * Set once the posted init has run, so later resumes neither rebuild the popup nor execute the
     * one-shot load task again.
     */
    private boolean popupInitialized = false;

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (!popupInitialized) {
            //在layout改变后，EditText的宽度发生了变化，需要延时post一下
            phoneEdit.post(new Runnable() {
                @Override
                public void run() {
                    initAccountPopup();
                    popupInitialized = true;
                }
            });
        }
    }

    /**
     * Builds the popup at the phone field's measured width, wires selection and dismissal, then
     * starts the loader that fills its adapter.
     */
    private void initAccountPopup() {
        if (getActivity() == null) {
            return;
        }

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_login_popup_account, null);
        accountListView = (ListView) contentView.findViewById(R.id.id_accounts_lv);

        final int width = phoneEdit.getMeasuredWidth();
        accountAdapter = new AccountAdapter(getActivity(), deleteAccountListener);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserItem userItem = accountAdapter.getItem(position);
                rememberCheckBox.setChecked(true);
                // The phone text is written before the password and accountFillState because each
                // setText runs phoneWatcher, which clears the password and resets the state when
                // it is 1.
                if (!userItem.loginName.equals(phoneEdit.getText())) {
                    phoneEdit.setText(userItem.loginName);
                }
                // Accounts without a token need a typed password; accounts with one get the
                // placeholder and take the token path.
                if (TextUtils.isEmpty(userItem.token)) {
                    passwordEdit.setText("");
                    passwordEdit.setIsShowEye(true);
                    accountFillState = 0;
                } else {//token 登录的情况
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setText("1234567");
                    passwordEdit.setIsShowEye(false);
                    accountFillState = 1;
                }
                selectedUser = userItem;
                hideAccountPopup();
            }
        });

        // Focusable popup as wide as the phone field; touches outside dismiss it, and dismissal
        // calls collapse on the phone field.
        accountPopup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (phoneEdit != null) {
                    phoneEdit.collapse();
                }
            }
        });
        accountLoadTask.execute();
    }

    /**
     * Anchored below the phone field and shifted up 3 pixels; this and hideAccountPopup expect
     * initAccountPopup to have created the popup.
     */
    public void showAccountPopup() {
        accountPopup.showAsDropDown(phoneEdit, 0, -3);
    }

    public void hideAccountPopup() {
        accountPopup.dismiss();
    }

    /**
     * Adapter for remembered accounts that shows each login name with a delete button reporting
     * its item to DeleteAccountListener.
     */
    public static class AccountAdapter extends SingleTypeAdapter<UserItem> {

        private DeleteAccountListener deleteAccountListener;

        public AccountAdapter(Context context, DeleteAccountListener listener) {
            super(context);
            this.deleteAccountListener = listener;
        }

        /** Takes a deleted account off the list. */
        public void removeItem(UserItem item) {
            // Removes the item from the adapter's list and redraws the rows.
            getItems().remove(item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.layout_login_account_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.id_phone_num);
                viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.id_delete_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final UserItem item = getItem(position);
            viewHolder.nameView.setText(item.loginName);
            // The delete listener is set again on every bind because a recycled row can show a
            // different item.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteAccountListener.onDeleteAccount(item);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            ImageView deleteView;
        }

        public interface DeleteAccountListener {
            void onDeleteAccount(UserItem userItem);
        }
    }

    /**
     * One-shot loader: the background step reads all stored users and the row for last_account,
     * and onPostExecute fills the popup and pre-fills the form.
     */
    private AsyncTask<Void, Void, List<UserItem>> accountLoadTask = new AsyncTask<Void, Void, List<UserItem>>() {

        @Override
        protected List<UserItem> doInBackground(Void... params) {
            UserTable userTable = DataBaseManager.getDataBaseManager().getTable(UserTable.class);
            List<UserItem> userItems = userTable.queryAll();
            String lastAccount = AppPreferences.getString("last_account");
            // selectedUser is assigned on the background thread and read in onPostExecute; an
            // account with no matching row leaves it null.
            selectedUser = userTable.findByLoginName(lastAccount);
            return userItems;
        }

        @Override
        protected void onPostExecute(List<UserItem> userItems) {

            if (accountAdapter != null) {
                accountAdapter.setItems(userItems);
            }

            if (phoneEdit != null) {
                // The dropdown arrow appears only when at least one account is stored.
                phoneEdit.setIsShowArrow(userItems.size() > 0);
            }

            // With a token, the placeholder fills the password and accountFillState becomes 1 only
            // after both texts are set, so phoneWatcher cannot reset it; without a token only the
            // phone is filled.
            if (selectedUser != null) {
                if (TextUtils.isEmpty(selectedUser.token)) {
                    phoneEdit.setText(selectedUser.loginName);
                    passwordEdit.setText("");
                    passwordEdit.setIsShowEye(true);
                    accountFillState = 0;
                    rememberCheckBox.setChecked(true);
                } else {
                    rememberCheckBox.setChecked(true);
                    phoneEdit.setText(selectedUser.loginName);
                    passwordEdit.setText("1234567");
                    passwordEdit.setIsShowEye(false);
                    accountFillState = 1;
                }
            } else {
                // With no stored row, a saved last_account still pre-fills the phone for manual
                // password entry.
                String account = AppPreferences.getString("last_account");
                if (!TextUtils.isEmpty(account)) {
                    phoneEdit.setText(account);
                    passwordEdit.setText("");
                    passwordEdit.setIsShowEye(true);
                    accountFillState = 0;
                    rememberCheckBox.setChecked(true);
                }
            }
        }
    };

    /**
     * Removes the account from the list, hides popup and arrow once none remain, and deletes its
     * row by login name even when the adapter is missing.
     */
    private AccountAdapter.DeleteAccountListener deleteAccountListener = new AccountAdapter.DeleteAccountListener() {
        @Override
        public void onDeleteAccount(UserItem userItem) {
            if (accountAdapter != null) {
                accountAdapter.removeItem(userItem);
                if (accountAdapter.getCount() <= 0) {
                    hideAccountPopup();
                    phoneEdit.setIsShowArrow(false);
                }
            }
            UserTable userTable = DataBaseManager.getDataBaseManager().getTable(UserTable.class);
            userTable.delete("LOGINNAME = ? ", new String[]{userItem.loginName});
        }
    };

    /**
     * Dismissed in onGet when the agree request completes, if it is set.
     */
    private AcceptProtocolNewDialog protocolDialog;

    @Override
    public void onPreAction(int action, int actionType) {
        // 隐私协议相关的请求跳过父类的预处理
        if (action == ACTION_CHECKPRIVATE_RULE) {
            return;
        }
        if (action == ACTION_PROTOCOL_AGREE) {
            return;
        }
        // Other actions, such as sending an SMS code, keep the base class's pre-processing.
        super.onPreAction(action, actionType);
    }

    /**
     * Builds each action's request from the current phone text: GET for the SMS code and the
     * protocol agreement, POST with the base parameters plus loginName for the privacy check;
     * other actions go to the base class.
     */
    @Override
    public BaseObject onProcess(int action, int actionType, Object... params) {
        if (action == ACTION_SEND_CODE) {
            String url = OnlineServices.getSmsCodeUrl(phoneEdit.getText());
            return new DataAcquirer<OnlineSmsCodeInfo>().get(url, new OnlineSmsCodeInfo());
        }

        if (action == ACTION_CHECKPRIVATE_RULE) {
            String url = OnlineServices.checkPrivacyUrl();
            ArrayList<KeyValuePair> keyValuePairs = OnlineServices.getBaseParamList();
            keyValuePairs.add(new KeyValuePair("loginName", phoneEdit.getText()));
            return new DataAcquirer<OnlineCheckPrivacyInfo>().post(url, keyValuePairs, new OnlineCheckPrivacyInfo());
        }

        if (action == ACTION_PROTOCOL_AGREE) {
            String url = OnlineServices.agreePrivateRulesUrl(phoneEdit.getText());
            return new DataAcquirer<BaseObject>().get(url, new BaseObject());
        }

        return super.onProcess(action, actionType, params);
    }

    /**
     * Runs the base handling first, then stores a sent code and starts the countdown, or logs in
     * after either privacy action by token or by password.
     */
    @Override
    public void onGet(int action, int actionType, BaseObject baseObject, Object... params) {
        super.onGet(action, actionType, baseObject, params);
        if (action == ACTION_SEND_CODE) {
            smsCodeInfo = (OnlineSmsCodeInfo) baseObject;
            smsCodeButton.start();
            ToastUtils.showToast(getActivity(), "验证码已发送");
        } else if (action == ACTION_CHECKPRIVATE_RULE) {
            if (accountFillState != 0 && !bindMode) {//此时 密码登录方式时用户选择了某个账户， 记住用户需要去走token登录的逻辑
                loginWithToken();
            } else {//正常的输入手机号登录
                login();
            }
        } else if (action == ACTION_PROTOCOL_AGREE) {
            if (protocolDialog != null) {
                protocolDialog.dismiss();
            }
            if (accountFillState != 0 && !bindMode) {//此时 密码登录方式时用户选择了某个账户， 记住用户需要去走token登录的逻辑
                loginWithToken();
            } else {//正常的输入手机号登录
                login();
            }
        }
    }

    /**
     * Returns false for every key, leaving key handling to other handlers.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return false;
    }

}
