package com.cyvorio.rc.modules.utils;

import android.content.Intent;
import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.MsgCenter;

/***
 * Action广播
 */
public class ActionUtils {

    /** Bundle中存放action名称的key */
    public static String FRIEND_ACTION = "friend_action";

    /** 任务状态改变的broadcast */
    public static String ACTION_GMC_MISSION_CHANGE = "com.cyvorio.rc.action_gmcmissionchange";

    /** 星级改变的broadcast */
    public static String ACTION_GMC_STAR_CHANGE = "com.cyvorio.rc.action_gmc_star_change";
    /**
     * Receivers match these strings exactly as spelled, so changing a value breaks any listener
     * comparing against the old one.
     */
    public static String ACTION_GMC_BUY_ANALYSIS = "com.cyvorio.rc.action_gmc_buy_analysis";

    /**
     * This is a key name rather than an action, used to carry a section id alongside a broadcast.
     */
    public static String GMC_SECTION_ID_BY_LEVEL = "gmc_section_id_by_level";

    /** The server answered with an error code that ends the session; open screens close. */
    public static String ACTION_ERROR_CODE = "com.cyvorio.rc.action_error_code";

    /** 切换tab的broadcast */
    public static String ACTION_TAB_CHANGE = "com.cyvorio.rc.action_tab_change";

    /** 切换屏蔽broadcast */
    public static String FRIEND_ACTION_SHIELD_CHANGE = "friend_action_shield_change";

    /** 更新错词数broadcast */
    public static String ACTION_WRONG_CNT_CHANGE = "com.cyvorio.rc.action_wrongcntchange";

    public static String FRIEND_ACTION_CLICK_READING_GRAD_CHANGE = "friend_action_click_reading_grad_change";

    public static String ACTION_MISSION_CHANGE = "com.cyvorio.rc.action_missionchange";

    public static String ACTION_HOMEWORK_CHANGE = "com.cyvorio.rc.action_homeworkchange";
    /** 作业状态改变通知 */
    public static String ACTION_HOMEWORK_STATE_CHANGE = "com.cyvorio.rc.action_homework_state_change";

    /** 练习提交 */
    public static String ACTION_EXERCISE_SUBMIT = "com.cyvorio.rc.action_exercise_submit";

    /** 提交PK成功 */
    public static String ACTION_EXERCISE_PK_SUBMIT = "com.cyvorio.rc.aciton_exercise_pk_submit";

    /** PK 做题 */
    public static String ACTION_EXERCISE_DO_TASK = "com.cyvorio.rc.action_exercise_do_task";

    /** PK结果页面跳转 */
    public static String ACTION_EXERCISE_PK_RESULT_JUMP = "com.cyvorio.rc.action_exercise_pk_result_jump";

    /** PK退出 */
    public static String ACTION_EXERCISE_PK_QUIT = "com.cyvorio.rc.action_exercise_pk_quit";

    /** 从商城，PK首页跳转 */
    public static String ACTION_EXERCISE_JUMP_FROM_PROFILE_MARKET = "com.cyvorio.rc.action_exercise_jump_from_profile_market";
    public static String ACTION_EXERCISE_JUMP_FROM_PK_HOME = "com.cyvorio.rc.action_exercise_jump_from_pk_home";

    public static String ACTION_EXERCISE_RANK_RULE_CLICK_RED_POINT = "com.cyvorio.rc.action_exercise_rank_rule_click_red_point";
    /** 任务状态改变 */
    public static String ACTION_EXERCISE_TASK_STATUS_CHANGE = "com.cyvorio.rc.action_exercise_task_status_change";

    /** PK卡数量变化 */
    public static String ACTION_EXERCISE_PK_CARD_NUM_CHANGE = "com.cyvorio.rc.action_exercise_pk_card_num_change";

    /** 金豆个数变化 */
    public static String ACTION_EXERCISE_COIN_NUM_CHANGE = "com.cyvorio.rc.action_exercise_coin_num_change";

