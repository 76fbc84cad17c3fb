/*
 * Hosts a web page in a fragment. Argument values set the title bar, optional background audio and
 * the URL. A hybrid web view is then built with a client wrapper that handles dial links and title
 * hiding, and the app's own online URLs get a token before loading. A load error swaps in an error
 * view that reloads on tap. Broadcast payment results are forwarded to page script callbacks.
 */
package com.cyvorio.enmodule.widgets.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.app.widget.WebViewClientWrapper;
import com.cyvorio.enmodule.R;
import com.cyvorio.enmodule.base.BaseWebViewFragment;
import com.cyvorio.enmodule.utils.EnActionUtils;
import com.cyvorio.enmodule.utils.EnUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.commons.xutils.ActionUtils;

/**
 * web模块
 * 
 *         htm5模块
 */
@Scene("web")
public class WebFragment extends BaseWebViewFragment {
	/** web视图 */
	public HybirdWebView mWebView;
	
	/**
	 * 标题栏
	 */
	public BoxTitleBar mTitleBar;

	public String mTitle;
	public int mTitleColor;
	public String mWebUrl;
	public String mSong;
	public String mFailingUrl;
	public boolean mFromNpss;

	/**
	 * 当上个web页面不允许继续播放音乐时，要保存上个页面播放状态以便当前页面结束后恢复
	 */
   	public boolean mIsPreviousPlayBGM = true;


	public boolean mIsPreviousWeb;// 上个页面是否也是web页面
	public boolean mIsGraded;// 是否是评测后进入了web页面

	@SuppressWarnings("deprecation")
	@Override
	public void onCreateImpl(Bundle savedInstanceState) {
		super.onCreateImpl(savedInstanceState);

		if(getArguments()!=null){
			setSlideable(getArguments().getBoolean("slidable", true));
			mFrom = getArguments().getInt("payment_come_from", 3);
			mFromNpss = getArguments().getBoolean("from_npss", false);
		} else{
			setSlideable(true);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateViewImpl(Bundle savedInstanceState) {
		// Without arguments there is no title or URL, so no view is made and mWebView stays null
		// for the later lifecycle calls.
		if (getArguments() == null) {
			return null;
		}

		mTitle = getArguments().getString("title");
		mTitleColor = getArguments().getInt("titleColor");
		mWebUrl = getArguments().getString("weburl");
		mSong = getArguments().getString("song");
		mIsPreviousPlayBGM = getArguments().getBoolean("isPlayBGM");
		mIsPreviousWeb = getArguments().getBoolean("isPreviousWeb", false);
		mIsGraded = getArguments().getBoolean("isGraded", false);

		if (!TextUtils.isEmpty(mSong)) {
			getUIFragmentHelper().setBackgroundAudio(mSong, true);
		}

		// A URL that asks to hide the title bar blanks the title, which sends it to the
		// hidden-title branch below.
		if (mWebUrl != null && mWebUrl.contains("hideTitleBar=true")) {
			mTitle = "";
		}

		if (!TextUtils.isEmpty(mTitle)) {
			getTitleBar().setTitleVisible(true);
			getTitleBar().setTitle(mTitle);
			// getInt gives 0 for a missing titleColor, so 0 means keep the bar's default color.
			if (mTitleColor != 0){
				getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(mTitleColor);
			}
			getUIFragmentHelper().getBoxTitleBar().setTitleMoreEnable(true);
		} else {
			getTitleBar().setTitleVisible(false);
		}

		mWebView = new HybirdWebView(getActivity());

		if (TextUtils.isEmpty(mWebUrl)) {
			mWebUrl = getPageUrl();
		}
		setWebView(mWebView);
		WebViewClientWrapper webViewClientWrapper = new WebViewClientWrapper(mWebViewClient) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Hides the title bar but still lets the wrapped client handle the load.
				if (url.contains("hideTitleBar=true")){
					getTitleBar().setTitleVisible(false);
				} else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")){
					try {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse(url);
						intent.setData(data);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e){
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		};
		mWebView.setWebViewClient(webViewClientWrapper);

		// 应用自己服务器的地址中未带token时追加token
		if (!mFromNpss) {
			// Example: page?a=1 becomes page?a=1&token=T and page becomes page?token=T; a URL that
			// already holds token= is left as is, and npss pages are never changed.
			if (OnlineServices.isOnlineUrl(mWebUrl) && !mWebUrl.contains("token=")) {
				if (mWebUrl.contains("?")) {
					mWebUrl = mWebUrl + "&token=" + EnUtils.getToken();
				}else{
					mWebUrl = mWebUrl + "?token=" + EnUtils.getToken();
				}
			}
		}

		mWebView.loadUrl(mWebUrl);
		mWebView.setBackgroundColor(Color.parseColor("#f6f6f6"));
		return mWebView;
	}

	public String getPageUrl() {
		return null;
	}

	public void reload() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onResumeImpl() {
		super.onResumeImpl();
		if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPauseImpl() {
		super.onPauseImpl();
		if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		}
	}
	
	@Override
	public void onDestroyViewImpl() {
		super.onDestroyViewImpl();
		if (mWebView!= null) {
			mWebView.destroy();
		}
	}

	@Override
	public void finish() {
		// resumeSound runs after the base finish; subclasses can override it to keep the audio
		// paused.
		super.finish();
		resumeSound();
	}

	/**
	 * 恢复上一页面音乐
	 */
	public void resumeSound() {
		// Resumes unless the previous page was a web page that was not playing; any non-web
		// previous page always resumes.
		if (!mIsPreviousWeb || mIsPreviousPlayBGM){
			getUIFragmentHelper().resumeBackgroundAudio();
		}
	}

	@Override
	public void showContent() {
		// While the page URL equals the last failing URL, the error view stays; the retry click
		// clears mFailingUrl so a later successful load can show content again.
		if (mWebUrl != null && mWebUrl.equals(this.mFailingUrl)) {
			return;
		}
		super.showContent();
	}
	
	@Override
	public void onError(int errorCode, String description, String failingUrl) {
		super.onError(errorCode, description, failingUrl);
		this.mFailingUrl = failingUrl;
		getUIFragmentHelper()
		.getBaseEmptyView()
		.showError(R.drawable.empty_error,
				"\u9875\u9762\u52a0\u8f7d\u5931\u8d25", "", "\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mFailingUrl="";
						mWebView.reload();
					}
				});
	}

