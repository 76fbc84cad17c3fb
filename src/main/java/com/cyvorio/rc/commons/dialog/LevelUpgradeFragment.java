/*
 * Builds a white, vertical view from the level-up info: a fixed title line, the new level, and a
 * reward line when there is one. The whole view is one click target that dismisses the dialog, and
 * the finish listener is told when the view is torn down. Both setters should be called before the
 * view is created, because the info is read only once, there.
 */
package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.solsabex.framework.app.fragment.DialogFragment;

/**
 * Shown over a screen when the user's integral level rises: the new level and its reward. A touch
 * closes it and tells the finish listener.
 */
public class LevelUpgradeFragment extends DialogFragment {

    /** Told when the user closed it. */
    public interface OnFinishListener {
        void onFinish();
    }

    private LevelUpgradeInfo upgradeInfo;
    private OnFinishListener onFinishListener;

    public void setUpgradeInfo(LevelUpgradeInfo upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xffffffff);
        TextView title = new TextView(getActivity());
        title.setText("恭喜升级！");
        layout.addView(title);
        if (upgradeInfo != null) {
            TextView level = new TextView(getActivity());
            // An empty or null level name falls back to the number, so level 5 shows "Lv.5".
            level.setText(TextUtils.isEmpty(upgradeInfo.levelName) ? "Lv." + upgradeInfo.level : upgradeInfo.levelName);
            layout.addView(level);
            // With no reward name the reward line is left out even if a count is set; name "X"
            // with count 3 shows "X +3".
            if (!TextUtils.isEmpty(upgradeInfo.rewardName)) {
                TextView reward = new TextView(getActivity());
                reward.setText(upgradeInfo.rewardName + " +" + upgradeInfo.rewardCount);
                layout.addView(reward);
            }
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContent(layout);
        setCanceledOnTouchOutside(true);
        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onDestroyViewImpl() {
        // The listener is told here rather than in the click handler, so it also hears of closes
        // that do not come from the tap, as long as they end in this call.
        super.onDestroyViewImpl();
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }
}
