package com.cyvorio.rc.modules.cscenter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.helpdesk.model.VisitorInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

/**
 * Stand-in for the customer-service chat, which runs on the outside helpdesk service and can't be
 * had here: the page opens with the arguments the app gives it ("extra_service_im_number",
 * "extra_show_nick", "extra_visitor_info") and shows which service account the visitor would talk
 * to.
 */
public class ChatFragment extends BaseUIFragment<UIFragmentHelper> {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        Bundle args = getArguments();
        getTitleBar().setTitle("在线客服");
        StringBuilder text = new StringBuilder("客服账号：").append(args.getString("extra_service_im_number"));
        VisitorInfo visitorInfo = args.getParcelable("extra_visitor_info");
        if (visitorInfo != null && args.getBoolean("extra_show_nick", true)) {
            text.append("\n访客：").append(visitorInfo.getName());
        }
        text.append("\n在线客服暂不可用");
        TextView textView = new TextView(getActivity());
        int padding = UIUtils.dip2px(20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }
}
