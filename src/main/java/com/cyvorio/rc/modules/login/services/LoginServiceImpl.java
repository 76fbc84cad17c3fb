/*
 * Holds the signed-in user and performs the account network calls. Register and each login method
 * post a Runnable to the network I/O handler service. That Runnable fires the listener's start
 * callback, sends one request through DataAcquirer, and on an available reply usually stores the
 * returned user in currentUser and calls the success callback. Otherwise it turns the raw result
 * into an error hint for the failure callback. All the runnables share currentUser, which
 * getCurrentUser restores on demand from UserTable through the current_account preference. Logout
 * clears that link, and LoginServiceObserver carries login and logout events to registered
 * listeners.
 */
package com.cyvorio.rc.modules.login.services;

import android.text.TextUtils;

import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.base.bean.OnlineLoginInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServiceImpl implements LoginService {
	/**
	 * Cached signed-in user; null means either not yet loaded or signed out, which getCurrentUser
	 * tells apart by querying UserTable.
	 */
	private UserItem currentUser;
	/**
	 * One observer instance shared by every login and logout path.
	 */
	private LoginServiceObserver observer = new LoginServiceObserver();
	/**
	 * Form values for register(); the same instance is kept, so values set earlier persist across
	 * register calls.
	 */
	private RegistUserInfoBuilder registUserInfoBuilder = new RegistUserInfoBuilder();

	@Override
	public void releaseAll() {
		// Clears only the cache; the next getCurrentUser call reloads from UserTable if
		// current_account still names a stored user.
		currentUser = null;
	}

	@Override
	public boolean isLoggedIn() {
		// Called for its side effect of loading currentUser from the database when the cache is
		// empty.
		getCurrentUser();
		return currentUser != null;
	}

	/**
	 * Returns the cached user, or else scans every stored UserItem for the first whose userId
	 * equals the current_account preference and caches it. Returns null if the table is
	 * unavailable or nothing matches, which includes an empty current_account, since rows with an
	 * empty userId are skipped.
	 */
	@Override
	public UserItem getCurrentUser() {
		if (currentUser != null) {
			return currentUser;
		}
		UserTable oUserTable = DataBaseManager.getDataBaseManager().getTable(
				UserTable.class);
		String lastAccount = AppPreferences
				.getStringValue("current_account");
		if (oUserTable != null) {
			List<UserItem> userItemList = oUserTable.queryAll();
			for (int i = 0; i < userItemList.size(); i++) {
				UserItem item = userItemList.get(i);
				// Logout blanks a row's userId and sets current_account to "", so a signed-out
				// account fails this test even though its row remains.
				if (item != null && !TextUtils.isEmpty(item.userId)
						&& item.userId.equals(lastAccount)) {
					currentUser = item;
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Replaces the cache without touching UserTable or current_account, so after releaseAll the
	 * user named by the preference comes back instead.
	 */
	@Override
	public void setCurrentUser(UserItem currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * Sends the builder's registration JSON as the data field. On success the reply's user, with
	 * loginName and password replaced by the builder's mobile and password, becomes currentUser
	 * and is written with UserTable.updateUser before onRegisterSuccess. Observers are not
	 * notified here, unlike the login paths.
	 */
	@Override
	public void register(final RegisterListener listener) {
		IOHandlerService threadService = (IOHandlerService) BaseApp.getAppContext()
				.getSystemService("srv_io_handler_network");
		threadService.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onRegisterStart();
				}
				String strUrl = OnlineServices.getRegisterUrl();
				List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
				// toRegisterJson returns null if building the JSON throws, and that value is
				// passed on as the field as is.
				pairs.add(new KeyValuePair("data", getRegistUserInfoBuilder()
						.toRegisterJson()));
				DataAcquirer<OnlineLoginInfo> oDataAcquirer = new DataAcquirer<OnlineLoginInfo>();
				OnlineLoginInfo oLoginNetInfo = oDataAcquirer.post(strUrl, null,
						pairs, new OnlineLoginInfo());
				if (oLoginNetInfo.isAvailable()) {
					// Exceptions in this block are ignored, so the user is still stored and
					// success still reported.
					try {
						// 使用用户输入的手机号和密码，而不是服务器返回的。
						oLoginNetInfo.user.loginName = getRegistUserInfoBuilder()
								.getMobile();
						oLoginNetInfo.user.password = getRegistUserInfoBuilder()
								.getPassword();

						if (!TextUtils.isEmpty(oLoginNetInfo.user.certUrl)) {
							// The certificate URL is stored per user; for userId 42 the key is
							// npssCertUrl42.
							AppPreferences.setStringValue("npssCertUrl"
									+ oLoginNetInfo.user.userId, oLoginNetInfo.user.certUrl);
						}
					} catch (Exception ex) {
					}

					UserTable oUserTable = DataBaseManager.getDataBaseManager()
							.getTable(UserTable.class);
					currentUser = oLoginNetInfo.user;
					oUserTable.updateUser(currentUser);

					if (listener != null) {
						listener.onRegisterSuccess(oLoginNetInfo);
					}
					BoxLogUtils.logEvent("hzxx1006");
				} else {
					if (listener != null) {
						// The message comes only from ErrorManager here; the login paths also fall
						// back to a fixed network-error text when the raw result is empty.
						listener.onRegisterFailure(ErrorManager.getErrorManager().getErrorHint(
								oLoginNetInfo.getRawResult(),
								oLoginNetInfo.getErrorDescription()));
					}
				}
			}
		});
	}

	/**
	 * Sends a login JSON built on the device-info JSON, holding transaction login, the
	 * credentials, npssUserId, an empty deviceToken, and cookie 1 when autoLogin is set. Success
	 * sets currentUser, calls onLoginSuccess, then notifies observers. This path writes neither
	 * UserTable nor current_account.
	 */
	@Override
	public void loginByPassword(final String loginName, final String password,
			final String npssUserId, final boolean autoLogin,
			final LoginListener listener) {
		IOHandlerService threadService = (IOHandlerService) BaseApp.getAppContext()
				.getSystemService("srv_io_handler_network");
		threadService.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onLoginStart();
				}
				String strUrl = OnlineServices.getLoginUrl();
				JSONObject json = null;
				try {
					json = OnlineServices.getDeviceInfoJson();
					json.put("transaction", "login");
					json.put("loginName", loginName);
					json.put("password", password);
					json.put("npssUserId", npssUserId);
					json.put("deviceToken", "");
					if (autoLogin)
						json.put("cookie", "1");
				} catch (JSONException e) {
					// If getDeviceInfoJson throws, json stays null and an empty data field is
					// sent; if a put throws, the partly filled object is sent.
					e.printStackTrace();
				}
				List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
				String jsonStr = "";
				if (json != null) {
					jsonStr = json.toString();
				}
				pairs.add(new KeyValuePair("data", jsonStr));
				LogUtil.log("Url:", strUrl);
				DataAcquirer<OnlineLoginInfo> oDataAcquirer = new DataAcquirer<OnlineLoginInfo>();
				OnlineLoginInfo oLoginNetInfo = oDataAcquirer.post(strUrl, null,
						pairs, new OnlineLoginInfo());
				if (oLoginNetInfo.isAvailable()) {
					try {
						// 使用用户输入的登录名，而不是服务器返回的。
						oLoginNetInfo.user.loginName = loginName;

						if (!TextUtils.isEmpty(oLoginNetInfo.user.certUrl)) {
							AppPreferences.setStringValue("npssCertUrl"
									+ oLoginNetInfo.user.userId, oLoginNetInfo.user.certUrl);
						}

						// Logged inside the try, so the event is skipped if an earlier step
						// throws.
						BoxLogUtils.logEvent("hzxx1007");
					} catch (Exception ex) {
					}
					// Set before the listener and observers run, so both see the new user through
					// getCurrentUser.
					currentUser = oLoginNetInfo.user;
					if (listener != null) {
						listener.onLoginSuccess(oLoginNetInfo);
					}
					getObserver().notifyUserLogin(currentUser);
				} else {
					// Uses a fixed network-error text when the reply has no raw result, otherwise
					// the ErrorManager hint; with autoLogin both are replaced by a fixed
					// auto-login failure text.
					String errorDesc = "网络连接异常，请稍候再试";
					if (!TextUtils.isEmpty(oLoginNetInfo.getRawResult())) {
						errorDesc = ErrorManager.getErrorManager().getErrorHint(
								oLoginNetInfo.getRawResult(),
								oLoginNetInfo.getErrorDescription());
					}
					if (autoLogin) {
						errorDesc = "自动登录失败";
					}
					if (listener != null) {
						listener.onLoginFailure(errorDesc);
					}
					StringBuilder sb = new StringBuilder();
					sb.append("(statusCode = ")
							.append(oLoginNetInfo.getStatusCode());
					if (!TextUtils.isEmpty(oLoginNetInfo.getRawResult())) {
						sb.append(" , rawCode = ")
								.append(oLoginNetInfo.getRawResult())
								.append(")");
					} else {
						sb.append(")");
					}
				}
			}
		});
	}

	/**
	 * Sends mobile, code and npssUserId as separate form fields instead of one JSON field. On
	 * success the user row is updated by LOGINNAME when one exists, otherwise written with
	 * updateUser. Then onLoginSuccess and the observers run.
	 */
	@Override
	public void loginByMobileCode(final String mobile, final String code,
			final String npssUserId, final LoginListener listener) {
		IOHandlerService threadService = (IOHandlerService) BaseApp.getAppContext()
				.getSystemService("srv_io_handler_network");
		threadService.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onLoginStart();
				}
				String strUrl = OnlineServices.getCodeLoginUrl();
				List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
				pairs.add(new KeyValuePair("mobile", mobile));
				pairs.add(new KeyValuePair("code", code));
				pairs.add(new KeyValuePair("npssUserId", npssUserId));
				DataAcquirer<OnlineLoginInfo> oDataAcquirer = new DataAcquirer<OnlineLoginInfo>();
				OnlineLoginInfo oLoginNetInfo = oDataAcquirer.post(strUrl, null,
						pairs, new OnlineLoginInfo());
				if (oLoginNetInfo.isAvailable()) {
					try {
						// Assigned first inside the try, so currentUser holds the new user even if
						// persisting fails.
						currentUser = oLoginNetInfo.user;
						UserTable oUserTable = DataBaseManager.getDataBaseManager()
								.getTable(UserTable.class);
						if (oUserTable.findByLoginName(oLoginNetInfo.user.loginName) != null) {
							oUserTable.update(oLoginNetInfo.user,
									"LOGINNAME = ? ",
									new String[] { oLoginNetInfo.user.loginName });
						} else {
							oUserTable.updateUser(oLoginNetInfo.user);
						}
						if (!TextUtils.isEmpty(oLoginNetInfo.user.certUrl)) {
							AppPreferences.setStringValue("npssCertUrl"
									+ oLoginNetInfo.user.userId, oLoginNetInfo.user.certUrl);
						}
					} catch (Exception ex) {
					}
					if (listener != null) {
						listener.onLoginSuccess(oLoginNetInfo);
					}
					getObserver().notifyUserLogin(currentUser);
				} else {
					String errorDesc = "网络连接异常，请稍候再试!";
					if (!TextUtils.isEmpty(oLoginNetInfo.getRawResult())) {
						errorDesc = ErrorManager.getErrorManager().getErrorHint(
								oLoginNetInfo.getRawResult(),
								oLoginNetInfo.getErrorDescription());
					}
					if (listener != null) {
						listener.onLoginFailure(errorDesc);
					}
				}
			}
		});
	}

	/**
	 * Fetches login info with a GET on a URL built from the token. A reply is adopted only if its
	 * user has both a non-empty userName and a non-empty token. Adopting sets currentUser,
	 * current_account and last_account, sets remember_account for the login name to false, and
	 * updates or writes the row by LOGINNAME. No observer is notified on any branch.
	 */
	@Override
	public void loginByToken(final String token, final LoginListener listener) {
		IOHandlerService threadService = (IOHandlerService) BaseApp.getAppContext()
				.getSystemService("srv_io_handler_network");
		threadService.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLoginStart();
				}
				String strUrl = OnlineServices.getTicketLoginUrl(token);
				DataAcquirer<OnlineLoginInfo> oDataAcquirer = new DataAcquirer<OnlineLoginInfo>();
				OnlineLoginInfo oLoginNetInfo = oDataAcquirer.get(strUrl,
						new OnlineLoginInfo());
				if (oLoginNetInfo.isAvailable()) {
					if (!TextUtils.isEmpty(oLoginNetInfo.user.userName)
							&& !TextUtils.isEmpty(oLoginNetInfo.user.token)) {
						try {
							currentUser = oLoginNetInfo.user;
							// 保存用户名
							AppPreferences.setBoolValue(
									"remember_account" + oLoginNetInfo.user.loginName,
									false);
							// Storing the userId here lets getCurrentUser find this user again
							// after releaseAll.
							AppPreferences.setStringValue(
									"current_account",
									oLoginNetInfo.user.userId);
							AppPreferences.setStringValue("last_account",
									oLoginNetInfo.user.loginName);
							UserTable oUserTable = DataBaseManager
									.getDataBaseManager().getTable(UserTable.class);
							if (oUserTable.findByLoginName(oLoginNetInfo.user.loginName) != null) {
								oUserTable
										.update(
												oLoginNetInfo.user,
												"LOGINNAME = ? ",
												new String[] { oLoginNetInfo.user.loginName });
							} else {
								oUserTable.updateUser(oLoginNetInfo.user);
							}

							if (!TextUtils.isEmpty(oLoginNetInfo.user.certUrl)) {
								AppPreferences.setStringValue("npssCertUrl"
										+ oLoginNetInfo.user.userId, oLoginNetInfo.user.certUrl);
							}
						} catch (Exception ex) {
						}
						if (listener != null) {
							listener.onLoginSuccess(oLoginNetInfo);
						}
					} else {
						// Reported as success even though currentUser, preferences and the table
						// are left unchanged.
						if (listener != null) {
							listener.onLoginSuccess(oLoginNetInfo);
						}
					}
				} else {
					String errorDesc = "网络连接异常，请稍候再试!";
					if (!TextUtils.isEmpty(oLoginNetInfo.getRawResult())) {
						errorDesc = ErrorManager.getErrorManager().getErrorHint(
								oLoginNetInfo.getRawResult(),
								oLoginNetInfo.getErrorDescription());
					}
					if (listener != null) {
						listener.onLoginFailure(errorDesc);
					}
				}
			}
		});
	}

	/**
	 * Uses DataAcquirer.acquire on a URL built from the ticket. Success logs an event, sets
	 * currentUser, stores the certificate URL, calls onLoginSuccess and notifies observers,
	 * without writing UserTable or current_account.
	 */
	@Override
	public void loginByTicket(final String ticket, final LoginListener listener) {
		IOHandlerService threadService = (IOHandlerService) BaseApp.getAppContext()
				.getSystemService("srv_io_handler_network");
		threadService.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLoginStart();
				}
				String strUrl = OnlineServices.getLoginInfoUrl(ticket);
				DataAcquirer<OnlineLoginInfo> oDataAcquirer = new DataAcquirer<OnlineLoginInfo>();
				OnlineLoginInfo oLoginNetInfo = oDataAcquirer.acquire(strUrl,
						new OnlineLoginInfo());
				if (oLoginNetInfo.isAvailable()) {
					BoxLogUtils.logEvent("hzxx1007");
					currentUser = oLoginNetInfo.user;
					if (!TextUtils.isEmpty(oLoginNetInfo.user.certUrl)) {
						// The key suffix comes from Utils.getLoginUserId(), whereas the other
						// paths use the reply's userId.
						AppPreferences.setStringValue(
								"npssCertUrl"
										+ Utils.getLoginUserId(),
								oLoginNetInfo.user.certUrl);
					}
					if (listener != null) {
						listener.onLoginSuccess(oLoginNetInfo);
					}
					getObserver().notifyUserLogin(currentUser);
				} else {
					String errorDesc = "网络连接异常，请稍候再试";
					if (!TextUtils.isEmpty(oLoginNetInfo.getRawResult())) {
						errorDesc = ErrorManager.getErrorManager().getErrorHint(
								oLoginNetInfo.getRawResult(),
								oLoginNetInfo.getErrorDescription());
					}
					if (listener != null) {
						listener.onLoginFailure(errorDesc);
					}
					StringBuilder sb = new StringBuilder();
					sb.append("(statusCode = ")
							.append(oLoginNetInfo.getStatusCode());
					if (!TextUtils.isEmpty(oLoginNetInfo.getRawResult())) {
						sb.append(" , rawCode = ")
								.append(oLoginNetInfo.getRawResult())
								.append(")");
					} else {
						sb.append(")");
					}
				}
			}
		});
	}

	/**
	 * Makes no request, but still runs on the network handler. If a user is known and
	 * remember_account for its login name is not true, the userId of that row is blanked by
	 * LOGINNAME, so getCurrentUser can no longer match it. The listener hears success before
	 * current_account is cleared and before observers are told.
	 */
	@Override
	public void logout(final LogoutListener listener) {
		IOHandlerService threadService = (IOHandlerService) BaseApp.getAppContext()
				.getSystemService("srv_io_handler_network");
		threadService.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLogoutStart();
				}
				// Loads the stored user first, so a logout right after releaseAll still finds the
				// account.
				getCurrentUser();
				if (currentUser != null) {
					if (!AppPreferences.getBoolValue("remember_account"
							+ currentUser.loginName, false)) {
						UserTable oUserTable = DataBaseManager
								.getDataBaseManager().getTable(UserTable.class);
						// The update item carries only loginName and an empty userId.
						UserItem oUserItem = new UserItem();
						oUserItem.loginName = currentUser.loginName;
						oUserItem.userId = "";
						oUserTable.update(oUserItem, "LOGINNAME = ?",
								new String[] { currentUser.loginName });
					}
					if (listener != null) {
						listener.onLogoutSuccess();
					}
					AppPreferences.setStringValue("current_account", "");
					getObserver().notifyUserLogout(currentUser);
					// Nulled after notifyUserLogout, so observers receive the departing user
					// rather than null.
					currentUser = null;

					//退出时，GrowingIO清空用户ID
					GrowingIO.getInstance().clearUserId();
				} else {
					// With no user, the listener still gets success and current_account is
					// cleared, but observers are not notified.
					if (listener != null) {
						listener.onLogoutSuccess();
					}
					AppPreferences.setStringValue("current_account", "");
				}
			}
		});
	}

	@Override
	public LoginServiceObserver getObserver() {
		return observer;
	}

	@Override
	public RegistUserInfoBuilder getRegistUserInfoBuilder() {
		return registUserInfoBuilder;
	}

	/**
	 * Writes the state with UserTable.updateGrade, keyed by the current user's token, then sends a
	 * login notification so observers can refresh. It reads currentUser directly, without
	 * getCurrentUser, so a user must already be cached.
	 */
	@Override
	public void updateUserState(int state) {
		UserTable oUserTable = DataBaseManager.getDataBaseManager().getTable(
				UserTable.class);
		oUserTable.updateGrade(state, currentUser.token);
		getObserver().notifyUserLogin(currentUser);
	}

	/**
	 * Mutable holder for the registration form; each setter returns this for chaining.
	 */
	public static class RegistUserInfoBuilder {
		private String mobile;
		private String password;
		private String username;
		private String code;
		private String npssUserId;

		public String getMobile() {
			return mobile;
		}

		public String getPassword() {
			return password;
		}

		public RegistUserInfoBuilder setMobile(String mobile) {
			this.mobile = mobile;
			return this;
		}

		public RegistUserInfoBuilder setPassword(String password) {
			this.password = password;
			return this;
		}

		public RegistUserInfoBuilder setUsername(String username) {
			this.username = username;
			return this;
		}

		public RegistUserInfoBuilder setCode(String code) {
			this.code = code;
			return this;
		}

		public RegistUserInfoBuilder setNpssUserId(String npssUserId) {
			this.npssUserId = npssUserId;
			return this;
		}

		/**
		 * Adds transaction register and the five form values to the device-info JSON. org.json
		 * drops keys whose value is null, so unset fields are left out. Returns null if anything
		 * throws, including a null device-info object.
		 */
		public String toRegisterJson() {
			try {
				JSONObject regJson = OnlineServices.getDeviceInfoJson();
				regJson.put("transaction", "register");
				regJson.put("username", username);
				regJson.put("mobile", mobile);
				regJson.put("password", password);
				regJson.put("npssUserId", npssUserId);
				regJson.put("code", code);
				return regJson.toString();
			} catch (Exception e) {
				return null;
			}
		}
	}
}
