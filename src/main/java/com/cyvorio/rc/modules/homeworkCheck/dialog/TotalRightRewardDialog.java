/*
 * Reward card dialog that draws the reward count onto a prize background, plays a falling-pieces
 * animation and lets the user share a composed image. onViewCreatedImpl builds bgBitmap once, and
 * createShareBitmap later stacks it over a bottom strip carrying a code image and a long-press
 * hint. rewardCount must therefore be set before the view is created. Tapping the reward text
 * opens a share sheet, tapping the root layout dismisses, and each step logs an event to both
 * BoxLogUtils and GrowingIO.
 */
package com.cyvorio.rc.modules.homeworkCheck.dialog;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.ImageUtil;
import com.cyvorio.rc.modules.utils.ShareDialog;

import java.util.HashMap;

public class TotalRightRewardDialog extends com.cyvorio.rc.modules.classgroup.dialog.FrameDialog {

    @AttachViewId(com.cyvorio.rc.student.R.id.tv_reward)
    TextView rewardTv;
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_reward)
    ImageView rewardIv;
    @AttachViewId(com.cyvorio.rc.student.R.id.rl_parent)
    RelativeLayout rootLayout;
    /**
     * Read only in onViewCreatedImpl, so later changes do not redraw the card.
     */
    public int rewardCount;
    private SnowFall snowFall;
    /**
     * Prize background with the count drawn on it; it is reused as the top part of every share
     * image.
     */
    private Bitmap bgBitmap;


    private ShareService shareService;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // Looked up by the "service_share" name; the share callback in reportError calls it
        // directly with no null check.
        shareService = (ShareService) getSystemService("service_share");
        super.onCreateImpl(savedInstanceState);
    }


    @Override
    public View createView() {
        View view = View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.fragment_reading_first_reward_card, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        bgBitmap = ImageUtil.drawableToBitmap(getContext().getResources().getDrawable(cn.cyvorio.scanthing.R.drawable.prize_bg));
        // The count is passed as text, so 30 becomes "30", and the returned bitmap replaces the
        // plain background.
        bgBitmap = ImageUtil.addWatermark(rewardIv, bgBitmap, rewardCount + "");
        rewardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportError();
                // The share sheet opens first, then the tap is logged as ocr071 to both trackers.
                com.cyvorio.rc.commons.xutils.BoxLogUtils.logEvent("ocr071", null, true);
                GrowingIO.getInstance().track("ocr071");
            }
        });
        this.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        snowFall = (SnowFall) view.findViewById(cn.cyvorio.scanthing.R.id.spill_flower_view);
        // The eight piece drawables are handed to SnowFall as its falling images; the animation
        // runs until onDestroyImpl stops it.
        int[] snowResIds = new int[]{cn.cyvorio.scanthing.R.drawable.piece_1, cn.cyvorio.scanthing.R.drawable.piece_2,
                cn.cyvorio.scanthing.R.drawable.piece_3, cn.cyvorio.scanthing.R.drawable.piece_4,
                cn.cyvorio.scanthing.R.drawable.piece_5, cn.cyvorio.scanthing.R.drawable.piece_6,
                cn.cyvorio.scanthing.R.drawable.piece_7, cn.cyvorio.scanthing.R.drawable.piece_8};
        snowFall.setSnowRes(snowResIds);
        snowFall.start(2);
        // Logged each time the view is built.
        com.cyvorio.rc.commons.xutils.BoxLogUtils.logEvent("ocr060", null, true);
        GrowingIO.getInstance().track("ocr060");
    }


    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();

        snowFall.stop();

    }


    /**
     * Builds a new share image on each call from bgBitmap, bottom_bg, a code image and one of two
     * long-press hints.
     */
    private Bitmap createShareBitmap(boolean isFirstName, int type) {
        Bitmap bottomBgB = ImageUtil.drawableToBitmap(getContext().getResources().getDrawable(cn.cyvorio.scanthing.R.drawable.bottom_bg));
        // The offsets below use the size of this merged image, so both overlays sit near its
        // bottom-right corner.
        Bitmap bg = ImageUtil.mergeVertically(bgBitmap, bottomBgB, false);
        Bitmap bitmap = ImageUtil.loadBitmap(getContext(), com.cyvorio.rc.student.R.drawable.share_code_all_right);
        // The code image fills a 90dp square whose left edge is 110dp from the right and whose top
        // is 120dp from the bottom; with a 1000x1600 px bg at 2 px per dp, that is
        // (780,1360)-(960,1540).
        Rect rect = new Rect();
        rect.left = bg.getWidth() - UIUtils.dip2px(110.0f);
        rect.top = bg.getHeight() - UIUtils.dip2px(120.0f);
        rect.right = rect.left + UIUtils.dip2px(90.0f);
        rect.bottom = rect.top + UIUtils.dip2px(90.0f);
        Bitmap result = ImageUtil.overlay(bg, bitmap, rect);


        Bitmap bLongPress = null;
        // isFirstName only picks the hint drawable; both branches use the same 87x12dp rect, 110dp
        // from the right and 26dp from the bottom, which in the sample above is
        // (780,1548)-(954,1572).
        if (isFirstName) {
            bLongPress = ImageUtil.drawableToBitmap(getContext().getResources().getDrawable(cn.cyvorio.scanthing.R.drawable.boottom_long_press_wx));
            rect.left = bg.getWidth() - UIUtils.dip2px(110.0f);
            rect.top = bg.getHeight() - UIUtils.dip2px(26.0f);
            rect.right = rect.left + UIUtils.dip2px(87.0f);
            rect.bottom = rect.top + UIUtils.dip2px(12.0f);
            result = ImageUtil.overlay(result, bLongPress, rect);
        } else {
            bLongPress = ImageUtil.drawableToBitmap(getContext().getResources().getDrawable(cn.cyvorio.scanthing.R.drawable.boottom_long_press_qc));
            rect.left = bg.getWidth() - UIUtils.dip2px(110.0f);
            rect.top = bg.getHeight() - UIUtils.dip2px(26.0f);
            rect.right = rect.left + UIUtils.dip2px(87.0f);
            rect.bottom = rect.top + UIUtils.dip2px(12.0f);
            result = ImageUtil.overlay(result, bLongPress, rect);
        }
        return result;

    }

    /**
     * Opens a bottom ShareDialog whose callback saves a freshly built share image to a file and
     * shares its path through the matching service, then logs ocr061 and closes the sheet.
     */
    private void reportError() {
        final ShareDialog shareDialog = (ShareDialog) com.cyvorio.rc.modules.classgroup.dialog.FrameDialog.createBottomDialog(this.getActivity(), ShareDialog.class, 0);
        shareDialog.setShareListener(new ShareDialog.OnShareDialogListener() {

            @Override
            public void onPlatformSelected(int tag) {
                ShareContent shareContent = new ShareContent();
                HashMap<String, String> map = new HashMap<String, String>();

                // Tags 1 to 4 map to WeChat, WeChat Moments, QQ and QZone, and the logged
                // shareType is the tag minus one, so tag 3 records "2". Any other tag shares
                // nothing but still logs ocr061 with an empty map.
                if (tag == 1) {
                    shareContent.imagePath = FileUtils.saveScreenshot(createShareBitmap(false, tag));
                    shareService.shareToWechat(getActivity(), shareContent, null);
                    map.put("shareType", "0");
                } else if (tag == 2) {
                    shareContent.imagePath = FileUtils.saveScreenshot(createShareBitmap(false, tag));
                    shareService.shareToWechatMoments(getActivity(), shareContent, null);
                    map.put("shareType", "1");
                } else if (tag == 3) {
                    shareContent.imagePath = FileUtils.saveScreenshot(createShareBitmap(false, tag));
                    shareService.shareToQQ(getActivity(), shareContent, null);
                    map.put("shareType", "2");
                } else if (tag == 4) {
                    shareContent.imagePath = FileUtils.saveScreenshot(createShareBitmap(false, tag));
                    shareService.shareToQZone(getActivity(), shareContent, null);
                    map.put("shareType", "3");
                }

                BoxLogUtils.logEvent("ocr061", map, true);
                GrowingIO.getInstance().track("ocr061");
                shareDialog.dismiss();

            }
        });
        shareDialog.show(TotalRightRewardDialog.this);
    }


    @Override
    public void finish() {
        // Unlike OcrRewardDialog, this dialog notifies the listener only after the base finish has
        // run.
        super.finish();
        if (this.finishListener != null) {
            this.finishListener.onFinish();
        }
    }

    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish();
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

}
