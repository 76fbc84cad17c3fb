package com.cyvorio.chmodule.utils;

import android.os.Bundle;

import com.cyvorio.rc.commons.xutils.ActionUtils;
import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * Actions the Chinese module tells the other screens about, under the bundle key
 * "friend_action".
 */
public class ChActionUtils extends ActionUtils {

    public static String friendActionKey = "friend_action";
    public static String homeworkChangeAction = "com.cyvorio.rc.action_homeworkchange";
    public static String matchSignedAction = "com.cyvorio.rc.action_match_signed";

    /**
     * The homework lists refresh; addIntegral is the integral just won.
     */
    public static void sendRefreshAction(BaseUIFragment fragment, String uid, String uname, float incrFromPos, int addIntegral) {
        Bundle bundle = new Bundle();
        bundle.putString(friendActionKey, homeworkChangeAction);
        bundle.putInt("addIntegral", addIntegral);
        fragment.notifyFriendsDataChange(bundle);
    }

    /**
     * The student signed up to the match.
     */
    public static void sendMatchAction(BaseUIFragment fragment, String matchId) {
        Bundle bundle = new Bundle();
        bundle.putString(friendActionKey, matchSignedAction);
        bundle.putString("match_id", matchId);
        fragment.notifyFriendsDataChange(bundle);
    }
}
