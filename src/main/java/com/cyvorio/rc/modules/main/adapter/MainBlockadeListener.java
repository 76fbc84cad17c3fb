/*
 * Callbacks through which the blockade adapters report item clicks and hand over red-dot and icon
 * views as they are bound.
 */
package com.cyvorio.rc.modules.main.adapter;

import android.view.View;

import com.cyvorio.rc.base.bean.OnlineGradeInfo;

public interface MainBlockadeListener {

    void onTaskAndPrizeClick(OnlineGradeInfo.TaskAndPrize taskAndPrize);

    void onSelfStudyClick(OnlineGradeInfo.SelfStudyInfo selfStudyInfo);

    void onRedPointAndIconShown(View redPointV, View iconV);

    void onRedPointShown(View redPointV);
}
