/*
 * Posts a notify-parent-revise request for the homework shown in a HomeworkNewOverviewFragment and
 * logs whether the response was available. run reads homeworkInfo and resultInfo from the fragment
 * at run time, so both must be set before it starts. DataAcquirer.post returns the response
 * directly, so the call waits on the network and should run off the main thread.
 */
package com.cyvorio.rc.modules.homework.overview;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.utils.OnlineServices;

import java.util.ArrayList;

class NotifyParentReviseTask implements Runnable
{
    HomeworkNewOverviewFragment fragment;

    NotifyParentReviseTask(HomeworkNewOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final String notifyParentReviseUrl = OnlineServices.getNotifyParentReviseUrl();
        // The security parameters from OnlineServices form the base list, and the homework fields
        // are appended to it, with numeric fields sent as strings.
        final ArrayList<KeyValuePair> baseParams = OnlineServices.getSecurityService();
        baseParams.add(new KeyValuePair("homeworkId", fragment.homeworkInfo.homeworkId));
        baseParams.add(new KeyValuePair("homeworkType", fragment.resultInfo.homeworkType + ""));
        baseParams.add(new KeyValuePair("subject", fragment.homeworkInfo.subject + ""));
        baseParams.add(new KeyValuePair("teacherName", fragment.homeworkInfo.teacherName));
        baseParams.add(new KeyValuePair("desc", fragment.homeworkInfo.description));
        // Only the response's availability is logged; nothing is passed back to the fragment.
        final BaseObject baseObject = new DataAcquirer().post(notifyParentReviseUrl, baseParams, new BaseObject());
        final StringBuilder sb = new StringBuilder();
        sb.append("result.isAvailable(): ");
        sb.append(baseObject.isAvailable());
        LogUtil.log("postNotifyParentHomeworkRevise", sb.toString());
    }
}
