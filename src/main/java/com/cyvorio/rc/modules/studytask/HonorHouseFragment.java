/*
 * Hosts decoration tabs in a ViewPager under a HorizontalTab strip, with a piece counter, a back
 * button and a link to MyHouseFragment. onViewCreatedImpl starts a load with subType 1. onProcess
 * fetches the decoration list, and onGet builds one DecorationListFragment per tab, fills each
 * through updateAdapters before it is shown, and selects the tab whose id matches tad_id. When a
 * child reports an update, the list is loaded again with subType 2 and pushed into the existing
 * fragments. The piece count follows both responses and card service updates; that listener is
 * removed in onDestroyImpl.
 */
package com.cyvorio.rc.modules.studytask;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.DecorationListInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.card.PiecesInfoUpdateListener;
import com.cyvorio.rc.commons.widgets.BebasNeueBoldTextView;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.NumberUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.HorizontalTab;

import java.util.ArrayList;
import java.util.HashMap;

public class HonorHouseFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewStrId("my_honor")
    private LinearLayout myHonorLayout;

    @AttachViewStrId("view_pager")
    private ViewPager viewPager;

    @AttachViewStrId("tab")
    private HorizontalTab tabLayout;

    private StudyTaskAdapter pagerAdapter;

    @AttachViewStrId("pices_count")
    private BebasNeueBoldTextView piecesCountView;

    @AttachViewStrId("back")
    private ImageView backView;

    /**
     * Keyed by tab index in the response; a refresh reuses these entries and requires the same tab
     * count.
     */
    SparseArray<BaseUIFragment> fragments = new SparseArray<>();

    /**
     * Titles in tab order, appended on each build response.
     */
    ArrayList<String> tabTitles = new ArrayList<>();

    private int decorationType;
    private int decorationId;

    /**
     * 1-based tab id, taken from tad_id at start and then set to position + 1 on a tab click or
     * page change. Response tab ids are compared with it to pick the default tab.
     */
    private int tabId;

    /**
     * Index of the tab whose id equals tabId; stays 0 when none matches.
     */
    private int defaultTabIndex;

    /**
     * Origin value from the arguments, logged under "from" with each tab event.
     */
    private int comeFrom;

    private boolean guideEnabled;

    private CardService cardService;

    public void setGuideEnabled(boolean enabled) {
        this.guideEnabled = enabled;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        cardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        // Registered here and removed in onDestroyImpl, so the piece count stays live while the
        // fragment exists.
        cardService.getObserver().addPiecesInfoListener(piecesInfoListener);
        if (getArguments() != null) {
            tabId = getArguments().getInt("tad_id");
            decorationType = getArguments().getInt("decoration_type");
            decorationId = getArguments().getInt("decoration_id");
            comeFrom = getArguments().getInt("bundle_args_honor_house_come_from");
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("from", "" + comeFrom);
            // Tab 2 logs dailytask14; tab 1 and any other id log dailytask13. The same rule runs
            // again in onPageSelected.
            if (tabId == 1) {
                BoxLogUtils.logEvent("dailytask13", paramMap, false);
            } else if (tabId == 2) {
                BoxLogUtils.logEvent("dailytask14", paramMap, false);
            } else {
                BoxLogUtils.logEvent("dailytask13", paramMap, false);
            }
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.honor_house_fragmnet, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        myHonorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHouseFragment myHouseFragment = (MyHouseFragment) newFragment(getContext(), MyHouseFragment.class);
                showFragment(myHouseFragment);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout.setItemClickListener(new HorizontalTab.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Moves both the pager and the strip. When the page actually changes,
                // onPageSelected also fires and logs the event.
                viewPager.setCurrentItem(position);
                tabLayout.setCurrentItem(position);
                tabId = position + 1;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentItem(position);
                tabId = position + 1;
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("from", "" + comeFrom);
                if (tabId == 1) {
                    BoxLogUtils.logEvent("dailytask13", paramMap, false);
                } else if (tabId == 2) {
                    BoxLogUtils.logEvent("dailytask14", paramMap, false);
                } else {
                    BoxLogUtils.logEvent("dailytask13", paramMap, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // First load; onGet treats any subType other than 2 as the build of the tabs.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int type, int subType, Object... objects) {
        super.onProcess(type, subType, objects);
        DataAcquirer dataAcquirer = new DataAcquirer();
        String url = OnlineServices.getDecorationListUrl();
        // Runs for both the build and the refresh; only onGet looks at subType.
        return dataAcquirer.acquire(url, new DecorationListInfo(), -1L);
    }

    @Override
    public void onGet(int type, int subType, BaseObject object, Object... objects) {
        super.onGet(type, subType, object, objects);

        final DecorationListInfo listInfo = (DecorationListInfo) object;
        // A null result leaves the page unchanged, including the piece count.
        if (listInfo == null) {
            return;
        }
        piecesCountView.setText(NumberUtils.formatNumber(listInfo.pieceCount));

        if (subType == 2){
            // 刷新数据
            if (listInfo.tabList != null && fragments.size() == listInfo.tabList.size()){
                for (int i = 0; i < listInfo.tabList.size(); i++){
                    DecorationListFragment fragment = (DecorationListFragment) fragments.get(i);
                    fragment.updateAdapters(getContext(), listInfo.tabList.get(i).decorations);
                }
                pagerAdapter.notifyDataSetChanged();
            }
        }else {
            if (listInfo.tabList != null) {
                for (int i = 0; i < listInfo.tabList.size(); i++) {
                    // updateAdapters runs before the fragment is added, because
                    // DecorationListFragment's onViewCreatedImpl needs its adapters and flags. Its
                    // update callback triggers the subType 2 refresh.
                    DecorationListFragment decorationListFragment = (DecorationListFragment) newFragment(getContext(), DecorationListFragment.class);
                    decorationListFragment.updateAdapters(getContext(), listInfo.tabList.get(i).decorations);
                    decorationListFragment.setUpdateDataListener(new DecorationListFragment.UpdateDataListener() {
                        @Override
                        public void onDataUpdated() {
                            // 重新请求列表数据
                            loadDefaultData(2);
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putInt("tad_id", listInfo.tabList.get(i).tabId);
                    // Only the matching tab gets decoration_type and decoration_id, so only it
                    // scrolls to the given decoration. For example, tad_id 2 with tabs 1 and 2
                    // gives defaultTabIndex 1.
                    if (tabId == listInfo.tabList.get(i).tabId) {
                        defaultTabIndex = i;
                        bundle.putInt("decoration_type", decorationType);
                        bundle.putInt("decoration_id", decorationId);
                    }
                    decorationListFragment.setArguments(bundle);
                    fragments.put(i, decorationListFragment);
                    tabTitles.add(listInfo.tabList.get(i).tabName);
                }
            }

            pagerAdapter = new StudyTaskAdapter(getChildFragmentManager());
            pagerAdapter.setFragments(fragments);
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setLineSize(UIUtils.dip2px(39), UIUtils.dip2px(3));
            tabLayout.setHasMiddleLine(true);
            tabLayout.setLineColor(R.drawable.bg_corner_2_ffd95f);
            tabLayout.setSelectColor(cn.cyvorio.scanthing.R.color.white);
            tabLayout.setDefaultColor(cn.cyvorio.scanthing.R.color.color_b7a3ea);
            tabLayout.addTabs(getContext(), tabTitles);
            // Only when the default index is 1 is setLast(0) called before that tab is selected.
            if (defaultTabIndex == 1) {
                tabLayout.setLast(0);
            }

            tabLayout.setCurrentItem(defaultTabIndex);
            viewPager.setCurrentItem(defaultTabIndex);

            // The guide is offered only when isActive is 1, and only on the build path.
            if (listInfo.isActive == 1) {
                showGuideIfNeeded();
            }
        }
    }

    private void showGuideIfNeeded() {
        // The key includes the logged-in user id and defaults to true, so each user gets the guide
        // once. It is cleared only after the guide is actually shown.
        if (AppPreferences.getBoolean("honor_house_show" + Utils.getLoginUserId(), true)) {
            // Waits 1000 ms so tab 0's rows can lay out their cards. If no card view exists by
            // then, nothing is shown and the flag stays true, so a later active load tries again.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The target is always tab 0's first card, whichever tab is selected.
                    if (pagerAdapter != null && ((DecorationListFragment) pagerAdapter.getItem(0)).getFirstItemView() != null) {
                        new GuideBuilder(getActivity()).setAlpha(204)
                                .setTargetView(((DecorationListFragment) pagerAdapter.getItem(0)).getFirstItemView())
                                .setHighTargetCorner(5).setTargetPadding(10).setHighTargetGraphStyle(0).addComponent(new GuideHonorHouseHeadFrame())
                                .setOnVisibleChangeListener(new GuideBuilder.OnVisibleChangeListener() {
                                    @Override
                                    public void onShow(String s) {

                                    }

                                    @Override
                                    public void onDismiss(String s) {

                                    }
                                }, "0").show(HonorHouseFragment.this);
                        AppPreferences.setBoolean("honor_house_show" + Utils.getLoginUserId(), false);
                    }
                }
            }, 1000);
        }
    }

    private PiecesInfoUpdateListener piecesInfoListener = new PiecesInfoUpdateListener() {
        @Override
        public void onPiecesInfoUpdated() {
            // Keeps the counter current between list loads; the next list response overwrites it
            // with pieceCount.
            piecesCountView.setText(NumberUtils.formatNumber(cardService.getPiecesNum()));
        }
    };

    @Override
    public void onDestroyImpl() {
        // Unregisters before the parent's teardown so the card service stops calling into this
        // fragment.
        cardService.getObserver().removePiecesInfoListener(piecesInfoListener);
        super.onDestroyImpl();
    }

}
