/*
 * Shows a consent dialog whose two tip texts open the service or privacy agreement in a
 * WebFragment, while its cancel and confirm buttons hand the decision to caller-supplied
 * listeners. Neither button closes the dialog here, so the listeners must dismiss it after a
 * choice if that is wanted. The back key is taken over for a double-press exit: the first press
 * warns and arms backPressed, and a second press within 2000 ms exits the whole app.
 */
package com.cyvorio.rc.modules.main.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.student.R;

public class AcceptProtocolDialog extends FrameDialog implements View.OnClickListener  {
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    /**
     * Armed by the first back press and cleared by a delayed task 2000 ms later; while it is true,
     * the next back press exits the app.
     */
    private boolean backPressed = false;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_accept_protocol, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.about_service_tip_text).setOnClickListener(this);
        view.findViewById(R.id.about_privacy_tip_text).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both agreement links build the same arguments, a "weburl" and a "title", and differ
            // only in which OnlineServices URL and title they pass.
            case R.id.about_service_tip_text:
                Bundle bundle1 = new Bundle();
                bundle1.putString("weburl",OnlineServices.getServiceProtocolUrl());
                bundle1.putString("title", "用户服务协议");
                WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                webFragment.setArguments(bundle1);
                showFragment(webFragment);
                break;
            case R.id.about_privacy_tip_text:
                Bundle bundle = new Bundle();
                bundle.putString("weburl",OnlineServices.getPrivacyProtocolUrl());
                bundle.putString("title", "用户隐私协议");
                WebFragment webFragment2 = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                webFragment2.setArguments(bundle);
                showFragment(webFragment2);
                break;
            case R.id.cancel:
                // Cancel only warns and notifies the listener; the dialog stays open, so the user
                // can still accept.
                ToastUtils.showShortToast(getActivity(), "您需要同意才能继续使用产品和服务");
                if (cancelListener != null){
                    cancelListener.onCancel();
                }

                break;
            case R.id.confirm:
                // With no listener set, confirm does nothing at all.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;
        }
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled; other keys and the back key's other
        // actions fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backPressed) {
                ((App) BaseApp.getAppContext()).exitApp();
                getActivity().finish();
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtils.showShortToast(getActivity(), "再按一次退出程序");
                }
                backPressed = true;
                // Example: a press at 0 ms arms the flag and a press at 1500 ms exits, while a
                // press at 2500 ms finds the flag already cleared and only warns again.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
            // Returning true consumes the back key, so back never simply closes the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
