/*
 * Loads the question set for a play session and decides how to finish loading, based on the
 * argument "bundle_args_from", the subject, the homework type and the question type. onProcess
 * picks a URL and fetches an OnlineQuestionInfo through DataAcquirer, then filters revise
 * questions and prepares the oral evaluation engine. For request type 3 it instead posts a
 * duplicate-name confirmation built from the previously loaded info. onGet stores the result in
 * currentInfo and may show a duplicate-name dialog, which reloads with type 3. It then calls
 * showTypeDialogOrFinish, which may show a question-type dialog once per homework and user before
 * notifyLoadSuccess. So currentInfo must be set by a main load before any type 3 request or dialog
 * step runs.
 */
package com.cyvorio.rc.modules.playnative.homework;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.CollectionUtil;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.ai.bean.OnlineAIHomeworkInfo;
import com.cyvorio.rc.commons.bean.DuplicateNameItem;
import com.cyvorio.rc.commons.bean.OnlinePreloadQuestionInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.dialog.ShareSuccessDialog;
import com.cyvorio.rc.commons.services.PreloadService;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.DuplicateNameDialog;
import com.cyvorio.rc.modules.homework.dialog.HWContentQuestionTypeDialog;
import com.cyvorio.rc.modules.playnative.base.loading.CommonLoadingFragment;
import com.cyvorio.rc.modules.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class PlayHWLoadingFragment extends CommonLoadingFragment {

    /**
     * Set when the user confirms the question-type dialog; the dialog's cancel listener reads it
     * so that dismissing after a confirm does not also report a cancelled load.
     */
    protected boolean questionTypeSelected = false;

    /**
     * Result of the last main load; it supplies the duplicate-name list for type 3 requests, is
     * what showTypeDialogOrFinish hands to notifyLoadSuccess, and provides the homeworkId for the
     * preference key.
     */
    private OnlineQuestionInfo currentInfo;
    /**
     * Kept so a repeated exam failure dismisses the earlier busy dialog before creating a new one.
     */
    private ShareSuccessDialog shareDialog;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
    }

    /**
     * Runs the request started by loadData; type 3 is the duplicate-name confirmation and any
     * other type is the question load. It returns null instead of the info when oral questions
     * exist but the evaluation engine is not ready.
     */
    @Override
    public BaseObject onProcess(int type, int id, Object... objects) {
        String homeworkId = getArguments().getString("bundle_args_homeworkId");
        String classId = getArguments().getString("bundle_args_classId");
        getArguments().getString("bundle_args_matchId");
        int subject = getArguments().getInt("bundle_args_subject_type");
        String questionType = getArguments().getString("bundle_args_question_type");
        int questionMode = getArguments().getInt("bundle_args_question_mode", 0);
        getArguments().getInt("bundle_args_homework_ssmatch_type", 0);
        boolean isFromSeasonDayWeekTest = getArguments().getBoolean("bundle_args_summer_holiday", false);
        int homeworkSource = getArguments().getInt("bundle_args_summer_holiday_type", 0);
        int homeworkType = getArguments().getInt("bundle_args_homework_type", -1);
        // Defaults to -1 so a missing value never matches the sudokuType 12 branch below.
        int sudokuType = getArguments().getInt("bundle_args_homework_ssmatch_type", -1);
        String nodeId = getArguments().getString("bundle_args_nodeId");
        // Posts the picked student's id together with a JSON array of every other duplicate's id;
        // e.g. with items 11, 12 and 13 and item 12 picked, it sends "12" and [11,13].
        if (type == 3) {
            DuplicateNameItem item = (DuplicateNameItem) objects[0];
            ArrayList<DuplicateNameItem> list = currentInfo.duplicateNameItems;
            JSONArray array = new JSONArray();
            for (DuplicateNameItem duplicateNameItem : list) {
                if (duplicateNameItem.studentId != item.studentId) {
                    array.put(duplicateNameItem.studentId);
                }
            }
            String url = OnlineServices.getDuplicateConfirmUrl();
            DataAcquirer dataAcquirer = new DataAcquirer();
            return dataAcquirer.post(url, OnlineServices.getMatesParams(classId, item.studentId + "", array.toString()), new BaseObject());
        }

        String url;
        OnlineQuestionInfo onlineQuestionInfo;

        // Origin checks come first: revise, exam and wrong loads ignore the later subject and
        // question-type branches, which apply only when none of them match.
        if (isFromRevise()) {
            // Subject 0 selects its wrong list by homeworkType; any unlisted type falls back to
            // the same URL as type 0.
            if (subject == 0) {
                if(homeworkType == 2000){
                    url = OnlineServices.getParentWrongListUrl(homeworkId);
                }else if (homeworkType == 0) {
                    url = OnlineServices.getMathHomeworkWrongListUrl(homeworkId);
                } else if (homeworkType == 10) {
                    url = OnlineServices.getMathHolidayWrongListUrl(homeworkId);
                } else if (homeworkType == 3001) {
                    url = OnlineServices.getMatchNewWrongUrl(homeworkId);
                } else {
                    url = OnlineServices.getMathHomeworkWrongListUrl(homeworkId);
                }
            } else if (subject == 10) {
                if ("4000".equals(questionType)) {
                    url = OnlineServices.getScienceHolidayWrongUrl(homeworkId);
                } else {
                    url = OnlineServices.getScienceWrongListUrl(homeworkId);
                }
            } else {
                url = OnlineServices.getChineseWrongOnlyUrl(homeworkId);
            }
            DataAcquirer acquirer = new DataAcquirer();
            onlineQuestionInfo = (OnlineQuestionInfo) acquirer.get(url, new OnlineQuestionInfo());
        } else if (isFromExam()) {
            // The preload service may already hold the exam's questions; the flag passed to both
            // URL builders is true when nothing was preloaded or the preloaded list is empty, and
            // false otherwise.
            PreloadService preloadService = (PreloadService) getUIFragmentHelper().getService("srv_preload");
            OnlinePreloadQuestionInfo.PreloadQuestionInfo preloadQuestion = null;
            if (preloadService != null) {
                preloadQuestion = preloadService.getPreloadQuestion(homeworkId);
            }
            url = OnlineServices.getExamStartUrl(homeworkId, preloadQuestion == null || CollectionUtil.isEmpty(preloadQuestion.questionList));
            // Question type "1055" replaces the exam start URL but keeps the same preload flag.
            if ("1055".equals(questionType)) {
                url = OnlineServices.getChineseExamQuestionsUrl(homeworkId, preloadQuestion == null || CollectionUtil.isEmpty(preloadQuestion.questionList));
            }

            DataAcquirer acquirer = new DataAcquirer();
            onlineQuestionInfo = (OnlineQuestionInfo) acquirer.get(url, new OnlineQuestionInfo(true, homeworkId));
            // When the server returns no questions but a preload entry exists, the preloaded list
            // is used instead.
            if (preloadQuestion != null && CollectionUtil.isEmpty(onlineQuestionInfo.questionList)) {
                onlineQuestionInfo.questionList = preloadQuestion.questionList;
            }
        } else if (isFromWrong()) {
            url = OnlineServices.getCleanupQuestionListUrl();
            DataAcquirer acquirer = new DataAcquirer();
            onlineQuestionInfo = (OnlineQuestionInfo) acquirer.get(url, new OnlineQuestionInfo());
        } else if (subject == 0) {
            // The holiday-test flag takes precedence over every homeworkType branch.
            if (isFromSeasonDayWeekTest) {
                url = OnlineServices.getExtracurricularQuestionsUrl(homeworkId, questionMode + "", homeworkSource);
            }
            else if (homeworkType == 2000) {
                url = OnlineServices.getParentHomeworkQuestionsUrl(homeworkId, questionMode + "");
            } else if (homeworkType == 2) {
                // Inside homework type 2, sudokuType 12 uses the create-match URL with zero and
                // empty extra arguments.
                if (sudokuType == 12) {
                    url = OnlineServices.getCreateHomeworkMatchUrl(homeworkId + "", questionMode + "", 0, 0, "");
                } else {
                    url = OnlineServices.getMathMatchQuestionsUrl(homeworkId, questionMode + "");
                }
            } else if (homeworkType == 0) {
                url = OnlineServices.getMathHomeworkQuestionsUrl(homeworkId, questionMode + "");
            } else if (homeworkType == 10) {
                url = OnlineServices.getMathHolidayQuestionsUrl(homeworkId, questionMode + "");
            } else if (homeworkType == 3001) {
                int sudokuGameType = getArguments().getInt("bundle_args_sudoku_type", -1);
                if (sudokuGameType == 2) {
                    url = OnlineServices.getMatchNewPracticeUrl(homeworkId);
                } else {
                    url = OnlineServices.getMatchNewQuestionsUrl(homeworkId, questionMode + "");
                }
            } else {
                url = OnlineServices.getMathHomeworkQuestionsUrl(homeworkId, questionMode + "");
            }
            // Type "2004" replaces the URL only when a nodeId is given, and its response is parsed
            // into OnlineAIHomeworkInfo instead of the plain info.
            if (TextUtils.equals("2004", questionType)) {
                if (!TextUtils.isEmpty(nodeId)) {
                    url = OnlineServices.getAiRestudyQuestionsUrl(homeworkId, nodeId);
                }
                DataAcquirer acquirer = new DataAcquirer();
                onlineQuestionInfo = (OnlineQuestionInfo) acquirer.get(url, new OnlineAIHomeworkInfo());
            } else {
                DataAcquirer acquirer = new DataAcquirer();
                onlineQuestionInfo = (OnlineQuestionInfo) acquirer.get(url, new OnlineQuestionInfo());
            }

        } else if ("44".equals(questionType)
                || "1004".equals(questionType)
                || "1007".equals(questionType)) {
            // Question types 44, 1004 and 1007 all fetch match questions with the fixed argument
            // "1".
            url = OnlineServices.getChineseMatchQuestionsUrl(homeworkId, "1");
            DataAcquirer acquirer = new DataAcquirer();
            onlineQuestionInfo = (OnlineQuestionInfo) acquirer.get(url, new OnlineQuestionInfo());
        } else if ("4000".equals(questionType)) {
            url = OnlineServices.getScienceHolidayQuestionsUrl(homeworkId);
            DataAcquirer acquirer = new DataAcquirer();
            onlineQuestionInfo = (OnlineQuestionInfo) acquirer.get(url, new OnlineQuestionInfo());
        } else {
            // Fallback for every remaining case: subject 1 uses the Chinese list, and any other
            // subject uses the science list.
            if (subject == 1) {
                url = OnlineServices.getChineseQuestionListUrl(homeworkId);
            } else {
                url = OnlineServices.getScienceQuestionListUrl(homeworkId);
            }
            DataAcquirer acquirer = new DataAcquirer();
            onlineQuestionInfo = (OnlineQuestionInfo) acquirer.get(url, new OnlineQuestionInfo());
        }

        // Post-processing needs a question list; filtering runs before the oral check, so removed
        // questions do not count toward engine preparation.
        if (onlineQuestionInfo != null && onlineQuestionInfo.questionList != null) {
            filterSpecialQuestions(onlineQuestionInfo.questionList);

            //准备测评
            if (!prepareOralEval(onlineQuestionInfo.questionList)) {
                return null;
            }
        }
        return onlineQuestionInfo;
    }

    /**
     * Type 3 success shows a toast and continues to the type dialog. Subject 2 returns without
     * notifying success or cancel. Any other result becomes currentInfo and either finishes, shows
     * the duplicate-name dialog, or cancels with a toast when the list is empty.
     */
    @Override
    public void onGet(int type, int id, BaseObject baseObject, Object... objects) {
        super.onGet(type, id, baseObject, objects);
        if (type == 3) {
            ToastUtils.showShortToast(getContext(), "确认成功");
            showTypeDialogOrFinish();
        } else if (getArguments().getInt("bundle_args_subject_type") == 2) {
            return;
        } else {
            OnlineQuestionInfo onlineQuestionInfo = (OnlineQuestionInfo) baseObject;
            currentInfo = onlineQuestionInfo;
            if (isSpecialQuestionType()) {
                // For question type "1005", the argument is overwritten with the server's
                // homeworkId, so later reads of "bundle_args_homeworkId" see the returned id.
                getArguments().putString("bundle_args_homeworkId", currentInfo.homeworkId);
            }
            // Type "2004" skips the empty-list and duplicate-name checks.
            if (TextUtils.equals("2004", getArguments().getString("bundle_args_question_type"))) {
                showTypeDialogOrFinish();
            } else if (onlineQuestionInfo.questionList != null && !onlineQuestionInfo.questionList.isEmpty()) {
                if (!onlineQuestionInfo.duplicateNameItems.isEmpty() && isFromHomework()) {
                    DuplicateNameDialog duplicateNameDialog = new DuplicateNameDialog(onlineQuestionInfo.duplicateNameItems, 1);
                    duplicateNameDialog.setCancelClickListener(new DuplicateNameDialog.CancelClickListener() {
                        @Override
                        public void onCancel(DuplicateNameItem item) {
                            // Picking a name starts a type 3 load with that item; its success
                            // comes back through the type 3 branch above.
                            loadData(3, 2, item);
                        }
                    });
                    duplicateNameDialog.setCloseClickListener(new DuplicateNameDialog.CloseClickListener() {
                        @Override
                        public void onClose() {
                            PlayHWLoadingFragment.this.notifyLoadCancelled();
                        }
                    });
                    duplicateNameDialog.show(getFragmentManager(), "");
                } else {
                    showTypeDialogOrFinish();
                }
            } else {
                notifyLoadCancelled();
                ToastUtils.showShortToast(getContext(), "获取数据失败");
            }
        }
    }

    /**
     * Applies only to revise loads: it removes questions with objectType 43 and filterFlag 1. It
     * collects them first and then calls removeAll, so the list is not changed while it is being
     * indexed.
     */
    protected void filterSpecialQuestions(List<QuestionInfo> questionInfos) {
        if (isFromRevise()) {
            //复习里面过滤objectType==43的题型
            List<QuestionInfo> commonQuestionInfos = new ArrayList<>();
            for (int i = 0; i < questionInfos.size(); i++) {
                QuestionInfo questionInfo = questionInfos.get(i);
                if (questionInfo.objectType == 43
                        && questionInfo.filterFlag == 1) {
                    commonQuestionInfos.add(questionInfo);
                }
            }
            if (commonQuestionInfos.size() > 0) {
                questionInfos.removeAll(commonQuestionInfos);
            }
        }
    }

    /**
     * True only for question type "1005"; an empty or null argument gives false.
     */
    private boolean isSpecialQuestionType() {
        String questionsType = getArguments().getString("bundle_args_question_type");
        if (TextUtils.isEmpty(questionsType)) {
            return false;
        }
        if ("1005".equals(questionsType)) {
            return true;
        }
        return false;
    }

    /**
     * For revise loads it dedupes grouped questions first. It shows the type dialog only when the
     * preference keyed by "question_type_list" + homeworkId + user id is still 0 and there are at
     * least two question types. For example, homework "h1" and user 7 give the key
     * "question_type_listh17". Confirming stores 1 under that key so the dialog is not shown
     * again.
     */
    private void showTypeDialogOrFinish() {
        if (isFromRevise() && currentInfo != null) {
            dedupeGroupedQuestions(currentInfo.questionList);
        }
        boolean isNeedAlert = AppPreferences.getIntValue("question_type_list" + currentInfo.homeworkId + Utils.getLoginUserId(), 0) == 0;
        if (isNeedAlert && currentInfo.questionTypeList != null && currentInfo.questionTypeList.size() >= 2) {
            HWContentQuestionTypeDialog dialog = (HWContentQuestionTypeDialog) FrameDialog.createDropDialog(getActivity(), HWContentQuestionTypeDialog.class, 40);
            dialog.setQuestionInfo(currentInfo);
            dialog.setConfirmListener(new HWContentQuestionTypeDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    notifyLoadSuccess(currentInfo);
                    AppPreferences.setIntValue("question_type_list" + currentInfo.homeworkId + Utils.getLoginUserId(), 1);
                    questionTypeSelected = true;
                }
            });
            dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                @Override
                public void onCancel(DialogFragment<?> dialogFragment) {
                    if (!questionTypeSelected) {
                        notifyLoadCancelled();
                    }
                }
            });
            dialog.show(this);
        } else {
            notifyLoadSuccess(currentInfo);
        }
    }

    /**
     * Runs only when the first question has objectType 48. It removes every type-48 entry with
     * null or empty questionContent, copies the original head's materialContent to the new head,
     * and points later type-48 entries' parentQuestion at that head. Example: [A(48, empty,
     * material M), B(48), C(48)] becomes [B with M, C with parent B]. Exceptions are printed and
     * swallowed, so the list can be left partly changed.
     */
    private void dedupeGroupedQuestions(List<QuestionInfo> questionInfoList) {
        try {
            if (questionInfoList.isEmpty()) {
                return;
            }

            if (questionInfoList.get(0).objectType != 48) {
                return;
            }

            QuestionInfo parentInfo = questionInfoList.get(0);

            Iterator<QuestionInfo> iterator = questionInfoList.iterator();
            while (iterator.hasNext()) {
                QuestionInfo info = iterator.next();
                if (info.objectType == 48 && (info.questionContent == null || info.questionContent.isEmpty())) {
                    iterator.remove();
                }
            }
            if (!questionInfoList.isEmpty()){
                questionInfoList.get(0).materialContent = parentInfo.materialContent;
            }


            // 填充组合题的父题
            for (int i = 1; i < questionInfoList.size(); i++) {
                if (questionInfoList.get(i).objectType == 48) {
                    questionInfoList.get(i).parentQuestion = questionInfoList.get(0);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops scanning at the first oral type. When one is found it prepares the engine and returns
     * whether it is ready; a list without oral questions returns true.
     */
    protected boolean prepareOralEval(List<QuestionInfo> questionInfos) {

        boolean hasOralQuestion = false;

        for (QuestionInfo questionInfo : questionInfos) {

            hasOralQuestion = isOralEvalType(questionInfo);
            if (hasOralQuestion) {
                break;
            }

        }

        if (hasOralQuestion) {
            OralEvalServiceHelper.getInstance().prepareEngine(getActivity());
            OralEvalServiceHelper.getInstance().checkEngineReady((Context) getActivity());
            return OralEvalServiceHelper.getInstance().checkEngineReady((Context) getActivity());
        }

        return true;
    }

    /**
     * Object types 43 and 48 are also handled by the revise filter and the group dedupe, so they
     * can count here as well.
     */
    protected boolean isOralEvalType(QuestionInfo questionInfo) {
        return questionInfo.objectType == 4
                || questionInfo.objectType == 6
                || questionInfo.objectType == 20
                || questionInfo.objectType == 19
                || questionInfo.objectType == 18
                || questionInfo.objectType == 22
                || questionInfo.objectType == 21
                || questionInfo.objectType == 33
                || questionInfo.objectType == 43
                || questionInfo.objectType == 48
                || questionInfo.objectType == 49
                || questionInfo.objectType == 54;
    }

    /**
     * For exam loads with a status other than 200, it hides the loading view, reports failure and
     * shows a busy dialog that replaces any earlier one; every other failure goes to the default
     * handling.
     */
    @Override
    public void onFail(int type, int id, BaseObject baseObject, Object... objects) {
        if (isFromExam() && baseObject.getStatusCode() != 200) {
            getLoadingView().setVisibility(View.GONE);
            notifyLoadFailed(baseObject);
            if (shareDialog != null)
                shareDialog.dismiss();
            shareDialog = com.cyvorio.rc.commons.xutils.FrameDialog.createCenterDialog(
                    getActivity(), ShareSuccessDialog.class, 40);
            shareDialog.setIcon(com.cyvorio.rc.student.R.drawable.exception_icon);
            shareDialog.setTitle("过5分钟再试试吧!");
            shareDialog.setMessage("现在参与测评的小朋友太多了!\n请放心答题的先后顺序并不会影响排名噢~");
            shareDialog.setConfirmButton("好的", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                    shareDialog = null;
                }
            });
            shareDialog.show(this);
        } else
            super.onFail(type, id, baseObject, objects);
    }

    /**
     * Each origin predicate compares the same argument, so at most one of them is true for a given
     * load.
     */
    protected boolean isFromRevise() {
        return "params_from_revise".equals(getArguments().getString("bundle_args_from"));
    }

    protected boolean isFromWrong() {
        return "params_from_wrong".equals(getArguments().getString("bundle_args_from"));
    }

    protected boolean isFromExam() {
        return "params_from_exam".equals(getArguments().getString("bundle_args_from"));
    }

    protected boolean isFromHomework() {
        return "params_from_homework".equals(getArguments().getString("bundle_args_from"));
    }
}
