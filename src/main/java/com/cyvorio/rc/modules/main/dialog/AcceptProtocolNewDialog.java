/*
 * Shows a consent dialog whose body is one styled text, in which the two bracketed agreement
 * titles are blue, un-underlined links that open the matching agreement in a WebFragment. Cancel
 * warns and notifies a listener without closing the dialog; confirm notifies its listener and then
 * dismisses. The back key follows a double-press exit: a first press warns and arms backPressed,
 * and a second press within 2000 ms exits the app.
 */
package com.cyvorio.rc.modules.main.dialog;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.student.R;

public class AcceptProtocolNewDialog extends FrameDialog implements View.OnClickListener {
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private boolean exitPending = false;
    /**
     * Set by the first back press and reset by a delayed task after 2000 ms.
     */
    private boolean backPressed = false;



    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_accept_protocol_new, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        confirmView = (TextView) view.findViewById(R.id.confirm);
        confirmView.setOnClickListener(this);
        cancelView = (TextView) view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        contentView = (TextView) view.findViewById(R.id.content);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The span offsets below are character indexes into this text, so any change to the text
        // before or within the titles must move them too.
        ssb.append("感谢您下载并使用小盒学生，我们非常重视您的个人信息和隐私保护。\n为了更好的保障您的权益，请您认真阅读《用户服务协议》和《用户隐私政策》的全部内容，同意并接受全部条款后开始我们的产品和服务。");

        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getContext().getResources()
                .getColor(R.color.blue));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getContext().getResources()
                .getColor(R.color.blue));
        // Example: counting from 0, the service title's opening bracket sits at 50 and its closing
        // bracket at 57, so [50, 58) covers 《用户服务协议》; the privacy title runs from 59 to 66,
        // covered by [59, 67). EXCLUSIVE_INCLUSIVE means text inserted right at a range's end
        // would join the span.
        ssb.setSpan(foregroundColorSpan1, 50, 58, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(foregroundColorSpan2, 59, 67, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("weburl", OnlineServices.getServiceProtocolUrl());
                bundle1.putString("title", "用户服务协议");
                WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                webFragment.setArguments(bundle1);
                showFragment(webFragment);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding updateDrawState without calling super keeps the colour from the
                // ForegroundColorSpan and drops the default link underline.
                ds.setUnderlineText(false);
            }

        };

        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getPrivacyProtocolUrl());
                bundle.putString("title", "用户隐私协议");
                WebFragment webFragment2 = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                webFragment2.setArguments(bundle);
                showFragment(webFragment2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

        };
        // The click spans use the same ranges as the colour spans, so the tappable area matches
        // the blue text.
        ssb.setSpan(span1, 50, 58, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(span2, 59, 67, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setText(ssb);
        // A transparent highlight hides the background flash that would otherwise appear over a
        // pressed link.
        contentView.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The dialog stays open after cancel, leaving the user able to accept.
                ToastUtils.showShortToast(getActivity(), "您需要同意才能继续使用产品和服务");
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
            case R.id.confirm:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                    // dismiss runs only when a listener is set, so without one, confirm leaves the
                    // dialog showing.
                    dismiss();
                }
                break;
        }
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is handled; everything else goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backPressed) {
                ((App) BaseApp.getAppContext()).exitApp();
                getActivity().finish();
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtils.showShortToast(getActivity(), "再按一次退出程序");
                }
                backPressed = true;
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
            // Consuming the key stops back from simply closing the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
