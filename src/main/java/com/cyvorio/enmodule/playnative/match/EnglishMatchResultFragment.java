package com.cyvorio.enmodule.playnative.match;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.enmodule.EnBaseUIFragment;
import com.cyvorio.enmodule.playnative.MainPlayFragment;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;

/**
 * Shown after an English match without levels is handed in: the hand-in's result
 * (MainPlayFragment.BUNDLE_ARGS_RESULT), the lines right of all, the right rate and the time spent,
 * or the server's message when the hand-in failed; the button closes it.
 */
public class EnglishMatchResultFragment extends EnBaseUIFragment {

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(getActivity());
        message.setGravity(Gravity.CENTER);
        ThroughResultInfo result = (ThroughResultInfo) getArguments().getSerializable(MainPlayFragment.BUNDLE_ARGS_RESULT);
        message.setText(!result.isAvailable() ? result.getErrorDescription() : "比赛答案已提交\n答对" + result.rightCnt
                + "题，共" + result.totalCnt + "题\n正确率" + (int) result.rightRate + "%，用时" + result.spendTime / 1000 + "秒");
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
