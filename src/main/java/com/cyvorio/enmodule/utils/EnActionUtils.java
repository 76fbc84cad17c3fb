/*
 * Holds the string identifiers that this module's screens use to announce events such as payment
 * results, homework changes and exercise or PK steps, plus three helpers that send such an event.
 * Each helper builds an Android Bundle, puts the event string under friendActionKey and passes it
 * to the fragment's notifyFriendsDataChange. A receiver matches the value against these strings
 * exactly, character for character. The fields are public static but not final, so any code can
 * reassign one; a sender and a receiver then agree only if both read the field after the change.
 */
package com.cyvorio.enmodule.utils;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.xutils.ActionUtils;

/**
 * 各种action工具类，用于通知等功能
 */
public class EnActionUtils extends ActionUtils {
    /**
     * Most action values are com.cyvorio.rc. followed by an action_ name. The unprefixed ones,
     * showExitDialogAction and the friend_action_ entries, match only a receiver that compares the
     * whole string.
     */
    public static String userInfoChangeAction = "com.cyvorio.rc.action_userinfochange";
    public static String hasHomeworkAction = "com.cyvorio.rc.action_has_homework";
    public static String classInfoChangeAction = "com.cyvorio.rc.action_classinfochange";
    public static String forgetPwdAction = "com.cyvorio.rc.action_forgetpwd";
    public static String idiomPaySuccessAction = "com.cyvorio.rc.action_idiom_pay_success";
    public static String sciencePaySuccessAction = "com.cyvorio.rc.action_science_pay_success";
    public static String vipPaySuccessAction = "com.cyvorio.rc.action_vip_pay_success";
    public static String studyCardPaySuccessAction = "com.cyvorio.rc.action_study_card_pay_success";
    public static String studyCardPayFailAction = "com.cyvorio.rc.action_study_card_pay_fail";
    /**
     * This value has no "com.cyvorio.rc." prefix. Any listener matching on the full string must
     * use it exactly as written.
     */
    public static String studyCardPayForProductSuccessAction = "action_study_card_pay_for_product_success";
    public static String paymentResultAction = "com.cyvorio.rc.action_payment_result";
    public static String studyCardNoviceGiftPaySuccessAction = "com.cyvorio.rc.action_study_card_novice_gift_pay_success";
    public static String ocrHomeworkChangeAction = "com.cyvorio.rc.action_ocr_homework_change";
    public static String refreshXuebaPaymentMultmapListAction = "com.cyvorio.rc.action_refresh_xueba_payment_multmap_list";
    public static String jumpSasMainAction = "com.cyvorio.rc.action_jump_sas_main";
    public static String attendanceSuccessAction = "com.cyvorio.rc.action_attendance_success";
    public static String closeParentPrizeAction = "com.cyvorio.rc.action_close_parent_prize";
    public static String refreshPrizeEntryAction = "com.cyvorio.rc.action_refresh_prize_entry";
    public static String rewardNewCardAction = "com.cyvorio.rc.action_reward_new_card"; //新增卡片
    public static String correctNotebookRewardSuccessAction = "com.cyvorio.rc.action_get_correct_notebook_reward_success"; //在纠错本中拿到了奖励
    public static String showExitDialogAction = "action.show.exit.dialog"; // 打开退出弹窗
    public static String readingShowSuperMonthDialogParam = "params_reading_show_super_month_dialog";


    public static String matchSignedAction = "com.cyvorio.rc.action_match_signed";
    /**
     * The helpers below use this as the Bundle key whose value is the action string; a receiver
     * reads this key to learn which event arrived.
     */
    public static String friendActionKey = "friend_action";
    public static String gmcMissionChangeAction = "com.cyvorio.rc.action_gmcmissionchange";
    public static String gmcStarChangeAction = "com.cyvorio.rc.action_gmc_star_change";
    public static String gmcBuyAnalysisAction = "com.cyvorio.rc.action_gmc_buy_analysis";
    public static String gmcSectionIdByLevelKey = "gmc_section_id_by_level";
    public static String tabChangeAction = "com.cyvorio.rc.action_tab_change";

