package com.cyvorio.enmodule;

import com.cyvorio.rc.base.utils.OnlineServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An English homework (subject 2) through the English play host: the stand-in scores the answer
 * that the play stage hands in from the player's choice view.
 */
@RunWith(RobolectricTestRunner.class)
public class EnPlayJobTest extends SubjectPlayJobTest {

    @Test
    public void homeworkAnswerIsHandedInAndScored() throws Exception {
        // Which one is a fruit?
        assertScoredRight(pickAndHandIn("9006", 2, "B. apple", OnlineServices.getEnglishAnswerListUrl("9006")), "B");
    }
}
