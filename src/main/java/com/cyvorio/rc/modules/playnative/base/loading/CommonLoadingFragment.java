/*
 * Common loading screen that starts its data load as soon as its view exists and handles failure
 * in one place. A failure is always reported to the listener first; then the user is told why, and
 * the screen closes only when the network is unavailable.
 */
package com.cyvorio.rc.modules.playnative.base.loading;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.modules.playnative.base.PlayLoadingFragment;

public class CommonLoadingFragment extends PlayLoadingFragment {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Loading starts here, after the view is created, so the loading view the failure path
        // hides already exists.
        loadDefaultData(2);
    }

    @Override
    public BaseObject onProcess(int flag, int taskid, Object... args) {
        return super.onProcess(flag, taskid, args);
    }

    @Override
    public void onFail(int flag, int taskid, BaseObject result, Object... args) {
        this.getLoadingView().setVisibility(View.GONE);
        // The listener hears about the failure before the network check, so it is told even when
        // the screen closes right below.
        notifyLoadFailed(result);
        // With no network a no-network toast is shown and the screen closes; the error-hint
        // branches below are skipped.
        if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), "暂无网络请稍后再试!");
            finish();
            return;
        }
        // A null result or an empty raw response gets a generic failure toast; otherwise the error
        // manager turns the raw response and description into a hint, which is shown only when it
        // is not empty.
        if (result == null || TextUtils.isEmpty(result.getRawResult())) {
            ToastUtils.showToast(getActivity(), "获取数据失败!");
        } else {
            String error = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
            if (!TextUtils.isEmpty(error)) {
                ToastUtils.showToast(getActivity(), error);
            }
        }
    }
}
