/*
 * Signs a user in to the chat client and then keeps a newest-first list of one-to-one
 * conversations, leaving out the conversation with the customer-service id. After a successful
 * login it attaches an SDK message listener, rebuilds the conversation list and tells observers to
 * refresh. Incoming messages from anyone other than the customer-service id are converted to UI
 * messages, unknown senders' profiles are fetched, the list is rebuilt and observers are notified.
 * Command messages can revoke an earlier message. The conversation list is shared state, and its
 * rebuild and sort are synchronized on this instance.
 */
package com.cyvorio.im;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.helpdesk.callback.Callback;
import com.cyvorio.im.immessage.IMCmdRevokeMessage;
import com.cyvorio.im.immessage.IMMessage;
import com.cyvorio.im.immessage.IMMessageUtil;
import com.cyvorio.im.immessage.IMUIMessage;
import com.cyvorio.im.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * IM服务实现
 **/
public abstract class IMServiceImpl implements IMService {

    /**
     * Broadcasts received, read, refresh, sent and typing events to listeners, including the one
     * the constructor adds.
     */
    private IMMessageObserver messageObserver = new IMMessageObserver();
    /**
     * One retry budget for all login calls on this instance, and nothing shown resets it. Each
     * retryable error decrements it and retries while it is still at least 0. Starting from 10,
     * that allows 10 retries after the first attempt, 11 attempts in all.
     */
    private int tryLoginTimes = 10;
    /**
     * The synchronized wrapper guards single calls. The clear, refill and sort are serialized by
     * the synchronized methods below.
     */
    private List<IMConversation> conversations = Collections.synchronizedList(new ArrayList<IMConversation>());//所有会话列表
    /**
     * 当前登录的用户名
     */
    String userName;

    public IMServiceImpl() {
        // Every received-message event dispatched through the observer also rebuilds the
        // conversation list.
        messageObserver.addListener(new IMMessageListener() {

            @Override
            public void onMessageReceived(IMMessage message) {
                super.onMessageReceived(message);
                loadConversations();
                LogUtil.debug("imService", "onSendStart size=" + conversations.size());
            }
        });
    }

