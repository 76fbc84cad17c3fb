package com.cyvorio.base.service.share;

import android.app.Activity;

import com.solsabex.framework.service.BaseService;

/**
 * Shares content to WeChat, WeChat Moments, QQ and QZone. A page link makes a web page share,
 * with any image as its thumbnail; otherwise an image path or address makes an image share, and
 * the rest a text share. The listener may be null.
 */
public interface ShareService extends BaseService {

    void initShare(Activity activity);

    void shareToWechat(Activity activity, ShareContent content, ShareListener listener);

    void shareToWechatMoments(Activity activity, ShareContent content, ShareListener listener);

    void shareToQQ(Activity activity, ShareContent content, ShareListener listener);

    void shareToQZone(Activity activity, ShareContent content, ShareListener listener);
}