    public static String friendActionShieldChangeAction = "friend_action_shield_change";
    public static String wrongCntChangeAction = "com.cyvorio.rc.action_wrongcntchange";
    public static String friendActionClickReadingGradChangeAction = "friend_action_click_reading_grad_change";
    public static String missionChangeAction = "com.cyvorio.rc.action_missionchange";
    public static String homeworkChangeAction = "com.cyvorio.rc.action_homeworkchange";
    public static String homeworkStateChangeAction = "com.cyvorio.rc.action_homework_state_change";//作业状态改变

    /**
     * exercisePkSubmitAction spells its value aciton, and exerciseDoNextSectionAction repeats
     * action_ twice; a receiver must compare against these values exactly as written.
     */
    public static String exerciseSubmitAction = "com.cyvorio.rc.action_exercise_submit";
    /**
     * 提交了PK
     */
    public static String exercisePkSubmitAction = "com.cyvorio.rc.aciton_exercise_pk_submit";
    public static String exerciseDoTaskAction = "com.cyvorio.rc.action_exercise_do_task";
    /**
     * PK结果页跳转
     */
    public static String exercisePkResultJumpAction = "com.cyvorio.rc.action_exercise_pk_result_jump";
    public static String exercisePkQuitAction = "com.cyvorio.rc.action_exercise_pk_quit";
    public static String exerciseJumpFromProfileMarketAction = "com.cyvorio.rc.action_exercise_jump_from_profile_market";
    public static String exerciseJumpFromPkHomeAction = "com.cyvorio.rc.action_exercise_jump_from_pk_home";
    public static String exerciseRankRuleClickRedPointAction = "com.cyvorio.rc.action_exercise_rank_rule_click_red_point";
    /**
     * 任务状态改变
     */
    public static String exerciseTaskStatusChangeAction = "com.cyvorio.rc.action_exercise_task_status_change";

    public static String exercisePkCardNumChangeAction = "com.cyvorio.rc.action_exercise_pk_card_num_change";
    public static String exerciseCoinNumChangeAction = "com.cyvorio.rc.action_exercise_coin_num_change";
    public static String exerciseBookSelectChangeAction = "com.cyvorio.rc.action_exercise_book_select_change";
    public static String exerciseVerticalBookSelectChangeAction = "com.cyvorio.rc.action_exercise_vertical_book_select_change";
    public static String exerciseDoNextSectionAction = "com.cyvorio.rc.action_action_exercise_do_next_section";





    /**
     * 以 {@link #homeworkChangeAction} 通知新增的积分
     *
     * @param addIntegral 新增的积分
     */
    public static void notifyFriendsIntegralChange(BaseUIFragment fragment, String uid, String uname, float incrFromPos, int addIntegral) {
        // The bundle carries two entries. One is the action under friendActionKey and the other is
        // the amount under "addIntegral". For example, addIntegral 5 gives friend_action set to
        // homeworkChangeAction's value and addIntegral set to 5.
        Bundle bundle = new Bundle();
        bundle.putString(friendActionKey, homeworkChangeAction);
        bundle.putInt("addIntegral", addIntegral);
        fragment.notifyFriendsDataChange(bundle);
    }

    /**
     * 通知配音预览关闭
     */
    public static void notifyDubbingPreviewClose(BaseUIFragment fragment) {
        // This action string is a literal with no matching field in this class, so a receiver has
        // to compare against the same literal text; the bundle holds nothing besides the action.
        Bundle bundle = new Bundle();
        bundle.putString(friendActionKey, "com.cyvorio.rc.action_en_dubbing_preview_close");
        fragment.notifyFriendsDataChange(bundle);
    }

    /**
     * 通知match checkpoint地图刷新
     */
    public static void notifyMatchCheckpointMapRefresh(BaseUIFragment fragment) {
        // Follows the same pattern as notifyDubbingPreviewClose with its own literal action string
        // and no other data in the bundle.
        Bundle bundle = new Bundle();
        bundle.putString(friendActionKey, "com.cyvorio.rc.action_en_match_checkpoint_map_refresh");
        fragment.notifyFriendsDataChange(bundle);
    }
}
