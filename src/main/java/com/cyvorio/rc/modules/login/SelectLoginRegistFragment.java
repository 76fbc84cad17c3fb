/*
 * Entry screen that offers login or registration and, when possible, one-tap login with the phone
 * number through the gateway auth SDK. On view creation it sets the button texts from the
 * NPSS_USER_ID argument and starts one-tap auth unless an account was used before, in which case
 * it opens LoginFragment. It also asks for any missing phone-state and storage permissions. A
 * token from the SDK is posted to the quick-login service as action 9, and onGet then either opens
 * registration or stores the account and notifies login observers. Package-private fields and
 * methods are shared with the protocol dialog's listener classes.
 */
package com.cyvorio.rc.modules.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.OnlineLoginInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.login.regist.RegistAccoutFragment;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.main.dialog.AcceptProtocolNewDialog;
import com.cyvorio.rc.student.R;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;

public class SelectLoginRegistFragment extends BaseUIFragment {
	private TextView loginButton;
	private TextView registButton;
	/** 需要关联小盒帐号时由参数传入 */
	String userId;
	LoginService loginService;
	UserItem userItem;
	private PermissionService permissionService;
	//一键登录需要的参数
	String aliToken;
	private PhoneNumberAuthHelper authHelper;
	/**
	 * Set on the first attempt, so each fragment instance asks the SDK for a token at most once,
	 * even when the environment check fails.
	 */
	private boolean tokenRequested;
	private InitResult authEnvResult;
	private View navDividerView;
	AcceptProtocolNewDialog protocolDialog;

	@SuppressLint("WrongConstant")
    @Override
	public void onCreateImpl(Bundle bundle) {
		super.onCreateImpl(bundle);
		loginService = (LoginService) getActivity().getSystemService("com.knownbox.wb.teacher_login_service");
		permissionService = (PermissionService) getSystemService("service_permission");
		initAuthHelper();
	}

