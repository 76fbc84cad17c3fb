/*
 * Shows the dialog for starting a class-group challenge. createView inflates the layout, starts a
 * constant-speed rotation on the sunshine image, binds the widgets and calls refreshState(false)
 * so the in-progress panel shows first. After the view exists, loadData(1, 0) runs onProcess type
 * 1, which fetches the remaining-count info for classInfo.classId. onGet then fills in the count
 * and the end date and time, and calls refreshState with the server's opened flag. setClassInfo
 * has to be called before the view is created, because both refreshState and the request URL read
 * classInfo.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.OnlineStatusRemainCountInfo;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.SelectPartinerFragment;
import com.cyvorio.rc.student.R;

public class LaunchBlockDialog extends FrameDialog {

    /**
     * The class this challenge belongs to. refreshState reads its isPresident flag, onProcess uses
     * its classId in the URL, and the partner picker receives it in its bundle.
     */
    private ClassInfoItem classInfo;

    private TextView remainCountText, maxPkCountText, matchesIngText, desPkCountText, endDaysText, endTimesText, personalCoinText, classCoinText;
    private View selectPartinerLayout, matchesIngLayout;
    private ImageView classBlockIngImg;
    private View sunshineView;

    public void setClassInfo(ClassInfoItem classInfo) {
        this.classInfo = classInfo;
    }

    @Override
    public View createView() {
        FrameLayout dialogRoot = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_launch_block, null);
        sunshineView = (ImageView) dialogRoot.findViewById(R.id.dialog_sunshine_img);
        Animation animation = AnimationUtils.loadAnimation(getActivityIn(), R.anim.anim_rotate);
        // A linear interpolator keeps the rotation at one speed, so the turns do not ease in and
        // out.
        animation.setInterpolator(new LinearInterpolator());
        sunshineView.startAnimation(animation);
        dialogRoot.findViewById(R.id.dialog_block_close_btn).setOnClickListener(clickListener);
        selectPartinerLayout = dialogRoot.findViewById(R.id.select_partiner_layout);
        selectPartinerLayout.setOnClickListener(clickListener);
        maxPkCountText = (TextView) dialogRoot.findViewById(R.id.max_pk_count);
        // Both this label and desPkCountText come from App.maxRetries; for example, 5 gives
        // "5人挑战赛" here and "5" below.
        maxPkCountText.setText(App.maxRetries + "人挑战赛");
        matchesIngLayout = dialogRoot.findViewById(R.id.matches_ing_layout);
        matchesIngLayout.setOnClickListener(clickListener);
        classBlockIngImg = (ImageView) dialogRoot.findViewById(R.id.class_block_ing_img);
        matchesIngText = (TextView) dialogRoot.findViewById(R.id.matches_ing_txt);
        desPkCountText = (TextView) dialogRoot.findViewById(R.id.des_pk_count_text);
        desPkCountText.setText("" + App.maxRetries);
        endDaysText = (TextView) dialogRoot.findViewById(R.id.dialog_launch_block_end_days);
        endTimesText = (TextView) dialogRoot.findViewById(R.id.dialog_launch_block_end_times);
        personalCoinText = (TextView) dialogRoot.findViewById(R.id.dialog_launch_block_personalcoin);
        classCoinText = (TextView) dialogRoot.findViewById(R.id.dialog_launch_block_classcoin);
        remainCountText = (TextView) dialogRoot.findViewById(R.id.remain_count_text);

        // This first call always shows the in-progress panel, and onGet replaces it once the
        // server reports opened. If classInfo is not set yet, the call does nothing.
        refreshState(false);

        return dialogRoot;
    }

    @Override
    public void onViewCreatedImpl(View v, Bundle savedInstanceState) {
        super.onViewCreatedImpl(v, savedInstanceState);
        // 加载数据
        loadData(1, 0);
    }

    @Override
    public void onPreAction(int type, int What) {
        super.onPreAction(type, What);
    }

    /**
     * 查询相关数据
     */
    @Override
    public BaseObject onProcess(int type, int What, Object... param) {
        // Type 1 is the only request this dialog makes; any other type goes to the superclass.
        if (type == 1) {
            String url = OnlineServices.getRemainCountUrl(classInfo.classId);
            DataAcquirer<OnlineStatusRemainCountInfo> dataAcquirer = new DataAcquirer<>();
            return dataAcquirer.get(url, new OnlineStatusRemainCountInfo());
        }
        return super.onProcess(type, What, param);
    }
    /**
     * Status true shows the select-partner panel, and false shows the in-progress panel. Only a
     * president ("1") can keep true: with isPresident "0" and opened true, the notice text is set
     * and status is forced to false, so the in-progress panel still shows.
     */
    private void refreshState(boolean status) {
        if(classInfo == null)
            return ;
        //小队长才能发对战
        if(classInfo.isPresident != null
                && "1".equals(classInfo.isPresident)) {
            matchesIngText.setText(App.maxRetries + "人挑战赛进行中...");
        } else {
            matchesIngText.setText("小队长才能发起班群战");
            status = false;
        }
        if (status) {
            selectPartinerLayout.setVisibility(View.VISIBLE);
            matchesIngLayout.setVisibility(View.GONE);
        } else {
            selectPartinerLayout.setVisibility(View.GONE);
            matchesIngLayout.setVisibility(View.VISIBLE);
            // The image's drawable is started only when it is a frame animation; any other
            // drawable is left static.
            Drawable background = classBlockIngImg.getDrawable();
            if (background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).start();
            }
        }
    }

    @Override
    public void onGet(int type, int What, final BaseObject result) {
        super.onGet(type, What, result);
        if (type == 1) {
            // The cast matches the OnlineStatusRemainCountInfo that onProcess passes to the
            // acquirer for type 1.
            OnlineStatusRemainCountInfo info = (OnlineStatusRemainCountInfo)result;
            this.remainCountText.setText(""+info.leftTimes);
            refreshState(info.opened);
            // A null or empty endDate falls back to a fixed "next day" text instead of a date.
            if(TextUtils.isEmpty(info.endDate)) {
                endDaysText.setText("对战在第二日");
            } else {
                endDaysText.setText("对战在" + info.endDate);
            }
            // A missing endTime shows a fixed 21:00.
            if(TextUtils.isEmpty(info.endTime)) {
                endTimesText.setText("21:00");
            } else {
                endTimesText.setText(info.endTime);
            }
        }
    }

    @Override
    public void onFail(int type, int What, BaseObject result) {
        super.onFail(type, What, result);
        // Any failed request calls showContent and then shows a short toast with the ErrorManager
        // hint, which is built from the raw result and the error description.
        showContent();
        String message = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
        ToastUtils.showShortToast(getActivityIn(), message);
    }

    /**
     * One listener serves the close button, the partner panel and the in-progress panel. Clicks on
     * the in-progress panel match no case and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_block_close_btn:
                    dismiss();
                    break;
                case R.id.select_partiner_layout:
                    //选择对手挑战
                    UMengUtils.onEvent("b_class_fight_choose_1");
                    Bundle bundle = new Bundle();
                    // This dialog passes 10 under this key, while ReceiveBlockDialog passes 11 and
                    // adds the opposite class info.
                    bundle.putInt("positive_or_negative", 10);
                    bundle.putSerializable("class_info", classInfo);
                    SelectPartinerFragment selectPartinerFragment = (SelectPartinerFragment) Fragment.instantiate(getActivityIn(), SelectPartinerFragment.class.getName(), bundle);
                    // The fragment is shown before the dialog is dismissed.
                    showFragment(selectPartinerFragment);
                    dismiss();
                    break;
            }
        }
    };
}
