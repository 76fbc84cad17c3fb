/*
 * Shows a summer-holiday challenge result. The homework id and result type are read from the
 * arguments when the view is created, then the title bar and a falling-piece animation are set up,
 * and loadDefaultData starts a fetch that onProcess carries out. On success onGet shows the rate
 * and time, opens a coin dialog if coins were earned, and notifies the friend fragments that
 * homework is finished. onFail only hides the loader and shows a toast.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class SummerHolidayResultFragment extends BaseUIFragment<UIFragmentHelper> {

    private int resultType;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Both keys must be in the arguments Bundle; a missing int reads as 0, so the non-puzzle
        // layout is used.
        homeworkId = getArguments().getString("summer_holiday_homeworkid");
        resultType = getArguments().getInt("summer_holiday_type");
        return View.inflate(getActivity(), R.layout.layout_summer_holiday_result, null);
    }

    @AttachViewId(R.id.spill_flower_view)
    private SnowFall spillFlowerView;

    @AttachViewId(R.id.im_left_line)
    private ImageView imLeftLine;

    @AttachViewId(R.id.im_right_line)
    private ImageView imRightLine;

    @AttachViewId(R.id.tv_new_right_text)
    private TextView tvNewRightText;

    @AttachViewId(R.id.tv_new_spend_text)
    private TextView tvNewSendText;

    @AttachViewId(R.id.tv_new_right_percent)
    private TextView rightPercentView;

    @AttachViewId(R.id.tv_new_spent_time)
    private TextView spentTimeView;

    private String homeworkId;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("闯关结果");
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Gives the animation its eight piece drawables before it is started.
        spillFlowerView.setSnowRes(new int[]{R.drawable.piece_1, R.drawable.piece_2, R.drawable.piece_3, R.drawable.piece_4,
                R.drawable.piece_5, R.drawable.piece_6, R.drawable.piece_7, R.drawable.piece_8});
        spillFlowerView.start(4);

        loadDefaultData(1);
    }

    @Override
    public void onPreAction(final int action, final int index) {
        // A background colour of 0 is fully transparent, so the loader shows over the result view.
        getLoadingView().setBackgroundColor(0);
        getLoadingView().showLoading();
    }

    @Override
    public BaseObject onProcess(int id, int action, Object... arg) {
        // Builds the result URL from the homework id, fetches it, and fills a new
        // SummerHolidayResultInfo through its parse method.
        String url = OnlineServices.getSummerHolidayResultUrl(homeworkId);
        SummerHolidayResultInfo resultInfo = new DataAcquirer<SummerHolidayResultInfo>().get(
                url, new SummerHolidayResultInfo());
        return resultInfo;
    }

    @Override
    public void onGet(int id, int action, BaseObject bean, Object... arg) {
        if (getLoadingView().isShown()) {
            getLoadingView().setVisibility(View.GONE);
        }
        showResult((SummerHolidayResultInfo) bean);
        // 完成作业
        Bundle bundle = new Bundle();
        // Sent after every successful load, so the fragments named in getFriendsTags refresh with
        // the finish-homework action.
        bundle.putString("summer_holiday_refresh", "action_ssh_finish_homework");
        notifyFriendsDataChange(bundle);
        super.onGet(id, action, bean, arg);
    }

    @Override
    public void onFail(int id, int action, BaseObject bean, Object... arg) {
        if (getLoadingView().isShown()) {
            getLoadingView().setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(getContext(), bean.getErrorDescription());
    }

    private void showResult(SummerHolidayResultInfo resultInfo) {
        ViewGroup.LayoutParams imLeftLineParams = imLeftLine.getLayoutParams();
        imLeftLineParams.height = UIUtils.dip2px(180f);
        imLeftLine.setLayoutParams(imLeftLineParams);
        ViewGroup.LayoutParams imRightLineParams = imRightLine.getLayoutParams();
        imRightLineParams.height = UIUtils.dip2px(180f);
        imRightLine.setLayoutParams(imRightLineParams);
        if (resultInfo != null) {
            // Type 3 turns rightRate into a piece count, e.g. 12 gives "12个", and relabels the
            // fields; any other type shows a percent, e.g. 85 gives "85%".
            if (resultType == 3) {
                tvNewRightText.setText("拼图数量");
                tvNewSendText.setText("用               时");
                rightPercentView.setText(resultInfo.rightRate + "个");
            } else {
                rightPercentView.setText(resultInfo.rightRate + "%");
            }
            // spendTime is divided by 1000 before formatting, e.g. 125000 becomes 125.
            spentTimeView.setText(DateUtil.formatTime(resultInfo.spendTime / 1000, 2));
        }
        // The coin dialog opens only when coin is positive.
        if (resultInfo.coin > 0) {
            showCoinDialog(resultInfo);
        }
    }
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the animation started in onViewCreatedImpl when the view is torn down.
        spillFlowerView.stop();
    }

    private void showCoinDialog(SummerHolidayResultInfo resultInfo) {
        SummerHolidayCoinDialog mCoinDialog = (SummerHolidayCoinDialog) newFragment(getActivity(), SummerHolidayCoinDialog.class);
        mCoinDialog.setCoinCount(resultInfo.coin);
        mCoinDialog.setCoinInfoList(resultInfo.coinInfoList);
        showFragment(mCoinDialog);
    }

    /**
     * Names the fragment classes that the refresh bundle from onGet is sent to.
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return new Class[]{SummerHolidayHomeworkMainEntryFragment.class, SummerHolidayHomeworkGameMapFragment.class
                , SummerHolidayRewardFragment.class};
    }
}
