/*
 * Builds its page in code. The page has a header with the service account and, when allowed, the
 * visitor's name, then a scrolling message list and an input bar. onCreateImpl starts the
 * call-center service when it reports itself offline. onCreateViewImpl reads the arguments into
 * serviceAccount, which send and showMessages both depend on. Each successful send clears the
 * input and rebuilds the whole list from the chat client's stored conversation.
 */
package com.cyvorio.rc.modules.cscenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvorio.rc.modules.cscenter.service.EMCallCenterService;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

/**
 * Stand-in for the helpdesk SDK's chat page, which can't be had here: the chat with the service
 * account that the arguments name ("extra_service_im_number"; "extra_show_nick" and
 * "extra_visitor_info" name the visitor). It shows the conversation's messages and sends what is
 * typed through the chat client, signing the visitor in through the call-center service first.
 */
public class ChatFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Read from the arguments in onCreateViewImpl. It is both the recipient of outgoing messages
     * and the conversation key in showMessages.
     */
    private String serviceAccount;
    /**
     * Holds one TextView per text message; showMessages empties and refills it.
     */
    private LinearLayout messageList;
    private EditText input;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        EMCallCenterService callCenter = (EMCallCenterService) getSystemService("service_call_center");
        // The service is initialised only while it reports offline, so reopening the page does not
        // initialise it again.
        if (!callCenter.isOnline()) {
            callCenter.init(getActivity());
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        Bundle args = getArguments();
        serviceAccount = args.getString("extra_service_im_number");
        getTitleBar().setTitle("在线客服");
        int padding = UIUtils.dip2px(12);
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(padding, padding, padding, padding);
        StringBuilder header = new StringBuilder("客服账号：").append(serviceAccount);
        VisitorInfo visitorInfo = args.getParcelable("extra_visitor_info");
        // The nick line needs both a visitor info and "extra_show_nick". The flag defaults to true
        // when absent. CsCenterFragment passes false, so when opened from there the header shows
        // only the account.
        if (visitorInfo != null && args.getBoolean("extra_show_nick", true)) {
            header.append("\n访客：").append(visitorInfo.getName());
        }
        TextView headerView = new TextView(getActivity());
        headerView.setText(header);
        page.addView(headerView);

        ScrollView scrollView = new ScrollView(getActivity());
        messageList = new LinearLayout(getActivity());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList);
        // Height 0 with weight 1 gives the scroll view all space left between header and input
        // bar, which keeps the input bar at the bottom.
        page.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        input.setHint("请输入您的问题");
        // Width 0 with weight 1 gives the input field all the width the send button leaves.
        inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputBar.addView(send);
        page.addView(inputBar);
        // Earlier messages of the conversation appear as soon as the page opens.
        showMessages();
        return page;
    }

    private void send() {
        // Input of only whitespace trims to empty and is dropped without sending.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Message message = Message.createTxtSendMessage(text, serviceAccount);
        ChatClient.getInstance().getChat().sendMessage(message);
        // The status is read right after sendMessage. On FAIL the method returns before clearing,
        // so the typed text stays for a retry.
        if (message.getStatus() == Message.Status.FAIL) {
            ToastUtils.showShortToast(getActivity(), "发送失败，请稍后再试");
            return;
        }
        input.setText("");
        showMessages();
    }

    /** The conversation with the service account, oldest first: the visitor's as "我", the service's as "客服". */
    private void showMessages() {
        // The list is rebuilt from scratch each time, so repeated calls never duplicate lines.
        messageList.removeAllViews();
        String me = ChatClient.getInstance().currentUserName();
        for (Message message : ChatClient.getInstance().getChat().getMessages(serviceAccount)) {
            // Messages with non-text bodies are skipped and show nothing.
            if (message.getBody() instanceof EMTextMessageBody) {
                TextView line = new TextView(getActivity());
                // A message counts as the visitor's when its sender equals the client's current
                // user name; any other sender is labelled as the service.
                line.setText((TextUtils.equals(me, message.getFrom()) ? "我：" : "客服：")
                        + ((EMTextMessageBody) message.getBody()).getMessage());
                messageList.addView(line);
            }
        }
    }
}
