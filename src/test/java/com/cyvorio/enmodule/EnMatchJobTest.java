package com.cyvorio.enmodule;

import android.os.Bundle;
import android.view.View;

import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * An English checkpoint match (level 1 of match 31: one line to dub in 2 seconds) from its entry,
 * the map that the homework list opens for a running checkpoint match: the level's homework is
 * made and played in the match's dubbing stage; when its time runs out the line is handed in as
 * it is, its time capped at the limit, and the stand-in's result for the level shows.
 */
@RunWith(RobolectricTestRunner.class)
public class EnMatchJobTest extends SubjectPlayJobTest {

    @Test
    public void levelRunOutOfTimeIsHandedInAndItsResultShown() throws Exception {
        // frames at their own times: the result's falling pictures never stop
        ShadowChoreographer.setPaused(true);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_args_match_id", "31");
        bundle.putString("english_match_classid", "501");
        // as MainHomeworkFragment.openCheckpointMatch
        ((ModuleManager) BaseApp.getAppContext().getSystemService("com.cyvorio.module_manager"))
                .showScene(showHost(), "enmodule", "EnCheckpointMatchMapFragment", bundle);
        ((View) waitFor("1").getParent().getParent()).performClick();
        // the level's line in the dubbing stage until its 2 seconds run out, then the level's result
        waitFor("Good morning, Miss Li!");
        waitFor("今日剩余2次机会");
        waitFor("用时2秒，配音0句");
    }
}
