/*
 * Builds the submit JSON for one restore record through the service, posts it as the form field
 * "data" to the submit-questions URL, and on an available result removes the record from the
 * service's list and from disk; otherwise it logs the failure.
 */
package com.cyvorio.rc.base.services.restore;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;

import java.util.ArrayList;

import org.json.JSONObject;

class AutoSubmitRunnable implements Runnable {
	/**
	 * Both fields must be set before run is called; a null here throws inside the try and is only
	 * printed.
	 */
	RestoreHomeworkInfo homeworkInfo;
	QuestionRestoreServiceImpl service;

	@Override
	public void run() {
		try {
			JSONObject jsonData = service.buildSubmitJson(homeworkInfo);
			String url = OnlineServices.getSubmitQuestionsUrl();
			ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
			pairs.add(new KeyValuePair("data", jsonData.toString()));

			DataAcquirer<ThroughResultInfo> acquirer = new DataAcquirer<ThroughResultInfo>();
			ThroughResultInfo result = acquirer.post(url, pairs, new ThroughResultInfo());
			if (result.isAvailable())
				service.removeHomework(homeworkInfo.transaction, homeworkInfo.homeworkId);
			else
				LogUtil.error("QuestionRestoreService", "auto submit fail!!!");
		} catch (Exception e) {
			// Any failure, including JSON building, is printed and swallowed, so the record stays
			// in the list and on disk.
			e.printStackTrace();
		}
	}
}
