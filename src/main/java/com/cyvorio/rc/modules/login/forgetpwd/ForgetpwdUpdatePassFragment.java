/*
 * Lets the user set a new password at the end of the forgot-password flow and sends it to the
 * server. Both fields get the same setup, and the next button is enabled only while both hold
 * text. A next click checks each value with PwdCheckUtils, then checks that they match, before
 * loadDefaultData(1) hands off to the framework's load cycle. That cycle shows a loading view in
 * onPreAction, builds and posts the request in onProcess, and ends in onGet or onFail. The phone
 * number and SMS code come from the fragment arguments under "key_phone_num" and "key_sms_code".
 */
package com.cyvorio.rc.modules.login.forgetpwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.cyvorio.rc.base.utils.DesEncryptUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.base.utils.PwdCheckUtils;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableEditText;

import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class ForgetpwdUpdatePassFragment extends BaseUIFragment<UIFragmentHelper> {


    private CleanableEditText passEdit;
    private CleanableEditText passAgainEdit;
    private View nextButton;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // 设置是否可以滑动返回
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_forgetpsd_updatepsd, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.forgetpwd_back_btn).setOnClickListener(buttonClickListener);
        // nextButton is assigned before either field is set up, because the text watchers that
        // setupPasswordField installs dereference it on every edit.
        nextButton = view.findViewById(R.id.forgetpwd_next_btn);
        nextButton.setOnClickListener(buttonClickListener);
        passEdit = (CleanableEditText)view.findViewById(R.id.forgetpwd_pass_edit);
        passEdit.setHint("填写6-20位字符组成的密码");
        setupPasswordField(passEdit);
        passAgainEdit = (CleanableEditText)view.findViewById(R.id.forgetpwd_pass_again_edit);
        passAgainEdit.setHint("再次输入新密码");
        setupPasswordField(passAgainEdit);
    }

    /**
     * Gives one field the shared icon, show-password eye, 20-character cap, masked text input type
     * and allowed-character set. It also attaches a watcher that keeps the next button in step
     * with both fields.
     */
    private void setupPasswordField(CleanableEditText editText) {
        //设置左侧图标
        editText.setLeftIcon(R.drawable.login_password_icon);
        editText.setIsShowEye(true);
        editText.setMaxLength(20);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Reads both fields rather than s, so editing either one re-evaluates the pair.
                // Clearing one field disables the button even if the other is still filled.
                nextButton.setEnabled(StringUtils.isNotEmpty(passEdit.getText()) && StringUtils.isNotEmpty(passAgainEdit.getText()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.forgetpwd_back_btn: {
                    finish();
                    break;
                }
                case R.id.forgetpwd_next_btn: {

                    // Checks run in order: first field, second field, then equality. The first
                    // failure shows a toast and stops, so no request starts until all three pass.
                    String psw = passEdit.getText();
                    String pswAgain = passAgainEdit.getText();
                    if (!PwdCheckUtils.isValidPassword(psw)) {
                        Toast.makeText(getActivity(), "请输入6-20位含有数字、字母的密码", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    if (!PwdCheckUtils.isValidPassword(pswAgain)) {
                        Toast.makeText(getActivity(), "请输入6-20位含有数字、字母的密码", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    if (psw.equals(pswAgain)) {
                        loadDefaultData(1);
                    } else {
                        // On a mismatch both fields are marked, since either one could hold the
                        // wrong value.
                        UiHelper.markInputError(passEdit);
                        UiHelper.markInputError(passAgainEdit);
                        Toast.makeText(getActivity(), "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };


    @Override
    public void onPreAction(int actionType, int loadType) {
        getLoadingView().showLoading(
                "正在验证手机号码...");
    }

    @Override
    public BaseObject onProcess(int actionType, int loadType, Object... items) {
        String url = OnlineServices.getForgetPasswordUrl();
        // Only the first field is read here, because the click-time checks already required the
        // two values to be equal.
        String passWord = passEdit.getText().trim();
        // The password is encrypted by DesEncryptUtil, and the resulting bytes are Base64-encoded
        // so the binary ciphertext becomes text that can go into the JSON body.
        byte[] decodeBytes = DesEncryptUtil.encryptBytes(passWord);
        passWord = new String(Base64.encodeBase64(decodeBytes));

        JSONObject jsonObject = null;
        // Any exception while building the JSON is caught. If getDeviceInfoJson fails, jsonObject
        // stays null and an empty data value is posted. If a later put fails, the partly filled
        // object is still sent.
        try {
            jsonObject = OnlineServices.getDeviceInfoJson();
            jsonObject.put("token", Utils.getLoginUserId());
            jsonObject.put("transaction","forgotPassword");
            jsonObject.put("mobile", getArguments().getString("key_phone_num"));
            jsonObject.put("passwordCode", getArguments().getString("key_sms_code"));
            jsonObject.put("newPassword", passWord);

        } catch (Exception e) {
        }

        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();

        params.add(new KeyValuePair("data", jsonObject != null ? jsonObject.toString() : ""));

        DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<>();
        // The whole JSON is sent as the single form parameter named data.
        BaseObject result = dataAcquirer.post(url, (String) null, params, new BaseObject());
        return result;
    }

    @Override
    public void onGet(int actionType, int loadType, BaseObject baseObject, Object... items) {
        super.onGet(actionType, loadType, baseObject, items);
        Toast.makeText(getActivity(), "密码重置成功", Toast.LENGTH_SHORT).show();
        // The keyboard is hidden before removeAllFragment is called, on both the success and the
        // failure path.
        UiHelper.hideSoftInput(getActivity(), passAgainEdit);
        removeAllFragment();
    }

    @Override
    public void onFail(int actionType, int loadType, BaseObject baseObject, Object... items) {
        super.onFail(actionType, loadType, baseObject, items);
        // showContent replaces the loading view from onPreAction, so the fields are visible again
        // for another attempt. The toast text comes from ErrorManager, which is given the raw
        // response and its error description.
        showContent();
        UiHelper.hideSoftInput(getActivity(), passAgainEdit);
        String errorDes = "";
        errorDes = ErrorManager.getErrorManager().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription());
        Toast.makeText(getActivity(), errorDes, Toast.LENGTH_SHORT).show();
    }

}
