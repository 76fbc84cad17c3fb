/*
 * Displays one class PK result on a white card, with the two sides as "my" and "other". createView
 * inflates and binds the widgets and sets up a dialog with no animation and no sliding, which
 * closes on an outside touch or the OK button. showDetail fills the card from a ClassPKDetailItem;
 * it must be called after createView because it writes to the views bound there. The "my" side
 * reads the item's student fields and the "other" side reads the pk-prefixed fields. The coin and
 * score row appears only when the item's student is the logged-in user.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineClassPKDetailInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

/**
 * 对战详情对话框
 */
public class PkDetailDialog extends FrameDialog {

    private ImageView myHeadImg, myStatusImg, otherHeadImg, otherStatusImg;
    private TextView indexText, myNameText, otherNameText, rightRateText, timeText, pkRightRateText, pkTimeText;

    private TextView upperLimitText; // 获得金币上限

    private View rewardLayout; // 金币 + 积分

    /**
     * These are filled as "+" followed by the item's coins and score, whichever result is shown.
     */
    private TextView coinText, scoreText;

    @Override
    public View createView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_classpk_detail, null);
        bindViews(view);
        setAnimationType(AnimType.ANIM_NONE);
        setSlideable(false);
        setTitleStyle(1);
        setCanceledOnTouchOutside(true);
        return view;
    }

    /**
     * Only looks up views and wires the OK button; all content comes later from showDetail.
     */
    private void bindViews(View view) {
        // 主体部分
        view.findViewById(R.id.classpk_detail_item).setBackgroundColor(Color.WHITE);
        indexText = (TextView) view.findViewById(R.id.classpk_detail_item_index);
        myHeadImg = (ImageView) view.findViewById(R.id.classpk_detail_item_my);
        myStatusImg = (ImageView) view.findViewById(R.id.classpk_detail_item_my_status);
        myNameText = (TextView) view.findViewById(R.id.classpk_detail_item_my_name);

        otherHeadImg = (ImageView) view.findViewById(R.id.classpk_detail_item_other);
        otherStatusImg = (ImageView) view.findViewById(R.id.classpk_detail_item_other_status);
        otherNameText = (TextView) view.findViewById(R.id.classpk_detail_item_other_name);

        rightRateText = (TextView) view.findViewById(R.id.dialog_classpk_detail_rightrate);
        timeText = (TextView) view.findViewById(R.id.dialog_classpk_detail_time);
        pkRightRateText = (TextView) view.findViewById(R.id.dialog_classpk_detail_pk_rightrate);
        pkTimeText = (TextView) view.findViewById(R.id.dialog_classpk_detail_pk_time);

        upperLimitText = (TextView) view.findViewById(R.id.dialog_classpk_detail_upper_limit);

        rewardLayout = view.findViewById(R.id.reward_layout);

        coinText = (TextView) view.findViewById(R.id.dialog_classpk_detail_coin_txt);
        scoreText = (TextView) view.findViewById(R.id.dialog_classpk_detail_score_txt);

        view.findViewById(R.id.dialog_classpk_detail_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each call overwrites the texts and images it reaches. Views that a branch skips keep what an
     * earlier call or the layout put there.
     */
    public void showDetail(OnlineClassPKDetailInfo.ClassPKDetailItem item) {

        UserItem userItem = Utils.getLoginUser();

        // The reward row is shown only when the item's studentId equals the logged-in user's id.
        // An empty upperLimit leaves the layout's text unchanged.
        if (item.studentId.equals(userItem.userId)) {
            rewardLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.upperLimit)) {
                upperLimitText.setText(item.upperLimit);
            }
        } else
            rewardLayout.setVisibility(View.GONE);

        // The index cell shows "VS" rather than a position.
        indexText.setText("VS");

        myHeadImg.setBackgroundResource(R.drawable.classpk_list_item_my_bg);
        ImageFetcher.getInstance().loadImage(item.headPhoto, new RoundDisplayer(myHeadImg), R.drawable.default_class_headphoto);
        // An empty name on either side shows the placeholder "暂无对手".
        myNameText.setText(TextUtils.isEmpty(item.studentName) ? "暂无对手" : item.studentName);
        myNameText.setTextColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_787878));

        ImageFetcher.getInstance().loadImage(item.pkHeadPhoto, new RoundDisplayer(otherHeadImg), R.drawable.default_class_headphoto);
        otherNameText.setText(TextUtils.isEmpty(item.pkStudentName) ? "暂无对手" : item.pkStudentName);
        otherNameText.setTextColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_787878));

        // With no studentId, dash placeholders replace the rate and time. Otherwise the int cast
        // drops any fraction from the rate, so 87.9 would show as "87%正确率".
        if (TextUtils.isEmpty(item.studentId)) {
            rightRateText.setText("-- %正确率");
            timeText.setText("--'--\"--");
        } else {
            rightRateText.setText((int) item.rightRate + "%正确率");
            // spendTime is cast to int before DateUtil.formatTime formats it.
            timeText.setText(DateUtil.formatTime((int) item.spendTime));
        }

        if (TextUtils.isEmpty(item.pkStudentId)) {
            pkRightRateText.setText("-- %正确率");
            pkTimeText.setText("--'--\"--");
        } else {
            pkRightRateText.setText((int) item.pkRightRate + "%正确率");
            // The other side follows the same rules, keyed on pkStudentId.
            pkTimeText.setText(DateUtil.formatTime((int) item.pkSpendTime));
        }

        // 0 clears both status icons with resource 0, 1 marks my side as the winner, 2 swaps the
        // two icons, and 3 shows the draw icon on both sides. All four cases write the same reward
        // text, for example coins 20 gives "+20". Any other value leaves the icons and reward text
        // unchanged.
        switch (item.pkResult) {
            case 0: // 对战中
                myStatusImg.setImageResource(0);
                otherStatusImg.setImageResource(0);
                coinText.setText("+" + item.coins);
                scoreText.setText("+" + item.score);
                break;
            case 1: // 赢
                myStatusImg.setImageResource(R.drawable.classpk_win);
                otherStatusImg.setImageResource(R.drawable.classpk_failure);
                coinText.setText("+" + item.coins);
                scoreText.setText("+" + item.score);
                break;
            case 2: // 输
                myStatusImg.setImageResource(R.drawable.classpk_failure);
                otherStatusImg.setImageResource(R.drawable.classpk_win);
                coinText.setText("+" + item.coins);
                scoreText.setText("+" + item.score);
                break;
            case 3: // 平局
                myStatusImg.setImageResource(R.drawable.classpk_detail_draw);
                otherStatusImg.setImageResource(R.drawable.classpk_detail_draw);
                coinText.setText("+" + item.coins);
                scoreText.setText("+" + item.score);
                break;
            default:
                break;
        }
    }
}
