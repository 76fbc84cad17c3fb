/*
 * Sets up the photo-correction home screen. Taps lead to the correction record list, the shooting
 * flow, a help page on question types, a share dialog and a guide banner, and each logs analytics
 * events. The share entry and the banner are shown or hidden from a switch flag. That flag is read
 * when the view is created and again on each local broadcast, through a receiver registered in
 * onViewCreatedImpl and unregistered in onDestroyViewImpl. Sharing draws a poster from a
 * background, a QR code and a platform hint, saves it, and passes the saved path to the share
 * service. Ad events go out only when adId is non-empty.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.base.bean.SwitchInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.ImageUtil;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homeworkCheck.guide.OcrVideoGuideFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ShareDialog;
import com.cyvorio.rc.modules.utils.Utils;

import java.util.HashMap;

/**
 * 拍照改题
 * 
 */
public class ShootAndCorrectFragment extends BaseUIFragment<UIFragmentHelper> {

    private TextView checkRecordView;

    private TextView questionTypeView;

    private LottieAnimationView shootImageView;

    private View shareView;

    private ShareService shareService;

    private ImageView backArrowView;

    private RatioImageView bannerView;

    /**
     * Ad identifier added to "ocrban" events; while it is null or empty, reportAdEvent logs
     * nothing.
     */
    private String adId;

