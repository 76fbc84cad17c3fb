/*
 * Stand-in for the Easemob (Hyphenate) chat and customer-service SDK, which no registry serves here:
 * a small working replacement that keeps conversations and messages in this process.
 */
package com.hyphenate.chat;

public class EMError {
    public static final int USER_NOT_LOGIN = 201;
}
