/*
 * Shows the sudoku arena choice page for one homework and opens the sudoku play scene for the
 * arena the user picks. onProcess fetches NineMatchArenaInfo for homeworkId, and onGet either
 * enters the first arena at once when hasSpecialArena is false or fills the choice slots through
 * showArenas. Clicks go through arenaClickListener to enterArena, whose close callback decides
 * from singleArena and the arena type whether to finish this page and whether to pass the close
 * result to closeListener.
 */
package com.cyvorio.rc.modules.homework.susuan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.NineMatchArenaInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.List;

/**
 * 九宫格闯关数独选择页
 */
public class MatchSudokuChooseFragment extends BaseUIFragment<UIFragmentHelper> {

    //第一个擂台
    @AttachViewId(R.id.id_arena_1)
    View arenaOneView;

    //第二个擂台
    @AttachViewId(R.id.id_arena_2)
    View arenaTwoView;

    //第三个擂台
    @AttachViewId(R.id.id_arena_3)
    View arenaThreeView;

    //第一个擂台的名字
    @AttachViewId(R.id.id_arena_title_1)
    TextView arenaTitleOne;

    //第三个擂台的名字
    @AttachViewId(R.id.id_arena_title_3)
    TextView arenaTitleThree;

    //第一个擂台的内容
    @AttachViewId(R.id.id_arena_content_1)
    TextView arenaContentOne;

    //第三个擂台的内容
    @AttachViewId(R.id.id_arena_content_3)
    TextView arenaContentThree;

    //左边第一个钉子
    @AttachViewId(R.id.id_sting_left_1)
    View stingLeftOne;

    //右边第一个钉子
    @AttachViewId(R.id.id_sting_right_1)
    View stingRightOne;

    //左边第二个钉子
    @AttachViewId(R.id.id_sting_left_2)
    View stingLeftTwo;

    //右边第二个钉子
    @AttachViewId(R.id.id_sting_right_2)
    View stingRightTwo;

    //封面背景
    @AttachViewId(R.id.id_header_bg)
    View headerBg;

    //规则说明
    @AttachViewId(R.id.rule)
    View ruleView;


    /**
     * Called from enterArena's scene-close callback only when singleArena is true or the closed
     * arena has type 1; it may stay null.
     */
    private OnSudoChooseCloseListener closeListener;

    public interface OnSudoChooseCloseListener{
        void onClose(BaseObject object);
    }


    private String homeworkId;
    private NineMatchArenaInfo matchInfo;
    /**
     * Set in onGet from hasSpecialArena and read by the click handler, so it must be set before
     * any arena is entered.
     */
    private boolean singleArena = false;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Without arguments homeworkId stays null and is still used to build the request URL.
        if (getArguments() != null) {
            homeworkId = getArguments().getString("homeworkId");
        }

