/*
 * Inflates a fixed layout with the activity as context and wires a single click handler; nothing
 * is loaded, shared or passed in.
 */
package com.cyvorio.rc.modules.studytask;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.student.R;

/**
 * Static page built from free_public_cyvorio_fragment. The back image closes it with finish().
 */
public class FreePublicCyvorioFragment extends BaseUIFragment {

    /**
     * Filled through the annotation from the img_back view id; it must be set by the time
     * onViewCreatedImpl attaches the listener.
     */
    @AttachViewStrId("img_back")
    private ImageView backButton;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // getActivity() is the inflation context, so the activity's theme styles this layout.
        View view = View.inflate(getActivity(), R.layout.free_public_cyvorio_fragment, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
