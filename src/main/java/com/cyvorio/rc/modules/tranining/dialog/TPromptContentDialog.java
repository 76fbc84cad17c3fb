/*
 * A dialog that shows a question's hint or answer page in a JavaScript-enabled web view, picking
 * the icon and page from the type passed to loadContent. When finish runs, it calls the optional
 * listener from setFinishListener after the parent's finish. loadContent needs createView to have
 * run, because iconView and webView are assigned there.
 */
package com.cyvorio.rc.modules.tranining.dialog;

import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.app.widget.HybirdWebView;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.play.OnDialogFinishListener;
import com.cyvorio.rc.student.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TPromptContentDialog extends FrameDialog {

	private HybirdWebView webView;
	private ImageView iconView;
	private ImageView closeView;

	private OnDialogFinishListener finishListener;

	@Override
	public View createView() {
		View rootView = View.inflate(getActivityIn(), R.layout.dialog_prompt_content, null);
		iconView = (ImageView) rootView.findViewById(R.id.iv_dialog_icon);
		webView = (HybirdWebView) rootView.findViewById(R.id.content_webview);
		webView.getSettings().setJavaScriptEnabled(true);

		closeView = (ImageView) rootView.findViewById(R.id.iv_close_dialog);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return rootView;
	}

	@Override
	public void finish() {
		super.finish();
		// The listener may be null when none was set, and it always receives (0, 0).
		if (finishListener != null) {
			finishListener.onDialogFinish(0, 0);
		}
	}

	/**
	 * @param type 1--提示答案卡， 2--答案卡
	 */
	public void loadContent(int type, String questionId) {
		// Any type other than 1 or 2 leaves the icon as it was and the URL empty, and loadUrl is
		// still called with it.
		String url = "";
		if (type == 1) {
			iconView.setImageResource(R.drawable.dialog_prompt_icon);
			url = OnlineServices.getPageUrl("page/QuestionDetailAnalyze.html",
					new NameValuePair[]{new BasicNameValuePair("questionID", questionId)});
		} else if (type == 2) {
			iconView.setImageResource(R.drawable.dialog_anwer_icon);
			url = OnlineServices.getPageUrl("page/QuestionDetail.html",
					new NameValuePair[]{new BasicNameValuePair("questionID", questionId)});
		}
		webView.loadUrl(url);
	}


	/**
	 * Can be set at any time before finish; a later call replaces the earlier listener.
	 */
	public void setFinishListener(OnDialogFinishListener finishListener) {
		this.finishListener = finishListener;
	}
}
