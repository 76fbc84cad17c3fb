/*
 * Read-only swipe preview of an image list that closes when the user taps an image or the back
 * button. loadImages reads the list and start index from the arguments and finishes at once when
 * the list is null or empty. Otherwise it builds a pager whose pages are all inflated up front.
 * The header texts show the one-based current page and the total count. When the sliding panel
 * closes, the list is handed to an OnImageEditListener if one is set.
 */
package com.cyvorio.rc.modules.imagepicker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewerFragment extends BaseUIFragment<UIFragmentHelper> {

    private ImagePreviewerAdapter adapter;
    private OnImageEditListener editListener;
    private TextView countText;
    private TextView curIndexText;
    private ArrayList<ImageBean> images;
    private ViewPager viewPager;

    public interface OnImageEditListener {
        void onImagesEdited(List<ImageBean> images);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_picture_edit, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initViews(view);
        loadImages();
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    private void initViews(View view) {
        countText = (TextView) view.findViewById(R.id.header4_count_text);
        curIndexText = (TextView) view.findViewById(R.id.header4_cur_index);
        curIndexText.setText("1");
        viewPager = (ViewPager) view.findViewById(R.id.image_view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages are zero-based but the header is one-based, so page 0 shows "1" and page 4
                // shows "5".
                curIndexText.setText(i + 1 + "");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        view.findViewById(R.id.header4_back_btn).setOnClickListener(backClickListener);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.header4_back_btn) {
                finish();
            }
        }
    };

    @SuppressWarnings("unchecked")
    private void loadImages() {
        Bundle args = getArguments();
        // "images" is read as a Serializable list, and "index" defaults to 0 when absent.
        images = (ArrayList<ImageBean>) args.getSerializable("images");
        int index = args.getInt("index", 0);
        // A missing or empty list has nothing to show, so the fragment closes and no adapter is
        // created.
        if (images == null || images.size() == 0) {
            finish();
            return;
        }
        // The adapter and start page are set only once per fragment instance, while countText is
        // refreshed on every call.
        if (adapter == null) {
            adapter = new ImagePreviewerAdapter(getActivity(), images);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(index);
        }
        countText.setText(images.size() + "");
    }

    class ImagePreviewerAdapter extends PagerAdapter {
        private List<View> pageViews;
        private List<ImageBean> images;

        /**
         * One page view is inflated per image at construction, so each page view is bound to the
         * image at the same index and the number of pages is fixed then.
         */
        public ImagePreviewerAdapter(Context context, List<ImageBean> images) {
            this.images = images;
            if (pageViews == null) {
                pageViews = new ArrayList<View>();
            }
            for (int i = 0; i < images.size(); i++) {
                View page = View.inflate(context, R.layout.layout_image_previewer_edit_item, null);
                pageViews.add(page);
            }
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            ImageBean bean = images.get(position);
            String fullPath = images.get(position).getPath();
            if (bean.isLocal()) {
                fullPath = "file://" + fullPath;
            }
            ImageView image = (ImageView) pageViews.get(position).findViewById(com.mobile.auth.R.id.image);
            ImageFetcher.getInstance().loadImage(fullPath, image, R.drawable.book_role_defalt);
            // Tapping the picture closes the preview.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its pages whenever the data set changes.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    @Override
    public void onPanelClosed(View panelView) {
        super.onPanelClosed(panelView);
        // The edit listener is optional; when present, it receives the same list that was loaded
        // from the arguments.
        if (editListener != null) {
            editListener.onImagesEdited(images);
        }
    }
}
