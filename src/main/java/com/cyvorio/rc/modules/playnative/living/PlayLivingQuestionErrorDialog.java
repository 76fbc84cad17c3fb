/*
 * Shows the detail of a card question the user answered wrongly: their answer next to the correct
 * one, the teacher's name and round avatar, and a video thumbnail. The question and both answers
 * arrive through the arguments "info", "rightAnswer" and "currentAnswer" in onCreateImpl. If the
 * arguments or the question are missing, the dialog dismisses itself at once. createView finds the
 * views and wires a single click handler, and onViewCreatedImpl fills them in. Pressing play
 * closes the dialog and opens VideoPlayerFragment with the question's video URL.
 */
package com.cyvorio.rc.modules.playnative.living;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.question.CardQuestionInfo;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.video.VideoPlayerFragment;

public class PlayLivingQuestionErrorDialog extends FrameDialog {
	private Button btnBack ;
    private ImageView videoBgImage;
    private ImageView teacherAvatar;
	private Button btnImprove;
    private ImageView playButton;
	private TextView rightAnswerText;
	private TextView mineAnswerText;
	private TextView teacherNameText;

    private String currentAnswer;//我的答案
    private String rightAnswer; //正确答案
    private CardQuestionInfo questionInfo;

	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);
		Bundle bundle = getArguments();
        if(null != bundle){
			questionInfo = (CardQuestionInfo) bundle.getSerializable("info");
			rightAnswer = bundle.getString("rightAnswer");
			currentAnswer = bundle.getString("currentAnswer");
		}
		// Dismisses right away when there is no bundle or no question info.
		if (bundle == null || questionInfo == null) {
			dismiss();
		}
	}

	@Override
	public View createView() {
		View contentView = View.inflate(getActivityIn(),
                com.cyvorio.rc.student.R.layout.dialog_error_question_parser, null);
		btnBack = (Button) contentView.findViewById(com.cyvorio.rc.student.R.id.btn_back);
		btnImprove = (Button) contentView.findViewById(com.cyvorio.rc.student.R.id.btn_improve);
		playButton = (ImageView) contentView.findViewById(com.cyvorio.rc.student.R.id.image_play_btn);
		videoBgImage = (ImageView) contentView.findViewById(com.cyvorio.rc.student.R.id.image_video_bg);
		teacherAvatar = (ImageView) contentView.findViewById(com.cyvorio.rc.student.R.id.image_teacher_avatar);
		mineAnswerText = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.text_answer_mine);
		rightAnswerText = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.text_answer_right);
		teacherNameText = (TextView) contentView.findViewById(com.cyvorio.rc.student.R.id.text_teacher_name);
		btnBack.setOnClickListener(clickListener);
		btnImprove.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
		return contentView;
	}

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The dialog backdrop is set from color_black_80.
        mRootView.setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_80));
        // Placeholder drawables show until the images load. The avatar is drawn round through
        // RoundDisplayer.
        ImageFetcher.getInstance().loadImage(questionInfo.videoImg,videoBgImage, com.cyvorio.rc.student.R.drawable.default_video_black_bg);
        ImageFetcher.getInstance().loadImage(questionInfo.teacherImg,new RoundDisplayer(teacherAvatar),com.cyvorio.rc.student.R.drawable.default_teacher_headphoto);
        teacherNameText.setText(questionInfo.teacherName);
        // String concatenation turns a missing answer into the label followed by "null".
        rightAnswerText.setText("正确答案："+rightAnswer);
        mineAnswerText.setText("我的答案："+currentAnswer);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click first dismisses the dialog and then acts on the view id.
            Bundle arguments = new Bundle();
            PlayLivingQuestionErrorDialog.this.dismiss();
            switch (v.getId()) {
                case com.cyvorio.rc.student.R.id.image_play_btn:
                    // The video opens only when videoUrl is non-empty, with an empty title.
                    // Otherwise a "服务器数据异常！" (server data error) toast is shown.
                    if(null != questionInfo && !TextUtils.isEmpty(questionInfo.videoUrl)){
                        String videoPath = questionInfo.videoUrl;
                        arguments.putString(VideoPlayerFragment.TITLE_ARG_KEY, "");
                        arguments.putString(VideoPlayerFragment.PATH_URI_KEY, videoPath);
                        VideoPlayerFragment fragment = (VideoPlayerFragment)
                                BaseUIFragment.newFragment(getActivity(), VideoPlayerFragment.class);
                        fragment.setArguments(arguments);
                        showFragment(fragment);
                    }else {
                        ToastUtils.showShortToast(getContext(),"服务器数据异常！");
                    }
                    break;
                // Back needs nothing more, since the dialog is already dismissed. The improve
                // button falls to the default branch.
                case com.cyvorio.rc.student.R.id.btn_back:
                    break;
                default:
                    dismiss();
                    break;
            }
        }
    };
}
