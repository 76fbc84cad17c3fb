/*
 * A dialog hosting a web view with JavaScript enabled and a close icon. reportError loads the
 * cheats page for sectionId into that web view. Only the close icon has a click listener; the
 * dialog's own onClick is empty and never registered.
 */
package com.cyvorio.rc.modules.tranining.dialog;

import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.app.widget.HybirdWebView;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TEsotericaDialog extends FrameDialog implements View.OnClickListener {

	public View rootView;
	public String sectionId;

	private HybirdWebView webView;
	private ImageView closeView;

	@Override
	public View createView() {
		rootView = View.inflate(getActivityIn(), R.layout.dialog_layout_esoterica, null);

		closeView = (ImageView) rootView.findViewById(R.id.close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The qualified this names the dialog; a plain this inside the anonymous listener
				// would be the listener itself.
				TEsotericaDialog.this.dismiss();
			}
		});

		webView = (HybirdWebView) rootView.findViewById(R.id.content_webview);
		webView.getSettings().setJavaScriptEnabled(true);

		return rootView;
	}

	/**
	 * Needs createView to have run, since webView is assigned there, and sectionId set, since it
	 * becomes the sectionID parameter.
	 */
	public void reportError() {
		String url = OnlineServices.getPageUrl("page/SectionCheats.html",
				new NameValuePair[]{new BasicNameValuePair("sectionID", sectionId)});
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View view) {

	}
}
