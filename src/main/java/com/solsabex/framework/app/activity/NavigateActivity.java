package com.solsabex.framework.app.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity whose screens are fragments shown one over the other: showFragment puts one on
 * top and hides the one under it, the back key goes to the top one and closes it when it does not
 * use the key.
 */
public class NavigateActivity extends FragmentActivity {

    private final List<BaseSubFragment> fragments = new ArrayList<BaseSubFragment>();

    /**
     * The app's services are reached from the activity too.
     */
    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (service == null && getApplication() != null) {
            service = getApplication().getSystemService(name);
        }
        return service;
    }

    /**
     * Puts the fragment on top. The one it covers is hidden (and told so), unless the new one is a
     * dialog, which lets it show through.
     */
    public void showFragment(BaseSubFragment fragment) {
        BaseSubFragment covered = (BaseSubFragment) getTopFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, fragment.getClass().getName());
        if (covered != null && covered.isAdded() && !(fragment instanceof DialogFragment)) {
            transaction.hide(covered);
        }
        transaction.commitAllowingStateLoss();
        fragments.add(fragment);
        if (covered != null) {
            covered.setVisibleToUser(false);
        }
    }

    public BaseFragment getTopFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /**
     * Takes the fragment away; the one under it, if it was on top, is shown again.
     */
    public void removeSubFragment(BaseSubFragment fragment) {
        boolean wasTop = fragment == getTopFragment();
        if (fragment.isAdded()) {
            FragmentManager manager = fragment.getFragmentManager();
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        fragments.remove(fragment);
        BaseFragment top = getTopFragment();
        if (wasTop && top != null) {
            if (top.isHidden() && top.isAdded()) {
                top.getFragmentManager().beginTransaction().show(top).commitAllowingStateLoss();
            }
            top.setVisibleToUser(true);
        }
    }

    /**
     * Closes the page as the back key does: a page over another is finished, the activity's only
     * page closes the activity (finishing it would leave the window empty).
     */
    public void closePage(BaseSubFragment page) {
        if (fragments.size() == 1 && fragments.contains(page)) {
            finish();
        } else {
            page.finish();
        }
    }

    /**
     * Closes every fragment over the first one.
     */
    public void removeAllFragment() {
        while (fragments.size() > 1) {
            removeSubFragment(fragments.get(fragments.size() - 1));
        }
    }

    /**
     * A user has signed in: the app keeps the user's details.
     */
    public void notifyLogin(BasicUserInfo userInfo) {
        BaseApp.setUserInfo(userInfo);
    }

    /**
     * Each of the activity's fragments hears the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onNewIntent(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment top = getTopFragment();
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && fragments.size() > 1) {
            ((BaseSubFragment) top).finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
