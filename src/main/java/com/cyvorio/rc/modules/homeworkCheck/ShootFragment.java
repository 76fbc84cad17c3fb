/*
 * Runs a camera screen that captures homework photos, either one at a time sent straight to a
 * check-result screen or in a batch collected into a shared selection. CameraView delivers picture
 * bytes to processImage, whose AsyncTask saves them with the current device orientation and then,
 * on the UI thread, updates the batch preview or opens the result fragment chosen by comeFrom. The
 * album button opens AlbumFragment through the shared SelectionSpec, and confirming there takes
 * the same single-image route. Permission checks come before capture, and the permission listener
 * resumes the pending action when a grant arrives.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.AlbumFragment;
import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.newalbum.SelectionSpec;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.library.camera.CameraListener;
import com.cyvorio.library.camera.CameraOptions;
import com.cyvorio.library.camera.CameraView;
import com.cyvorio.library.camera.Flash;
import com.cyvorio.library.camera.Gesture;
import com.cyvorio.library.camera.GestureAction;
import com.cyvorio.rc.base.utils.PermissionUtils;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homeworkCheck.scrollpicker.ScrollPickerView;
import com.cyvorio.rc.modules.homeworkCheck.scrollpicker.StringScrollPicker;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the result fragment's submit callback, so a submission there closes this screen and
 * is passed on to its own submitListener. It also implements the picker's selection callback, so
 * choosing a label switches the capture mode.
 */
public class ShootFragment extends BaseUIFragment<BaseUIFragmentHelper> implements View.OnClickListener, OcrOfflineSingleCheckResultFragment.OnSubmitListener, ScrollPickerView.OnSelectedListener {


    /**
     * Callback for the host, fired from onSubmit after this fragment has started finishing.
     */
    public interface OnSubmitListener {
        void onSubmit();
    }

    /**
     * Optional; while it is null, a submission only closes this screen.
     */
    private OnSubmitListener submitListener;

    /**
     * Mode values equal the picker indices: modeNames lists the single label first and the batch
     * label second, and onSelected passes the index straight to setMode.
     */
    private static final int CAMERA_MODE_SINGLE = 0;
    private static final int CAMERA_MODE_LOOP = 1;
    /**
     * Compared with comeFrom. The value 1 routes results to the OCR result screen and hides the
     * video guide; isOcrMode tests the same literal.
     */
    private static final int CAMERA_COME_FROM_OCR = 1;
    /**
     * Values for pendingAction, recorded so a later permission grant can resume the action the
     * user tapped. The initial -1 matches neither value and means a grant only initializes the
     * camera.
     */
    private static final int ACTION_TAKE_PHOTO = 0;
    private static final int ACTION_OPEN_ALBUM = 1;

    /**
     * Last orientation reported by the camera view, in degrees, starting at 0. It is passed to
     * saveImage with each capture and is the starting angle for the next rotation animation.
     */
    private int orientation;
    private int mode;
    /**
     * Upper bound on photos held in the selection, read from preferences with 10 as the default;
     * it also caps album picks in batch mode.
     */
    private int maxImageCount;
    /**
     * True while a capture is in progress. It is set from capturePicture's result and cleared when
     * processing ends, is cancelled, or the screen is hidden, so repeat shutter taps are ignored
     * in the meantime.
     */
    private boolean capturing;
    private int pendingAction = -1;

    private ImageView albumButton;
    private ImageView previewImage;
    private TextView selectedNumText;
    private StringScrollPicker modelPicker;
    private View selectedContentView;
    private TextView confirmButton;
    private View takeButton;
    private ImageView lightButton;
    private View flashTipView;
    private View backButton;
    private TextView videoGuideText;
    private LottieAnimationView focusAnimView;

