/*
 * Inflates a share layout holding a content image and a QR image. It serves as an off-screen
 * canvas that OcrResultShareFragment fills, measures and draws into a bitmap. setShareContent puts
 * the card snapshot in the content slot and a fixed drawable in the QR slot.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvorio.rc.student.R;

/**
 * ocr分享view
 */

public class OcrResultShareView extends RelativeLayout {

    private ImageView contentImage;
    private ImageView qrCodeImage;

    public OcrResultShareView(Context context) {
        this(context, null);
    }

    public OcrResultShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so inflation happens exactly once on every
     * construction path.
     */
    public OcrResultShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.view_ocr_result_share_layout, this);
        contentImage = (ImageView) findViewById(R.id.id_content_iv);
        qrCodeImage = (ImageView) findViewById(R.id.id_qr_code);
    }

    /**
     * 设置内容
     *
     * @param shareMethod
     * @param contentBitmap
     */
    public void setShareContent(String shareMethod, Bitmap contentBitmap, boolean isWechatQr) {
        // The caller owns the bitmap; this view only displays it.
        contentImage.setImageBitmap(contentBitmap);
        qrCodeImage.setImageResource(R.drawable.share_code_result);
    }
}
