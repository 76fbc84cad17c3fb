package com.cyvorio.rc.modules.profile;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.modules.profile.newsearchschool.SelectSchoolNewFragment;
import com.cyvorio.rc.student.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The school choice of the profile against the stand-in server: from the settings
 * (ModifyUserInfoFragment) the school page (SelectSchoolNewFragment) lists the provinces, a
 * province's cities and a city's schools by their pinyin initial, or the schools whose name holds the
 * words searched for; the school tapped there is saved and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseSchoolTest extends JobTestSupport {

    @Before
    public void openTheSettings() throws Exception {
        // The page blanks the tabs of the levels not reached yet (SelectSchoolNewFragment's setText("")).
        blankByDesign.addAll(Arrays.asList(R.id.city_name, R.id.country_name, R.id.school_name));
        startApp();
        logIn();
        openSettings();
    }

    @Test
    public void schoolPickedByCityBecomesTheUsers() throws Exception {
        assertEquals("实验小学", this.<TextView>find(R.id.profile_user_school).getText().toString());

        click(R.id.profile_user_school_layout);
        waitFor(SelectSchoolNewFragment.class);
        assertContains(texts(top().getView()), "客服电话：|400-000-0000|");
        // Provinces, then Beijing's cities: a letter row, then the place.
        ListView places = find(R.id.province_list);
        waitUntil(() -> places.getAdapter() != null);
        assertEquals("[B, 北京, Z, 浙江]", rows(places));
        tapItem(places, 1);
        assertEquals("[B, 北京市]", rows(places));
        tapItem(places, 1);
        ListView schools = find(R.id.school_list);
        waitUntil(() -> schools.getAdapter() != null);
        assertEquals("[D, 第一实验小学, S, 实验小学]", rows(schools));
        tapItem(schools, 1);

        waitForToast("学校修改成功");
        waitFor(ModifyUserInfoFragment.class);
        assertEquals("第一实验小学", this.<TextView>find(R.id.profile_user_school).getText().toString());
    }

    @Test
    public void schoolFoundByItsNameBecomesTheUsers() throws Exception {
        click(R.id.profile_user_school_layout);
        waitFor(SelectSchoolNewFragment.class);
        EditText words = find(R.id.edit_text_edt);
        words.setText("育才");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("没有找到相关学校");
        words.setText("滨江");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        clickText(waitFor("滨江小学"), "滨江小学");

        waitForToast("学校修改成功");
        waitFor(ModifyUserInfoFragment.class);
        assertEquals("滨江小学", this.<TextView>find(R.id.profile_user_school).getText().toString());
    }
}
