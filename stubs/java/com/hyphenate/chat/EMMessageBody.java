/*
 * Stand-in for the Easemob (Hyphenate) chat and customer-service SDK, which no registry serves here:
 * a small working replacement that keeps conversations and messages in this process.
 * What a message carries.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
