/*
 * Shows a punch-in prompt with the day and count texts and three buttons. bindPunchInfo writes
 * into views created in onCreateView, so it must run after onCreateView. go_punch clears fragments
 * and sends a tab-change notice; the other two buttons close the dialog.
 */
package com.example.rapid.arena.freepractice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.bean.OnlinePunchInfo;
import com.cyvorio.rc.commons.xutils.ActionUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Description:签到提示
 */
public class SignInDialog extends FrameDialog {
    /**
     * Both text views are assigned in onCreateView and filled only by bindPunchInfo.
     */
    private TextView hasPunchedText;
    private TextView punchContinueText;


    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_signin_dialog, null);
        hasPunchedText = (TextView) view.findViewById(R.id.tv_has_punched);
        punchContinueText = (TextView) view.findViewById(R.id.punch_continue);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // All three buttons share one listener that branches on view id.
        view.findViewById(R.id.go_punch).setOnClickListener(clickListener);
        view.findViewById(R.id.know).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_close).setOnClickListener(clickListener);
    }

    public void bindPunchInfo(OnlinePunchInfo onlineSectionPunchInfo) {

        hasPunchedText.setText(onlineSectionPunchInfo.punchDay);
        punchContinueText.setText(onlineSectionPunchInfo.punchNum);
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"MainFragment"};
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only go_punch switches tabs; "know" and the close icon both fall through to finish.
            if (v.getId() == R.id.go_punch) {
                // removeAllFragment runs before the tab change is broadcast.
                removeAllFragment();
                Bundle bundle = new Bundle();
                bundle.putString(ActionUtils.friendAction, "com.cyvorio.rc.action_tab_change");
                bundle.putInt("tabId", 3);
                notifyFriendsDataChange(bundle);
            } else {
                finish();
            }
        }
    };
}
