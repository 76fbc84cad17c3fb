package com.cyvorio.base.service.share;

import android.app.Activity;

import com.solsabex.framework.service.BaseService;

/**
 * Shares content to WeChat, WeChat Moments, QQ and QZone. An image path or address makes an
 * image share, otherwise a web page or text share. The listener may be null.
 */
public interface ShareService extends BaseService {

    void initShare(Activity activity);

    void shareToWechat(Activity activity, ShareContent content, ShareListener listener);

    void shareToWechatMoments(Activity activity, ShareContent content, ShareListener listener);

    void shareToQQ(Activity activity, ShareContent content, ShareListener listener);

    void shareToQZone(Activity activity, ShareContent content, ShareListener listener);
}
