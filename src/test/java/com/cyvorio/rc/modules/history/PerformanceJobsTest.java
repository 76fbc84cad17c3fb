package com.cyvorio.rc.modules.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The student's record of behaviour at school (我的表现) from the profile tab, against the stand-in
 * server with the seed's third student signed in: the teachers' marks, each with its score in a
 * circle, with the praise and the blame they add up to, each beside its labelled circle, for all
 * time and, picked from the title bar, for the last seven days.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformanceJobsTest extends JobTestSupport {

    @Test
    public void marksAddUpForAllTimeAndForTheLastSevenDays() throws Exception {
        signIn("13800000003");
        click(R.id.main_tab_profile);
        run(1000);
        clickText(top().getView(), "我的表现");
        waitFor(PerformanceFragment.class);
        run(1000);
        // Praised +2, +3 and +1 (the last for the whole class), blamed -1: three of four marks praise.
        // the title bar's back and date menu carry their words over their placeholders
        assertContains(texts(top().getView()), "返回|我的表现|日期|", "积极发言|今天", "上课走神|", "作业工整|", "按时完成作业|", "老师评价给全班|",
                "王小明的学校表现|75%|表扬|6|待改进|1|");
        // each mark's score in its circle, then the summary's two circles (green praise, red blame)
        assertEquals("2|-1|3|1|||", scores(top().getView()));

        find(top().getView(), BoxTitleBar.class).getMenuImageBtn().performClick();
        waitFor(SelectDateDialog.class);
        click(R.id.tv_week);
        waitFor(PerformanceFragment.class);
        run(1000);
        String week = texts(top().getView());
        assertContains(week, "积极发言|", "上课走神|", "王小明的学校表现|50%|表扬|2|待改进|1|");
        assertTrue(week, !week.contains("作业工整"));
    }

    /** The texts of the drawn score circles under view, each followed by '|'. */
    private static String scores(View view) throws Exception {
        if (view instanceof HisCircleHintView && drawn(view)) {
            Field text = HisCircleHintView.class.getDeclaredField("text");
            text.setAccessible(true);
            return text.get(view) + "|";
        }
        StringBuilder scores = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            scores.append(scores(((ViewGroup) view).getChildAt(i)));
        }
        return scores.toString();
    }
}