        getUIFragmentHelper().getBoxTitleBar().setBackButton(cn.cyvorio.scanthing.R.drawable.back_gray, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4f6171));
        return View.inflate(getActivity(), R.layout.layout_nine_match_sudoku_arena_choose, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        //loading数据
        loadDefaultData(1);

    }

    @Override
    public void onPreAction(int actionType, int loadType) {
        super.onPreAction(actionType, loadType);
        // A color of 0 makes the loading view's background fully transparent.
        getLoadingView().setBackgroundColor(0);
        getLoadingView().showLoading();
    }

    @Override
    public BaseObject onProcess(int actionType, int loadType, Object... objects) {
        String url = OnlineServices.getSudokuArenaInfoUrl(homeworkId);
        return new DataAcquirer<NineMatchArenaInfo>().get(url, new NineMatchArenaInfo());
    }

    @Override
    public void onGet(int actionType, int loadType, BaseObject object, Object... objects) {
        super.onGet(actionType, loadType, object, objects);
        if (getLoadingView().isShown()) {
            getLoadingView().setVisibility(View.GONE);
        }
        // The cast matches the NineMatchArenaInfo that onProcess returns; a null result leaves the
        // page without arenas.
        matchInfo = (NineMatchArenaInfo) object;
        if (matchInfo != null) {
            // With no special arena the first arena is played directly, and this page finishes
            // right after starting it, so the user never sees the choice slots.
            if (!matchInfo.hasSpecialArena) {
                headerBg.setVisibility(View.GONE);
                singleArena = true;
                //只有一个擂台，无需选择 直接跳到做題頁面
                NineMatchArenaInfo.ArenaInfo arenaInfo = matchInfo.arenas.get(0);
                if(arenaInfo != null){
                    enterArena(homeworkId,singleArena,arenaInfo.arenaType);
                    finish();
                }
            } else {
                headerBg.setVisibility(View.VISIBLE);
                singleArena = false;
                //有多个擂台
                getUIFragmentHelper().getBoxTitleBar().setTitle(matchInfo.matchName);
                showArenas(matchInfo.arenas);
            }
        }
    }

    /**
     * 进入数独做题页
     */
    private void enterArena(final String homeworkId,final boolean singleArena,final int arenaType) {
        int source = 3001;
        int matchType = 2;

        getUIFragmentHelper().startSudokuPlay(arenaType, source, homeworkId, 0, "params_from_homework",
                null, matchType, 0, new UIFragmentHelper.SceneCloseListener() {

                    @Override
                    public void onSceneClosed(BaseObject closeInfo) {
                        // In multi-arena mode only type 1 closes this page; closing a type 2 arena
                        // leaves the chooser open for another pick. Example: singleArena false and
                        // arenaType 2 gives no finish and no listener call.
                        if(!singleArena && arenaType == 1){
                            finish();
                        }
                        //单擂台或类型为1的擂台关闭后通知外部
                        if((singleArena || arenaType == 1) && closeListener != null){
                            closeListener.onClose(closeInfo);
                        }


                    }
                });
    }


    public void setCloseListener(OnSudoChooseCloseListener listener){
        this.closeListener = listener;
    }

    /**
     * The arena type is fixed by which slot was tapped: slot one gives 2 and slot three gives 1,
     * whatever the list holds.
     */
    private View.OnClickListener arenaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                //第一个擂台
                case R.id.id_arena_1:
                    enterArena(homeworkId,singleArena,2);
                    break;

                //第三个擂台
                case R.id.id_arena_3:
                    enterArena(homeworkId,singleArena,1);
                    break;

                //规则说明
                case R.id.rule:
                    // Uses the matchInfo from the last onGet; the rule view only gets this
                    // listener in showArenas.
                    getUIFragmentHelper().openWebUrl(matchInfo.rulesUrl);
                    break;

            }
        }
    };


    /**
     * 显示擂台选择页面
     */
    private void showArenas(List<NineMatchArenaInfo.ArenaInfo> list) {
        // Joins the titles of every entry after the first, one per line. Example: titles A, B, C
        // give "B\nC", and a list of size 1 gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < list.size(); i++) {
            sb.append(list.get(i).arenaTitle);
            if (i < list.size() - 1) {
                sb.append("\n");
            }
        }

        // Slot two and the first pair of stings are always hidden, so at most slots one and three
        // are shown.
        arenaOneView.setVisibility(View.VISIBLE);
        arenaTwoView.setVisibility(View.GONE);

        stingLeftOne.setVisibility(View.GONE);
        stingRightOne.setVisibility(View.GONE);
        arenaOneView.setOnClickListener(arenaClickListener);
        arenaTitleOne.setText(list.get(0).arenaTitle);
        arenaContentOne.setText(list.get(0).arenaDescription);

        // Any remaining arenas share slot three, which shows all their titles but only the second
        // entry's description.
        if (sb.toString().length() > 0) {
            //还有其余擂台，合并显示在第三个擂台
            arenaThreeView.setVisibility(View.VISIBLE);
            stingLeftTwo.setVisibility(View.VISIBLE);
            stingRightTwo.setVisibility(View.VISIBLE);
            arenaThreeView.setOnClickListener(arenaClickListener);
            arenaTitleThree.setText(sb.toString());
            arenaContentThree.setText(list.get(1).arenaDescription);
        } else {
            //只有一个擂台
            arenaThreeView.setVisibility(View.GONE);
            stingLeftTwo.setVisibility(View.GONE);
            stingRightTwo.setVisibility(View.GONE);
        }

        ruleView.setOnClickListener(arenaClickListener);
    }

}
