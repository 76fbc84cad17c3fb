/*
 * Single-method callback that receives an Android Message to process.
 */
package com.altemex.edu.oraleval.sdk.sep15.intf;

import android.os.Message;

public interface MessageProcessor {
	public void process(Message msg);
}
