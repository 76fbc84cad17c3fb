/*
 * Implements both share interfaces with ShareSDK. Each platform method names a platform and passes
 * the content to one private builder, which maps ShareContent onto ShareParams and picks the share
 * type. The public map-based share wraps the caller's map in ShareParams instead.
 */
package com.cyvorio.base.service.share;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Both share services of the app ("service_share") on ShareSDK.
 */
public class ShareServiceImpl implements ShareService, ShareSDKService {

    @Override
    public void initShare(Activity activity) {
        ShareSDK.initSDK(activity.getApplicationContext());
    }

    @Override
    public void shareToWechat(Activity activity, ShareContent content, ShareListener listener) {
        share(Wechat.NAME, content, listener);
    }

    @Override
    public void shareToWechatMoments(Activity activity, ShareContent content, ShareListener listener) {
        share(WechatMoments.NAME, content, listener);
    }

    @Override
    public void shareToQQ(Activity activity, ShareContent content, ShareListener listener) {
        share(QQ.NAME, content, listener);
    }

    @Override
    public void shareToQZone(Activity activity, ShareContent content, ShareListener listener) {
        share(QZone.NAME, content, listener);
    }

    @Override
    public void share(Platform platform, HashMap<String, Object> params, PlatformActionListener listener) {
        platform.setPlatformActionListener(listener);
        platform.share(new Platform.ShareParams(params));
    }

    private void share(String platformName, ShareContent content, ShareListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        // url wins over shareUrl. The chosen address also becomes the title link when titleUrl is
        // empty.
        String url = TextUtils.isEmpty(content.url) ? content.shareUrl : content.url;
        params.setTitle(content.title);
        params.setTitleUrl(TextUtils.isEmpty(content.titleUrl) ? url : content.titleUrl);
        // description stands in when text is empty.
        params.setText(TextUtils.isEmpty(content.text) ? content.description : content.text);
        params.setUrl(url);
        params.setImagePath(content.imagePath);
        params.setImageUrl(content.imageUrl);
        boolean image = !TextUtils.isEmpty(content.imagePath) || !TextUtils.isEmpty(content.imageUrl);
        // A link makes a web page share whatever images are set. Only imageUrl set gives
        // SHARE_IMAGE; neither a link nor an image gives SHARE_TEXT.
        params.setShareType(!TextUtils.isEmpty(url) ? Platform.SHARE_WEBPAGE : image ? Platform.SHARE_IMAGE : Platform.SHARE_TEXT);
        Platform platform = ShareSDK.getPlatform(platformName);
        // The listener is set before share so the platform reports to it; a null listener is
        // passed on as it is.
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }

    @Override
    public void releaseAll() {
    }
}
