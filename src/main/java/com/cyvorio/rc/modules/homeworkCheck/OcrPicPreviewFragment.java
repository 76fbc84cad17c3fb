package com.cyvorio.rc.modules.homeworkCheck;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cyvorio.scanthing.utils.ImageUtils;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

/**
 * Shows one image. A tap on it finishes the fragment.
 */
public class OcrPicPreviewFragment extends BaseUIFragment<UIFragmentHelper> {
    private String imagePath;


    @AttachViewId(com.cyvorio.rc.student.R.id.id_pic)
    ImageView picImageView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if(getArguments() != null){
            imagePath = getArguments().getString("image_path");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.fragment_ocr_pic_preview_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Paths starting with "http" are loaded by ImageFetcher, and all others by the local
        // loader. imagePath must be set, since a missing "image_path" argument fails here.
        if (imagePath.contains("http") && imagePath.startsWith("http")) {
            ImageFetcher.getInstance().loadImage(imagePath,picImageView,0);
        } else {
            ImageUtils.loadImage(imagePath, picImageView);
        }
        picImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
