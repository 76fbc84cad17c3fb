/*
 * Shows the questions of an English role-play dialogue in an EnRoleStudentDetailView. The
 * arguments decide the mode: a non-zero challenge type loads a partner's preview as action 3, and
 * otherwise action 0 loads the login user's multi-reading result for one homework, question
 * package and role set. onProcess fetches the data and starts downloading its audio list. onGet
 * picks the question list and the title name by the same action type, or shows an empty view when
 * there are no questions. Background audio is paused when the view is created, and on destroy it
 * is resumed and the download helper is released.
 */
package com.cyvorio.rc.modules.homework.analysis;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.enmodule.playnative.base.question.EngRole.EnRoleStudentDetailView;
import com.cyvorio.rc.base.bean.OnlineEnRolePreviewDetailsInfo;
import com.cyvorio.rc.base.bean.OnlineEngRoleStudentDetailsInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.engrole.EnAudioDownloadHelper;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.List;

public class EnRoleStudentDetailFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * Argument key that callers use to pass the role set, together with the two key fields below.
     */
    public static String rolesKey = "roles";

    private EnRoleStudentDetailView detailView;

    private String homeWorkId;
    private String questionPackageId;
    private String roles;
    private String currentUserId;

    private int challengeType;
    private String courseSectionId;
    public static String questionPackageIdKey = "question_package_id";
    public static String homeWorkIdKey = "home_work_id";
    private String partnerStudentId;
    private String partnerStudentName;

    private OnlineEngRoleStudentDetailsInfo studentDetailsInfo;


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_en_roles_student_details, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        getTitleBar().setTitle(getString(R.string.tv_home_work_details));
        initArguments();
        bindViews(view);
        // The action type passed here comes back in onProcess and onGet, where it selects the URL,
        // the result type and the title name.
        if (challengeType != 0) {
            loadData(3, 1);
        } else {
            loadData(0, 1);
        }
        // Paired with resumeBackgroundAudio in onDestroyImpl.
        getUIFragmentHelper().pauseBackgroundAudio();
    }

    /**
     * With no arguments every field stays null and challengeType stays 0, which selects the
     * homework-result mode. currentUserId stays null when no user is logged in.
     */
    private void initArguments() {
        if (getArguments() != null) {
            homeWorkId = getArguments().getString(homeWorkIdKey);
            questionPackageId = getArguments().getString(questionPackageIdKey);
            roles = getArguments().getString(rolesKey);
            // Bundle.getInt returns 0 for an absent key, so a missing challenge type means the
            // homework-result mode.
            challengeType = getArguments().getInt("bundle_args_challenge_type");
            courseSectionId = getArguments().getString("bundle_args_course_section_id");
            partnerStudentId = getArguments().getString("bundle_args_partner_student_id");
            partnerStudentName = getArguments().getString("bundle_args_partner_student_name");
        }
        UserItem userItem = Utils.getLoginUser();
        if (userItem != null) {
            currentUserId = userItem.userId;
        }
    }

    private void bindViews(View rootView) {
        detailView = (EnRoleStudentDetailView) rootView.findViewById(R.id.enRoleStudentDetailView);
    }

    @Override
    public BaseObject onProcess(int actionType, int totalPage, Object... values) {
        if (3 == actionType) {
            OnlineEnRolePreviewDetailsInfo data = null;
            // The preview is looked up by challenge type, course section and partner, not by
            // homework.
            String url = OnlineServices.getPrePlayTalkUrl(challengeType, courseSectionId, partnerStudentId);
            data = new DataAcquirer<OnlineEnRolePreviewDetailsInfo>().get(url, new OnlineEnRolePreviewDetailsInfo());
            if (data != null) {
                // The audio download starts as soon as the data arrives, before onGet shows the
                // questions.
                EnAudioDownloadHelper.getInstance().download(data.audioList, null);
            }
            return data;

        } else {
            String url = OnlineServices.getMultiReadingResultUrl(homeWorkId, currentUserId, questionPackageId, roles);
            // The result is also kept in the studentDetailsInfo field.
            studentDetailsInfo = new DataAcquirer<OnlineEngRoleStudentDetailsInfo>().get(url, new OnlineEngRoleStudentDetailsInfo());
            if (studentDetailsInfo != null)
                EnAudioDownloadHelper.getInstance().download(studentDetailsInfo.audioList, null);
            return studentDetailsInfo;
        }
    }

    @Override
    public void onGet(int actionType, int totalPage, BaseObject baseObject, Object... midObject) {
        super.onGet(actionType, totalPage, baseObject, midObject);
        List<EnVoiceQuestionInfo> data = null;
        UserItem loginUser = Utils.getLoginUser();
        // The title name defaults to the login user's name, or to an empty string when no one is
        // logged in.
        String name = loginUser != null ? loginUser.userName : "";
        if (3 == actionType) {
            OnlineEnRolePreviewDetailsInfo info = (OnlineEnRolePreviewDetailsInfo) baseObject;
            // In preview mode the title shows the partner's name instead.
            name = partnerStudentName;
            data = info.questionList;
        } else {
            OnlineEngRoleStudentDetailsInfo detailsInfo = (OnlineEngRoleStudentDetailsInfo) baseObject;
            data = detailsInfo.questionList;
        }
        // A null or empty list shows "暂无内容" and leaves the title as set in onViewCreatedImpl.
        if (data == null || data.size() == 0) {
            getEmptyView().showEmpty("", "暂无内容");
            return;
        }
        // The name is placed in front of the details string, for example the user's name followed
        // by the tv_home_work_details text.
        getTitleBar().setTitle(name + getString(R.string.tv_home_work_details));
        detailView.setData(data);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Releases the download helper started by onProcess.
        EnAudioDownloadHelper.getInstance().release();
        getUIFragmentHelper().resumeBackgroundAudio();
    }


}
