/*
 * Hosts a hybrid web page whose title bar, background audio and start URL come from the fragment
 * arguments, and which gets a token query parameter appended to its URL under some conditions.
 * Link clicks for dialing, app-store links and one external host are sent to outside activities,
 * and all other links go to the base web client. A file-chooser request from the page opens a
 * camera/gallery dialog that checks runtime permissions first. The picked or captured image is
 * then handed back to the page through onFileChooserResult. Fullscreen video is shown in a black
 * holder added to the window decor view, with the screen forced to landscape. Payment broadcasts
 * are passed to the page as JavaScript callbacks.
 */
package com.cyvorio.rc.modules.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.scanthing.utils.ImageUtils;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.app.widget.WebChromeClientWrapper;
import com.solsabex.framework.app.widget.WebViewClientWrapper;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.PermissionUtils;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.modules.base.BaseWebViewFragment;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用WebFragment
 */
@Scene("web")
public class WebFragment extends BaseWebViewFragment {
    /**
     * onActivityResult compares these two codes to tell a camera capture from a gallery pick,
     * including for the cancel case.
     */
    private static final int REQCODE_CAMERA = 160;
    private static final int REQCODE_PICKER = 161;

    /**
     * Created in onCreateViewImpl and destroyed in onDestroyViewImpl, so any use outside that span
     * sees a missing or destroyed view.
     */
    public HybirdWebView mWebView;
    public String mWebUrl;
    public String mTitle;
    public BoxTitleBar mTitleBar;
    public int mTitleColor;
    /**
     * Holds the URL of the last load error; showContent compares it with mWebUrl to keep the error
     * view up.
     */
    public String mFailingUrl;
    public WebChromeClientWrapper webChromeClientWrapper;
    /**
     * Index of the last tapped picker row: 0 is camera, 1 is gallery. The permission listener
     * reads it to decide what to resume after a grant or what to show after a denial.
     */
    private int mCurrentPosition;
    private CommonDialog mDialog;

    /**
     * Output file for the camera capture; its name changes whenever a previous capture file
     * already exists.
     */
    private File mTempHeadPhotoFile;
    /**
     * When set from the arguments, no token parameter is appended to the URL.
     */
    public boolean mFromNpss;
    /**
     * 是上一个web
     */
    public boolean mIsPreviousWeb;
    /**
     * 上一个web播放音乐
     */
    public boolean mIsPreviousPlayBGM = true;
    /**
     * 音乐
     */
    public String mSong;
    /**
     * Selects the taller title bar with a buy button instead of the plain title handling.
     */
    public boolean mIsGraded;
    private PermissionService mPermissionService;


