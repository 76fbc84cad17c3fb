package com.cyvorio.rc.modules.cscenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile's customer-service center (CsCenterFragment) against the stand-in server: the hot
 * problems and the problem tags; a tag opens its problems (ProblemListFragment), a problem its
 * answer (ProblemDetailFragment). The online service's chat signs the visitor in and shows what
 * they send to the service account.
 */
@RunWith(RobolectricTestRunner.class)
public class CsCenterJobsTest extends JobTestSupport {

    @Before
    public void openProfileTab() throws Exception {
        signIn();
        click(R.id.main_tab_profile);
        run(1000);
    }

    @Test
    public void serviceCenterShowsTheHotProblemsAndATagsProblemsWithTheirAnswers() throws Exception {
        clickText(top().getView(), "客服中心");
        waitFor(CsCenterFragment.class);
        // Polls in 100 ms steps for up to ten seconds until the hot problems have loaded; if they
        // never do, the assertion below reports the texts that were seen.
        for (int t = 0; t < 10000 && !shownTexts(top().getView()).contains("忘记密码"); t += 100) {
            run(100);
        }
        // The problems marked hot, of all tags.
        assertTrue(shownTexts(top().getView()), shownTexts(top().getView()).contains("|客服中心|忘记密码怎么办？|怎样加入班群？|账号问题|"));
        GridView tags = find(top().getView(), GridView.class);
        assertEquals("账号问题|班群问题|家长管控|", shownTexts(tags));

        // Clicks the first cell, 账号问题, by its position; a null view is passed because the click is
        // fired straight at the grid.
        tags.performItemClick(null, 0, 0);
        waitFor(ProblemListFragment.class);
        run(500);
        assertTrue(shownTexts(top().getView()), shownTexts(top().getView()).contains("忘记密码怎么办？|怎样修改学校？|"));
        clickText(top().getView(), "怎样修改学校？");
        waitFor(ProblemDetailFragment.class);
        assertTrue(shownTexts(top().getView()).contains("在“我的-设置”里点学校，按省市找到学校后点选即可。"));
    }

    @Test
    public void theChatSendsTheVisitorsMessageToTheServiceAccount() throws Exception {
        clickText(top().getView(), "客服中心");
        waitFor(CsCenterFragment.class);
        press("联系在线客服");
        waitFor(ChatFragment.class);
        assertTrue(shownTexts(top().getView()), shownTexts(top().getView()).contains("客服账号：student_customer_service|"));
        run(1000);
        find(top().getView(), EditText.class).setText("作业提交不了怎么办？");
        press("发送");
        run(300);
        assertTrue(shownTexts(top().getView()), shownTexts(top().getView()).contains("|我：作业提交不了怎么办？|"));
        // After sending, the input box is expected to be empty again.
        assertEquals("", find(top().getView(), EditText.class).getText().toString());
    }

    /** The texts that the view shows, grid cells included, each followed by '|'. */
    private static String shownTexts(View view) {
        // An invisible or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Empty text views add no separator, so a blank label leaves no "||" in the result.
            return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        // Grid cells are built from the adapter instead of the laid-out children, so every cell
        // counts, even one not yet on screen; three tags give "账号问题|班群问题|家长管控|".
        if (view instanceof GridView) {
            for (int i = 0; i < ((GridView) view).getAdapter().getCount(); i++) {
                texts.append(shownTexts(((GridView) view).getAdapter().getView(i, null, (ViewGroup) view)));
            }
            return texts.toString();
        }
        // Other groups are walked in child order, while a view that is neither text nor group adds
        // "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
