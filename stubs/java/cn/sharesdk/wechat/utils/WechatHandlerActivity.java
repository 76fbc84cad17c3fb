/*
 * Stand-in for ShareSDK (Mob), which no registry serves here: a plain share service that lets the app run.
 * The WeChat entry: the served OpenSDK reads the request that WeChat sends in the intent, and a
 * ShowMessageFromWX request is handed to onShowMessageFromWXReq and a GetMessageFromWX request to
 * onGetMessageFromWXReq, each as a ShareSDK message; then the activity finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                if (req instanceof ShowMessageFromWX.Req) {
                    onShowMessageFromWXReq(message(((ShowMessageFromWX.Req) req).message));
                } else if (req instanceof GetMessageFromWX.Req) {
                    onGetMessageFromWXReq(new WXMediaMessage());
                }
            }

            @Override
            public void onResp(BaseResp resp) {
            }
        });
        finish();
    }

    /** The OpenSDK's message as ShareSDK hands it on: an app's extended object keeps its extInfo. */
    private static WXMediaMessage message(com.tencent.mm.opensdk.modelmsg.WXMediaMessage wxMessage) {
        if (wxMessage == null) {
            return null;
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (wxMessage.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            WXAppExtendObject ext = new WXAppExtendObject();
            ext.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) wxMessage.mediaObject).extInfo;
            msg.mediaObject = ext;
        } else {
            msg.mediaObject = wxMessage.mediaObject;
        }
        return msg;
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
