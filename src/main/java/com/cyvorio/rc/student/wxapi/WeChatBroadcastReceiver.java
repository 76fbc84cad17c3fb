/*
 * Reacts to a broadcast whose integer extra "type" is 18. It sends the openid and scene extras to
 * the subscription URL on a network IO service thread. Separately, it posts a subscription dialog
 * onto the UI thread through the fragment given at construction. The dialog is shown whatever the
 * request returns, and the request result is only written to the log.
 */
package com.cyvorio.rc.student.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

import java.util.ArrayList;

public class WeChatBroadcastReceiver extends BroadcastReceiver {
    private BaseUIFragment fragment;

    public WeChatBroadcastReceiver(BaseUIFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type extra reads as -1; it and every value other than 18 fall through the
        // switch and do nothing.
        int type = intent.getIntExtra("type", -1);
        LogUtil.debug("WeChatBroadcastReceiver", "onReceive");

        switch (type) {
            case 18:
                showSubscribeDialog(intent);
                break;
        }
    }

    private void showSubscribeDialog(Intent intent) {
        String openId = intent.getStringExtra("openid");
        String secne = intent.getStringExtra("scene");
        // Concatenating with the empty string turns a missing scene extra into the text "null"
        // instead of a null reference.
        subscribeMessage(openId, "" + secne);
        // The runnable reads fragment.getActivity() only when it runs, so the fragment must still
        // be attached at that moment for the dialog to be created.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                WeChatSubscribeDialog weChatSubscribeDialog = (WeChatSubscribeDialog) FrameDialog
                        .createDropDialog(fragment.getActivity(), WeChatSubscribeDialog.class, 0);
                weChatSubscribeDialog.show(fragment);
            }
        });
        LogUtil.debug("WeChatBroadcastReceiver", "weChatSubscribeDialog.show(mFragment);");
    }

    private void subscribeMessage(final String openId, final String secne) {
        // The IO service is looked up by name from the application context, so the HTTP post runs
        // on that service and not inside onReceive.
        IOHandlerService ioHandlerService = (IOHandlerService) App.getAppContext().getSystemService("srv_io_handler_network");
        ioHandlerService.execute(new Runnable() {

            @Override
            public void run() {

                String url = OnlineServices.getSubscriptionMsgUrl();

                ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
                params.add(new KeyValuePair("openId", "" + openId));
                params.add(new KeyValuePair("scene", "" + secne));

                DataAcquirer dataAcquirer = new DataAcquirer();
                // post is handed a fresh BaseObject to fill, and the returned object is used only
                // for the debug log.
                BaseObject result = dataAcquirer.post(url, params, new BaseObject());
                LogUtil.debug("WeChatBroadcastReceiver", "subscribeMessage result=" + result.getJSON());
            }
        });
    }

}
