package com.cyvorio.rc.base.services.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreAnswerInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The question-restore service ("com.cyvorio.rc.service_questionRestore") keeps a homework's
 * answers on disk while it is being done, and a fresh service (the app started again) finds them
 * and gives them back, with the last question's time (kept, as the play screens do, under the
 * homework id with the user's id); once the homework is removed nothing is restored. Waits in
 * pending/ with the service, which is in the pending cycle (it passed with the cycle promoted).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class QuestionRestoreServiceImplTest {

    @Test
    public void keepsAndRestoresTheAnswers() {
        OnlineQuestionInfo question = new OnlineQuestionInfo();
        question.homeworkId = "hw42";
        question.questionNum = 2;

        QuestionRestoreServiceImpl service = new QuestionRestoreServiceImpl();
        RestoreHomeworkInfo kept = service.createHomework("doHomework", question, true);
        kept.homeworkIdWithToken = "hw42" + "u7";
        RestoreAnswerInfo first = new RestoreAnswerInfo();
        first.questionId = "q1";
        first.answer = "12";
        first.cost = 3000;
        kept.addOrUpdateAnswer(first);
        RestoreAnswerInfo second = new RestoreAnswerInfo();
        second.questionId = "q2";
        second.answer = "7";
        kept.addOrUpdateAnswer(second);
        kept.restoreIndex = 1;
        kept.save();
        service.saveLastQuestionCost("hw42u7", 4500);

        QuestionRestoreServiceImpl restarted = new QuestionRestoreServiceImpl();
        restarted.loadRestoreFiles();
        RestoreHomeworkInfo restored = restarted.findHomework("doHomework", "hw42u7");

        assertNotNull(restored);
        assertEquals("hw42", restored.homeworkId);
        assertEquals(1, restored.restoreIndex);
        assertEquals(2, restored.answerList.size());
        assertEquals("12", restored.findAnswer("q1").answer);
        assertEquals(3000, restored.findAnswer("q1").cost);
        assertEquals("7", restored.findAnswer("q2").answer);
        assertEquals(4500, restarted.getLastQuestionCost("hw42u7"));

        restarted.removeHomework("doHomework", "hw42u7");
        QuestionRestoreServiceImpl again = new QuestionRestoreServiceImpl();
        again.loadRestoreFiles();
        assertNull(again.findHomework("doHomework", "hw42u7"));
        assertEquals(0, again.getLastQuestionCost("hw42u7"));
    }
}
