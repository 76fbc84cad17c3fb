/*
 * Receives messages from the WeChat SDK through WechatHandlerActivity callbacks. A request from
 * WeChat reopens this app through its own launch intent. A show-message request whose media object
 * is a WXAppExtendObject shows that object's extInfo in a short toast. Null messages and other
 * media types are ignored.
 */
package com.cyvorio.rc.student.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    /**
     * 处理微信发出的向第三方应用请求的消息体
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if(msg != null) {
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    /**
     * 处理微信向第三方应用发起的消息
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if(msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject ext = (WXAppExtendObject)msg.mediaObject;
            Toast.makeText(this, ext.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

}
