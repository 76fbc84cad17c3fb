/*
 * Lets the logged-in user confirm account cancellation with an SMS code sent to their mobile
 * number. Tapping the countdown button calls loadData(1, 2), which onProcess turns into a GET for
 * a code. onGet then stores the response in smsCodeInfo and starts the 60-second countdown. The
 * submit button stays disabled until codeWatcher sees four characters. submit() refuses to proceed
 * until a code response has arrived, then calls loadData(2, 2), which posts the token and code. A
 * type 2 response logs the user out and clears the local databases.
 */
package com.cyvorio.rc.modules.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineSmsCodeInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.login.services.LogoutListener;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.widgets.ChronometerView;
import com.cyvorio.rc.widgets.CleanableEditText;

import java.util.ArrayList;

/**
 * 注销验证身份页面
 */
public class DestroyAccountAuthFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    /**
     * Null until a type 1 response arrives; submit() only checks that it is non-null, as proof
     * that a code was requested, and never reads its contents.
     */
    private OnlineSmsCodeInfo smsCodeInfo;

    /**验证码edittext*/
    private CleanableEditText smsCodeEdit;

    /**提交*/
    private TextView submitView;

    /**获取验证码*/
    private ChronometerView countdownView;

    /**登录用户的手机号*/
    private String phone;

    /**
     * Looked up in onCreateImpl and used only after a successful cancellation, to log the user
     * out.
     */
    private LoginService loginService;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        // The cast assumes the activity returns a LoginService for this custom service name.
        loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.fragment_account_destroy_auth, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getBoxTitleBar().setTitle("验证身份");
        submitView = (TextView) view.findViewById(com.cyvorio.im.R.id.action);
        submitView.setOnClickListener(this);

        TextView accountTv = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.account);
        UserItem userItem = Utils.getLoginUser();
        // With no logged-in user or an empty mobile, phone stays null and the label keeps its
        // layout text; submit() then stops with the invalid-account toast.
        if (userItem != null && !TextUtils.isEmpty(userItem.mobile)) {
            phone = userItem.mobile;
            // Keeps characters 0–2 and everything from index 7 on, so "13812345678" becomes
            // "138****5678"; the number must have at least 7 characters for substring(7, ...) to
            // succeed.
            String loginPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            accountTv.setText("请验证身份\n" + loginPhone);
        }

        smsCodeEdit = (CleanableEditText) view.findViewById(com.cyvorio.rc.student.R.id.sms_code_edit);
        // Digits only, with a 4-character hint and max length, matching the length threshold in
        // codeWatcher.
        smsCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCodeEdit.setHint("请输入4位验证码");
        smsCodeEdit.setMaxLength(4);
        // The hint colour is set on the inner EditText, found by id inside the CleanableEditText.
        EditText editText = (EditText) smsCodeEdit.findViewById(com.cyvorio.rc.student.R.id.edit_text_edt);
        editText.setHintTextColor(Color.parseColor("#aeb2ba"));


        smsCodeEdit.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_corner_5_f7f7f7);
        // codeWatcher is a field initializer, so it already exists when the view is built here.
        smsCodeEdit.addTextChangedListener(codeWatcher);
        countdownView = (ChronometerView) view.findViewById(com.cyvorio.rc.student.R.id.send_sms_code_btn);
        smsCodeEdit.setLeftIcon(com.cyvorio.rc.student.R.drawable.regist_icon_confirm);
        countdownView.setOnClickListener(this);
        countdownView.setBaseSeconds(60L);
        countdownView.setEnabled(true);
        countdownView.setOnTickChangeListener(new ChronometerView.OnTickChangeListener() {
            @Override
            public void onTickChanged(ChronometerView view, long seconds) {
                // Only while seconds is strictly between 0 and 60 is the button disabled and
                // showing the remaining count (e.g. "42s"); at 0 or 60 it shows the label again
                // and accepts taps.
                if (seconds < 60 && seconds > 0) {
                    view.setEnabled(false);
                    view.setText(seconds + "s");
                } else {
                    view.setEnabled(true);
                    view.setText("获取验证码");
                }
            }
        });
        // Starts disabled because the code field is empty; codeWatcher enables it.
        submitView.setEnabled(false);
    }

    @Override
    public BaseObject onProcess(int type, int flag, Object... params) {
        // Type 1 requests an SMS code for phone; type 2 posts the login user id as "token" plus
        // the typed code; any other type falls through to the base class.
        if (type == 1) {
            String url = OnlineServices.getSmsCodeUrl(phone);
            DataAcquirer<OnlineSmsCodeInfo> acquirer = new DataAcquirer<OnlineSmsCodeInfo>();
            return acquirer.get(url, new OnlineSmsCodeInfo());
        } else if (type == 2) {
            String url = OnlineServices.getDestroyAccountUrl();
            ArrayList<KeyValuePair> postParams = new ArrayList<>();
            postParams.add(new KeyValuePair("token", Utils.getLoginUserId()));
            postParams.add(new KeyValuePair("code", smsCodeEdit.getText()));
            DataAcquirer<BaseObject> acquirer = new DataAcquirer<>();
            return acquirer.post(url, postParams, new BaseObject());
        }
        return super.onProcess(type, flag, params);
    }

    @Override
    public void onGet(int type, int flag, BaseObject data, Object... params) {
        super.onGet(type, flag, data, params);
        if (type == 1) {
            smsCodeInfo = (OnlineSmsCodeInfo) data;
            // The countdown starts only once the code response arrives, not when the button is
            // tapped.
            countdownView.start();
            ToastUtils.showShortToast(getActivity(), "验证码已发送");
        } else if (type == 2) {
            ToastUtils.showShortToast(getActivity(), "注销成功");
            // Logout runs with no listener, and the local databases are cleared straight
            // afterwards.
            loginService.logout((LogoutListener) null);
            DataBaseManager.getDataBaseManager().clearDatabases();
        }
    }

    public void submit() {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(getActivity(), "账号不合法");
            return;
        }

        // Blocks submission until a code request has returned, even if four digits were typed.
        if (smsCodeInfo == null) {
            ToastUtils.showShortToast(getActivity(), "请发送短信验证码");
            return;
        }

        loadData(2, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.cyvorio.im.R.id.action:
                UIUtils.hideInputMethod(getActivity());
                submit();
                break;
            case com.cyvorio.rc.student.R.id.send_sms_code_btn:
                // While the countdown runs the tick listener keeps this view disabled, which stops
                // repeat requests.
                loadData(1, 2);
                break;
        }
    }

    private TextWatcher codeWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With the 4-character max length, this enables submit only when exactly four
            // characters are present.
            if (smsCodeEdit.getText().length() >= 4) {
                submitView.setEnabled(true);
            } else {
                submitView.setEnabled(false);
            }
        }
    };
}
