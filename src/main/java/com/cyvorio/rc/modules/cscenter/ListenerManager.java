package com.cyvorio.rc.modules.cscenter;

import android.content.Intent;

import com.solsabex.framework.utils.MsgCenter;

import org.json.JSONObject;

/**
 * Hands the customer-service events (a ticket's status change, a new comment) to the app as local
 * broadcasts: the action is the event name, the ticket's JSON text is the "ticket" extra.
 */
public class ListenerManager {

    private static final ListenerManager INSTANCE = new ListenerManager();

    public static ListenerManager getInstance() {
        return INSTANCE;
    }

    public void dispatchEvent(String eventName, JSONObject ticket) {
        Intent intent = new Intent(eventName);
        if (ticket != null) {
            intent.putExtra("ticket", ticket.toString());
        }
        MsgCenter.sendLocalBroadcast(intent);
    }
}
