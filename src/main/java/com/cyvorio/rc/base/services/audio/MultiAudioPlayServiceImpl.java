/*
 * Plays audio through two MediaPlayers: a primary track whose progress is reported, and a
 * secondary track. prepare and play post messages 3/4 and 1/2 carrying the source, and the
 * background HandlerThread loads or starts the matching player. Starting the primary begins a 500
 * ms progress tick (message 0) that reports position and state and pauses at the seekTo stop point
 * or at the end. pause, setVolume, seekTo and releaseAll act on the players directly from the
 * caller's thread. releaseAll quits the looper, so messages sent after it are not handled.
 */
package com.cyvorio.rc.base.services.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.video.MultiAudioPlayService;

public class MultiAudioPlayServiceImpl implements MultiAudioPlayService {

	/**
	 * Computed once at class load; a source starting with either prefix is opened as a plain file
	 * path.
	 */
	private static final String filesDirPrefix = BaseApp.getAppContext().getFilesDir() + "";
	private static final String externalDirPrefix = Environment.getExternalStorageDirectory() + "";

	/**
	 * 当播放状态转换刷新播放进度消息时
	 */
	private OnProcessUpdateListener processUpdateListener;

	private MediaPlayer primaryPlayer;
	private MediaPlayer secondaryPlayer;

	private boolean primaryActive;

	// 1 = playing, 2 = paused
	private int playState;
	/**
	 * -1 means no stop point. seekTo sets it, and pause and releaseAll clear it.
	 */
	private int stopPosition = -1;

	public MultiAudioPlayServiceImpl() {
		// The thread runs until releaseAll quits its looper.
		HandlerThread handlerThread = new HandlerThread("audio_thread_graded");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				handleAudioMessage(msg);
			}

		};

		primaryPlayer = new MediaPlayer();
		secondaryPlayer = new MediaPlayer();
		// Only the primary reports completion, which pauses both players and stops the ticks; the
		// end of the secondary triggers nothing.
		primaryPlayer.setOnCompletionListener(completionListener);
	}

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			pause();
		}
	};

	private Handler handler;

	/**
	 * The end check applies only while a stop point is set. For example, with stopPosition 5000 a
	 * tick at position 5200 pauses, and so does a position at or past the duration.
	 */
	private void stopIfPastEnd() {
		if (stopPosition == -1) {
			return;
		}
		if (primaryPlayer.getCurrentPosition() > stopPosition || primaryPlayer.getDuration() <= primaryPlayer.getCurrentPosition()) {
			pause();
		}
	}

	private void handleAudioMessage(Message msg) {
		switch (msg.what) {
		// The progress tick reports the position and reposts itself every 500 ms. It reposts
		// before the end check, so a pause from pause() removes that new tick.
		case 0:
			if (null != processUpdateListener) {
				processUpdateListener.onProcessUpdate(primaryPlayer.getCurrentPosition(), playState);
			}
			handler.sendEmptyMessageDelayed(0, 500);

			stopIfPastEnd();

			break;
		// Only the primary start schedules the first progress tick, so secondary playback alone
		// produces no progress reports.
		case 1:
			playState = 1;
			startPlayer(primaryPlayer, (String) msg.obj, true);
			handler.sendEmptyMessageDelayed(0, 500);
			break;
		case 2:
			playState = 1;
			startPlayer(secondaryPlayer, (String) msg.obj, false);
			break;
		case 3:
			prepareSource(primaryPlayer, (String) msg.obj, true);
			break;
		case 4:
			prepareSource(secondaryPlayer, (String) msg.obj, false);
			break;
		}

	}

	/**
	 * Runs on the handler thread, so the blocking prepare() does not block the caller. stop and
	 * reset return the player to idle before a new data source is set. Any exception is printed
	 * and swallowed.
	 */
	private void prepareSource(MediaPlayer mediaPlayer, String source, boolean isPrimary) {
		try {
			if (TextUtils.isEmpty(source))
				return;

			mediaPlayer.stop();
			mediaPlayer.reset();
			if (source.startsWith(filesDirPrefix) || source.startsWith(externalDirPrefix)) {
				mediaPlayer.setDataSource(source);
			} else if (source.startsWith("http")) {
				mediaPlayer.setDataSource(source);
			} else {
				// A source that is neither a known file path nor http is opened as an asset path.
				// The descriptor is closed once the player has taken its range.
				AssetFileDescriptor fd = BaseApp.getAppContext().getAssets().openFd(source);
				try {
					mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				} finally {
					fd.close();
				}
			}
			mediaPlayer.prepare();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startPlayer(MediaPlayer mediaPlayer, String source, boolean isPrimary) {
		try {
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOnProcessUpdateListener(MultiAudioPlayService.OnProcessUpdateListener updateListener) {
		this.processUpdateListener = updateListener;
	}

	@Override
	public void prepare(String linkId, String source, boolean makePrimary) {
		if(TextUtils.isEmpty(source))
			return;
		// The primary track needs a non-empty linkId; the secondary only needs a source.
		if(TextUtils.isEmpty(linkId) && makePrimary)
			return;
		if (makePrimary) {
			// Dropping the pending load of the same kind keeps only the latest request. For
			// example, prepare(a) then prepare(b) before the thread runs loads only b.
			handler.removeMessages(3);
			Message msg = new Message();
			msg.what = 3;
			msg.obj = source;
			handler.sendMessage(msg);
		} else {
			handler.removeMessages(4);
			Message msg = new Message();
			msg.what = 4;
			msg.obj = source;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void play(String itemId, String source, boolean primary) {
		if(TextUtils.isEmpty(source))
			return;
		if(TextUtils.isEmpty(itemId) && primary)
			return;
		if (primary) {
			// Like prepare, a repeated call replaces a still-pending start of the same track.
			handler.removeMessages(1);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = source;
			handler.sendMessage(msg);
		} else {
			handler.removeMessages(2);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = source;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void pause() {
		// Reports the paused state once with the current primary position, then removes queued
		// ticks so no further updates follow.
		stopPosition = -1;
		playState = 2;
		if (null != processUpdateListener) {
			processUpdateListener.onProcessUpdate(primaryPlayer.getCurrentPosition(), playState);
		}
		handler.removeMessages(0);

		secondaryPlayer.pause();
		primaryPlayer.pause();
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume, boolean primary) {
		if (primary) {
			primaryPlayer.setVolume(leftVolume, rightVolume);
		} else {
			secondaryPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	@Override
	public void seekTo(int position, int stopPosition, boolean useSeconary) {
		// The stop point is always checked against the primary's position. The flag picks the
		// player: true seeks the primary, false the secondary.
		this.stopPosition = stopPosition;
		this.primaryActive = useSeconary;
		if(useSeconary) {
			primaryPlayer.seekTo(position);
		} else {
			secondaryPlayer.seekTo(position);
		}
	}

	@Override
	public void releaseAll() {
		stopPosition = -1;
		// Pending messages are cleared before the looper quits, so no queued load or start runs
		// against the released players.
		handler.removeCallbacksAndMessages(null);
		handler.getLooper().quit();
		primaryPlayer.stop();
		secondaryPlayer.stop();
		primaryPlayer.getCurrentPosition();
		primaryPlayer.release();
		secondaryPlayer.release();
	}
}
