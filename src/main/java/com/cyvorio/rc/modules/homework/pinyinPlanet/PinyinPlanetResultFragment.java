/*
 * Shows the outcome of one pinyin planet challenge from a ThroughResultInfo passed under
 * "submit_result". computeResultState maps the result to one of five display states, and
 * showResult fills the title, counts, time and button text for it. That check also writes
 * nextChannelId into the shared result object, and the action button's handler later reads it. The
 * handler passes that id to the sceneListener assigned by the page that opened this one. A
 * falling-pieces animation starts when the view is created and stops when the view is destroyed.
 */
package com.cyvorio.rc.modules.homework.pinyinPlanet;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class PinyinPlanetResultFragment extends BaseUIFragment<UIFragmentHelper> {
    @AttachViewId(cn.cyvorio.scanthing.R.id.spill_flower_view)
    private SnowFall snowView;
    @AttachViewId(R.id.tv_today_best)
    private TextView todayBestView;
    @AttachViewId(com.cyvorio.enmodule.R.id.tv_goto_homework)
    private TextView gotoHomeworkView;
    @AttachViewId(cn.cyvorio.scanthing.R.id.tv_right)
    private TextView rightView;
    @AttachViewId(R.id.tv_wrong)
    private TextView wrongView;
    @AttachViewId(R.id.tv_time)
    private TextView timeView;
    @AttachViewId(com.cyvorio.enmodule.R.id.tv_title)
    private TextView titleView;
    @AttachViewId(R.id.tv_right_count)
    private TextView rightCountView;
    @AttachViewId(R.id.tv_describe)
    private TextView describeView;

    private ThroughResultInfo resultInfo;
    /**
     * Public so the opening page can assign it before showing this fragment; while it is null, the
     * action button does nothing.
     */
    public OpenSceneListener sceneListener;

    public interface OpenSceneListener {
        public void openScene(String sceneId);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read here and not in onCreateImpl; showResult and the button handler both
            // dereference resultInfo, so the argument must be present.
            resultInfo = (ThroughResultInfo) getArguments().getSerializable("submit_result");
        }
        return View.inflate(getActivity(), R.layout.layout_homework_pinyin_planet_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("比赛结果");
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(
                getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(
                getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        getUIFragmentHelper().getBoxTitleBar().setBackButton(R.drawable.arrow_back_blue, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        snowView.setSnowRes(new int[]{cn.cyvorio.scanthing.R.drawable.piece_1,
                cn.cyvorio.scanthing.R.drawable.piece_2,
                cn.cyvorio.scanthing.R.drawable.piece_3,
                cn.cyvorio.scanthing.R.drawable.piece_4,
                cn.cyvorio.scanthing.R.drawable.piece_5,
                cn.cyvorio.scanthing.R.drawable.piece_6,
                cn.cyvorio.scanthing.R.drawable.piece_7,
                cn.cyvorio.scanthing.R.drawable.piece_8});
        // Started for every state; states 4 and 0 only hide the view, and onDestroyViewImpl stops
        // it.
        snowView.start(4);

        gotoHomeworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By click time, showResult has already run computeResultState, which set
                // nextChannelId to the current channel or to the next planet's scene, so the same
                // button either retries or moves on.
                if (sceneListener != null && resultInfo.nextChannelId != -1) {
                    // With no health points left, the user sees a toast and this page stays open.
                    if (resultInfo.leftHealthPoint > 0) {
                        sceneListener.openScene(resultInfo.nextChannelId + "");
                        finish();
                    } else {
                        ToastUtils.showMessageToast(getContext(), "体力不足，明天继续挑战吧");
                    }
                }
            }
        });
        showResult(resultInfo);
    }

    private void showResult(ThroughResultInfo baseObject) {
        // States: 2 = next planet unlocked, 5 = cleared with 12 or more correct, 4 = cleared with
        // fewer, 1 = not cleared but over twelve, 0 = everything else.
        switch (computeResultState(baseObject)) {
            case 5://拿满星
                titleView.setText("完成挑战!");
                Spanned content = Html.fromHtml("正确数(道):<font color='#ff7854'>" + baseObject.rightCnt + "</font>");
                rightCountView.setText(content);
                Spanned content1 = Html.fromHtml("");
                describeView.setText(content1);
                gotoHomeworkView.setText("再次挑战");
                break;
            case 4://未拿满星
                titleView.setText("再接再厉!");
                // States 4 and 0 switch the title to the default black and hide the animation;
                // states 5, 1 and 2 keep both.
                titleView.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.black_default));
                Spanned contentb = Html.fromHtml("正确数(道):<font color='#ff7854'>" + baseObject.rightCnt + "</font>");
                rightCountView.setText(contentb);
                Spanned content1b = Html.fromHtml("");
                describeView.setText(content1b);
                snowView.setVisibility(View.GONE);
                gotoHomeworkView.setText("再次挑战");
                break;
            case 0:
                titleView.setText("再接再厉!");
                titleView.setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.black_default));
                gotoHomeworkView.setText("再次挑战");
                snowView.setVisibility(View.GONE);
                Spanned contentb0 = Html.fromHtml("正确数(道):<font color='#ff7854'>" + baseObject.rightCnt + "</font>");
                rightCountView.setText(contentb0);
                // channelTimes is shown over a fixed 3; for example channelTimes 2 gives "2/3".
                Spanned content10 = Html.fromHtml("正确数超过12道已达到 <font color='#ff7854'>" + baseObject.channelTimes + "</font>/3");
                describeView.setText(content10);
                break;
            case 1:
                titleView.setText("完成挑战!");
                gotoHomeworkView.setText("再次挑战");
                Spanned contenta = Html.fromHtml("正确数(道):<font color='#ff7854'>" + baseObject.rightCnt + "</font>");
                rightCountView.setText(contenta);
                Spanned content1a = Html.fromHtml("正确数超过12道已达到 <font color='#ff7854'>" + baseObject.channelTimes + "</font>/3");
                describeView.setText(content1a);
                break;
            case 2://胜利
                titleView.setText("恭喜！开启下一星球！");
                Spanned contenty = Html.fromHtml("正确数(道):<font color='#ff7854'>" + baseObject.rightCnt + "</font>");
                rightCountView.setText(contenty);
                // The winning state always shows 3/3, whatever channelTimes holds.
                Spanned content1y = Html.fromHtml("正确数超过12道已达到 <font color='#ff7854'>" + 3 + "</font>/" + 3);
                describeView.setText(content1y);
                gotoHomeworkView.setText("挑战下一星球");
                break;
        }
        // These four fields are filled the same way whatever the state.
        todayBestView.setText("x " + baseObject.todayBest);
        rightView.setText(baseObject.rightCnt + "");
        // Wrong count is derived, not stored: totalCnt 20 and rightCnt 14 show 6.
        wrongView.setText((resultInfo.totalCnt - baseObject.rightCnt) + "");
        // spendTime is divided by 1000 before formatting, so 95000 is passed as 95.
        timeView.setText(DateUtil.formatTime(baseObject.spendTime / 1000, 2));
    }

    /**
     * The checks run in order and the first match wins. With nextPlanetSceneId 0 and
     * challengeState 3, rightCnt 12 gives 5 and rightCnt 11 gives 4. With challengeState 2 and
     * overTwelveState 1 the result is 1, and any other case gives 0. Reads go through the
     * parameter and writes through the field; showResult passes the field, so both are the same
     * object.
     */
    private int computeResultState(ThroughResultInfo resultInfo) {
        // Defaults the next scene to the current channel, so the button replays it unless the
        // planet branch below replaces it.
        this.resultInfo.nextChannelId = this.resultInfo.nowChannelId;
        int state = 0;
        if (resultInfo.nextPlanetSceneId != 0) {
            state = 2;//星球胜利
            this.resultInfo.nextChannelId = this.resultInfo.nextPlanetSceneId;
        } else if (resultInfo.rightCnt < 12 && resultInfo.challengeState == 3) {
            state = 4;//成功通关未拿满星
        } else if (resultInfo.rightCnt > 11 && resultInfo.challengeState == 3) {
            state = 5;//成功通关已拿满星
        } else if (resultInfo.overTwelveState != 0 && resultInfo.overTwelveState == 1 && resultInfo.nextPlanetSceneId == 0) {
            state = 1;//没有通关，正确数超12
        }
        //其余的是没有闯关未超过12
        return state;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the animation started in onViewCreatedImpl.
        snowView.stop();
    }
}