    /**
     * Registered with the permission service in onCreateImpl and removed in onDestroyViewImpl. It
     * reacts to permission results that the picker dialog triggered.
     */
    private PermissionRequestListener mPermissionRequestListener = new PermissionRequestListener() {

        @Override
        public void onPermissionDisabled(String permission) {
        }

        @Override
        public void onPermissionGranted(String permission) {
            // The camera needs both camera and storage permission, so a single grant opens the
            // camera only when both are now held; otherwise the missing ones are requested again.
            // Any other position goes straight to the gallery.
            if (mCurrentPosition == 0) {
                if (PermissionUtils.hasCameraAndStoragePermission()) {
                    openCamera();
                } else {
                    PermissionUtils.requestMissingPermissions();
                }
            } else {
                openImages();
            }
        }

        @Override
        public void onPermissionDenied(final String permission) {
            // Reacts to a camera denial, or to any denial while the gallery row was chosen. A
            // storage-only denial after choosing the camera shows no dialog here. The dialog is
            // posted 500 ms later rather than shown at once.
            if (permission.equals(Manifest.permission.CAMERA) || mCurrentPosition == 1) {
                if (getActivity() == null) {
                    return;
                }
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonDialog dialog = DialogUtils.createMessageDialog(getActivity(), "权限提示",
                                "去设置", "取消", mCurrentPosition == 0 ? PermissionUtils
                                .getMissingPermissionMessage() : "小盒家长需要存储权限,才能使用该功能", new DialogUtils.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(FrameDialog dialog, int witch) {
                                dialog.dismiss();
                                // Button 0 asks the permission service to request permissions
                                // again. The other button resolves the page's pending file request
                                // with null so the page stops waiting.
                                if (witch == 0) {
                                    mPermissionService.requestPermissions(WebFragment.this);
                                } else if (mWebView != null) {
                                    mWebView.onFileChooserResult((Uri[]) null);
                                }
                            }
                        });
                        // Tapping outside cannot close the dialog, so the pending chooser is
                        // settled only through one of the two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show(WebFragment.this);
                    }
                }, 500);
            }
        }
    };

    /**
     * Slidable defaults to true whether or not arguments exist, and the payment source defaults to
     * 3. The permission service is looked up by name here, before any picker can need it.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            setSlideable(getArguments().getBoolean("slidable", true));
            mFrom = getArguments().getInt("payment_come_from", 3);
            mFromNpss = getArguments().getBoolean("from_npss");
        } else {
            setSlideable(true);
        }
        mPermissionService = (PermissionService) getSystemService("service_permission");
        mPermissionService.getPermissionObserver()
                .addPermissionRequestListener(mPermissionRequestListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // With no arguments no view is created, and the web view field stays null; later null
        // checks cover this.
        if (getArguments() == null) {
            return null;
        }
        mTitle = getArguments().getString("title");
        mTitleColor = getArguments().getInt("titleColor");
        mWebUrl = getArguments().getString("weburl");
        mSong = getArguments().getString("song");
        // getBoolean defaults to false, so a missing isPlayBGM overrides the field's initial true,
        // and resumeSound then resumes audio only when the previous page was not a web page.
        mIsPreviousPlayBGM = getArguments().getBoolean("isPlayBGM");
        mIsPreviousWeb = getArguments().getBoolean("isPreviousWeb");
        mIsGraded = getArguments().getBoolean("isGraded");
        if (!TextUtils.isEmpty(mSong)) {
            getUIFragmentHelper().setBackgroundAudio(mSong, true);
        }
        // A URL asking to hide the title bar clears the title, so the non-graded branch below
        // hides the bar.
        if (mWebUrl != null && mWebUrl.contains("hideTitleBar=true")) {
            mTitle = "";
        }
        // Generates a name of the form millis_random.jpeg inside the head-image directory;
        // openCamera replaces it after a capture file exists.
        mTempHeadPhotoFile = getTempHeadImageFile();
        // Graded mode makes the title bar 58dp tall and turns its menu text into an orange buy
        // button. Tapping it opens the graded payment scene through the module manager.
        if (mIsGraded) {
            if (mTitleColor != 0) {
                getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(mTitleColor);
            }
            mTitleBar = getUIFragmentHelper().getBoxTitleBar();
            RelativeLayout.LayoutParams gradedLp = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
            gradedLp.height = UIUtils.dip2px(58f);
            mTitleBar.setLayoutParams(gradedLp);
            mTitleBar.setTitleVisible(true);
            mTitleBar.setTitle(mTitle);

            TextView menuText = mTitleBar.getFatherMenuTextView();
            mTitleBar.setMenuMoreTxt(" 购买 ");
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menuText.getLayoutParams();
            lp.topMargin = UIUtils.dip2px(13f);
            lp.bottomMargin = UIUtils.dip2px(13f);
            lp.leftMargin = UIUtils.dip2px(25f);
            lp.rightMargin = UIUtils.dip2px(15f);
            menuText.setLayoutParams(lp);
            menuText.setBackgroundResource(com.cyvorio.rc.student.R.drawable.bg_graded_orange_btn_light);
            menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
                    moduleManager.showScene(WebFragment.this, "graded", "scene_graded_pay", null);
                }
            });
        } else {
            // An empty title hides the bar entirely; otherwise the title is shown, the custom
            // color is applied if non-zero, and the more menu is enabled.
            if (!TextUtils.isEmpty(mTitle)) {
                getTitleBar().setTitleVisible(true);
                getTitleBar().setTitle(mTitle);
                if (mTitleColor != 0) {
                    getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(mTitleColor);
                }
                getUIFragmentHelper().getBoxTitleBar().setTitleMoreEnable(true);
            } else {
                getTitleBar().setTitleVisible(false);
            }
        }
        mWebView = new HybirdWebView(getActivity());
        // getPageUrl is used as a fallback only when the weburl argument is empty; it returns null
        // unless overridden.
        if (TextUtils.isEmpty(mWebUrl)) {
            mWebUrl = getPageUrl();
        }
        setWebView(mWebView);
        // Wraps the base mWebViewClient so that URLs not handled here fall through to its normal
        // handling.
        mWebView.setWebViewClient(new WebViewClientWrapper(mWebViewClient) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("hideTitleBar=true")) {
                    getTitleBar().setTitleVisible(false);
                } else if (!TextUtils.isEmpty(url)) {
                    // Dial links open the system dialer; any start failure is swallowed. Returning
                    // true keeps the web view from trying to load the scheme itself.
                    if (url.startsWith("tel:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                        return true;
                    } else if (url.contains("https://datayi.cn")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("market://")) {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Adds fullscreen-video handling on top of the base chrome client: show and hide call the
        // helpers below after the wrapped client has run. The loading view is an empty full-size
        // FrameLayout.
        webChromeClientWrapper = new WebChromeClientWrapper(mWebChromeClient) {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                showCustomView(view,callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomView();
            }

            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(getActivity());
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
        };
        mWebView.setWebChromeClient(webChromeClientWrapper);

        // A token is appended only when the page did not come from npss, the URL is non-empty, has
        // no token= yet, and is not one of the two hosts in gioJumpUrl. Example: page gives
        // page?token=ID, and page?b=1 gives page?b=1&token=ID, where ID is the login user id.
        if (!mFromNpss && !TextUtils.isEmpty(mWebUrl) && !mWebUrl.contains("token=") && !gioJumpUrl()) {
            if (mWebUrl.contains("?")) {
                mWebUrl = mWebUrl + "&token=" + Utils.getLoginUserId();
            } else {
                mWebUrl = mWebUrl + "?token=" + Utils.getLoginUserId();
            }
        }

        mWebView.loadUrl(mWebUrl);
        mWebView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        // Hardware layer type is set after loading; video and fullscreen playback render through
        // this web view.
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return mWebView;
    }

    /**
     * True for non-empty URLs containing either of two hosts; such URLs get no token appended.
     */
    private boolean gioJumpUrl() {
        return !TextUtils.isEmpty(mWebUrl) && (mWebUrl.contains("gio.ren") || mWebUrl.contains("datayi.cn"));
    }

    /**
     * Each file-chooser request from the page opens the camera/gallery dialog after the base class
     * has handled the request.
     */
    @Override
    public void onShowFileChooser(boolean value) {
        super.onShowFileChooser(value);
        selectPicFile();
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // The version check lets onResume and onPause be called only on API levels where the
        // SuppressLint annotation is covering them.
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (mWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    /**
     * Besides destroying the web view and unregistering the permission listener, portrait is
     * restored so that leaving during fullscreen video does not keep the activity in landscape.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (mWebView != null) {
            mWebView.destroy();
        }

        if (mPermissionService != null) {
            mPermissionService.getPermissionObserver()
                    .removePermissionRequestListener(mPermissionRequestListener);
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Background audio is resumed after the base finish, subject to the rule in resumeSound.
     */
    @Override
    public void finish() {
        super.finish();
        resumeSound();
    }

    /**
     * 恢复音乐
     */
    public void resumeSound() {
        // Resumes audio unless the previous page was a web page that was not playing music. For
        // example previous web true and BGM false gives no resume; previous web false resumes
        // regardless of the BGM flag.
        if (!mIsPreviousWeb || mIsPreviousPlayBGM) {
            getUIFragmentHelper().resumeBackgroundAudio();
        }
    }

    @Override
    public void showContent() {
        // While the current URL equals the last failing URL, the error view stays visible. The
        // retry button clears mFailingUrl so the next showContent goes through.
        if (mWebUrl != null && mWebUrl.equals(mFailingUrl)) {
            return;
        }
        super.showContent();
    }

    @Override
    public void onError(int errorCode, String description, String failingUrl) {
        super.onError(errorCode, description, failingUrl);
        // The failing URL is stored before the error view is shown, so showContent can keep that
        // view on screen.
        mFailingUrl = failingUrl;
        getUIFragmentHelper().getBoxEmptyView().showError(cn.cyvorio.scanthing.R.drawable.empty_error
                , "页面加载失败", ""
                , "点击重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFailingUrl = "";
                        mWebView.reload();
                    }
                });
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Each payment broadcast action is turned into a page callback. Study-card or web pay
        // success calls the study-card callback with success and 1, only if that callback is set.
        // A payment result passes its int extra, which is 0 when missing. The other actions pass
        // fixed values of 0, 1, 2, 3 or success.
        if (intent != null) {
            String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
            if (ActionUtils.ACTION_STUDY_CARD_PAY_SUCCESS.equals(action) || "com.cyvorio.rc.action_web_pay_result".equals(action)) {
                if (!TextUtils.isEmpty(mStudyCardBuyCallback)) {
                    runJs(mStudyCardBuyCallback, "success" , "1");
                }
            } else if (TextUtils.equals(ActionUtils.ACTION_PAYMENT_RESULT, action)) {
                int payResultType = intent.getIntExtra("bundle_args_pay_and_exchange_result", 0);
                runJs(mPaymentResultCallback, "" + payResultType);
            } else if (TextUtils.equals(com.cyvorio.rc.commons.xutils.ActionUtils.actionPaySuccessZero, action)) {
                runJs(mPaymentResultCallback, "0");
            } else if (TextUtils.equals("com.cyvorio.rc.action_elephant_science_pay_success", action)) {
                runJs(mPaymentResultCallback, "1");
            } else if (TextUtils.equals(com.cyvorio.rc.commons.xutils.ActionUtils.actionPaySuccessTwo, action)) {
                runJs(mPaymentResultCallback, "2");
            } else if (TextUtils.equals(com.cyvorio.rc.commons.xutils.ActionUtils.actionPaySuccessThree, action)) {
                runJs(mPaymentResultCallback, "3");
            } else if(TextUtils.equals("com.cyvorio.rc.action_elephant_program_pay_success", action)){
                runJs(mPaymentResultCallback, "success");
            }
        }
    }

    /**
     * Builds a two-row picker: row 0 is camera, row 1 is gallery. Any dialog already showing is
     * dismissed first, so only one picker is up at a time.
     */
    private void selectPicFile() {
        List<DialogUtils.DialogListItem> items = new ArrayList<>();
        items.add(new DialogUtils.DialogListItem("拍照", ""));
        items.add(new DialogUtils.DialogListItem("相册", ""));
        if (mDialog != null && mDialog.isShown()) {
            mDialog.dismiss();
        }
        mDialog = getModifyUserInfoListDialog(getActivity(), "", items,
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Stored for the permission listener, which re-runs the chosen action once
                        // permissions arrive.
                        mCurrentPosition = position;
                        if (position == 0) {
                            if (PermissionUtils.hasCameraAndStoragePermission()) {
                                openCamera();
                            } else {
                                PermissionUtils.requestMissingPermissions();
                            }
                        } else if (position == 1) {
                            if (PermissionUtils.hasStoragePermission()) {
                                openImages();
                            } else {
                                PermissionUtils.requestStoragePermission();
                            }
                        }
                        // The dialog is closed after a tap even if permissions are still pending;
                        // the chooser result then comes from the activity result or the permission
                        // listener.
                        if (mDialog.isShown()) {
                            mDialog.dismiss();
                        }
                    }
                });
        // A cancel with a dismiss already requested, as after an item tap, is ignored. Any other
        // cancel resolves the chooser with null so the page's file request ends.
        mDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> fragment) {
                if (mDialog.isDismissRequested()) {
                    return;
                }
                mWebView.onFileChooserResult((Uri[]) null);
            }
        });
        if (!mDialog.isShown()) {
            mDialog.show(this);
        }
    }

    /**
     * Reuses the shared list adapter and only swaps the row layout.
     */
    private class ModifyUserInfoDialogListAdapter extends DialogUtils.DialogListAdapter {

        public ModifyUserInfoDialogListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return com.cyvorio.rc.student.R.layout.modify_userinfo_dialog_list_item;
        }
    }

    /**
     * Inflates a list layout, binds the items and tap listener, and wraps it in a custom dialog
     * with no buttons; the title passed in is empty here.
     */
    private CommonDialog getModifyUserInfoListDialog(Context context, String title,
                                                     List<DialogUtils.DialogListItem> items, AdapterView.OnItemClickListener listener) {
        View cotentView = View.inflate(context, com.cyvorio.rc.student.R.layout.dialog_common_list_m, null);
        ListView listView = (ListView) cotentView.findViewById(cn.cyvorio.scanthing.R.id.dialog_common_list);
        ModifyUserInfoDialogListAdapter adapter = new ModifyUserInfoDialogListAdapter(context);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

        return DialogUtils.createCustomDialog(context, cotentView, title, null, null, null);
    }

    /**
     * When a previous capture file exists, it is deleted and a new name is made, so each capture
     * writes to a fresh file. The camera app receives the output location as a URI built by
     * getUriForFile.
     */
    private void openCamera() {
        if (mTempHeadPhotoFile.exists()) {
            mTempHeadPhotoFile.delete();
            mTempHeadPhotoFile = getTempHeadImageFile();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(mTempHeadPhotoFile));
        startActivityForResult(intent, REQCODE_CAMERA);
    }

    /**
     * If no activity can handle the pick, the chooser is resolved with null right away instead of
     * leaving the page waiting.
     */
    private void openImages() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQCODE_PICKER);
        } catch (Throwable e) {
            mWebView.onFileChooserResult((Uri[]) null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from either camera or gallery resolves the page's chooser with null.
        if (resultCode == Activity.RESULT_CANCELED && (requestCode == REQCODE_CAMERA || requestCode == REQCODE_PICKER)) {
            mWebView.onFileChooserResult((Uri[]) null);
        }
        // A camera result is compressed from the temp file with bounds of 300 and 300, and the
        // returned path is sent back as a file URI. A gallery result sends the picked content URI
        // unchanged.
        if (requestCode == REQCODE_CAMERA && resultCode == Activity.RESULT_OK) {
            mWebView.onFileChooserResult(new Uri[]{Uri.fromFile(new File(ImageUtils.compressImage(
                    mTempHeadPhotoFile.getAbsolutePath(), 300, 300)))});
        } else if (requestCode == REQCODE_PICKER && resultCode == Activity.RESULT_OK) {
            mWebView.onFileChooserResult(
                    new Uri[]{data.getData()});
        }
    }

    /**
     * Only passes the call on to the base class.
     */
    @Override
    public void handleReceiveValue(boolean back, Intent extraDatas) {
        super.handleReceiveValue(back, extraDatas);
    }

    /**
     * 获取头像文件
     */
    private File getTempHeadImageFile() {
        // Math.random is in [0,1), so the random part is 0 to 9999. For example, millis 1000 with
        // random 42 gives 1000_42.jpeg.
        long curTime = System.currentTimeMillis();
        int radom = (int) (10000 * Math.random());
        return new File(DirContext.getHeadImageDir(), curTime + "_" + radom + ".jpeg");
    }

    private Uri getUriForFile(File file) {
        Uri fileUri;
        // From Android N on, a file URI passed in an intent raises FileUriExposedException, so a
        // FileProvider content URI is used instead. Its authority string must match a declared
        // provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(getContext().getApplicationContext(), "cn.cyvorio.rc.student.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * 全屏容器界面
     */
    static class FullscreenHolder extends FrameLayout {

        /**
         * The black background fills the area around the video inside the fullscreen container.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Consumes every touch so it does not reach the page under the fullscreen video.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    //视频全屏参数
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Fullscreen video state: customView is non-null exactly while fullscreen is showing. All
     * three fields are set in showCustomView and cleared or used in hideCustomView.
     */
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;

    //视频播放全屏
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getActivity().getWindow().getDecorView();
        // The window decor view is cast to FrameLayout so the holder can be stacked over the whole
        // window.
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        // The status bar is hidden and the callback stored before the orientation switch;
        // hideCustomView needs that callback to tell the web view the view was hidden.
        setStatusBarVisibility(false);
        customViewCallback = callback;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏代码
    }

    //隐藏视频全屏
    private void hideCustomView() {
        // Returns when no fullscreen view is active, so a second hide does nothing.
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The callback is notified only after the container is removed and the state is cleared,
        // and then the page returns to portrait.
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏代码
    }


    private void setStatusBarVisibility(boolean isVisible) {
        // setFlags with FLAG_FULLSCREEN as the mask changes only that bit: passing 0 clears it and
        // passing the flag sets it.
        int flag = isVisible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 获取页面url，子类选择覆盖
     */
    public String getPageUrl() {
        // Returns null here; the result is used only when the weburl argument is empty, so a null
        // leaves the web view with no usable URL to load.
        return null;
    }
}
