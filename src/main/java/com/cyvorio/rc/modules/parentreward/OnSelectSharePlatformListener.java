package com.cyvorio.rc.modules.parentreward;

/**
 * Callback from SelectSharePlatformDialog; it is never called when the user cancels.
 */
public interface OnSelectSharePlatformListener {
	// index: 0 WeChat, 1 WeChat Moments, 2 QZone, 3 QQ
	void onPlatformSelected(int index);
}
