/*
 * Runs the homework photo-capture screen: a live camera preview, a single/multi mode picker, and
 * buttons for the shutter, album, torch and preview. Every captured or album-picked photo path
 * goes into the shared SelectedItemCollection singleton, and toEditPage later reads it to open
 * CnPhotoEditFragment. A shutter tap first checks camera and storage permission, then calls
 * capturePicture. The camera listener hands the bytes to onPicture, which saves them on an
 * AsyncTask and continues on the main thread. Permission answers arrive asynchronously through
 * mPermissionRequestListener, which uses mPermissionIndex to resume whichever action asked for
 * them.
 */
package com.cyvorio.chmodule.playnative.homework.dictation;

import com.cyvorio.rc.modules.homework.listen.ListenPrepareFragment;
import com.cyvorio.enmodule.playnative.homework.dictation.OnUploadFinishListener;
import com.cyvorio.rc.modules.homework.listen.CnPhotoEditFragment;
import android.Manifest;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.cyvorio.chmodule.R;
import com.cyvorio.chmodule.dialog.NewChCommonDialog;
import com.cyvorio.chmodule.utils.ChDialogUtils;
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
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.dialog.NewCommonDialog;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Scene("CnShootFragment")
public class CnShootFragment extends BaseUIFragment<BaseUIFragmentHelper> implements View.OnClickListener, ScrollPickerView.OnSelectedListener {

    public static final String TAG = "CnShootFragment";

    /**
     * In multi mode this caps the photo count: openCamera refuses a capture once the collection
     * holds 3, and openImages passes it as the album's maximum selection.
     */
    private static final int MUTIL_MAX_SUM = 3;

    /**
     * These values equal the picker positions, because onSelected passes the position straight to
     * setModel, so the models array must keep single first and multi second.
     */
    public static final int MODEL_SINGLE = 0;  //单张模式
    public static final int MODEL_MUTIL = 1; //多张模式


    private CameraView mCamera;
    private View mShoot;
    private TextView mTvSelectedNum;
    private ImageView mIvPreview;
    private StringScrollPicker mModelPicker;

    private TextView mTvAlbum;
    private TextView mTvConfirm;
    private ImageView mIvLight;

    private SimpleMarqueeView mMarqueeView;

    /**
     * These tips rotate in the marquee, which becomes visible only once the camera reports it has
     * opened.
     */
    final List<String> tips = Arrays.asList(
            "请尽量将题目拍照在取景框内",
            "抚平书页，题目与参考线平行",
            "请保证取景框内光线明亮");

    /**
     * Defaults to 0, which is MODEL_SINGLE, before setModel runs.
     */
    private int mModel;
    /**
     * True from a successful capturePicture until the saved file is processed or the task is
     * cancelled, so the shutter ignores repeat taps meanwhile; hiding the fragment also resets it.
     */
    private boolean mCapturingPicture;

    /**
     * Process-wide singleton, so this fragment clears it itself on view destruction, on finish and
     * when switching back to single mode.
     */
    private SelectedItemCollection mSelectedItemCollection;


    private IOHandlerService ioHandlerService;
    /**
     * Only the most recent save task is kept here; onDestroyViewImpl cancels it.
     */
    private AsyncTask<byte[], Void, File> mTask;

    private PermissionService mPermissionService;
    /**
     * -1 before any request, 0 when the shutter asked, 1 when the album asked; onPermissionGranted
     * reads it to reopen the right screen.
     */
    private int mPermissionIndex = -1;



    protected String mHomeworkId;
    protected OnlineHomeworkInfo.HomeworkInfo mHomeworkInfo;


    private List<String> mPhotoRemoteUrlList = new ArrayList<>(MUTIL_MAX_SUM);

    private String mSubmitStatus = "-1";

    /**
     * Supplied by the host and called, with null, only when the user confirms leaving in
     * showExitDialog.
     */
    private OnUploadFinishListener onUploadFinishListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        if (getArguments() != null) {
            mHomeworkId = getArguments().getString(ListenPrepareFragment.homeworkInfoIdArg);
            mHomeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        }

