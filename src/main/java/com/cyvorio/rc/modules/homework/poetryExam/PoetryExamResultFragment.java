/*
 * Shows the result screen after a poetry challenge round. onCreateViewImpl reads a
 * ThroughResultInfo and display settings from the fragment arguments, then onViewCreatedImpl fills
 * in the bound views, picks the button label and layout, and starts a falling-pieces animation
 * that onDestroyViewImpl stops. The main button, the title-bar back button and the hardware back
 * key report to openSceneListener with the next level as a string, or "-1" when nextLevel is -1,
 * before the fragment closes. The host has to set openSceneListener itself, and submitResult must
 * be read here before the view is built.
 */
package com.cyvorio.rc.modules.homework.poetryExam;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.NewStyleCommonDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;

public class PoetryExamResultFragment extends BaseUIFragment<UIFragmentHelper> {
	
	@AttachViewId(cn.cyvorio.scanthing.R.id.spill_flower_view)
	private SnowFall snowFall;
	
	@AttachViewId(com.cyvorio.enmodule.R.id.tv_title)
	private TextView titleText;
	@AttachViewId(com.cyvorio.rc.student.R.id.tv_title_c)
	private TextView titleTextC;
	@AttachViewId(com.cyvorio.rc.student.R.id.tv_today_best)
	private TextView todayBestText;
	@AttachViewId(com.cyvorio.rc.student.R.id.tv_today_best_c)
	private TextView todayBestTextC;
	@AttachViewId(cn.cyvorio.scanthing.R.id.tv_right)
	private TextView rightText;
	@AttachViewId(com.cyvorio.rc.student.R.id.tv_wrong)
	private TextView wrongText;
	@AttachViewId(com.cyvorio.rc.student.R.id.tv_time)
	private TextView timeText;
	@AttachViewId(com.cyvorio.rc.student.R.id.module_type_image)
	private ImageView moduleTypeImage;
	@AttachViewId(com.cyvorio.enmodule.R.id.tv_goto_homework)
	private TextView gotoHomeworkText;
	@AttachViewId(com.cyvorio.rc.student.R.id.result_layout)
	private View resultLayout;
	@AttachViewId(com.cyvorio.rc.student.R.id.result_layout_c)
	private View resultLayoutC;
	
	@AttachViewId(com.cyvorio.enmodule.R.id.history_layout)
	private View historyLayout;
	
