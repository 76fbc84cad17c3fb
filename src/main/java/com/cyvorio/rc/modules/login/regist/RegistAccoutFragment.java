/*
 * Runs the account registration form: a student name, a mobile number and a password, each checked
 * as it is typed, before an SMS code is requested or an account is created directly. Text watchers
 * start background requests through loadData with an action number (1 checks the phone, 3 checks
 * the name, 2 requests the SMS code, 10 creates the account at once), and onProcess builds each
 * request. Results return to onGet or onFail under the same action number, which set the
 * phoneAvailable and usernameAvailable flags and call checkFormValid to enable or disable the Next
 * button. Arguments read in onCreateImpl (userId, userItem, aliToken) decide whether the password
 * is generated and hidden, and whether the phone is fixed and the account created without an SMS
 * step.
 */
package com.cyvorio.rc.modules.login.regist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineLoginInfo;
import com.cyvorio.rc.base.bean.OnlineSmsCodeInfo;
import com.cyvorio.rc.base.utils.DesEncryptUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.base.utils.PwdCheckUtils;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.login.LoginFragment;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.CharacterUtil;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableEditText;

import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * The three availability flags are shared between the watchers, the request callbacks and the Next
 * click handler, and only checkFormValid turns them into the button state.
 */
public class RegistAccoutFragment extends BaseUIFragment<UIFragmentHelper> {
    private LoginService loginService;
    private TextView titleView;
    private CleanableEditText phoneEdit;
    private CleanableEditText pwdEdit;
    private LinearLayout pwdLayout;
    private View nextBtn;
    private boolean phoneAvailable;
    /**
     * Set only by showAlreadyRegisteredDialog and cleared only by the generic-error branch of
     * onFail; the Next handler uses it to show the registered-number dialog again instead of
     * asking for a code.
     */
    private boolean phoneRegistered;
    private CleanableEditText usernameEdit;
    private boolean usernameAvailable;
    private UserItem userItem;
    private String aliToken;
    private String userId;

