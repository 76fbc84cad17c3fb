/*
 * A dialog reporting a finished section: it shows the knowledge point and the time used as minutes
 * and seconds. Its action button opens the answer-analysis web page for sectionId, with a title, a
 * sound path and title-bar style 1 in the bundle, then closes. showResult needs createView to have
 * run first, since it writes to views assigned there.
 */
package com.cyvorio.rc.modules.tranining.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

import java.text.DecimalFormat;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TCheckResponseDialog extends FrameDialog implements View.OnClickListener {

	public String sectionId;
	public View rootView;

	private TextView knowledgePointView;
	private ImageView closeView;
	private TextView useTimeView;
	private TextView actionView;

	private DecimalFormat twoDigitFormat = new DecimalFormat("00");

	@Override
	public View createView() {
		rootView = View.inflate(getActivityIn(), R.layout.dialog_layout_check_response, null);

		closeView = (ImageView) rootView.findViewById(R.id.close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		knowledgePointView = (TextView) rootView.findViewById(R.id.knowledge_point);
		useTimeView = (TextView) rootView.findViewById(R.id.use_time);
		// Until showResult runs, the text is formatted with the integer 3 rather than a formatted
		// time.
		useTimeView.setText(Html.fromHtml(String.format(getActivityIn().getString(R.string.video_explain_break_blockade_use_time), 3)));

		actionView = (TextView) rootView.findViewById(com.cyvorio.im.R.id.action);
		actionView.setOnClickListener(this);

		return rootView;
	}

	public void showResult(int bgResId, String knowledgePoint, int useTime) {
		rootView.setBackgroundResource(bgResId);

		knowledgePointView.setText(knowledgePoint);
		useTimeView.setText(Html.fromHtml(String.format(getActivityIn().getString(R.string.video_explain_break_blockade_use_time), formatTime(useTime))));
	}

	@Override
	public void onClick(View v) {
		// The page URL carries sectionId as the sectionID parameter, so sectionId must be set
		// before the click.
		String url = OnlineServices.getPageUrl("page/QuestionMyAnswer.html",
				new NameValuePair[]{new BasicNameValuePair("sectionID", sectionId)});
		Bundle bundle = new Bundle();
		bundle.putString("title", "作答解析");
		bundle.putString("weburl", url);
		bundle.putString("song", "music/look_analysis.mp3");
		bundle.putInt("args_title_bar_style", 1);
		getUIFragmentHelper().openWeb(bundle);
		dismiss();
	}

	// milliseconds to mm'ss"
	private String formatTime(int time){
		// Example: 125000 ms gives 125 s, so s = 5 and m = 2, giving 02'05". Division truncates,
		// so 999 ms reads 00'00". Minutes have no cap, so 3600000 ms reads 60'00", and the "00"
		// pattern prints every digit above 99.
		int second = time/1000;
		int s = second%60;
		int m = (second)/60;
		return twoDigitFormat.format(m) + "'" + twoDigitFormat.format(s) + "\"";
	}

}
