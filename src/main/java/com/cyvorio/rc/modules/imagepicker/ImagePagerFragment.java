/*
 * Full-screen swipe preview of picker images, with a title reading "current / total" and a select
 * badge for the image on screen. onCreateImpl reads the image list, a flag for whether all images
 * are shown and the start position from the fragment arguments, and onViewCreatedImpl then builds
 * the pager over them. Page changes and adapter refreshes both go through updateSelectState to
 * redraw the title and badge. Tapping the badge forwards to the ChoseImageListener. When not all
 * images are shown, a deselected image is dropped from the list, and the fragment closes once the
 * list is empty.
 */
package com.cyvorio.rc.modules.imagepicker;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseUIFragment<UIFragmentHelper>
        implements ViewPager.OnPageChangeListener {

    @AttachViewId(cn.cyvorio.scanthing.R.id.view_pager)
    private ViewPager viewPager;
    @AttachViewId(R.id.title_text)
    private TextView titleText;
    @AttachViewId(R.id.title_select)
    private TextView titleSelect;

    private int position;
    private ArrayList<ImageBean> images = null;
    private ImagePagerAdapter pagerAdapter = null;
    private DisplayImageOptions displayOptions = null;
    private ChoseImageListener choseListener = null;
    private boolean allImages = false;

    public void setDisplayOptions(DisplayImageOptions options) {
        displayOptions = options;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        // Arguments are read here, before the view exists: "datas" is the image list, "all" tells
        // whether every image is shown, and "position" is the page to open on.
        images = getArguments().getParcelableArrayList("datas");
        allImages = getArguments().getBoolean("all");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_multi_image_preview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        pagerAdapter = new ImagePagerAdapter(images);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position, true);
        viewPager.setOnPageChangeListener(this);
        // The title is one-based, so position 0 of 5 images reads "1 / 5".
        titleText.setText((position + 1) + " / " + images.size());

        updateSelectState(position);

        view.findViewById(R.id.title_back).setOnClickListener(clickListener);
        view.findViewById(R.id.title_select).setOnClickListener(clickListener);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is the idle scroll state, so image loading pauses while the user drags or the
        // pager settles and resumes once it stops.
        if (state != 0) {
            ImageLoader.getInstance().pause();//加载过程暂停
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateSelectState(position);
    }

    /**
     * Redraws the badge and title for the given page; the position must be a valid index into
     * images.
     */
    private void updateSelectState(int position) {
        ImageBean bean = images.get(position);
        if (bean.isSelected()) {
            titleSelect.setBackgroundResource(R.drawable.bg_circle_image_select);
            titleSelect.setText("" + bean.getSelectNumber());
        } else {
            titleSelect.setBackgroundResource(R.drawable.multi_img_picker_check_off);
            titleSelect.setText("");
        }
        titleText.setText((position + 1) + " / " + images.size());
    }

    private void toggleCurrentSelection() {
        // choseListener must be set before the badge is tapped, since it is called here without a
        // null check.
        ImageBean bean = images.get(viewPager.getCurrentItem());
        if (bean.isSelected()) {
            if (choseListener.onDeselectImage(bean)) {
                titleSelect.setBackgroundResource(R.drawable.multi_img_picker_check_off);
                titleSelect.setText("");
                //如果查看全部图片，则不执行以下删除操作
                if (allImages) return;
                // Removal works through ImageBean.equals, so it drops the first image with the
                // same path.
                images.remove(bean);
                if (images.size() > 0) {
                    // The adapter keeps its own copy of the list, so it is refilled from images,
                    // and because getItemPosition returns POSITION_NONE every page is rebuilt.
                    viewPager.removeAllViews();
                    pagerAdapter.replaceItems(images);
                } else {
                    finish();
                }
            }
        } else {
            if (choseListener.onSelectImage(bean)) {
                titleSelect.setBackgroundResource(R.drawable.bg_circle_image_select);
                titleSelect.setText("" + bean.getSelectNumber());
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title_back: {
                    finish();
                    break;
                }
                case R.id.title_select: {
                    toggleCurrentSelection();
                    break;
                }
            }
        }
    };

    public void setChoseImageListener(ChoseImageListener listener) {
        choseListener = listener;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * This is a private copy of the pages to show, so changes to images do not affect it until
         * replaceItems is called.
         */
        private List<ImageBean> items = new ArrayList<ImageBean>();

        public ImagePagerAdapter(List<ImageBean> data) {
            items.addAll(data);
        }

        public void replaceItems(List<ImageBean> data) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Checks the fragment's list for null but counts the adapter's own copy.
            if (images == null) return 0;
            return items.size();
        }

        @Override
        public int getItemPosition(Object item) {
            // POSITION_NONE makes the pager drop and recreate every page on each data change, so
            // removed images disappear.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((ImageView) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageBean bean = items.get(position);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(R.drawable.reading_club_defaultg);
            if (bean.isLocal()) {
                ImageLoader.getInstance().displayImage("file://" + bean.getPath(), imageView, displayOptions);
            } else {
                ImageLoader.getInstance().displayImage(bean.getPath(), imageView, displayOptions);
            }
            ((ViewGroup) container).addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Every refresh also redraws the title and badge for the current page, so the count
            // reflects removals.
            updateSelectState(viewPager.getCurrentItem());
        }

    }
}
