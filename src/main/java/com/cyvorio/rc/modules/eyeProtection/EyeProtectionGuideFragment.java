/*
 * A guide screen with open and close choices. Each choice is passed to an optional
 * OnSelectListener, and the screen then closes itself.
 */
package com.cyvorio.rc.modules.eyeProtection;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.student.R;

public class EyeProtectionGuideFragment extends BaseUIFragment{
    private TextView closeButton;
    private TextView openButton;

    private OnSelectListener selectListener;

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        // Set up here, while the view is created, so these settings are in place before the
        // fragment is shown.
        setSlideable(false);
        setTitleStyle(1);
        setAnimationType(AnimType.RIGHT_TO_LEFT);
        View view = View.inflate(getActivity(), R.layout.dialog_layout_eye_protected,null);
        closeButton = (TextView) view.findViewById(R.id.close_btn);
        openButton = (TextView) view.findViewById(R.id.open_btn);
        closeButton.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

    }

    /**
     * Both buttons share this listener and are told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectListener != null) {
                switch (view.getId()){
                    case R.id.open_btn:
                        selectListener.onOpenClicked();
                        break;
                    case R.id.close_btn:
                        selectListener.onCloseClicked();
                        break;
                }
            }
            // The fragment closes after any click, even when no select listener was set.
            finish();

        }
    };

    /**
     * Receives the user's choice: onOpenClicked for the open button and onCloseClicked for the
     * close button.
     */
    public interface OnSelectListener{
        void onOpenClicked();
        void onCloseClicked();
    }

    public void setSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

}
