/*
 * Runs a camera screen for photographing homework pages. It checks camera and storage permissions,
 * starts the camera view, saves each captured JPEG on a background task and adds the saved path to
 * the shared SelectedItemCollection. A scroll picker switches between single mode, where each
 * saved photo opens the edit fragment at once, and multi mode, where photos collect behind a
 * thumbnail and count until the user confirms and the upload fragment opens. Album picks feed the
 * same collection. mPermissionIndex lets the permission listener resume the action that asked, and
 * when the edit or upload fragment reports finished uploads, this fragment finishes and passes the
 * URLs to its own listener.
 */
package com.cyvorio.enmodule.playnative.homework.dictation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.AlbumFragment;
import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.newalbum.SelectionSpec;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.enmodule.R;
import com.cyvorio.enmodule.playnative.dialog.EnNewCommonDialog;
import com.cyvorio.enmodule.utils.EnDialogUtils;
import com.cyvorio.rc.modules.homeworkCheck.marqueen.SimpleMF;
import com.cyvorio.rc.modules.homeworkCheck.marqueen.SimpleMarqueeView;
import com.cyvorio.rc.modules.homeworkCheck.scrollpicker.ScrollPickerView;
import com.cyvorio.rc.modules.homeworkCheck.scrollpicker.StringScrollPicker;
import com.cyvorio.library.camera.CameraListener;
import com.cyvorio.library.camera.CameraOptions;
import com.cyvorio.library.camera.CameraView;
import com.cyvorio.library.camera.Flash;
import com.cyvorio.library.camera.Gesture;
import com.cyvorio.library.camera.GestureAction;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Scene("EnShootFragment")
public class EnShootFragment extends BaseUIFragment<BaseUIFragmentHelper>
        implements View.OnClickListener, ScrollPickerView.OnSelectedListener {

    /**
     * Stays null until playOcrHomework runs, which happens only after camera and storage
     * permissions are both held, so lifecycle and click code check for null before using it.
     */
    private CameraView mCamera;
    private View mShoot;
    /**
     * Process-wide instance fetched in onViewCreatedImpl and shared with the album, edit and
     * upload fragments; cleared when the view is destroyed and when switching from multi to single
     * mode.
     */
    private SelectedItemCollection mSelectedItemCollection;
    private TextView mTvSelectedNum;
    private TextView mTvAlbum;
    private TextView mTvConfirm;
    private ImageView mIvPreview;
    private StringScrollPicker mModelPicker;
    private ImageView mIvLight;
    /**
     * Torch state flipped by the light button; it starts false, so the first tap turns the torch
     * on.
     */
    private boolean isLighting;
    /**
     * Cap on collected photos, enforced in openCamera and passed to the album as its maximum in
     * multi mode.
     */
    private static final int MUTIL_MAX_SUM = 3;
    /**
     * Current mode; its default of 0 equals MODEL_SINGLE even before setModel runs.
     */
    private int mModel;

    /**
     * The mode constants equal the picker positions, so setModel can take a picker position
     * directly.
     */
    public static final int MODEL_SINGLE = 0;
    public static final int MODEL_MUTIL = 1;
    private IOHandlerService ioHandlerService;
    private OnUploadFinishListener onUploadFinishListener;
    /**
     * Most recent save task, kept so onDestroyViewImpl can cancel it.
     */
    private AsyncTask<byte[], Void, File> mTask;
    private SimpleMarqueeView mMarqueeView;
    /**
     * Hints cycled by the marquee, which becomes visible only once the camera reports it has
     * opened.
     */
    final List<String> tips = Arrays.asList("请尽量将题目拍照在取景框内", "抚平书页，题目与参考线平行", "请保证取景框内光线明亮");
    /**
     * True while a capture is in flight: set from capturePicture's result and cleared when the
     * save task ends or is cancelled, or when the camera stops. Shutter taps are ignored while it
     * is set.
     */
    private boolean mCapturingPicture;
    private PermissionService mPermissionService;
    /**
     * Records which action asked for permissions, so onPermissionGranted can resume it: -1 is the
     * initial camera setup, 0 the shutter and 1 the album.
     */
    private int mPermissionIndex = -1;
    /**
     * Picker labels; index 0 is single mode and index 1 is multi mode, matching the MODEL
     * constants.
     */
    private String[] models = {"拍摄单张", "拍摄多张"};

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Permission results arrive through mPermissionRequestListener; it is registered here and
        // removed in onDestroyImpl.
        mPermissionService = (PermissionService) getSystemService("service_permission");
        mPermissionService.getPermissionObserver().addPermissionRequestListener(mPermissionRequestListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.old_fragment_en_scanthing_shoot, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mSelectedItemCollection = SelectedItemCollection.getInstance();
        // The camera is set up only when both permissions are held. Otherwise a request goes out,
        // and the grant callback later calls playOcrHomework, because mPermissionIndex is still
        // -1.
        if (allNecessaryPermissionGranted()) {
            playOcrHomework();
        } else {
            requestPermission();
        }
        ioHandlerService = (IOHandlerService) getSystemService("srv_io_handler");
        mShoot = view.findViewById(R.id.iv_take);
        mShoot.setOnClickListener(this);
        mTvSelectedNum = (TextView) view.findViewById(R.id.tv_selected_num);
        mIvPreview = (ImageView) view.findViewById(R.id.iv_preview);
        mIvPreview.setOnClickListener(this);
        mModelPicker = (StringScrollPicker) view.findViewById(R.id.model_picker);

        ArrayList<CharSequence> data = new ArrayList<>();
        for (String s : models) {
            data.add(s);
        }
        mModelPicker.setData(data);
        mModelPicker.setOnSelectedListener(this);
        mModelPicker.setSelectedPosition(0);
        mTvAlbum = (TextView) view.findViewById(R.id.tv_album);
        mTvAlbum.setOnClickListener(this);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mTvConfirm.setOnClickListener(this);
        mIvLight = (ImageView) view.findViewById(R.id.iv_light);
        mIvLight.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        mMarqueeView = (SimpleMarqueeView) view.findViewById(R.id.mv_tip);
        SimpleMF<String> marqueeFactory = new SimpleMF<String>(getContext());
        marqueeFactory.setData(tips);
        mMarqueeView.setMarqueeFactory(marqueeFactory);
        mMarqueeView.startFlipping();

        // Sets the selection limit and the single-mode state directly, without relying on the
        // picker's callback.
        setModel(MODEL_SINGLE);
    }

    private void playOcrHomework() {
        // The view is looked up from the content view because this method can also run later, from
        // the permission-grant callback.
        mCamera = (CameraView) getContentView().findViewById(R.id.camera_new);
        // Horizontal swipes are mapped to no camera action.
        mCamera.mapGesture(Gesture.SCROLL_HORIZONTAL, GestureAction.NONE);
        mCamera.addCameraListener(new CameraListener() {

            @Override
            public void onPictureTaken(byte[] jpeg) {
                onPicture(jpeg);
            }

            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
                // The tips appear only after the camera is live.
                mMarqueeView.setVisibility(View.VISIBLE);
            }
        });
        mCamera.setPlaySounds(false);
        mCamera.start();
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        LogUtil.log("tester", "setVisibleToUser - visible -" + isVisibleToUser);

        // When the fragment becomes visible again after init, the camera restarts. In multi mode
        // the thumbnail and count are rebuilt from the shared collection, which can change while
        // another fragment such as the album is shown.
        if (isInited() && isVisibleToUser) {
            if (mCamera != null) {
                mCamera.start();
            }
            if (mModel == MODEL_MUTIL) {
                if (mSelectedItemCollection.isEmpty()) {
                    mIvPreview.setVisibility(View.INVISIBLE);
                    mTvSelectedNum.setVisibility(View.INVISIBLE);
                    mTvConfirm.setVisibility(View.INVISIBLE);
                    mTvAlbum.setVisibility(View.VISIBLE);
                } else {
                    // The thumbnail shows the newest entry's path; the count is the collection
                    // size as text.
                    ImageUtils.loadImage(mSelectedItemCollection.getLastItem().path, 2, mIvPreview);
                    mTvSelectedNum.setText(mSelectedItemCollection.size() + "");
                }
            }
        } else if (mCamera != null) {
            mCamera.stop();
            mCapturingPicture = false;
        }

    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        LogUtil.log("tester", "onPauseImpl");
        // The camera follows pause and resume; it is null if permissions were never granted.
        if (mCamera != null) {
            mCamera.stop();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        LogUtil.log("tester", "onResumeImpl");
        if (mCamera != null) {
            mCamera.start();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (mCamera != null) {
            // Releases the camera; unregistering the listener stops permission results from
            // reaching a destroyed fragment.
            mCamera.destroy();
        }
        if (mPermissionService != null) {
            mPermissionService.getPermissionObserver().removePermissionRequestListener(mPermissionRequestListener);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void onPicture(final byte[] jpeg) {
        if (jpeg != null) {
            mTask = new AsyncTask<byte[], Void, File>() {
                @Override
                protected File doInBackground(byte[]... params) {
                    return ImageUtils.saveImage(params[0], mCamera.getOritation());
                }

                @Override
                protected void onPostExecute(File file) {
                    super.onPostExecute(file);
                    // Cleared before the null check, so a failed save still unlocks the shutter.
                    mCapturingPicture = false;
                    if (file == null) {
                        return;
                    }
                    // The count shown below is the collection size after this add, so a second
                    // multi-mode shot shows "2".
                    mSelectedItemCollection.add(new PhotoInfos(file.getPath()));

                    if (mModel == MODEL_MUTIL) {
                        ImageUtils.loadImage(file.getPath(), 2, mIvPreview);
                        mIvPreview.setVisibility(View.VISIBLE);
                        mTvAlbum.setVisibility(View.GONE);
                        mTvSelectedNum.setText(mSelectedItemCollection.size() + "");
                        mTvSelectedNum.setVisibility(View.VISIBLE);
                        mTvConfirm.setVisibility(View.VISIBLE);
                    } else {
                        toEditPage();
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    // A cancelled AsyncTask skips onPostExecute, so the busy flag must also be
                    // cleared here.
                    mCapturingPicture = false;
                }
            };
            mTask.execute(jpeg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_take) {
            // Repeated taps during a capture do nothing.
            if (mCapturingPicture) return;
            // Remembered so a later permission grant resumes the capture.
            mPermissionIndex = 0;
            if (allNecessaryPermissionGranted()) {
                openCamera();
            } else {
                requestPermission();
            }
        } else if (id == R.id.tv_album) {
            mPermissionIndex = 1;
            // The album needs only storage permission, not the camera.
            if (!mPermissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mPermissionService.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                openImages();
            }
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_light) {
            // The torch toggles only when a camera exists; the icon's selected state mirrors
            // isLighting either way.
            if (mCamera != null) {
                isLighting = !isLighting;
                mCamera.setFlash(isLighting ? Flash.TORCH : Flash.OFF);
                mIvLight.setSelected(isLighting);
            }
            mIvLight.setSelected(isLighting);
        } else if (id == R.id.tv_confirm) {
            toUploadPage();
        } else if (id == R.id.iv_preview) {
            toEditPage();
        }
    }

    private void openCamera() {
        // Refuses once the collection holds MUTIL_MAX_SUM (3) photos: with three saved, a tap
        // shows the toast instead. capturePicture's return becomes the busy flag, so a capture
        // that does not start leaves the shutter usable.
        if (mSelectedItemCollection.size() < MUTIL_MAX_SUM) {
            mCapturingPicture = mCamera.capturePicture();
        } else {
            ToastUtils.showToast(getContext(), "多张模式最多选择" + MUTIL_MAX_SUM + "张");
        }
    }

    private void openImages() {

        SelectionSpec selectionSpec = SelectionSpec.getInstance();
        // The shared selection spec is set before the album opens: numbered picks up to 3 in multi
        // mode, one pick in single mode, shown in 4 columns.
        selectionSpec.countable = (mModel == MODEL_MUTIL);
        selectionSpec.maxSelectable = mModel == MODEL_MUTIL ? MUTIL_MAX_SUM : 1;
        selectionSpec.gridColumns = 4;
        AlbumFragment fragment = (AlbumFragment) newFragment(getActivity(), AlbumFragment.class);
        // Only confirm is acted on, opening the upload page with whatever the album left in the
        // shared collection.
        fragment.setOnCompleteListener(new AlbumFragment.OnCompleteListener() {
            @Override
            public void onConfirm() {
                toUploadPage();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onBack() {

            }

            @Override
            public void onPreview() {

            }

            @Override
            public void onSelectionApplied() {

            }

            @Override
            public void onApply() {

            }
        });
        showFragment(fragment);
    }

    private void toEditPage() {
        Bundle bundle = new Bundle();
        // Hands the collected paths to the edit fragment. When that fragment reports finished
        // uploads, this fragment finishes first and then forwards the URLs to the listener set
        // through setOnUploadFinishListener.
        bundle.putStringArrayList("key_bundle_arg", mSelectedItemCollection.getPaths());
        EnPhotoEditFragment editFragment = (EnPhotoEditFragment) Fragment.instantiate(getActivity(), EnPhotoEditFragment.class.getName(), bundle);
        editFragment.setUploadFinishListener(new OnUploadFinishListener() {
            @Override
            public void onUploadFinish(List<String> urls) {
                finish();
                if (onUploadFinishListener != null) {
                    onUploadFinishListener.onUploadFinish(urls);
                }
            }
        });
        showFragment(editFragment);
    }

    private void toUploadPage() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("key_bundle_arg", mSelectedItemCollection.getPaths());
        // Same hand-off as toEditPage, but to the upload fragment, which the confirm button and
        // the album's confirm lead to.
        EnDictationUploadPhotoFragment uploadPhotoFragment = (EnDictationUploadPhotoFragment) Fragment.instantiate(getActivity(), EnDictationUploadPhotoFragment.class.getName(), bundle);
        uploadPhotoFragment.setUploadFinishListener(new OnUploadFinishListener() {
            @Override
            public void onUploadFinish(List<String> urls) {
                finish();
                if (onUploadFinishListener != null) {
                    onUploadFinishListener.onUploadFinish(urls);
                }

            }
        });
        showFragment(uploadPhotoFragment);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Cancelling the pending save means its onPostExecute will not touch views after they are
        // gone. Clearing the singleton collection makes the next session start empty.
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
        }
        mSelectedItemCollection.clear();
    }

    @Override
    public void onSelected(ScrollPickerView view, int position) {
        setModel(position);
    }

    /**
     * Takes a picker position. Leaving multi mode for single discards collected photos and resets
     * the controls to show only the album button. Single mode sets the collection limit to 1,
     * multi mode to 2, and each logs an event. Unknown positions change nothing.
     */
    protected void setModel(int position) {

        LogUtil.debug("setModel", "position:" + position);

        switch (position) {
            case 0:
                if (mModel == MODEL_MUTIL) {
                    mSelectedItemCollection.clear();
                    mIvPreview.setVisibility(View.INVISIBLE);
                    mTvSelectedNum.setVisibility(View.INVISIBLE);
                    mTvConfirm.setVisibility(View.INVISIBLE);
                    mTvAlbum.setVisibility(View.VISIBLE);
                }
                mModel = MODEL_SINGLE;
                mSelectedItemCollection.setSelectionLimit(1);
                BoxLogUtils.logEvent("8208", null, false);
                break;
            case 1:
                mModel = MODEL_MUTIL;
                mSelectedItemCollection.setSelectionLimit(2);
                BoxLogUtils.logEvent("8209", null, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                ImageUtils.clearCache();
            }
        });
        super.finish();
    }

    /**
     * Receives the uploaded URLs after this fragment finishes, whether they came through the edit
     * page or the upload page.
     */
    public void setOnUploadFinishListener(OnUploadFinishListener onUploadFinishListener) {
        this.onUploadFinishListener = onUploadFinishListener;
    }

    /**
     * The camera needs both permissions: camera to capture and storage to save the JPEG.
     */
    private boolean allNecessaryPermissionGranted() {
        return mPermissionService.hasPermission(this, Manifest.permission.CAMERA)
                && mPermissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Requests only the permissions still missing, and does nothing when none are missing.
     */
    private void requestPermission() {
        ArrayList<String> permissionList = getNecessaryPermissionList();
        String[] permissionArray = new String[permissionList.size()];
        if (permissionArray.length == 0) {
            return;
        }
        mPermissionService.requestPermissions(this, permissionList.toArray(permissionArray));
    }

    private ArrayList<String> getNecessaryPermissionList() {
        ArrayList<String> permissionList = new ArrayList<>();
        if (!mPermissionService.hasPermission(this, Manifest.permission.CAMERA)) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (!mPermissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissionList;
    }

    /**
     * Builds the text for the denial dialog. The list comes in camera-then-storage order, so with
     * both missing the result is the camera text, the separator, then the storage text. With
     * nothing missing, a generic label is returned.
     */
    private String getDeniedPermissionString() {
        ArrayList<String> necessaryPermissionList = getNecessaryPermissionList();
        if (necessaryPermissionList.size() == 0) {
            return "必要权限";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < necessaryPermissionList.size(); i++) {
            if (TextUtils.equals(necessaryPermissionList.get(i), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                stringBuilder.append("存储权限(获取拍照照片)");
            } else if (TextUtils.equals(necessaryPermissionList.get(i), Manifest.permission.CAMERA)) {
                stringBuilder.append("示例应用想访问您的相机，该功能需上传图片才可使用)");
            }
            if (i != necessaryPermissionList.size() - 1) {
                stringBuilder.append("、");
            }
        }
        return stringBuilder.toString();
    }

    private PermissionRequestListener mPermissionRequestListener = new PermissionRequestListener() {

        @Override
        public void onPermissionDisabled(String s) {
            // Button 0 finishes the fragment; any button dismisses the dialog, and tapping outside
            // it cannot cancel it.
            EnNewCommonDialog dialog = EnDialogUtils.showCenterEnCommonDialog(getActivity(), "",
                    "相机权限被禁用了，请到手机设置-应用管理-示例应用-权限管理-相机中，将相机的权限设置为允许",
                    "确定", "", new CommonDialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog frameDialog, int i) {
                            if (i == 0) {
                                finish();
                            }
                            frameDialog.dismiss();
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setupViews();
            dialog.show(EnShootFragment.this);
        }

        @Override
        public void onPermissionGranted(String s) {

            // Resumes the action that triggered the request. With -1, or a shot before the camera
            // was set up, the remaining permissions keep being requested until both are held, and
            // then the camera starts.
            if (mPermissionIndex == 1) {
                openImages();
            } else if (mPermissionIndex == 0 && mCamera != null) {
                openCamera();
            } else {
                if (!allNecessaryPermissionGranted()) {
                    requestPermission();
                } else {
                    playOcrHomework();
                }
            }
        }

        @Override
        public void onPermissionDenied(String s) {
            // Only a camera denial is handled. After a 500 ms delay, a dialog lists the missing
            // permissions; button 0 opens the permission settings, and either button dismisses the
            // dialog and finishes the fragment.
            if (s.equals(Manifest.permission.CAMERA)) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonDialog dialog = CommonDialogUtils.createCommonDialog(getActivity(),
                                "权限提示", "去设置", "取消",
                                getDeniedPermissionString(),
                                new CommonDialogUtils.OnDialogButtonClickListener() {
                                    @Override
                                    public void onButtonClick(FrameDialog frameDialog, int which) {
                                        frameDialog.dismiss();
                                        if (which == 0) {
                                            mPermissionService.openPermissionSettings(EnShootFragment.this);
                                        }
                                        finish();
                                    }
                                });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show(EnShootFragment.this);
                    }
                }, 500);
            }
        }
    };
}