        mPermissionService = (PermissionService) getSystemService("service_permission");
        // Registered here and removed in onDestroyImpl, so permission callbacks stop reaching this
        // fragment after it is destroyed.
        mPermissionService.getPermissionObserver().addPermissionRequestListener(mPermissionRequestListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_cn_scanthing_shoot, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        mSelectedItemCollection = SelectedItemCollection.getInstance();
        mCamera = (CameraView) view.findViewById(R.id.camera_new);
        // Horizontal swipes over the preview are mapped to no camera action.
        mCamera.mapGesture(Gesture.SCROLL_HORIZONTAL, GestureAction.NONE);
        mCamera.addCameraListener(new CameraListener() {

            @Override
            public void onPictureTaken(byte[] data) {
                onPicture(data);
            }

            @Override
            public void onCameraOpened(CameraOptions cameraOptions) {
                super.onCameraOpened(cameraOptions);
                mMarqueeView.setVisibility(View.VISIBLE);
            }
        });
        mCamera.setPlaySounds(false);
        mCamera.start();
        ioHandlerService = (IOHandlerService) getSystemService("srv_io_handler");
        mShoot = view.findViewById(R.id.iv_take);
        mShoot.setOnClickListener(this);

        mTvSelectedNum = (TextView) view.findViewById(R.id.tv_selected_num);
        mIvPreview = (ImageView) view.findViewById(R.id.iv_preview);
        mIvPreview.setOnClickListener(this);
        mModelPicker = (StringScrollPicker) view.findViewById(R.id.model_picker);
        // The picker labels come from models in order, so picker position 0 is single mode and
        // position 1 is multi mode.
        ArrayList<CharSequence> sequences = new ArrayList<>();
        for (String model : models) {
            sequences.add(model);
        }
        mModelPicker.setData(sequences);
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
        SimpleMF marqueeFactory = new SimpleMF<>(getContext());
        marqueeFactory.setData(tips);
        mMarqueeView.setMarqueeFactory(marqueeFactory);
        mMarqueeView.startFlipping();

        // Called explicitly so the mode and selection limit are set even if setSelectedPosition
        // does not fire onSelected; because mModel is already 0, the clearing branch is skipped.
        setModel(CnShootFragment.MODEL_SINGLE);
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        LogUtil.log("vincent", "setVisibleToUser - visible -" + visible);
        if (isInited() && visible) {
            if (mCamera != null) mCamera.start();
            if (mModel == MODEL_MUTIL) {
                if (mSelectedItemCollection.isEmpty()) {
                    mIvPreview.setVisibility(View.INVISIBLE);
                    mTvSelectedNum.setVisibility(View.INVISIBLE);
                    mTvConfirm.setVisibility(View.INVISIBLE);
                    mTvAlbum.setVisibility(View.VISIBLE);
                } else {
                    // Shows the newest photo as the thumbnail and its size as the count, e.g. "2"
                    // after two shots.
                    ImageUtils.displayImage(mSelectedItemCollection.getLastItem().path, 2, mIvPreview);
                    mTvSelectedNum.setText(mSelectedItemCollection.size() + "");
                }
            }
        } else {
            if (mCamera != null) {
                mCamera.stop();
                mCapturingPicture = false;
            }
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        LogUtil.log("vincent", "onPauseImpl");
        if (mCamera != null) {
            mCamera.stop();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        LogUtil.log("vincent", "onResumeImpl");
        if (mCamera != null) {
            mCamera.start();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (mCamera != null) {
            mCamera.destroy();
        }
        if (mPermissionService != null) {
            mPermissionService.getPermissionObserver().removePermissionRequestListener(mPermissionRequestListener);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void onPicture(byte[] data) {
        if (data == null) return;
        mTask = new AsyncTask<byte[], Void, File>() {
            @Override
            protected File doInBackground(byte[]... params) {
                return processPicture(params);
            }

            @Override
            protected void onPostExecute(File file) {
                onPictureProcessed(file);
            }

            protected File processPicture(byte[]... data) {
                // The bytes are saved together with the camera's current orientation; a null
                // result means the save failed.
                File destFile = ImageUtils.saveImage(data[0], mCamera.getOritation());
                return destFile;
            }

            // The flag is cleared before the null check, so a failed save still unlocks the
            // shutter. A failed save adds no photo.
            protected void onPictureProcessed(File file) {
                super.onPostExecute(file);
                mCapturingPicture = false;
                if (file == null) return;
                mSelectedItemCollection.add(new PhotoInfos(file.getPath()));
                // Multi mode stays on this screen: it shows the new thumbnail, swaps the album
                // button for the count and confirm views, and waits for more shots. Single mode
                // opens the editor at once with the one path.
                if (mModel == MODEL_MUTIL) {
                    ImageUtils.displayImage(file.getPath(), 2, mIvPreview);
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
                mCapturingPicture = false;
            }
        };
        mTask.execute(data);
    }

    private void openCamera() {
        // The limit is checked in both modes. capturePicture's return value becomes the busy flag,
        // so a capture that does not start leaves the shutter usable.
        if (mSelectedItemCollection.size() < MUTIL_MAX_SUM) {
            mCapturingPicture = mCamera.capturePicture();
        } else {
            ToastUtils.showShortToast(getContext(), "多张模式最多选择"+ MUTIL_MAX_SUM + "张");
        }
    }

    private void openImages() {
        // Configures the shared SelectionSpec singleton before creating the album. Multi mode
        // allows a counted selection of up to 3, single mode allows 1, and the grid has 4 columns.
        SelectionSpec specSingle = SelectionSpec.getInstance();
        specSingle.countable = mModel == MODEL_MUTIL;
        specSingle.maxSelectable = mModel == MODEL_MUTIL ? MUTIL_MAX_SUM : 1;
        specSingle.gridColumns = 4;
        AlbumFragment albumFragment = (AlbumFragment) newFragment(getActivity(), AlbumFragment.class);
        albumFragment.setOnCompleteListener(new AlbumFragment.OnCompleteListener() {

            // Only confirming has an effect: it opens the editor, which reads the paths from
            // SelectedItemCollection. The other callbacks do nothing.
            @Override
            public void onConfirm() {
                toEditPage();
            }

            @Override
            public void onCancel() {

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

            @Override
            public void onBack() {

            }
        });
        showFragment(albumFragment);
    }


    /**
     * The shutter needs both camera and storage permission; the album checks storage alone in
     * onClick.
     */
    private boolean allNecessaryPermissionGranted() {
        return mPermissionService.hasPermission(this, Manifest.permission.CAMERA)
                && mPermissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void requestPermission() {
        // Requests only the permissions still missing; with none missing it returns without a
        // request, so no grant callback follows.
        ArrayList<String> deniedList = getNecessaryPermissionList();
        String[] permissions = new String[deniedList.size()];
        if (permissions.length == 0) {
            return;
        }
        mPermissionService.requestPermissions(this, deniedList.toArray(permissions));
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
     * Builds the text for the settings dialog from the permissions still missing. With both
     * missing it gives the camera phrase, then "、", then the storage phrase, because
     * getNecessaryPermissionList checks CAMERA first. With none missing it returns a generic
     * phrase.
     */
    private String getDeniedPermissionString() {
        ArrayList<String> permissionList = getNecessaryPermissionList();
        if (permissionList.size() == 0) {
            return "必要权限";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < permissionList.size(); ++i) {
            if (TextUtils.equals(permissionList.get(i), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                stringBuilder.append("存储权限(获取拍照照片)");
            } else if (TextUtils.equals(permissionList.get(i), Manifest.permission.CAMERA)) {
                stringBuilder.append("需要想访问您的相机，该功能需上传图片才可使用)");
            }
            if (i != permissionList.size() - 1) {
                stringBuilder.append("、");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_take) {
            if (mCapturingPicture) return;
            mPermissionIndex = 0;
            if (allNecessaryPermissionGranted()) {
                openCamera();
            } else {
                requestPermission();
            }

        } else if (id == R.id.tv_album) {
            mPermissionIndex = 1;
            if (!mPermissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                mPermissionService.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                openImages();
            }
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_light) {
            if (mCamera != null) {
                // Flips the torch state and mirrors it in the icon's selected state, which the
                // view can use to style itself.
                isLighting = !isLighting;
                mCamera.setFlash(isLighting ? Flash.TORCH : Flash.OFF);
                mIvLight.setSelected(isLighting);
            }
            mIvLight.setSelected(isLighting);
        } else if (id == R.id.tv_confirm) {

        } else if (id == R.id.iv_preview) {
            toEditPage();
        }
    }

    /**
     * The editor gets the homework info, the id and a list of the collected paths. Once its upload
     * finishes, this shooting screen closes as well.
     */
    private void toEditPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("homeworkInfo", mHomeworkInfo);
        bundle.putString(ChListenResultFragment.INTENT_HOMEWORK_ID, this.mHomeworkId);
        bundle.putStringArrayList("key_bundle_arg", mSelectedItemCollection.getPaths());
        CnPhotoEditFragment photoEditFragment = (CnPhotoEditFragment) Fragment.instantiate(getActivity(), CnPhotoEditFragment.class.getName(), bundle);
        photoEditFragment.setUploadFinishListener(new OnUploadFinishListener() {
            @Override
            public void onUploadFinish(List<String> OSSKeys) {
                finish();
            }
        });
        showFragment(photoEditFragment);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();

        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
        }

        mSelectedItemCollection.clear();
    }


    @Override
    public void onSelected(ScrollPickerView view, int position) {
        setModel(position);
    }

    private String[] models = {"拍摄单张", "拍摄多张"};

    /**
     * Switching to single mode from multi discards all collected photos and restores the album
     * button; single mode limits the selection to 1. Multi mode sets the limit to 2. Any other
     * value changes nothing.
     */
    protected void setModel(int model) {
        LogUtil.debug("setModel", "position:" + model);
        switch (model) {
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
                break;
            case 1:
                mModel = MODEL_MUTIL;
                mSelectedItemCollection.setSelectionLimit(2);
                break;
            default:
                break;
        }
    }


    private PermissionRequestListener mPermissionRequestListener = new PermissionRequestListener() {

        // Returns early when the fragment is detached, since the dialog needs an activity.
        // Otherwise shows a non-cancelable notice, and its confirm button (index 0) closes the
        // screen.
        @Override
        public void onPermissionDenied(String s) {

            if (getActivity() == null) {
                return;
            }
            NewCommonDialog dialog = ChDialogUtils.createCommonDialog(getActivity(),"","相机权限被禁用了，请到手机设置-应用管理-权限管理-相机中，将相机的权限设置为允许","确定","",new CommonDialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onItemClick(FrameDialog dialog, int buttonIndex) {
                    dialog.dismiss();
                    if (buttonIndex == 0) {
                        finish();
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(CnShootFragment.this);
        }

        @Override
        public void onPermissionGranted(String s) {

            if (mPermissionIndex == 1) {
                openImages();
            } else if (mPermissionIndex == 0) {
                openCamera();
            }

        }

        @Override
        public void onPermissionDisabled(String s) {

            if (getActivity() == null) {
                return;
            }
            UiThreadHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    CommonDialog dialog = ChDialogUtils.createTipDialog(getActivity(), "权限提示", "去设置", "取消", getDeniedPermissionString(), new CommonDialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onItemClick(FrameDialog dialog, int buttonIndex) {
                            dialog.dismiss();
                            if (buttonIndex == 0) {
                                mPermissionService.openPermissionSettings(CnShootFragment.this);
                            }
                            finish();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show(CnShootFragment.this);
                }
            }, 500);
        }
    };




    @Override
    public void finish() {
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                ImageUtils.clearCache();
            }
        });
        SelectedItemCollection.getInstance().clear();
        super.finish();
    }

    public void setOnUploadFinishListener(OnUploadFinishListener onUploadFinishListener) {
        this.onUploadFinishListener = onUploadFinishListener;
    }

    public String getSubmitStatus() {
        return mSubmitStatus;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        // Confirming (index 0) notifies the upload listener with null keys and then closes the
        // screen. Cancelling or touching outside the dialog keeps the user here.
        NewChCommonDialog dialog = ChDialogUtils.createCommonDialog(getActivity(), "提示", "正在上传中，确定退出吗？", "确定", "取消", new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int buttonIndex) {
                if (dialog.isShown()) {
                    dialog.dismiss();
                }
                if (buttonIndex == 0 ) {
                    if (onUploadFinishListener != null) {
                        onUploadFinishListener.onUploadFinish(null);
                    }
                    CnShootFragment.this.finish();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(this);
    }

    /**
     * Starts false with the torch off; only the light button in onClick toggles it.
     */
    private boolean isLighting; //是否打开闪光灯


    public OnlineHomeworkInfo.HomeworkInfo getHomeWorkInfo() {
        return mHomeworkInfo;
    }
}