	@Override
	public void onFriendsDataChange(Intent intent) {
		super.onFriendsDataChange(intent);
		if (intent != null){
			String action = intent.getStringExtra(EnActionUtils.friendActionKey);
			// Both study-card and web pay success go to mStudyCardBuyCallback when it is set, then
			// return, so the payment callback below is not also run.
			if (EnActionUtils.studyCardPaySuccessAction.equals(action)
					|| "com.cyvorio.rc.action_web_pay_result".equals(action)) {
				if (!TextUtils.isEmpty(mStudyCardBuyCallback)) {
					runJs(mStudyCardBuyCallback, "success", "1");
				}
				return;
			}
			if (TextUtils.equals(EnActionUtils.paymentResultAction, action)){
				// The result extra defaults to 0 and is sent to the page as its decimal string.
				int payResult = intent.getIntExtra("bundle_args_pay_and_exchange_result",
						0);
				runJs(mPaymentResultCallback, payResult + "");
			} else if (TextUtils.equals(ActionUtils.paymentResultZeroAction, action)){
				runJs(mPaymentResultCallback, 0 + "");
			} else if (TextUtils.equals("com.cyvorio.rc.action_elephant_science_pay_success", action)) {
				runJs(mPaymentResultCallback, 1 + "");
			} else if(TextUtils.equals(ActionUtils.paymentResultTwoAction,action)){
				runJs(mPaymentResultCallback, 2 + "");
			} else if(TextUtils.equals(ActionUtils.paymentResultThreeAction,action)){
				runJs(mPaymentResultCallback, 3 + "");
			}
		}
	}
}
