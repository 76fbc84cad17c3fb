/*
 * Runs a floating mini player on top of a PlayManager. It registers progress, status and section
 * listeners on the manager and turns each callback into a notification on its
 * FloatingPlayerServiceObserver, mostly posted to the UI thread. It also drives play, pause, show
 * and hide from the view. Two flags carry state between calls: keepProgress decides whether
 * progress is saved. resumeOnShow, set by markResumable and cleared on resume, decides whether
 * showing the player rewires listeners and restores the saved section and position. The view and
 * host fragment are static, so all instances share them; releaseAll detaches everything and clears
 * them.
 */
package com.cyvorio.rc.commons.services;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.Section;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.FloatingPlayerView;
import com.cyvorio.rc.commons.widgets.PlayManager;
import com.cyvorio.rc.commons.widgets.PlayStatusObserver;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放管理
 *
 */
public class FloatingPlayerServiceImpl implements FloatingPlayerService {
	/**
	 * Static, so every instance shares it. hidePlayer, closePlayer, collapse and
	 * setPlayerVisibility do nothing to the view while it is null.
	 */
	private static FloatingPlayerView playerView = null;
	/**
	 * Supplies the activity whose container holds the view, and the context for openAudioPage. It
	 * must be attached whenever playerView is set, because hidePlayer reads its activity without a
	 * check.
	 */
	private static BaseUIFragment hostFragment = null;

	/**
	 * These three lists hold fully qualified class names of fragments and dialogs, filled by the
	 * constructor. They are static, so each new instance appends the same names again.
	 */
	public static List<String> playPageClassNames = new ArrayList<>();

	public static List<String> audioPageClassNames = new ArrayList<>();

	public static List<String> roleInfoClassNames = new ArrayList<>();

	/**
	 * One observer per instance; every UI-facing event from this class goes out through it.
	 */
	private FloatingPlayerServiceObserver observer = new FloatingPlayerServiceObserver();

	/**
	 * Package-private so CourseLoadTask can set its sections. It is null until assigned and again
	 * after releaseAll, and most methods check for that before use.
	 */
	PlayManager playManager;

	/**
	 * The last section known to this service, taken from the manager in refreshSection or set by
	 * CourseLoadTask. It is reapplied when a resumable player is shown.
	 */
	Section currentSection;

	/**
	 * Package-private; CourseLoadTask reads it to build the course detail URL.
	 */
	String courseId;

	/**
	 * True only between a togglePlay that starts playback and the next pause or close; while it is
	 * true, progress callbacks are saved.
	 */
	private boolean keepProgress = false;

	/**
	 * Set by markResumable and cleared when playback resumes. While it is set, showing the player
	 * reattaches listeners, a pause seeks back to the saved position, and togglePlay plays from
	 * status 5 instead of stopping.
	 */
	private boolean resumeOnShow = false;

