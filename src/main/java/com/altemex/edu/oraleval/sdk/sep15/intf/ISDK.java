/*
 * Extends IOralEvalSDK with the contract that internal parts use to read session identity,
 * configuration, token and Android context, to create an Android Handler that routes its messages
 * to a MessageProcessor, and to release or stop the engine. Only the contract is declared here,
 * with no behavior.
 */
package com.altemex.edu.oraleval.sdk.sep15.intf;

import android.content.Context;
import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;

public interface ISDK extends IOralEvalSDK{
	public Handler createHandler(String Id, MessageProcessor processor);
	public String getAppId();
	public int getVersion();
	public String getServerUrl();
	public void release();
	public String getUserId();
	public String getSessionId();
	public ICallback getCallback();
	public String getToken();
	public void stop2();
	public OralEvalSDKFactory.StartConfig getStartConfig();
	public Context getContext();
}
