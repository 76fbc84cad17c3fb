/*
 * Shows a confirmation dialog for one match level. onCreateView inflates the layout, keeps the
 * content and tips text views, and wires the confirm button. setLevelInfo then fills those views
 * from the level, so onCreateView must have run before it. Tapping confirm hands the level id to
 * the registered listener.
 */
package com.cyvorio.enmodule.playnative.match.checkpoint;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.enmodule.R;
import com.cyvorio.enmodule.base.bean.EnMatchLevelInfo;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 闯关大赛 关卡确认弹框
 *
 */
public class EnCheckpointMatchConfirmDialog extends FrameDialog implements View.OnClickListener {

    private TextView contentText;
    private TextView tipsText;

    private EnMatchLevelInfo.MatchLevelInfo levelInfo;

    private OnCheckPointConfirmListener listener;

    public EnCheckpointMatchConfirmDialog() {
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), R.layout.en_dialog_match_checkpoint_confirm, null);
        contentText = (TextView) rootView.findViewById(R.id.tv_match_checkpoint_content);
        tipsText = (TextView) rootView.findViewById(R.id.tv_match_checkpoint_tips);
        TextView confirmText = (TextView) rootView.findViewById(R.id.tv_match_checkpoint_confirm);
        confirmText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Confirm does nothing until both a listener and a level are set. The dialog never
        // dismisses itself, so the listener has to close it.
        if (R.id.tv_match_checkpoint_confirm == v.getId()) {
            if (null != listener && levelInfo != null) {
                listener.onConfirm(levelInfo.levelId);
            }
        }
    }

    public void setLevelInfo(EnMatchLevelInfo.MatchLevelInfo levelInfo) {
        this.levelInfo = levelInfo;
        contentText.setText(this.levelInfo.confirmContent);
        tipsText.setText(this.levelInfo.confirmTips);
    }

    public void setConfirmListener(OnCheckPointConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnCheckPointConfirmListener {
        void onConfirm(int level);
    }
}
