/*
 * Keeps an in-memory list of restore records for unfinished homework and exams, filled from
 * ".restore" files in the restore directory or by createHomework, and resubmits them to the
 * server. removeHomework drops a record from the list, deletes its file named by the MD5 of
 * transaction plus id, and clears the per-homework cost kept in app preferences. reSubmitExam and
 * autoSubmitExams hand work to the network IO handler service, so they return before any post is
 * made. submitHomework posts the JSON from buildSubmitJson, removes the record when the result is
 * available, and reports to an optional listener on the UI thread.
 */
package com.cyvorio.rc.base.services.restore;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.base.bean.OnlineExamInfo;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreAnswerInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.services.restore.ReSubmitExamListener;
import com.cyvorio.rc.modules.utils.Utils;

import java.io.File;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionRestoreServiceImpl implements QuestionRestoreService {
	/**
	 * Vector makes each add, get and remove synchronized on the list; reSubmitExam also locks it
	 * while iterating, while autoSubmitExams walks it by index without a lock.
	 */
	private Vector<RestoreHomeworkInfo> restoreHomeworks = new Vector<RestoreHomeworkInfo>();

	/**
	 * Nothing is released; the list keeps its records.
	 */
	@Override
	public void releaseAll() {

	}

	/**
	 * 加载恢复目录中的.restore文件
	 */
	@Override
	public void loadRestoreFiles() {
		// Without a restore directory the method returns and the list is left as it was.
		File dir = DirContext.getRestoreDir();
		if (dir == null || !dir.exists())
			return;

		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Each call appends a new record per matching file without checking the list, so
			// loading twice adds the same files twice.
			if (file.exists() && file.getName().endsWith(".restore")) {
				RestoreHomeworkInfo homework = new RestoreHomeworkInfo(file);
				restoreHomeworks.add(homework);
			}
		}
	}

	/**
	 * Returns the first record whose homeworkIdWithToken and transaction both match, or null.
	 * homeworkIdWithToken and transaction must not be null.
	 */
	@Override
	public RestoreHomeworkInfo findHomework(String transaction,
			String homeworkIdWithToken) {
		if (restoreHomeworks == null)
			return null;

		for (int i = 0; i < restoreHomeworks.size(); i++) {
			RestoreHomeworkInfo infoTemp = restoreHomeworks.get(i);
			// The argument is compared against homeworkIdWithToken, so callers must pass the id
			// with the user id appended, not the plain homeworkId.
			if (homeworkIdWithToken.equals(infoTemp.homeworkIdWithToken)
					&& transaction.equals(infoTemp.transaction))
				return infoTemp;
		}
		return null;
	}

	@Override
	public RestoreHomeworkInfo createHomework(String transaction, OnlineQuestionInfo info, boolean fromDoHomework) {
		RestoreHomeworkInfo restoreInfo = new RestoreHomeworkInfo(transaction, info);
		// Only records made while doing homework are tracked; otherwise the caller gets a record
		// that findHomework and the auto-submit loop never see.
		if (fromDoHomework) {

			restoreHomeworks.add(restoreInfo);
		}
		return restoreInfo;
	}

	@Override
	public void removeHomework(String transaction, String homeworkID) {
		RestoreHomeworkInfo info = findHomework(transaction, homeworkID);
		if (info != null) {
			restoreHomeworks.remove(info);
		}
		File dir = DirContext.getRestoreDir();
		// The file name is the MD5 of transaction followed by the id, e.g. transaction
		// "submitExam" and id "427" give the MD5 of "submitExam427" plus ".restore".
		File file = new File(dir, MD5Util.getMD5(transaction + homeworkID)
				+ ".restore");
		if (file.exists()) {
			file.delete();
		}
		// A cost of 0 takes the remove branch, so the stored cost for this id is cleared.
		saveLastQuestionCost(homeworkID, 0);
	}

	@Override
	public void saveLastQuestionCost(String homeworkID, long cost) {
		LogUtil.error("QuestionRestoreService", "saveLastQuestionCost, homeworkId: " + homeworkID + ", cost: " + cost);
		// Zero or negative costs remove the key instead of storing it.
		if (cost <= 0) {
			SharedPreferences.Editor editor = AppPreferences.getInstance().getPreferences().edit();
			editor.remove(homeworkID);
			editor.apply();
		} else {
			AppPreferences.setLongValue(homeworkID, Long.valueOf(cost));
		}
	}

	@Override
	public long getLastQuestionCost(String homeworkID) {
		long cost = AppPreferences.getLongValue(homeworkID);
		// A negative stored value is reported as 0.
		if (cost < 0) {
			cost = 0;
		}
		LogUtil.error("QuestionRestoreService", "getLastQuestionCost, homeworkId: " + homeworkID + ", cost: " + cost);
		return cost;
	}

	@Override
	public void reSubmitExam(String examID,
							 final ReSubmitExamListener listener) {
		if (restoreHomeworks == null) {
			return;
		}
		RestoreHomeworkInfo temp = null;
		// Locking the Vector keeps its own add and remove calls from changing it during the
		// for-each loop.
		synchronized (restoreHomeworks) {
		for (RestoreHomeworkInfo homeworkInfo : restoreHomeworks) {
			// The loop does not break, so the last matching record wins. homeworkIdWithToken is examID
			// followed by the login user id (homeworkIdWithToken), e.g. "42" and "7" give "427".
			if ("submitExam".equals(homeworkInfo.transaction) && homeworkInfo.homeworkIdWithToken.equals(examID + Utils.getLoginUserId()) && homeworkInfo.isExam) {
				temp = homeworkInfo;
			}
		}
		}
		// When no record matches, a fresh "submitExam" record is built for examID but not added to
		// the list; a successful submit still deletes any matching file and clears the cost.
		if (temp == null) {
			OnlineQuestionInfo onlineQuestion = new OnlineQuestionInfo();
			onlineQuestion.isExam = true;
			onlineQuestion.homeworkId = examID;
			temp = new RestoreHomeworkInfo("submitExam", onlineQuestion);
			temp.homeworkIdWithToken = examID + Utils.getLoginUserId();

		}
		final RestoreHomeworkInfo homework = temp;
		// The network IO handler is fetched from the app context by name, and the submission runs
		// there.
		IOHandlerService service = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
		service.execute(new Runnable() {
			@Override
			public void run() {
				submitHomework(homework, listener);
			}
		});

	}

	@Override
	public void autoSubmitExams() {
		IOHandlerService service = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
		service.execute(new Runnable() {
			@Override
			public void run() {
				if (restoreHomeworks != null) {
					// Indexing reads size on every pass because submitHomework can shrink the list
					// during the loop.
					for (int i = 0; i < restoreHomeworks.size(); i++) {
						RestoreHomeworkInfo homework = restoreHomeworks.get(i);
						if ("submitExam".equals(homework.transaction) && homework.isExam) {
							//获取考试信息，状态为5时补交
							String url = OnlineServices.getExamDetailUrl(homework.homeworkId);
							// Records with question type "1055" (the special exam) are looked up through a different
							// endpoint, and submitHomework chooses a matching submit URL for them.
							if ("1055".equals(homework.questionType)) {
								url = OnlineServices.getExamInfoUrl(homework.homeworkId);
							}
							DataAcquirer<OnlineExamInfo> acquirer = new DataAcquirer<OnlineExamInfo>();
							OnlineExamInfo examInfo = acquirer.get(url, new OnlineExamInfo());
							// Records whose exam detail is unavailable or in another status are
							// left for a later call.
							if (examInfo != null && examInfo.isAvailable() && examInfo.examStatus == 5) {
								// A null listener means no UI callbacks for automatic submissions.
								submitHomework(homework, null);
								if (!restoreHomeworks.contains(homework)) {
									// A successful submit removes the record and shifts later ones
									// left, so the index steps back to recheck the same slot; e.g.
									// [A, B, C] with A removed at i = 0 becomes [B, C], i goes to
									// -1 then 0, and B is checked.
									i--;
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 提交homework
	 *
	 * @param homework homework
	 */
	private void submitHomework(final RestoreHomeworkInfo homework,
								final ReSubmitExamListener listener) {
		// onSubmitStart is posted before the network call, so it is queued ahead of
		// onSubmitResult.
		if (listener != null)
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onSubmitStart();
				}
			});

		try {
			JSONObject jsonData = buildSubmitJson(homework);
			// Ordinary exams use the exam submit URL; type "1055" records use the put-exam-answer
			// URL.
			String url = OnlineServices.getExamSubmitUrl();
			if ("1055".equals(homework.questionType)) {
				url = OnlineServices.putExamAnswerUrl();
			}
			DataAcquirer<ExamResultInfo> acquirer = new DataAcquirer<ExamResultInfo>();
			// The body here is the JSON text itself, unlike the runnables in this package that
			// send it as the form field "data".
			final ExamResultInfo result = acquirer.post(url, jsonData.toString(), new ExamResultInfo());
			if (result.isAvailable()) {
				// Removal uses homeworkIdWithToken, the same key findHomework matches on.
				removeHomework(homework.transaction, homework.homeworkIdWithToken);
			}

			// onSubmitResult fires whether or not the result is available. If an exception is
			// thrown, an empty result is posted.
			if (listener != null)
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSubmitResult(homework.homeworkId, result);
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null)
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSubmitResult(homework.homeworkId, new ExamResultInfo());
					}
				});
		}
	}

	/**
	 * 构建考试类型的提交json
	 *
	 * @return jsonBuilder
	 */
	private JSONObject buildExamParams(RestoreHomeworkInfo mHomework) throws JSONException {
		//设置考试信息
		JSONObject examInfo = OnlineServices.getDeviceInfoJson();
		// Answers are flattened: a question with sub-answers contributes one entry per sub-answer
		// and none for itself, e.g. a parent with three sub-answers yields three entries.
		JSONArray array = new JSONArray();
		if (mHomework.answerList != null) {
			for (int i = 0; i < mHomework.answerList.size(); i++) {
				RestoreAnswerInfo info = mHomework.answerList.get(i);
				if (info.subAnswers != null && info.subAnswers.size() > 0) {
					for (RestoreAnswerInfo info1 : info.subAnswers) {
						// Exam answers are always treated as online answers, so each answer string
						// is parsed as JSON.
						JSONObject jsonObject = buildAnswerJson(info1, info1.questionId, info1.answer, info1.cost, true);
						array.put(jsonObject);
					}
				} else {
					JSONObject jsonObject = buildAnswerJson(info, info.questionId, info.answer, info.cost, true);
					array.put(jsonObject);
				}
			}
		}

		examInfo.put("transaction", mHomework.transaction);
		//考试需带上examId
		if (mHomework.isExam) {
			examInfo.put("isAutoSubmit", 1);
			examInfo.put("examId", mHomework.homeworkId);
		} else {
			examInfo.put("homeworkID", mHomework.homeworkId);
		}

		examInfo.put("list", array);
		return examInfo;
	}

	/**
	 * The id is written under both "questionId" and "questionID". If an online answer is not valid
	 * JSON, the exception is printed and the returned object holds only the keys put before it,
	 * without redoAnswerID or spendTime.
	 */
	public static JSONObject buildAnswerJson(RestoreAnswerInfo questionInfo, String questionID, String answer,
											 long spendTime, boolean isOnlineAnswer) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("questionId", questionID);
			jsonObject.put("questionID", questionID);

			if (isOnlineAnswer) {
				//在线答题类型，从答案json中取出音频、评价等信息
				jsonObject.put("type", 1);
				jsonObject.put("analysis", "");
				if (!TextUtils.isEmpty(answer)) {
					JSONObject onlineJson = new JSONObject(answer);
					// Keys missing from the answer JSON come out as "" from optString and 0 from
					// optInt.
					jsonObject.put("answer", onlineJson.optString("audioUrl"));
					jsonObject.put("colorNote", onlineJson.optString("colorNote"));
					jsonObject.put("appraise", onlineJson.optString("appraise"));
					jsonObject.put("answerStage", onlineJson.optInt("answerStage"));
					jsonObject.put("score", onlineJson.optInt("audioScore"));
					jsonObject.put("stepQuestionList", onlineJson.optJSONArray("stepQuestionList"));
					jsonObject.put("type", 1);
					if (onlineJson.has("spellScore")) {
						JSONArray spellArr = onlineJson.optJSONArray("spellScore");
						// The spell score array is sent as its string text, not as a nested array.
						jsonObject.put("spellScore", spellArr.toString());
					}
				} else {
					jsonObject.put("answer", "");
					jsonObject.put("colorNote", "");
					jsonObject.put("appraise", "");
					jsonObject.put("answerStage", 0);
					jsonObject.put("score", 0);
				}
			} else {
				//非在线答题，直接使用当前的答案
				jsonObject.put("type", 0);
				jsonObject.put("answer", answer);
			}
			// A null redo id is sent as an empty string.
			jsonObject.put("redoAnswerID", questionInfo.redoAnswerId == null ? "" : questionInfo.redoAnswerId);
			jsonObject.put("spendTime", spendTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 构造homeworkInfo的json数据
	 *
	 * @param homework 作业实体
	 * @return jsonBuilder
	 */
	final JSONObject buildSubmitJson(RestoreHomeworkInfo homework) throws JSONException {
		// Exam records use the exam format built on device info. All others send raw answers
		// with the login user id as "token".
		if (homework.isExam) {
			return buildExamParams(homework);
		}
		// Non-exam records send each answer as stored, with no JSON parsing or flattening of
		// sub-answers.
		JSONObject jsonData = new JSONObject();
		JSONArray array = new JSONArray();
		if (homework.answerList != null) {
			for (int i = 0; i < homework.answerList.size(); i++) {
				RestoreAnswerInfo info = homework.answerList.get(i);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("questionID", info.questionId);
				jsonObject.put("answer", info.answer);
				jsonObject.put("redoAnswerID", info.redoAnswerId == null ? "" : info.redoAnswerId);
				jsonObject.put("spendTime", info.cost);
				array.put(jsonObject);
			}
		}

		jsonData.put("source", "androidRCNewStudent");
		jsonData.put("transaction", homework.transaction);
		jsonData.put("version", VersionUtils.getVersionName(BaseApp.getAppContext()));
		// The login user id is sent under the key "token".
		jsonData.put("token", Utils.getLoginUserId());
		//考试需带上examId
		if (homework.isExam) {
			jsonData.put("isAutoSubmit", 1);
			jsonData.put("examId", homework.homeworkId);
		} else {
			jsonData.put("homeworkID", homework.homeworkId);
		}

		jsonData.put("list", array);
		return jsonData;
	}
}
