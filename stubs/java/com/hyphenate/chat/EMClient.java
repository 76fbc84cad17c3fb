/*
 * Stand-in for the Easemob (Hyphenate) chat and customer-service SDK, which no registry serves here:
 * a small working replacement that keeps conversations and messages in this process.
 * The chat account is the one signed in through ChatClient.
 */
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public String getCurrentUser() {
        return ChatClient.getInstance().currentUserName();
    }
}