    @SuppressLint("WrongConstant")
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Fetches the login service by name from the activity; later code dereferences it without
        // a null check, so the activity has to supply it.
        this.loginService = ((LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service"));
        // All three values are optional; when there are no arguments, userId stays null, which
        // makes the form behave as a plain new registration.
        if (getArguments() != null) {
            this.userId = getArguments().getString("NPSS_USER_ID");
            this.userItem = (UserItem) getArguments().getSerializable("USER_ITEM");
            this.aliToken = getArguments().getString("ALI_TOKEN");
        }
    }

    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_regist_account, null);
    }

    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.tv_resister_title);
        // A non-empty userId means an existing outside account is being completed rather than a
        // new one registered; the same test hides the password field further down.
        if(!TextUtils.isEmpty(userId)){
            titleView.setText("1、完善信息");
        }else{
            titleView.setText("1、填写注册信息");
        }
        view.findViewById(R.id.forgetpwd_back_btn).setOnClickListener(this.clickListener);
        view.findViewById(R.id.service_tip).setOnClickListener(this.clickListener);
        view.findViewById(R.id.privacy_tip).setOnClickListener(this.clickListener);
        this.usernameEdit = (CleanableEditText) view.findViewById(R.id.register_username_edt);
        this.usernameEdit.setHint("填写学生姓名");
        this.usernameEdit.setMaxLength(10);
        this.usernameEdit.setLeftIcon(R.drawable.login_username_icon);
        // Input type 1 is InputType.TYPE_CLASS_TEXT.
        this.usernameEdit.setInputType(1);
        this.usernameEdit.addInputFilter(new CleanableEditText.UserNameLoginFilter());
        this.usernameEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only a name of 2 to 10 characters is sent for the action 3 check; a shorter or empty
            // name clears the flag at once, so a stale success cannot keep Next enabled.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((!TextUtils.isEmpty(s.toString())) && (s.length() >= 2) && (s.length() <= 10)) {
                    RegistAccoutFragment.this.loadData(3, 2, new Object[0]);
                    return;
                }
                RegistAccoutFragment.this.usernameAvailable = false;
                RegistAccoutFragment.this.checkFormValid();
            }
        });
        this.phoneEdit = ((CleanableEditText) view.findViewById(R.id.register_phoneNum_edt));
        this.phoneEdit.setHint("你或者爸爸妈妈的手机号");
        this.phoneEdit.setMaxLength(11);
        this.phoneEdit.setLeftIcon(R.drawable.login_phone_icon);
        this.phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_PHONETIC);
        // With a preset account, the phone is filled from the decrypted secretMobile and locked,
        // and no watcher is added, so action 1 never runs and phoneAvailable stays false;
        // checkFormValid then accepts the phone only because the text passes isMobileNumber.
        if (hasPresetAccount()) {
            this.phoneEdit.setEnabled(false);
            this.phoneEdit.setText(DesEncryptUtil.decryptBase64String(this.userItem.secretMobile));
        } else {
            this.phoneEdit.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit that forms a valid mobile number starts a new availability check;
                    // any other text clears phoneAvailable straight away.
                    if (StringUtils.isMobileNumber(s.toString())) {
                        RegistAccoutFragment.this.loadData(1, 2, new Object[0]);
                        return;
                    }
                    RegistAccoutFragment.this.phoneAvailable = false;
                    RegistAccoutFragment.this.checkFormValid();
                }
            });
        }
        this.pwdLayout = ((LinearLayout) view.findViewById(R.id.ll_password_input_bg));
        this.pwdEdit = ((CleanableEditText) view.findViewById(R.id.register_pwd_edt));
        this.pwdEdit.setHint("填写6-20位字符组成的密码");
        this.pwdEdit.setLeftIcon(R.drawable.login_password_icon);
        this.pwdEdit.setIsShowEye(true);
        this.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.pwdEdit.setMaxLength(20);
        this.pwdEdit.addTextChangedListener(this.pwdWatcher);
        this.nextBtn = view.findViewById(R.id.regist_next_btn);
        this.nextBtn.setOnClickListener(this.clickListener);
        // When userId is set, the password is filled with a random 12-character string before the
        // field is hidden, so checkFormValid and the Next handler still see a password value.
        if (!TextUtils.isEmpty(userId)) {
            pwdEdit.setText(CharacterUtil.randomString(12));
            this.pwdLayout.setVisibility(View.GONE);
            this.pwdEdit.setVisibility(View.GONE);
        } else {
            this.pwdLayout.setVisibility(View.VISIBLE);
            this.pwdEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when both a stored user and a non-empty aliToken were passed in; it selects the
     * direct registration path (action 10) and the locked phone field.
     */
    private boolean hasPresetAccount() {
        return (this.userItem != null) && (!TextUtils.isEmpty(this.aliToken));
    }


    /**
     * Shows the number that will receive the code; confirming fills the login service's
     * registration builder and then requests the code with action 2.
     */
    private void showSmsConfirmDialog() {
        DialogUtils.getMessageDialog(getActivity(), "确认手机号码", "确认", "取消", "我们将发送验证码短信到这个号码：\n" + this.phoneEdit.getText(), new DialogUtils.OnDialogButtonClickListener(){

            @Override
            public void onButtonClick(FrameDialog dialog, int which) {

                // Only which == 0 starts a request; any other button just closes the dialog, and
                // the dialog is dismissed in both cases.
                if (which == 0) {
                    if (NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                        String npssUserId = RegistAccoutFragment.this.userId;
                        // This marker value, matched without regard to case, is sent as an empty
                        // npss user id rather than passed on as an id.
                        if ("NPSS_LOGIN_ERROR".equalsIgnoreCase(RegistAccoutFragment.this.userId)) {
                            npssUserId = "";
                        }
                        // The password is DES-encrypted by DesEncryptUtil and then Base64-encoded,
                        // the same encoding used for action 10, while the mobile and username go
                        // in as typed.
                        RegistAccoutFragment.this.loginService.getRegistUserInfoBuilder().setMobile(RegistAccoutFragment.this.phoneEdit.getText()).setPassword(new String(Base64.encodeBase64(DesEncryptUtil.encryptBytes(RegistAccoutFragment.this.pwdEdit.getText())))).setUsername(RegistAccoutFragment.this.usernameEdit.getText()).setNpssUserId(npssUserId);
                        RegistAccoutFragment.this.loadData(2, 0, new Object[0]);
                    } else {
                        ToastUtils.showShortToast(RegistAccoutFragment.this.getContext(), "当前无网络");
                    }
                }
                dialog.dismiss();
            }
        }).show(this);
    }

    /**
     * Reads the form fields and returns the server response object for each action; any other
     * action number is passed to the base class.
     */
    public BaseObject onProcess(int action, int updateType, Object... params) {
        // The phone text is read for every action, while the username is read only after the
        // action 1 branch has returned.
        String phone = this.phoneEdit.getText();
        if (action == 1) {
            String url = OnlineServices.getMobileExistsUrl(phone);
            return new DataAcquirer<BaseObject>().acquire(url, new BaseObject(), -1L);
        }
        String userName = this.usernameEdit.getText();
        if (action == 3) {
            String url = OnlineServices.getIllegalInfoCheckUrl(userName);
            return new DataAcquirer<BaseObject>().get(url, new BaseObject());
        }
        if (action == 2) {
            String url = OnlineServices.getRegisterCodeUrl(phone);
            return new DataAcquirer<OnlineSmsCodeInfo>().get(url, new OnlineSmsCodeInfo());
        }
        if (action == 10) {
            String url = OnlineServices.getQuickRegisterUrl();
            String password = new String(Base64.encodeBase64(DesEncryptUtil.encryptBytes(this.pwdEdit.getText())));
            // Sends the stored secretMobile value from userItem, not the decrypted text shown in
            // the phone field, along with the typed name and the encoded password.
            ArrayList<KeyValuePair> registerParams = OnlineServices.getRegisterParams(userName, this.userItem.secretMobile, password);
            return new DataAcquirer<OnlineLoginInfo>().post(url, registerParams, new OnlineLoginInfo());
        }
        return super.onProcess(action, updateType, params);
    }

    /**
     * The base onGet runs first, and each action then updates its own flag or moves to the next
     * screen.
     */
    public void onGet(int action, int updateType, BaseObject result, Object... params) {
        super.onGet(action, updateType, result, params);
        if (action == 1) {
            Toast.makeText(getActivity(), "手机号码可用", Toast.LENGTH_SHORT).show();
            this.phoneAvailable = true;
            checkFormValid();
        }
        if (action == 3) {
            this.usernameAvailable = true;
            checkFormValid();
        }
        if (action == 2) {
            OnlineSmsCodeInfo smsCodeInfo = (OnlineSmsCodeInfo) result;
            Toast.makeText(getActivity(), "短信验证码已下发，请注意查收", Toast.LENGTH_SHORT).show();
            Bundle bundle = new Bundle();
            bundle.putSerializable("sms_code", smsCodeInfo);
            bundle.putString("NPSS_USER_ID", userId);
            // The SMS code info and userId travel to RegistSmsCodeFragment in its arguments; the
            // other registration data stays in the builder filled by showSmsConfirmDialog.
            showFragment((RegistSmsCodeFragment) Fragment.instantiate(getActivity(), RegistSmsCodeFragment.class.getName(), bundle));
        }
        if (action == 10) {
            // A successful direct registration replaces userItem with the returned user, saves its
            // id and login name as the current and last accounts, writes it to UserTable and sets
            // it on the login service. It then notifies the activity and opens grade selection.
            OnlineLoginInfo loginInfo = (OnlineLoginInfo) result;
            this.userItem = loginInfo.user;
            AppPreferences.setStringValue("current_account", loginInfo.user.userId);
            AppPreferences.setStringValue("last_account", loginInfo.user.loginName);
            DataBaseManager.getDataBaseManager().getTable(UserTable.class).updateUser(this.userItem);
            this.loginService.setCurrentUser(this.userItem);
            ((NavigateActivity) getActivity()).notifyLogin(loginInfo.user.getUserInfo());
            ToastUtils.showShortToast(getActivity(), "注册成功");
            showFragment((GradeSelectFragment) Fragment.instantiate(getActivity(), GradeSelectFragment.class.getName(), null));
        }
    }

    /**
     * Failures clear the flag for the checked field first, so a rejected phone or name disables
     * Next even if an earlier check succeeded.
     */
    public void onFail(int action, int updateType, BaseObject result, Object... params) {
        showContent();
        if (action == 1) {
            this.phoneAvailable = false;
            checkFormValid();
        }
        if (action == 3) {
            this.usernameAvailable = false;
            checkFormValid();
        }
        // The hint is looked up through ErrorManager, using the raw result code together with the
        // server's error description; only the final branch shows this hint as a toast.
        String message = result.getRawResult();
        message = ErrorManager.getErrorManager().getErrorHint(message, result.getErrorDescription());
        if("20029".equals(result.getRawResult())){
            DialogUtils.getMessageDialog(getActivity(), "提示", "确定", null, message, new DialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onButtonClick(FrameDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show(this);
        }else if (result.getRawResult().equals("20002")) {
            showAlreadyRegisteredDialog();
        }else if(result.getRawResult().equals("10002")){
        } else if (result.getRawResult().equals("10001")) {
            Toast.makeText(getActivity(), "网络信号差，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            // Any unlisted error clears phoneRegistered, so a later Next press asks for a code
            // again instead of showing the registered-number dialog.
            phoneRegistered = false;
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        if(!result.getRawResult().equals("20002")){
            super.onFail(action, updateType, result, params);
        }
    }

    /**
     * Marks the phone as registered before showing the dialog. Choosing "log in directly" opens
     * LoginFragment with the typed number and userId, then closes this fragment.
     */
    private void showAlreadyRegisteredDialog() {
        phoneRegistered = true;
        DialogUtils.getMessageDialog(getActivity(), "手机号码已注册", "直接登录", "取消", "该手机号码已注册，请您直接登录", new DialogUtils.OnDialogButtonClickListener() {

            @Override
            public void onButtonClick(FrameDialog dlg, int which) {
                if (which == 0) {
                    Bundle args = new Bundle();
                    args.putString("phoneNumber", phoneEdit.getText().toString());
                    args.putString("NPSS_USER_ID", userId);
                    LoginFragment fragment = (LoginFragment) BaseUIFragment.newFragment(getActivity(), LoginFragment.class);
                    fragment.setArguments(args);
                    showFragment(fragment);
                    finish();
                }
                dlg.dismiss();
            }
        }).show(this);
    }

    /**
     * Hides the soft keyboard when the view goes away, so it does not stay open over the next
     * screen.
     */
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        UIUtils.hideInputMethod(getActivity());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.forgetpwd_back_btn:
                    RegistAccoutFragment.this.finish();
                    break;
                case R.id.regist_next_btn:
                    UIUtils.hideInputMethod(RegistAccoutFragment.this.getActivity());
                    // checkFormValid runs again here because it also refreshes the button state;
                    // the stricter letter-and-digit password rule is checked only on click.
                    if (RegistAccoutFragment.this.checkFormValid()) {
                        if (!PwdCheckUtils.isLetterDigitPassword(RegistAccoutFragment.this.pwdEdit.getText())) {
                            Toast.makeText(RegistAccoutFragment.this.getActivity(), "请输入6-20位含有数字、字母的密码", Toast.LENGTH_SHORT).show();
                        } else {
                            // The preset-account path creates the account at once with action 10
                            // and never shows the SMS dialog or the registered-number check.
                            if (RegistAccoutFragment.this.hasPresetAccount()) {
                                RegistAccoutFragment.this.loadData(10, 2, new Object[0]);
                                break;
                            }
                            // The dialog repeats only while the number is marked registered and no
                            // later check has reported it available.
                            if ((RegistAccoutFragment.this.phoneRegistered) && (!RegistAccoutFragment.this.phoneAvailable)) {
                                RegistAccoutFragment.this.showAlreadyRegisteredDialog();
                                break;
                            }
                            RegistAccoutFragment.this.showSmsConfirmDialog();
                        }
                    }
                    break;
                case R.id.service_tip: {
                    UIUtils.hideInputMethod(RegistAccoutFragment.this.getActivity());
                    Bundle args = new Bundle();
                    args.putString("weburl", OnlineServices.getServiceProtocolUrl());
                    args.putString("title", "用户服务协议");
                    WebFragment fragment = (WebFragment) BaseUIFragment.newFragment(getActivity(), WebFragment.class);
                    fragment.setArguments(args);
                    showFragment(fragment);
                    break;
                }
                case R.id.privacy_tip: {
                    UIUtils.hideInputMethod(RegistAccoutFragment.this.getActivity());
                    Bundle args = new Bundle();
                    args.putString("weburl", OnlineServices.getPrivacyProtocolUrl());
                    args.putString("title", "用户隐私协议");
                    WebFragment fragment = (WebFragment) BaseUIFragment.newFragment(getActivity(), WebFragment.class);
                    fragment.setArguments(args);
                    showFragment(fragment);
                    break;
                }
            }

        }
    };

    /**
     * Enables Next only when all three checks pass. The name must have passed the server check and
     * be 2 to 10 characters long. The phone fails only when it is neither confirmed available nor
     * a valid mobile number, so a well-formed number passes before action 1 returns. The password
     * must pass isValidPassword.
     */
    private boolean checkFormValid() {
        String userName = this.usernameEdit.getText();
        String password = this.pwdEdit.getText();
        if ((this.usernameAvailable) && (userName.length() >= 2) && (userName.length() <= 10)) {
            if ((!this.phoneAvailable) && (!StringUtils.isMobileNumber(this.phoneEdit.getText()))) {
                this.nextBtn.setEnabled(false);
                return false;
            }
            if (!StringUtils.isValidPassword(password)) {
                this.nextBtn.setEnabled(false);
                return false;
            }
            this.nextBtn.setEnabled(true);
            return true;
        }
        this.nextBtn.setEnabled(false);
        return false;
    }

    /**
     * Re-checks the form on every password edit, since password validity is not tracked by any
     * flag.
     */
    private TextWatcher pwdWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            RegistAccoutFragment.this.checkFormValid();
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };
}
