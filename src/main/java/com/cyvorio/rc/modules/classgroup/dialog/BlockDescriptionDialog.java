/*
 * Shows a three-page description pager with a close button and a dot indicator overlaid at the
 * bottom. createView inflates the frame, enlarges the pager on large screens, attaches
 * DescriptionPagesAdapter and then binds the indicator to the pager. The adapter builds all three
 * pages up front and keeps them for the dialog's life. The last page carries a rules link that
 * opens a web page and closes the dialog.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.widgets.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BlockDescriptionDialog extends FrameDialog {
    private CirclePageIndicator pageIndicator;
    private ViewPager viewPager;
    private DescriptionPagesAdapter pagesAdapter;

    @Override
    public View createView() {
        FrameLayout rootView = (FrameLayout) View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_layout_block_description, null);
        rootView.findViewById(com.cyvorio.rc.student.R.id.close_block_des_dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewPager = (ViewPager) rootView.findViewById(com.cyvorio.rc.student.R.id.description_pages);

        DisplayMetrics dm = new DisplayMetrics();
        getActivityIn().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Both pixel limits must be exceeded: a 1600x2560 display gets a fixed 700dp pager height,
        // while a 1440x2560 display keeps the layout's own height.
        if (dm.widthPixels > 1500 && dm.heightPixels > 2000) {
            viewPager.getLayoutParams().height = UIUtils.dip2px(700f);
        }

        pagesAdapter = new DescriptionPagesAdapter();
        viewPager.setAdapter(pagesAdapter);

        // Created after the adapter is set, so the indicator is bound to a pager that already has
        // its pages.
        pageIndicator = new CirclePageIndicator(getActivityIn());
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setPadding(com.solsabex.framework.utils.UIUtils.dip2px(5f), 0, com.solsabex.framework.utils.UIUtils.dip2px(5f), 0);

        // WRAP_CONTENT for both dimensions. The indicator sits bottom-centre, 20dp above the edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = com.solsabex.framework.utils.UIUtils.dip2px(20f);
        // Added after the inflated children, so the indicator draws on top of the pager.
        rootView.addView(pageIndicator, lp);

        return rootView;
    }

    private class DescriptionPagesAdapter extends PagerAdapter {
        /**
         * Holds every page in index order; nothing changes the list after construction, so
         * getCount is always three.
         */
        private List<View> pageViews = new ArrayList<View>();

        public DescriptionPagesAdapter() {
            pageViews.add(View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.layout_block_desc_item_1, null));
            pageViews.add(View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.layout_block_desc_item_2, null));
            View descItem3 = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.layout_block_desc_item_3, null);
            descItem3.findViewById(com.cyvorio.rc.student.R.id.block_rules_desc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes a fixed title and the rules URL from OnlineServices to openWeb under
                    // the keys title and weburl, then dismisses this dialog.
                    Bundle bundle = new Bundle();
                    bundle.putString("title","班群战规则");
                    bundle.putString("weburl", OnlineServices.getBlockRuleUrl());
                    getUIFragmentHelper().openWeb(bundle);
                    dismiss();
                }
            });
            pageViews.add(descItem3);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * Adds the cached page and returns that same view as the page key, which isViewFromObject
         * matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        /**
         * Only detaches the view; the view stays in pageViews and is added again if the user
         * swipes back to it.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
