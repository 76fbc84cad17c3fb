package com.cyvorio.chmodule;

import com.cyvorio.enmodule.SubjectPlayJobTest;
import com.cyvorio.rc.base.utils.OnlineServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Chinese homework (subject 1) through the Chinese play host: the stand-in scores the answer
 * that the play stage hands in from the player's choice view.
 */
@RunWith(RobolectricTestRunner.class)
public class ChPlayJobTest extends SubjectPlayJobTest {

    @Test
    public void homeworkAnswerIsHandedInAndScored() throws Exception {
        // “日”字的意思是？
        assertScoredRight(pickAndHandIn("9007", 1, "B. 太阳", OnlineServices.getChineseAnswerListUrl("9007")), "B");
    }
}
