/*
 * Reading variant of the homework overview. It hosts a ListView whose header is inflated in
 * addOverviewHeader, and it fills HomeWorkReadingOverviewAdaper only from reading results. It
 * fetches those results itself for task type 2 and animates the score in the header. After
 * loading, it shows either a one-time gold coin dialog or an integral dialog, and it keeps the
 * bottom view hidden.
 */
package com.cyvorio.rc.modules.homework.overview;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.base.bean.OnlineHomeworkReadingResultInfo;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.HWGoldCoinDialog;
import com.cyvorio.rc.modules.homework.dialog.HWIntegralDialog;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.ValueAnimator;

public class HomeWorkReadingOverviewFragment extends HomeworkNewOverviewFragment {



    private TextView percentRateText;

    private ListView listView;

    private HomeWorkReadingOverviewAdaper adapter;

    private OnlineHomeworkReadingResultInfo readingResultInfo;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // As in the phonics overview, super's returned view is not used and this layout becomes
        // the root.
        super.onCreateViewImpl(savedInstanceState);
        View mainView = View.inflate(getContext(), R.layout.layout_homework_reading_overview, null);
        return mainView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        Utils.injectViews(this, getView());
        super.onViewCreatedImpl(view, savedInstanceState);

        // The bottom view is hidden here and again in the hideBottomView override.
        bottomView.setVisibility(View.GONE);

    }

    @Override
    protected void initAdapters() {
        // addOverviewHeader sets this adapter on the list, so this method must run before it.
        adapter = new HomeWorkReadingOverviewAdaper(getActivity(),this);
    }

    @Override
    protected View addOverviewHeader(View view) {
        listView = view.findViewById(R.id.lv_homework);
        View headerView = View.inflate(getActivity(),R.layout.homework_reading_detail_header,null);
        // The header is added before setAdapter, which older Android releases require for ListView
        // headers.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        return headerView;
    }

    @Override
    protected void bindHeaderViews(View headerView, View mainView) {
        super.bindHeaderViews(headerView, mainView);
        percentRateText = headerView.findViewById(R.id.pc_right_rate);
    }

    @Override
    protected void setAdapterData(OnlineHomeworkResultInfo resultInfo) {
        // Non-reading results leave the adapter untouched. homeworkInfo must already be set,
        // because its id is handed to the adapter for role clicks.
        if(resultInfo instanceof OnlineHomeworkReadingResultInfo){
            readingResultInfo = (OnlineHomeworkReadingResultInfo) resultInfo;
            adapter.setItems(readingResultInfo.readingList);
            adapter.setHomeworkId(homeworkInfo.homeworkId);
        }
    }

    @Override
    public BaseObject onProcess(int type, int taskType, Object... objects) {
        // Type 2 loads the reading result from the English answer URL for this homework. Types 3
        // and 4 defer to the superclass, and any other type yields null.
        if(type == 2){
            String url = OnlineServices.getEnglishAnswerUrl(homeworkInfo.homeworkId);
            return new DataAcquirer<OnlineHomeworkReadingResultInfo>().get(url, new OnlineHomeworkReadingResultInfo());
        }else if(type == 3){
            return super.onProcess(type, taskType, objects);
        }else if(type == 4){
            return super.onProcess(type, taskType, objects);
        }
        return null;
    }

    @Override
    public void onGet(int type, int taskType, BaseObject result, Object... objects) {
        // Any loaded result has its status forced to 0 before the superclass handles it.
        if(result instanceof OnlineHomeworkResultInfo){
            ((OnlineHomeworkResultInfo)result).status = 0;
        }
        super.onGet(type, taskType, result, objects);
    }

    @Override
    void animateProgress(final OnlineHomeworkResultInfo resultInfo) {
        // The animated fraction runs from 0 to 1 over 1500 ms, slowing toward the end, and scales
        // rightRate.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f,1f);
        valueAnimator.setDuration(1500);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float vaule = (Float) animation.getAnimatedValue();
                if (percentRateText != null) {
                    // For example, rightRate 80 at fraction 0.5 gives v 40 and the text "40分". The
                    // cast truncates, so the last frame shows the integer part of rightRate.
                    int v = (int) (vaule * resultInfo.rightRate);
                    String valueStr = String.valueOf(v);
                    int subLen = valueStr.length();
                    SpannableString spannableString = new SpannableString(v + "分");
                    // Only the digits, indices 0 up to subLen, get the 75 dip size; the unit
                    // character keeps the view's own size.
                    spannableString.setSpan(new AbsoluteSizeSpan(75, true), 0, subLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    percentRateText.setText(spannableString);
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public void hideBottomView() {
        bottomView.setVisibility(View.GONE);
    }

    @Override
    protected void bindHomeworkResult(OnlineHomeworkResultInfo resultInfo) {
        super.bindHomeworkResult(resultInfo);
        // Shows the article count in place of the sum label set by super.
        sumText.setText(resultInfo.articleNum + "篇");
    }

    @Override
    protected void showGoldCoinDialog(OnlineHomeworkResultInfo resultInfo) {
        // -1 means no gold coin reward is pending. A value of 0 or more is shown once, and the
        // preference is reset to -1 so the dialog will not reappear.
        int goldCoins = AppPreferences.getIntValue("hw_gold_coins", -1);
        if (goldCoins >= 0) {
            AppPreferences.setIntValue("hw_gold_coins", -1);
            HWGoldCoinDialog dialog = (HWGoldCoinDialog) FrameDialog.createDropDialog(getActivity(), HWGoldCoinDialog.class, 40);
            dialog.setGoldCoinState(goldCoins);
            dialog.showWelfare(AppPreferences.getIntValue("key_welfare_star"));
            dialog.setLimitText("(每日每学科，仅首次练习可获得奖励)");
            dialog.show(this);
        } else {
            // The integral dialog appears only when no gold coin reward is pending and the result
            // added points.
            if (resultInfo.addIntegral > 0) {
                HWIntegralDialog hwIntegralDialog = (HWIntegralDialog) FrameDialog.createDropDialog(getActivity(), HWIntegralDialog.class, 40);
                hwIntegralDialog.integral = resultInfo.limitIntegral;
                hwIntegralDialog.setOnFinishListener(integralFinishListener);
                hwIntegralDialog.showIntegral(resultInfo.addIntegral);
                hwIntegralDialog.showWelfare(AppPreferences.getIntValue("key_welfare_star"));
                hwIntegralDialog.show(this);

            }
        }
    }
}
