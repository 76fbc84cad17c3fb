package com.cyvorio.rc.commons.xutils;

/**
 * The names of the actions the screens tell each other of (through notifyFriendsDataChange):
 * the key under which an action travels, and the actions themselves.
 */
public class ActionUtils {

    /** The key of the action in the data handed to the screens. */
    public static String friendAction = "friend_action";

    public static String EXTRA_ACTION = friendAction;

    /** A payment has been made. */
    public static String ACTION_PAYMENT = "com.cyvorio.rc.action_payment";

    public static String paymentResultZeroAction = "com.cyvorio.rc.action_payment_result_zero";

    public static String paymentResultTwoAction = "com.cyvorio.rc.action_payment_result_two";

    public static String paymentResultThreeAction = "com.cyvorio.rc.action_payment_result_three";

    public static String actionPaySuccessZero = paymentResultZeroAction;

    public static String actionPaySuccessTwo = paymentResultTwoAction;

    public static String actionPaySuccessThree = paymentResultThreeAction;

    /** The rank page is to read its data again. */
    public static String actionRankRefresh = "com.cyvorio.rc.action_rank_refresh";

    public static String actionRankBackgroundUsed = "com.cyvorio.rc.action_rank_background_used";

    public static String actionRankBackgroundUnlocked = "com.cyvorio.rc.action_rank_background_unlocked";
}
