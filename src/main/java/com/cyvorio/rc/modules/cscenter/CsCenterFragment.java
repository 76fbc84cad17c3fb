/*
 * Builds its page in code inside a ScrollView. The page has a container for hot problems, a
 * three-column grid of problem tags and a chat button. loadDefaultData(1) is called once the view
 * exists. onProcess fetches a CsCenterInfo from the cs-center URL, and onGet fills the tag grid
 * and the hot-problem list. Each entry opens another fragment with a Bundle of its details. The
 * chat button passes the service account and the user's name to ChatFragment.
 */
package com.cyvorio.rc.modules.cscenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hyphenate.helpdesk.model.VisitorInfo;
import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.modules.cscenter.bean.CsCenterInfo;
import com.cyvorio.rc.modules.cscenter.service.EMCallCenterConstant;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service center: the hot problems (each opens ProblemDetailFragment), the problem
 * tags (a tag opens its web page, or ProblemListFragment with its problems) and the way to the
 * online service (ChatFragment).
 */
public class CsCenterFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Filled by showHotProblems. It is created in onCreateViewImpl, so onGet depends on the view
     * having been built first.
     */
    private LinearLayout hotContainer;
    /**
     * Backs the tag grid. Its items are replaced on each onGet, and clicks look up the item by
     * position.
     */
    private CommonProblemAdapter problemAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getTitleBar().setTitle("客服中心");
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = UIUtils.dip2px(15);
        content.setPadding(padding, padding, padding, padding);

        hotContainer = new LinearLayout(getActivity());
        hotContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(hotContainer);

        GridView problemGrid = new GridView(getActivity());
        problemGrid.setNumColumns(3);
        problemAdapter = new CommonProblemAdapter(getActivity());
        problemGrid.setAdapter(problemAdapter);
        problemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openProblem(problemAdapter.getItem(position));
            }
        });
        // The grid gets a fixed 240 dp height inside the outer ScrollView; tags beyond that height
        // scroll inside the grid itself.
        content.addView(problemGrid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(240)));

        Button chatButton = new Button(getActivity());
        chatButton.setText("联系在线客服");
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat();
            }
        });
        content.addView(chatButton);

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(content);
        return scrollView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Loading starts only after the view exists, because onGet writes into hotContainer and
        // problemAdapter.
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        // Action, type and params are ignored, so every load fetches the same cs-center URL into a
        // new CsCenterInfo.
        return new DataAcquirer<CsCenterInfo>().get(OnlineServices.getCsCenterUrl(), new CsCenterInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        // The cast holds because onProcess returns only CsCenterInfo objects.
        CsCenterInfo info = (CsCenterInfo) result;
        problemAdapter.setItems(info.getProblemItems());
        showHotProblems(info.getHotProblems());
    }

    private void showHotProblems(final List<CsCenterInfo.HotProblemItem> hotProblems) {
        // Cleared first so a repeated load replaces the list instead of adding to it.
        hotContainer.removeAllViews();
        // item is final so each click listener keeps its own problem.
        for (final CsCenterInfo.HotProblemItem item : hotProblems) {
            View itemView = View.inflate(getActivity(), R.layout.cs_hot_issues_item, null);
            ((TextView) itemView.findViewById(R.id.hot_issue_item_text)).setText(item.getTitle());
            // The click is set on the problem_item_self view inside the inflated layout, not on
            // the layout root.
            itemView.findViewById(R.id.problem_item_self).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("navigation", "问题详情");
                    bundle.putString("title", item.getTitle());
                    bundle.putString("content", item.getContent());
                    bundle.putStringArrayList("picUrl", item.getPicUrls());
                    ProblemDetailFragment fragment = (ProblemDetailFragment) BaseUIFragment.newFragment(getActivity(), ProblemDetailFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                }
            });
            hotContainer.addView(itemView);
        }
    }

    private void openProblem(CsCenterInfo.ProblemItem item) {
        Bundle bundle = new Bundle();
        // A tag with a non-empty url opens as a web page titled by urlTitle and skips its problem
        // list. A null or empty url falls through to ProblemListFragment.
        if (item.url != null && item.url.length() > 0) {
            bundle.putString("title", item.urlTitle);
            bundle.putString("weburl", item.url);
            getUIFragmentHelper().openWeb(bundle);
            return;
        }
        bundle.putString("title", item.getTabName());
        // A null hotItems is sent as an empty list, so the list page always gets a "content"
        // entry.
        bundle.putParcelableArrayList("content", item.hotItems == null
                ? new ArrayList<CsCenterInfo.HotProblemItem>() : item.hotItems);
        ProblemListFragment fragment = (ProblemListFragment) BaseUIFragment.newFragment(getActivity(), ProblemListFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void openChat() {
        Bundle bundle = new Bundle();
        // This account becomes ChatFragment's recipient and conversation key.
        bundle.putString("extra_service_im_number", EMCallCenterConstant.getKefuAccount());
        // false hides the visitor's name in ChatFragment's header, even though the visitor info is
        // still passed.
        bundle.putBoolean("extra_show_nick", false);
        BasicUserInfo userInfo = BaseApp.getUserInfo();
        // When the app has no user info, no visitor info is sent.
        if (userInfo != null) {
            bundle.putParcelable("extra_visitor_info", new VisitorInfo().name(userInfo.userName));
        }
        ChatFragment fragment = (ChatFragment) BaseUIFragment.newFragment(getActivity(), ChatFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }
}
