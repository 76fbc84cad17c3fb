package com.cyvorio.chmodule.playnative.exam;

import com.cyvorio.chmodule.playnative.base.PlayChNativeFragment;
import com.cyvorio.chmodule.utils.ChOnlineServices;
import com.cyvorio.rc.commons.bean.ExamResultInfo;
import com.solsabex.framework.datacache.BaseObject;

/**
 * Plays a Chinese exam and hands the paper in; the result is the exam's.
 */
public class PlayChExamFragment extends PlayChNativeFragment {

    @Override
    protected String getSubmitUrl() {
        return ChOnlineServices.getExamSubmitUrl();
    }

    @Override
    protected BaseObject createResultBean() {
        return new ExamResultInfo();
    }
}
