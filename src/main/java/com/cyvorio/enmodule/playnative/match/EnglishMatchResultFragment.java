package com.cyvorio.enmodule.playnative.match;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.enmodule.EnBaseUIFragment;

/**
 * Shown after an English match without levels is handed in; the button closes it.
 */
public class EnglishMatchResultFragment extends EnBaseUIFragment {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(getActivity());
        message.setGravity(Gravity.CENTER);
        message.setText("比赛答案已提交");
        root.addView(message);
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
}
