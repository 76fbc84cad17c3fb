package com.cyvorio.rc.modules.classgroup;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.db.ClassInfoTable;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.publicbenefit.dialog.PublicBenefitDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.solsabex.framework.database.DataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The class group jobs of the main screen's class tab against the stand-in server: a student in no class joining a class
 * by the code that its teacher gives (JoinClassFragment), with the public benefit stars that it
 * brings (PublicBenefitDialog), and the class's details with leaving it
 * (ClassDetailsFragment), and the class's PK record against other classes (ClassPKHistoryFragment),
 * whose switch tells a class too small for a PK the size it needs (TellPromoteDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassGroupJobsTest extends JobTestSupport {

    /** The seed's student in no class (林涛). */
    private static final String NO_CLASS_MOBILE = "13800000004";

    /** Signs the seed's student with the mobile in and opens the class tab. */
    private void openClassTab(String mobile) throws Exception {
        signIn(mobile);
        click(R.id.main_tab_classgroup);
        run(1000);
    }

    @Test
    public void classFoundByItsCodeIsJoinedAndListed() throws Exception {
        openClassTab(NO_CLASS_MOBILE);
        // In no class, the tab's class switch reads 班群 and lists nothing.
        assertEquals("班群", text(top().getView(), R.id.tv_class));
        click(R.id.tv_class);
        press("加入新班群");
        waitFor(JoinClassFragment.class);
        // A code that no class has is refused.
        this.<CleanableEditText>find(R.id.addclass_invitecode_edt).setText("999999");
        click(R.id.id_search_class_tv);
        assertShown("没有班级信息");
        this.<CleanableEditText>find(R.id.addclass_invitecode_edt).setText("356088");
        click(R.id.id_search_class_tv);
        for (int t = 0; t < 10000 && !find(R.id.joinclass_classinfo_joinbtn).isEnabled(); t += 100) {
            run(100);
        }
        assertEquals("三年级5班", this.<TextView>find(R.id.joinclass_class_namne_tv).getText().toString());
        assertEquals("第一实验小学", this.<TextView>find(R.id.joinclass_school).getText().toString());
        assertEquals("(张敏老师)", this.<TextView>find(R.id.joinclass_teacher).getText().toString());

        click(R.id.joinclass_classinfo_joinbtn);
        waitForToast("添加班群成功");
        // The public benefit stars that joining brought, and their page.
        waitFor(PublicBenefitDialog.class);
        assertEquals("加入班群，贡献了10颗公益星", this.<TextView>find(R.id.text_size_l).getText().toString());
        click(R.id.btn_detail);
        waitFor(WebFragment.class);
        assertEquals(server.baseUrl() + "/page/benefit.html", top().getArguments().getString("weburl"));
        run(1000);
        // The benefit dialog gone, the join page has closed behind the page.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof JoinClassFragment));
        // The class tab has reloaded the user's class, with its new student, and shows it.
        assertEquals("[三年级5班 1]", classes());
        // Back from the benefit page, the tab shows the class.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(1000);
        assertEquals("三年级5班", text(top().getView(), R.id.tv_class));
    }

    @Test
    public void classDetailsShowTheClassAndLeavingEmptiesTheTab() throws Exception {
        openClassTab(STUDENT_MOBILE);
        click(R.id.tv_class_more_info);
        waitFor(ClassDetailsFragment.class);
        assertEquals("王丽", this.<TextView>find(R.id.teacher_name_text).getText().toString());
        assertEquals("实验小学", this.<TextView>find(R.id.school_name_text).getText().toString());
        assertEquals("356021", this.<TextView>find(R.id.class_code_text).getText().toString());

        click(R.id.classdetail_item_exit);
        click(cn.cyvorio.scanthing.R.id.dialog_common_confirm);
        waitForToast("退出班群成功！");
        waitFor(MainFragment.class);
        run(1000);
        assertEquals("[]", classes());
        assertTrue(texts(top().getView()).contains("加入新班群"));
    }

    @Test
    public void classmatesStandRightBelowTheClassHead() throws Exception {
        openClassTab(STUDENT_MOBILE);
        waitFor("3位同学");
        // No blank band between the head's 展开 and the classmates: the class's portrait row, empty here, takes no room.
        View expand = find(R.id.iv_class_more);
        int[] expandAt = new int[2];
        int[] countAt = new int[2];
        expand.getLocationInWindow(expandAt);
        find(R.id.tv_student_count).getLocationInWindow(countAt);
        assertEquals(expandAt[1] + expand.getHeight(), countAt[1]);
        assertContains(texts(find(R.id.rv_student)), "李雷|", "韩梅梅|", "王小明|");
    }

    @Test
    public void classPkRecordCountsTheWinsAgainstOtherClasses() throws Exception {
        openClassTab(STUDENT_MOBILE);
        click(R.id.tv_class_pk);
        waitFor(ClassPKHistoryFragment.class);
        for (int t = 0; t < 10000 && this.<TextView>find(R.id.win_count_text).getText().length() == 0; t += 100) {
            run(100);
        }
        // Three PKs with 三年级5班: one won, one lost, one drawn.
        assertEquals("1", this.<TextView>find(R.id.win_count_text).getText().toString());
        assertEquals("已战斗3次", this.<TextView>find(R.id.all_pk_count_text).getText().toString());
        assertEquals("韩梅梅", this.<TextView>find(R.id.president_name_text).getText().toString());
        ListView pks = find(R.id.block_history_list);
        StringBuilder results = new StringBuilder();
        for (int i = pks.getHeaderViewsCount(); i < pks.getAdapter().getCount(); i++) {
            View row = pks.getAdapter().getView(i, null, pks);
            int mine = shadowOf(((ImageView) row.findViewById(R.id.class_list_item_my_status)).getDrawable()).getCreatedFromResId();
            results.append(((TextView) row.findViewById(R.id.classpk_list_item_other_classname)).getText())
                    .append(mine == R.drawable.classpk_win ? " 胜 " : mine == R.drawable.classpk_failure ? " 负 " : " 平 ");
        }
        // Latest first.
        assertEquals("三年级5班 平 三年级5班 负 三年级5班 胜 ", results.toString());
    }

    @Test
    public void aClassTooSmallForThePkIsToldTheSizeItNeeds() throws Exception {
        openClassTab(STUDENT_MOBILE);
        click(R.id.tv_class_pk);
        waitFor(ClassPKHistoryFragment.class);
        // The title bar's switch, drawn, as the class's three students are fewer than the five a PK needs.
        View pkSwitch = ((ClassPKHistoryFragment) top()).getUIFragmentHelper().getBoxTitleBar().getMenuImageBtn();
        assertTrue(drawn(pkSwitch));
        pkSwitch.performClick();
        waitFor("班群达到5人时可以参与口算PK赛");
    }

    @Test
    public void classPkDetailPairsTheTeamsAndCountsBothRecords() throws Exception {
        openClassTab(STUDENT_MOBILE);
        click(R.id.tv_class_pk);
        waitFor(ClassPKHistoryFragment.class);
        ListView pks = waitForValue(() -> {
            ListView list = find(R.id.block_history_list);
            return list != null && list.getAdapter().getCount() > 1 ? list : null;
        });
        // The latest PK, the drawn one: 80 against 80.
        tapItem(pks, pks.getHeaderViewsCount());
        waitFor(ClassPkDetailFragment.class);
        waitForTexts("李雷");
        assertEquals("战斗已结束", this.<TextView>find(R.id.classpk_detail_countdown).getText().toString());
        // Each class's record over the three PKs: one won, one lost, one drawn.
        for (int id : new int[]{R.id.classpk_detail_win_cnt, R.id.classpk_detail_failure_cnt, R.id.classpk_detail_draw_cnt,
                R.id.classpk_detail_other_win_cnt, R.id.classpk_detail_other_failure_cnt, R.id.classpk_detail_other_draw_cnt}) {
            assertEquals("1", this.<TextView>find(id).getText().toString());
        }
        // The n-th player of each team meet; the better score wins the pair.
        assertContains(texts(find(R.id.classpk_detail_list)), "01|李雷|赵一|", "02|韩梅梅|钱二|", "03|王小明|孙三|");
        android.view.ViewGroup pairs = find(R.id.classpk_detail_list);
        assertEquals(R.drawable.classpk_win, shadowOf(((ImageView) pairs.getChildAt(0).findViewById(R.id.classpk_detail_item_my_status)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.classpk_failure, shadowOf(((ImageView) pairs.getChildAt(2).findViewById(R.id.classpk_detail_item_my_status)).getDrawable()).getCreatedFromResId());
    }

    /** The classes that the app keeps for the class tab, with their student counts. */
    private static String classes() {
        List<String> names = new ArrayList<>();
        List<ClassInfoItem> items = DataBaseManager.getDataBaseManager().getTable(ClassInfoTable.class).queryAll();
        for (ClassInfoItem item : items) {
            names.add(item.className + " " + item.studentCount);
        }
        java.util.Collections.sort(names);
        return names.toString();
    }

    @Test
    public void anotherCodeTypedAfterASearchTurnsJoinOff() throws Exception {
        openClassTab(NO_CLASS_MOBILE);
        click(R.id.tv_class);
        press("加入新班群");
        waitFor(JoinClassFragment.class);
        this.<CleanableEditText>find(R.id.addclass_invitecode_edt).setText("356088");
        click(R.id.id_search_class_tv);
        for (int t = 0; t < 10000 && !find(R.id.joinclass_classinfo_joinbtn).isEnabled(); t += 100) {
            run(100);
        }
        // Another class's code typed over the searched one: join would send 356088, so it is off until searched.
        this.<CleanableEditText>find(R.id.addclass_invitecode_edt).setText("356104");
        run(300);
        assertFalse(find(R.id.joinclass_classinfo_joinbtn).isEnabled());
    }
}
