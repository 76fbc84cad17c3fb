/*
 * Shows the result screen of an English summer-holiday challenge. onCreateImpl reads a
 * SummerHolidayResultInfo and a challenge type from the arguments, and onViewCreatedImpl styles
 * the title bar, starts the falling-piece animation and binds the result. Binding switches between
 * two layouts by challenge type: type 8 hides the history block and labels a rate, while any other
 * type shows the top challenger's score and time. A positive coin count opens a coin dialog on
 * top. The animation started when the view is created is stopped in onDestroyViewImpl.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.english;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayResultInfo;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayCoinDialog;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkGameMapFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkMainEntryFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayRewardFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;

import java.util.ArrayList;
import java.util.List;

public class EnSummerHolidayResultFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(cn.cyvorio.scanthing.R.id.spill_flower_view)
    private SnowFall snowFall;
    @AttachViewId(com.cyvorio.chmodule.R.id.im_left_line)
    private ImageView leftLine;
    @AttachViewId(com.cyvorio.chmodule.R.id.im_right_line)
    private ImageView rightLine;
    @AttachViewId(com.cyvorio.enmodule.R.id.tv_new_right_percent)
    private TextView newRightPercent;
    @AttachViewId(com.cyvorio.enmodule.R.id.tv_new_spent_time)
    private TextView newSpentTime;
    @AttachViewId(com.cyvorio.enmodule.R.id.tv_history_title)
    private TextView historyTitle;
    @AttachViewId(com.cyvorio.enmodule.R.id.ll_history_score)
    private View historyScore;
    @AttachViewId(com.cyvorio.chmodule.R.id.tv_old_right_percent)
    private TextView oldRightPercent;
    @AttachViewId(com.cyvorio.chmodule.R.id.tv_old_spent_time)
    private TextView oldSpentTime;
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_holiday_rate_or_score)
    private TextView holidayRateOrScore;
    @AttachViewId(com.cyvorio.rc.student.R.id.tv_holiday_spend_time)
    private TextView holidaySpendTime;
    /**
     * Both fields are set only when arguments exist. Without them, resultInfo stays null and
     * challengeType stays 0, which takes the non-8 path.
     */
    private SummerHolidayResultInfo resultInfo;
    private int challengeType;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The keys must match the ones the caller put into the bundle. A missing type key makes
        // getInt return 0, and a missing result key leaves resultInfo null.
        if (getArguments() != null) {
            resultInfo = (SummerHolidayResultInfo) getArguments()
                    .getSerializable("summer_holiday_homework_result_info");
            challengeType = getArguments().getInt("bundle_args_challenge_type");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout attributes on its root element are not
        // applied.
        return View.inflate(getActivity(), com.cyvorio.enmodule.R.layout.layout_english_summer_holiday_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle(getString(com.cyvorio.enmodule.R.string.hw_en_result_title));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(com.cyvorio.rc.student.R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These eight drawables are the pieces the SnowFall view draws while its animation runs.
        int[] piece = {cn.cyvorio.scanthing.R.drawable.piece_1, cn.cyvorio.scanthing.R.drawable.piece_2,
                cn.cyvorio.scanthing.R.drawable.piece_3, cn.cyvorio.scanthing.R.drawable.piece_4,
                cn.cyvorio.scanthing.R.drawable.piece_5, cn.cyvorio.scanthing.R.drawable.piece_6,
                cn.cyvorio.scanthing.R.drawable.piece_7, cn.cyvorio.scanthing.R.drawable.piece_8};
        snowFall.setSnowRes(piece);
        snowFall.start(4);
        // Without a result the views keep their layout defaults. The finish notification below is
        // sent either way.
        if (resultInfo != null) {
            bindResult(resultInfo);
        }
        ActionUtils.notifySummerHolidayFinishHomework(this);
    }

    private void bindResult(SummerHolidayResultInfo resultInfo) {
        // Both side lines are forced to 180dp, and dip2px converts that to pixels for the screen
        // density.
        ViewGroup.LayoutParams leftParam = leftLine.getLayoutParams();
        leftParam.height = UIUtils.dip2px(180.0F);
        leftLine.setLayoutParams(leftParam);
        ViewGroup.LayoutParams rightParam = rightLine.getLayoutParams();
        rightParam.height = UIUtils.dip2px(180.0F);
        rightLine.setLayoutParams(rightParam);

        // challenge type 8 shows a correct rate, the others a score
        if (resultInfo != null) {
            newRightPercent.setText(resultInfo.rightRate + (8 == challengeType ? "%" : "分"));
            // The stored spend time is divided by 1000 before DateUtil.formatDuration formats it.
            newSpentTime.setText(DateUtil.formatDuration(resultInfo.spendTime / 1000, 2));
        }
        // The dialog appears only for a positive coin count; zero or a negative count shows
        // nothing.
        if (resultInfo.coin > 0) {
            showCoinDialog(resultInfo);
        }

        // Each branch sets visibility and labels explicitly, so the result depends only on
        // challengeType and not on what the layout started with.
        if (8 == challengeType) {
            historyTitle.setVisibility(View.GONE);
            historyScore.setVisibility(View.GONE);
            holidayRateOrScore.setText(com.cyvorio.rc.student.R.string.holiday_right_rate);
            holidaySpendTime.setText(com.cyvorio.rc.student.R.string.holiday_spend_time);
        } else {
            historyTitle.setVisibility(View.VISIBLE);
            historyScore.setVisibility(View.VISIBLE);
            // The history title text depends on whether this user is now the top challenger.
            historyTitle.setText(resultInfo.isUserTopChallenger ? "恭喜成为新的擂主" : "擂主成绩");
            // The top challenger's score gets the same suffix as the new score in the non-8 case,
            // and its time is scaled by 1000 the same way.
            oldRightPercent.setText(resultInfo.topChallengerScore + "分");
            oldSpentTime.setText(DateUtil.formatDuration(resultInfo.topChallengerSpendTime / 1000, 2));

            holidayRateOrScore.setText(com.cyvorio.rc.student.R.string.holiday_right_score);
            holidaySpendTime.setText(com.cyvorio.rc.student.R.string.holiday_spend_time_without_space);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stopping the animation here ties it to the view's lifetime, so it does not keep running
        // after the view is gone.
        snowFall.stop();
    }

    /**
     * Builds a one-entry list whose text follows the same rate-or-score split as bindResult. For
     * example, rightRate 90 gives a text ending in "90%" for type 8 and a text ending in "90" with
     * no suffix otherwise.
     */
    private void showCoinDialog(SummerHolidayResultInfo resultInfo) {
        List<OnlineHomeworkResultInfo.CoinInfo> infos = new ArrayList<>();
        OnlineHomeworkResultInfo.CoinInfo info = new OnlineHomeworkResultInfo.CoinInfo();
        info.coinNum = resultInfo.coin;
        if(8 == challengeType) {
            info.content = "正确率" + resultInfo.rightRate + "%";
        } else {
            info.content = "得分" + resultInfo.rightRate;
        }
        infos.add(info);
        // The dialog is created through the framework's newFragment, and its count and list are
        // set before showFragment displays it.
        SummerHolidayCoinDialog coinDialog = (SummerHolidayCoinDialog) newFragment(getActivity(), SummerHolidayCoinDialog.class);
        coinDialog.setCoinCount(resultInfo.coin);
        coinDialog.setCoinInfoList(infos);
        showFragment(coinDialog);
    }

    /**
     * Hands the base class the three summer-holiday fragment classes: the main entry, the game map
     * and the reward screen.
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{SummerHolidayHomeworkMainEntryFragment.class,
                SummerHolidayHomeworkGameMapFragment.class, SummerHolidayRewardFragment.class};
    }

}
