/*
 * Shows the sections of one grade in one era as a vertical list of titled grids inside a scroll
 * view. onCreateViewImpl reads the grade and era from the arguments, builds the container and
 * calls loadDefaultData(1). onProcess builds the URL from the grade and era and fetches an
 * OnlineSection. onGet rebuilds the list from that object, and onFail handles one specific raw
 * result itself. Tapping a grid item reports two analytics events and opens MissionListFragment
 * for that item. onFriendsDataChange reloads with load type 2, but only once a non-empty section
 * list has been loaded.
 */
package com.cyvorio.rc.modules.blockade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.bean.OnlineGradeInfo;
import com.cyvorio.rc.base.bean.OnlineSection;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.blockade.adapter.SectionItemAdapter;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.HashMap;

/**
 * 在每个时代下的内容Fragment
 */
public class EraItemFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * 年级信息
     */
    private OnlineGradeInfo.GradeInfo gradeInfo;

    /**
     * 加载到的数据
     */
    private OnlineSection section;

    /**
     * Section的容器
     */
    private LinearLayout sectionContainer;

    /**
     * "Stone" or "Bronze" as set by EraFragment. It is used in the request URL, as the adapter
     * tier, and as the key in the analytics maps.
     */
    private String gameEra;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Without arguments, gradeInfo and gameEra stay null.
        if (getArguments() != null) {
            gradeInfo = (OnlineGradeInfo.GradeInfo) getArguments()
                    .getSerializable("grade");
            gameEra = getArguments().getString("gameEra");
        }

        // The view is built in code: a ScrollView with its scroll bar hidden, wrapping the
        // vertical sectionContainer that onGet fills.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setVerticalScrollBarEnabled(false);

        sectionContainer = new LinearLayout(getActivity());
        sectionContainer.setOrientation(LinearLayout.VERTICAL);

        scrollView.addView(sectionContainer);

        // Load type 1 is the first load; onFriendsDataChange uses 2 for reloads.
        loadDefaultData(1);

        return scrollView;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onGet(int loadType, int sessionId, BaseObject obj) {
        super.onGet(loadType, sessionId, obj);
        // The result is kept so onFriendsDataChange can tell whether sections were loaded.
        section = (OnlineSection) obj;
        // A null list shows the empty view and keeps any existing rows. An empty but non-null list
        // clears the container, adds nothing, and shows no empty view.
        if (section.sections == null) {
            getUIFragmentHelper().getBoxEmptyView().showEmpty("获取为空");

        } else {
            // Clearing first means a reload replaces the rows instead of adding to them.
            sectionContainer.removeAllViews();
            for (int i = 0; i < section.sections.size(); i++) {
                OnlineSection.SectionInfo sectionInfo = section.sections.get(i);
                View sectionItemContainer = View.inflate(getActivity(), R.layout.layout_era_item, null);
                TextView itemTitle = (TextView) sectionItemContainer
                        .findViewById(R.id.era_item_title);
                itemTitle.setText(sectionInfo.sectionName);
                GridView gridView = (GridView) sectionItemContainer.findViewById(R.id.era_item_gridview);
                // Each section gets its own adapter, tagged with the era, while all grids share
                // one click listener.
                SectionItemAdapter adapter = new SectionItemAdapter(getActivity());
                adapter.setItems(sectionInfo.items);
                adapter.setTier(gameEra);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(itemClickListener);
                sectionContainer.addView(sectionItemContainer);
            }
        }
    }

    @Override
    public void onFail(int loadType, int sessionId, BaseObject requestObj) {
        // Only a raw result of exactly "20018" gets the dedicated empty view with the unfinished
        // image and its two prompts. Any other failure goes to the base handling.
        if (requestObj.getRawResult().equals("20018")) {
            getUIFragmentHelper().getBoxEmptyView()
                    .showEmpty(R.drawable.empty_unfinsih,
                            "完成石器时代即开启", "~先去通关吧~", null,
                            null);
        } else {
            super.onFail(loadType, sessionId, requestObj);
        }
    }

    /**
     * 每项的click事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The adapter type is checked so the item can be read from the grid that was tapped.
            if (parent != null && parent.getAdapter() != null
                    && parent.getAdapter() instanceof SectionItemAdapter) {
                SectionItemAdapter adapter = (SectionItemAdapter) parent
                        .getAdapter();
                OnlineSection.SectionItemInfo itemInfo = adapter.getItem(position);
                HashMap<String, String> map = new HashMap<>();
                // Both analytics maps are keyed by the era. With gameEra "Stone", grade name g and
                // item name s, the first map is {"Stone": g} and the second is {"Stone": "s(g)"}.
                map.put(gameEra, gradeInfo.gradeName);
                UMengUtils.onEvent("b_pk_grade_mission", map);
                HashMap<String, String> map2 = new HashMap<>();
                map2.put(gameEra, itemInfo.sectionName + "(" + gradeInfo.gradeName + ")");
                UMengUtils.onEvent("b_pk_mission1", map2);
                // 找到点击的Child ,然后展开新的view
                Bundle args = new Bundle();
                // MissionListFragment receives the tapped item, the era and the grade under these
                // keys.
                args.putSerializable("sectionItem", itemInfo);
                args.putString("gameEra", gameEra);
                args.putSerializable("gradeInfo",gradeInfo);
                MissionListFragment fragment = (MissionListFragment) Fragment.instantiate(getActivity(), MissionListFragment.class.getName(), args);
                showFragment(fragment);
            }
        }
    };

    @Override
    public BaseObject onProcess(int loadType, int sessionId, Object... params) {
        // The URL comes from the grade number and the era, so each page requests only its own
        // era's sections.
        String url = OnlineServices.getSecondPageUrl(gradeInfo.grade, gameEra);
        DataAcquirer<OnlineSection> ada = new DataAcquirer<OnlineSection>();
        OnlineSection section = ada.acquire(url, new OnlineSection(),
                -1L);
        return section;
    }


    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Reloads only when a non-empty section list is already loaded, so a page that is still
        // empty or failed is not reloaded by this event.
        if (section != null && section.sections != null
                && !section.sections.isEmpty()) {
            loadDefaultData(2);
        }
    }
}
