package com.cyvorio.rc.student.wxapi;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Requests to the WeChat app: open a mini program, ask for a one-time subscribe message.
 */
public class WXUtils {

    /**
     * @param userName the mini program's original id
     * @param miniProgramType 0 release, 1 test, 2 preview
     */
    public static boolean openMiniProgram(Context context, String appId, String userName, String path, int miniProgramType) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgramType;
        return api.sendReq(req);
    }

    public static boolean requestSubscribeMessage(Activity activity, String appId, String templateId, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = templateId;
        return api.sendReq(req);
    }
}
