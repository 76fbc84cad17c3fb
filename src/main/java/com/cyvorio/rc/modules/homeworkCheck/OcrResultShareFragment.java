/*
 * Lets the user pick one of two card styles summarizing an OCR check result and share it as an
 * image. onCreateImpl takes the share service and the PhotoCheckResult from the arguments.
 * onViewCreatedImpl fills the pager with one card per style key and wires the back and share
 * buttons. A share tap snapshots the current card and composes it into an OcrResultShareView sized
 * to the screen. It then draws that view to a bitmap, saves it to a file and hands the path to
 * ShareService for the chosen target.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.beans.PhotoCheckResult;
import cn.cyvorio.scanthing.widget.ScanCheckView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.utils.FileUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.SuperViewPager.PagerAdapter;
import com.cyvorio.rc.widgets.SuperViewPager.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ocr结果分享
 */

public class OcrResultShareFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {

    @AttachViewId(R.id.id_view_pager)
    ViewPager viewPager;
    @AttachViewId(R.id.id_back)
    View backView;

    @AttachViewId(R.id.id_share_circle)
    View circleView;
    @AttachViewId(R.id.id_share_weixin)
    View weixinView;
    @AttachViewId(R.id.id_share_qq)
    View qqView;
    @AttachViewId(R.id.id_share_zone)
    View zoneView;

    /**
     * Style keys, one per pager page; the adapter and shareImage both read this list by page
     * index.
     */
    private List<String> shareMethods;
    /**
     * Supplies the rate, correct count, image and points for every card; the adapter reads it
     * without a null check, so the argument must be present.
     */
    private PhotoCheckResult resultData;
    private SharePagerAdapter pagerAdapter;
    private ShareService shareService;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        shareService = (ShareService) getSystemService("service_share");
        if (getArguments() != null) {
            resultData = (PhotoCheckResult) getArguments().getSerializable("ocr_result_share");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getContext(), R.layout.fragment_ocr_result_share_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // These two keys decide how many pages exist and which text and icons each card shows.
        shareMethods = new ArrayList<>();
        shareMethods.add("share_method_one");
        shareMethods.add("share_method_two");
        pagerAdapter = new SharePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(UIUtils.dip2px(10.f));
        // With only two pages, a limit of 3 asks the pager to keep both cards instantiated, so
        // both images can load before the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ScalePagerTransformer());
        backView.setOnClickListener(this);
        circleView.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        zoneView.setOnClickListener(this);
        BoxLogUtils.logEvent("ocr074", null, false);
    }

