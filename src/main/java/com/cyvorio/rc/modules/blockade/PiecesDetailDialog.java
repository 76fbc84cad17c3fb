/*
 * Shows the user's current piece count, read from CardService, and hands taps on its use and get
 * buttons to an OnBtnClickListener set from outside. The calls run in order: onCreateImpl looks up
 * the service, onCreateView inflates and wires the views, onViewCreatedImpl registers an update
 * listener with the service's observer and draws the count once, and onDestroyImpl removes that
 * listener. Each update notification re-reads the count from the service rather than receiving it.
 */
package com.cyvorio.rc.modules.blockade;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.card.PiecesInfoUpdateListener;
import com.cyvorio.rc.commons.xutils.FrameDialog;

@Scene("studyCardDetailDialog")
public class PiecesDetailDialog extends FrameDialog{

    private TextView mPiecesNumTv;
    private TextView mUsePieceTv;
    private TextView mGetPieceTv;
    private CardService mCardService;
    private View mCloseBtn;
    private TextView mPiecesUseTipTv;
    private OnBtnClickListener mOnBtnClickLisetener;
    /**
     * Kept in a field so onDestroyImpl can remove the same instance it added; it is set back to
     * null after removal so a second destroy call does nothing.
     */
    protected PiecesInfoUpdateListener mPiecesInfoUpdateListener;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The service is found by a string name on the host activity; this must happen before
        // onViewCreatedImpl, because initData and refreshView call it without a null check.
        mCardService = (CardService) getActivityIn().getSystemService("com.cyvorio.card");

    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.pieces_detail_dialog, null);
        mPiecesNumTv = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.tv_pieces_num);
        mUsePieceTv = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.tv_use_pieces);
        mGetPieceTv = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.tv_get_pieces);
        mCloseBtn = rootView.findViewById(cn.cyvorio.scanthing.R.id.img_close);
        mPiecesUseTipTv = (TextView) rootView.findViewById(com.cyvorio.rc.student.R.id.tv_pieces_use_tip);
        // The tip is built from an HTML fragment so that its leading phrase is drawn in the colour
        // #ffa904 while the rest keeps the view's default colour.
        mPiecesUseTipTv.setText(Html.fromHtml("<font color='#ffa904'>知识碎片</font>可以在荣誉小屋使用哦"));
        // Must come after the findViewById calls above, since the click listeners are attached to
        // those views.
        initListener();
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // 获取data
        initData();
        // Draws the count right after registering, so the dialog does not stay blank until the
        // first update notification.
        refreshView();
    }

    private void initListener() {
        // 关闭按钮
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 使用碎片按钮
        mUsePieceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless setListener was called; the field is read at tap time,
                // so a listener set after the view exists still takes effect.
                if (mOnBtnClickLisetener != null) {
                    mOnBtnClickLisetener.onUseClick();
                }
            }
        });

        // 获得碎片按钮
        mGetPieceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnClickLisetener != null) {
                    mOnBtnClickLisetener.onGetClick();
                }
            }
        });
    }

    private void initData() {
        mPiecesInfoUpdateListener = new PiecesInfoUpdateListener() {
            @Override
            public void onPiecesInfoUpdated() {
                refreshView();
            }
        };
        mCardService.getObserver().addPiecesInfoListener(mPiecesInfoUpdateListener);
    }


    /**
     * 刷新界面的方法
     */
    private void refreshView() {
        if (mPiecesNumTv != null) {
            // Adding the empty string turns the numeric count into text, e.g. 5 becomes "5".
            mPiecesNumTv.setText(mCardService.getPiecesNum() + "");
        }
    }

    // 点击使用和获得按钮的回调
    public interface OnBtnClickListener {
        void onUseClick();
        void onGetClick();
    }

    public void setListener(OnBtnClickListener listener) {
        mOnBtnClickLisetener = listener;
    }

    @Override
    public void onDestroyImpl() {
        // Without this removal, the observer would keep the dialog reachable and go on calling
        // refreshView after it is destroyed.
        if (mPiecesInfoUpdateListener != null) {
            mCardService.getObserver().removePiecesInfoListener(mPiecesInfoUpdateListener);
            mPiecesInfoUpdateListener = null;
        }
        super.onDestroyImpl();
    }
}