    /** 教材选择变化 */
    public static String ACTION_EXERCISE_BOOK_SELECT_CHANGE = "com.cyvorio.rc.action_exercise_book_select_change";

    /** 垂直教材选择变化 */
    public static String ACTION_EXERCISE_VERTICAL_BOOK_SELECT_CHANGE = "com.cyvorio.rc.action_exercise_vertical_book_select_change";

    public static String ACTION_EXERCISE_DO_NEXT_SECTION = "com.cyvorio.rc.action_action_exercise_do_next_section";

    public static String ACTION_HAS_HOMEWORK = "com.cyvorio.rc.action_has_homework";

    public static String ACTION_CLASS_INFO_CHANGE = "com.cyvorio.rc.action_classinfochange";

    public static String ACTION_FORGET_PWD = "com.cyvorio.rc.action_forgetpwd";

    public static String ACTION_IDIOM_PAY_SUCCESS = "com.cyvorio.rc.action_idiom_pay_success";

    public static String ACTION_SCIENCE_PAY_SUCCESS = "com.cyvorio.rc.action_science_pay_success";

    public static String ACTION_VIP_PAY_SUCCESS = "com.cyvorio.rc.action_vip_pay_success";

    public static String ACTION_STUDY_CARD_PAY_SUCCESS = "com.cyvorio.rc.action_study_card_pay_success";

    public static String ACTION_STUDY_CARD_PAY_FAIL = "com.cyvorio.rc.action_study_card_pay_fail";

    /**
     * Unlike most actions here, this one has no package prefix, so listeners must compare against
     * this exact short form.
     */
    public static String ACTION_STUDY_CARD_PAY_FOR_PRODUCT_SUCCESS = "action_study_card_pay_for_product_success";

    public static String ACTION_PAYMENT_RESULT = "com.cyvorio.rc.action_payment_result";

    public static String ACTION_STUDY_CARD_NOVICE_GIFT_PAY_SUCCESS = "com.cyvorio.rc.action_study_card_novice_gift_pay_success";

    public static String ACTION_OCR_HOMEWORK_CHANGE = "com.cyvorio.rc.action_ocr_homework_change";

    public static String ACTION_REFRESH_XUEBA_PAYMENT_MULTMAP_LIST = "com.cyvorio.rc.action_refresh_xueba_payment_multmap_list";

    public static String ACTION_JUMP_SAS_MAIN = "com.cyvorio.rc.action_jump_sas_main";
    //签到成功
    public static String ACTION_ATTENDANCE_SUCCESS = "com.cyvorio.rc.action_attendance_success";
    //关闭家长奖励
    public static String ACTION_CLOSE_PARENT_PRIZE = "com.cyvorio.rc.action_close_parent_prize";

    public static String ACTION_REFRESH_PRIZE_ENTRY = "com.cyvorio.rc.action_refresh_prize_entry";

    public static String ACTION_REWARD_NEW_CARD = "com.cyvorio.rc.action_reward_new_card";

    public static String ACTION_GET_CORRECT_NOTEBOOK_REWARD_SUCCESS = "com.cyvorio.rc.action_get_correct_notebook_reward_success";

    /**
     * Uses a dotted form without the package prefix. Receivers must match this exact string.
     */
    public static String ACTION_SHOW_EXIT_DIALOG = "action.show.exit.dialog";

    /**
     * This is a parameter key, not an action, despite living among the actions.
     */
    public static String PARAMS_READING_SHOW_SUPER_MONTH_DIALOG = "params_reading_show_super_month_dialog";

    public static String ACTION_MATCH_SIGNED = "com.cyvorio.rc.action_match_signed";

    public static String ACTION_TASK_FINISH = "com.cyvorio.rc.action_task_finish";

    public static String ACTION_DRESS_FINISH = "com.cyvorio.rc.action_dress_finish";

    public static String ACTION_EXAM_AUTO_SUBMITTED = "com.cyvorio.rc.action_eaxm_auto_submitted";

    // Actions that the screens send or listen for by these names.
    public static String ACTION_RELOAD = "com.cyvorio.rc.action_reload";

