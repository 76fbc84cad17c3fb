/*
 * Shows the missions of one course section as a grid, where each mission offers a loser list, a PK
 * list and a play button. Section, grade and game era come from the arguments in onCreateViewImpl.
 * onViewCreatedImpl wires the adapter and loads with request code 1, then onProcess fetches the
 * mission list and onGet puts it into the adapter. Request code 10 instead posts a power-card use,
 * updates the card and manual services, and shows a floating icon. A mission-change broadcast
 * reloads the list with code 2, and the click listener opens the next screen with arguments built
 * from the chosen mission and the era.
 */
package com.cyvorio.rc.modules.blockade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.base.bean.OnlineSection;
import com.cyvorio.rc.base.bean.OnlineSubSection;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.config.OnlinePowerCardInfo;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.blockade.adapter.MissionItemAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.play.MainPlayFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;

import java.util.HashMap;

/**
 *关卡列表，每个关卡包括败将、PK、闯关等选项
 */
public class MissionListFragment extends BaseUIFragment<UIFragmentHelper> {
    private OnlineSection.SectionItemInfo sectionItem;//章节
    private OnlineGradeInfo.GradeInfo gradeInfo;//年级
    /**
     * Passed on to every child screen and into each analytics event; it also chooses the tips text
     * and is part of the mission list URL.
     */
    private String gameEra;

    private GridView missionGridView;//关卡列表
    private MissionItemAdapter missionAdapter;//比赛选择适配器
    private TextView tipsText;//闯关提示

    /**
     * Both services are looked up by name in onCreateImpl, and such a lookup can yield null, which
     * is why onProcess checks each one before use.
     */
    private CardService cardService;
    private ManualService manualService;

