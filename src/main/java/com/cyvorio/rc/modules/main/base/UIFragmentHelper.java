/*
 * Helper bound to a BaseUIFragment that the app's screens use to open other screens and dialogs.
 * Most start* and open* methods build a Bundle of "bundle_args_*" keys, then either create a local
 * fragment with BaseUIFragment.newFragment and show it through getFragment().showFragment, or ask
 * the ModuleManager system service to open a fragment from the "chmodule" or "enmodule" module.
 * Where a SceneCloseListener is given, it is reached through the opened fragment's
 * HSlidingPaneLayout panel listener, and the fragment's result object is handed back when the
 * panel closes. The helper's only state of its own is the warning dialog it last showed.
 */
package com.cyvorio.rc.modules.main.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.ViewBuilder;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.chmodule.playnative.MainChPlayFragment;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.commons.xutils.BoxViewBuilder;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.susuan.NineMatchArenaChooseFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.playnative.MainPlayFragment;
import com.cyvorio.rc.modules.profile.VipCenterFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.widgets.BoxEmptyView;

/**
 * Every method reaches the host screen through getFragment(), so the helper can't be used before
 * the fragment it was built with has an activity attached.
 */
public class UIFragmentHelper extends CommonUIFragmentHelper {
	/**
	 * Holds the last power-warning dialog so that a repeat call can dismiss it before showing a
	 * new one; null until the first call.
	 */
	private CommonDialog warningDialog = null;

	public UIFragmentHelper(BaseUIFragment<?> fragment) {
		super(fragment);
	}