    public static String ACTION_REFRESH = "com.cyvorio.rc.action_refresh";

    public static String ACTION_HOMEWORK_REFRESH = "com.cyvorio.rc.action_homework_refresh";

    public static String ACTION_TREASURE_LIMIT_CHANGED = "com.cyvorio.rc.action_treasure_limit_changed";

    public static String ACTION_WRONG_FINISHED = "com.cyvorio.rc.action_wrong_finished";

    public static String ACTION_SUBMIT_ERROR = "com.cyvorio.rc.action_submit_error";

    public static String ACTION_EXIT_EXAM = "com.cyvorio.rc.action_exit_exam";

    public static String ACTION_GIVE_UP_PLAY = "com.cyvorio.rc.action_give_up_play";

    /**
     * Receivers find the event under FRIEND_ACTION in the bundle passed to
     * notifyFriendsDataChange.
     */
    public static void notifyMissionChange(BaseUIFragment fragment) {
        Bundle bd = new Bundle();
        bd.putString(FRIEND_ACTION, ACTION_MISSION_CHANGE);
        fragment.notifyFriendsDataChange(bd);
    }

    /**
     * Only the action and "addIntegral" go into the bundle. Receivers must read the integral under
     * that literal key.
     */
    public static void notifyHomeworkChange(BaseUIFragment fragment, String homeworkId, String id, float correctRate, int integral) {
        Bundle bd = new Bundle();
        bd.putString(FRIEND_ACTION, ACTION_HOMEWORK_CHANGE);
        bd.putInt("addIntegral", integral);
        fragment.notifyFriendsDataChange(bd);
    }

    /**
     * The action string is inline with no matching constant, so receivers must repeat this
     * literal.
     */
    public static void notifyUserInfoChange(BaseUIFragment fragment) {
        Bundle bd = new Bundle();
        bd.putString(FRIEND_ACTION, "com.cyvorio.rc.action_userinfochange");
        fragment.notifyFriendsDataChange(bd);
    }

    public static void notifyClassInfoChange(BaseUIFragment fragment) {
        Bundle bd = new Bundle();
        bd.putString(FRIEND_ACTION, ACTION_CLASS_INFO_CHANGE);
        fragment.notifyFriendsDataChange(bd);
    }

    /**
     * Goes out through MsgCenter as an Intent rather than through a fragment's friends, so only
     * broadcast receivers see it.
     */
    public static void sendExamBegin() {
        Intent intent = new Intent("com.cyvorio.rc.action_exam_begin");
        MsgCenter.sendBroadcast(intent);
    }

    /**
     * The shared URL travels under "received_url" next to the action.
     */
    public static void notifyShareSuccess(BaseUIFragment fragment, String url) {
        Bundle bd = new Bundle();
        bd.putString(FRIEND_ACTION, "friend_action_share_success");
        bd.putString("received_url", url);
        fragment.notifyFriendsDataChange(bd);
    }

    public static void notifyExamAutoSubmitted(BaseUIFragment fragment) {
        Bundle bd = new Bundle();
        bd.putString(FRIEND_ACTION, ACTION_EXAM_AUTO_SUBMITTED);
        fragment.notifyFriendsDataChange(bd);
    }

    /**
     * Puts its value under "summer_holiday_refresh" instead of FRIEND_ACTION. Listeners that only
     * check FRIEND_ACTION never see this event.
     */
    public static void notifySummerHolidayFinishHomework(BaseUIFragment fragment) {
        Bundle bd = new Bundle();
        bd.putString("summer_holiday_refresh", "action_ssh_finish_homework");
        fragment.notifyFriendsDataChange(bd);
    }

    /**
     * The action string is inline, with no constant to share with receivers.
     */
    public static void notifyOcrRewardRefresh(BaseUIFragment fragment) {
        Bundle bd = new Bundle();
        bd.putString(FRIEND_ACTION, "ocr_reward_refresh");
        fragment.notifyFriendsDataChange(bd);
    }
}
