/*
 * Keeps an in-memory list of saved homework answer records that can be restored. The list is
 * filled from ".restore" files in the restore directory and from createHomework, and records are
 * looked up by the pair of transaction and homeworkIdWithToken. removeHomework drops the record
 * from the list, deletes its file and clears the stored time cost, keeping the three in step. Time
 * costs live in app preferences keyed by homework id. reSubmitExam picks or builds a submitExam
 * record and hands the work to the network IO handler.
 */
package com.cyvorio.enmodule.base.service.restore;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.services.restore.ReSubmitExamListener;
import com.cyvorio.rc.commons.xutils.DirContext;
import com.cyvorio.rc.commons.xutils.Utils;

import java.io.File;
import java.util.Vector;

public class QuestionRestoreServiceImpl implements QuestionRestoreService {
    /**
     * A Vector, so single add, get and remove calls are synchronized; the loader, lookups and the
     * resubmit scan all share this list.
     */
    private Vector<RestoreHomeworkInfo> restoreHomeworks;

    public QuestionRestoreServiceImpl() {
        restoreHomeworks = new Vector<RestoreHomeworkInfo>();
    }

    /**
     * Appends without clearing, so a second call adds a second record for each file already
     * loaded.
     */
    @Override
    public void loadRestoreFiles() {
        File workspace = DirContext.getRestoreDir();
        if (workspace != null && workspace.exists()) {
            File[] apkFiles = workspace.listFiles();
            for (int i = 0; i < apkFiles.length; i++) {
                // Only files ending in ".restore" become records, and each is built by the
                // RestoreHomeworkInfo file constructor.
                if (apkFiles[i].exists() && apkFiles[i].getName().endsWith(".restore")) {
                    RestoreHomeworkInfo homeworkAnswers = new RestoreHomeworkInfo(apkFiles[i]);
                    restoreHomeworks.add(homeworkAnswers);
                }
            }
        }
    }

    @Override
    public RestoreHomeworkInfo findHomework(String transaction, String homeworkIdWithToken) {
        if (restoreHomeworks != null) {
            for (int i = 0; i < restoreHomeworks.size(); i++) {
                RestoreHomeworkInfo restoreHomeworkInfo = restoreHomeworks.get(i);
                // Both keys must match, and the first match in list order wins; for example, a
                // "submitExam" record is not returned for another transaction with the same
                // homework id.
                if (homeworkIdWithToken.equals(restoreHomeworkInfo.homeworkIdWithToken) && transaction.equals(restoreHomeworkInfo.transaction)) {
                    return restoreHomeworkInfo;
                }
            }
        }
        return null;
    }

    @Override
    public RestoreHomeworkInfo createHomework(String transaction, OnlineQuestionInfo homeworkAnswers, boolean needRestore) {
        // With needRestore false, the record is returned but not tracked, so findHomework
        // will not find it later.
        RestoreHomeworkInfo restoreHomeworkInfo = new RestoreHomeworkInfo(transaction, homeworkAnswers);
        if (needRestore) {
            restoreHomeworks.add(restoreHomeworkInfo);
        }
        return restoreHomeworkInfo;
    }

    @Override
    public void removeHomework(String transaction, String homeworkIdWithToken) {
        RestoreHomeworkInfo restoreHomeworkInfo = findHomework(transaction, homeworkIdWithToken);
        if (restoreHomeworkInfo != null) {
            restoreHomeworks.remove(restoreHomeworkInfo);
        }

        File workspace = DirContext.getRestoreDir();
        // The file name is the MD5 of transaction followed by homeworkIdWithToken, plus
        // ".restore"; the file is deleted even when no record was in the list.
        File restoreFile = new File(workspace, MD5Util.getMD5(transaction + homeworkIdWithToken) + ".restore");
        if (restoreFile.exists()) {
            restoreFile.delete();
        }
        // A cost of 0 takes the remove branch, so the preference key homeworkIdWithToken is
        // deleted rather than set to zero.
        saveLastQuestionCost(homeworkIdWithToken, 0);
    }

    @Override
    public void saveLastQuestionCost(String homeworkId, long cost) {
        LogUtil.error("QuestionRestoreService", "saveLastQuestionCost, homeworkId: " + homeworkId + ", cost: " + cost);
        // Zero or negative costs delete the key instead of being stored, so no non-positive value
        // is ever written.
        if (cost <= 0) {
            AppPreferences.getInstance().getPreferences().edit().remove(homeworkId).commit();
        } else {
            AppPreferences.setLongValue(homeworkId, cost);
        }
    }

    @Override
    public long getLastQuestionCost(String homeworkId) {
        long cost = AppPreferences.getLongValue(homeworkId);
        // A negative stored or default value is reported as 0.
        if (cost < 0)
            cost = 0;
        LogUtil.error("QuestionRestoreService", "getLastQuestionCost, homeworkId: " + homeworkId + ", cost: " + cost);
        return cost;
    }

    @Override
    public void reSubmitExam(final String homeworkId, final ReSubmitExamListener listener) {
        if (restoreHomeworks != null) {
            RestoreHomeworkInfo findHomework = null;
            for (RestoreHomeworkInfo homeworkInfo : restoreHomeworks) {
                // The loop has no break, so when several records match, the last one in the list
                // is used; the token is the homework id with the current user id appended.
                if ("submitExam".equals(homeworkInfo.transaction)
                        && homeworkInfo.homeworkIdWithToken.equals(homeworkId + Utils.getCurrentUserId())
                        && homeworkInfo.isExam) {
                    findHomework = homeworkInfo;
                }
            }
            // With no match, a fresh submitExam record is built for the exam, and it is not added
            // to the list.
            if (findHomework == null) {
                OnlineQuestionInfo onlineQuestionInfo = new OnlineQuestionInfo();
                onlineQuestionInfo.isExam = true;
                onlineQuestionInfo.homeworkId = homeworkId;
                findHomework = new RestoreHomeworkInfo("submitExam", onlineQuestionInfo);
                findHomework.homeworkIdWithToken = homeworkId + Utils.getCurrentUserId();
            }

            final RestoreHomeworkInfo homeworkInfo = findHomework;
            // The work runs on the network IO handler service instead of the caller's thread, and
            // the listener is passed through to doResubmitExam.
            IOHandlerService ioHandlerService = (IOHandlerService) BaseApp.getAppContext().getSystemService("srv_io_handler_network");
            ioHandlerService.post(new Runnable() {
                @Override
                public void run() {
                    doResubmitExam(homeworkInfo, listener);
                }
            });
        }
    }

    private void doResubmitExam(RestoreHomeworkInfo homeworkInfo, ReSubmitExamListener listener) {
    }

    @Override
    public void autoSubmitExams() {

    }

    @Override
    public void releaseAll() {

    }
}