    /**
     * Injected by the framework under the key "service_config"; the banner tap reads the guide URL
     * from its config info.
     */
    @SystemService("service_config")
    private OnlineConfigService configService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Looked up by name; the share dialog's listener uses it to send the saved poster to the
        // chosen platform.
        shareService = (ShareService) getSystemService("service_share");
        setSlideable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(),
                com.cyvorio.rc.student.R.layout.layout_shoot_and_correct_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The back arrow is only set up when arguments exist; otherwise it keeps its layout
        // visibility and backArrowView stays null.
        if (getArguments() != null) {
            boolean checkBackArrow = getArguments().getBoolean("SHOW_BACK_ARROWS", false);
            backArrowView = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_check_back);
            if (checkBackArrow) {
                backArrowView.setVisibility(View.VISIBLE);
                backArrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                backArrowView.setVisibility(View.GONE);
            }
        }

        checkRecordView = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_check_record);
        checkRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("600238", null, false);
                showFragment(newFragment(getActivity(),
                        CorrectRecordListFragment.class));
            }
        });
        shootImageView = (LottieAnimationView) view.findViewById(com.cyvorio.rc.student.R.id.shoot_img);
        shootImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShoot();
            }
        });
        questionTypeView = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.tv_question_type);
        questionTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("600397", null, false);
                // The help page URL is read from preferences under "ocr_explain_url" and is passed
                // on unchecked.
                String questionTypeUrl = AppPreferences.getStringValue("ocr_explain_url");
                Bundle args = new Bundle();
                args.putString("weburl", questionTypeUrl);
                args.putString("title", "题型支持");
                WebFragment fg = (WebFragment) newFragment(getActivity(),
                        WebFragment.class);
                fg.setArguments(args);
                showFragment(fg);
            }
        });

        // Logged once per view creation, not once per time the page is shown.
        BoxLogUtils.logEvent("600374",null,true);

        shareView = view.findViewById(com.cyvorio.rc.student.R.id.tv_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
                BoxLogUtils.logEvent("ocr058",null,true);
                GrowingIO.getInstance().track("ocr058");
            }
        });

        bannerView = (RatioImageView) view.findViewById(com.cyvorio.rc.student.R.id.id_banner);
        // Made visible here, but refreshShareEntry at the end of this method may hide it again
        // when the switch is off.
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setImageResource(com.cyvorio.rc.student.R.drawable.ic_ocr_banner);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrowingIO.getInstance().track("ocrDL02");
                // The tracking call above has already run, so a missing config or ocrSetting still
                // records "ocrDL02" but opens nothing.
                if (configService.getConfigInfo() == null
                        || configService.getConfigInfo().ocrSetting == null)
                    return;

                reportAdEvent(1);
                HashMap<String,String> map = new HashMap<>();
                map.put("url", configService.getConfigInfo().ocrSetting.guideUrl);
                BoxLogUtils.logEvent("ocr080", map, false);

                Bundle args = new Bundle();
                UserItem loginUser = Utils.getLoginUser();
                String url = configService.getConfigInfo().ocrSetting.guideUrl;
                // Parameters are appended with "&" after the host is added; for a logged-in user
                // with id 42 the URL ends in "&student_id=42&from=1", and without a user only
                // "&from=1" is added.
                url = OnlineServices.appendApiHost(url);
                if (loginUser != null) {
                    url += "&student_id=" + loginUser.userId;
                }
                url += "&from=1";
                args.putString("weburl", url);
                WebFragment fg = (WebFragment) newFragment(getActivity(),
                        WebFragment.class);
                fg.setArguments(args);
                showFragment(fg);
            }
        });

        // Must run after shareView and bannerView are found, because it sets the visibility of
        // both.
        refreshShareEntry();

        // Any broadcast with this action re-reads the switch flag, so the share entry follows
        // switch data that arrives after the view exists.
        IntentFilter intentFilter = new IntentFilter("action.switch.data.comming");
        MsgCenter.registerLocalReceiver(switchReceiver, intentFilter);
    }

    private BroadcastReceiver switchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshShareEntry();
        }
    };

    private void openShoot() {
        // The flag key includes the user id, so each user sees the video guide on their first tap
        // only. The flag is cleared before navigating, and later taps open ShootFragment with
        // come-from value 0.
        if (AppPreferences.getBoolValue("ocr_video_guide_show" + Utils.getLoginUserId(), true)) {
            AppPreferences.setBoolValue("ocr_video_guide_show" + Utils.getLoginUserId(), false);
            showFragment(OcrVideoGuideFragment.class, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("fragment_come_from", 0);
            showFragment(ShootFragment.class, bundle);
        }
        // These events are logged on both branches, whether the guide or the camera was opened.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("source", "0");
        BoxLogUtils.logEvent("600004", map, false);
        BoxLogUtils.logEvent("600375", null, false);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Pairs with the registration in onViewCreatedImpl, so broadcasts stop touching views that
        // have been destroyed.
        MsgCenter.unregisterLocalReceiver(switchReceiver);
    }


    private void refreshShareEntry() {
        // Share entry and banner are always shown or hidden together, and "ocrDL01" is tracked
        // each time they are shown, including on every broadcast.
        if (SwitchInfo.getInstance().studentOcrDiversion) {
            shareView.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.VISIBLE);
            GrowingIO.getInstance().track("ocrDL01");
        } else {
            shareView.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
        }
    }

    private boolean visibleToUser = false;

    @Override
    public void setVisibleToUser(boolean b) {
        super.setVisibleToUser(b);

        this.visibleToUser = b;
        // An ad event of type 2 is only sent once the fragment is initialised, so visibility
        // changes before that send nothing.
        if (isInited() && visibleToUser) {
            reportAdEvent(2);
        }
    }

    /**
     * The QR code is a 100dp square whose left edge is 120dp from the right and whose top is 140dp
     * from the bottom, giving right and bottom margins of 20dp and 40dp. The same Rect is then
     * reused for the 88x13dp hint: its right edge is W-116+88 = W-28 and its bottom edge is
     * H-36+13 = H-23. The dip2px values are in pixels of the background bitmap.
     */
    private Bitmap createShareBitmap(boolean isWeChat, int platForm) {
        Bitmap bg = ImageUtil.drawableToBitmap(getContext().getResources().getDrawable(cn.cyvorio.scanthing.R.drawable.share_bg));
        Bitmap qr = ImageUtil.drawableToBitmap(getContext().getResources().getDrawable(cn.cyvorio.scanthing.R.drawable.share_code_main));

        Rect rect = new Rect();
        rect.left = bg.getWidth() - UIUtils.dip2px(120.0F);
        rect.top = bg.getHeight() - UIUtils.dip2px(140.0F);
        rect.right = rect.left + UIUtils.dip2px(100.0F);
        rect.bottom = rect.top + UIUtils.dip2px(100.0F);
        Bitmap withQr = ImageUtil.overlay(bg, qr, rect);

        // Both branches use the same hint placement; they differ only in which hint drawable is
        // drawn.
        if (isWeChat) {
            Bitmap wxText = ImageUtil.drawableToBitmap(getContext().getResources().getDrawable(cn.cyvorio.scanthing.R.drawable.boottom_long_press_wx));
            rect.left = bg.getWidth() - UIUtils.dip2px(116.0F);
            rect.top = bg.getHeight() - UIUtils.dip2px(36.0F);
            rect.right = rect.left + UIUtils.dip2px(88.0F);
            rect.bottom = rect.top + UIUtils.dip2px(13.0F);
            return ImageUtil.overlay(withQr, wxText, rect);
        } else {
            Bitmap qqText = ImageUtil.drawableToBitmap(getContext().getResources().getDrawable(cn.cyvorio.scanthing.R.drawable.boottom_long_press_qc));
            rect.left = bg.getWidth() - UIUtils.dip2px(116.0F);
            rect.top = bg.getHeight() - UIUtils.dip2px(36.0F);
            rect.right = rect.left + UIUtils.dip2px(88.0F);
            rect.bottom = rect.top + UIUtils.dip2px(13.0F);
            return ImageUtil.overlay(withQr, qqText, rect);
        }
    }

    private void showShareDialog() {
        final ShareDialog dialog = (ShareDialog) FrameDialog.createBottomDialog(getActivity(), ShareDialog.class, 0);

        // When the dialog cannot be created, nothing is shown and no listener is attached.
        if (dialog == null)
            return;

        dialog.setShareListener(new ShareDialog.OnShareDialogListener() {

            @Override
            public void onPlatformSelected(int platform) {
                ShareContent shareContent = new ShareContent();
                HashMap<String, String> map = new HashMap<>();
                // Platforms 1 and 2 get the WeChat hint and platforms 3 and 4 get the QQ hint,
                // logged as shareType 0 to 3. Any other value shares nothing, but "ocr059" is
                // still logged with an empty map and the dialog is dismissed.
                if (platform == 1) {
                    shareContent.imagePath = FileUtils.saveScreenshot(createShareBitmap(true, platform));
                    shareService.shareToWechat(getActivity(), shareContent, null);
                    map.put("shareType", "0");
                } else if (platform == 2) {
                    shareContent.imagePath = FileUtils.saveScreenshot(createShareBitmap(true, platform));
                    shareService.shareToWechatMoments(getActivity(), shareContent, null);
                    map.put("shareType", "1");
                } else if (platform == 3) {
                    shareContent.imagePath = FileUtils.saveScreenshot(createShareBitmap(false, platform));
                    shareService.shareToQQ(getActivity(), shareContent, null);
                    map.put("shareType", "2");

                } else if (platform == 4) {
                    shareContent.imagePath = FileUtils.saveScreenshot(createShareBitmap(false, platform));
                    shareService.shareToQZone(getActivity(), shareContent, null);
                    map.put("shareType", "3");
                }
                BoxLogUtils.logEvent("ocr059", map, true);
                GrowingIO.getInstance().track("ocr059");
                dialog.dismiss();
            }

        });
        dialog.show(ShootAndCorrectFragment.this);
    }

    /**
     * Type 1 is sent from banner taps and type 2 when the fragment becomes visible; both log
     * "ocrban" with the type as "event" plus adId. Any other type is ignored.
     */
    protected void reportAdEvent(int type, Object... object) {
        HashMap<String, String> map;
        switch (type) {
            case 1:
                if (!TextUtils.isEmpty(adId)) {
                    map = new HashMap<String, String>();
                    map.put("event", "1");
                    map.put("adId", adId);
                    BoxLogUtils.logEvent("ocrban", map, false);
                }
                break;

            case 2:
                if (!TextUtils.isEmpty(adId)) {
                    map = new HashMap<String, String>();
                    map.put("event", "2");
                    map.put("adId", adId);
                    BoxLogUtils.logEvent("ocrban", map, false);
                }
                break;
        }
    }

    public void startShootAnimation() {
        // Does nothing before the view is created, while shootImageView is still null.
        if(shootImageView != null) {
            shootImageView.pauseAnimation();
        }
    }

    public void stopShootAnimation() {
        // Same null guard as above, for calls that arrive before the view exists.
        if (shootImageView != null) {
            shootImageView.playAnimation();
        }
    }
}
