package com.cyvorio.rc.modules.homework.urge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.datacache.DataAcquirer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The teachers' urges from the homework tab's banner, against the stand-in server with the seed's
 * first student signed in: the banner counts the two urged homework, its page lists them, and
 * opening one there marks its urge read.
 */
@RunWith(RobolectricTestRunner.class)
public class UrgeJobsTest extends JobTestSupport {

    @Test
    public void bannerCountsTheUrgesAndOpeningOneMarksItRead() throws Exception {
        signIn();
        View banner = homeworkHeader().findViewById(R.id.urge_number_layout);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("你有2份老师催交的练习哦~", text(banner, R.id.urge_number_tv));
        banner.performClick();
        waitFor(UrgeHomeworkFragment.class);
        assertShown("100以内的减法", "比大小");
        ListView list = find(top().getView(), ListView.class);
        String rows = rows(list);
        assertContains(rows, "100以内的减法", "比大小");
        // Neither is handed in: no right rate is drawn.
        assertTrue(rows, !rows.contains("%正确"));
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            row = texts(list.getChildAt(i)).contains("比大小") ? list.getFirstVisiblePosition() + i : row;
        }
        // the row is its main panel, one compact row (its fields on two lines, not one a line)
        View panel = shownItem(list, row).findViewById(R.id.homework_list_mainpanel);
        View name = panel.findViewById(R.id.homework_list_item_sectionname);
        assertTrue(drawn(panel) && panel.getWidth() == list.getWidth() && panel.getHeight() < 3 * name.getHeight());
        tapItem(list, row);
        run(1000);
        JsonData count = new DataAcquirer<JsonData>().get(OnlineServices.getUrgeHomeworkNumberUrl(), new JsonData());
        assertEquals(1, count.data.getInt("count"));
    }
}