	private void initAuthHelper() {
		//获取一键登录实例
		authHelper = PhoneNumberAuthHelper.getInstance(getContext(), null);
		// Without an auth helper no listener is set, and startOneTokenAuth returns early, leaving
		// only the buttons.
		if (authHelper==null){
			return;
		}
		//设置回调
		authHelper.setAuthListener(new TokenResultListener() {
			@Override
			public void onTokenSuccess(final String content) {
				// SDK callbacks are posted to the UI thread before they touch fields or the auth
				// page.
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.debug("oneTokenLogin","成功");
						String token="";
						String code="";
						TokenRet ret = JSON.parseObject(content, TokenRet.class);
						// If the content does not parse, code stays empty and nothing further
						// happens.
						if (ret!=null){
							token = ret.getToken();
							code = ret.getCode();
						}
						// Only 600000 carries the token; 600001, the auth page shown, carries none.
						if ("600000".equals(code)){
							aliToken = token;
							// Action 9 runs through onProcess and then onGet or onFail.
							loadData(9,2);
						}
					}
				});
			}
			@Override
			public void onTokenFailed(final String content) {
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						LogUtil.error("oneTokenLogin","失败:\n"+content);
						// Closes the SDK auth page so the user is back on this screen.
						authHelper.quitAuthActivity();
					}
				});

			}

		});

	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {

		return View.inflate(getActivity(), R.layout.fragment_select_login_regist, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		loginButton = (TextView) view.findViewById(R.id.login_btn);
		loginButton.setOnClickListener(clickListener );
		registButton = (TextView) view.findViewById(R.id.regist_btn);
		registButton.setOnClickListener(clickListener);
		// Must come after the buttons are looked up, since it sets their text.
		updateButtonTexts();
		this.startOneTokenAuth();

		this.showLoginIfLastAccount();
		if (!hasRequiredPermissions()) {
			this.requestPermissions();
		}
	}

	/**
	 * When an account was used before, LoginFragment is shown on top, carrying userId as
	 * NPSS_USER_ID.
	 */
	final void showLoginIfLastAccount() {
		String lastAccount = AppPreferences.getString("last_account");
		if (!TextUtils.isEmpty(lastAccount)) {
			LoginFragment sFragment = (LoginFragment) Fragment.instantiate(getActivity(), LoginFragment.class.getName());
			Bundle args = new Bundle();
			args.putString("NPSS_USER_ID", userId);
			sFragment.setArguments(args);
			showFragment(sFragment);
		}
	}

	private ArrayList<String> getMissingPermissions() {
		ArrayList<String> missingPermissions = new ArrayList<String>();
		// For example, with only storage granted, the list holds just READ_PHONE_STATE.
		if (!this.permissionService.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
			missingPermissions.add("android.permission.READ_PHONE_STATE");
		}
		if (!this.permissionService.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			missingPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		}
		return missingPermissions;
	}

	final boolean hasRequiredPermissions() {
		boolean hasWriteExternalPermission = this.permissionService.hasPermission(this,
				"android.permission.WRITE_EXTERNAL_STORAGE");
		boolean hasReadPhoneStatePermission = this.permissionService.hasPermission(this,
				"android.permission.READ_PHONE_STATE");
		return hasWriteExternalPermission && hasReadPhoneStatePermission;
	}

	final void requestPermissions() {
		ArrayList<String> missingPermissions = this.getMissingPermissions();
		String[] missingPermissionsArray = new String[missingPermissions.size()];
		// Nothing is requested when both permissions are already granted.
		if (missingPermissionsArray.length == 0) {
			return;
		}
		this.permissionService.requestPermissions(this, missingPermissions.toArray(missingPermissionsArray));
	}

	private void updateButtonTexts() {
		// Needs arguments to be set. With a user id, the buttons offer to bind an existing account
		// or complete a new one; without one, they read as plain login and register.
		userId = getArguments().getString("NPSS_USER_ID");
		if (!TextUtils.isEmpty(userId)) {
			loginButton.setText("已有小盒学生账号,绑定");
			registButton.setText("新账号,完善信息");

		}else{
			loginButton.setText("登    录");
			registButton.setText("免费注册");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the whole activity; repeated key events are not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			getActivity().finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResumeImpl() {
		super.onResumeImpl();
	}

	final void startOneTokenAuth() {
        Log.e("Tomas", "SelectLoginRegistFragment onResumeImpl() : _  "+ this.toString());
		String lastAccount = AppPreferences.getString("last_account");
		// With a stored last account, one-tap auth is skipped because showLoginIfLastAccount opens
		// LoginFragment instead.
		if (!TextUtils.isEmpty(lastAccount)){
			return;
		}

		if (tokenRequested || authHelper == null) return;
		tokenRequested = true;
		authEnvResult = authHelper.checkAuthEnvEnable();
		// The divider and the token request happen only when the SDK reports the 4G auth path
		// usable; otherwise nothing more is tried for this instance.
		if (authEnvResult != null && authEnvResult.isCan4GAuth()){
			createNavDivider();
			authHelper.addAuthRegistViewConfig("nav_divider_view", new AuthRegisterViewConfig.Builder()
					.setView(navDividerView).setRootViewId(0)
					.build());
			authHelper.getLoginToken(5000);
		}
	}

	private void createNavDivider() {
		navDividerView = new View(getActivity());
		// A full-width line 0.5dp high, aligned to the parent's top.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(0.5f));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		navDividerView.setBackgroundColor(getResources().getColor(R.color.color_0F000000));
		navDividerView.setLayoutParams(params);
	}

	@Override
	public BaseObject onProcess(int action, int resultType, Object... pams) {
		// Action 9 posts the security parameters plus aliToken to the quick-login URL and parses
		// the reply into OnlineLoginInfo; other actions go to the base class.
		if (action == 9) {
			String Url = OnlineServices.getQuickLoginUrl();
			ArrayList<KeyValuePair> params = OnlineServices.getSecurityService();
			params.add(new KeyValuePair("aliToken", aliToken));
			DataAcquirer<OnlineLoginInfo> loginInfoDataAcquirer = new DataAcquirer<OnlineLoginInfo>();
			OnlineLoginInfo loginInfo = new OnlineLoginInfo();
			return loginInfoDataAcquirer.post(Url, params, loginInfo);
		}
		return super.onProcess(action, resultType, pams);
	}

	@Override
	public void onGet(int action, int resultType, BaseObject data, Object... pams) {
		super.onGet(action, resultType, data, pams);
		// The auth page is closed first. A user with isRegister 0 then goes to
		// RegistAccoutFragment with userId, the user item and the token; any other value logs in.
		if (action==9){
			BoxLogUtils.logEvent("hzxx906");
			BoxLogUtils.logEvent("hzxx1005");
			authHelper.quitAuthActivity();
			OnlineLoginInfo onlineLoginInfo = (OnlineLoginInfo) data;
			userItem = onlineLoginInfo.user;
			DataBaseManager.getDataBaseManager().getTable(UserTable.class).updateUser(userItem);
			if (userItem.isRegister == 0) {
				//还没有账号 ,填写注册信息去
				RegistAccoutFragment fragment = (RegistAccoutFragment) Fragment.instantiate(getActivity(),
						RegistAccoutFragment.class.getName());
				Bundle args = new Bundle();
				args.putString("NPSS_USER_ID", userId);
				args.putSerializable("USER_ITEM", userItem);
				args.putSerializable("ALI_TOKEN",aliToken);
				fragment.setArguments(args);
				showFragment(fragment);
			}else{
				//已有账号, 登录成功
				AppPreferences.putString("current_account", onlineLoginInfo.user.userId);
				AppPreferences.putString("last_account", userItem.loginName);
				DataBaseManager.getDataBaseManager().getTable(UserTable.class).updateUser(userItem);
				removeAllFragment();
				loginService.getObserver().notifyUserLogin(userItem);

			}

		}
	}

	@Override
	public void onFail(int action, int resultType, BaseObject data, Object... pams) {
		super.onFail(action, resultType, data, pams);
		if (action==9){
			// On a failed request only the auth page is closed, leaving the buttons for manual
			// login.
			authHelper.quitAuthActivity();
		}

	}

	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
	}

	@Override
	public void onDestroyImpl() {
		if (authHelper != null) {
			// Clears the SDK listener so token callbacks no longer reach this fragment once it is
			// destroyed.
			authHelper.setAuthListener(null);
		}
		super.onDestroyImpl();
	}

	/**
	 * Both buttons pass userId; registration also passes userItem and aliToken, which stay null
	 * unless quick login has run.
	 */
	private View.OnClickListener clickListener =new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.login_btn:
					LoginFragment sFragment = (LoginFragment) Fragment.instantiate(getActivity(), LoginFragment.class.getName());
					Bundle args = new Bundle();
					args.putString("NPSS_USER_ID", userId);
					sFragment.setArguments(args);
					showFragment(sFragment);
					break;
				case R.id.regist_btn:
                    RegistAccoutFragment fragment = (RegistAccoutFragment) Fragment.instantiate(getActivity(),
                            RegistAccoutFragment.class.getName());
                    Bundle args2 = new Bundle();
                    args2.putString("NPSS_USER_ID", userId);
                    args2.putSerializable("USER_ITEM", userItem);
                    args2.putSerializable("ALI_TOKEN",aliToken);
                    fragment.setArguments(args2);
                    showFragment(fragment);
					break;
			}
		}
	};



}
