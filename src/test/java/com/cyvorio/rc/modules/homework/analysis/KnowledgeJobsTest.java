package com.cyvorio.rc.modules.homework.analysis;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The knowledge analysis from the homework tab's header, against the stand-in server with the
 * seed's first student signed in: the homework handed in are the studied knowledge points, all of
 * them listed by subject, and a point's rank in the class.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest extends JobTestSupport {

    @Test
    public void analysisListsThePointsAndAPointsRank() throws Exception {
        signIn();
        View header = homeworkHeader();
        // The panel opens the analysis once the list holds homework.
        waitUntil(() -> find(top().getView(), ListView.class).getAdapter().getCount() > 2);
        header.findViewById(R.id.homework_header_knowledgepoint_panel).performClick();
        waitFor(MainAnalysisFragment.class);
        waitForTexts("50%");
        // Five homework handed in: 3 of 4 right (75%), 1 of 2 (50%), 0 of 2, the reading-ability
        // test's 3 of 4 (75%) and the picture book's 1 of 2 (50%).
        assertEquals("5", text(top().getView(), R.id.tv_analysis_studied_knowledge));
        assertEquals("50%", text(top().getView(), R.id.tv_analysis_avg_right_rate));
        assertEquals("14", text(top().getView(), R.id.tv_analysis_total_question_cnt));
        // The student's own grade, the third.
        assertContains(texts(top().getView()), "三年级");
        click(R.id.tv_analysis_show_all);
        waitFor(AllKnowledgeFragment.class);
        waitForTexts("100以内的加法");
        ListView list = find(top().getView(), ListView.class);
        assertContains(rows(list), "数学", "100以内的加法", "语文", "拼音", "英语", "情景阅读 Unit 1");
        int row = -1;
        while (list.canScrollList(-1)) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            row = texts(list.getChildAt(i)).contains("100以内的加法") ? list.getFirstVisiblePosition() + i : row;
        }
        tapItem(list, row);
        waitFor(KnowledgeRankFragment.class);
        waitForTexts("第1名");
        assertContains(texts(top().getView()), "第1名", "75%", "本知识点进行了4道题", "共1位学生");
    }
}
