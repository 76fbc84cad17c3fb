/*
 * Shows a full-screen coin reward view. The caller passes a total, a list of reward entries and an
 * optional description through the setters, which only store them in fields. onViewCreatedImpl
 * writes the total, adds one centered text row per entry and one more for the description, then
 * starts the Lottie glow. Tapping the finish view calls finish(). Teardown in onDestroyImpl
 * notifies the listener before it stops the animation.
 */
package com.cyvorio.rc.modules.homework.summerHoliday;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.base.bean.OnlineHomeworkResultInfo;
import com.cyvorio.rc.student.R;

import java.util.List;

/**
 * Full-screen coin reward overlay. Call setCoinCount, setCoinInfoList and setCoinDesc before the view is
 * created, because onViewCreatedImpl reads both only once and later calls do not change what is
 * shown.
 */
public class SummerHolidayCoinDialog extends BaseUIFragment {

    private LottieAnimationView glowView;
    private TextView totalCoinView;
    private View finishView;
    private LinearLayout contentContainer;

    /**
     * Called from onDestroyImpl, so it fires whenever the fragment is destroyed, not only after a
     * tap on the finish view.
     */
    private OnFinishListener finishListener;

    private int coinCount;
    private List<OnlineHomeworkResultInfo.CoinInfo> coinInfoList;
    private String coinDesc;

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getContext(), R.layout.dialog_summer_holiday_coin, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        glowView = (LottieAnimationView) view.findViewById(R.id.id_anmi_guang);
        totalCoinView = (TextView) view.findViewById(R.id.id_total_coin);
        contentContainer = (LinearLayout) view.findViewById(R.id.id_content_container);
        finishView = view.findViewById(R.id.id_finish);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // coinCount stays 0 if setCoinCount was never called, so the text then reads "+0".
        totalCoinView.setText("学贝 +" + coinCount);
        // A null or empty list adds no rows, leaving only the total and perhaps the description.
        if (coinInfoList != null && coinInfoList.size() > 0) {
            for (int i = 0; i < coinInfoList.size(); i++) {
                OnlineHomeworkResultInfo.CoinInfo coinInfo = coinInfoList.get(i);
                TextView text = new TextView(getContext());
                text.setTextSize(12);
                text.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_ffe95d));
                text.setGravity(Gravity.CENTER);
                // setCompoundDrawables draws with the drawable's own bounds, so setBounds is
                // needed or the star would not appear; the same instance is placed left and right
                // of the text.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_little_star);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                text.setCompoundDrawables(drawable, null, drawable, null);
                text.setText(coinInfo.content + " +" + coinInfo.coinNum);
                contentContainer.addView(text);
            }
        }

        // The description, when set, is one more centered line under the rows.
        if (!TextUtils.isEmpty(coinDesc)) {
            TextView descText = new TextView(getContext());
            descText.setTextSize(12);
            descText.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_ffe95d));
            descText.setGravity(Gravity.CENTER);
            descText.setText(coinDesc);
            contentContainer.addView(descText);
        }

        // Started only after all rows are added, so the glow plays over the finished content.
        glowView.playAnimation();
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public void setCoinInfoList(List<OnlineHomeworkResultInfo.CoinInfo> coinInfoList) {
        this.coinInfoList = coinInfoList;
    }

    public void setCoinDesc(String coinDesc) {
        this.coinDesc = coinDesc;
    }

    @Override
    public void onDestroyImpl() {
        // The listener runs first, while glowView is still set; the cleanup that follows comes
        // after it.
        if (finishListener != null) {
            finishListener.onFinish();
        }
        if (glowView != null) {
            glowView.cancelAnimation();
            glowView.destroyDrawingCache();
            // Cleared so a second destroy pass skips the cleanup block.
            glowView = null;
        }
        super.onDestroyImpl();
    }

    public interface OnFinishListener {
        public void onFinish();
    }
}
