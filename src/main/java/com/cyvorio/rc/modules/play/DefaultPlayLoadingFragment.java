/*
 * Play loading screen that starts loading as soon as its view is created, by calling
 * loadDefaultData(2), and hands the outcome on: a successful result to onDataLoaded, a failed one
 * to onDataLoadFailed, each after the parent's own handling.
 */
package com.cyvorio.rc.modules.play;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.player.PlayLoadingFragment;

/**
 * 玩游戏加载Fragment中，游戏数据启用默认的
 */
public class DefaultPlayLoadingFragment extends PlayLoadingFragment {
	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		return super.onCreateViewImpl(savedInstanceState);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		loadDefaultData(2);
	}

	@Override
	public BaseObject onProcess(int action, int type, Object... objects) {
		return super.onProcess(action, type, objects);
	}

	@Override
	public void onGet(int action, int type, BaseObject result, Object... objects) {
		super.onGet(action, type, result, objects);
		this.onDataLoaded(result);
	}

	@Override
	public void onFail(int action, int type, BaseObject result, Object... objects) {
		super.onFail(action, type, result, objects);
		this.onDataLoadFailed(result);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the user cannot leave this screen with it; every
		// other key goes to the parent.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