	private ThroughResultInfo submitResult;
	private int challengeNo;
	private String homeworkQuestionType;
	private int moduleType;
	private String examType;
	//是否来自模块挑战
	private boolean isModuleChallenge;
	/**
	 * Starts as an empty instance so that isShown() can be checked before any confirmation dialog
	 * exists; each confirmation tap replaces it with the dialog built by DialogUtils.
	 */
	private NewStyleCommonDialog dialog = new NewStyleCommonDialog();

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
	}

	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// Without arguments every field keeps its default and submitResult stays null, yet the
		// later code reads submitResult directly, so callers are expected to pass "submit_result".
		if (getArguments() != null) {
			submitResult = (ThroughResultInfo) getArguments().getSerializable("submit_result");
			challengeNo = getArguments().getInt("challenge_no");
			homeworkQuestionType = getArguments().getString("homework_question_type");
			moduleType = getArguments().getInt("module_type");
			examType = getArguments().getString("intent_exam_type");
			isModuleChallenge = getArguments().getBoolean("is_module_challenge");
		}
		return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_homework_poetry_exam_result, null);
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
		super.onViewCreatedImpl(view, savedInstanceState);
		getUIFragmentHelper().getBoxTitleBar().setTitle("比赛结果");
		getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
		getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
		getUIFragmentHelper().getBoxTitleBar().setBackButton(com.cyvorio.rc.student.R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For exam type "C", the host hears "-1" only when there is no next level; in all
				// other cases this button just closes the screen.
				if("C".equals(examType)){
					if(submitResult.nextLevel == -1){
						if(openSceneListener != null){
							openSceneListener.onResult("-1");
						}
					}
				}
				finish();
			}
		});
		
		snowFall.setSnowRes(new int[]{cn.cyvorio.scanthing.R.drawable.piece_1, cn.cyvorio.scanthing.R.drawable.piece_2,
                cn.cyvorio.scanthing.R.drawable.piece_3, cn.cyvorio.scanthing.R.drawable.piece_4,
                cn.cyvorio.scanthing.R.drawable.piece_5, cn.cyvorio.scanthing.R.drawable.piece_6,
                cn.cyvorio.scanthing.R.drawable.piece_7, cn.cyvorio.scanthing.R.drawable.piece_8});
		snowFall.start(4);
		
		gotoHomeworkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nextLevel of -1 marks the last level of the day (the title then says to continue
				// tomorrow), so the button only reports and closes.
				if(submitResult.nextLevel == -1){
					if("C".equals(examType)){
						if(openSceneListener != null){
							openSceneListener.onResult("" + submitResult.nextLevel);
						}
					}
					finish();
				}else {
					// Type "1007" skips the confirmation; finish() sits inside the listener check,
					// so with no listener a tap does nothing.
					if ("1007".equals(homeworkQuestionType)) {
						if (openSceneListener != null) {
							openSceneListener.onResult("" + submitResult.nextLevel);
							finish();
						}
					} else if (!dialog.isShown()) {
						dialog = DialogUtils.createNewStyleDialog(getActivity(), "确认进入下一关吗?", "每个关卡只有一次闯关机会哦", "确定", "取消", 1, new DialogUtils.OnDialogButtonClickListener() {
							@Override
							public void onButtonClick(FrameDialog frameDialog, int buttonType) {
								// Button type 0 moves on to the next level; any other type only
								// dismisses. With no listener, confirm leaves the dialog open.
								if (buttonType == 0) {
									if (openSceneListener != null) {
										openSceneListener.onResult("" + submitResult.nextLevel);
										dialog.dismiss();
										finish();
									}
								} else {
									dialog.dismiss();
								}
							}
						});
						dialog.setCloseable(false);
						if (!dialog.isShown()) {
							dialog.show(PoetryExamResultFragment.this);
						}
					}
				}
			}
		});
		
		// The default title uses the challenge number, and a non-empty challengeName replaces it;
		// titleTextC is only filled in when a name exists.
		if(submitResult.nextLevel == -1){
			titleText.setText("第" + challengeNo + "关 挑战成功\n明天继续挑战吧");
		}else{
			titleText.setText("第" + challengeNo + "关 挑战成功\n继续挑战吧");
		}
		if(!TextUtils.isEmpty(submitResult.challengeName)){
			titleText.setText(submitResult.challengeName + "\n挑战成功");
			titleTextC.setText(submitResult.challengeName + " 挑战成功");
		}

		todayBestText.setText("x " + submitResult.todayBest);
		todayBestTextC.setText("x " + submitResult.todayBest);
		rightText.setText(submitResult.rightCnt + "");
		// The wrong count is derived rather than sent, e.g. totalCnt 10 and rightCnt 7 show 3.
		wrongText.setText((submitResult.totalCnt - submitResult.rightCnt) + "");
		// costTime is in milliseconds and is cut to whole seconds before formatting, e.g. 95400
		// becomes 95.
		timeText.setText(DateUtil.formatTime(submitResult.costTime / 1000, 2));

		// Question type "1007" chooses its labels and layout by exam type, and every other type
		// gets the generic "确定"/"继续挑战" labels.
		if("1007".equals(homeworkQuestionType) || "1007".equals(homeworkQuestionType)){
			if("C".equals(examType)){
				resultLayout.setVisibility(View.VISIBLE);
				resultLayoutC.setVisibility(View.GONE);
				if(submitResult.nextLevel == -1){
					gotoHomeworkText.setText("确定");
				}else{
					// A module challenge with a further level hides the animation and swaps in the
					// alternate result layout.
					if(isModuleChallenge){
						gotoHomeworkText.setText("下一关");
						snowFall.setVisibility(View.GONE);
						resultLayout.setVisibility(View.GONE);
						resultLayoutC.setVisibility(View.VISIBLE);
					}else {
						gotoHomeworkText.setText("挑战下一首诗");
					}
				}
				setModuleIcon(moduleType);
				// Module type 1 also hides the history section.
				if(moduleType == 1){
					historyLayout.setVisibility(View.GONE);
				}
			}else {
				if (submitResult.nextLevel == -1) {
					gotoHomeworkText.setText("完成");
				} else {
					gotoHomeworkText.setText("挑战下一首诗");
				}
			}
		}else {
			if (submitResult.nextLevel == -1) {
				gotoHomeworkText.setText("确定");
			} else {
				gotoHomeworkText.setText("继续挑战");
			}
		}
	}

	/**
	 * Maps module types 1 to 6 to result icons; any other value leaves the image set by the
	 * layout.
	 */
	private void setModuleIcon(int moduleType) {
		switch (moduleType) {
		case 1:
			moduleTypeImage.setImageResource(com.cyvorio.rc.student.R.drawable.icon_poetry_info_result);
			break;
		case 2:
			moduleTypeImage.setImageResource(com.cyvorio.rc.student.R.drawable.icon_poetry_background_result);
			break;
		case 3:
			moduleTypeImage.setImageResource(com.cyvorio.rc.student.R.drawable.icon_poetry_read_result);
			break;
		case 4:
			moduleTypeImage.setImageResource(com.cyvorio.rc.student.R.drawable.icon_poetry_recite_result);
			break;
		case 5:
			moduleTypeImage.setImageResource(com.cyvorio.rc.student.R.drawable.icon_poetry_expansion_result);
			break;
		case 6:
			moduleTypeImage.setImageResource(com.cyvorio.rc.student.R.drawable.icon_poetry_exerceise_result);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title-bar back button by reporting "-1" for a type "C" final level, and
		// still returns the parent's result so normal back handling goes on.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if("C".equals(examType)){
				if(submitResult.nextLevel == -1){
					if(openSceneListener != null){
						openSceneListener.onResult("-1");
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
		// Stops the animation started in onViewCreatedImpl, so it does not keep running after the
		// views are gone.
		snowFall.stop();
	}
	
	/**
	 * Public and set by the host; it receives the next level as a string, or "-1" on the final
	 * level.
	 */
	public OpenSceneListener openSceneListener;
	public interface OpenSceneListener{
		void onResult(String reason);
	}

}
