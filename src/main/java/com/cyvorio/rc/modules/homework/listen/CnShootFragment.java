/*
 * Runs the camera screen. Photos are captured one by one into the shared SelectedItemCollection,
 * or picked from the album, and then CnPhotoEditFragment is opened with the collected paths. The
 * picker position chooses single mode (0) or multi mode (1) through setShootMode. In single mode
 * each saved capture opens the editor at once; in multi mode it updates the preview thumbnail and
 * the count until the preview is tapped. The capturing flag blocks further shutter presses while a
 * JPEG is saved on an AsyncTask. The camera is started and stopped with resume, pause, visibility
 * and destroy, and finish clears the shared selection and temporary files.
 */
package com.cyvorio.rc.modules.homework.listen;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.AlbumFragment;
import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.newalbum.SelectionSpec;
import cn.cyvorio.scanthing.newalbum.beans.PhotoInfos;
import cn.cyvorio.scanthing.utils.ImageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.enmodule.playnative.homework.dictation.OnUploadFinishListener;
import com.cyvorio.library.camera.CameraListener;
import com.cyvorio.library.camera.CameraOptions;
import com.cyvorio.library.camera.CameraView;
import com.cyvorio.library.camera.Flash;
import com.cyvorio.library.camera.Gesture;
import com.cyvorio.library.camera.GestureAction;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homeworkCheck.marqueen.SimpleMF;
import com.cyvorio.rc.modules.homeworkCheck.marqueen.SimpleMarqueeView;
import com.cyvorio.rc.modules.homeworkCheck.scrollpicker.ScrollPickerView;
import com.cyvorio.rc.modules.homeworkCheck.scrollpicker.StringScrollPicker;
import com.cyvorio.rc.modules.utils.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拍照页：单张/多张拍摄，或从相册选图，之后进入预览编辑页
 */
