/*
 * Shows the mastery ranking for one section. The title and section id are read from the fragment
 * arguments when the view is created, and the list is then given a header for the current student
 * and a footer for the class total. loadDefaultData(1) starts the load. onProcess fetches an
 * OnlineKnowledgeRankInfo from a URL built with the section id, and onGet passes its rankList to
 * the adapter and fills the header and footer. Because the views are bound in onViewCreatedImpl
 * before loading starts, onGet can fill them.
 */
package com.cyvorio.rc.modules.homework.analysis;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.base.bean.OnlineKnowledgeRankInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

/**
 * 知识点掌握榜
 *
 */
public class KnowledgeRankFragment extends BaseUIFragment{

    /**
     * These header views show the current student's own entry and are filled in onGet.
     */
    private TextView rank;
    private TextView name;
    private TextView rate;
    private ImageView vip;
    private ImageView header;
    private ImageView level;

    /**
     * studentCount is in the footer; count is in the header.
     */
    private TextView studentCount;
    private TextView count;

    private ListView listView;
    private KnowledgeRankAdapter adapter;

    /**
     * Taken from the "section_id" argument and used only by onProcess to build the request URL.
     */
    private String sectionId;
    private String title;
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Without arguments, title and sectionId stay null and are used as null for the title bar
        // and the URL.
        if (getArguments() != null) {
            title = getArguments().getString("rank_title");
            sectionId = getArguments().getString("section_id");
        }
        return View.inflate(getActivity(), R.layout.layout_knowledge_rank, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getTitleBar().setTitle(title);
        listView = (ListView) view.findViewById(R.id.lv_knowledge_rank);
        // The header and footer are inflated without a parent and added before setAdapter, which
        // older ListView versions require.
        View headerView = View.inflate(getActivity(), R.layout.layout_knowledge_rank_header, null);
        header = (ImageView) headerView.findViewById(R.id.iv_knowledge_header);
        name = (TextView) headerView.findViewById(R.id.tv_knowledge_name);
        rank = (TextView) headerView.findViewById(R.id.tv_knowledge_rank);
        vip = (ImageView) headerView.findViewById(R.id.iv_knowledge_rank_vip);
        level = (ImageView) headerView.findViewById(R.id.tv_knowledge_level);
        rate = (TextView) headerView.findViewById(R.id.tv_knowledge_rate);
        count = (TextView) headerView.findViewById(R.id.tv_knowledge_count);

        View footerView = View.inflate(getActivity(), R.layout.layout_knowledge_rank_footer, null);
        studentCount = (TextView) footerView.findViewById(R.id.tv_student_count);


        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        adapter = new KnowledgeRankAdapter(getActivity());
        listView.setAdapter(adapter);

        // Starts the load that this fragment handles in onProcess and onGet.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int command, int what, Object... arg) {
        String url= OnlineServices.getKnowledgeRankUrl(sectionId);
        DataAcquirer<OnlineKnowledgeRankInfo> dataAcquirer=new DataAcquirer<OnlineKnowledgeRankInfo>();
        OnlineKnowledgeRankInfo knowledgeRankInfo = dataAcquirer.get(
                url,
                new OnlineKnowledgeRankInfo());

        return knowledgeRankInfo;
    }

    @Override
    public void onGet(int command, int what, BaseObject object, Object... arg) {
        super.onGet(command, what, object, arg);

        OnlineKnowledgeRankInfo info= (OnlineKnowledgeRankInfo) object;

        adapter.setItems(info.rankList);

        ImageFetcher.getInstance().loadImage(info.studentSelf.headPhoto, new RoundDisplayer(header), cn.cyvorio.scanthing.R.drawable.default_student);
        name.setText(info.studentSelf.userName);
        level.setImageResource(Utils.getLevelIconResId(info.studentSelf.level + ""));
        // The rank number is wrapped in fixed prefix and suffix text rather than shown alone.
        rank.setText("\u7b2c" + info.studentSelf.rank + "\u540d");

        vip.setVisibility(info.studentSelf.vipLevel == -1 ? View.GONE : View.VISIBLE);
        rate.setText(info.studentSelf.rightRate + "%");
        // questionCount and studentNum are each embedded between fixed text pieces, in the header
        // and the footer respectively.
        count.setText("\u672c\u77e5\u8bc6\u70b9\u8fdb\u884c\u4e86" + info.questionCount + "\u9053\u9898");
        studentCount.setText("\u5171" + info.studentNum + "\u4f4d\u5b66\u751f");
    }
}
