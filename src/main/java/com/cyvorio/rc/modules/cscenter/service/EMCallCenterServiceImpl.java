/*
 * Manages the customer-service chat login through the ChatClient singleton. init sets up
 * preferences, the helper and a connection listener, then may call login4. login4 fetches account
 * credentials on a background AsyncTask through DataAcquirer and hands them to login3. login3
 * passes ChatClient results to the caller's callback on the UI thread and tells the shared
 * observer on success. setOnlineStatus drives logout under a loggingOut flag that blocks
 * overlapping calls, and the connection listener reports logout to the observer for four
 * disconnect codes.
 */
package com.cyvorio.rc.modules.cscenter.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.cyvorio.rc.modules.cscenter.OnlineServices;
import com.cyvorio.rc.modules.cscenter.bean.UserInfo;

public class EMCallCenterServiceImpl implements EMCallCenterService{
	/**
	 * Created once per instance and handed out by getObserver, so listeners registered there hear
	 * this instance's login and logout events.
	 */
	private EMCallCenterServiceObserver observer = new EMCallCenterServiceObserver();
	/**
	 * True from the start of a logout until its final success or error callback; setOnlineStatus
	 * returns early while it is set.
	 */
	private boolean loggingOut;

	@Override
	public boolean isOnline(){
		return ChatClient.getInstance().isLoggedInBefore();
	}

	@Override
	public void init(Context context){
		EMCallCenterPreferences.init(context);
		EMCallCenterHelper.getInstance().init2(context);
		ChatClient.getInstance().addConnectionListener(connectionListener);
		// login4 runs if an app user with a non-empty userId exists or the client is not logged
		// in, but login4 checks isOnline again and does nothing when already logged in.
		if((BaseApp.getLoginUser() != null && !TextUtils.isEmpty(BaseApp.getLoginUser().userId))
				|| !isOnline()){
			login4(context);
		}
	}

	public void login4(final Context context) {
		LogUtil.debug("EMCallCenterServiceImpl","环信客服 登陆开始 *************" + isOnline());
		// isLoggedInBefore being true skips the whole fetch, so an existing session is reused.
		if(!isOnline()){
			new AsyncTask<Void, Void, UserInfo>(){

				@Override
				protected UserInfo doInBackground(Void... voids) {
					return requestUserInfo(voids);
				}

				@Override
				protected void onPostExecute(UserInfo userInfo) {
					onUserInfoLoaded(userInfo);
				}

				protected UserInfo requestUserInfo(Void... voids) {
					LogUtil.debug("EMCallCenterServiceImpl","***** 环信客服 请求开始 ******" + OnlineServices.getSecurityService());
					DataAcquirer<UserInfo> dataAcquirer = new DataAcquirer<>();
					// Runs on the AsyncTask background thread; a null result reaches
					// onUserInfoLoaded and is ignored there.
					return dataAcquirer.get(OnlineServices.getSecurityService(), new UserInfo());
				}

				protected void onUserInfoLoaded(UserInfo userInfo) {
					if (null != userInfo) {
						LogUtil.debug("EMCallCenterServiceImpl","***** 环信客服 请求结束 ******");

						// Login is tried only when both user name and password are non-empty. The
						// account name is saved before the attempt, so it stays stored even if
						// login fails.
						if (!TextUtils.isEmpty(userInfo.getUserName()) && !TextUtils.isEmpty(userInfo.getPassWord())) {
							EMCallCenterPreferences.getInstance().setCustomerAccount(userInfo.getUserName());
							login3(context, userInfo.getUserName(), userInfo.getPassWord(), new Callback() {
								@Override
								public void onSuccess() {
									LogUtil.debug("EMCallCenterServiceImpl","***** 环信客服 登陆成功 ******");
								}

								@Override
								public void onError(int errorCode, String errorMessage) {
									LogUtil.debug("EMCallCenterServiceImpl","****** 环信客服 登陆失败 errorCode = " + errorCode + " 错误原因 " + errorMessage);
								}

								@Override
								public void onProgress(int progress, String status) {

								}
							});
						}
					}
				}
			}.execute();
		}
	}

	@Override
	public void login3(final Context context, String userId, String password, final Callback callback) {
		// With no chat manager it returns without calling the callback, so the caller gets no
		// result in that case.
		if (ChatClient.getInstance().chatManager() == null) {
			return;
		}
		try {
			ChatClient.getInstance().login(userId, password, new Callback() {
				@Override
				public void onSuccess() {
					// Called straight from the SDK callback rather than posted, so observer
					// listeners run on whatever thread the SDK uses.
					observer.notifyLoggedIn();
					UiThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							// The callback is used without a null check, so callers must pass a
							// non-null one.
							callback.onSuccess();
						}
					});
				}

				@Override
				public void onError(final int arg0, final String arg1) {
					UiThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(arg0, arg1);
						}
					});
				}

				@Override
				public void onProgress(final int arg0, final String arg1) {
					UiThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onProgress(arg0, arg1);
						}
					});
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setOnlineStatus(boolean online, final Callback callback) {
		// Returns without calling the callback when not logged in or while a logout is running.
		if (!isOnline() || loggingOut) {
			return;
		}
		try {
			if (online) {
				// Set before logout starts so that a second call returns at the guard above until
				// this one finishes.
				loggingOut = true;
				ChatClient.getInstance().logout(true, new Callback() {
					@Override
					public void onSuccess() {
						loggingOut = false;
						UiThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								UiThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										callback.onSuccess();
									}
								});
							}
						});
					}

					@Override
					public void onError(int arg0, final String arg1) {
						// retry without unbinding the device token
						ChatClient.getInstance().logout(false, new Callback(){

							@Override
							public void onSuccess() {
								loggingOut = false;
								UiThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										callback.onSuccess();
									}
								});
							}

							@Override
							public void onError(final int arg0, final String arg1) {
								loggingOut = false;
								UiThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										callback.onError(arg0, arg1);
									}
								});
							}

							@Override
							public void onProgress(final int arg0, final String arg1) {
								UiThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										callback.onProgress(arg0, arg1);
									}
								});
							}});
					}

					@Override
					public void onProgress(int arg0, String arg1) {
					}
				});
			} else {
				// This branch passes no callback and leaves loggingOut unchanged.
				ChatClient.getInstance().logout(false, null);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public EMCallCenterServiceObserver getObserver() {
		return observer;
	}

	/**
	 * Registered with ChatClient in init, so disconnect codes are seen only after init has run.
	 */
	private ChatClient.ConnectionListener connectionListener = new ChatClient.ConnectionListener(){

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(int error) {
			// Only these four codes notify the observer. Any other disconnect code, and every
			// reconnect, is ignored.
			if (error == 204
					|| error == 206
					|| error == 202
					|| error == 207) {
				observer.notifyLoggedOut();
			}
		}
	};

}
