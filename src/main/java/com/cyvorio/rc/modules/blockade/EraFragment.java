/*
 * Hosts a two-page ViewPager with one EraItemFragment per era ("Stone" at index 0 and "Bronze" at
 * index 1), two matching tabs, and a stamina bar. onCreateViewImpl gets the ManualService and
 * registers manualListener, and onDestroyViewImpl removes it, so each created view is paired with
 * one registration. Stamina changes are posted to the UI thread before touching the text and bar.
 * Tab clicks and page swipes both go through selectEra, which marks the tab, reports an analytics
 * event and moves the pager. The currentEra guard keeps the pager's own page-change callback from
 * repeating that work.
 */
package com.cyvorio.rc.modules.blockade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SimpleStatePagerAdaper;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.commons.services.Manual.ManualListener;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 时代的Fragment
 */
public class EraFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * 体力的ProgressBar
     */
    private ProgressBar powerBar;

    /**
     * 体力TextView
     */
    private TextView powerText;

    /**
     * 石器Tab
     */
    private View stoneEraTab;

    /**
     * 青铜时代Tab
     */
    private View bronzeEraTab;

    /**
     * 年级信息
     */
    OnlineGradeInfo.GradeInfo gradeInfo;

    /**
     * 当前所在Page
     */
    private int currentEra = -1;

    /**
     * Pager
     */
    private ViewPager pager;

    /**
     * Holds the two EraItemFragments in index order, 0 for Stone and 1 for Bronze, matching the
     * numbers selectEra uses.
     */
    private SimpleStatePagerAdaper<EraItemFragment> pagerAdapter;

    /**
     * Only onPageSelected matters: a swipe to a page selects the era with the same index.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            selectEra(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 体力接口
     */
    private ManualService manualService;

    /**
     * 体力变化State
     */
    private ManualListener manualListener = new ManualListener() {

        // The values are captured as finals and applied on the UI thread. powerInterval is used as
        // the bar's maximum, so power 30 with interval 100 gives a bar 30% full and ratio text
        // built from 30 and 100.
        @Override
        public void onManualChange(final int power, final int powerInterval) {
            UiThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    Utils.showRatioText(powerText, power, powerInterval);
                    powerBar.setMax(powerInterval);
                    powerBar.setProgress(power);
                }
            });
        }

    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Sets the page's background audio asset and refreshes stamina through the shared helper
        // before the layout is inflated.
        getUIFragmentHelper().setBackgroundAudio("music/fem_talk.mp3", true);
        getUIFragmentHelper().getBoxTitleBar()
                .setTitle("闯关");
        getUIFragmentHelper().refreshManual();
        // Arguments must be set, or this line throws. A missing "grade" entry only leaves
        // gradeInfo null, which selectEra and the initial page choice allow for.
        gradeInfo = (OnlineGradeInfo.GradeInfo) getArguments().getSerializable(
                "grade");

        // The service is looked up by a custom name through the activity's getSystemService, which
        // must return a ManualService for this name.
        manualService = (ManualService) getActivity().getSystemService(
                "com.cyvorio.wb_manual");
        // Registered here and removed in onDestroyViewImpl, so recreating the view does not stack
        // up listeners.
        manualService.getManualObserver().addListener(manualListener);

        return View.inflate(getActivity(), R.layout.layout_era, null);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        manualService.getManualObserver().removeListener(manualListener);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        powerText = (TextView) view.findViewById(R.id.era_power_txt);
        powerBar = (ProgressBar) view.findViewById(R.id.era_power_bar);

        // The starting values are read straight from the service; manualListener keeps them
        // current afterwards.
        Utils.showRatioText(powerText, manualService.getManual(),
                manualService.getMaxManual());
        powerBar.setMax(manualService.getMaxManual());
        powerBar.setProgress(manualService.getManual());

        stoneEraTab = view.findViewById(R.id.era_tab_stone_era);
        bronzeEraTab = view.findViewById(R.id.era_tab_bronze_era);

        stoneEraTab.setOnClickListener(tabClickListener);
        bronzeEraTab.setOnClickListener(tabClickListener);

        pager = (ViewPager) view.findViewById(R.id.era_pager);

        pagerAdapter = new SimpleStatePagerAdaper<EraItemFragment>(
                getChildFragmentManager());
        // Each page gets its own copy of the arguments, so both share "grade" and the rest but
        // differ in "gameEra": "Stone" for page 0 and "Bronze" for page 1.
        Bundle args = new Bundle(getArguments());
        args.putString("gameEra", "Stone");
        List<EraItemFragment> list = new ArrayList<EraItemFragment>();
        list.add((EraItemFragment) Fragment.instantiate(getActivity(), EraItemFragment.class.getName(), args));

        args = new Bundle(getArguments());
        args.putString("gameEra", "Bronze");
        list.add((EraItemFragment) Fragment.instantiate(getActivity(), EraItemFragment.class.getName(), args));

        // Gives each page a reference to this fragment and the activity before the adapter gets
        // the list.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setParent(getActivity(), this);
        }
        pagerAdapter.setItems(list);
        pager.setAdapter(pagerAdapter);
        // The page listener is attached before the initial selectEra, so a page change caused by
        // that call comes back through selectEra.
        pager.setOnPageChangeListener(pageChangeListener);
        // Page 1 is chosen when gradeInfo exists and its gameEra is anything other than "Stone",
        // including null. A null gradeInfo or "Stone" gives page 0. For example, gameEra "Bronze"
        // calls selectEra(1).
        if (gradeInfo != null && !"Stone".equals(gradeInfo.gameEra)) {
            selectEra(1);
        } else {
            selectEra(0);
        }
    }

    /**
     * 选择并切换到相应的Era
     *
     * @param era 指定时代 0:石器时代 1:青铜时代
     */
    private void selectEra(int era) {
        // Repeated selections return here. This also stops the onPageSelected callback caused by
        // setCurrentItem below from running the switch a second time.
        if (currentEra == era) {
            return;
        }
        // Values other than 0 and 1 skip the tab and event updates but still set currentEra and
        // move the pager.
        switch (era) {
            case 0:
                stoneEraTab.setSelected(true);
                bronzeEraTab.setSelected(false);
                // If gradeInfo is null, the event is sent with an empty map.
                HashMap<String, String> map = new HashMap<>();
                if (gradeInfo != null) {
                    map.put("gradeName", gradeInfo.gradeName);
                }
                UMengUtils.onEvent("t_pk_grade_easy", map);
                break;
            case 1:
                stoneEraTab.setSelected(false);
                bronzeEraTab.setSelected(true);
                HashMap<String, String> map1 = new HashMap<>();
                if (gradeInfo != null) {
                    map1.put("gradeName", gradeInfo.gradeName);
                }
                UMengUtils.onEvent("t_pk_grade_hard", map1);
                break;
        }
        // currentEra is set before setCurrentItem, so the onPageSelected callback it triggers hits
        // the guard above and returns.
        this.currentEra = era;
        this.pager.setCurrentItem(era, true);
    }

    /**
     * Tab点击的监听器
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        // Tabs map to page indexes: the stone tab to 0 and the bronze tab to 1.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.era_tab_stone_era:
                    selectEra(0);
                    break;
                case R.id.era_tab_bronze_era:
                    selectEra(1);
                    break;
            }
        }
    };
}