	private ProgressChangeListener progressListener = new ProgressChangeListener() {
		@Override
		public void onProgressChange(final long progress, final long duration) {
			// Saving only while keepProgress is set stops the stored position from being
			// overwritten after a pause or close; onPause and setPlayerVisibility later restore
			// it.
			if (keepProgress) {
				currentProgress = progress;
				currentDuration = duration;
			}
			// The observer is notified on the UI thread whether or not the value was saved.
			UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                	getObserver().notifyProgress(progress, duration);
                }
            });
		}
	};

	/**
	 * Saved position and duration, in the units the manager reports. Both stay 0 until a saved
	 * callback arrives.
	 */
	private long currentProgress;

	private long currentDuration;

	private PlayStatusObserver.OnPlayStatusListener playStatusListener = new PlayStatusObserver.OnPlayStatusListener() {
		@Override
		public void onStart() {
			UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
						getObserver().notifyPlay();
						getObserver().notifyPlayingChanged(true);
                }
            });
		}

		@Override
		public void onPause() {
			// Runs on the calling thread rather than being posted, so the seek and the progress
			// notification happen before onPause returns.
			if (resumeOnShow && playManager != null) {
				playManager.seekTo(currentProgress);
				getObserver().notifyProgress(currentProgress, currentDuration);
			}
		}

		@Override
		public void onResume() {
			// Clearing the flag here ends the resumable window: a later pause no longer seeks
			// back, and a later show no longer rewires listeners.
			resumeOnShow = false;
			UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                	getObserver().notifyPlay();
    				getObserver().notifyPlayingChanged(true);
                }
            });
		}

		@Override
		public void onStop() {
			UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                	getObserver().notifyPause();
    				getObserver().notifyPlayingChanged(false);
                }
            });
		}

		@Override
		public void onComplete() {
			UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                	getObserver().notifyPause();
    				getObserver().notifyPlayingChanged(false);
                }
            });
		}

		@Override
		public void onError() {
			UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                	getObserver().notifyPause();
    				getObserver().notifyPlayingChanged(false);
                }
            });
			// Playback moves straight on to the next section once the pause notification is
			// queued. Because of the post, listeners may see the pause after playNext has started.
			playManager.playNext();
		}
	};

	private PlayManager.OnSectionChangeListener sectionChangeListener = new PlayManager.OnSectionChangeListener() {
		@Override
		public void onSectionChanged() {
			// Each section change republishes the cover and the playing state through
			// refreshSection.
			refreshSection();
		}
	};

	/**
	 * Only registers page class names; no listeners are attached and playManager stays null here.
	 */
	public FloatingPlayerServiceImpl() {
		audioPageClassNames.add("com.cyvorio.bukelistening.fragment.PlayAudioFragment");
		audioPageClassNames.add("com.cyvorio.bukelistening.dialog.ShareToUserDialog");

		roleInfoClassNames.add("com.cyvorio.rc.modules.reading.ReadingRoleInfoFragment");

		playPageClassNames.add("com.cyvorio.rc.modules.playnative.MainPlayFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.play.MainPlayFragment");
		playPageClassNames.add("com.cyvorio.enmodule.playnative.MainPlayFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.homework.punch.PlayPunchHWFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.homework.punch.PlayPunchHWLoadingFragment");
		//自由练习
		playPageClassNames.add("com.example.rapid.arena.freepractice.FreePracticeThroughFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.homework.SelectedReading.ReadingBookFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.reading.ReadingBookFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.reading.BookDetailFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.playnative.homework.VideoPracticeCoverFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.homework.daily.PlaySelfHWFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.homework.daily.PlaySelfHWLoadingFragment");
		playPageClassNames.add("com.cyvorio.enmodule.playnative.homework.PlaySelfEnHWLoadingFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.playnative.homework.HomeworkVideoPlayFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.homeworkCheck.ShootFragment");
		//英语拍摄作业
		playPageClassNames.add("com.cyvorio.rc.modules.dictation.english.EnShootFragment");
		playPageClassNames.add("com.cyvorio.enmodule.playnative.homework.dictation.EnShootFragment");
		//电子书
		playPageClassNames.add("com.cyvorio.dotread.fragment.MyDotReadBookFragment");
		playPageClassNames.add("com.cyvorio.dotread.fragment.AddBookFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.dictation.BookSelectedFragment");
		playPageClassNames.add("com.cyvorio.dotread.fragment.DotReadFragment");
		playPageClassNames.add("com.cyvorio.dotread.fragment.DotReadItemFragment");
		//语音听写
	    playPageClassNames.add("com.cyvorio.rc.modules.dictation.DictationPreviewFragment");
        playPageClassNames.add("com.cyvorio.rc.modules.dictation.DictationStartFragment");
        playPageClassNames.add("com.cyvorio.rc.modules.dictation.DictationStartPhotoFragment");
        playPageClassNames.add("com.cyvorio.rc.modules.dictation.DictationPlayFragment");
        playPageClassNames.add("com.cyvorio.enmodule.playnative.homework.EnDictationPlayFragment");
        // 语文背诵
        playPageClassNames.add("com.cyvorio.rc.modules.homework.daily.ChineseReciteSelectQuestionFragment");
        playPageClassNames.add("com.cyvorio.rc.modules.homework.daily.SelectArticlesFragment");
		// 英语角色扮演
        playPageClassNames.add("com.cyvorio.enmodule.playnative.homework.EnSelfRolePlayFragment");
        playPageClassNames.add("com.cyvorio.enmodule.playnative.homework.role.HWTransitionFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.homework.HWTransitionFragment");
		// 登录界面
		playPageClassNames.add("com.cyvorio.rc.modules.login.ParentFastLoginFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.login.ParentLoginFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.login.SplashFragment");
		// 同步练习相关页面
		playPageClassNames.add("com.cyvorio.exercise.ExerciseSecondaryHomePageFragment");
		playPageClassNames.add("com.cyvorio.exercise.ExerciseUnitListFragment");
		playPageClassNames.add("com.cyvorio.exercise.ExerciseBookListFragment");
		playPageClassNames.add("com.cyvorio.exercise.ExerciseMapFragment");
		playPageClassNames.add("com.cyvorio.exercise.dialog.ExerciseKnowledgePointDialog");
		playPageClassNames.add("com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseLoadingFragment");
		playPageClassNames.add("com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseFragment");
		// 同步练习相关页面（语文）
		playPageClassNames.add("com.cyvorio.exercise.chinese.ExerciseChineseSecondaryHomePageFragment");
		playPageClassNames.add("com.cyvorio.exercise.chinese.ExerciseChineseUnitListFragment");
		playPageClassNames.add("com.cyvorio.exercise.chinese.ExerciseChineseBookListFragment");
		playPageClassNames.add("com.cyvorio.exercise.chinese.ExerciseChineseMapFragment");
		playPageClassNames.add("com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseChineseLoadingFragment");
		playPageClassNames.add("com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseChineseFragment");
		// 同步练习相关页面（英语）
		playPageClassNames.add("com.cyvorio.exercise.english.ExerciseEnglishSecondaryHomePageFragment");
		playPageClassNames.add("com.cyvorio.exercise.english.ExerciseEnglishUnitListFragment");
		playPageClassNames.add("com.cyvorio.exercise.english.ExerciseEnglishBookListFragment");
		playPageClassNames.add("com.cyvorio.exercise.english.ExerciseEnglishMapFragment");
		playPageClassNames.add("com.cyvorio.exercise.playnative.exercise.loading.PlayExerciseEnglishLoadingFragment");
		playPageClassNames.add("com.cyvorio.exercise.playnative.exercise.paly.PlayExerciseEnglishFragment");
		// 同步练习相关页面(分步式)
		playPageClassNames.add("com.cyvorio.exercise.math.multiplesteps.ExerciseDetachableUnitListFragment");
		// 同步练习相关页面(竖式)
		playPageClassNames.add("com.cyvorio.exercise.math.vertical.ExerciseVerticalUnitListFragment");

		//轻直播
		playPageClassNames.add("com.cyvorio.lightcourse.LightCourseDetailFragment");
		playPageClassNames.add("com.cyvorio.lightcourse.LightCoursePlayerFragment");

		playPageClassNames.add("com.cyvorio.chmodule.playnative.MainChPlayFragment");
		playPageClassNames.add("com.cyvorio.chmodule.playnative.lightcourse.PlayLightCourseLoadingFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.playnative.lightcourse.PlayLightCourseLivingFragment");
		playPageClassNames.add("com.cyvorio.chmodule.playnative.punch.PlayPunchHWLoadingFragment");
		playPageClassNames.add("com.cyvorio.chmodule.playnative.punch.PlayPunchHWFragment");
		playPageClassNames.add("com.cyvorio.chmodule.playnative.lightcourse.PlayLightCourseFragment");
		playPageClassNames.add("com.cyvorio.lightcourse.LightCourseListFragment");
		playPageClassNames.add("com.cyvorio.lightcourse.living.LightLivingCourseListFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.playnative.guide.SudokuGuideFragment");
		playPageClassNames.add("com.cyvorio.idiom.IdiomPlayFragment");
		playPageClassNames.add("com.cyvorio.rc.modules.play.PlaySQuestionFragment");
		playPageClassNames.add("com.cyvorio.unity.UnityFragment");

		//多本绘本
		playPageClassNames.add("com.cyvorio.rc.modules.reading.ReadingMultiBookDetailFragment");
		playPageClassNames.add("com.cyvorio.chmodule.dialog.NewChCommonDialog");
	}

	@Override
	public void releaseAll() {
		// 释放操作
		hidePlayer();
		// Order matters: hidePlayer needs playerView and hostFragment, and unregisterListeners
		// needs playManager, so both run before those fields are nulled.
		unregisterListeners();
		playManager = null;
		playerView = null;
		hostFragment = null;
	}

	@Override
	public FloatingPlayerServiceObserver getObserver() {
		return observer;
	}

	public void hidePlayer() {
		if (playerView != null) {
			// The view is expected to sit in the activity's main_subpage_container. hostFragment
			// must be non-null and attached to an activity, or this throws.
			ViewGroup rootView = (ViewGroup) hostFragment.getActivity().findViewById(R.id.main_subpage_container);
			playerView.setVisibility(View.GONE);
			rootView.removeView(playerView);
		}
	}

	private void unregisterListeners() {
		if (playManager != null) {
			// Removing all three listeners stops callbacks into this instance; setPlayerVisibility
			// repeats the same steps for GONE.
			playManager.removeProgressListener(progressListener);
			playManager.removeOnSectionChangeListener(sectionChangeListener);
			playManager.getStatusObserver().removeListener(playStatusListener);
		}
	}

	/**
	 * Publishes the cover URL, or the tag when the URL is empty, then the playing state. The
	 * posted Runnables use the section and play manager captured when they are posted.
	 */
	public void refreshSection() {
		if (playManager != null) {
			final PlayManager manager = playManager;
			// Reads the section back from the manager, so currentSection follows whatever the
			// manager now holds, including null.
			currentSection = playManager.getCurrentSection();
			final Section section = currentSection;
			if (section != null) {
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(section.coverUrl)) {
							getObserver().notifySectionChanged(section.coverUrl);
						} else {
							getObserver().notifySectionChanged(section.tag);
						}
					}
				});

			}
			// Posted even when the section is null, so listeners still learn whether the manager
			// is playing.
			UiThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					getObserver().notifyPlayingChanged(manager.isPlayingNow());
				}
			});
		}
	}

	@Override
	public void setPlayerVisibility(final int visibility) {
		// With no view there is nothing to show or hide, so listener wiring is skipped as well.
		if (playerView == null) {
			return;
		}
		if (visibility == View.VISIBLE) {
			// Listeners are reattached only in the resumable case; a plain VISIBLE call just
			// schedules the view change.
			if (resumeOnShow) {
				playManager.addProgressListener(progressListener);
				playManager.addOnSectionChangeListener(sectionChangeListener);
				playManager.getStatusObserver().addListener(playStatusListener);
				if (currentSection != null) {
					// Restores the section saved before hiding. The saved progress is then posted,
					// for example 30000 of 180000, so the view shows the old position.
					playManager.setCurrentSection(currentSection);
				}
				UiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						getObserver().notifyProgress(currentProgress, currentDuration);
					}
				});
			}
		} else if (View.INVISIBLE != visibility) {
			if (playManager != null) {
				playManager.removeProgressListener(progressListener);
				playManager.removeOnSectionChangeListener(sectionChangeListener);
				playManager.getStatusObserver().removeListener(playStatusListener);
			}
		}
		
		// The view change is applied 500 ms later on the UI thread, after the listener changes
		// above. It reads the static playerView when it runs.
		UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
        		playerView.setVisibility(visibility);
            }
        }, 500L);
	}

	@Override
	public void togglePlay() {
		// The event is logged on every call, even when there is no manager or section and nothing
		// else happens.
		BoxLogUtils.logEvent("sy_bfan_pv", null, false);
		if (playManager != null && playManager.getCurrentSection() != null) {
			if (playManager.isPlayingNow()) {
				keepProgress = false;
				playManager.pause();
			} else {
				keepProgress = true;
				// Status 5 is handled on its own: a resumable player plays, and any other player
				// is stopped rather than played. Every other status simply plays.
				if (playManager.getPlayStatus() == 5) {
					if (resumeOnShow) {
						playManager.play();
					} else {
						playManager.stop();
					}
				} else {
					playManager.play();
				}
			}
		}
	}

	@Override
	public void closePlayer() {
		if (playerView != null) {
			keepProgress = false;
			// Records that the floating player was closed, then hides it at once, without the 500
			// ms delay that setPlayerVisibility uses.
			AppPreferences.setBoolean("float_visible_status", false);
			playerView.setVisibility(View.GONE);
			pausePlayback();
		}
	}

	@Override
	public void pausePlayback() {
		// Does nothing unless a manager with a current section is playing. keepProgress is cleared
		// so later callbacks stop overwriting the saved position.
		if (playManager != null && playManager.getCurrentSection() != null) {
			if (playManager.isPlayingNow()) {
				keepProgress = false;
				playManager.pause();
			}
		}
	}

	@Override
	public void markResumable() {
		// Only sets the flag; it takes effect on the next show, pause or togglePlay.
		resumeOnShow = true;
	}

	@Override
	public void collapse() {
		if (playerView != null) {
			// Does nothing while no view is attached.
			playerView.collapseIfExpanded();
		}
	}

	@Override
	public void openAudioPage() {
		if (playManager != null && playManager.getCurrentSection() != null) {
			BaseUIFragment playAudioFragment = new BaseUIFragment();
			try {
				// Loads the audio page class by name. If the class is missing, the stack trace is
				// printed and a plain BaseUIFragment is kept in its place.
				Class<?> classProcess = Class.forName("com.cyvorio.bukelistening.fragment.PlayAudioFragment", true, getClass().getClassLoader());
				playAudioFragment = BaseUIFragment.newFragment(hostFragment.getContext(), classProcess);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// When the fragment reports that it is added, it is removed through the host activity,
			// which must be a NavigateActivity, and nothing is opened.
			if (playAudioFragment != null && playAudioFragment.isAdded()) {
				((NavigateActivity)hostFragment.getActivity()).removeSubFragment(playAudioFragment);
				return;
			}
			// The current section id is passed under bundle_args_section_id, and the scene is
			// opened through the ModuleManager fetched from the host fragment.
			Bundle args = new Bundle();
			args.putString("bundle_args_section_id",
					playManager.getCurrentSection().sectionId);
			ModuleManager moduleManager = (ModuleManager) hostFragment.getSystemService("com.cyvorio.module_manager");
			moduleManager.showScene(hostFragment, "bukelistening", "playAudioFragment", args);
		}
	}
}
