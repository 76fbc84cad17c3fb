package com.cyvorio.rc.modules.blockade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.base.db.PushInfoItem;
import com.cyvorio.rc.modules.blockade.rank.NewRankFragment;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.app.activity.NavigateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The school's rank of the month, opened as the app opens a rank push (type 25) on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BlockadeRankTest extends JobTestSupport {

    @Test
    public void rankPushListsTheSchoolByIntegralOfTheMonth() throws Exception {
        signIn();
        PushInfoItem push = new PushInfoItem();
        push.type = 25;
        Method newIntent = NavigateActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        newIntent.setAccessible(true);
        newIntent.invoke(activity, new Intent().putExtra("pushInfo", push));
        waitFor(NewRankFragment.class);
        // This month's rank of 实验小学 first (the seed's integral of the month): 李雷 second with 20 (first of all time, with 120),
        waitFor("第2名");
        waitFor("20分");
        // below his own row the school's students, the first three with their crowns.
        assertEquals("[已截止李雷第2名20分, 王小明实验小学35分, 李雷实验小学20分, 韩梅梅实验小学15分, 4林涛实验小学0分]",
                rows(find(R.id.rank_item_list)));
        // The title bar's tabs side by side, 月榜 chosen; his own row across the page: his head, his name and rank beside it, his score at the right.
        View month = waitFor("月榜");
        View total = waitFor("总榜");
        assertEquals(top(month), top(total));
        assertTrue(left(total) >= left(month) + month.getWidth() && month.isSelected() && !total.isSelected());
        View head = find(R.id.rank_item_usericon);
        View name = waitFor("李雷");
        View score = find(R.id.rank_item_score);
        assertTrue(left(name) >= left(head) + head.getWidth() && left(score) >= left(name) + name.getWidth());
        assertTrue(top(score) < top(head) + head.getHeight() && top(head) < top(score) + score.getHeight());
        assertTrue(left(score) + score.getWidth() > activity.getWindow().getDecorView().getWidth() / 2);
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
