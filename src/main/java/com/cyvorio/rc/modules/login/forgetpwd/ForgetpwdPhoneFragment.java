/*
 * Collects a phone number for password recovery and checks it with the server before moving on.
 * The watcher enables the next button only while the field, with dashes removed, passes
 * StringUtils.isMobileNumber. Pressing it starts the base fragment's request chain: onPreAction
 * hides the keyboard and shows a loading message, onProcess calls the check-phone URL, and onGet
 * opens ForgetpwdSmsCodeFragment with the number. onFail turns the server error into a toast and
 * stays on this screen.
 */
package com.cyvorio.rc.modules.login.forgetpwd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableEditText;

public class ForgetpwdPhoneFragment extends BaseUIFragment<UIFragmentHelper> {
    private CleanableEditText phoneEdit;
    private View nextButton; 
    
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field's own text rather than s, and strips dashes so a number typed with
            // separators is validated as its digits alone.
            if (StringUtils.isMobileNumber(phoneEdit.getText().replace("-", ""))) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_forgetpsd_phone, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        phoneEdit = (CleanableEditText) view.findViewById(R.id.forgetpwd_phone_edit);
        phoneEdit.setHint("你或者爸爸妈妈的手机号");
        phoneEdit.setMaxLength(11);
        phoneEdit.setLeftIcon(R.drawable.login_phone_icon);
        phoneEdit.setInputType(195);
        phoneEdit.addTextChangedListener(phoneWatcher);
        
        nextButton = view.findViewById(R.id.forgetpwd_next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the request chain with type 1, handled by onPreAction, onProcess and
                // onGet below.
                loadDefaultData(1);
            }
        });

        view.findViewById(R.id.forgetpwd_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    public void loadData(int loadType, int pageNo, Object... params) {
        super.loadData(loadType, pageNo, params);
    }

    @Override
    public void onPreAction(int what, int tag) {
        UiHelper.hideSoftInput(getActivity(), phoneEdit);
        getLoadingView().showLoading("正在验证手机号码...");
    }
    
    @Override
    public BaseObject onProcess(int what, int tag, Object... params) {
        // The number is read from the field at the moment the request runs.
        String url = OnlineServices.getCheckPhoneUrl(phoneEdit.getText());
        BaseObject baseObject = new DataAcquirer<BaseObject>().get(url, new BaseObject());
        return baseObject;
    }
    
    @Override
    public void onGet(int what, int tag, BaseObject baseObject, Object... params) {
        super.onGet(what, tag, baseObject, params);
        Bundle bundle = new Bundle();
        // The number is passed under key_phone_num in the arguments given to
        // ForgetpwdSmsCodeFragment.
        bundle.putString("key_phone_num", phoneEdit.getText());
        showFragment((BaseUIFragment) Fragment.instantiate(getActivity(), ForgetpwdSmsCodeFragment.class.getName(),
                bundle));
    }

    @Override
    public void onFail(int what, int tag, BaseObject baseObject, Object... params) {
        super.onFail(what, tag, baseObject, params);
        showContent();
        UiHelper.hideSoftInput(getActivity(), phoneEdit);
        // ErrorManager builds the message from the raw response and its error description; the
        // fragment stays open so the number can be corrected.
        String errorMsg = ErrorManager.getErrorManager().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription());
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }
}
