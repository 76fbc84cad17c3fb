package com.cyvorio.enmodule.playnative.homework.dubbing;

import android.os.Bundle;
import android.view.View;

/**
 * The match's dubbing preview: handing the dubbing in from here, or leaving, is told to the match
 * play (true: handed in; false: back to the match with its countdown).
 */
public class EnDubbingMatchPreviewFragment extends EnDubbingPreviewFragment {

    private OnBackUpdateListener mOnBackUpdateListener;
    private boolean mUpdated;

    public void setOnBackUpdateListener(OnBackUpdateListener listener) {
        mOnBackUpdateListener = listener;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        boolean overtime = getArguments() != null && getArguments().getBoolean("bundle_args_dubbing_match_overtime");
        getUIFragmentHelper().getBoxTitleBar().setMenuText(overtime ? "提交" : "提交配音", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdated = true;
                finish();
            }
        });
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (mOnBackUpdateListener != null) {
            mOnBackUpdateListener.onBackUpdate(mUpdated);
        }
    }

    public interface OnBackUpdateListener {
        void onBackUpdate(boolean update);
    }
}
