/*
 * Shows an ad image with rounded corners; a tap on the root view dismisses the dialog, and a tap
 * on the image runs a caller-supplied listener. Calls must follow an order: setClickListener
 * before the view is created, and loadImage after it.
 */
package com.cyvorio.rc.modules.main.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;

/**
 * 广告
 *
 */
public class AdvertisingDialog extends FrameDialog {
    private ImageView adImage;
    private View.OnClickListener clickListener;

    @Override
    public View createView() {
        View view = View.inflate(getActivityIn(), R.layout.advertising_dialog_layout, null);
        adImage = (ImageView) view.findViewById(R.id.adver_img);

        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The listener is read once here, so setting one after the view exists does not reach the
        // image.
        adImage.setOnClickListener(clickListener);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    public void loadImage(String url) {
        // adImage is assigned in createView, so this must run after the view is created; the
        // corner radius is 8 dp converted to pixels.
        ImageFetcher.getInstance().loadImage(url, new RoundedBitmapDisplayer(adImage, UIUtils.dipToPx(8.0F)), 0);

    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
