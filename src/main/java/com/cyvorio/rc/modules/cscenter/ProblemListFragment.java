/*
 * Shows a list of hot problems passed in through the fragment arguments and opens a detail
 * fragment for the one tapped. onCreateViewImpl reads the title and the Parcelable item list from
 * the arguments and sets the title bar, then onViewCreatedImpl builds one row per item in the
 * container. Each row's click handler finds its item by the position stored in the row's tag and
 * passes that item's title, content and picture URLs on to ProblemDetailFragment.
 */
package com.cyvorio.rc.modules.cscenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.modules.cscenter.bean.CsCenterInfo;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.List;

public class ProblemListFragment extends BaseUIFragment<UIFragmentHelper> {

    private LinearLayout listContainer;

    private String title;

    /**
     * Items arrive as HotProblemItem Parcelables under the "content" key; null when that argument
     * is absent, in which case no rows are built.
     */
    private List<CsCenterInfo.HotProblemItem> problemItems;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Arguments must be set before the view is created; the "title" value also labels the
        // title bar.
        title = getArguments().getString("title");
        problemItems = getArguments().getParcelableArrayList("content");
        getTitleBar().setTitle(title);

        View view = View.inflate(getActivity(), R.layout.cs_problem_list_layout, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        populateProblemList(view);
    }

    private void populateProblemList(View rootView) {
        listContainer = (LinearLayout) rootView.findViewById(R.id.hot_problem_list_container);
        // Clearing first keeps rows from stacking up if the view is populated more than once.
        listContainer.removeAllViews();

        if (problemItems == null) {
            return;
        }

        for (int i = 0; i < problemItems.size(); i++) {
            final CsCenterInfo.HotProblemItem item = problemItems.get(i);
            // Each row is inflated without a parent and added later with explicit layout params.
            View itemView = View.inflate(getActivity(), R.layout.cs_hot_issues_item, null);

            View itemRoot = itemView.findViewById(R.id.problem_item_self);
            // The icon is hidden and the text gets a fixed left padding from resources, while its
            // other paddings stay as inflated.
            itemView.findViewById(R.id.hot_issue_item_icon).setVisibility(View.GONE);
            TextView tv = (TextView) itemView.findViewById(R.id.hot_issue_item_text);
            tv.setPadding(getResources().getDimensionPixelSize(R.dimen.cs_center_icon_gray_padding_left),
                    tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
            // A null entry still gets a row, but its text keeps whatever the layout inflated.
            if (item != null) {
                tv.setText(item.getTitle());
            }
            // the tag holds the item's position for the click handler
            itemRoot.setTag(i);
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read back from the tag at click time, e.g. the third row
                    // carries 2 and opens problemItems.get(2).
                    int position = (Integer) v.getTag();
                    CsCenterInfo.HotProblemItem selectItem = problemItems.get(position);
                    // Passes navigation (a fixed label), title, content and picUrl, the last being
                    // the item's list of picture URLs.
                    Bundle bundle = new Bundle();
                    bundle.putString("navigation", "问题详情");
                    bundle.putString("title", selectItem.getTitle());
                    bundle.putString("content", selectItem.getContent());
                    bundle.putStringArrayList("picUrl", selectItem.getPicUrls());
                    ProblemDetailFragment detailFragment = (ProblemDetailFragment) BaseUIFragment.newFragment(getActivity(), ProblemDetailFragment.class);
                    detailFragment.setArguments(bundle);
                    showFragment(detailFragment);
                }
            });

            // Rows fill the container width and take their content's height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            listContainer.addView(itemView, lp);
        }
    }
}
