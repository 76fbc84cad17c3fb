package com.cyvorio.rc.modules.parentreward;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.parentreward.dialog.RewardCardDetailDialog;
import com.cyvorio.rc.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The parent reward against the stand-in server, whose config leaves the book-gift pure mode off:
 * the homework page's title bar shows the reward; its page lists the card the student earned with
 * a homework handed in at 75% (a one-point maths card); taking it adds its point, its detail shows
 * its accuracy in its light, and the record lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentRewardJobsTest extends JobTestSupport {

    @Test
    public void theRewardEarnedWithAHomeworkIsTakenAndRecorded() throws Exception {
        signIn();
        openRewardPage();
        waitForTexts("数学练习");
        assertEquals("0", this.<TextView>find(R.id.id_reward_bonus).getText().toString());

        press("数学练习");
        waitForToast("获得1积分");
        waitUntil(() -> "1".equals(this.<TextView>find(R.id.id_reward_bonus).getText().toString()));
        assertEquals("1", this.<TextView>find(R.id.id_reward_bonus).getText().toString());

        // The taken card opens its detail: the card's accuracy, with its light and twinkling stars drawn.
        tapItem(this.<GridView>find(R.id.id_rewarded_grid), 0);
        waitFor(RewardCardDetailDialog.class);
        assertEquals("正确率：75%", text(top().getView(), R.id.reward_card_detail_dialog_title));
        find(R.id.reward_card_detail_dialog_light);
        find(R.id.reward_card_detail_dialog_star1);
        find(R.id.reward_card_detail_dialog_star2);
        click(R.id.reward_card_detail_dialog_btn);
        waitFor(RewardFragment.class);

        click(R.id.reward_page_total);
        waitFor(PrizeRecodFragment.class);
        waitForTexts("数学练习");
        assertContains(texts(top().getView()), "数学练习");
    }

    /** A student in no class has no homework left undone: the empty page sends to the exercise, its button shown. */
    @Test
    public void noCardAndNoHomeworkLeftShowsTheExerciseButton() throws Exception {
        signIn("13800000004");
        openRewardPage();
        waitForTexts("完成作业就有机会获得家长奖励哦～");
        assertEquals("去完成", this.<TextView>find(R.id.id_unreward_have_a_look_btn).getText().toString());
    }

    private void openRewardPage() throws Exception {
        MainHomeworkFragment homework = child((MainFragment) top(), MainHomeworkFragment.class);
        ViewGroup titleBar = homework.getUIFragmentHelper().getBoxTitleBar();
        View prize = waitForValue(() -> {
            for (int i = 0; i < titleBar.getChildCount(); i++) {
                View v = titleBar.getChildAt(i);
                if (v instanceof ImageView && v.isShown() && v.hasOnClickListeners()) {
                    return v;
                }
            }
            return null;
        });
        assertNotNull("the parent reward is not shown", prize);
        prize.performClick();
        waitFor(RewardFragment.class);
    }
}
