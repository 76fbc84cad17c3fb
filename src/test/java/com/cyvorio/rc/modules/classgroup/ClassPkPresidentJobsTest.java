package com.cyvorio.rc.modules.classgroup;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.classgroup.dialog.DidnotOpenBlockHintDialog;
import com.cyvorio.rc.modules.classgroup.dialog.LaunchBlockDialog;
import com.cyvorio.rc.modules.classgroup.dialog.SearchOppsiteDialog;
import com.cyvorio.rc.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The class PK as its president leads it, against the stand-in server: the seed's 四年级1班 (five
 * students, 周小川 its president) has a challenge from 四年级3班 to take up, and its PK is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassPkPresidentJobsTest extends JobTestSupport {

    private static final String[] TEAM = {"吴晓", "郑凯", "冯乐", "陈琪"};

    @Before
    public void openPkRecord() throws Exception {
        signIn("13800000011");
        click(R.id.main_tab_classgroup);
        run(1000);
        click(R.id.tv_class_pk);
        waitFor(ClassPKHistoryFragment.class);
    }

    @Test
    public void challengeTakenUpWithTheChosenTeamStartsThePk() throws Exception {
        ListView pks = waitForValue(() -> {
            ListView list = find(R.id.block_history_list);
            return list != null && list.getAdapter().getCount() > 1 ? list : null;
        });
        tapItem(pks, pks.getHeaderViewsCount());
        waitFor(SelectPartinerFragment.class);
        waitForTexts("四年级3班", "还需要选择4名队友");
        chooseTeam();
        assertEquals("开战", this.<TextView>find(R.id.bottom_btn).getText().toString());
        click(R.id.bottom_btn);
        waitForToast("战斗的号角已经吹响，同学们赶快去挑战");
        waitFor(ClassPkDetailFragment.class);
        waitForTexts("林五");
        assertContains(this.<TextView>find(R.id.classpk_detail_countdown).getText().toString(), "距战斗结束时间还剩");
        assertContains(texts(find(R.id.classpk_detail_list)), "01|周小川|林一|");
        // the last pair, below the fold, once the page is scrolled to it as a user would
        find(top().getView(), ScrollView.class).fullScroll(View.FOCUS_DOWN);
        run(300);
        assertContains(texts(find(R.id.classpk_detail_list)), "05|陈琪|林五|");
    }

    @Test
    public void presidentOpensThePkAndChallengesTheMatchedClass() throws Exception {
        waitForTexts("周小川");
        click(R.id.start_block_btn);
        waitFor(DidnotOpenBlockHintDialog.class);
        click(R.id.at_once_btn);
        waitForToast("班级已开启");

        click(R.id.start_block_btn);
        waitFor(LaunchBlockDialog.class);
        waitUntil(() -> find(R.id.select_partiner_layout).getVisibility() == View.VISIBLE);
        assertEquals("3", this.<TextView>find(R.id.remain_count_text).getText().toString());
        click(R.id.select_partiner_layout);
        waitFor(SelectPartinerFragment.class);
        waitForTexts("还需要选择4名队友");
        chooseTeam();
        click(R.id.bottom_btn);
        waitFor(SearchOppsiteDialog.class);
        // 四年级3班 has a PK going with this class already: the other open class is matched.
        waitForTexts("四年级6班");
        press("挑战对手");
        waitForToast("战斗的号角已经吹响，同学们赶快去挑战吧！");
        waitFor(ClassPkDetailFragment.class);
        waitForTexts("周小川");
        assertContains(texts(find(R.id.classpk_detail_list)), "01|周小川|暂无对手|");
        // It ends tomorrow at the rules' 21:00, as the challenge page said: the countdown counts down to it.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        end.set(Calendar.HOUR_OF_DAY, 21);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        long left = (end.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        // read to the second: the app's clock runs ahead of this one by the time the looper idled
        String countdown = this.<TextView>find(R.id.classpk_detail_countdown).getText().toString();
        Matcher shown = Pattern.compile("距战斗结束时间还剩:(\\d+)天(\\d+)小时(\\d+)分钟(\\d+)秒").matcher(countdown);
        assertTrue(countdown, shown.find());
        long shownLeft = Long.parseLong(shown.group(1)) * 86400 + Long.parseLong(shown.group(2)) * 3600
                + Long.parseLong(shown.group(3)) * 60 + Long.parseLong(shown.group(4));
        assertTrue(countdown + ", " + left + " s left", Math.abs(shownLeft - left) < 120);
        find(top().getView(), ScrollView.class).fullScroll(View.FOCUS_DOWN);
        run(300);
        assertContains(texts(find(R.id.classpk_detail_list)), "05|陈琪|暂无对手|");
    }

    /** Taps the four classmates in the partner list, each found scrolling down from its top; the president stands in the team already. */
    private void chooseTeam() throws Exception {
        ListView partners = find(R.id.partner_list);
        waitUntil(() -> partners.getAdapter().getCount() == 5);
        for (String name : TEAM) {
            while (partners.canScrollList(-1)) {
                partners.scrollListBy(-partners.getHeight() / 2);
            }
            Integer row = waitForValue(() -> {
                for (int i = 0; i < partners.getChildCount(); i++) {
                    if (texts(partners.getChildAt(i)).contains(name)) {
                        return partners.getFirstVisiblePosition() + i;
                    }
                }
                partners.scrollListBy(partners.getHeight() / 2);
                return null;
            });
            assertNotNull(name + " not in the partner list", row);
            tapItem(partners, row);
        }
    }
}