    /**
     * 登录聊天服务器，特定错误码时重试
     *
     * @param userName 用户名
     * @param password 密码
     */
    public final void login(final String userName, final String password) {
        // Stored before the empty check, so logout logging reports the last requested name even
        // when this login is skipped.
        this.userName = userName;
        LogUtil.debug("imService", "login() userName=" + userName);
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }
        // A retry calls login again, which stores the same userName again.
        ChatClient.getInstance().login(userName, password, new Callback() {

            @Override
            public void onSuccess() {
                LogUtil.debug("imService", "登录聊天服务器成功！userName=" + userName);
                // The SDK listener is attached only on a successful login, so no messages are
                // handled before that.
                EMClient.getInstance().chatManager().addMessageListener(messageListener);
                // The list is rebuilt before the refresh dispatch so observers read the current
                // conversations.
                loadConversations();
                messageObserver.dispatchRefresh();
                LogUtil.debug("imService", "登录成功后加载了所有会话列表 长度=" + conversations.size());
            }

            @Override
            public void onProgress(int progress, String status) {
                LogUtil.debug("imService", "登录聊天服务器中 progress=" + progress + ",status=" + status);
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.debug("imService", "登录聊天服务器失败！message=" + message + ",code=" + code + ",mTryLoginTimes=" + tryLoginTimes);
                // Only these codes use the retry budget; any other code ends the attempt after
                // logging.
                if (code == 301 || code == 302
                        || code == 303 || code == 305
                        || code == 401) {
                    tryLoginTimes--;
                    if (tryLoginTimes >= 0) {
                        login(userName, password);
                    }
                }
            }

        });
    }

    /**
     * Logs connection changes and does nothing else.
     */
    EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onConnected() {
            LogUtil.debug("imService", "onConnected()");
        }

        @Override
        public void onDisconnected(int reason) {
            LogUtil.debug("imService", "onDisConnected() reson=" + reason);
        }
    };

    /**
     * Loads every stored conversation through the SDK and keeps only the Chat type, skipping the
     * customer-service id. Entries keep the SDK's order until sortConversations runs.
     */
    private synchronized void loadConversations() {
        EMClient.getInstance().chatManager().loadAllConversations();
        List<EMConversation> cons = EMClient.getInstance().chatManager().getConversationsByType(EMConversation.EMConversationType.Chat);
        // When the SDK returns null, the previous list is kept unchanged instead of being emptied.
        if (cons != null) {
            conversations.clear();
        } else {
            return;
        }
        for (int i = 0; i < cons.size(); i++) {
            EMConversation con = cons.get(i);
            if (TextUtils.equals(con.conversationId(), ConfigUtil.getInstance().customerUid)) {
                continue;
            }
            IMConversation conversation = new IMConversation(con.conversationId());
            conversations.add(conversation);
        }
        sortConversations();
    }

    /**
     * Every conversation must return a non-null last UI message, because its time is read for each
     * comparison.
     */
    public final synchronized void sortConversations() {
        // Newest first: o1 at 1000 and o2 at 2000 gives a positive result, so o2 sorts ahead.
        Collections.sort(conversations, new Comparator<IMConversation>() {
            @Override
            public int compare(IMConversation o1, IMConversation o2) {
                return Long.compare(o2.getLastUIMessage().getMsgTime(), o1.getLastUIMessage().getMsgTime());
            }
        });
    }

    /**
     * Attached by login on success; it turns SDK events into observer events.
     */
    private EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Customer-service messages are taken out of the batch; nothing is handled when none
            // remain.
            List<EMMessage> userMessages = new ArrayList<EMMessage>();
            for (int i = 0; i < messages.size(); i++) {
                if (!TextUtils.equals(messages.get(i).getFrom(), ConfigUtil.getInstance().customerUid)) {
                    userMessages.add(messages.get(i));
                }
            }
            if (!userMessages.isEmpty()) {
                // The whole filtered batch is converted once; the conversion may return fewer
                // items than it was given.
                List<IMUIMessage> list = IMMessageUtil.toUIMessages(userMessages);
                for (int i = 0; i < list.size(); i++) {
                    IMMessage message = list.get(i);
                    // Fetches a profile only for senders that have none yet.
                    if (!IMProfileFetcher.getInstance().hasProfile(message.getFrom())) {
                        IMProfileFetcher.getInstance().fetchProfile(message.getFrom());
                    }
                }
                // Rebuilt before dispatch so observers see the new message's conversation in
                // order.
                loadConversations();

                if (list.isEmpty()) {
                    return;
                }
                String message = list.get(0).toString();
                LogUtil.debug("imService", "onMessageReceived messages.get(0)=" + message);
                messageObserver.dispatchMessagesReceived(list);
                // Only the first message of the batch is dispatched as a sent UI message, and only
                // while logged in.
                if (list.size() > 0 && isLoggedIn()) {
                    LogUtil.debug("imService", "onShowPush " + message);
                    messageObserver.dispatchUIMessageSent(list.get(0));
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (int i = 0; i < messages.size(); i++) {
                EMMessage message = messages.get(i);
                // Defaults to an empty string, so a command without an action is not treated as a
                // revoke.
                String action = message.getStringAttribute("action", "");
                if ("action_revoke".equals(action)) {
                    IMCmdRevokeMessage cmdRevokeMessage = new IMCmdRevokeMessage(message);
                    String msgId = cmdRevokeMessage.getRevokeMessageId();
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(cmdRevokeMessage.getConversationId());
                    EMMessage msg = conversation == null ? null : conversation.getMessage(msgId, true);
                    // Revokes only when the stored message exists and its sender matches the
                    // command's sender, so one user cannot remove another user's message.
                    if (msg != null && TextUtils.equals(msg.getFrom(), message.getFrom())) {
                        IMUIMessage.markRevoked(msg);
                        //将撤回的消息从内存和数据库中删除
                        conversation.removeMessage(msgId);
                    }
                }
                // Runs for every command message, including revokes and ones with an empty action.
                messageObserver.dispatchTyping(action);
            }
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            // Read receipts are forwarded without the customer-service filter used for received
            // messages.
            List<IMUIMessage> list = IMMessageUtil.toUIMessages(messages);
            messageObserver.dispatchMessagesRead(list);
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }
    };

}
