/*
 * Shows every knowledge point for a grade as a sectioned list and opens a ranking page for the
 * point that is tapped. Once the view is created it binds a KnowledgeAdapter and calls
 * loadDefaultData(1). onProcess fetches the data for the grade stored under "pref_analysis_grade",
 * and onGet keeps the result in the knowledgeInfo field and passes its knowledgeList to the
 * adapter. Tap handling reads that same field, so it depends on onGet having run.
 */
package com.cyvorio.rc.modules.homework.analysis;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.base.bean.OnlineKnowledgeInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.student.R;

public class AllKnowledgeFragment extends BaseUIFragment {
    private ListView listView;
    private KnowledgeAdapter adapter;

    private OnlineKnowledgeInfo knowledgeInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_all_knowledge, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle("全部知识点");
        listView = (ListView) view.findViewById(R.id.lv_knowledge);
        adapter = new KnowledgeAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows of view type 0 are section headers, and tapping one does nothing.
                if (adapter.getItemViewType(position) == 0) return;

                if (null != knowledgeInfo.knowledgeList && !knowledgeInfo.knowledgeList.isEmpty()) {
                    Bundle args = new Bundle();
                    // The position is used directly as an index into knowledgeList, which lines up
                    // because the adapter was given this same list in onGet.
                    args.putString("section_id", knowledgeInfo.knowledgeList.get(position).courseSectionId);
                    args.putString("rank_title", knowledgeInfo.knowledgeList.get(position).sectionName);
                    // The ranking page receives the section id and the section name as its title
                    // through the "section_id" and "rank_title" arguments.
                    KnowledgeRankFragment fragment = (KnowledgeRankFragment) newFragment(getActivity(), KnowledgeRankFragment.class);
                    fragment.setArguments(args);
                    showPushFragment(fragment);
                }
            }
        });

        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int actionType, int totalPage, Object... values) {
        String grade = AppPreferences.getStringValue("pref_analysis_grade");
        String url = OnlineServices.getGradeAllSectionUrl(grade);
        // This local variable shadows the field. The field is set only in onGet, from the returned
        // object.
        OnlineKnowledgeInfo knowledgeInfo = new DataAcquirer<OnlineKnowledgeInfo>().get(url, new OnlineKnowledgeInfo());
        return knowledgeInfo;
    }

    @Override
    public void onGet(int actionType, int totalPage, BaseObject baseObject, Object... midObject) {
        super.onGet(actionType, totalPage, baseObject, midObject);
        knowledgeInfo = (OnlineKnowledgeInfo) baseObject;
        adapter.setItems(knowledgeInfo.knowledgeList);
    }
}
