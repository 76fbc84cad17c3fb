/*
 * Base fragment for a question-play screen built on a web view. On create it disables sliding and
 * restores the answer start timestamp from saved state. Once the view exists it installs a
 * main-looper Handler that routes messages to handleTick. It forwards showContent to the
 * listener's onLoaded and notifyPlayStop to the listener's onQuit.
 */
package com.cyvorio.rc.modules.play.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.player.utils.PlayListener;
import com.cyvorio.rc.modules.base.BaseWebViewFragment;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.play.PlayHelper;

import java.util.HashMap;

/**
 * 题目播放页Fragment
 */
public class BasePlayFragment<T extends BaseObject> extends BaseWebViewFragment {

	/**
	 * ResumeOrQuitListener dismisses this dialog directly, so it must be assigned before that
	 * listener can fire.
	 */
	protected CommonDialog commonDialog;


	private PlayListener<T> playListener;

	private long lastAnswerTs = -1;

	/**
	 * 作答时间记录时不包含暂停
	 */
	private long pausedTotalMs = 0;

	/**
	 * true：暂停状态， false：游戏状态
	 */
	private boolean paused = false;

	protected Handler handler = null;

	/**
	 * 问题回答开始时间
	 */
	private long answerStartTs;

	/**
	 * 保存暂停的起始时刻，不包含在答题时间内
	 */
	private long pauseStartTs = -1;
	private HashMap<String, Long> answerTimes = new HashMap<String, Long>();

	private PlayHelper playHelper = new PlayHelper();


	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		setSlideable(false); // 取消滑动
		setTitleStyle(1);
		// A saved value of 0 is read as "nothing saved", so answerStartTs then keeps its default
		// of 0.
		if (savedInstanceState != null && savedInstanceState.getLong("answer_start_Ts") != 0) {
			answerStartTs = savedInstanceState.getLong("answer_start_Ts");
		}
	}


	@Override
	public void onAttachImpl(Activity activity) {
		super.onAttachImpl(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// The key matches the one read back in onCreateImpl, so the answer start time survives
			// recreation.
			outState.putLong("answer_start_Ts", answerStartTs);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		// The handler exists only after onViewCreatedImpl, so handleTick's rescheduling must not
		// run before then.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleTick(msg);
			}

		};
	}

	/**
	 * A message with what 1 re-posts itself every 500 ms while isTicking returns true; with the
	 * base false, one tick ends the loop.
	 */
	protected void handleTick(Message msg) {
		if (msg.what == 1) {
			if (isTicking()) {
				handler.sendEmptyMessageDelayed(1, 500);
			}
		}
	}

	/**
	 * 直接结束本次测验
	 */
	public void notifyPlayStop() {
		// Does nothing when no listener is attached.
		if (playListener != null) {
			playListener.onQuit();
		}
	}

	@Override
	public void showContent() {
		super.showContent();
		// The listener hears onLoaded every time content is shown, not just the first time.
		if (playListener != null) {
			playListener.onLoaded();
		}
	}

	/**
	 * 设置是否暂停
	 */
	public void setPlayPaused(boolean isPay) {

	}

	/**
	 * Subclasses return true to keep the 500 ms tick loop running.
	 */
	protected boolean isTicking() {
		return false;
	}

}