    @Override
    public void onClick(View v) {
        // Maps each share button to a shareImage code; back closes the fragment.
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_share_weixin:
                shareImage(1);
                break;
            case R.id.id_share_circle:
                shareImage(0);
                break;
            case R.id.id_share_qq:
                shareImage(2);
                break;
            case R.id.id_share_zone:
                shareImage(3);
                break;
            default:
                break;
        }
    }

    /**
     * shareType codes are 0 Moments, 1 WeChat, 2 QQ and 3 QZone; they pick both the analytics
     * event and the share call.
     */
    private void shareImage(int shareType) {
        BoxLogUtils.logEvent("ocrDL09", null, false);
        GrowingIO.getInstance().track("ocrDL09");
        int index = viewPager.getCurrentItem();
        HashMap<String, String> map = new HashMap<>();
        // The selected card index is logged as a string, e.g. "1" for the second style.
        map.put("style", index + "");
        switch (shareType) {
            case 0://朋友圈
                BoxLogUtils.logEvent("ocr076", map, false);
                break;
            case 1://微信
                BoxLogUtils.logEvent("ocr075", map, false);
                break;
            case 2://QQ
                BoxLogUtils.logEvent("ocr077", map, false);
                break;
            case 3://QQ空间
                BoxLogUtils.logEvent("ocr078", map, false);
                break;
            default:
                break;
        }
        // Looks up the card by child index, which relies on the pager's child order matching item
        // positions.
        View childView = viewPager.getChildAt(index);
        ScanCheckView checkView = (ScanCheckView) childView.findViewById(R.id.id_check_view);
        // Sharing stops here with a toast until the card's check image has loaded.
        if (!checkView.isLoaded()) {
            ToastUtils.showToast(getContext(), "分享图片正在生成中");
            return;
        }
        childView.setDrawingCacheEnabled(true);
        childView.buildDrawingCache();
        // The cache is copied before it is disabled, because turning the drawing cache off
        // discards it.
        Bitmap shareContentBitmap = Bitmap.createBitmap(childView.getDrawingCache());
        childView.setDrawingCacheEnabled(false);
        String shareMethod = shareMethods.get(index);
        OcrResultShareView shareView = new OcrResultShareView(getContext());
        // shareType < 2 is true for Moments and WeChat and false for QQ and QZone.
        shareView.setShareContent(shareMethod, shareContentBitmap, shareType < 2);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // The share view is never attached to a window, so it is measured and laid out here at
        // full screen size; otherwise it would have zero size and draw nothing.
        shareView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
        shareView.layout(0, 0, screenWidth, screenHeight);
        // A full-screen ARGB_8888 bitmap uses 4 bytes per pixel, so 1080x1920 needs 8,294,400
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        shareView.draw(canvas);
        String filePath = FileUtils.saveScreenshot(bitmap);//生成的分享图片本地存储路径
        ShareContent shareContent = new ShareContent();
        shareContent.imagePath = filePath;
        // The saved file path is the only content handed to the share service; the listener
        // argument is null.
        switch (shareType) {
            case 0://朋友圈
                shareService.shareToWechatMoments(getActivity(), shareContent, null);
                break;
            case 1://微信
                shareService.shareToWechat(getActivity(), shareContent, null);
                break;
            case 2://QQ
                shareService.shareToQQ(getActivity(), shareContent, null);
                break;
            case 3://QQ空间
                shareService.shareToQZone(getActivity(), shareContent, null);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one card per style key, adds the inflated view to the container and returns that view
     * as the page key, which isViewFromObject matches by identity.
     */
    private class SharePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return shareMethods.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_ocr_result_share_layout, null);
            TextView name = (TextView) view.findViewById(R.id.id_name);
            TextView content = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.id_content);
            ImageView iv = (ImageView) view.findViewById(R.id.id_gold_type);
            TextView tv = (TextView) view.findViewById(R.id.id_right_rate);
            View right_rate_tv = view.findViewById(R.id.id_right_rate_tip);
            ScanCheckView checkView = (ScanCheckView) view.findViewById(R.id.id_check_view);
            String method = shareMethods.get(i);
            if (Utils.getLoginUser() != null) {
                name.setText(Utils.getLoginUser().userName);
            }

            tv.setVisibility(View.GONE);
            right_rate_tv.setVisibility(View.GONE);
            // For style one, a rate below 100 shows the medal and the rate, e.g. rightRate 85
            // shows "85%" with its tip; 100 or more shows only the full-marks icon.
            if ("share_method_one".equals(method)) {
                content.setText("完成了今天的口算练习");
                if (resultData.rightRate >= 100) {
                    iv.setImageResource(R.drawable.ic_ocr_100);
                } else {
                    iv.setImageResource(R.drawable.ic_ocr_medal);
                    tv.setText(resultData.rightRate + "%");
                    tv.setVisibility(View.VISIBLE);
                    right_rate_tv.setVisibility(View.VISIBLE);
                }
            } else if ("share_method_two".equals(method)) {
                // Style two always shows the correct count; rightRate only picks the icon.
                content.setText("今天又做对了" + resultData.correctCount + "道题");
                if (resultData.rightRate >= 100) {
                    iv.setImageResource(R.drawable.ic_ocr_all_right);
                } else {
                    iv.setImageResource(R.drawable.ic_ocr_cup);
                }
            }

            // An imgUrl beginning with "http" (https included) is loaded as a remote URL, and any
            // other non-empty value as a local file path; an empty imgUrl loads nothing.
            if (!TextUtils.isEmpty(resultData.imgUrl)) {
                if (resultData.imgUrl.startsWith("http")) {
                    checkView.showImageUrl(resultData.imgUrl, resultData.points);
                } else {
                    checkView.showImageFile(resultData.imgUrl, resultData.points);
                }
            }
            checkView.setAvoidClick(true);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * Scales off-centre pages down to no less than 0.85 around their centre and shifts them
     * horizontally.
     */
    public class ScalePagerTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position >= -1.0f || position <= 1.0f) {
                View mLeft = page;
                float scale = 0.85f;
                float abs = Math.abs(position);
                // For example, position 0 gives scale 1 and no shift, position 0.1 gives 0.9, and
                // from 0.15 outward the scale stays at 0.85.
                scale = Math.max(scale, 1 - abs);
                float gap = scale - 1;
                // translationY is never applied vertically; it only offsets the horizontal shift.
                // For width 900, height 1600 and position 0.1, gap is -0.1, translationX 45 and
                // translationY 80. A page on the right then moves by -45 + 40 = -5 px and one on
                // the left by 45 - 40 = 5 px.
                float translationX = -gap / 2 * mLeft.getWidth();

                float translationY = -gap / 2 * mLeft.getHeight();
                page.setPivotY(page.getHeight() * 0.5f);
                page.setPivotX(page.getWidth() * 0.5f);
                if (position < 0) {
                    mLeft.setTranslationX(translationX - translationY / 2);
                } else {
                    mLeft.setTranslationX(-translationX + translationY / 2);
                }
                mLeft.setScaleX(scale);
                mLeft.setScaleY(scale);

            }
        }
    }
}
