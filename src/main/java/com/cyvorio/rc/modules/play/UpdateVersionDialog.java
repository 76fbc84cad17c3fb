/*
 * Shows a new-version prompt titled with the version name and filled with its description. A prize
 * icon and text appear only when prize info has a type. The setVersion call must come before the
 * view is created, while setPrizeInfo is optional. "Later" only dismisses. The update button
 * starts the apk download and then dismisses without waiting for it. When the view is destroyed
 * with grantOnClose set, the prize count is added to the card service. The back key is consumed,
 * so only the buttons close the prompt.
 */
package com.cyvorio.rc.modules.play;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.FileUtils;
import com.cyvorio.rc.commons.dialog.ShareSuccessDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.update.OnlineVersion;
import com.cyvorio.rc.commons.services.update.UpdateListener;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.services.update.VersionPrizeInfo;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;

import java.io.File;

/**
 * Update prompt with an optional prize and an agreement checkbox that starts checked. Its update
 * button downloads the version's apk and opens the package installer on it.
 */
public class UpdateVersionDialog extends ShareSuccessDialog {

    /** The request code of the apk's download, under which the update service tells its end. */
    public static final int REQUEST_DOWNLOAD_APK = 100;

    private TextView prizeDescView;
    private AppCompatCheckBox agreeCheckBox;
    private ImageView prizeImage;
    private CardService cardService;

    /**
     * Set by callers. While true, destroying the view grants the prize through grantPrize.
     */
    public boolean grantOnClose = false;

    /**
     * Read without a null check when the view is built, so setVersion must come first.
     */
    private OnlineVersion version;

    private VersionPrizeInfo prizeInfo;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), com.cyvorio.rc.student.R.layout.dialog_update_version, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The service may be absent; grantPrize checks for null before using it.
        cardService = (CardService) getSystemService("com.cyvorio.card");
        prizeDescView = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_update_version_prize_desc);

        // Both the prize frame and its info line are hidden when there is no prize info or its
        // type is empty.
        if (prizeInfo == null || TextUtils.isEmpty(prizeInfo.prizeType)) {
            view.findViewById(com.cyvorio.rc.student.R.id.fl_prize).setVisibility(View.GONE);
            ((TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_update_version_prize_info)).setVisibility(View.GONE);
        } else {
            prizeImage = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_update_version_prize);
            prizeImage.setImageResource(getPrizeIcon(prizeInfo.prizeType));
            prizeDescView.setText(getPrizeText(prizeInfo.prizeType, prizeInfo.prizeCount));
        }

        agreeCheckBox = (AppCompatCheckBox) view.findViewById(com.cyvorio.rc.student.R.id.cb_checkbox);
        // Starts checked. isAgreed reads this box, so it works only after the view exists.
        agreeCheckBox.setChecked(true);

        ((TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_update_version_title)).setText("发现新版本 V" + version.versionName);
        ((TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_update_version_desc)).setText(version.description);
        view.findViewById(com.cyvorio.rc.student.R.id.tv_update_version_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(com.cyvorio.rc.student.R.id.tv_update_version_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApk();
                dismiss();
            }
        });
    }

    /**
     * Downloads the version's apk into the download dir through the update service; once it is
     * there the package installer opens on it, and a failed download is told.
     */
    private void downloadApk() {
        final UpdateService updateService = (UpdateService) getSystemService("com.cyvorio.wb_update");
        // The file is named after the URL's last path segment; a URL path ending in /files/app.apk
        // saves as app.apk in the download dir.
        final File apk = new File(DirContext.getDownloadDir(), Uri.parse(version.downloadUrl).getLastPathSegment());
        updateService.getObserver().addUpdateListener(new UpdateListener() {
            @Override
            public void onUpdateStateChanged(final int state, int requestCode, UpdateListener listener) {
                // The observer delivers events for every download, so only this request code is
                // handled.
                if (requestCode != REQUEST_DOWNLOAD_APK) {
                    return;
                }
                // The listener removes itself on its first matching event, so it acts once.
                updateService.getObserver().removeUpdateListener(listener);
                // The result is handled on the UI thread, where the toast and the installer launch
                // run.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (state != FileUtils.DOWNLOAD_SUCCESS) {
                            ToastUtils.showShortToast(BaseApp.getAppContext(), "新版本下载失败");
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        // This flag is required because the activity is started from the
                        // application context rather than an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApp.getAppContext().startActivity(intent);
                    }
                });
            }
        });
        // The listener is registered before the download starts, so an early finish is not missed;
        // the request code links the two.
        updateService.downloadApk(null, apk.getParent(), version.downloadUrl, null, null, null,
                version.versionName, REQUEST_DOWNLOAD_APK);
    }

    public  void setPrizeInfo(VersionPrizeInfo prizeInfo) {
        this.prizeInfo = prizeInfo;
    }
    @Override
    public void onDestroyViewImpl() {
        // The null check keeps a null type out of the string switch, which would throw.
        if (grantOnClose && prizeInfo != null && prizeInfo.prizeType != null) {
            grantPrize(prizeInfo.prizeType);
        }
        super.onDestroyViewImpl();
    }

    private void grantPrize(String prizeType) {
        // For coin and manualCard, the prize count is added to the matching count read from the
        // card service. Any other type changes nothing.
        switch (prizeType) {
            case "integral":
                break;
            case "coin":
                if(cardService != null) {
                    cardService.setCoinCount(cardService.getCoinCount() + prizeInfo.prizeCount);
                }
                break;
            case "manualCard":
                if (cardService != null) {
                    cardService.setManualCardCount(cardService.getManualCardCount() + prizeInfo.prizeCount);
                }
                break;
        }
    }

    private int getPrizeIcon(String prize) {
        // Unknown types give 0.
        int resId = 0;
        switch (prize) {
            case "integral":
                resId = com.cyvorio.rc.student.R.drawable.ic_integral;
                break;
            case "coin":
                resId = com.cyvorio.rc.student.R.drawable.ic_gold_coin;
                break;
            case "manualCard":
                resId = com.cyvorio.rc.student.R.drawable.ic_manual_card;
                break;
        }
        return resId;
    }

    private String getPrizeText(String prize, int prizeNum) {
        // Unknown types give "". For example, ("coin", 5) returns "学贝+5".
        String prizeText = "";
        switch (prize) {
            case "integral":
                prizeText = "积分+" + prizeNum;
                break;
            case "coin":
                prizeText = "学贝+" + prizeNum;
                break;
            case "manualCard":
                prizeText = "体力卡+" + prizeNum;
                break;
        }
        return prizeText;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns true without reaching super, so the key is consumed; other keys go
        // to super.
        return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
    }

    public void setVersion(OnlineVersion version) {
        this.version = version;
    }

    public boolean isAgreed() {
        return agreeCheckBox.isChecked();
    }
}
