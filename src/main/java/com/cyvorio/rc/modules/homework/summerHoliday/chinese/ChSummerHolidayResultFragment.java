/*
 * Shows the result of a finished holiday Chinese challenge: accuracy, time spent and a
 * falling-pieces animation, plus a coin dialog when coins were won. The result object and
 * challenge type come from the arguments in onCreateImpl; onViewCreatedImpl styles the title bar,
 * starts the animation, fills the result and broadcasts that holiday homework was finished. The
 * animation started there is stopped in onDestroyViewImpl.
 */
package com.cyvorio.rc.modules.homework.summerHoliday.chinese;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayCoinDialog;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkGameMapFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkMainEntryFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayRewardFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业结果的fragment
 *
 */
public class ChSummerHolidayResultFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(cn.cyvorio.scanthing.R.id.spill_flower_view)
    private SnowFall snowView;

    @AttachViewId(com.cyvorio.chmodule.R.id.im_left_line)
    private ImageView leftLine;
    @AttachViewId(com.cyvorio.chmodule.R.id.im_right_line)
    private ImageView rightLine;

    // 正确率刻度
    @AttachViewId(com.cyvorio.enmodule.R.id.tv_new_right_percent)
    private TextView rightPercentText;
    // 用时刻度
    @AttachViewId(com.cyvorio.enmodule.R.id.tv_new_spent_time)
    private TextView spentTimeText;

    private ThroughResultInfo resultInfo;
    private int challengeType;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            // Null when the argument is missing; onViewCreatedImpl then skips showResult but still
            // sends the finish broadcast.
            resultInfo = (ThroughResultInfo) getArguments().getSerializable("summer_holiday_homework_result_info");
            challengeType = getArguments().getInt("bundle_args_challenge_type");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_ch_summer_holiday_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("闯关结果");
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(com.cyvorio.rc.student.R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        snowView.setSnowRes(new int[]{cn.cyvorio.scanthing.R.drawable.piece_1, cn.cyvorio.scanthing.R.drawable.piece_2,
                cn.cyvorio.scanthing.R.drawable.piece_3, cn.cyvorio.scanthing.R.drawable.piece_4,
                cn.cyvorio.scanthing.R.drawable.piece_5, cn.cyvorio.scanthing.R.drawable.piece_6,
                cn.cyvorio.scanthing.R.drawable.piece_7, cn.cyvorio.scanthing.R.drawable.piece_8});
        // Started with each new view; the matching stop is in onDestroyViewImpl, so the animation
        // does not outlive the view.
        snowView.start(4);

        if (resultInfo != null) {
            showResult(resultInfo);
        }

        // Sent each time the view is created, so recreating the view sends it again.
        ActionUtils.notifySummerHolidayFinishHomework(this);

    }

    private void showResult(ThroughResultInfo resultInfo) {
        // Both divider lines are fixed at 180 dp whatever the layout file says.
        ViewGroup.LayoutParams layoutParams = leftLine.getLayoutParams();
        layoutParams.height = UIUtils.dip2px(180);
        leftLine.setLayoutParams(layoutParams);

        layoutParams = rightLine.getLayoutParams();
        layoutParams.height = UIUtils.dip2px(180);
        rightLine.setLayoutParams(layoutParams);

        if (resultInfo != null) {
            rightPercentText.setText(resultInfo.rightRate + "%");
            // spendTime is in milliseconds; anything under 1000 shows the literal zero text,
            // otherwise whole seconds go to DateUtil.formatTime, e.g. 65000 ms becomes 65.
            spentTimeText.setText(resultInfo.spendTime / 1000 == 0 ? "0分0秒" : DateUtil.formatTime((int) (resultInfo.spendTime / 1000), 2));
        }

        // Coins above 0 open the coin dialog right after the numbers are filled.
        if (resultInfo.homeworkCoin > 0) {
            showCoinDialog(resultInfo);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        snowView.stop();
    }

    private void showCoinDialog(ThroughResultInfo resultInfo) {
        // The dialog gets one entry whose coins match the total and whose label is the accuracy,
        // e.g. 80 gives "正确率80%".
        List<OnlineHomeworkResultInfo.CoinInfo> infoList = new ArrayList<>();
        OnlineHomeworkResultInfo.CoinInfo coinInfo = new OnlineHomeworkResultInfo.CoinInfo();
        coinInfo.coinNum = resultInfo.homeworkCoin;
        coinInfo.content = "正确率" + resultInfo.rightRate + "%";
        infoList.add(coinInfo);
        SummerHolidayCoinDialog summerHolidayCoinDialog = (SummerHolidayCoinDialog) newFragment(getActivity(), SummerHolidayCoinDialog.class);
        summerHolidayCoinDialog.setCoinCount(resultInfo.homeworkCoin);
        summerHolidayCoinDialog.setCoinInfoList(infoList);
        showFragment(summerHolidayCoinDialog);
    }


    /**
     * Lists the three summer-holiday fragments this result is paired with as friends.
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        return new Class[]{
                SummerHolidayHomeworkMainEntryFragment.class,
                SummerHolidayHomeworkGameMapFragment.class,
                SummerHolidayRewardFragment.class
        };
    }
}
