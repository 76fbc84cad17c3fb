/*
 * Runnable that, when run, builds a GuideBuilder overlay on the fragment's activity and shows it,
 * highlighting the fragment's honor-house view with 20dp rounded corners and a HonorHouseGuide
 * component; its show and dismiss callbacks do nothing.
 */
package com.cyvorio.rc.modules.main;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.modules.studytask.HonorHouseGuide;

//荣誉屋引导气泡
class HonorHouseGuideRunnable implements Runnable {

    /**
     * Must be set before run is called, because it supplies both the activity and the
     * honorHouseView target.
     */
    NewMainProfileFragment fragment;

    @Override
    public void run() {
        new GuideBuilder(fragment.getActivity())
                .setAlpha(204)
                .setTargetView(fragment.honorHouseView)
                .setHighTargetCorner(UIUtils.dip2px(20f))
                .setTargetPadding(20)
                .setHighTargetGraphStyle(0)
                .addComponent(new HonorHouseGuide())
                .setOnVisibleChangeListener(new GuideBuilder.OnVisibleChangeListener() {

                    @Override
                    public void onShow(String key) {

                    }

                    @Override
                    public void onDismiss(String key) {

                    }
                }, "0")
                .show(fragment.getActivity());

    }
}
