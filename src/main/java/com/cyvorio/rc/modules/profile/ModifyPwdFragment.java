/*
 * Lets the signed-in user change their password. Three masked fields feed one TextWatcher, which
 * enables the title-bar confirm item only while all three fields hold text. Pressing confirm runs
 * checkInputValid(); only if every check passes is the soft keyboard hidden and loadDefaultData(1)
 * called. onProcess() then sends the old and new passwords, each DES-encrypted and Base64-encoded,
 * to the password-modify URL. onGet() writes the new password and returned account into the local
 * user table, shows a toast and closes the screen. onFail() shows the ErrorManager hint for the
 * failure.
 */
package com.cyvorio.rc.modules.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineLoginInfo;
import com.cyvorio.rc.base.utils.DesEncryptUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.base.utils.PwdCheckUtils;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.xutils.UiHelper;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPwdFragment extends BaseUIFragment<UIFragmentHelper> {

	/**
	 * Old password; it is checked only for being non-empty and at least 6 characters long, then
	 * encrypted into the request's "password" field.
	 */
	private CleanableEditText sourcePassword;

	private CleanableEditText newPassword;
	
	private CleanableEditText secondaryPassword;

    /**
     * Holds the last mismatch dialog so that a repeated mismatch dismisses the previous dialog
     * before a new one is built.
     */
    private CommonDialog dialog;

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(true);
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		getTitleBar().setTitle("修改密码");
		View view = View.inflate(getActivity(), R.layout.layout_changepwd, null);
		return view;
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		sourcePassword = (CleanableEditText) view.findViewById(R.id.source_password);
		newPassword = (CleanableEditText) view.findViewById(R.id.new_password);
		secondaryPassword = (CleanableEditText) view.findViewById(R.id.secondary_password);
		// Left padding of 10dp, converted to pixels; top, right and bottom padding are zero.
		sourcePassword.setPadding(UIUtils.dip2px(10),0,0,0);
		newPassword.setPadding(UIUtils.dip2px(10),0,0,0);
		secondaryPassword.setPadding(UIUtils.dip2px(10),0,0,0);
		
		
		sourcePassword.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
		sourcePassword.addTextChangedListener(textWatcher);
		sourcePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // 密码输入的类型
		sourcePassword.setHint("输入原密码");
		
		newPassword.addTextChangedListener(textWatcher);
		newPassword.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPassword.setHint("输入6位以上新密码");
		// New and confirm fields are capped at 20 characters here; the old-password field gets no
		// cap, so its length is only bounded below by isLengthValid.
		newPassword.setMaxLength(20);
		
		secondaryPassword.addTextChangedListener(textWatcher);
		secondaryPassword.setDigist("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM");
		secondaryPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		secondaryPassword.setHint("确认新密码");
		secondaryPassword.setMaxLength(20);
		
		// Starts disabled because all fields are empty; textWatcher turns it on once each field
		// has text.
		setConfirmEnabled(false);
	}

	@Override
	public List<MenuItem> getMenuItems() {
		List<MenuItem> items = new ArrayList<MenuItem>();
		items.add(new MenuItem(0, R.drawable.title_bar_confirm, "确定"));
		return items;
	}

	@Override
	public void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		// The checks short-circuit, so only the first failing check posts its toast or dialog and
		// no request is sent.
		if (checkInputValid()) {
			UIUtils.hideSoftInput(getActivity());
			loadDefaultData(1);
		}
	}

	/**
	 * Shared by all three fields: any edit re-reads all three texts. Example: old "abc123", new
	 * "", confirm "x" leaves confirm disabled until the new field gets text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String sourcePwdText = sourcePassword.getText().toString();
			String newPwdText = newPassword.getText().toString();
			String secondPwdText = secondaryPassword.getText().toString();
			if (TextUtils.isEmpty(sourcePwdText)
					|| TextUtils.isEmpty(newPwdText)
					|| TextUtils.isEmpty(secondPwdText))
				setConfirmEnabled(false);
			else
				setConfirmEnabled(true);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Every enable or disable of the confirm item goes through this method, which toggles the
	 * title bar's "more" item.
	 */
	private void setConfirmEnabled(boolean enable) {
		getUIFragmentHelper().getBoxTitleBar().setTitleMoreEnable(enable);
	}

	@Override
	public BaseObject onProcess(int action, int type, Object... objects) {
		// Trimmed text is encrypted to bytes, and Base64 turns those bytes into a string that can
		// be placed in the JSON.
		String pwd = new String(Base64.encodeBase64(DesEncryptUtil.encryptBytes(sourcePassword.getText().trim())));
		String newPwd = new String(Base64.encodeBase64(DesEncryptUtil.encryptBytes(newPassword.getText().trim())));
		// If getDeviceInfoJson() or a put throws JSONException, the trace is printed and the
		// request still goes out: with a partly filled object, or with an empty "data" value when
		// object stayed null.
		JSONObject object = null;
		try {
			object = OnlineServices.getDeviceInfoJson();
			object.put("token", Utils.getToken());
			object.put("transaction", "modifyPassword");
			object.put("password", pwd);
			object.put("newPassword", newPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
		pairs.add(new KeyValuePair("data", object != null ? object.toString() : ""));
		String url = OnlineServices.getPasswordModifyUrl();
		// The JSON travels as the single form pair "data", and the response is parsed into an
		// OnlineLoginInfo.
		return new DataAcquirer<OnlineLoginInfo>().post(url, null, pairs, new OnlineLoginInfo());
	}

	@Override
	public void onGet(int action, int type, BaseObject result) {
		super.onGet(action, type, result);
		final OnlineLoginInfo loginInfo = (OnlineLoginInfo) result;
		// The login service is looked up by a custom system-service name and cast; its current
		// user is the row that gets updated below.
		LoginService service = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
		UserItem userItem = service.getCurrentUser();
		// The local row receives the trimmed text typed into the new field, not the encrypted
		// value that was sent.
		userItem.password = newPassword.getText().toString().trim();
		// The account is copied from the server's response, which is also what gets stored in the
		// "current_account" preference below.
		userItem.account = loginInfo.user.account;
		// The update matches on USERID. On a return of -1, no toast is shown and the screen stays
		// open.
		int affectNum = DataBaseManager.getDataBaseManager().getTable(UserTable.class).update(userItem, "USERID = ?", new String[]{userItem.userId});
		if (affectNum != -1) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					AppPreferences.setStringValue("current_account", loginInfo.user.account);
					Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
				}
			});
			// finish() runs right after the post, without waiting for the posted toast and
			// preference write.
			finish();
		}
	}

	@Override
	public void onFail(int action, int type, final BaseObject result) {
		// Restores the content view before the error toast is posted.
		showContent();
		UiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// ErrorManager builds the message from the raw result code together with the error
				// description.
				String errorMsg = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private boolean checkInputValid() {
		// Order of checks: old password non-empty and at least 6 long; new password non-empty and
		// format-valid; confirm non-empty and format-valid; new and confirm equal. Example: old
		// "12345" stops at the length check.
		return !isPasswordEmpty(sourcePassword.getEditText())// 原密码不为空
				&& isLengthValid(sourcePassword.getEditText())// 原密码长度是否有效
				&& !isPasswordEmpty(newPassword.getEditText())// 新密码不为空
				&& isFormatValid(newPassword.getEditText())// 新密码是否合法
				&& !isPasswordEmpty(secondaryPassword.getEditText())
				&& isFormatValid(secondaryPassword.getEditText())
				&& isPasswordMatch(newPassword.getEditText(), secondaryPassword.getEditText());
	}

	/**
	 * 判断密码是否为空
	 */
	private boolean isPasswordEmpty(final EditText editText) {
		// Returns true when the field is empty, so callers negate the result; the toast and error
		// mark are posted only in that case.
		if (editText.getText().toString().equals("")) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					UiHelper.markInputError(editText);
					Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * 判断密码长度是否合法
	 */
	private boolean isLengthValid(final EditText editText) {
		// Only the lower bound is checked here. Example: 5 characters fails, 6 passes.
		if (editText.getText().toString().length() < 6) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					UiHelper.markInputError(editText);
					Toast.makeText(getActivity(), "密码为6-20位字母数字组合", Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		return true;
	}

	/**
	 * 判断密码格式是否合法
	 */
	private boolean isFormatValid(final EditText editText) {
		// The format rule lives in PwdCheckUtils.isValidPassword; on failure this posts the same
		// "6-20 letters and digits" toast as the length check.
		if (!PwdCheckUtils.isValidPassword(editText.getText().toString())) {
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					UiHelper.markInputError(editText);
					Toast.makeText(getActivity(), "密码为6-20位字母数字组合", Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		return true;
	}
	
	private boolean isPasswordMatch(final EditText editText1, final EditText editText2){
		// Compares the raw, untrimmed texts. A mismatch shows a one-button dialog instead of a
		// toast.
		if(!editText1.getText().toString().equals(editText2.getText().toString())){
			UiThreadHandler.post(new Runnable() {
				public void run() {
				    // Dismisses a mismatch dialog that is still open before building a new one.
				    if (dialog != null && dialog.isShown()) {
                        dialog.dismiss();
                    }
                    dialog = DialogUtils.createCommonDialog(getActivity(), "提示", "确认", "", "两次输入密码不一致，请重新输入",
                            new DialogUtils.OnDialogButtonClickListener() {
                                @Override
                                public void onButtonClick(FrameDialog frameDialog, int viewId) {
                                    frameDialog.dismiss();
                                }
                            });
                    if (!dialog.isShown()) {
                        dialog.show(ModifyPwdFragment.this);
                    }
				}
			});
			return false;
		}
		return true;
	}

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Hides the keyboard when the view goes away, so it does not stay open over the previous
        // screen.
        UIUtils.hideSoftInput(getActivity());
    }
}