	@Override
	public ViewBuilder createViewBuilder() {
		// Anonymous BoxViewBuilder whose only change is the empty view: each fragment gets a
		// BoxEmptyView bound to itself, which is what the cast in getBoxEmptyView relies on.
		return new BoxViewBuilder() {
			@Override
			public EmptyView createEmptyView(BaseUIFragment<?> fragment) {
				BoxEmptyView emptyView = new BoxEmptyView(fragment.getActivity());
				// Binds the view back to its fragment so the empty view can act on the screen that
				// owns it.
				emptyView.setBaseUIFragment(fragment);
				return emptyView;
			}
		};
	}
	@Override
	public BaseEmptyView getBaseEmptyView() {
		// Satisfies the base helper's BaseEmptyView contract with the BoxEmptyView made by
		// createViewBuilder.
		return getBoxEmptyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public int getPowerLevel() {
		// Any WebFragment host gets -1 instead of the inherited level; every other fragment keeps
		// the level from CommonUIFragmentHelper.
		if (getFragment() != null && getFragment() instanceof WebFragment) {
			return -1;
		}
		return super.getPowerLevel();
	}

	@Override
	public BoxTitleBar getBoxTitleBar() {
		// Cast precondition: the fragment's title bar must be a BoxTitleBar, or this throws
		// ClassCastException.
		return (BoxTitleBar) getFragment().getTitleBar();
	}

	public BoxEmptyView getBoxEmptyView() {
		// Works only while the empty view comes from createViewBuilder above; any other EmptyView
		// type makes this cast throw.
		return (BoxEmptyView) getFragment().getEmptyView();
	}

	@Override
	public BoxLoadingView getBoxLoadingView() {
		// Same cast precondition as the title bar: the loading view must be a BoxLoadingView.
		return (BoxLoadingView) getFragment().getLoadingView();
	}

	@Override
	public void showNoNetworkToast() {
		// Fixed Chinese text telling the user there is no network connection and to retry once
		// connected.
		ToastUtils.showToast(getFragment().getActivity(), "没有网络连接，请连接后重试");
	}

	/**
	 * 没有体力值弹出对话框
	 */
	@Override
	public void showPowerWarningDialog() {
		// Dismisses a dialog still on screen, so repeated calls leave at most one warning visible.
		if (warningDialog != null && warningDialog.isShown()) {
			warningDialog.dismiss();
		}
		// The returned dialog is kept in warningDialog before it is shown, so the next call can
		// find and dismiss it.
		warningDialog = DialogUtils.showDialog(getFragment().getActivity(), "警告!体力值不足", "去看看", "取消",
				"开通会员,补充体力值,每天还可以额外获得30点体力!", new DialogUtils.OnDialogButtonClickListener() {
					@Override
					public void onDialogButtonClick(FrameDialog dialog, int which) {
						// Index 0 is the first button ("去看看"); it opens the VIP center, and any
						// other index only closes the dialog.
						if (which == 0) {
							openVipCenter();
						}
						// Runs for every button, so the dialog closes whether or not the VIP
						// center was opened.
						dialog.dismiss();
					}
				});
		// The dialog is built by DialogUtils.showDialog but only appears on this call; null is
		// passed as the argument.
		warningDialog.show(null);
	}

	/**
	 * 开通VIP
	 */
	@Override
	public void openVipCenter() {
		// Creates the fragment for the host's activity and pushes it on the host's stack with no
		// arguments.
		VipCenterFragment fragment = (VipCenterFragment) BaseUIFragment.newFragment(getFragment().getActivity(), VipCenterFragment.class);
		getFragment().showFragment(fragment);
	}

	/**
	 * 打开web页面
	 */
	@Override
	public void openWebUrl(String weburl) {
		Bundle bundle = new Bundle();
		// The url goes under "weburl", the same key startNineMatch uses for its result page.
		bundle.putString("weburl", weburl);
		openWeb(bundle);
	}

	/**
	 * 打开web页面
	 */
	@Override
	public void openWeb(Bundle bundle) {
		// Chain openWebUrl → openWeb → openWebScene → openWebFragment; each step fills in null for
		// whatever the caller left out.
		openWebScene(bundle, null, null);
	}

	/**
	 * 打开web页面
	 */
	@Override
	public void openWebScene(Bundle bundle, BaseSubFragment parentFragment, AnimType type) {
		// No close listener on this path, so callers of openWebScene are never told when the page
		// closes.
		openWebFragment(bundle, parentFragment, type, null);
	}

	/**
	 * Builds the WebFragment, adds an optional parent, animation and close listener, then shows
	 * it; a null parent, type or listener just skips that step.
	 */
	public void openWebFragment(Bundle bundle, BaseSubFragment parentFragment, AnimType type, final SceneCloseListener listener) {
		final WebFragment webFragment = (WebFragment) BaseUIFragment.newFragment(getFragment().getActivity(), WebFragment.class);
		webFragment.setArguments(bundle);
		// The panel listener is set only when someone wants the close event; otherwise the
		// fragment keeps its own.
		if (listener != null) {
			webFragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
				@Override
				public void onPanelSlide(View panel, float slideOffset) {

				}

				@Override
				public void onPanelOpened(View panel) {

				}

				@Override
				public void onPanelClosed(View panel) {
					// Web pages report no result object, so the listener always receives null
					// here.
					listener.onSceneClosed(null);
				}
			});
		}
		// The parent is tied to the host's activity; without a parent the fragment is shown as a
		// plain top-level page.
		if (parentFragment != null) {
			webFragment.setParent(getFragment().getActivity(), parentFragment);
		}
		if (type != null) {
			// When type is null the fragment keeps its default animation.
			webFragment.setAnimationType(type);
		}
		getFragment().showFragment(webFragment);
	}

	/**
	 * 启动作业过程
	 */
	public void startHomeworkPlayWithFlag(String homeworkId, int subject, String from, String hasPreRead, final SceneCloseListener listener, boolean summerHoliday) {
		// Passes homework type -1 and an empty class id; the summer-holiday flag is the only extra
		// this entry adds.
		startClassHomeworkScene(homeworkId, "", subject, from, -1, hasPreRead, listener, summerHoliday);
	}

	public void startHomeworkPlayWithType(String homeworkId, int subject, String from, int homeworkType, String hasPreRead, final SceneCloseListener listener) {
		// Same routing as startClassHomeworkScene with an empty class id and the summer-holiday
		// flag off.
		startClassHomework(homeworkId, "", subject, from, homeworkType, hasPreRead, listener);
	}

	public void startClassHomework(String homeworkId, String ClassId, int subject, String from, int homeworkType, String hasPreRead, final SceneCloseListener listener) {
		// Fixes summerHoliday to false, so no "bundle_args_summer_holiday" key is written.
		startClassHomeworkScene(homeworkId, ClassId, subject, from, homeworkType, hasPreRead, listener, false);
	}

	/**
	 * Central entry for homework play: every
	 * start*WithType/WithFlag/startHomeworkPlay/startPlayWithoutType call ends here with scene 1.
	 * Example: startPlayWithoutType("h", 1, null, "f", l) → startHomeworkPlayWithType(..., -1,
	 * null, l) → startClassHomework(..., "", ...) → here with homeworkType -1 and summerHoliday
	 * false, and subject 1 sends it to openChModulePlay.
	 */
	public void startClassHomeworkScene(String homeworkId, String ClassId, int subject, String from, int homeworkType, String hasPreRead, final SceneCloseListener listener, boolean summerHoliday) {
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_homework_type", homeworkType);
		bundle.putInt("bundle_args_scene", 1);
		bundle.putString("bundle_args_from", from);
		bundle.putInt("bundle_args_subject_type", subject);
		bundle.putString("bundle_args_homeworkId", homeworkId);
		bundle.putString("bundle_args_classId", ClassId);
		// The flag key is written only when true; a play screen reading it sees a missing key when
		// it is false.
		if (summerHoliday){
			bundle.putBoolean("bundle_args_summer_holiday", summerHoliday);
		}
		// A null or empty hasPreRead leaves the question-type key out instead of storing an empty
		// value.
		if (!TextUtils.isEmpty(hasPreRead)) {
			bundle.putString("bundle_args_question_type", hasPreRead);
		}
		// Subject 2 goes to the "enmodule" play screen and subject 1 to "chmodule"; any other
		// value, such as 0, opens the local MainPlayFragment.
		if(subject == 2){
			openEnModulePlay(bundle, listener);
		} else if(subject == 1){
			openChModulePlay(bundle, listener);
		}else {
			// Local path: no animation, and the listener gets the fragment's result object when
			// its panel closes.
			final MainPlayFragment fragment = (MainPlayFragment) BaseUIFragment.newFragment(getFragment().getActivity(), MainPlayFragment.class);
			fragment.setArguments(bundle);
			fragment.setAnimationType(AnimType.ANIM_NONE);
			fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
				@Override
				public void onPanelSlide(View panel, float slideOffset) {

				}

				@Override
				public void onPanelOpened(View panel) {

				}

				@Override
				public void onPanelClosed(View panel) {
					// The close event is dropped when no listener was given; the fragment is still
					// shown.
					if (listener != null) {
						listener.onSceneClosed(fragment.getResultObject());
					}
				}
			});
			getFragment().showFragment(fragment);
		}
	}

	/**
	 * Node challenge on the local play screen with scene 74; the section id travels under the
	 * homework-id key and the subject is fixed to 0.
	 */
	public void startNodeChallenge(String sectionId, String nodeId, String from, String hasPreRead, final SceneCloseListener listener) {
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_scene", 74);
		bundle.putString("bundle_args_from", from);
		bundle.putInt("bundle_args_subject_type", 0);
		bundle.putString("bundle_args_homeworkId", sectionId);
		bundle.putString("bundle_args_nodeId", nodeId);
		// Written explicitly as false, unlike startClassHomeworkScene, which omits the key when
		// false.
		bundle.putBoolean("bundle_args_summer_holiday", false);
		if (!TextUtils.isEmpty(hasPreRead)) {
			bundle.putString("bundle_args_question_type", hasPreRead);
		}

		final MainPlayFragment fragment = (MainPlayFragment) BaseUIFragment.newFragment(getFragment().getActivity(), MainPlayFragment.class);
		fragment.setArguments(bundle);
		fragment.setAnimationType(AnimType.ANIM_NONE);
		fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

			}

			@Override
			public void onPanelOpened(View panel) {

			}

			@Override
			public void onPanelClosed(View panel) {
				if (listener != null) {
					listener.onSceneClosed(fragment.getResultObject());
				}
			}
		});
		getFragment().showFragment(fragment);
	}

	public void openEnModulePlay(Bundle bundle, final SceneCloseListener listener) {
		// Looks up the module manager through the host's system services and asks it to open
		// "MainPlayFragment" from "enmodule" with the bundle; this method never calls showFragment
		// itself.
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		final com.cyvorio.enmodule.playnative.MainPlayFragment fragment = (com.cyvorio.enmodule.playnative.MainPlayFragment) moduleManager
				.openFragmentAndGet(getFragment(), "enmodule", "MainPlayFragment", bundle);
		// A null fragment means the module could not be opened; the user gets a toast saying the
		// module is not installed or failed to install, and the listener is never called.
		if (fragment == null) {
			ToastUtils.showToast(getFragment().getContext(),"该模块暂未安装或安装失败！");
			return;
		}
		fragment.setAnimationType(AnimType.ANIM_NONE);
		// The listener is attached only after the fragment has been returned by the module
		// manager, so the result comes from that module's play fragment.
		fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

			}

			@Override
			public void onPanelOpened(View panel) {

			}

			@Override
			public void onPanelClosed(View panel) {
				if (listener != null) {
					listener.onSceneClosed(fragment.getResultObject());
				}
			}
		});
	}

	/**
	 * Chinese-module play with scene 1 plus question mode and match type; unlike
	 * startClassHomeworkScene, the subject type does not choose the route.
	 */
	public void startSsMatchHomework(String homeworkId, int subjectType, String from, String HasPreRead, int questionMode,
			int homeworkSsMatchType, final SceneCloseListener listener) {
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_scene", 1);
		bundle.putString("bundle_args_from", from);
		bundle.putInt("bundle_args_subject_type", subjectType);
		bundle.putString("bundle_args_homeworkId", homeworkId);
		bundle.putInt("bundle_args_question_mode", questionMode);
		bundle.putInt("bundle_args_homework_ssmatch_type", homeworkSsMatchType);
		if (!TextUtils.isEmpty(HasPreRead)) {
			bundle.putString("bundle_args_question_type", HasPreRead);
		}
		// Always "chmodule", whatever subjectType holds.
		openChModulePlay(bundle, listener);
	}

	public void openChModulePlay(Bundle bundle, final SceneCloseListener listener) {
		// Same flow as openEnModulePlay but for "chmodule": a null fragment gives the same toast
		// and skips the listener.
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		final MainChPlayFragment fragment = (MainChPlayFragment) moduleManager
				.openFragmentAndGet(getFragment(), "chmodule", "MainPlayFragment", bundle);
		if (fragment == null) {
			ToastUtils.showToast(getFragment().getContext(),"该模块暂未安装或安装失败！");
			return;
		}
		fragment.setAnimationType(AnimType.ANIM_NONE);
		fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

			}

			@Override
			public void onPanelOpened(View panel) {

			}

			@Override
			public void onPanelClosed(View panel) {
				if (listener != null) {
					listener.onSceneClosed(fragment.getResultObject());
				}
			}
		});
	}

	/**
	 * Rematch play with scene 22; it carries the match id, class id and rematch count.
	 */
	public void startRematchPlay(String homeworkId, String matchId, String classId, int subjectType, String from,
			String HasPreRead, int rematch, final SceneCloseListener listener) {
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_scene", 22);
		bundle.putString("bundle_args_from", from);
		bundle.putInt("bundle_args_subject_type", subjectType);
		bundle.putInt("bundle_args_homework_rematch", rematch);
		bundle.putString("bundle_args_homeworkId", homeworkId);
		bundle.putString("bundle_args_match_id", matchId);
		bundle.putString("bundle_args_classId", classId);

		if (!TextUtils.isEmpty(HasPreRead)) {
			bundle.putString("bundle_args_question_type", HasPreRead);
		}

		// Only subject 2 leaves for "enmodule"; every other value, including 1, stays on the local
		// MainPlayFragment, unlike startClassHomeworkScene, where 1 goes to "chmodule".
		if(subjectType == 2){
			openEnModulePlay(bundle, listener);
		} else {
			final MainPlayFragment fragment = (MainPlayFragment) BaseUIFragment.newFragment(getFragment().getActivity(), MainPlayFragment.class);
			fragment.setArguments(bundle);
			fragment.setAnimationType(AnimType.ANIM_NONE);
			fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
				@Override
				public void onPanelSlide(View panel, float slideOffset) {

				}

				@Override
				public void onPanelOpened(View panel) {

				}

				@Override
				public void onPanelClosed(View panel) {
					if (listener != null) {
						listener.onSceneClosed(fragment.getResultObject());
					}
				}
			});
			getFragment().showFragment(fragment);
		}
	}

	/**
	 * Local play screen with scene 1, carrying question mode, match type and homework type from
	 * the caller.
	 */
	public void startSsMatchRematch(String homeworkId, int subjectType, String from, String HasPreRead, int questionMode, int homeworkSsMatchType, int homeworkType, final SceneCloseListener listener) {
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_scene", 1);
		bundle.putString("bundle_args_from", from);
		bundle.putInt("bundle_args_subject_type", subjectType);
		bundle.putString("bundle_args_homeworkId", homeworkId);
		bundle.putInt("bundle_args_question_mode", questionMode);
		bundle.putInt("bundle_args_homework_ssmatch_type", homeworkSsMatchType);
		bundle.putInt("bundle_args_homework_type", homeworkType);

		if (!TextUtils.isEmpty(HasPreRead)) {
			bundle.putString("bundle_args_question_type", HasPreRead);
		}
		final MainPlayFragment fragment = (MainPlayFragment) BaseUIFragment.newFragment(getFragment().getActivity(), MainPlayFragment.class);
		fragment.setArguments(bundle);
		fragment.setAnimationType(AnimType.ANIM_NONE);
		fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

			}

			@Override
			public void onPanelOpened(View panel) {

			}

			@Override
			public void onPanelClosed(View panel) {
				if (listener != null) {
					listener.onSceneClosed(fragment.getResultObject());
				}
			}
		});
		getFragment().showFragment(fragment);
	}

	/**
	 * Fixes question mode to 1 and homework type to 2 in the bundle; the caller supplies the match
	 * type and rematch count.
	 */
	public void startRematchHomework(String homeworkId, int subjectType, String from, String HasPreRead, int homeworkSsMatchType, int rematch, final SceneCloseListener listener) {
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_scene", 1);
		bundle.putString("bundle_args_from", from);
		bundle.putInt("bundle_args_subject_type", subjectType);
		bundle.putString("bundle_args_homeworkId", homeworkId);
		bundle.putInt("bundle_args_question_mode", 1);
		bundle.putInt("bundle_args_homework_ssmatch_type", homeworkSsMatchType);
		bundle.putInt("bundle_args_homework_rematch", rematch);
		bundle.putInt("bundle_args_homework_type", 2);
		if (!TextUtils.isEmpty(HasPreRead)) {
			bundle.putString("bundle_args_question_type", HasPreRead);
		}
		final MainPlayFragment fragment = (MainPlayFragment) BaseUIFragment.newFragment(getFragment().getActivity(), MainPlayFragment.class);
		fragment.setArguments(bundle);
		fragment.setAnimationType(AnimType.ANIM_NONE);
		fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

			}

			@Override
			public void onPanelOpened(View panel) {

			}

			@Override
			public void onPanelClosed(View panel) {
				if (listener != null) {
					listener.onSceneClosed(fragment.getResultObject());
				}
			}
		});
		getFragment().showFragment(fragment);
	}


	/**
	 * 开始数独游戏
	 */
	public void startSudokuPlay(int sudokuType, int homeworkType, String homeworkId, int subjectType, String from, String HasPreRead, int homeworkSsMatchType, int rematch, final SceneCloseListener listener) {
		// Like startRematchHomework with a sudoku type added, and the homework type is taken from
		// the caller instead of being fixed.
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_scene", 1);
		bundle.putString("bundle_args_from", from);
		bundle.putInt("bundle_args_sudoku_type", sudokuType);
		bundle.putInt("bundle_args_subject_type", subjectType);
		bundle.putString("bundle_args_homeworkId", homeworkId);
		bundle.putInt("bundle_args_question_mode", 1);
		bundle.putInt("bundle_args_homework_ssmatch_type", homeworkSsMatchType);
		bundle.putInt("bundle_args_homework_rematch", rematch);
		bundle.putInt("bundle_args_homework_type", homeworkType);
		if (!TextUtils.isEmpty(HasPreRead)) {
			bundle.putString("bundle_args_question_type", HasPreRead);
		}
		final MainPlayFragment fragment = (MainPlayFragment) BaseUIFragment.newFragment(getFragment().getActivity(), MainPlayFragment.class);
		fragment.setArguments(bundle);
		fragment.setAnimationType(AnimType.ANIM_NONE);
		fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

			}

			@Override
			public void onPanelOpened(View panel) {

			}

			@Override
			public void onPanelClosed(View panel) {
				if (listener != null) {
					listener.onSceneClosed(fragment.getResultObject());
				}
			}
		});
		getFragment().showFragment(fragment);
	}

	public void startPlayWithoutType(String homeworkId, int subjectType, String hasPreRead, String from, final SceneCloseListener listener) {
		// Argument order differs from startHomeworkPlayWithType: hasPreRead comes before from
		// here; the homework type is set to -1.
		startHomeworkPlayWithType(homeworkId, subjectType, from, -1, hasPreRead, listener);
	}

	/**
	 * 启动评估过程
	 */
	public void startAbilityTest(String homeworkId, int subjectType, String from, boolean isParentAbility, final SceneCloseListener listener) {
		// Routes by subject: 0 opens the local play screen with scene 20, 2 opens "enmodule" with
		// scene 21, and 1 falls through to normal homework play (scene 1 in "chmodule"). The
		// parent-ability flag is passed only for 0 and 2.
		switch (subjectType) {
		case 0:
			Bundle bundle = new Bundle();
			bundle.putInt("bundle_args_scene", 20);
			bundle.putString("bundle_args_from", from);
			bundle.putBoolean("bundle_args_is_parent_ability_test", isParentAbility);
			bundle.putInt("bundle_args_subject_type", subjectType);
			bundle.putString("bundle_args_homeworkId", homeworkId);
			final MainPlayFragment fragment = (MainPlayFragment) BaseUIFragment.newFragment(getFragment().getActivity(), MainPlayFragment.class);
			fragment.setArguments(bundle);
			fragment.setAnimationType(AnimType.ANIM_NONE);
			fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
				@Override
				public void onPanelSlide(View panel, float slideOffset) {

				}

				@Override
				public void onPanelOpened(View panel) {

				}

				@Override
				public void onPanelClosed(View panel) {
					if (listener != null) {
						listener.onSceneClosed(fragment.getResultObject());
					}
				}
			});
			getFragment().showFragment(fragment);
			break;
		case 2:
			Bundle enbundle = new Bundle();
			enbundle.putInt("bundle_args_scene", 21);
			enbundle.putString("bundle_args_from", from);
			enbundle.putBoolean("bundle_args_is_parent_ability_test", isParentAbility);
			enbundle.putInt("bundle_args_subject_type", subjectType);
			enbundle.putString("bundle_args_homeworkId", homeworkId);
			openEnModulePlay(enbundle, listener);
			break;
		case 1:
			// Goes through startHomeworkPlay → startHomeworkPlayWithType →
			// startClassHomeworkScene, which sends subject 1 to openChModulePlay without the
			// parent-ability flag.
			startHomeworkPlay(homeworkId, subjectType, from, listener);
			break;
		// Any other subject value opens nothing, and the listener is never called.
		default:
			break;
		}
	}

	/**
	 * 启动九宫格比赛
	 */
	public void startNineMatch(final BaseUIFragment fragment, final String nineMatchId, final String nineHomeworkId, String params_from, final String nineMatchResult, final SceneCloseListener listener) {
		// Plays the nine-match homework as subject 1 (the "chmodule" route) with
		// "params_from_homework" as the from value; the caller's params_from is passed in the
		// hasPreRead slot, so it lands under "bundle_args_question_type" when non-empty.
		startHomeworkPlayWithType(nineHomeworkId, 1, "params_from_homework", -1, params_from, new SceneCloseListener() {
			@Override
			public void onSceneClosed(BaseObject result) {
				// A null result finishes the caller-supplied fragment, and the outer listener is
				// not called.
				if (result == null) {
					fragment.finish();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("nine_match_matchid", nineMatchId);
					bundle.putString("nine_match_homeworkid", nineHomeworkId);
					bundle.putString("weburl", nineMatchResult);
					// Opens the idiom-match result scene with the match id, homework id and the
					// result url under "weburl", and only then forwards the result to the outer
					// listener.
					openIdiomMatchResult(bundle);
					listener.onSceneClosed(result);
				}
			}
		});
	}

	/**
	 * 启动作业过程
	 */
	public void startHomeworkPlay(String homeworkId, int subjectType, String from, final SceneCloseListener listener) {
		// Passes null for hasPreRead, so no question-type key is written.
		startHomeworkPlayWithType(homeworkId, subjectType, from, -1, null, listener);
	}

	/**
	 * 闯级开始
	 */
	public void startChallengeLevel(String courseSectionId, int subjectType, String from, String hasPreRead,String partnerStudentId, int challengeType, int levelNum,String unLockDay, final SceneCloseListener listener) {
		// Always opens "enmodule", whatever subjectType holds, with the summer-holiday flag forced
		// to true.
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_scene", 1);
		bundle.putString("bundle_args_from", from);
		bundle.putInt("bundle_args_subject_type", subjectType);
		bundle.putString("bundle_args_course_section_id", courseSectionId);
		// The course section id is stored twice, under its own key and under the homework-id key.
		bundle.putString("bundle_args_homeworkId", courseSectionId);
		bundle.putString("bundle_args_partner_student_id", partnerStudentId);
		bundle.putInt("bundle_args_challenge_type",challengeType);
		bundle.putBoolean("bundle_args_summer_holiday", true);
		bundle.putInt("bundle_args_level_num", levelNum);
		bundle.putString("bundle_args_unlock_day", unLockDay);
		if (!TextUtils.isEmpty(hasPreRead)) {
			bundle.putString("bundle_args_question_type", hasPreRead);
		}
        openEnModulePlay(bundle,listener);
	}



	/**
	 * 启动暑假任务
	 */
	public void startSummerHoliday(String homeworkId, int subjectType, String from, int questionMode, int summerHolidayType, final SceneCloseListener listener) {
		// Local play screen with scene 1, the summer-holiday flag set to true and the caller's
		// holiday type; no question-type key is written.
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_scene", 1);
		bundle.putString("bundle_args_from", from);
		bundle.putInt("bundle_args_subject_type", subjectType);
		bundle.putString("bundle_args_homeworkId", homeworkId);
		bundle.putInt("bundle_args_question_mode", questionMode);
		bundle.putBoolean("bundle_args_summer_holiday", true);
		bundle.putInt("bundle_args_summer_holiday_type", summerHolidayType);

		final MainPlayFragment fragment = (MainPlayFragment) BaseUIFragment.newFragment(getFragment().getActivity(), MainPlayFragment.class);
		fragment.setArguments(bundle);
		fragment.setAnimationType(AnimType.ANIM_NONE);
		fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

			}

			@Override
			public void onPanelOpened(View panel) {

			}

			@Override
			public void onPanelClosed(View panel) {
				if (listener != null) {
					listener.onSceneClosed(fragment.getResultObject());
				}
			}
		});
		getFragment().showFragment(fragment);
	}

	/**
	 * 开始班级作业
	 */
	public void startClassPlay(String homeworkId, String classId, int subjectType, String from, String hasPreRead, final SceneCloseListener listener) {
		// Class homework on the local play screen with scene 23, for any subject value.
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_scene", 23);
		bundle.putString("bundle_args_from", from);
		bundle.putInt("bundle_args_subject_type", subjectType);
		bundle.putString("bundle_args_homeworkId", homeworkId);
		bundle.putString("bundle_args_classId", classId);
		if (!TextUtils.isEmpty(hasPreRead)) {
			bundle.putString("bundle_args_question_type", hasPreRead);
		}
		final MainPlayFragment fragment = (MainPlayFragment) BaseUIFragment.newFragment(getFragment().getActivity(), MainPlayFragment.class);
		fragment.setArguments(bundle);
		fragment.setAnimationType(AnimType.ANIM_NONE);
		fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

			}

			@Override
			public void onPanelOpened(View panel) {

			}

			@Override
			public void onPanelClosed(View panel) {
				if (listener != null) {
					listener.onSceneClosed(fragment.getResultObject());
				}
			}
		});
		getFragment().showFragment(fragment);
	}

	/**
	 * 启动闯关: a challenge level of a homework; the level number and the question type go to the
	 * play screen with it.
	 */
	public void openScene(String homeworkId, String classId, int subjectType, String from, String questionType, int levelNo, final SceneCloseListener listener) {
		// Overload keyed by homework id and level number; the subject only picks the module.
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_scene", 1);
		bundle.putString("bundle_args_from", from);
		bundle.putInt("bundle_args_subject_type", subjectType);
		bundle.putString("bundle_args_homeworkId", homeworkId);
		bundle.putString("bundle_args_classId", classId);
		bundle.putInt("bundle_args_level_no", levelNo);
		if (!TextUtils.isEmpty(questionType)) {
			bundle.putString("bundle_args_question_type", questionType);
		}
		// Subject 2 goes to "enmodule"; every other value goes to "chmodule".
		if (subjectType == 2) {
			openEnModulePlay(bundle, listener);
		} else {
			openChModulePlay(bundle, listener);
		}
	}

	/**
	 * 启动比赛关卡: a scene of a match (its challenge id) in the Chinese module's play screen.
	 */
	public void openScene(String sceneId, String matchId, String classId, int subjectType, String from, String questionType, final SceneCloseListener listener) {
		// Overload keyed by scene id and match id; this one always uses "chmodule".
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_args_scene", 1);
		bundle.putString("bundle_args_scene_id", sceneId);
		bundle.putString("bundle_args_match_id", matchId);
		bundle.putString("bundle_args_classId", classId);
		bundle.putInt("bundle_args_subject_type", subjectType);
		bundle.putString("bundle_args_from", from);
		// Stored even when null or empty, unlike the other builders, which skip an empty question
		// type.
		bundle.putString("bundle_args_question_type", questionType);
		openChModulePlay(bundle, listener);
	}

	/**
	 * 听写结果: plays the closing audio that the listen flow hands over, when there is one.
	 */
	public void onListenAudioEnd(String audioEnd) {
		// A null or empty value plays nothing; otherwise the inherited playAudio receives the
		// string as given.
		if (!TextUtils.isEmpty(audioEnd)) {
			playAudio(audioEnd);
		}
	}

	/**
	 * Callback for a closed play or web scene; result may be null (the web path always passes
	 * null).
	 */
	public interface SceneCloseListener {
		void onSceneClosed(BaseObject result);
	}

	@Override
	public void notifyFriends(String friendAction, Bundle bundle) {
		// A null bundle is replaced with an empty one, so callers may pass null.
		if (bundle == null) {
			bundle = new Bundle();
		}
		// Overwrites any value the caller already had under FRIEND_ACTION before the host
		// broadcasts the change.
		bundle.putString(ActionUtils.FRIEND_ACTION, friendAction);
		getFragment().notifyFriendsDataChange(bundle);
	}

	public void openStudentReadAbility(String questionId){
		// The question id is sent under the homework-id key to "chmodule"'s
		// StudentReadAbilityFragment.
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		Bundle args = new Bundle();
		args.putString("bundle_args_homeworkId", questionId);
		// Uses showScene rather than openFragmentAndGet, so no fragment handle is kept and no
		// listener or animation is set here.
		moduleManager.showScene(getFragment(), "chmodule", "StudentReadAbilityFragment", args);

	}

	public void openListenPrepare(Bundle bundle) {
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		// Hands the caller's bundle on as it is to "chmodule"'s ListenPrepareFragment.
		moduleManager.showScene(getFragment(),"chmodule", "ListenPrepareFragment",bundle);
	}

	public void openCnShoot(Bundle bundle) {
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		// Unlike showScene, openFragmentAndGet returns the fragment, which is needed here to turn
		// its animation off.
		BaseUIFragment fragment = moduleManager.openFragmentAndGet(getFragment(), "chmodule", "CnShootFragment", bundle);
		// null when the module is missing or failed to install
		if (fragment != null) {
			fragment.setAnimationType(AnimType.ANIM_NONE);
		}
	}
	/**
	 * 诗文大赛-路由页面
	 */
	public void openPoetryExamRouter(Bundle bundle) {
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		// Same showScene pattern; the A, B and C router variants differ only in the fragment name
		// they ask for.
		moduleManager.showScene(getFragment(),"chmodule", "PoetryExamRouterFragment",bundle);
	}

	/**
	 * 诗文大赛-B卷路由页面
	 */
	public void openPoetryExamRouterB(Bundle bundle) {
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		moduleManager.showScene(getFragment(),"chmodule", "PoetryExamRouterBFragment",bundle);
	}

	/**
	 * 诗文大赛-C卷路由页面
	 */
	public void openPoetryExamRouterC(Bundle bundle) {
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		moduleManager.showScene(getFragment(),"chmodule", "PoetryExamRouterCFragment",bundle);
	}
	/**
	 * 诗文大赛-C卷介绍页面
	 */
	public void openPoetryExamRule(Bundle bundle) {
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		moduleManager.showScene(getFragment(),"chmodule", "PoetryExamCRuleFragment",bundle);
	}

    /**
     * 成语大赛-报名页面
     */
	public void openIdiomMatchSignUp(Bundle bundle) {
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		// The caller's bundle is passed on as it is; this helper adds no keys.
		moduleManager.showScene(getFragment(),"chmodule", "IdiomMatchSignUpFragment",bundle);
	}

	/**
	 * 拼音星球-路由页面
	 */
	public void openPinyinPlanetRouter(Bundle bundle) {
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		// Another "chmodule" scene opened by name with the caller's bundle.
		moduleManager.showScene(getFragment(),"chmodule", "PinyinPlanetRouterFragment",bundle);
	}

	/**
	 * 拼音星球-报名页面
	 */
	public void openPinyinPlanetSignUp(Bundle bundle) {
		ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
		moduleManager.showScene(getFragment(),"chmodule", "PinyinPlanetSignUpFragment",bundle);
	}

	/**
	 * 九宫格比赛-选择战队 (arguments: nine_match_matchid, nine_match_classid)
	 */
	public void openNineMatchTeamFragment(Bundle bundle) {
		// Local fragment, not a module scene; it is created for the host's activity and gets the
		// caller's bundle as its arguments.
		NineMatchArenaChooseFragment fragment = (NineMatchArenaChooseFragment) BaseUIFragment.newFragment(getFragment().getActivity(), NineMatchArenaChooseFragment.class);
		fragment.setArguments(bundle);
		getFragment().showFragment(fragment);
	}

	/**
	 * Lays the page's views out again once the online config has changed what they show.
	 */
	public void refreshMainViews() {
		// Nothing happens when the fragment has no view yet, such as before its view is created.
		View root = getFragment().getView();
		if (root != null) {
			root.requestLayout();
		}
	}

	/**
	 * The page's background colour, or 0xFFF6F6F6 when its root view has no plain colour.
	 */
	public int getBackgroundColor() {
		View root = getFragment().getView();
		// Only a ColorDrawable background has a single colour to read; a null, image or gradient
		// background falls back to the default.
		if (root != null && root.getBackground() instanceof ColorDrawable) {
			return ((ColorDrawable) root.getBackground()).getColor();
		}
		return 0xFFF6F6F6;
	}

	/**
	 * 成语大赛-结果页
	 */
	public void openIdiomMatchResult(Bundle bundle) {
        ModuleManager moduleManager = (ModuleManager) getFragment().getSystemService("com.cyvorio.module_manager");
        // Also reached from startNineMatch once a nine-match homework returns a non-null result.
        moduleManager.showScene(getFragment(),"chmodule", "IdiomMatchResultFragment",bundle);
	}
}
