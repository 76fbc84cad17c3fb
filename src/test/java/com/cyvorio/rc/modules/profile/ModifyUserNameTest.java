package com.cyvorio.rc.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.rc.JobTestSupport;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CleanableEditText;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The name screen of the profile's settings (ModifyUserNameFragment): its confirm in the title
 * bar shows only for a new name of two letters or more, and saves that name.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserNameTest extends JobTestSupport {

    @Test
    public void confirmShowsOnlyForANewNameOfTwoLetters() throws Exception {
        signIn();
        openSettings();
        click(R.id.profile_user_name_layout);
        waitFor(ModifyUserNameFragment.class);
        BoxTitleBar bar = ((BaseUIFragment<UIFragmentHelper>) top()).getUIFragmentHelper().getBoxTitleBar();
        CleanableEditText name = find(R.id.modify_username_usernameEdt);

        name.getEditText().setText("韩");
        run(100);
        assertNull("a one-letter name can be confirmed", confirm(bar));
        name.getEditText().setText("韩梅梅");
        run(100);
        assertNotNull(confirm(bar));
        confirm(bar).performClick();
        waitForToast("用户名修改成功");
        assertEquals("韩梅梅", Utils.getLoginUser().userName);
    }

    /** The title bar's confirm, drawn: the view on its right that takes a tap; null if none is drawn. */
    private static View confirm(BoxTitleBar bar) {
        for (int i = bar.getChildCount() - 1; i >= 0; i--) {
            View menu = bar.getChildAt(i) instanceof ViewGroup ? clickable(bar.getChildAt(i)) : null;
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }
}