    @Override
    /**
     * 初始化方法
     */
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        manualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
    }

    @Override
    /**
     * 创建视图
     */
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().setBackgroundAudio("music/combat_planning_music.mp3", true);
        getUIFragmentHelper().refreshManual();
        if (getArguments() != null) {
            //获取比赛章节信息
            sectionItem = (OnlineSection.SectionItemInfo) getArguments().getSerializable("sectionItem");
            gameEra = getArguments().getString("gameEra");
            //获取年级信息
            gradeInfo = (OnlineGradeInfo.GradeInfo) getArguments().getSerializable("gradeInfo");
        }
        getTitleBar().setTitle(sectionItem.sectionName);//标题栏显示比赛名称
        View rootView = View.inflate(getActivity(), R.layout.layout_mission_list, null);//实例化关卡列表布局
        tipsText = (TextView) rootView.findViewById(R.id.mission_tips);//找到闯关提示
        // Writing "Stone".equals(gameEra) means a null era falls through to the second text
        // instead of throwing.
        if ("Stone".equals(gameEra)) {
            tipsText.setText("正确率80%以上闯关成功，60%以上开启下一关");
        } else {
            tipsText.setText("正确率100%以上闯关成功，90%以上开启下一关");
        }
        return rootView;
    }

    @Override
    /**
     * 初始化关卡列表并加载数据
     */
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        missionGridView = (GridView) view.findViewById(R.id.mission_list_gridview);//关卡列表
        missionAdapter = new MissionItemAdapter(getActivity());
        missionGridView.setAdapter(missionAdapter);
        // clickListener is a field initialised when the fragment is constructed, so it already
        // exists when it is handed to the adapter here.
        missionAdapter.setListener(clickListener);
        // Request code 1 takes the mission-list branch of onProcess and onGet, as does any code
        // other than 10.
        loadDefaultData(1);//获取初始化数据
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();

    }

    @Override
    /**
     * 请求10显示已添加图标，否则刷新关卡列表
     */
    public void onGet(int what, int arg1, BaseObject baseObject) {
        super.onGet(what, arg1, baseObject);
        // Code 10 is the power-card request; here it only shows the added icon, because the
        // service updates already happened in onProcess.
        if (what == 10) {
            ImageView img = new ImageView(getActivity());
            img.setImageResource(R.drawable.icon_manual_added);
            getUIFragmentHelper().showFloatingView(img);
        } else {
            // Any other code carries an OnlineSubSection, whose sectionItems become the grid
            // items.
            OnlineSubSection info = (OnlineSubSection) baseObject;
            missionAdapter.setItems(info.sectionItems);
        }
    }

    @Override
    /**
     * 请求10使用体力卡，否则获取关卡列表
     */
    public BaseObject onProcess(int what, int arg1, Object... objects) {
        if (what == 10) {
            String url = OnlineServices.getCardUseUrl();

            OnlinePowerCardInfo onlineCardInfo = new DataAcquirer<OnlinePowerCardInfo>().post(url, null,
                    OnlineServices.getUsePowerCardParams(), new OnlinePowerCardInfo());
            // The services are updated only when the response reports itself available, but the
            // object is returned either way so onGet still runs.
            if (onlineCardInfo.isAvailable()) {
                if (cardService != null)
                    cardService.setPowerCard(onlineCardInfo.powerCard);
                if (manualService != null)
                    manualService.updateManual(onlineCardInfo.manualValue);
            }
            return onlineCardInfo;
        } else {
            // The mission list URL is built from the section id and the era.
            String url = OnlineServices.getThirdPageUrl(sectionItem.sectionId, gameEra);
            OnlineSubSection info = new DataAcquirer<OnlineSubSection>().acquire(url, new OnlineSubSection(), -1L);
            return info;
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String stype = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        // Only the mission-change action triggers a reload, and code 2 takes the same mission-list
        // branch as the first load.
        if (ActionUtils.ACTION_MISSION_CHANGE.equals(stype)) {
            loadDefaultData(2);
        }
    }

    //关卡选项按钮
    private MissionItemAdapter.MissionItemClickListener clickListener = new MissionItemAdapter.MissionItemClickListener() {
        //败将按钮被触发，跳转到LoseFragment.class碎片
        @Override
        public void onWinClick(OnlineSubSection.SubSectionItemInfo itemInfo) {
            Bundle args = new Bundle();
            // "secionInfo" and "type" are exactly the keys LoseFragment reads back.
            args.putSerializable("secionInfo", itemInfo);
            args.putString("type", gameEra);
            LoseFragment loserFragment = (LoseFragment) Fragment.instantiate(getActivity(), LoseFragment.class.getName(), args);
            showFragment(loserFragment);
            HashMap<String, String> events = new HashMap<String, String>();
            // The event map holds a single entry, keyed by the grade name with the era as its
            // value.
            events.put(gradeInfo.gradeName, gameEra);
            UMengUtils.onEvent("b_pk_grade_level_loser", events);
        }
        //PK按钮被触发，跳转到PKListFragment.class
        @Override
        public void onPkClick(OnlineSubSection.SubSectionItemInfo itemInfo) {
            Bundle args = new Bundle();
            args.putSerializable("secionInfo", itemInfo);
            // Here the era goes under "gameEra", while LoseFragment expects it under "type".
            args.putString("gameEra", gameEra);

            PKListFragment pkFragment = (PKListFragment) Fragment.instantiate(getActivity(), PKListFragment.class.getName(),args);
            showFragment(pkFragment);

            HashMap<String, String> events = new HashMap<String, String>();
            events.put(gradeInfo.gradeName, gameEra);
            UMengUtils.onEvent("b_pk_grade_level_pk", events);
        }
        //闯关按钮被触发，跳转到MainPlayFragment.class
        @Override
        public void onStartClick(OnlineSubSection.SubSectionItemInfo itemInfo) {
            // There are two early exits: no network shows a toast, and a false checkEnoughPower
            // also stops; in both cases no event is sent and no screen is opened.
            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                getUIFragmentHelper().showNoNetworkToast();
                return;
            } else {
                if (!getUIFragmentHelper().checkEnoughPower()) {
                    return;
                }
            }
            //发送统计信息给友盟平台
            HashMap<String, String> events = new HashMap<String, String>();
            events.put(gradeInfo.gradeName, gameEra);
            UMengUtils.onEvent("b_pk_grade_level_blockade", events);
            Bundle bundle = new Bundle();
            bundle.putInt("bundle_args_scene", 2);
            bundle.putString("bundle_args_pk_gameEra", gameEra);
            bundle.putString("bundle_args_from", "params_from_through");
            // The section id passed on is the mission's courseSectionId, not this screen's
            // sectionId.
            bundle.putString("bundle_args_sectionId", itemInfo.courseSectionId);
            bundle.putString("bundle_args_sectionName", itemInfo.sectionName);
            // This fragment is created through newFragment and given its arguments afterwards,
            // while the other two buttons pass arguments to Fragment.instantiate.
            MainPlayFragment fragment = (MainPlayFragment) newFragment(getActivity(), MainPlayFragment.class);//MainPlayFragment.class碎片
            fragment.setArguments(bundle);
            showFragment(fragment);
        }

    };
}
