/*
 * Configures a reward tip dialog from values stored before its view exists. The setters only write
 * fields. onViewCreatedImpl then looks up each view, hides every optional part and shows only the
 * parts whose text or resource was supplied, attaching the stored listeners to the buttons.
 * Because the fields are read only in that pass, setters must be called before the dialog's view
 * is created, and later calls leave the screen unchanged. At the end of the pass, any custom views
 * replace the contents of the subtitle layout.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ArenaRewardTipDialog extends FrameDialog {

    @AttachViewStrId("iv_icon")
    private ImageView iconView;

    @AttachViewStrId("tv_title")
    private TextView  titleView;

    @AttachViewStrId("tv_subTitle")
    private TextView  subTitleView;

    @AttachViewStrId("tv_desc")
    private TextView  descView;

    @AttachViewStrId("btn_cancel")
    private Button    cancelButton;

    @AttachViewStrId("btn_ok")
    private Button    okButton;
    @AttachViewStrId("btn_close")
    private Button    closeButton;

    private CharSequence titleText;
    private CharSequence subTitleText;
    private CharSequence descText;

    private String       cancelText;
    private String       okText;

    /**
     * -1 means unset for color and size, so the layout's defaults are kept; since -1 is also
     * opaque white as an ARGB int, white cannot be chosen through titleColor.
     */
    private int          titleColor      = -1;
    private int          titleSize       = -1;
    private boolean      titleBold       = false;

    /**
     * Defaults to true, so the close button appears whenever no cancel text is given.
     */
    private boolean      showCloseButton = true;
    /**
     * A value of 0 or below means no resource, because onViewCreatedImpl only applies values
     * greater than 0.
     */
    private int          okBackgroundResId;

    private int          iconResId;
    private View[]       customViews;
    protected View.OnClickListener okListener;
    protected View.OnClickListener cancelListener;

    private LinearLayout subTitleLayout;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.arena_dialog_arena_reward, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        iconView   = (ImageView) getView().findViewById(R.id.iv_icon);
        titleView  = (TextView) getView().findViewById(R.id.tv_title);
        subTitleView = (TextView) getView().findViewById(R.id.tv_subTitle);
        descView   = (TextView) getView().findViewById(R.id.tv_desc);
        cancelButton = (Button) getView().findViewById(R.id.btn_cancel);
        okButton   = (Button) getView().findViewById(R.id.btn_ok);
        closeButton= (Button)getView().findViewById(R.id.btn_close);
        subTitleLayout = (LinearLayout) getView().findViewById(R.id.tv_subtitle_layout);

        // Every optional view starts hidden, and the checks below reveal only the parts that were
        // configured.
        iconView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        subTitleView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With an icon, the title is pushed down 60 dp to leave room for it; without one, it sits
        // 15 dp from the top.
        if (iconResId > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconResId);
            ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).setMargins(0, UIUtils.dip2px
                    (60f), 0, 0);
        } else {
            ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).setMargins(0, UIUtils.dip2px
                    (15f), 0, 0);
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
            // Color, size and bold are applied only when a title text exists.
            if (titleColor != -1) {
                titleView.setTextColor(titleColor);
            }

            if (titleSize != -1) {
                // The float overload of setTextSize takes the size in scaled-pixel units.
                titleView.setTextSize(titleSize);
            }

            if (titleBold) {
                // Bold is faked on the paint rather than set through a typeface.
                TextPaint tp = titleView.getPaint();
                tp.setFakeBoldText(true);
            }
        }

        if (!TextUtils.isEmpty(subTitleText)) {
            subTitleView.setText(subTitleText);
            subTitleView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(descText)) {
            descView.setText(descText);
            descView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(View.VISIBLE);
            // The stored listener is attached even when it is null, in which case the button does
            // nothing on tap.
            cancelButton.setOnClickListener(cancelListener);
        }

        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
            okButton.setVisibility(View.VISIBLE);
            if(this.okBackgroundResId > 0){
                okButton.setBackgroundResource(this.okBackgroundResId);
            }
            okButton.setOnClickListener(okListener);
        }

        // The close button stands in for cancel: it shows only when there is no cancel text and
        // showCloseButton is true.
        if (TextUtils.isEmpty(cancelText) && showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        addCustomViews();

    }

    public void setIconResId(int resId){
        iconResId = resId;
    }

    @Override
    public void setTitle(String title) {
        // A String is always a CharSequence, so a non-null title takes the first branch; either
        // branch stores the title in titleText.
        if (title instanceof CharSequence) {
            setTitleText((CharSequence) title);
        } else {
            titleText = title;
        }
    }

    public void setTitleText(CharSequence title) {
        titleText = title;
    }

    public void setSubTitleText(CharSequence subTitleText) {
        this.subTitleText = subTitleText;
    }


    public void setOkButton(String okText, View.OnClickListener onClickListener) {
        this.okText = okText;
        this.okListener = onClickListener;
    }

    public void setCancelButton(String cancelText, View.OnClickListener onClickListener) {
        this.cancelText = cancelText;
        this.cancelListener = onClickListener;
    }

    /**
     * 添加自定义内容
     */
    public void addCustomViews() {
        // Does nothing before the view exists (subTitleLayout is still null) or when there are no
        // custom views; otherwise it clears the subtitle layout and appends the views in array
        // order.
        if (subTitleLayout != null && customViews != null && customViews.length > 0) {
            subTitleLayout.removeAllViews();
            for (int i = 0; i < customViews.length; i++) {
                subTitleLayout.addView(customViews[i]);
            }
        }
    }

    @Override
    public void show(BaseUIFragment fragment) {
        super.show(fragment);
    }
}
