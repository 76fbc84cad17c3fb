/*
 * Keeps customer-service settings in a private SharedPreferences file named kefu_info through one
 * instance created by init. Each setter writes one key and commits at once, and
 * getBooleanPreference reads a flag with true as default. getInstance returns null until init has
 * run with a non-null context, so init must come before any setter, as EMCallCenterHelper.init2
 * relies on.
 */
package com.cyvorio.rc.modules.cscenter.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用Shared Preferences管理SDK的一些设置和属性
 *
 */
public class EMCallCenterPreferences {
	// preferences文件名
	private static String PREFS_NAME = "kefu_info";

	/**
	 * Replaced by each init call with a non-null context; a null context leaves it as it was.
	 */
	private static EMCallCenterPreferences instance;
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

	private static final String TAG = "EMCallCenterPreferences";
	
	// 相关属性的key
	private static String KEY_APP_KEY = "appkey";

	private static String KEY_CUSTOMER_ACCOUNT = "customer_account";
	private static String KEY_NICKNAME = "nickname";
	private static String KEY_TENANT_ID = "tenantId";
	private static String KEY_PROJECT_ID = "projectId";
	
	public static EMCallCenterPreferences getInstance() {
		return instance;
	}

	public static void init(Context context) {
		if(context != null) {
			instance = new EMCallCenterPreferences();
			instance.preferences = context.getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE);
			if(instance.preferences != null) {
				instance.editor = instance.preferences.edit();
			}
		}
	}
	
	public synchronized boolean getBooleanPreference(String key) {
		// A missing key reads as true, e.g. the conversation-over flag before setConversationOver
		// has ever run.
		return preferences.getBoolean(key, true);
	}

	public synchronized void setConversationOver(boolean conversationOver) {

		editor.putBoolean("kefu_info_conversation_over", conversationOver);
		// commit writes to storage synchronously before returning, unlike apply, which writes in
		// the background.
		editor.commit();
	}

	public synchronized void setAppKey(String appkey) {
		editor.putString(KEY_APP_KEY, appkey);
		editor.commit();
	}

	public synchronized void setTenantId(String tenantId) {
		editor.putString(KEY_TENANT_ID, tenantId);
		editor.commit();
	}

	public void setCustomerAccount(String account) {
		editor.putString(KEY_CUSTOMER_ACCOUNT, account);
		editor.commit();
	}
}
