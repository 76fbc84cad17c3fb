/*
 * Dialog that shows a recognized picture and one result point, and offers to flip that point's
 * verdict. The caller sets the bitmap and listener before showing and passes the point in the
 * bundle under "result_point". onCreateContentView reads the point and onViewCreatedImpl builds
 * the views from it. The dialog never changes the point itself: the flip button only hands it to
 * the listener, and the dialog takes ownership of the bitmap until destroy.
 */
package com.cyvorio.rc.modules.homeworkCheck.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.Point;

public class HomeworkChangeCheckResultDialog extends FrameDialog implements View.OnClickListener {

    public interface OnChangeResultListener {
        void onChangeResult(Point resultPoint);

        void onClose();
    }

    private Bitmap picBitmap;
    private ImageView closeBtn;
    private TextView changeResultTv;
    private ImageView recognizedPicIv;
    private QuestionTextView resultTv;
    private Point resultPoint;
    private OnChangeResultListener changeResultListener;

    @Override
    public View onCreateContentView(Bundle bundle) {
        // Read before inflation so onViewCreatedImpl can use it; a missing key gives null, and the
        // dialog then dismisses itself instead of showing.
        resultPoint = (Point) bundle.getSerializable("result_point");

        return View.inflate(getActivityIn(), cn.cyvorio.scanthing.R.layout.dialog_homework_change_check_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        closeBtn = view.findViewById(cn.cyvorio.scanthing.R.id.id_close);
        changeResultTv = view.findViewById(cn.cyvorio.scanthing.R.id.id_change_result_tv);
        recognizedPicIv = view.findViewById(cn.cyvorio.scanthing.R.id.id_recognized_pic_iv);
        resultTv = view.findViewById(cn.cyvorio.scanthing.R.id.id_result_tv);

        closeBtn.setOnClickListener(this);
        changeResultTv.setOnClickListener(this);

        // setPicBitmap has to be called before the view is created, since the image is set only
        // once here.
        recognizedPicIv.setImageBitmap(picBitmap);

        if (resultPoint != null) {
            resultTv.buildTextEnv(resultPoint.content).build();

            // The button always offers the opposite verdict: a point marked wrong offers "change
            // to right", any other point offers "change to wrong".
            if (resultPoint.isWrong) {
                changeResultTv.setBackgroundResource(cn.cyvorio.scanthing.R.drawable.bg_change_result_to_right);
                changeResultTv.setText("改判为正确");
            } else {
                changeResultTv.setBackgroundResource(cn.cyvorio.scanthing.R.drawable.bg_change_result_to_wrong);
                changeResultTv.setText("改判为错误");
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == cn.cyvorio.scanthing.R.id.id_close) {
            // Close dismisses and then notifies; the change button below does not dismiss, so
            // closing after a change is left to the listener.
            dismiss();
            if (changeResultListener != null) changeResultListener.onClose();
        } else if (id == cn.cyvorio.scanthing.R.id.id_change_result_tv) {
            if (changeResultListener != null) changeResultListener.onChangeResult(resultPoint);
        }
    }

    @Override
    public void onDestroyImpl() {
        // The bitmap is recycled here, so whoever passed it in cannot draw it after the dialog is
        // destroyed.
        if (picBitmap != null) {
            picBitmap.recycle();
            picBitmap = null;
        }

        super.onDestroyImpl();
    }

    public void setPicBitmap(Bitmap picBitmap) {
        this.picBitmap = picBitmap;
    }

    public void setOnChangeResultListener(OnChangeResultListener changeResultListener) {
        this.changeResultListener = changeResultListener;
    }
}
