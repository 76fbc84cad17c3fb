/*
 * Stand-in for the Easemob (Hyphenate) chat and customer-service SDK, which no registry serves here:
 * a small working replacement that keeps conversations and messages in this process.
 */
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();

    private final Notifier notifier = new Notifier();

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public Notifier getNotifier() {
        return notifier;
    }
}
