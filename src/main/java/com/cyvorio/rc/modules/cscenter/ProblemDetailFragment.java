/*
 * Builds a scrolling detail page in code from the fragment's arguments. The title bar takes the
 * navigation text, and a vertical column below it holds the title, the answer text and one
 * full-width picture for each URL. onCreateImpl only turns on sliding. onCreateViewImpl reads
 * every value from getArguments without a null check, so the fragment has to be started with an
 * arguments Bundle.
 */
package com.cyvorio.rc.modules.cscenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;

import java.util.ArrayList;

/**
 * One problem of the customer-service center: its title, its answer and its pictures, as
 * ProblemListFragment hands them over ("navigation", "title", "content", "picUrl").
 */
public class ProblemDetailFragment extends BaseUIFragment<UIFragmentHelper> {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        Bundle args = getArguments();
        getTitleBar().setTitle(args.getString("navigation"));
        // 15 dp is converted to pixels once and reused for the column's outer padding and for the
        // gap above and below the answer text.
        int padding = UIUtils.dip2px(15);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(getActivity());
        titleView.setTextSize(17);
        titleView.setText(args.getString("title"));
        content.addView(titleView);
        TextView contentView = new TextView(getActivity());
        contentView.setPadding(0, padding, 0, padding);
        contentView.setText(args.getString("content"));
        content.addView(contentView);
        ArrayList<String> picUrls = args.getStringArrayList("picUrl");
        // When there is no picture list, the page shows only the title and the answer; an empty
        // list adds no views either.
        if (picUrls != null) {
            for (String picUrl : picUrls) {
                ImageView picView = new ImageView(getActivity());
                // With adjustViewBounds and a wrap-content height, each picture keeps its aspect
                // ratio at full width. The fetcher loads into a view that is already in the
                // column.
                picView.setAdjustViewBounds(true);
                content.addView(picView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                ImageFetcher.getInstance().loadImage(picUrl, picView, 0);
            }
        }
        // The column is wrapped in a ScrollView so that a long answer and several pictures can be
        // scrolled.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(content);
        return scrollView;
    }
}
