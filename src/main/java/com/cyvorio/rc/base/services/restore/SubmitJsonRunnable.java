/*
 * Posts a prebuilt JSON object as the form field "data" to the submit-questions URL and logs when
 * the result is not available; it removes no records and catches no exceptions.
 */
package com.cyvorio.rc.base.services.restore;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;

import java.util.ArrayList;

import org.json.JSONObject;

class SubmitJsonRunnable implements Runnable {
	/**
	 * Must be set before run; a null here throws out of run.
	 */
	JSONObject json;

	@Override
	public void run() {
		String url = OnlineServices.getSubmitQuestionsUrl();
		ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
		pairs.add(new KeyValuePair("data", json.toString()));

		DataAcquirer<ThroughResultInfo> acquirer = new DataAcquirer<ThroughResultInfo>();
		ThroughResultInfo result = acquirer.post(url, pairs,
				new ThroughResultInfo());
		if (!result.isAvailable()) {
			LogUtil.error("QuestionRestoreService", "auto submit fail!!!");
		}
	}
}
