/*
 * Loading screen for an exam that fetches the question list, falling back to questions cached by
 * the preload service. The request URL depends on the arguments bundle, and the result is reported
 * as success only when it holds at least one question.
 */
package com.cyvorio.rc.modules.playnative.exam;

import android.os.Bundle;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.CollectionUtil;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlinePreloadQuestionInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.services.PreloadService;
import com.cyvorio.rc.modules.playnative.base.loading.CommonLoadingFragment;

public class PlayExamLoadingFragment extends CommonLoadingFragment {

    @Override
    public BaseObject onProcess(int flag, int taskid, Object... args) {
        // The homework id keys both the preload cache and every request URL.
        String homeworkId = getArguments().getString("bundle_args_homeworkId");
        // The preload service may be missing; then preloadQuestionInfo stays null and no fallback
        // is possible.
        PreloadService preloadService = (PreloadService) getUIFragmentHelper().getService("srv_preload");
        OnlinePreloadQuestionInfo.PreloadQuestionInfo preloadQuestionInfo = null;
        if (preloadService != null) {
            preloadQuestionInfo = preloadService.getPreloadQuestion(homeworkId);
        }

        // The boolean passed is true when there are no preloaded questions, for example when the
        // service is missing or its list is empty.
        String url = OnlineServices.getExamStartUrl(homeworkId, preloadQuestionInfo == null || CollectionUtil.isEmpty(preloadQuestionInfo.questionList));
        // question type 1055 and nine-match (type 12) use their own request urls
        if ("1055".equals(getArguments().getString("bundle_args_question_type"))) {
            url = OnlineServices.getChineseExamQuestionsUrl(homeworkId, preloadQuestionInfo == null || CollectionUtil.isEmpty(preloadQuestionInfo.questionList));
        } else if (getArguments().getInt("ssmatch_type") == 12) {
            Bundle bundleArgs = getArguments();
            url = OnlineServices.getCreateHomeworkMatchUrl(bundleArgs.getString("nine_match_matchid"),
                    bundleArgs.getString("nine_match_classid"), 0, 0, "");
        }
        DataAcquirer<OnlineQuestionInfo> dataAcquirer = new DataAcquirer<>();
        // The fetch fills a new OnlineQuestionInfo built for this homework id and returns it.
        OnlineQuestionInfo obj = dataAcquirer.get(url, new OnlineQuestionInfo(true, homeworkId));

        // The preloaded list is used only when the fetch returned no questions, so fresh server
        // data wins over the cache.
        if (preloadQuestionInfo != null && CollectionUtil.isEmpty(obj.questionList)) {
            obj.questionList = preloadQuestionInfo.questionList;
        }
        return obj;
    }

    @Override
    public void onGet(int flag, int taskid, BaseObject result, Object... args) {
        super.onGet(flag, taskid, result, args);
        OnlineQuestionInfo onlineQuestionInfo = (OnlineQuestionInfo) result;
        // An empty list counts as a cancel rather than a failure: the listener gets onLoadCancel,
        // the screen closes, and a failure toast is shown.
        if (onlineQuestionInfo.questionList == null || onlineQuestionInfo.questionList.isEmpty()) {
            notifyLoadCancelled();
            ToastUtils.showMessage(getContext(), "获取数据失败");
        } else {
            notifyLoadSuccess(result);
        }
    }

    @Override
    public void onFail(int flag, int taskid, BaseObject result, Object... args) {
        super.onFail(flag, taskid, result, args);
    }
}
