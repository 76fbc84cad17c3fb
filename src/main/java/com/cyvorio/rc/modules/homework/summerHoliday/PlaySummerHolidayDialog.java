/*
 * Shows a dialog with a header image, a title and a message, built on FrameDialog. Callers store
 * the values through the setters before the view exists; onViewCreatedImpl reads them once, so
 * calling a setter later doesn't change a dialog already on screen. A value left unset (image id
 * 0, empty title or content) keeps what the layout already shows. The close button always finishes
 * the dialog, while the back key works only after setCancelable(true).
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;

public class PlaySummerHolidayDialog extends FrameDialog {

    private ImageView headerImage;
    private TextView titleView;
    private TextView contentView;
    private View closeView;

    /**
     * 0 means "keep the layout's image"; only a positive id is applied.
     */
    private int headerImageRes = 0;

    private String title = "";
    private String content = "";
    /**
     * Defaults to false, so the back key is swallowed unless the caller enables it.
     */
    private boolean cancelable;
    private boolean contentLeftAligned = false;

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_play_hw_summer_holiday_hint, null);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setHeaderImageRes(int headerImageRes) {
        this.headerImageRes = headerImageRes;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * This only sets the alignment flag; the message is laid out left aligned with extra line
     * spacing when the view is built.
     */
    public void reportError() {
        this.contentLeftAligned = true;
    }

    @Override
    public void onViewCreatedImpl(View parentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(parentView, savedInstanceState);

        // The close, title and content ids come from one R class and the header id from another,
        // so both sets of resources must be present in the inflated layout.
        closeView = parentView.findViewById(cn.cyvorio.scanthing.R.id.id_close);
        headerImage = (ImageView) parentView.findViewById(com.cyvorio.rc.student.R.id.id_background_header);
        titleView = (TextView) parentView.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_title);
        contentView = (TextView) parentView.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_content);

        // Closing through this button ignores the cancelable flag.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (headerImageRes > 0) {
            headerImage.setImageResource(headerImageRes);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Alignment is changed only when there is content; with empty content the layout's own
        // gravity stays.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            if (contentLeftAligned) {
                contentView.setGravity(Gravity.LEFT);
                // Adds 20 px to each line; the multiplier of 1.0 keeps the normal line height.
                contentView.setLineSpacing(20.0F, 1.0F);
            } else {
                contentView.setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow the back key unless the dialog is cancelable
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
