/*
 * Displays a sequence of full-screen guide images in a ViewPager, one image per page.
 * setImageResIds must be called before the view is created, because it sets pageCount, which sizes
 * the image array and the adapter's page count. onAttach keeps the Activity used to build the
 * ImageViews. Tapping any image moves to the next page, and tapping the last image closes the
 * fragment.
 */
package com.cyvorio.rc.modules.homework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class FullWindowGuideFragment extends BaseUIFragment<UIFragmentHelper> {
    private ViewPager viewPager;
    private MyAdapter adapter;
    /**
     * Set only by setImageResIds; if that was never called it stays 0 and the pager shows no
     * pages.
     */
    private int pageCount;
    private ImageView[] guideImages;
    private Activity activity;
    private int[] imageResIds;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_match_guide, null);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager_match_guide);
        // A fresh array is allocated on every view creation, so new ImageViews are built each
        // time.
        guideImages = new ImageView[pageCount];
        // The images are built only once the fragment is attached, because each ImageView needs
        // the stored Activity as its context.
        if (activity != null) {
            for (int index = 0; index < pageCount; index++) {
                if (guideImages[index] == null) {
                    ImageView imageView = new ImageView(activity);
                    // FIT_XY stretches each image to fill the whole page whatever its aspect
                    // ratio.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(imageResIds[index]);
                    guideImages[index] = imageView;
                } else {
                    guideImages[index].setImageResource(imageResIds[index]);
                }
            }
        }
        adapter = new MyAdapter();
        viewPager.setAdapter(adapter);
        return view;
    }

    public void setImageResIds(int[] imageResIds) {
        this.imageResIds = imageResIds;
        // The page count is taken from the array length, so an empty array gives a pager without
        // pages.
        pageCount = this.imageResIds.length;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (Activity) activity;
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the same shared ImageView that instantiateItem added for this position.
            container.removeView(guideImages[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(guideImages[position]);
            guideImages[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With three pages, taps on pages 0 and 1 scroll smoothly forward, and a tap
                    // on page 2 finishes the fragment.
                    if (position < pageCount - 1) {
                        viewPager.setCurrentItem(position + 1, true);
                    } else {
                        finish();
                    }
                }
            });
            return guideImages[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The ImageView itself serves as the page key, so identity comparison is enough.
            return view == object;
        }

    }
}
