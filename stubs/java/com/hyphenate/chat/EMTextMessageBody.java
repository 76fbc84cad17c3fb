/*
 * Stand-in for the Easemob (Hyphenate) chat and customer-service SDK, which no registry serves here:
 * a small working replacement that keeps conversations and messages in this process.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
