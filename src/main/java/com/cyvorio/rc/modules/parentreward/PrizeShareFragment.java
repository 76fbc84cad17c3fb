/*
 * Shows a share card with two counts passed in the arguments, a highlighted slogan and the current
 * user's round avatar, and shares a picture of it. Tapping the share button opens
 * SelectSharePlatformDialog with platformListener attached, and the chosen index picks a ShareSDK
 * platform name from platformNames. Before sharing, storage permission is checked, the layoutCache
 * view is rendered to share.jpg on external storage, and that file's path goes to the
 * ShareSDKService. View fields are filled through AttachViewId and used from onViewCreatedImpl on.
 */
package com.cyvorio.rc.modules.parentreward;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.service.share.ShareSDKService;
import com.cyvorio.rc.base.utils.PermissionUtils;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.login.services.LoginService;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class PrizeShareFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Only this view is drawn into share.jpg, so the shared picture holds exactly what this layout
     * contains.
     */
    @AttachViewId(R.id.layout_cache)
    private View layoutCache;

    @AttachViewId(R.id.image_head)
    private ImageView imageHead;

    @AttachViewId(R.id.text_slogen)
    private TextView textSlogen;

    @AttachViewId(R.id.text_prize_num)
    private TextView textPrizeNum;

    @AttachViewId(R.id.text_prize_day)
    private TextView textPrizeDay;

    @AttachViewId(R.id.btn_share)
    private ImageView btnShare;

    private LoginService loginService;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        super.onCreateViewImpl(savedInstanceState);
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_prize_share, null);
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
        getTitleBar().setTitle("分享");
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);
        return mView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        btnShare.setOnClickListener(shareClickListener);
        Bundle bundle = getArguments();
        // With no arguments the two counts keep the layout's text. A missing key reads as 0 from
        // getInt.
        if (bundle != null) {
            int giveCount = bundle.getInt("giveCount");
            int keepDays = bundle.getInt("keepDays");
            textPrizeNum.setText(giveCount + "");
            textPrizeDay.setText(keepDays + "");
        }
        highlightSlogan();
        loadHeadImage();
    }

    private void highlightSlogan() {
        String highlightText = getString(R.string.share_text_slogen_part);
        String content = getString(R.string.share_text_slogen);
        // The part string must occur inside the full slogan, otherwise indexOf gives -1 and
        // setSpan throws. For a slogan "abcXYZ" with part "XYZ", start is 3 and end is 6, which
        // colours exactly "XYZ".
        int start = content.indexOf(String.valueOf(highlightText));
        int end = start + String.valueOf(highlightText).length();
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc81f")),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSlogen.setText(spannableString);
    }

    private void loadHeadImage() {
        // Needs a logged-in user, because headPhoto is read with no null check. The default head
        // photo drawable is passed to the fetcher along with the URL.
        UserItem usrItem = loginService.getCurrentUser();
        ImageFetcher.getFetcher().loadImage(usrItem.headPhoto, new RoundDisplayer(imageHead, (Integer) 0XFFFFFF, 5f),
                com.hyphenate.helpdesk.R.drawable.default_headphoto_img);
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new dialog is created on every tap and gets the listener before show, so its
            // clicks reach onPlatformSelected.
            FrameDialog selectSharePlatformDialog = FrameDialog.createDropDialog(getActivity(),
                    SelectSharePlatformDialog.class, 0);
            ((SelectSharePlatformDialog) selectSharePlatformDialog).
                    setListener(platformListener);
            selectSharePlatformDialog.show(PrizeShareFragment.this);
        }
    };

    /**
     * Indexed by the value that SelectSharePlatformDialog reports, so this order must stay aligned
     * with that dialog's row indices. An index outside 0 to 3 would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] platformNames = {Wechat.NAME,
            WechatMoments.NAME, QZone.NAME, QQ.NAME};

    private OnSelectSharePlatformListener platformListener = new OnSelectSharePlatformListener() {
        @Override
        public void onPlatformSelected(int index) {
            // Without storage permission it only requests it and shares nothing, so the user has
            // to pick a platform again once permission is granted. An IOException while writing
            // the image is printed and the share is skipped.
            if (PermissionUtils.hasStoragePermission()) {
                try {
                    File file = saveShareImage();
                    shareToPlatform(file, platformNames[index]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                PermissionUtils.requestStoragePermission();
            }
        }
    };

    // Renders the share card into share.jpg on external storage, replacing any earlier copy
    private File saveShareImage() throws IOException {
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdCardPath, "share.jpg");
        // If the delete fails, the old file still exists, the render is skipped and the earlier
        // image is returned.
        file.delete();
        if (!file.exists()) {
            FileOutputStream outputStream;
            layoutCache.setDrawingCacheEnabled(true);
            layoutCache.buildDrawingCache();
            // The bitmap is copied before the drawing cache is disabled, because disabling it
            // discards the cached bitmap the copy is taken from.
            Bitmap bitmap = Bitmap.createBitmap(layoutCache.getDrawingCache());
            layoutCache.setDrawingCacheEnabled(false);
            outputStream = new FileOutputStream(file);
            try {
                // JPEG at quality 100. The finally block closes the stream even when compress or
                // flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        }
        return file;
    }

    private void shareToPlatform(File file, String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // The same absolute path is set both as the params' file path and under imagePath in the
        // map handed to the service.
        sp.setFilePath(file.getAbsolutePath());
        HashMap<String, Object> map = sp.toMap();
        map.put("imagePath", file.getAbsolutePath());
        final ShareSDKService shareSdkService = (ShareSDKService) getSystemService("service_share");
        // Looks up the ShareSDK platform by the name taken from platformNames.
        Platform shareBy = ShareSDK.getPlatform(platform);
        shareSdkService.share(shareBy, map, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> map) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }
}