    /**
     * Shared selection instance from the album library; batch captures append to it and album
     * confirmation reads from it.
     */
    private SelectedItemCollection selectedItems;
    private CameraView cameraView;
    /**
     * Kept so onDestroyViewImpl can cancel a save that is still running when the view goes away.
     */
    private AsyncTask<byte[], Void, File> imageProcessTask;
    private String[] modeNames = {"检查单张", "检查多张"};
    /**
     * Source flag from the arguments, 0 by default. It picks the result screen and is sent with
     * most analytics events here.
     */
    private int comeFrom;
    private IOHandlerService ioHandlerService;
    private String homeworkId;
    /**
     * Torch state toggled by the light button. It also suppresses the low-light tip while the
     * torch is on.
     */
    private boolean flashOn;

    private PermissionService permissionService;
    /** 背景音乐播放状态 */
    private boolean bgAudioPlaying;
    /** 背景音音频服务 */
    private AudioServiceGraded audioService;
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    private String ocrPageIndex;
    /**
     * Guards the focus animation so a new auto-focus move does not restart it while it plays; the
     * animation's end callback resets it.
     */
    private boolean focusing = false;
    private View tipView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        permissionService = (PermissionService) getSystemService("service_permission");
        // Registered here and removed in onDestroyViewImpl; this listener receives the results of
        // requests made through requestPermissions.
        permissionService.getPermissionObserver().addPermissionRequestListener(permissionListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_scanthing_shoot, null);
    }

    @SuppressLint ("WrongConstant")
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        audioService = (AudioServiceGraded) getActivity().
                getSystemService("srv_bg_audio_graded");
        bgAudioPlaying = audioService.isPlaying();
        if (getArguments() != null) {
            comeFrom = getArguments().getInt("fragment_come_from", 0);
            // The "0" default applies only when arguments exist but lack the key; with no
            // arguments at all, homeworkId stays null and comeFrom stays 0.
            homeworkId = getArguments().getString("bundle.key.homework.id", "0");
            homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
            ocrPageIndex = getArguments().getString("ocr_homework_page_index");
        }
        selectedItems = SelectedItemCollection.getInstance();

        // The camera is built only once both camera and storage permissions are granted. Otherwise
        // the result comes back through permissionListener, which calls initCamera.
        if (hasPermissions()) {
            initCamera();
        } else {
            requestPermissions();
        }
        focusAnimView = (LottieAnimationView) view.findViewById(R.id.id_focus_ani);
        // Hides the focus indicator and clears focusing after each play, which lets
        // autoFocusMoveCallback start it again.
        focusAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                focusAnimView.setVisibility(View.GONE);
                focusing = false;
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });
        tipView = view.findViewById(R.id.id_tip);
        ioHandlerService = (IOHandlerService) getSystemService("srv_io_handler");
        takeButton = view.findViewById(R.id.iv_take);
        takeButton.setOnClickListener(this);
        selectedNumText = (TextView) view.findViewById(R.id.tv_selected_num);
        previewImage = (ImageView) view.findViewById(R.id.iv_preview);
        previewImage.setOnClickListener(this);
        flashTipView = view.findViewById(R.id.id_flash_tip);
        selectedContentView = view.findViewById(R.id.id_selected_content);
        modelPicker = (StringScrollPicker) view.findViewById(R.id.model_picker);
        // Copies the labels into a CharSequence list for the picker; their index order defines the
        // mode values.
        ArrayList<CharSequence> data = new ArrayList<>();
        for (String name : modeNames) {
            data.add(name);
        }
        modelPicker.setData(data);
        modelPicker.setOnSelectedListener(this);
        // Runs before albumButton and confirmButton are looked up. This works because this.mode is
        // still 0 here, so setMode skips the batch-exit branch that touches those views.
        setMode(CAMERA_MODE_SINGLE);

        albumButton = (ImageView) view.findViewById(R.id.tv_album);
        albumButton.setOnClickListener(this);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        lightButton = (ImageView) view.findViewById(R.id.iv_light);
        lightButton.setOnClickListener(this);
        backButton = view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        maxImageCount = AppPreferences.getIntValue("orc_max_img", 10);

        videoGuideText = (TextView) view.findViewById(R.id.txt_video_guide);
        videoGuideText.setOnClickListener(this);
        // The video guide link is hidden for the OCR source.
        if (comeFrom == CAMERA_COME_FROM_OCR) {
            videoGuideText.setVisibility(View.GONE);
        }

    }

    /**
     * Requires both the camera and storage permissions; the shutter path and the camera setup both
     * go through this check.
     */
    private boolean hasPermissions() {
        return permissionService.hasPermission(this, Manifest.permission.CAMERA) &&
                permissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Sends one request covering every permission still missing, and returns without asking when
     * none are missing. The array is sized to the list so toArray fills it in place.
     */
    private void requestPermissions() {
        ArrayList<String> missingPermissions = getMissingPermissions();
        String[] strings = new String[missingPermissions.size()];
        if (strings.length == 0) {
            return;
        }
        permissionService.requestPermissions(this, missingPermissions.toArray(strings));
    }

    /**
     * Checks the camera first and storage second, so both the request and the dialog message list
     * them in that order.
     */
    private ArrayList<String> getMissingPermissions() {
        ArrayList<String> list = new ArrayList<>();
        if (!permissionService.hasPermission(this, Manifest.permission.CAMERA)) {
            list.add(Manifest.permission.CAMERA);
        }
        if (!permissionService.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return list;
    }

    /**
     * Builds the denial dialog text from the missing permissions, one phrase per permission joined
     * by a separator. With both missing, it yields the camera phrase, the separator, then the
     * storage phrase. When nothing is missing, it falls back to a generic phrase.
     */
    private String getPermissionMessage() {
        ArrayList<String> list = getMissingPermissions();
        if (list.size() == 0) return "必要权限";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                builder.append("存储权限(获取拍照照片)");
            } else if (TextUtils.equals(list.get(i), Manifest.permission.CAMERA)){
                builder.append("示例应用想访问您的相机，该功能需上传图片才可使用)");
            }
            if (i != list.size() - 1) {
                builder.append("、");
            }
        }
        return builder.toString();
    }

    /**
     * Looks the camera view up in the already-built content view, wires its capture, focus,
     * orientation and low-light callbacks, then starts the preview.
     */
    private void initCamera() {
        cameraView = (CameraView) getContentView().findViewById(R.id.camera_new);
        cameraView.mapGesture(Gesture.SCROLL_HORIZONTAL, GestureAction.NONE);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] bytes) {
                // Hands the raw picture bytes to the background save; capturing stays true until
                // that save finishes or is cancelled.
                processImage(bytes);
            }

            @Override
            public void onCameraOpened(CameraOptions cameraOptions) {
                super.onCameraOpened(cameraOptions);
                // Attached on every camera open, so the focus indicator follows continuous
                // auto-focus moves.
                cameraView.setAutoFocusMoveCallback(autoFocusMoveCallback);
            }

            @Override
            public void onOrientationChanged(int i) {
                super.onOrientationChanged(i);
                // Reacts only to real changes. The new angle is stored before any animation runs,
                // so the camera view and later saves use it. 180 is stored and passed on but
                // starts no animation.
                if (i != ShootFragment.this.orientation) {
                    int beforeOrientation = ShootFragment.this.orientation;
                    ShootFragment.this.orientation = i;
                    cameraView.setOritation(i);
                    if (ShootFragment.this.orientation == 0 || ShootFragment.this.orientation == 90 || ShootFragment.this.orientation == 270) {
                        takeButton.startAnimation(createOrientationAnimation(beforeOrientation, ShootFragment.this.orientation));
                        backButton.startAnimation(createOrientationAnimation(beforeOrientation, ShootFragment.this.orientation));
                        lightButton.startAnimation(createOrientationAnimation(beforeOrientation, ShootFragment.this.orientation));
                        tipView.startAnimation(createOrientationAnimation(beforeOrientation, ShootFragment.this.orientation));
                        selectedContentView.startAnimation(createOrientationAnimation(beforeOrientation, ShootFragment.this.orientation));
                        albumButton.startAnimation(createOrientationAnimation(beforeOrientation, ShootFragment.this.orientation));
                        // The video guide link is the only control passed true for translate, so
                        // it both moves and rotates; the other controls only rotate.
                        videoGuideText.startAnimation(createOrientationAnimation(beforeOrientation, ShootFragment.this.orientation, true));
                    }
                }
            }

            @Override
            public void onLowLightChanged(boolean b) {
                // Shows the tip only when the scene is dark and the torch is off. Any other report
                // hides it through post, which queues the change on the view's UI thread.
                if (b && !flashOn) {
                    if (flashTipView.getVisibility() == View.GONE) {
                        flashTipView.setVisibility(View.VISIBLE);
                    }
                } else {
                    flashTipView.post(new Runnable() {
                        @Override
                        public void run() {
                            flashTipView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        // Shutter sound is turned off before the preview starts.
        cameraView.setPlaySounds(false);
        cameraView.start();
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        LogUtil.debug("tester", "setVisibleToUser - visible -" + visible);
        if (isInited() && visible) {
            if (cameraView != null) {
                cameraView.start();
            }
            if (mode == CAMERA_MODE_LOOP) {
                if (selectedItems.isEmpty()) {
                    selectedContentView.setVisibility(View.INVISIBLE);
                    previewImage.setVisibility(View.INVISIBLE);
                    selectedNumText.setVisibility(View.INVISIBLE);
                    confirmButton.setVisibility(View.INVISIBLE);
                    albumButton.setVisibility(View.VISIBLE);
                } else {
                    ImageUtils.displayImage(selectedItems.getLastItem().path, 2, previewImage);
                    selectedNumText.setText("" + selectedItems.size());
                    selectedContentView.setVisibility(View.VISIBLE);
                    previewImage.setVisibility(View.VISIBLE);
                    selectedNumText.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    albumButton.setVisibility(View.GONE);
                }
            }
        } else {
            if (cameraView != null) {
                cameraView.stop();
                capturing = false;
            }
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        LogUtil.debug("tester", "onPauseImpl");
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        LogUtil.debug("tester", "onResumeImpl");
        if (cameraView != null) {
            cameraView.start();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (cameraView != null) {
            cameraView.destroy();
        }
    }

    @SuppressLint ("StaticFieldLeak")
    private void processImage(byte[] data) {
        if (data != null) {
            imageProcessTask = new AsyncTask<byte[], Void, File>() {
                @Override
                protected File doInBackground(byte[]... bytes) {
                    return compressImage(bytes);
                }

                @Override
                protected void onPostExecute(File file) {
                    handleResult(file);
                }

                protected File compressImage(byte[]... datas) {
                    // Passes the current device orientation along with the bytes to saveImage.
                    return ImageUtils.saveImage(datas[0], orientation);
                }

                protected void handleResult(File file) {
                    super.onPostExecute(file);
                    // Cleared before the null check, so a failed save, which yields null, still
                    // frees the shutter.
                    capturing = false;
                    if (file == null) {
                        return;
                    }

                    // Batch mode keeps the user on the camera. The file joins the shared
                    // selection, the thumbnail shows the newest photo and the count shows the new
                    // total, for example 2 after the second capture.
                    if (mode == CAMERA_MODE_LOOP) {
                        ImageUtils.displayImage(file.getPath(), 2, previewImage);
                        selectedContentView.setVisibility(View.VISIBLE);
                        previewImage.setVisibility(View.VISIBLE);
                        albumButton.setVisibility(View.GONE);
                        selectedItems.add(new PhotoInfos(file.getPath()));
                        selectedNumText.setText("" + selectedItems.size());
                        selectedNumText.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.VISIBLE);
                    } else {
                        // Single mode leaves for a result screen. The OCR source gets the OCR
                        // result fragment with the homework info and page index, and that fragment
                        // reports back through onSubmit. Any other source gets the generic result
                        // fragment, with comeFrom passed on. A source_come_from of 0 marks a
                        // camera photo, while album picks send 1.
                        if (comeFrom == CAMERA_COME_FROM_OCR) {
                            Bundle args = new Bundle();
                            args.putString("image_path", file.getAbsolutePath());
                            args.putInt("source_come_from", 0);
                            args.putString("bundle.key.homework.id", homeworkId);
                            args.putSerializable("homeworkInfo", homeworkInfo);
                            args.putString("ocr_homework_page_index", ocrPageIndex);
                            OcrOfflineSingleCheckResultFragment fragment = (OcrOfflineSingleCheckResultFragment) BaseUIFragment.
                                    newFragment(getActivity(), OcrOfflineSingleCheckResultFragment.class);
                            fragment.setOnFinishListener(new OcrOfflineSingleCheckResultFragment.OnFinishListener() {
                                @Override
                                public void onFinish() {

                                }
                            });
                            fragment.setArguments(args);
                            fragment.setOnSubmitListener(ShootFragment.this);
                            showFragment(fragment);
                        } else {
                            Bundle args = new Bundle();
                            args.putString("image_path", file.getAbsolutePath());
                            args.putInt("fragment_come_from", comeFrom);
                            args.putInt("source_come_from", 0);
                            args.putString("bundle.key.homework.id", homeworkId);
                            HomeworkSingleCheckResultFragment fragment = (HomeworkSingleCheckResultFragment) BaseUIFragment.
                                    newFragment(getActivity(), HomeworkSingleCheckResultFragment.class);
                            fragment.setArguments(args);
                            showFragment(fragment);
                        }
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    capturing = false;

                }
            };
            imageProcessTask.execute(data);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_take) {
            // Ignored while a capture is being saved, so a second capture cannot start before the
            // first is handled.
            if (capturing) return;
            pendingAction = ACTION_TAKE_PHOTO;
            if (hasPermissions()) {
                takePhoto();
            } else {
                requestPermissions();
            }

        } else if (id == R.id.tv_album) {
            pendingAction = ACTION_OPEN_ALBUM;
            // The album needs only storage permission, checked through PermissionUtils rather than
            // permissionService.
            if (!PermissionUtils.hasStoragePermission()) {
                PermissionUtils.requestStoragePermission();
            } else {
                openAlbum();
            }

        } else if (id == R.id.iv_back) {
            handleBack();

        } else if (id == R.id.iv_light) {
            // Toggling needs a camera view. Without one, flashOn is left unchanged and only the
            // button state and event logging run.
            if (cameraView != null) {
                flashOn = !flashOn;
                cameraView.setFlash(flashOn ? Flash.TORCH : Flash.OFF);
                lightButton.setSelected(flashOn);
            }
            lightButton.setSelected(flashOn);
            // The on and off states log different events, and only for the OCR source.
            if (flashOn) {
                if (isOcrMode()) {
                    BoxLogUtils.logEvent("600007", null, false);
                }
            } else {
                if (isOcrMode()) {
                    BoxLogUtils.logEvent("600008", null, false);
                }
            }

        }
    }

    /**
     * Captures only while the selection is below maxImageCount; with the default of 10 and 10
     * items held, it shows a toast instead. capturing takes capturePicture's return value, so a
     * refused capture leaves the shutter usable. The event is logged even when cameraView is null.
     */
    private void takePhoto() {
        if (selectedItems.size() < maxImageCount) {
            if (cameraView != null) {
                capturing = cameraView.capturePicture();
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("function", comeFrom + "");
            BoxLogUtils.logEvent("600376", map, false);
        } else {
            ToastUtils.showShortToast(getContext(), "多张模式最多选择" + maxImageCount + "张");
        }
    }

    /**
     * Configures the shared SelectionSpec before creating the album. Batch mode shows counters and
     * allows up to maxImageCount picks; single mode allows one. The grid always has four columns.
     */
    private void openAlbum() {
        SelectionSpec selectionSpec = SelectionSpec.getInstance();
        selectionSpec.countable = mode == CAMERA_MODE_LOOP;
        selectionSpec.maxSelectable = (mode == CAMERA_MODE_LOOP ? maxImageCount : 1);
        selectionSpec.gridColumns = 4;
        selectionSpec.comeFrom = comeFrom;
        AlbumFragment fragment = (AlbumFragment) newFragment(getActivity(), AlbumFragment.class);
        fragment.setOnCompleteListener(new AlbumFragment.OnCompleteListener() {
            @Override
            public void onConfirm() {
                // Reads the shared collection that the album filled. Only single mode is handled,
                // using the first path; in batch mode this callback does nothing.
                SelectedItemCollection collection = SelectedItemCollection.getInstance();
                if (mode == CAMERA_MODE_SINGLE) {
                    if (comeFrom == CAMERA_COME_FROM_OCR) {
                        Bundle bundle = new Bundle();
                        bundle.putString("image_path", collection.getPaths().get(0));
                        bundle.putInt("source_come_from", 1);
                        bundle.putString("bundle.key.homework.id", homeworkId);
                        bundle.putSerializable("homeworkInfo", homeworkInfo);
                        bundle.putString("ocr_homework_page_index", ocrPageIndex);
                        OcrOfflineSingleCheckResultFragment fragment = (OcrOfflineSingleCheckResultFragment) BaseUIFragment.
                                newFragment(getActivity(), OcrOfflineSingleCheckResultFragment.class);
                        fragment.setOnFinishListener(new OcrOfflineSingleCheckResultFragment.OnFinishListener() {
                            @Override
                            public void onFinish() {

                            }
                        });
                        fragment.setArguments(bundle);
                        fragment.setOnSubmitListener(ShootFragment.this);
                        showFragment(fragment);
                    } else {
                        // The generic route checks for at least one path before opening the result
                        // screen. The screen is built with Fragment.instantiate, which sets the
                        // bundle as its arguments.
                        if (collection.getPaths().size() > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("image_path", collection.getPaths().get(0));
                            bundle.putInt("fragment_come_from", comeFrom);
                            bundle.putInt("source_come_from", 1);
                            bundle.putString("bundle.key.homework.id", homeworkId);
                            HomeworkSingleCheckResultFragment fragment = (HomeworkSingleCheckResultFragment) Fragment.instantiate(getActivity(),
                                    HomeworkSingleCheckResultFragment.class.getName(), bundle);
                            showFragment(fragment);
                        }
                    }

                }
            }

            @Override
            public void onBack() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onPreview() {
                HashMap<String, String> map = new HashMap<>();
                map.put("function", comeFrom + "");
                BoxLogUtils.logEvent("600015", map, false);
            }

            @Override
            public void onSelectionApplied() {
                HashMap<String, String> map = new HashMap<>();
                map.put("function", comeFrom + "");
                BoxLogUtils.logEvent("600016", map, false);
            }

            @Override
            public void onApply() {
                if (isOcrMode()) {
                    BoxLogUtils.logEvent("600013", null, false);
                }
            }
        });
        // Shows the album first, then logs the open event with the source flag.
        showFragment(fragment);
        HashMap<String, String> map = new HashMap<>();
        map.put("function", comeFrom + "");
        BoxLogUtils.logEvent("600393", map, false);
    }

    /**
     * Finishes first, then logs the exit event with the source flag; both the on-screen and the
     * hardware back go through here.
     */
    private void handleBack() {
        finish();
        HashMap<String, String> map = new HashMap<>();
        map.put("function", comeFrom + "");
        BoxLogUtils.logEvent("600377", map, false);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (imageProcessTask != null && !imageProcessTask.isCancelled()) {
            imageProcessTask.cancel(true);
        }
        selectedItems.clear();
        if (permissionService != null) {
            permissionService.getPermissionObserver().removePermissionRequestListener(permissionListener);
        }
    }

    /**
     * Runs when continuous focus starts or stops moving; only a start with no animation playing
     * has any effect. View changes are posted to the UI thread through UiThreadHandler.
     */
    private Camera.AutoFocusMoveCallback autoFocusMoveCallback = new Camera.AutoFocusMoveCallback() {

        @Override
        public void onAutoFocusMoving(boolean start, Camera camera) {
            if (start && !focusing) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        focusing = true;
                        focusAnimView.setVisibility(View.VISIBLE);
                        focusAnimView.playAnimation();
                    }
                });
            }
        }
    };

    @Override
    public void onSelected(ScrollPickerView view, int index) {
        setMode(index);
    }

    /**
     * Switching from batch to single mode drops every collected photo, hides the batch controls
     * and restores the album button; staying in single mode changes nothing visible. Each mode
     * also sets a selection limit on the shared collection. Any index other than 0 or 1 matches no
     * case and changes nothing.
     */
    protected void setMode(int mode) {
        switch (mode) {
            case CAMERA_MODE_SINGLE:
                if (this.mode == CAMERA_MODE_LOOP) {
                    selectedItems.clear();
                    selectedContentView.clearAnimation();
                    selectedContentView.setVisibility(View.INVISIBLE);
                    previewImage.setVisibility(View.INVISIBLE);
                    selectedNumText.setVisibility(View.INVISIBLE);
                    confirmButton.setVisibility(View.INVISIBLE);
                    albumButton.setVisibility(View.VISIBLE);
                }
                this.mode = CAMERA_MODE_SINGLE;
                selectedItems.setSelectionLimit(1);
                break;

            case CAMERA_MODE_LOOP:
                this.mode = CAMERA_MODE_LOOP;
                selectedItems.setSelectionLimit(2);
                break;
        }
    }

    @Override
    public void finish() {
        ioHandlerService.execute(new Runnable() {
            @Override
            public void run() {
                ImageUtils.clearTempFiles();
            }
        });
        super.finish();
    }

    @Override
    public void onSubmit() {
        finish();
        if (submitListener != null) {
            submitListener.onSubmit();
        }
    }

    public void setSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    private PermissionRequestListener permissionListener = new PermissionRequestListener() {
        // Returns early once the fragment is detached. Tapping outside cannot dismiss the dialog,
        // and only button index 0 closes this screen.
        @Override
        public void onPermissionDisabled(String s) {
            if (getActivity() == null) return;
            NewCommonDialog commonDialog = DialogUtils.createNewCommonDialog(getActivity(), "",
                    "相机权限被禁用了，请到手机设置-应用管理-示例应用-权限管理-相机中，将相机的权限设置为允许", "确定", "",
                    new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) {
                                finish();
                            }
                        }
                    });
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.reportError();
            commonDialog.show(ShootFragment.this);
        }

        @Override
        public void onPermissionGranted(String s) {
            if (pendingAction == ACTION_OPEN_ALBUM) {
                openAlbum();
            } else if (pendingAction == ACTION_TAKE_PHOTO) {
                if (!hasPermissions()) {
                    requestPermissions();
                } else {
                    if (cameraView == null) {
                        initCamera();
                    }
                    takePhoto();
                }
            } else {
                if (!hasPermissions()) {
                    requestPermissions();
                } else {
                    initCamera();
                }
            }
        }

        @Override
        public void onPermissionDenied(String s) {
            if (s.equals(Manifest.permission.CAMERA)) {
                if (getActivity() == null) return;
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonDialog cameraDialog = DialogUtils.createCommonDialog(getActivity(), "权限提示", "去设置", "取消", getPermissionMessage(), new DialogUtils.OnDialogButtonClickListener() {
                            @Override
                            public void onButtonClick(FrameDialog dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    permissionService.openPermissionSettings(ShootFragment.this);
                                }
                                finish();
                            }
                        });
                        cameraDialog.setCanceledOnTouchOutside(false);
                        cameraDialog.show(ShootFragment.this);
                    }
                }, 500);
            }
        }
    };

    /**
     * Same test as comparing comeFrom with CAMERA_COME_FROM_OCR, written with the literal.
     */
    private boolean isOcrMode() {
        return comeFrom == 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFriendsDataChange(final Intent data) {
        super.onFriendsDataChange(data);
        if (data != null) {
            if (TextUtils.equals(data.getStringExtra("ocr_homework_refresh"), "ocr_submit_homework")) {
                finish();
            } else if (TextUtils.equals(data.getStringExtra("ocr_shoot_refresh"), "ocr_show_guide")) {


            }
        }
    }

    /**
     * Rotation only, used for the controls that do not move.
     */
    private AnimationSet createOrientationAnimation(int fromOrientation, int toOrientation) {
        return createOrientationAnimation(fromOrientation, toOrientation, false);
    }

    /**
     * Picks animation resources by the target angle and, for a target of 0, by the origin. Going
     * to 0 from 90 uses rotate_n90to0, and from any other angle rotate_90to0. Going to 90 uses
     * rotate_0ton90, and any other target uses rotate_0to90. When translate is set, a translation
     * resource is added first, chosen the same way but with 270 as the special origin.
     */
    private AnimationSet createOrientationAnimation(int fromOrientation, int toOrientation, boolean translate) {
        Animation animation = null;
        AnimationSet animationSet = new AnimationSet(true);
        if (translate) {
            if (toOrientation == 0) {
                if (fromOrientation == 270) {
                    animation = AnimationUtils.loadAnimation(getContext(), cn.cyvorio.scanthing.R.anim.translate_n90_to_0);
                } else {
                    animation = AnimationUtils.loadAnimation(getContext(), cn.cyvorio.scanthing.R.anim.translate_90_to_0);
                }
            } else if (toOrientation == 270) {
                animation = AnimationUtils.loadAnimation(getContext(), cn.cyvorio.scanthing.R.anim.translate_0_to_n90);
            } else {
                animation = AnimationUtils.loadAnimation(getContext(), cn.cyvorio.scanthing.R.anim.translate_0_to_90);
            }
            animation.setFillAfter(true);
            animationSet.addAnimation(animation);
        }
        // For example, a change from 0 to 270 yields rotate_0to90 alone, or translate_0_to_n90
        // followed by rotate_0to90 for the guide text.
        if (toOrientation == 0) {
            if (fromOrientation == 90) {
                animation = AnimationUtils.loadAnimation(getContext(), cn.cyvorio.scanthing.R.anim.rotate_n90to0);
            } else {
                animation = AnimationUtils.loadAnimation(getContext(), cn.cyvorio.scanthing.R.anim.rotate_90to0);
            }
        } else if (toOrientation == 90) {
            animation = AnimationUtils.loadAnimation(getContext(), cn.cyvorio.scanthing.R.anim.rotate_0ton90);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), cn.cyvorio.scanthing.R.anim.rotate_0to90);
        }
        animation.setFillAfter(true);
        animationSet.addAnimation(animation);
        // Fill-after is set on the set as well as on each part, so the controls stay at their new
        // angle after the animation ends. View animations do not change the view's real rotation.
        // The 500 ms set duration is pushed down to every child.
        animationSet.setFillAfter(true);
        animationSet.setDuration(500);
        return animationSet;
    }
}
