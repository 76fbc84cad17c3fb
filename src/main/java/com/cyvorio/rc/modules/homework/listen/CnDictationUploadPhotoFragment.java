/*
 * Shows the dictation photos passed in the arguments, compresses the last path in a background
 * task, uploads it through an UploadBackUpService and then submits the uploaded URL with the
 * homework id. onViewCreatedImpl sets up the services, the gallery and the swipe handling, then
 * starts compressAndUpload. That leads to CompressTask, then uploadCurrentImage, then
 * uploadListener, and on success to loadData with action 0, whose request onProcess builds and
 * whose outcome onGet and onFail handle. isUploading decides whether back asks for confirmation,
 * and retryStep decides whether a retry repeats the upload or only the submit. After a successful
 * submit, finishRunnable runs one second later and opens the overview.
 */
package com.cyvorio.rc.modules.homework.listen;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.SelectedItemCollection;
import cn.cyvorio.scanthing.photoProcessing.EditGalleryAdapter;
import cn.cyvorio.scanthing.photoProcessing.HorizontalRecyclerView;
import cn.cyvorio.scanthing.photoProcessing.SmoothScrollLayoutManager;
import cn.cyvorio.scanthing.utils.ImageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UCUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.enmodule.playnative.homework.dictation.OnUploadFinishListener;
import com.cyvorio.library.upload.UploadBackUpService;
import com.cyvorio.rc.base.utils.NetworkHelpers;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CnDictationUploadPhotoFragment extends BaseUIFragment<UIFragmentHelper> {

    @AttachViewId(cn.cyvorio.scanthing.R.id.horizontal_gallery_sample_image)
    private ImageView sampleImageView;
    @AttachViewId(cn.cyvorio.scanthing.R.id.horizontal_gallery)
    private HorizontalRecyclerView galleryView;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_top_fl)
    private View topView;
    @AttachViewId(com.cyvorio.rc.student.R.id.iv_back)
    private ImageView backView;
    @AttachViewId(com.cyvorio.enmodule.R.id.tv_upload_status)
    private TextView uploadStatusView;
    @AttachViewId(com.cyvorio.enmodule.R.id.btn_retry)
    private Button retryButton;

    /**
     * Paths from the "key_bundle_arg" argument list. They back the gallery adapter and the large
     * preview, and showImage indexes into them.
     */
    private List<String> imagePaths;
    private EditGalleryAdapter galleryAdapter;
    /**
     * Position of the image shown in the large preview. showImage, the fling handler and the
     * gallery item click keep it in step with the adapter's selection.
     */
    private int currentIndex;
    private GestureDetectorCompat gestureDetector;
    /**
     * Starts as true, so pressing back while the first compression is still running already asks
     * for confirmation. It is cleared on a submit success and whenever the fail dialog is shown.
     */
    private boolean isUploading = true;

    private OnUploadFinishListener uploadFinishListener;


    private CompressTask compressTask;
    private UploadTask uploadTask;
    private UploadBackUpService uploadBackUpService;
    private OnlineConfigService onlineConfigService;
    protected String homeworkId;
    protected OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    private String currentImagePath;
    /**
     * Collects one URL per successful upload. buildRequestJson sends every entry, and a
     * submit-only retry reuses them without uploading again.
     */
    private List<String> uploadedUrls = new ArrayList(3);

    /**
     * Set to 1 after an upload or network failure and to 2 after a submit failure. retryUpload
     * reads it to decide how much work to repeat.
     */
    protected int retryStep = 1;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // Reads the homework id and the serialized homework info. gotoOverview and
        // buildRequestJson use them later, and both stay null when there are no arguments.
        super.onCreateImpl(savedInstanceState);
        if(getArguments()!=null){
            homeworkId = getArguments().getString(ListenResultFragment.intentHomeworkId);
            homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        }
    }


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.fragment_en_dictation_photo_upload, null);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        topView = view.findViewById(cn.cyvorio.scanthing.R.id.id_top_fl);
        backView = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_back);
        onlineConfigService = (OnlineConfigService) getSystemService("service_config");
        // Uses the configured upload service type when the config and its upload section exist.
        // Otherwise it falls back to the fixed type value 4, with the same two upload service
        // implementations in both cases.
        if (onlineConfigService.getConfigInfo() != null && onlineConfigService.getConfigInfo().uploadConfig != null) {
            uploadBackUpService = new UploadBackUpService(onlineConfigService.getConfigInfo().uploadConfig.uploadServiceType,
                    (QNUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_qiniu"),
                    (UCUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_ufile"));
        } else {
            uploadBackUpService = new UploadBackUpService(4,
                    (QNUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_qiniu"),
                    (UCUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_ufile"));
        }

        // This empty list is replaced by the argument list whenever arguments exist, so the
        // adapter and showImage see whatever that key holds.
        imagePaths = new ArrayList<>();
        if (getArguments() != null) {
            imagePaths = getArguments().getStringArrayList("key_bundle_arg");
            if (imagePaths != null && !imagePaths.isEmpty()) {
                // the last path in the list is the one that gets uploaded
                for (String imagePath : imagePaths) {
                    currentImagePath = imagePath;
                }
            }
        }
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean isSlidingSucceed = false;
                // A horizontal move of more than 50 pixels counts as a swipe. For example, a fling
                // from x=300 to x=200 gives 300-200=100>50, so it moves to the next image unless
                // the last one is already shown.
                if (e1.getX() - e2.getX() > 50) {
                    // 向左滑...
                    LogUtil.debug("EnDictationUploadPhotoFragment", "向左滑...");
                    isSlidingSucceed = true;
                    // At either end the index stays put, but the fling still returns true because
                    // the swipe distance was met.
                    if (currentIndex != imagePaths.size() - 1) {
                        currentIndex += 1;
                        showImage(currentIndex);
                        // Flags the scroll as programmatic before scrolling the strip, so the
                        // strip follows the preview to the new index.
                        galleryView.setIsScrollStateChanged(true);
                        galleryView.smoothScrollToPosition(currentIndex);
                    }
                } else if (e2.getX() - e1.getX() > 50) {
                    // 向右滑...
                    LogUtil.log("EnDictationUploadPhotoFragment", "向右滑...");
                    isSlidingSucceed = true;
                    if (currentIndex != 0) {
                        currentIndex -= 1;
                        showImage(currentIndex);
                        galleryView.setIsScrollStateChanged(true);
                        galleryView.smoothScrollToPosition(currentIndex);
                    }
                }
                return isSlidingSucceed;
            }
        });
        // Returns true for every event on the top area, so the whole touch sequence is fed to the
        // gesture detector and the swipe can be recognized.
        topView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isUploading) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BoxLogUtils.logEvent("8210",null,false);
                // Reruns the whole compress-and-upload path from the current image path, whatever
                // retryStep holds.
                compressAndUpload();
            }
        });
        SmoothScrollLayoutManager smoothScrollLayoutManager = new SmoothScrollLayoutManager(getContext());
        smoothScrollLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        galleryView.setLayoutManager(smoothScrollLayoutManager);
        // Adds a 10-pixel transparent divider between thumbnails, giving spacing without a visible
        // line.
        galleryView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getActivity())
                .size(10).color(getResources()
                        .getColor(cn.cyvorio.scanthing.R.color.transparent)).build());

        RecyclerView.ItemAnimator animator = galleryView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        galleryAdapter = new EditGalleryAdapter(getContext(), imagePaths);
        galleryAdapter.setSelectable(true);
        galleryView.setAdapter(galleryAdapter);
        galleryView.setOnItemScrollChangeListener(new HorizontalRecyclerView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View v, int position) {
                showImage(position);
            }
        });

        galleryAdapter.setOnItemClickListener(new EditGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Skips redrawing when the tapped thumbnail is already the current one.
                if (currentIndex != position) {
                    showImage(position);
                }
            }
        });

        // Shows the first image before the upload starts. This assumes imagePaths holds at least
        // one entry.
        showImage(0);

        compressAndUpload();
    }

    private void showImage(int index) {
        // The index must be within imagePaths. The preview and the adapter selection are both
        // updated, so they always agree with currentIndex.
        currentIndex = index;
        ImageUtils.displayImage(imagePaths.get(index), sampleImageView);
        galleryAdapter.setSelectedPosition(index);
    }

    private void showExitDialog() {
        // The first button ("确定") has index 0 and leaves the screen, while the second only closes
        // the dialog and lets the upload go on.
        NewCommonDialog dialog = DialogUtils.createConfirmDialog(getActivity(),
                "提示", "正在上传中，确定退出吗？",
                "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int btnIndex) {
                        if (dialog.isShown()) {
                            dialog.dismiss();
                        }
                        if (btnIndex == 0) {
                            finish();
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(this);
    }

    private void compressAndUpload() {
        // Without a network it goes straight to the failure dialog with retryStep 1, so the retry
        // button there repeats the full upload.
        if (!NetworkHelpers.isNetworkConnected(getContext())) {
            onUploadError();
        } else {
            // With no image path it returns quietly, without touching isUploading or the status
            // view.
            if (TextUtils.isEmpty(currentImagePath)) {
                LogUtil.debug("EnDictationUploadPhotoFragment", "--------------队列为空，结束上传----------");
                return;
            }
            // Stops before touching views once the fragment is detached, for example when a
            // delayed retry fires after leaving.
            if (!isAdded()) {
                return;
            }
            isUploading = true;
            uploadStatusView.setText("上传中...");
            retryButton.setVisibility(View.GONE);
            // A new task is created on each call because an AsyncTask instance can only be
            // executed once.
            compressTask = new CompressTask();
            compressTask.execute();
        }
    }

    private void uploadCurrentImage() {
        // Runs after compression on the compressed path. The results come back through
        // uploadListener, and backupListener receives fallback notices.
        uploadBackUpService.upload(currentImagePath, uploadListener, backupListener);
    }

    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploadStart(UploadTask uploadTask) {
            // Keeps the running task so that onDestroyImpl knows an upload was started and cancels
            // the service.
            CnDictationUploadPhotoFragment.this.uploadTask = uploadTask;
            LogUtil.debug("EnDictationUploadPhotoFragment", "开始上传图片");
        }

        @Override
        public void onUploadProgress(UploadTask uploadTask, double v) {

        }

        @Override
        public void onUploadSuccess(UploadTask uploadTask, String s) {
            LogUtil.debug("EnDictationUploadPhotoFragment", "上传图片成功,图片地址" + s);
            uploadStatusView.setText("上传成功");
            // Records the returned URL before starting the submit, because onProcess builds its
            // JSON from uploadedUrls.
            uploadedUrls.add(s);
            loadData(0, 1);
        }

        @Override
        public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
            LogUtil.debug("EnDictationUploadPhotoFragment", "上传图片失败,i=" + i + ",s=" + s + ",s1=" + s1);
            LogUtil.debug("EnDictationUploadPhotoFragment", uploadTask.filePath);
            // Posts to the UI thread before showing the failure dialog and changing isUploading.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    CnDictationUploadPhotoFragment.this.onUploadError();
                }
            });
        }

        @Override
        public void onUploadRetry(UploadTask uploadTask, int i, String s, String s1) {

        }
    };

    /**
     * Receives the fallback service name when the backup service switches providers, and currently
     * does nothing with it.
     */
    private UploadBackUpService.OnStaticListener backupListener = new UploadBackUpService.OnStaticListener() {
        @Override
        public void onFallbackService(String s) {
        }
    };


    private class CompressTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            LogUtil.debug("EnDictationUploadPhotoFragment", "压缩开始");
        }

        @Override
        protected String doInBackground(String... strings) {
            // Ignores the execute arguments and reads the shared currentImagePath, which
            // compressAndUpload has already checked is not empty.
            String imagePath = currentImagePath;
            imagePath = ImageUtils.compressImage(imagePath,1000,1000);
            return imagePath;
        }

        @Override
        protected void onPostExecute(String imagePath) {
            onCompressFinished(imagePath);
        }

        /**
         * Runs on the main thread through onPostExecute, so the upload is started from there.
         */
        protected void onCompressFinished(String imagePath) {
            LogUtil.debug("EnDictationUploadPhotoFragment", "压缩结束");
            // Overwrites currentImagePath with the compressed result, so a later full retry starts
            // from this compressed file rather than the argument path.
            currentImagePath = imagePath;
            uploadCurrentImage();
        }
    }


    protected void onUploadError() {
        // Marks the upload step as the one that failed, so the dialog's retry goes back through
        // compression and upload.
        retryStep = 1;
        showSubmitFailDialog();
    }

    public void retryUpload() {
        // step 1 retries the image upload, otherwise only the submit request is repeated
        getContentView().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(retryStep == 1){
                    compressAndUpload();
                }else{
                    isUploading = true;
                    loadData(0,2);
                }

            }
        }, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // While uploading, the back key is consumed and the exit dialog is shown. Otherwise the
        // base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && isUploading) {
            isConsume = true;
            showExitDialog();
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    @Override
    public void finish() {
        // Clears the shared album selection before leaving, so picked items do not carry over to
        // the next selection.
        SelectedItemCollection.getInstance().clear();
        super.finish();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Removes a pending finishRunnable so that it cannot open the overview or finish after the
        // view is gone.
        getContentView().getHandler().removeCallbacks(finishRunnable);
    }

    @Override
    public void onDestroyImpl() {
        // Cancels the upload service only if onUploadStart has run. The compress task is cancelled
        // with interruption so that it does not report back after destruction.
        if (uploadTask != null) {
            uploadBackUpService.cancel();
            uploadTask = null;
        }
        if (compressTask != null) {
            compressTask.cancel(true);
            compressTask = null;
        }
        super.onDestroyImpl();
    }

    public void setUploadFinishListener(OnUploadFinishListener uploadFinishListener) {
        this.uploadFinishListener = uploadFinishListener;
    }

    /**
     * Each constant carries the string code given to its constructor: "1" or "2".
     */
    public enum CnUploadType {
        QiNiu("1"), UFile("2");
        private String code;

        CnUploadType(String code) {
            this.code = code;
        }
    }

    /**
     * Runs one second after a successful submit. It opens the overview first, then notifies the
     * listener with null, then finishes this fragment.
     */
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            gotoOverview();
            if (uploadFinishListener != null) {
                uploadFinishListener.onUploadFinish(null);
            }
            CnDictationUploadPhotoFragment.this.finish();
        }
    };

    protected void gotoOverview() {
        // Notifies that the homework changed, then passes the same homeworkInfo from the arguments
        // on to the overview fragment.
        ActionUtils.notifyHomeworkChanged(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("homeworkInfo", homeworkInfo);
        CnDictationOverviewFragment overviewFragment = (CnDictationOverviewFragment) Fragment.instantiate(getContext().getApplicationContext(),CnDictationOverviewFragment.class.getName(),bundle);
        showFragment(overviewFragment);
    }

    protected NewCommonDialog submitFailDialog = null;
    @Override
    public BaseObject onProcess(int action, int actionType, Object... params) {
        String submitUrl = OnlineServices.getCnDictationSubmitUrl();
        String postData = buildRequestJson(false);
        DataAcquirer<ThroughResultInfo> acquirer = new DataAcquirer<ThroughResultInfo>() ;
        ThroughResultInfo result = acquirer.post(submitUrl,postData, new ThroughResultInfo());
        return result;
    }

    @Override
    public void onGet(int action, int actionType, BaseObject result, Object... pms) {
        super.onGet(action, actionType, result, pms);
        if (action == 0) {
            // Clears isUploading so that back no longer prompts during the one-second wait before
            // finishRunnable.
            isUploading = false;
            ToastUtils.showShortToast(getContext(), "提交成功");
            getContentView().getHandler().postDelayed(finishRunnable, 1000);
        }
    }

    @Override
    public void onFail(int action, int actionType, BaseObject result, Object... pms) {
        if(action==0){
            // The upload already succeeded and its URL is in uploadedUrls, so step 2 makes a retry
            // resend only the submit.
            retryStep = 2;
            showSubmitFailDialog();
        }
    }

    protected void showSubmitFailDialog() {
        // Shared by upload and submit failures. A dialog that is still showing is dismissed first
        // so that two never stack, and touching outside cannot close it, so the user must choose.
        isUploading = false;
        if (submitFailDialog != null && submitFailDialog.isShown()) {
            submitFailDialog.dismiss();
            submitFailDialog = null;
        }
        submitFailDialog = DialogUtils.createConfirmDialog(getActivity(), "作业提交失败",
                "", "重新提交", "取消", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int btnIndex) {
                        if (dialog.isShown()) {
                            dialog.dismiss();
                        }
                        // Index 0 ("重新提交") retries according to retryStep, and any other button
                        // leaves the screen.
                        if (btnIndex == 0) {
                            retryUpload();
                        } else {
                            finish();
                        }
                    }
                });
        submitFailDialog.setCanceledOnTouchOutside(false);
        submitFailDialog.show(this);
    }


    /**
     * Starts from the device info JSON and adds homeworkId and picUrl. picUrl holds the URL array
     * as a string, not a nested array: one URL "a" gives "[\"a\"]", and an empty list gives "[]".
     * It returns null if a JSONException is thrown.
     */
    public String buildRequestJson(boolean addBytes) {
        String result = null;
        try {
            JSONObject jsonArguments = OnlineServices.getDeviceInfoJson();
            //作业id
            jsonArguments.put("homeworkId", homeworkId);
            JSONArray jsonArray = new JSONArray();
            for (String item: uploadedUrls) {
                jsonArray.put(item);
            }
            jsonArguments.put("picUrl", jsonArray.toString());
            result = jsonArguments.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        Class<? extends BaseUIFragment<?>>[] classes = new Class[]{MainHomeworkFragment.class,HWDetailUnDoneFragment.class};
        return classes;
    }
}
