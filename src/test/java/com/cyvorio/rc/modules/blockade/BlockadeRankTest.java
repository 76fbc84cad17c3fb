package com.cyvorio.rc.modules.blockade;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.base.db.PushInfoItem;
import com.cyvorio.rc.modules.blockade.rank.NewRankFragment;
import com.cyvorio.rc.modules.blockade.rank.NewSchoolRankFragment;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.app.activity.NavigateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The school's rank, opened as the app opens a rank push (type 25) on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BlockadeRankTest extends JobTestSupport {

    @Test
    public void rankPushListsTheSchoolByIntegral() throws Exception {
        signIn();
        PushInfoItem push = new PushInfoItem();
        push.type = 25;
        Method newIntent = NavigateActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        newIntent.setAccessible(true);
        newIntent.invoke(activity, new Intent().putExtra("pushInfo", push));
        waitFor(NewRankFragment.class);
        ListView list = waitForValue(() -> {
            NewSchoolRankFragment school = child(top(), NewSchoolRankFragment.class);
            ListView shown = school == null ? null : school.getView().findViewById(R.id.rank_item_list);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() >= 4 ? shown : null;
        });
        assertTrue("no school rank", list != null);
        // 实验小学 by integral: 李雷 120, 韩梅梅 95, 王小明 60, 林涛 40.
        String rows = rows(list);
        assertTrue(rows, rows.indexOf("李雷") < rows.indexOf("韩梅梅") && rows.indexOf("王小明") < rows.indexOf("林涛"));
    }
}
