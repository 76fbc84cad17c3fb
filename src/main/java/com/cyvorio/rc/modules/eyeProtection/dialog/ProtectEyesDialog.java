/*
 * Shows the current eye-strain state from ProtectEyesManager and a carousel of six tip images that
 * advances on its own. createView builds the layout and the pager. Building the pager adapter
 * schedules autoScrollTask on the shared handler, which then reposts itself every 3 seconds until
 * onDestroyImpl removes it. A page listener writes the swiped position back into currentPage, so
 * automatic and manual paging share one counter. onViewCreatedImpl then fills the status text, the
 * image and the highlighted minute count for one of three protection levels.
 */
package com.cyvorio.rc.modules.eyeProtection.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.utils.ProtectEyesManager;
import com.cyvorio.rc.commons.widgets.indicator.CirclePageIndicator;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.OnPageChangeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 护眼popup
 */
public class ProtectEyesDialog extends FrameDialog {

    private TextView statusText;
    private TextView descText;
    private ImageView statusImage;

    private ViewPager viewPager;
    /**
     * Runs the carousel loop. It is created with the dialog, so it posts to the looper of the
     * thread that constructs the dialog.
     */
    private Handler handler = new Handler();
    /**
     * A page counter that only grows. The page shown is this value modulo the page count, e.g. a
     * counter of 7 with six pages shows page 1.
     */
    private int currentPage = 0;

    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            try {
                currentPage++;
                // Reposting before the page moves keeps the 3-second loop alive even if
                // setCurrentItem throws into the catch below.
                handler.postDelayed(this, 3000);
                viewPager.setCurrentItem(currentPage % viewPager.getAdapter().getCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 初始化view
     */
    @Override
    public View createView() {
        RelativeLayout rootView = (RelativeLayout) View.inflate(getActivityIn(), R.layout.dialog_protect_eyes, null);
        statusText = (TextView) rootView.findViewById(R.id.eye_status);
        descText = (TextView) rootView.findViewById(R.id.eye_status_desc);
        statusImage = (ImageView) rootView.findViewById(R.id.iv_eye_status);
        rootView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.description_pages);
        //大屏设备上加高轮播区域
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivityIn().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Only displays wider than 1500 and taller than 2000 pixels get a 700dp carousel; all
        // others keep the layout's height.
        if (mDisplayMetrics.widthPixels > 1500 && mDisplayMetrics.heightPixels > 2000) {
            viewPager.getLayoutParams().height = UIUtils.dip2px(700.0F);
        }
        DescriptionPagesAdapter adapter = new DescriptionPagesAdapter();
        viewPager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        // Without this sync, the next automatic step would jump back to the counter's old position
        // instead of continuing from a page the user swiped to.
        viewPager.addOnPageChangeListener(new OnPageChangeAdapter() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //自动轮播与手动左右滑动的位置保持统一
                currentPage = position;
            }
        });

        indicator.setFillColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_89b8f2));
        indicator.setPageColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_f7fafe));
        return rootView;
    }

    /**
     * view更新UI
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Level 0 keeps the layout's default status colour. Level 1 and any other level each set
        // their own text colour and a matching highlight for the minute count.
        if (ProtectEyesManager.getInstance().getProtectionLevel() == 0) {
            statusText.setText("眼睛舒适");
            statusText.setTextSize(24);
            descText.setText("已连续学习 " + ProtectEyesManager.getInstance().getElapsedMinutes() + " 分钟");
            highlightDescription("#b3e758");
            statusImage.setImageResource(R.drawable.protect_eyes_status_1);
        } else if (ProtectEyesManager.getInstance().getProtectionLevel() == 1) {
            statusText.setText("眼睛已经很累了\n快让它休息一下吧");
            statusText.setTextColor(Color.parseColor("#fd944e"));
            statusText.setTextSize(20);
            descText.setText("已连续学习 " + ProtectEyesManager.getInstance().getElapsedMinutes() + " 分钟");
            highlightDescription("#fd944e");
            statusImage.setImageResource(R.drawable.protect_eyes_status_2);
        } else {
            statusText.setText("眼睛太累了\n它需要休息");
            statusText.setTextSize(20);
            statusText.setTextColor(Color.parseColor("#ff7272"));
            descText.setText("已连续学习 " + ProtectEyesManager.getInstance().getElapsedMinutes() + " 分钟");
            highlightDescription("#ff7272");
            statusImage.setImageResource(R.drawable.protect_eyes_status_3);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Removing the pending task here stops the self-reposting carousel loop, which would otherwise
     * keep running on the handler after the dialog is gone.
     */
    @Override
    public void onDestroyImpl() {
        handler.removeCallbacks(autoScrollTask);
        super.onDestroyImpl();
    }

    /**
     * Colours the minute count in a description of the form "已连续学习 " + minutes + " 分钟". The span
     * starts at 6, after the five-character prefix and its space, and ends two characters before
     * the end. For 25 minutes it covers offsets 6 to 9: the digits plus the trailing space.
     * descText must already hold that form.
     */
    private void highlightDescription(String colorString) {
        SpannableString ss = new SpannableString(descText.getText());
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), 6, ss.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        descText.setText(ss);
    }

    /**
     * The pages are six image views built once and kept for the adapter's life. instantiateItem
     * adds the stored view and returns it as the page key, which is why isViewFromObject compares
     * by identity.
     */
    private class DescriptionPagesAdapter extends PagerAdapter {
        private List<View> items = new ArrayList<View>();
        private int tipImageIds[] = {R.drawable.protect_eye_tip_1, R.drawable.protect_eye_tip_2,
                R.drawable.protect_eye_tip_3, R.drawable.protect_eye_tip_4, R.drawable.protect_eye_tip_5,
                R.drawable.protect_eye_tip_6};

        /**
         * Building the adapter also starts the carousel; the first automatic step runs 3 seconds
         * after createView creates it.
         */
        public DescriptionPagesAdapter() {
            for (int i : tipImageIds) {
                ImageView item = new ImageView(getActivityIn());
                item.setImageResource(i);
                items.add(item);
            }
            //轮询轮播，放在adapter中
            handler.postDelayed(autoScrollTask, 3000);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(items.get(position));
            return items.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(items.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
