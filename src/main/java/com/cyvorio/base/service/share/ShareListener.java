package com.cyvorio.base.service.share;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Result of a share: onComplete, onError or onCancel with the platform shared to.
 */
public interface ShareListener extends PlatformActionListener {
}
