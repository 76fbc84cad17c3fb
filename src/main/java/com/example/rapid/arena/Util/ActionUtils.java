/*
 * Holds the identifier strings the app passes between screens, plus one helper that sends a
 * mission-change notice. notifyMissionChange shows how they fit together. friendAction is used as
 * a Bundle key, and an action value such as missionChange is stored under it. The Bundle is then
 * handed to the fragment's notifyFriendsDataChange. Every field except ACTION_DISMISS_COUNT_LIMIT
 * is public static but not final, so any code can read one directly, and it holds whatever text
 * was last assigned to it.
 */
package com.example.rapid.arena.Util;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public class ActionUtils {
    /**
     * These values are matched as exact text, so two places only agree when they use the same
     * field or the same literal. Editing a value changes it for every reader at once.
     */
    public static String actionUserInfoChange = "com.cyvorio.rc.action_userinfochange";
    public static String actionClassInfoChange = "com.cyvorio.rc.action_classinfochange";
    public static String actionForgetPwd = "com.cyvorio.rc.action_forgetpwd";
    public static String actionIdiomPaySuccess = "com.cyvorio.rc.action_idiom_pay_success";
    public static String actionSciencePaySuccess = "com.cyvorio.rc.action_science_pay_success";
    public static String actionVipPaySuccess = "com.cyvorio.rc.action_vip_pay_success";
    public static String actionStudyCardPaySuccess = "com.cyvorio.rc.action_study_card_pay_success";
    public static String actionStudyCardPayFail = "com.cyvorio.rc.action_study_card_pay_fail";
    /**
     * Unlike its neighbours, this value has no package-style prefix; it is only the bare action
     * name.
     */
    public static String actionStudyCardPayForProductSuccess = "action_study_card_pay_for_product_success";
    public static String actionPaymentResult = "com.cyvorio.rc.action_payment_result";
    public static String actionStudyCardNoviceGiftPaySuccess = "com.cyvorio.rc.action_study_card_novice_gift_pay_success";
    public static String actionOcrHomeworkChange = "com.cyvorio.rc.action_ocr_homework_change";
    public static String actionRefreshXuebaPaymentMultmapList = "com.cyvorio.rc.action_refresh_xueba_payment_multmap_list";
    public static String actionJumpSasMain = "com.cyvorio.rc.action_jump_sas_main";
    public static String actionAttendanceSuccess = "com.cyvorio.rc.action_attendance_success";
    public static String actionCloseParentPrize = "com.cyvorio.rc.action_close_parent_prize";
    public static String actionRefreshPrizeEntry = "com.cyvorio.rc.action_refresh_prize_entry";
    public static String actionRewardNewCard = "com.cyvorio.rc.action_reward_new_card";
    public static String actionGetCorrectNotebookRewardSuccess = "com.cyvorio.rc.action_get_correct_notebook_reward_success";


    /**
     * This one uses a dot-separated form rather than the prefixed, underscore style used by most
     * of the action values above.
     */
    public static String actionShowExitDialog = "action.show.exit.dialog";

    /**
     * A parameter name rather than an action. It is kept as bare text with no prefix.
     */
    public static String paramsReadingShowSuperMonthDialog = "params_reading_show_super_month_dialog";


    /**
     * This is the key notifyMissionChange puts into the Bundle; the action values in this class
     * are what get stored under it.
     */
    public static String friendAction = "friend_action";
    public static String gmcMissionChange = "com.cyvorio.rc.action_gmcmissionchange";
    public static String gmcStarChange = "com.cyvorio.rc.action_gmc_star_change";
    public static String gmcBuyAnalysis = "com.cyvorio.rc.action_gmc_buy_analysis";
    /**
     * Like friendAction, this is a plain key with no prefix, unlike the surrounding gmc action
     * values.
     */
    public static String gmcSectionIdByLevel = "gmc_section_id_by_level";
    public static String tabChange = "com.cyvorio.rc.action_tab_change";

    /**
     * These key-like names extend friendAction with a suffix, but they are separate strings;
     * equality with friendAction does not cover them.
     */
    public static String friendActionShieldChange = "friend_action_shield_change";
    public static String wrongCntChange = "com.cyvorio.rc.action_wrongcntchange";
    public static String friendActionClickReadingGradChange = "friend_action_click_reading_grad_change";
    public static String missionChange = "com.cyvorio.rc.action_missionchange";
    public static String homeworkChange = "com.cyvorio.rc.action_homeworkchange";
    public static String homeworkStateChange = "com.cyvorio.rc.action_homework_state_change";

    public static String exerciseSubmit = "com.cyvorio.rc.action_exercise_submit";
    public static String exercisePkSubmit = "com.cyvorio.rc.aciton_exercise_pk_submit";
    public static String exerciseDoTask = "com.cyvorio.rc.action_exercise_do_task";
    public static String exercisePkResultJump = "com.cyvorio.rc.action_exercise_pk_result_jump";
    public static String exercisePkQuit = "com.cyvorio.rc.action_exercise_pk_quit";
    public static String exerciseJumpFromProfileMarket = "com.cyvorio.rc.action_exercise_jump_from_profile_market";
    public static String exerciseJumpFromPkHome = "com.cyvorio.rc.action_exercise_jump_from_pk_home";
    public static String exerciseRankRuleClickRedPoint = "com.cyvorio.rc.action_exercise_rank_rule_click_red_point";
    public static String exerciseTaskStatusChange = "com.cyvorio.rc.action_exercise_task_status_change";
    public static String exercisePkCardNumChange = "com.cyvorio.rc.action_exercise_pk_card_num_change";
    public static String exerciseCoinNumChange = "com.cyvorio.rc.action_exercise_coin_num_change";
    public static String exerciseBookSelectChange = "com.cyvorio.rc.action_exercise_book_select_change";
    public static String exerciseVerticalBookSelectChange = "com.cyvorio.rc.action_exercise_vertical_book_select_change";

    /**
     * Matched by its exact text, including the repeated word in the value.
     */
    public static String exerciseDoNextSection = "com.cyvorio.rc.action_action_exercise_do_next_section";

    /**
     * Closes the treasure box's count-limit dialog (BoxDropFragment).
     */
    public static final String ACTION_DISMISS_COUNT_LIMIT = "com.cyvorio.rc.action_dismiss_count_limit";

    /**
     * Builds a one-entry Bundle mapping friendAction to missionChange and passes it to
     * fragment.notifyFriendsDataChange. A null fragment throws NullPointerException at the last
     * call.
     */
    public static void notifyMissionChange(BaseUIFragment fragment) {
        Bundle data = new Bundle();
        data.putString(friendAction, missionChange);
        fragment.notifyFriendsDataChange(data);
    }
}
