package com.cyvorio.rc.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.MainActivity;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.modules.main.dialog.AdvertisingDialog;
import com.cyvorio.rc.modules.main.dialog.ExclusiveHonourDialog;
import com.cyvorio.rc.modules.profile.VipCenterFragment;
import com.cyvorio.rc.modules.studytask.MyHouseFragment;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The main screen's parts that LoginJobsTest leaves: the arena tab's page with the server's arena
 * homepage for the student, and the homework list's pop-up ad (AdvertisingDialog) that the server
 * holds, opening its page, and its honour award (ExclusiveHonourDialog), opening the honor house;
 * the online config that the main screen fetches once as it starts; and
 * the room of the main screen's page above its row of tabs. All pass the protocol acceptance dialog on the way in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest extends JobTestSupport {

    @Test
    public void arenaTabPageShowsTheServersArenaHomepage() throws Exception {
        signIn();
        // The arena tab's page (the tab itself shows when the online config switches
        // susuanChampionOpen on): the user and the grade of the server's arena homepage.
        activity.showFragment(BaseUIFragment.newFragment(activity, NewMainArenaFragment.class));
        waitFor(NewMainArenaFragment.class);
        run(1000);
        String arena = texts(top().getView());
        assertTrue(arena, arena.contains("李雷"));
        assertTrue(arena, arena.contains("3年级"));
        // The seed's PK record: 12 cups, behind 韩梅梅's 20; 青铜赛场 until 30 cups, 3 cups a win.
        assertContains(arena, "第2名", "当前赛事：青铜赛场", "再赢6次即可进阶");
    }

    /** The page fills the room above one row of tabs, each with its word: the homework rows lie on screen above them. */
    @Test
    public void homeworkPageFillsTheRoomAboveTheRowOfTabs() throws Exception {
        signIn();
        MainFragment main = (MainFragment) ((MainActivity) activity).getMainFragment();
        ListView list = waitForValue(() -> {
            MainHomeworkFragment homework = child(main, MainHomeworkFragment.class);
            ListView rows = homework == null ? null : find(homework.getView(), ListView.class);
            return rows != null && rows.getChildCount() > 0 ? rows : null;
        });
        assertNotNull("no homework rows laid out", list);
        TextView homeworkTab = main.getView().findViewById(R.id.main_tab_homework);
        TextView profileTab = main.getView().findViewById(R.id.main_tab_profile);
        int[] rows = new int[2];
        int[] tab = new int[2];
        int[] lastTab = new int[2];
        list.getLocationOnScreen(rows);
        homeworkTab.getLocationOnScreen(tab);
        profileTab.getLocationOnScreen(lastTab);
        assertTrue(rows[1] + list.getHeight() + " over the tabs at " + tab[1], rows[1] + list.getHeight() <= tab[1]);
        assertEquals(tab[1], lastTab[1]);
        assertEquals("作业", homeworkTab.getText().toString());
        assertEquals("我的", profileTab.getText().toString());
        // the seed's two banners over the list's rows, the shown one's picture drawn (300 x 400 px, at the banner's height)
        View header = homeworkHeader();
        ImageView banner = waitForValue(() -> {
            ImageView shown = (ImageView) findShown(header, R.id.focus_item_image);
            return shown != null && shown.getDrawable() != null && shown.getDrawable().getIntrinsicHeight() == 400 ? shown : null;
        });
        assertNotNull("no banner picture drawn", banner);
        assertTrue(banner.getHeight() > 100);
    }

    /** The server's honour award over the homework list: its frame and theme, the frame's picture; 去看看 opens the honor house. */
    @Test
    public void honourAwardShowsItsFrameAndThemeAndOpensTheHouse() throws Exception {
        JSONObject seed = seed();
        seed.put("honourAwards", new JSONObject().put("2001", new JSONObject().put("title", "专属荣誉").put("frame", 12).put("theme", 21)));
        restartServer(seed);
        signIn();
        waitFor(ExclusiveHonourDialog.class);
        ImageView frame = find(R.id.iv_frame);
        assertTrue(waitUntil(() -> frame.getDrawable() != null && frame.getDrawable().getIntrinsicWidth() > 0));
        assertEquals("专属荣誉 彩虹头像框 海洋主题", this.<TextView>find(R.id.tv_title).getText() + " "
                + this.<TextView>find(R.id.tv_frame).getText() + " " + this.<TextView>find(R.id.tv_theme).getText());
        click(R.id.tv_button);
        waitFor(MyHouseFragment.class);
    }

    /**
     * The server's pop-up ad over the homework list, once a day: one dialog with its picture, though
     * the list asks twice a load; tapped, its page opens in the web screen, and back on the list,
     * shown again, no other comes over it.
     */
    @Test
    public void homeworkListAdOpensItsPage() throws Exception {
        JSONObject seed = seed();
        seed.put("homeworkListAd", new JSONObject().put("popWindowId", 302).put("popWindowName", "暑假")
                .put("pic", "/files/ads/summer.png").put("url", "/page/summer.html"));
        restartServer(seed);
        signIn();
        waitFor(AdvertisingDialog.class);
        ImageView picture = find(R.id.adver_img);
        assertTrue(waitUntil(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() > 0));
        run(2000);
        assertEquals(1, dialogsShown(AdvertisingDialog.class));
        click(R.id.adver_img);
        waitFor(WebFragment.class);
        assertEquals(server.baseUrl() + "/page/summer.html", top().getArguments().getString("weburl"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(3000);
        assertEquals(1, dialogsShown(AdvertisingDialog.class));
    }

    /** A pop-up ad whose link carries its own scheme: the app's link handler opens the VIP centre, unpaid. */
    @Test
    public void homeworkListAdWithAnAppLinkOpensTheVipCentreUnpaid() throws Exception {
        JSONObject seed = seed();
        seed.put("homeworkListAd", new JSONObject().put("popWindowId", 9601).put("popWindowName", "会员")
                .put("pic", "/files/ads/summer.png").put("url", "hybird://method/openVip"));
        restartServer(seed);
        signIn();
        waitFor(AdvertisingDialog.class);
        click(R.id.adver_img);
        waitFor(VipCenterFragment.class);
        assertShown("李雷|未开通会员|开通会员|");
    }

    /**
     * The main screen fetches the online config once as it starts and applies it: the server's
     * susuanChampionOpen "1" shows the arena tab, whose page comes first.
     */
    @Test
    public void startFetchesTheOnlineConfigOnceAndShowsTheArenaTab() throws Exception {
        JSONObject seed = seed();
        seed.getJSONObject("config").getJSONArray("setting").getJSONObject(0).put("value", "1");
        restartServer(seed);
        final AtomicInteger fetched = new AtomicInteger();
        ((OnlineConfigService) BaseApp.getAppContext().getSystemService("service_config")).getObserver()
                .addListener(fetched::incrementAndGet);
        signIn();
        run(3000);
        MainFragment main = (MainFragment) ((MainActivity) activity).getMainFragment();
        assertEquals(View.VISIBLE, main.getView().findViewById(R.id.main_tab_arena).getVisibility());
        assertTrue(((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(0) instanceof NewMainArenaFragment);
        assertEquals(1, fetched.get());
    }
}
