/*
 * Builds its view in code: a centred column with a message, a 排行榜 button and a 完成 button. The
 * right rate is shown only when submit_result holds a ThroughResultInfo; otherwise the text is
 * 挑战完成 alone. Both buttons finish the fragment. The ranking button then asks openSceneListener for
 * the "rank" scene, so the host must set that field before the click.
 */
package com.cyvorio.chmodule.playnative.homework.poetryExam;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.chmodule.ChBaseUIFragment;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;

/**
 * The result of a poetry match challenge (submit_result): its right rate; the student may open the
 * ranking (through openSceneListener) or close.
 */
public class PoetryExamResultFragment extends ChBaseUIFragment {

    /**
     * Set directly by the host; when it is null, the ranking button only closes the screen.
     */
    public OpenSceneListener openSceneListener;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(getActivity());
        message.setGravity(Gravity.CENTER);
        Object result = getArguments() == null ? null : getArguments().getSerializable("submit_result");
        // The rate is rounded to a whole percent; for example, 66.7 is shown as 67%.
        message.setText(result instanceof ThroughResultInfo
                ? "挑战完成，正确率" + Math.round(((ThroughResultInfo) result).rightRate) + "%" : "挑战完成");
        root.addView(message);
        Button rank = new Button(getActivity());
        rank.setText("排行榜");
        rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs before the listener, so the result screen is already closing when
                // the ranking scene is asked for.
                finish();
                if (openSceneListener != null) {
                    openSceneListener.onOpenScene("rank");
                }
            }
        });
        root.addView(rank);
        Button done = new Button(getActivity());
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(done);
        return root;
    }

    public interface OpenSceneListener {
        void onOpenScene(String scene);
    }
}
