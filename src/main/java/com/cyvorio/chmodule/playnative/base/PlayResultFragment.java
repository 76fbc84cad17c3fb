/*
 * Builds its view in code: a centred column with the text from getMessage and a 完成 button wired to
 * doExit. Subclasses change only the message, and may read the handed-in result through getResult.
 * Closing goes to the host when it has set a listener; otherwise the fragment finishes itself.
 */
package com.cyvorio.chmodule.playnative.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.chmodule.ChBaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * A result stage of the Chinese play host: a message and a button that closes the play.
 */
public class PlayResultFragment extends ChBaseUIFragment implements IPlayResultScene {

    private ResultListener mResultListener;

    @Override
    public void setResultListener(ResultListener listener) {
        mResultListener = listener;
    }

    @Override
    public BaseUIFragment<?> getFragment() {
        return this;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(getActivity());
        message.setGravity(Gravity.CENTER);
        // getMessage is read once, when the view is made; later changes to the arguments do not
        // update the text.
        message.setText(getMessage());
        root.addView(message);
        Button done = new Button(getActivity());
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });
        root.addView(done);
        return root;
    }

    protected String getMessage() {
        return "答案已提交";
    }

    /**
     * Null when there are no arguments or no value under bundle_args_exam_result; callers check
     * its type with instanceof.
     */
    protected Object getResult() {
        return getArguments() == null ? null : getArguments().getSerializable("bundle_args_exam_result");
    }

    public void doExit() {
        if (mResultListener != null) {
            mResultListener.onExit();
        } else {
            // Without a host listener the fragment closes itself, so the button still works when
            // shown on its own.
            finish();
        }
    }
}
