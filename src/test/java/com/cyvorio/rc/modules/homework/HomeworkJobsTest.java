package com.cyvorio.rc.modules.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.solsabex.coretext.CYSinglePageView;
import com.cyvorio.rc.commons.player.question.homework.HWBlankQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWSortQuestionView;
import com.cyvorio.rc.commons.widgets.SpellAudioView;
import com.cyvorio.rc.modules.homework.dialog.HWParentGiftPackageDialog;
import com.cyvorio.rc.modules.homework.overview.HomeworkDetailFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.OverViewView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The homework jobs from the app's start against the stand-in server, the seed's first student
 * signed in: a homework not yet done opens its overview (what it holds, who in the class has
 * handed it in), and started there it is answered, handed in and its result shown; a homework
 * handed in opens its result, a question tapped there opens the questions with the student's and
 * the right answers, each in its question type's view; its wrong question is corrected from there.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest extends JobTestSupport {

    @Test
    public void homeworkNotDoneOpensItsOverviewWithTheClassmatesWhoHandedItIn() throws Exception {
        signIn();
        openHomework("100以内的减法");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        String shown = texts(top().getView());
        // Its two questions, and the class of three with the one classmate of the seed who is done.
        // the title bar's back placeholder carries its word
        assertContains(shown, "返回|练习概览", "100以内的减法", "2道", "1 位小伙伴已完成", "韩梅梅", "共 3 位小伙伴", "开始答题");
    }

    @Test
    public void homeworkHandedInShowsItsResultAndEachQuestionWithTheAnswers() throws Exception {
        signIn();
        openHomework("100以内的加法");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        // The seed's answers: both sums right, the choice wrong, the last sum right; first in class.
        ListView overview = top().getView().findViewById(R.id.lv_homework);
        assertContains(shownRows(overview), "100以内的加法", "4道", "第1名", "2 |/ 2 道正确", "0 |/ 1 道正确");
        // the title stands clear above the class's name under it
        int[] title = new int[2];
        int[] subtitle = new int[2];
        findText(top().getView(), "练习概览").getLocationOnScreen(title);
        findText(top().getView(), "三年级2班").getLocationOnScreen(subtitle);
        assertTrue(title[1] + findText(top().getView(), "练习概览").getHeight() <= subtitle[1]);
        overview.setSelection(overview.getCount() - 1);
        run(300);
        assertContains(shownRows(overview), "1 |/ 1 道正确|4");

        // The wrong choice, question 3, tapped.
        openQuestion(3);
        ListView detail = top().getView().findViewById(R.id.lv_homework);
        assertTrue("the question list has no room under the strip of questions", detail.getHeight() > 0);
        assertEquals(4, detail.getAdapter().getCount());
        View choice = shownItem(detail, 2);
        assertTrue(find(choice, HWChoiceQuestionView.class) != null);
        assertContains(texts(choice), "3.", "A. 49", "B. 94", "我的答案：A", "正确答案：B");
        View sum = shownItem(detail, 3);
        assertTrue(find(sum, HWBlankQuestionView.class) != null);
        assertContains(texts(sum), "4.", "正确答案：83");
        // scrolled up to the first sum: the seed's answer shown in its blank
        detail.setSelection(0);
        run(300);
        assertEquals("68", shownBlank(detail, "正确答案：68"));
    }

    @Test
    public void sortQuestionHandedInWithAPlaceLeftEmptyShowsTheAnswerGiven() throws Exception {
        // The seed's last sum made a sort of three numbers, handed in with the last place empty.
        JSONObject seed = seed();
        seed.getJSONArray("homework").getJSONObject(homeworkIndex(seed, "homework", "9001")).getJSONArray("questions").getJSONObject(3)
                .put("type", 16).put("content", "从小到大排一排").put("options", new JSONArray("[\"94\", \"49\", \"59\"]"))
                .put("answer", new JSONArray("[\"49\", \"59\", \"94\"]"));
        seed.getJSONArray("homeworkResults").getJSONObject(homeworkIndex(seed, "homeworkResults", "9001")).getJSONArray("list").getJSONObject(3)
                .put("answer", "[{\"blankId\":1,\"content\":\"49\"},{\"blankId\":2,\"content\":\"94\"}]");
        restartServer(seed);
        signIn();
        openHomework("100以内的加法");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        ListView overview = top().getView().findViewById(R.id.lv_homework);
        overview.setSelection(overview.getCount() - 1);
        run(300);
        openQuestion(4);
        View sort = shownItem(top().getView().findViewById(R.id.lv_homework), 3);
        assertTrue(find(sort, HWSortQuestionView.class) != null);
        assertContains(texts(sort), "4.", "49|94");
    }

    @Test
    public void questionOfATypeWithoutARowOfItsOwnLeavesTheOtherQuestionsShown() throws Exception {
        // The seed's choice made a question of a type the questions' list has no row for.
        JSONObject seed = seed();
        seed.getJSONArray("homework").getJSONObject(homeworkIndex(seed, "homework", "9001")).getJSONArray("questions").getJSONObject(2)
                .put("type", 57);
        restartServer(seed);
        signIn();
        openHomework("100以内的加法");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        // gone from the overview; the last sum tapped, and the questions' list scrolled up past it
        openQuestion(4);
        ListView detail = top().getView().findViewById(R.id.lv_homework);
        assertContains(texts(shownItem(detail, 3)), "4.", "正确答案：83");
        assertContains(texts(shownItem(detail, 1)), "2.", "正确答案：55");
    }

    private static int homeworkIndex(JSONObject seed, String list, String homeworkId) throws Exception {
        for (int i = 0; ; i++) {
            if (seed.getJSONArray(list).getJSONObject(i).getString("homeworkID").equals(homeworkId)) {
                return i;
            }
        }
    }

    @Test
    public void chineseHomeworkHandedInShowsItsResultAndItsPlainQuestionsAsRows() throws Exception {
        signIn();
        openHomework("拼音");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        // The Chinese answer route's result: the choice right, the blank wrong.
        assertContains(shownRows(top().getView().findViewById(R.id.lv_homework)), "1 |/ 1 道正确|1", "0 |/ 1 道正确|2");
        openQuestion(2);
        // A Chinese result's questions are flattened: these have no sub-questions, so each is a row itself.
        ListView detail = top().getView().findViewById(R.id.lv_homework);
        assertEquals(2, detail.getAdapter().getCount());
        assertContains(texts(shownItem(detail, 0)), "1.", "我的答案：A", "正确答案：A");
        assertContains(texts(shownItem(detail, 1)), "2.", "正确答案：小");
    }

    @Test
    public void spellingsAudioTappedInTheResultShowsThePlayIconAgainOnceItHasPlayed() throws Exception {
        // The seed's blank of the Chinese homework made a spelling with its audio, which the host's player knows as half a second.
        String audio = "http://127.0.0.1/audio/daxiao.mp3";
        JSONObject seed = seed();
        seed.getJSONArray("homework").getJSONObject(homeworkIndex(seed, "homework", "9008")).getJSONArray("questions").getJSONObject(1)
                .put("type", 115).put("content", new JSONObject().put("content", "大小").put("audio", audio).toString());
        restartServer(seed);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(500, 0));
        signIn();
        openHomework("拼音");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        openQuestion(1);
        // the spelling's row under the choice: its word and its audio's button, tapped and played to the end
        View spelling = shownItem(top().getView().findViewById(R.id.lv_homework), 1);
        assertContains(texts(spelling), "大小");
        ImageView button = find(spelling, SpellAudioView.class);
        clickable(button).performClick();
        run(200);
        assertEquals(R.drawable.icon_spell_voice_small_3, shadowOf(button.getDrawable()).getCreatedFromResId());
        run(1000);
        assertEquals(R.drawable.icon_voice_spell_play_anim_s, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startingAHomeworkFromItsOverviewHandsTheAnswersInAndShowsTheResult() throws Exception {
        signIn();
        openHomework("100以内的减法");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        clickText(top().getView(), "开始答题");
        run(2000);
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        // 72 - 35 and 90 - 46 on the number keys; next on the last hands them in.
        press("3");
        press("7");
        next.performClick();
        run(1000);
        press("4");
        press("4");
        next.performClick();
        // the points earned, shown in their dialog over the result, closed
        press("关闭");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        // Both right, ahead of the classmate who got one of two.
        assertContains(shownRows(top().getView().findViewById(R.id.lv_homework)), "100以内的减法", "第1名", "2 |/ 2 道正确");
        // with no error over the page once its ad's call has answered
        assertShown("练习排名", "第1名", "2 |/ 2 道正确");
    }

    @Test
    public void chineseHomeworkWithAPassagePlaysItsQuestionsAndReadsThemInItsResult() throws Exception {
        signIn();
        openHomework("短文阅读：雪地里的小画家");
        waitFor(HWDetailUnDoneFragment.class);
        // its questions as they are answered: the plain one and the passage's two
        assertShown("3道");
        clickText(top().getView(), "开始答题");
        run(2000);
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("A. 上下结构");
        next.performClick();
        run(1000);
        // the passage, then its questions: the first right, the second left empty
        assertShown("雪地里的小画家", "共2题");
        next.performClick();
        run(1000);
        press("A. 竹叶");
        next.performClick();
        run(1000);
        assertShown("A. 枫叶", "B. 月牙");
        next.performClick();
        press("关闭");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        assertShown("3道", "2 |/ 3 道正确");
    }

    @Test
    public void homeworkHandedInFromTheChineseAndEnglishPlaysReadsHandedInOnTheListAsSoonAsThePlayCloses() throws Exception {
        signIn();
        handInAndGoBackToTheList("识字", "B. 太阳");
        handInAndGoBackToTheList("Fruits", "B. apple");
    }

    /** Plays the homework of one question from its row, answered right, and goes back from its result to the list, which reads its rate. */
    private void handInAndGoBackToTheList(String name, String answer) throws Exception {
        openHomework(name);
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        clickText(top().getView(), "开始答题");
        press(answer);
        click(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("关闭");
        waitFor(HomeworkNewOverviewFragment.class);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(MainFragment.class);
        assertContains(texts(homeworkRow(name)), name, "|100|%正确|");
    }

    @Test
    public void homeworkWithAParentsGiftBagHandedInShowsTheGiftWithThePointsEarned() throws Exception {
        // The parent award's guide on at the server (the seed's config, parent_award_guide "0", keeps it out).
        JSONObject seed = seed();
        seed.getJSONObject("config").getJSONArray("setting").getJSONObject(4).put("value", "1");
        restartServer(seed);
        signIn();
        openHomework("比大小");
        waitFor(HWDetailUnDoneFragment.class);
        run(1000);
        clickText(top().getView(), "开始答题");
        run(2000);
        View next = activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next);
        press("B. 94");
        next.performClick();
        run(1000);
        press("A. 49");
        next.performClick();
        waitFor(HWParentGiftPackageDialog.class);
        // Its top: the points' icon, the two points earned and their name; its bottom: the seed's gift.
        find(R.id.iv_top_small_icon);
        assertEquals("+2", this.<TextView>find(R.id.integral_text).getText().toString());
        assertEquals("积分", this.<TextView>find(R.id.iv_top_award_subname).getText().toString());
        // hung by its two strings, as the award switch (on) shows them
        find(R.id.image_string_left);
        find(R.id.image_string_right);
        assertEquals("家长送你一本故事书", this.<TextView>find(R.id.gift_text).getText().toString());
        find(R.id.gift_image);
        assertEquals("去看看", this.<TextView>find(R.id.go_to_h5).getText().toString());
    }

    @Test
    public void correctingTheWrongQuestionFromTheResultPlaysItAloneAndRaisesTheResult() throws Exception {
        signIn();
        openHomework("100以内的加法");
        waitFor(HomeworkNewOverviewFragment.class);
        run(1000);
        assertContains(texts(top().getView()), "1 道错题可订正");
        click(R.id.tv_hw_detail_redo);
        run(2000);
        // Only the wrong choice comes again: its options, no number keys.
        String play = texts(activity.getWindow().getDecorView());
        assertContains(play, "A. 49", "B. 94", "C. 59");
        assertTrue(play, !play.contains("|7|"));
        press("B. 94");
        activity.findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        waitFor(HomeworkNewOverviewFragment.class);
        run(2000);
        String shown = texts(top().getView());
        assertContains(shown, "2 |/ 2 道正确", "1 |/ 1 道正确|3", "1 |/ 1 道正确|4");
        assertTrue(shown, !shown.contains("道错题可订正"));
    }

    /** Taps the question of the number on the result's overview, in a row shown; the questions with the answers open. */
    private void openQuestion(int number) throws Exception {
        ListView overview = top().getView().findViewById(R.id.lv_homework);
        for (int i = 0; i < overview.getChildCount(); i++) {
            OverViewView question = find(overview.getChildAt(i), OverViewView.class);
            if (question != null && texts(question).startsWith(number + "|")) {
                clickable(question).performClick();
            }
        }
        waitFor(HomeworkDetailFragment.class);
        run(1000);
    }

    /** The answer in the first blank of the question shown (in a row laid out) whose texts hold the text; null if none. */
    public static String shownBlank(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            HWBlankQuestionView question = find(list.getChildAt(i), HWBlankQuestionView.class);
            if (question != null && question.getHeight() > 0 && texts(question).contains(text)) {
                return find(question, CYSinglePageView.class).getTextEnv().getEditableValue(1).getValue();
            }
        }
        return null;
    }

    /** The texts of the list's rows laid out on the screen (its header among them), each followed by '|'. */
    private static String shownRows(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getHeight() > 0) {
                texts.append(texts(list.getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