public class CnShootFragment extends BaseUIFragment<BaseUIFragmentHelper> implements
        View.OnClickListener, ScrollPickerView.OnSelectedListener {
    public static final String TAG = CnShootFragment.class.getSimpleName();

    private CameraView cameraView;

    protected OnlineHomeworkInfo.HomeworkInfo homeworkInfo;

    /**
     * Toggled by the light button; true keeps the flash on as a torch.
     */
    private boolean flashOn;

    protected String sourceKey;

    private ImageView lightView;
    private StringScrollPicker modelPicker;
    private TextView albumText;

    private View takeButton;

    /**
     * shootMode 0 maps to selectedItems.setSelectionLimit(1) and shootMode 1 maps to setSelectionLimit(2),
     * both in setShootMode.
     */
    private int shootMode; //拍照模式: 0-单张，1-多张
    private TextView selectedCountText; //已选图片数量
    private ImageView previewView; //预览图片: 用于多张拍摄时显示最后一张拍摄的图片

    private TextView confirmText; //完成选择编辑

    /**
     * A process-wide singleton shared with the album and the editor, which removes deleted paths
     * from it. It is cleared on view destruction, on finish and when switching from multi to
     * single mode.
     */
    private SelectedItemCollection selectedItems;

    /**
     * True from a successful capturePicture call until the photo is saved, the save task is
     * cancelled, or the camera is stopped on hide.
     */
    private boolean capturing;

    private SimpleMarqueeView tipMarquee;

    /**
     * Hint lines rotated by the marquee shown over the viewfinder.
     */
    final List<String> tipList = Arrays.asList("请尽量将题目拍照在取景框内", "抚平书页，题目与参考线平行", "请保证取景框内光线明亮");

    private OnUploadFinishListener uploadFinishListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        if (getArguments() != null) {
            sourceKey = getArguments().getString(ListenPrepareFragment.homeworkInfoIdArg);
            homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.fragment_cn_scanthing_shoot, null);
        return rootView;
    }

    private List<String> photoList = new ArrayList<>(3);
    private IOHandlerService ioHandler;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        selectedItems = SelectedItemCollection.getInstance();

        cameraView = (CameraView) view.findViewById(com.cyvorio.rc.student.R.id.camera_new);
        // Horizontal scrolls on the preview are mapped to no camera action.
        cameraView.mapGesture(Gesture.SCROLL_HORIZONTAL, GestureAction.NONE);
        // Captured JPEG bytes go to processCapture. The tip marquee is made visible only once the
        // camera has actually opened.
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                processCapture(jpeg);
            }

            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
                tipMarquee.setVisibility(View.VISIBLE);
            }
        });
        cameraView.setPlaySounds(false);
        cameraView.start();

        // The IO service is looked up by name; finish relies on it being set here.
        ioHandler = (IOHandlerService) getSystemService("srv_io_handler");

        takeButton = view.findViewById(com.cyvorio.rc.student.R.id.iv_take);
        takeButton.setOnClickListener(this);

        selectedCountText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_selected_num);
        previewView = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_preview);
        previewView.setOnClickListener(this);

        modelPicker = (StringScrollPicker) view.findViewById(com.cyvorio.rc.student.R.id.model_picker);
        ArrayList<CharSequence> list = new ArrayList<CharSequence>();
        // The picker rows come from shootModes, so a picker position equals the shootMode value it
        // selects.
        for (String value : shootModes)
            list.add(value);
        modelPicker.setData(list);
        modelPicker.setOnSelectedListener(this);
        modelPicker.setSelectedPosition(0);

        albumText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_album);
        albumText.setOnClickListener(this);

        confirmText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_confirm);
        confirmText.setOnClickListener(this);

        lightView = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_light);
        lightView.setOnClickListener(this);

        view.findViewById(com.cyvorio.rc.student.R.id.iv_back).setOnClickListener(this);

        tipMarquee = (SimpleMarqueeView) view.findViewById(com.cyvorio.rc.student.R.id.mv_tip);
        SimpleMF<String> marqueeFactory2 = new SimpleMF<>(getContext());
        marqueeFactory2.setData(tipList);
        tipMarquee.setMarqueeFactory(marqueeFactory2);
        tipMarquee.startFlipping();

        // Starts in single mode. Since shootMode already defaults to 0, the branch that clears
        // multi-mode state is not taken here.
        setShootMode(0);
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        LogUtil.log("morgan", "setVisibleToUser - visible -" + isVisibleToUser);
        // 可见时启动相机并恢复多张模式的显示，不可见时停止相机
        if (isInited() && isVisibleToUser) {
            //相机生命周期
            if (cameraView != null) {
                cameraView.start();
            }

            if (shootMode == 1) { //恢复状态
                // The editor may have deleted photos from the shared selection while this page was
                // hidden. If none are left, the album layout is restored; otherwise the last photo
                // and the count are reloaded.
                if (selectedItems.isEmpty()) {
                    previewView.setVisibility(View.INVISIBLE);
                    selectedCountText.setVisibility(View.INVISIBLE);
                    confirmText.setVisibility(View.INVISIBLE);
                    albumText.setVisibility(View.VISIBLE);
                } else {
                    ImageUtils.loadScaledImage(selectedItems.getLastItem().path, 2, previewView);
                    selectedCountText.setText("" + selectedItems.size());
                }
            }
        } else {
            if (cameraView != null) {
                // Clearing capturing here lets the shutter work again after the camera restarts,
                // even if a capture was in flight when the page was hidden.
                cameraView.stop();
                capturing = false;
            }

        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        LogUtil.log("morgan", "onPauseImpl");
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        LogUtil.log("morgan", "onResumeImpl");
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


    /**
     * Kept so onDestroyViewImpl can cancel a save that is still running.
     */
    private AsyncTask<byte[], Void, File> captureTask;

    @SuppressLint("StaticFieldLeak")
    private void processCapture(byte[] jpeg) {
        if (jpeg != null) {
            captureTask = new AsyncTask<byte[], Void, File>() {

                @Override
                protected File doInBackground(byte[]... params) {
                    return compressPhoto(params);
                }

                @Override
                protected void onPostExecute(File file) {
                    onPhotoReady(file);
                }

                // Runs on the background thread and writes the bytes using the camera's current
                // orientation; a null result means nothing was saved.
                protected File compressPhoto(byte[]... params) {
                    return ImageUtils.savePicture(params[0], cameraView.getOritation());
                }

                /**
                 * 用户拍照返回
                 */
                protected void onPhotoReady(File file) {
                    super.onPostExecute(file);
                    // The flag is reset before the null check, so the shutter is re-enabled even
                    // when saving failed.
                    capturing = false;
                    if (file != null) {
                        selectedItems.add(new PhotoInfos(file.getPath()));
                        // In multi mode the photo stays on this page as the preview with an
                        // updated count; in single mode the editor opens with the one photo.
                        if (shootMode == 1) {
                            ImageUtils.loadScaledImage(file.getPath(), 2, previewView);
                            previewView.setVisibility(View.VISIBLE);
                            albumText.setVisibility(View.GONE);
                            selectedCountText.setText("" + selectedItems.size());
                            selectedCountText.setVisibility(View.VISIBLE);
                            confirmText.setVisibility(View.VISIBLE);
                        } else {
                            openPhotoEdit();
                        }
                    }
                }

                // After cancel(true) this runs instead of onPostExecute, so the flag is reset here
                // too.
                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    capturing = false;
                }
            };
            captureTask.execute(jpeg);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int viewId = v.getId();
        if (viewId == com.cyvorio.rc.student.R.id.iv_take) {
            if (!capturing) {
                //已选照片达到3张时不再拍摄，给出提示
                if (selectedItems.size() < 3) {
                    // The flag takes capturePicture's return value, so if no capture starts it
                    // stays false and the next tap tries again. The 3-photo cap is checked in
                    // either mode: with 2 selected a third shot is allowed, and at 3 the toast is
                    // shown.
                    capturing = cameraView.capturePicture();
                } else {
                    ToastUtils.showShortToast(getContext(), "多张模式最多选择3张");
                }
            }
        } else if (viewId == com.cyvorio.rc.student.R.id.tv_album) { //去相册选择图片
            // Album settings go into the SelectionSpec singleton: multi mode allows up to 3
            // numbered picks, single mode allows 1, shown in 4 columns.
            SelectionSpec selector = SelectionSpec.getInstance();
            selector.countable = shootMode == 1 ? true : false;
            selector.maxSelectable = shootMode == 1 ? 3 : 1;
            selector.gridColumns = 4;
            AlbumFragment albumFragment = (AlbumFragment) newFragment(getActivity(), AlbumFragment.class);
            // Only onConfirm acts; it opens the editor with whatever the album left in the shared
            // selection.
            albumFragment.setOnCompleteListener(new AlbumFragment.OnCompleteListener() {
                @Override
                public void onConfirm() {
                    openPhotoEdit();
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
                public void onApply() {

                }

                @Override
                public void onSelectionApplied() {

                }
            });
            showFragment(albumFragment);
        } else if (viewId == com.cyvorio.rc.student.R.id.iv_back) {
            finish();
        } else if (viewId == com.cyvorio.rc.student.R.id.iv_light) { //闪光灯
            if (null != cameraView) {
                flashOn = flashOn ? false : true;
                cameraView.setFlash(flashOn ? Flash.TORCH : Flash.OFF);
                lightView.setSelected(flashOn);
            }
            lightView.setSelected(flashOn);
        } else if (viewId == com.cyvorio.rc.student.R.id.tv_confirm) {

        } else if (viewId == com.cyvorio.rc.student.R.id.iv_preview) {
            // Tapping the preview thumbnail opens the editor with all photos collected so far.
            openPhotoEdit();
        }
    }

    /**
     * Bundles the homework info, the source key and the current selection paths for the editor,
     * which shows them in reverse order. When the upload finishes through the editor, this page
     * also finishes, clearing the selection and temporary files.
     */
    private void openPhotoEdit() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("homeworkInfo", homeworkInfo);
        bundle.putString(ListenResultFragment.intentHomeworkId, sourceKey);
        bundle.putStringArrayList("key_bundle_arg", selectedItems.getPaths());
        CnPhotoEditFragment fragment = (CnPhotoEditFragment) Fragment.instantiate(getActivity(), CnPhotoEditFragment.class.getName(), bundle);
        fragment.setUploadFinishListener(new OnUploadFinishListener() {
            @Override
            public void onUploadFinish(List<String> notUploadedFilePaths) {
                finish();
            }
        });
        showFragment(fragment);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();

        // Cancelling stops a pending save from reaching onPostExecute and touching views that are
        // gone; the shared selection is then cleared.
        if (captureTask != null && !captureTask.isCancelled()) {
            captureTask.cancel(true);
        }

        selectedItems.clear();
    }


    private String noSelection = "-1";

    private String[] shootModes = {"拍摄单张", "拍摄多张"};

    @Override
    public void onSelected(ScrollPickerView scrollPickerView, int position) {
        setShootMode(position);
    }

    /**
     * Leaving multi mode discards the collected photos and brings back the album button. A
     * position other than 0 or 1 changes nothing.
     */
    protected void setShootMode(int position) {
        LogUtil.debug("setModel", "position:" + position);
        switch (position) {
            case 0: //拍摄单张
                if (shootMode == 1) {
                    selectedItems.clear();
                    previewView.setVisibility(View.INVISIBLE);
                    selectedCountText.setVisibility(View.INVISIBLE);
                    confirmText.setVisibility(View.INVISIBLE);
                    albumText.setVisibility(View.VISIBLE);
                }
                shootMode = 0;
                selectedItems.setSelectionLimit(1);
                BoxLogUtils.logEvent("8208", null, false);
                break;
            case 1: //拍摄多张
                shootMode = 1;
                selectedItems.setSelectionLimit(2);
                BoxLogUtils.logEvent("8209", null, false);
                break;
        }
    }


    @Override
    public void finish() {
        // Temporary-file cleanup is posted to the IO handler service rather than run inline, and
        // the shared selection is cleared before the page closes.
        ioHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.clearTempFiles();
            }
        });

        SelectedItemCollection.getInstance().clear();

        super.finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回键弹出退出确认框
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only button index 0 goes further: it notifies uploadFinishListener with null, if one is set,
     * and then finishes. Any other index only dismisses the dialog.
     */
    private void showExitDialog() {
        NewCommonDialog dialog = DialogUtils.createNewCommonDialog(getActivity(), "提示", "正在上传中，确定退出吗？",
                "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int which) {
                        if (dialog.isShown()) {
                            dialog.dismiss();
                        }
                        if (which == 0) {
                            if (uploadFinishListener != null) {
                                uploadFinishListener.onUploadFinish(null);
                            }
                            finish();
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(this);
    }
}
