package com.solsabex.framework.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.solsabex.framework.utils.BaseApp;

/**
 * Root of the framework's fragments: reaches the application's services by name and receives the
 * activity's key events while it is on top.
 */
public class BaseFragment extends Fragment {

    /**
     * The application's service of this name (BaseApp registers the app's services by name), or
     * an Android system service.
     */
    public Object getSystemService(String name) {
        Context context = getActivity() != null ? getActivity().getApplicationContext() : BaseApp.getAppContext();
        return context == null ? null : context.getSystemService(name);
    }

    /**
     * A key pressed while this fragment is on top; true when the fragment used it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The activity was started again with this intent.
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * Told when this fragment comes into or goes out of the user's sight (page switches, fragments
     * shown over it).
     */
    public void setVisibleToUser(boolean visible) {
    }
}
