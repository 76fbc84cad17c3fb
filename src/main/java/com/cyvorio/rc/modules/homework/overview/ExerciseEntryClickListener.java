/*
 * Routes a click from the homework detail screen into the exercise module. With a right rate of
 * exactly 100 it opens a unit list scene chosen by subject; otherwise it opens the correction
 * notebook, passing the subject in a bundle. It reads the fragment's package-visible resultInfo
 * and moduleManager, so the fragment field must be set and a result bound before any click.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.commons.xutils.ConstUtils;

class ExerciseEntryClickListener implements View.OnClickListener {
    HomeworkDetailFragment fragment;
    @Override
    public void onClick(View v) {
        // An exact float comparison: a rate of 99.9 takes the notebook branch. Subjects other than
        // 0 and 1 all get the third list.
        if (fragment.resultInfo.rightRate == 100.0f) {
            if (fragment.resultInfo.subject == 0) {
                fragment.moduleManager.showScene(fragment,
                        "exercise", "exerciseUnitList", null);
            } else if (fragment.resultInfo.subject == 1) {
                fragment.moduleManager.showScene(fragment, "exercise", "exerciseChineseUnitList", null);
            } else {
                fragment.moduleManager.showScene(fragment,
                        "exercise", "exerciseEnglishUnitList", null);
            }

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(ConstUtils.bundleArgsSubjectType, fragment.resultInfo.subject);
            fragment.moduleManager.showScene(fragment,
                    "exercise", "correctNotebookHomeFragment", bundle);
        }
    }
}
