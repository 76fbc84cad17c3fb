/*
 * Drives a single-photo homework check screen. The local photo is compressed in the background and
 * uploaded through a backup upload service. Its server URL is then registered to get an image id
 * and task id, and the recognition result is polled until it succeeds, fails or times out. Every
 * network call goes through loadData with an ACTION constant: onProcess builds the request, and
 * onGet or onFail moves the screen between the STATE constants through setState. The state field
 * is shared by the back key, the retry button and the upload callbacks, and each of them branches
 * on it. After a successful check, tapping a marked point opens a detail dialog that can change
 * its judgement, while reward, share, feedback and promotion dialogs are chosen from per-user
 * preferences and the online config.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.newalbum.beans.PhotoCheckResult;
import cn.cyvorio.scanthing.newalbum.beans.UploadImageUrlResultInfo;
import cn.cyvorio.scanthing.utils.ImageUtils;
import cn.cyvorio.scanthing.widget.ScanCheckView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.library.upload.UploadBackUpService;
import com.cyvorio.rc.base.bean.SwitchInfo;
import com.cyvorio.rc.base.utils.DateUtil;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.Point;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homeworkCheck.dialog.OcrDrainageDialog;
import com.cyvorio.rc.modules.homeworkCheck.dialog.OcrRewardDialog;
import com.cyvorio.rc.modules.homeworkCheck.dialog.TotalRightRewardDialog;
import com.cyvorio.rc.modules.main.MainFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：OCR检查结果界面，支持改判
 * 上传图片地址后获取图片id和任务id，然后即开始轮询识别结果
 */
public class HomeworkSingleCheckResultFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Called just before the fragment finishes on each submit path: the exit confirmation, the
     * retry button in the success state and the submit response. Every call site checks it for
     * null first.
     */
    public static interface OnSubmitListener {
        void onSubmit();
    }

    /**
     * Headline text: after success it holds the right/wrong summary built in refreshResultView,
     * and in error states a fixed message set in setState.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_check_result_tv)
    private TextView resultText;

    /**
     * Shows the checked image with its marked points after success, reports point taps through
     * OnPointClipListener and takes corrected point states through updatePointState. It is set to
     * null in onDestroyImpl.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_result_pic)
    private ScanCheckView scanCheckView;

    /**
     * Left package-visible because ChangeTipFadeOut reads it directly. It
     * cannot become private without changing that class.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_change_tip)
    View changeTip;

    /**
     * Preview buttons (retake and start), made visible only when the screen opens with
     * fragmentComeFrom 1 and sourceComeFrom 0; every case in setState that touches it hides it.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_bottom_btn_rl)
    private View bottomBtnLayout;

    @AttachViewId(cn.cyvorio.scanthing.R.id.id_bottom_progress_ll)
    private View bottomProgressLayout;

    /**
     * Looping Lottie progress animation, configured and played only in the loading state and
     * hidden in every other handled state.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_bottom_progress_im)
    private LottieAnimationView bottomProgressAnim;

    @AttachViewId(cn.cyvorio.scanthing.R.id.id_retry_take)
    private View retryTakeView;

    /**
     * Action button whose click meaning depends on state and fragmentComeFrom: retry the upload
     * after network or upload errors, leave after server or recognition errors, or submit after
     * success.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_retry_tv)
    private TextView retryText;

    @AttachViewId(cn.cyvorio.scanthing.R.id.id_start_start_tv)
    private View startView;

    @AttachViewId(cn.cyvorio.scanthing.R.id.id_desc_tv)
    private TextView descText;

    /**
     * Local photo preview, visible before and during the check and in every error state;
     * scanCheckView replaces it on success.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_check_pic_iv)
    private ImageView checkPicView;

    @AttachViewId(cn.cyvorio.scanthing.R.id.id_bottom_rl)
    private View bottomLayout;

    /**
     * Scan bar image that startScanAnimation fades and slides down the screen while the check is
     * loading.
     */
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_checking_ani)
    private ImageView checkingAnim;


    @AttachViewId(cn.cyvorio.scanthing.R.id.id_ocr_share)
    private View shareView;


    @AttachViewId(cn.cyvorio.scanthing.R.id.id_feedback)
    private View feedbackView;


    /**
     * Kept so showNoQuestionDialog can close the leave confirmation if recognition fails while
     * that confirmation is still open.
     */
    private NewCommonDialog leaveDialog;

    private OnSubmitListener submitListener;
    /**
     * Created in onViewCreatedImpl and handed to each point detail dialog; it clears dialogShowing
     * when the dialog closes and applies judgement changes to the counts and the view.
     */
    private OcrCheckResultDialogFragment.OnKeyEventListener keyEventListener;
    /**
     * 当前状态
     */
    public int state = -1;
    /**
     * 作业id
     */
    private String homeworkId;
    /**
     * Server URL of the uploaded image, set in onUploadSuccess. The success state draws points on
     * the image only when it is non-empty, and the submit request also sends it.
     */
    private String imageUrl;

    /**
     * Taken from the result's resultCount when recognition succeeds and shown in the summary and
     * the total-right reward dialog; judgement changes never alter it.
     */
    private int rightCount = 0;
    /**
     * Starts from the server's wrongCount and moves by one for each changed point. When it is
     * zero, the all-right summary and the total-right reward path are chosen and the drainage
     * dialog is skipped.
     */
    private int wrongCount = 0;
    /**
     * taskId and imgId come from the upload-URL response and identify the image in polling,
     * judgement-change and feedback requests. taskId keys the requests when fragmentComeFrom is
     * not 1, homeworkId when it is.
     */
    private int taskId = 0;
    private int imgId = 0;
    /**
     * Value 1 selects the homework endpoints and the submit flow; any other value selects the task
     * endpoints. It is also sent as the "function" field of several log events and defaults to 1
     * when the argument is missing.
     */
    private int fragmentComeFrom = 1;
    /**
     * With fragmentComeFrom 1, a value of 0 shows a preview and waits for the start button before
     * compressing; in every other case compression starts at once. It is also logged as "source".
     */
    private int sourceComeFrom = 1;

    /**
     * True while a point detail dialog is open, so another tap on the image does not stack a
     * second dialog.
     */
    private boolean dialogShowing;
    /**
     * Uploads the photo using the configured storage type and reports a fallback service name
     * through OnStaticListener. onDestroyImpl releases it and sets it to null.
     */
    private UploadBackUpService uploadBackUpService;
    /**
     * Held so onDestroyImpl can cancel a compression that is still running.
     */
    private CompressTask compressTask;
    /**
     * Path of the local photo. CompressTask overwrites it with the compressed file's path before
     * uploading, so a later retry uploads the compressed file without compressing again.
     */
    private String imagePath = "";
    /**
     * elapsedTime is recomputed by pollHandler from startTime on each tick; onGet reads it to
     * choose a 1 s or 2 s poll delay.
     */
    private long elapsedTime = 0;
    /**
     * Set when the upload-URL response arrives, so the poll timeout counts from image
     * registration, not from the start of compression.
     */
    private long startTime = 0;
    /**
     * Latest poll response: the STATE_FAIL branch of setState reads its status, and the success
     * state passes its points to scanCheckView.
     */
    private PhotoCheckResult checkResult;
    /**
     * Copy of the latest response with cloned points, read by the share page so that page works on
     * its own point objects.
     */
    private PhotoCheckResult resultCopy;
    private UploadImageUrlResultInfo uploadResult;
    /**
     * Loop flag for the scan animation: each run starts another one when it ends, as long as this
     * is true. stopScanAnimation clears it.
     */
    private boolean animating = true;

    private AnimatorSet animatorSet;
    /**
     * Set on the first judgement change. From then on the total-right reward dialog is not
     * offered, even if wrongCount returns to 0.
     */
    private boolean hasClickedPoint = false;
    /**
     * 轮询超时时间（秒）
     */
    private int timeoutSeconds;
    /**
     * Supplies the upload storage type, the feedback URL and the drainage config. Most readers
     * check each level for null, while the feedback handler relies on its try block instead.
     */
    private OnlineConfigService onlineConfigService;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Looked up first because the upload service built next takes its storage type from this
        // config.
        onlineConfigService = (OnlineConfigService) getSystemService("service_config");
        if (onlineConfigService.getConfigInfo() != null && onlineConfigService.getConfigInfo().ocrHomework != null) {
            // The storage type comes from ocrHomework in the online config when present; otherwise
            // a fixed type of 4 is passed. Both branches hand over the same two upload services
            // obtained from the activity.
            uploadBackUpService = new UploadBackUpService(onlineConfigService.getConfigInfo().ocrHomework.storageType,
                    (QNUploadServiceImpl) (getActivity().getSystemService("com.cyvorio.service.upload_qiniu")),
                    (AliUploadServiceImpl) (getActivity().getSystemService("com.cyvorio.service.upload_aliyun")));
        } else {
            uploadBackUpService = new UploadBackUpService(4,
                    (QNUploadServiceImpl) (getActivity().getSystemService("com.cyvorio.service.upload_qiniu")),
                    (AliUploadServiceImpl) (getActivity().getSystemService("com.cyvorio.service.upload_aliyun")));
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Without arguments the fields keep their defaults; imagePath stays empty, so uploadImage
        // returns at once and no upload happens.
        if (getArguments() != null) {
            homeworkId = getArguments().getString("bundle.key.homework.id", "0");
            imagePath = getArguments().getString("image_path");
            fragmentComeFrom = getArguments().getInt("fragment_come_from", 1);
            sourceComeFrom = getArguments().getInt("source_come_from", 1);
        }
        // Poll timeout in seconds, read from preferences with a default of 20; pollHandler
        // compares it as timeoutSeconds * 1000 ms.
        timeoutSeconds = AppPreferences.getInt("orc_over_time", 20);
        return View.inflate(getContext(), cn.cyvorio.scanthing.R.layout.fragment_homework_photo_check_single_result, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and sent to handleBack, the same path the title bar
        // back icon uses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While loading, a leave confirmation is shown instead of leaving. After success with
     * fragmentComeFrom 1, an exit dialog submits the work. In every other state, including the
     * initial -1 before any state is set, the fragment finishes, after logging an event for the
     * error states.
     */
    private void handleBack() {
        if (state == STATE_LOAD) {
            showLeaveDialog();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("function", fragmentComeFrom + "");
            BoxLogUtils.logEvent("600378", map, false);
            return;
        } else if (state == STATE_SUCCESS) {
            if (fragmentComeFrom == 1) {
                showExitConfirm();
            } else {
                finish();
            }
            return;
        } else {
            if (state == STATE_SERVER_ERROR || state == STATE_NET_ERROR || state == STATE_UPLOAD_FAIL) {
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("function", fragmentComeFrom + "");
                BoxLogUtils.logEvent("600031", map1, false);
            } else if (state == STATE_FAIL) {
                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("function", "0");
                BoxLogUtils.logEvent("600028", map2, false);
            }
            finish();
        }
    }

    private void showExitConfirm() {
        if (getActivity() == null) {
            return;
        }

        // Both buttons dismiss the dialog, call submitListener and finish, so the work is
        // submitted whichever one is pressed.
        CommonDialog dialog = DialogUtils.createCommonDialog(getActivity(), "提示", "确定", "取消", "退出后练习也会被上传", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dlg, int which) {
                if (which == 0) {
                    if (dlg.isShown()) {
                        dlg.dismiss();
                    }
                    if (submitListener != null) {
                        submitListener.onSubmit();
                    }
                    finish();
                } else {
                    if (dlg.isShown()) {
                        dlg.dismiss();
                    }
                    if (submitListener != null) {
                        submitListener.onSubmit();
                    }
                    finish();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(this);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The title bar back icon goes through the same handleBack as the hardware back key.
        view.findViewById(com.cyvorio.rc.student.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        keyEventListener = new OcrCheckResultDialogFragment.OnKeyEventListener() {
            @Override
            public void onFinish() {
                dialogShowing = false;
                LogUtil.debug("XXXXX", "mIsShowDialog finish = " + dialogShowing);
            }

            // Marking a point right lowers wrongCount by one, and marking it wrong raises it. For
            // example, with 2 wrong, marking one right gives 1, and the all-right summary appears
            // only when the count reaches 0. The view is updated first, then the summary and
            // reward logic rerun, then the change is posted with ACTION_CHANGE_POINT.
            @Override
            public void onPointChanged(Point point) {
                hasClickedPoint = true;
                if (!point.isWrong) {
                    wrongCount--;
                } else {
                    wrongCount++;
                }
                scanCheckView.updatePointState(point);
                refreshResultView();
                loadData(ACTION_CHANGE_POINT, 2, point);
            }
        };


        scanCheckView.setOnPointClipListener(new ScanCheckView.OnPointClipListener() {
            @Override
            public void onPointsClipped(ArrayList<OcrCheckResultPointInfo> pointList, int index) {
                LogUtil.debug("XXXXX", "mIsShowDialog onPointClip = " + dialogShowing);
                // A tap while a detail dialog is open is dropped; keyEventListener.onFinish resets
                // the flag when that dialog closes.
                if (dialogShowing) {
                    return;
                }
                BoxLogUtils.logEvent("600383", null, false);
                // The dialog receives the whole point list and the tapped index, so it can open at
                // that point, plus fragmentComeFrom so it can match the origin.
                Bundle bundle = new Bundle();
                bundle.putSerializable("OCR_QUESTION_POINT_LIST", pointList);
                bundle.putInt("OCR_QUESTION_POINT_LIST_POSITION", index);
                bundle.putInt("fragment_come_from", fragmentComeFrom);
                OcrCheckResultDialogFragment dialog = OcrCheckResultDialogFragment.newInstance(getActivity());
                dialog.setArguments(bundle);
                dialog.setOnKeyEventListener(keyEventListener);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show(HomeworkSingleCheckResultFragment.this);
                dialogShowing = true;
            }
        });

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on state at click time. With fragmentComeFrom 1, a network or upload
                // failure uploads again, a server or recognition failure logs and leaves, and any
                // other state (success shows "确定提交") submits and leaves. For other origins,
                // success does nothing here because setState hides the button.
                if (fragmentComeFrom == 1) {
                    if (state == STATE_NET_ERROR || state == STATE_UPLOAD_FAIL) {//点击重试
                        // The upload is retried from imagePath, which already points to the
                        // compressed file, so no new compression runs.
                        uploadImage();
                        return;
                    } else if (state == STATE_SERVER_ERROR || state == STATE_FAIL) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("source", sourceComeFrom + "");
                        map.put("function", fragmentComeFrom + "");
                        map.put("type", "3");

                        BoxLogUtils.logEvent("600312", map, false);

                        finish();
                        return;
                    } else {
                        if (submitListener != null) {
                            submitListener.onSubmit();
                        }
                        finish();
                    }
                } else {
                    if (state == STATE_NET_ERROR || state == STATE_UPLOAD_FAIL) {//点击重试
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("function", fragmentComeFrom + "");
                        BoxLogUtils.logEvent("600030", map, false);
                        uploadImage();
                        return;
                    } else if (state == STATE_SERVER_ERROR || state == STATE_FAIL) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("source", "2");
                        BoxLogUtils.logEvent("600004", map, false);
                        finish();
                        return;
                    }
                }
            }
        });

        // The local photo is shown immediately, before any compression or upload.
        ImageUtils.loadImage(imagePath, checkPicView);
        if (fragmentComeFrom == 1) {

            // Only homework opened with sourceComeFrom 0 waits for the user: retake just finishes,
            // and start begins compression. Every other case starts compression immediately.
            if (sourceComeFrom == 0) {
                bottomBtnLayout.setVisibility(View.VISIBLE);
                checkPicView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);

                retryTakeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                startView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        compressTask = new CompressTask();
                        compressTask.execute(new String[0]);
                    }
                });
            } else {
                compressTask = new CompressTask();
                compressTask.execute(new String[0]);
            }

        } else {
            compressTask = new CompressTask();
            compressTask.execute(new String[0]);
        }

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("ocr073", null, false);
                GrowingIO.getInstance().track("ocr073");

                OcrResultShareFragment fragment = BaseUIFragment.newFragment(getContext(), OcrResultShareFragment.class);
                PhotoCheckResult result = new PhotoCheckResult();
                // The share page gets a fresh result built from resultCopy. Correct equals total
                // minus wrong, and the rate is an integer percent: 8 total and 2 wrong give 6
                // correct and 6 * 100 / 8 = 75. imgUrl is the local path, not the server URL.
                result.resultCount = resultCopy.resultCount;
                result.wrongCount = resultCopy.wrongCount;
                result.correctCount = result.resultCount - result.wrongCount;
                result.rightRate = result.correctCount * 100 / resultCopy.resultCount;
                result.imgUrl = imagePath;
                result.points = resultCopy.points;
                Bundle bundle = new Bundle();
                bundle.putSerializable("ocr_result_share", result);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
        });

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("source", "1");
                BoxLogUtils.logEvent("ocr102", map,true);

                try {
                    Bundle bundle = new Bundle();
                    // The feedback URL from the online config gets the common parameters plus
                    // taskId, imgId and type=0. Any exception, such as a missing config part, is
                    // caught, and no page opens.
                    String url = OnlineServices.appendCommonParams(onlineConfigService.getConfigInfo().ocrHomework.feedbackUrl, new NameValuePair[0]);
                    bundle.putString("weburl", url + "&taskId=" + taskId + "&imgId=" + imgId + "&type=0");
                    WebFragment feedbackFragment = BaseUIFragment.newFragment(getContext(), WebFragment.class);
                    feedbackFragment.setArguments(bundle);
                    showFragment(feedbackFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 显示奖励获取弹窗
     */
    private void showResultRewards() {
        // The first-time or daily reward dialog takes priority and also sends the reward request.
        // Otherwise, an untouched all-right result shows the total-right dialog when the share
        // switch is on. Otherwise, the drainage dialog is tried.
        if (showOcrRewardDialog()) {
            loadData(ACTION_OCR_GET_REWARD, 1);
        } else if (!hasClickedPoint && wrongCount == 0) {
            if (isOcrShareEnabled()) {
                if (getActivity() == null) {
                    return;
                }
                TotalRightRewardDialog dialog = (TotalRightRewardDialog) FrameDialog.createDropDialog(getActivity(), TotalRightRewardDialog.class, 0);
                dialog.rewardCount = rightCount;
                dialog.setOnFinishListener(rewardFinishListener);
                dialog.show(HomeworkSingleCheckResultFragment.this);
            }
        } else {
            showDrainageDialog();
        }
    }

    /**
     * 刷新改判结果信息
     */
    private void refreshResultView() {

        // The reward logic runs on every refresh, so it fires on success and again after each
        // judgement change.
        showResultRewards();

        String text;
        // rightCount fills the all-right text; the other text takes rightCount and wrongCount as
        // its two format arguments.
        if (wrongCount == 0) {
            text = String.format(getContext().getString(cn.cyvorio.scanthing.R.string.single_photo_check_result_all_right), rightCount);
            descText.setVisibility(View.GONE);
        } else {
            text = String.format(getContext().getString(cn.cyvorio.scanthing.R.string.single_photo_check_result_single), rightCount, wrongCount);
            descText.setVisibility(View.VISIBLE);

            // img 的 src 为图标的 drawable 资源 id
            descText.setText(Html.fromHtml("标记<img src='" + com.cyvorio.rc.student.R.drawable.ocr_check_result_mark + "'/>的题目可能有错，点击红框可查看详情", new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {// source就是传进来的id
                    Drawable drawable = null;

                    // The img src carries the drawable resource id as decimal text, so parsing it
                    // back gives the id to load.
                    int iconId = Integer.parseInt(source);
                    drawable = getResources().getDrawable(iconId);

                    // The bounds widen the icon by 5 px and shift its top up by 5 px; for example,
                    // a 40×40 icon gets (0, -5, 45, 40).
                    drawable.setBounds(0, -5, drawable.getIntrinsicWidth() + 5,
                            drawable.getIntrinsicHeight());
                    return drawable;
                }
            }, null));
        }
        // The formatted string is parsed as HTML, so markup in the string resources is rendered,
        // not shown as text.
        resultText.setText(Html.fromHtml(text));
    }


    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        // A point is sent as "[left,top,right,bottom]"; for example, 10, 20, 110 and 60 give
        // "[10,20,110,60]". The same string goes into the URL and into the body's data field.
        if (action == ACTION_CHANGE_POINT) {
            Point point = ((Point) objects[0]);
            String pointString = "[" + point.left + "," + point.top + "," + point.right + "," + point.bottom + "]";
            // Non-homework origins use the task endpoint keyed by taskId; homework uses the
            // homework endpoint keyed by homeworkId.
            if (fragmentComeFrom != 1) {
                String url = OnlineServices.getTaskChangeResultUrl(taskId, imgId, pointString);
                try {
                    JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
                    jsonObject.put("taskId", taskId);
                    jsonObject.put("imgId", imgId);
                    jsonObject.put("data", pointString);
                    return new DataAcquirer<BaseObject>().post(url, jsonObject.toString(), new BaseObject());
                } catch (Exception e) {
                    // If building the JSON body fails, the same URL is posted with an empty body.
                    return new DataAcquirer<BaseObject>().post(url, "", new BaseObject());
                }
            } else {
                String url = OnlineServices.getHomeworkChangeResultUrl(homeworkId, imgId, pointString);
                try {
                    JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
                    jsonObject.put("homeworkId", homeworkId);
                    jsonObject.put("imgId", imgId);
                    jsonObject.put("data", pointString);
                    return new DataAcquirer<BaseObject>().post(url, jsonObject.toString(), new BaseObject());
                } catch (Exception e) {
                    return new DataAcquirer<BaseObject>().post(url, "", new BaseObject());
                }
            }
        } else if (action == ACTION_GET_CHECK_RESULT) {
            LogUtil.info("photoCheck", "轮询获取结果");
            String url;
            // The poll endpoint follows the origin: homeworkId with imgId for homework, taskId
            // with imgId otherwise.
            if (fragmentComeFrom == 1) {
                url = OnlineServices.getOcrResultUrl(homeworkId, imgId);
            } else {
                url = OnlineServices.getTaskOcrResultUrl(taskId, imgId);
            }

            return new DataAcquirer<PhotoCheckResult>().get(url, new PhotoCheckResult());
        } else if (action == ACTION_UPLOAD_IMG_URL) {
            LogUtil.info("photoCheck", "上传图片url");
            String imgUrl = (String) objects[0];
            String url;
            if (fragmentComeFrom == 1) {
                // The uploaded image URL is registered with the homework endpoint for homework and
                // the task endpoint otherwise; the response carries imgId and taskId.
                url = OnlineServices.buildUploadQuestionPicUrl(imgUrl, homeworkId, 0, new String[0]);
            } else {
                url = OnlineServices.getOcrpicUploadUrl(imgUrl, 0, 1);
            }
            return new DataAcquirer<UploadImageUrlResultInfo>().get(url, new UploadImageUrlResultInfo());
        } else if (action == ACTION_SUBMIT_CHECK) {
            LogUtil.info("photoCheck", "提交练习");
            String url = OnlineServices.getSubmitCheckUrl(imageUrl, homeworkId);
            return new DataAcquirer<BaseObject>().get(url, new BaseObject());
        } else if (action == ACTION_OCR_GET_REWARD) {
            String url = OnlineServices.getOcrRewardUrl();
            // If the device-info JSON cannot be built, control falls through to super.onProcess
            // instead of posting.
            try {
                JSONObject postData = OnlineServices.getDeviceInfoJson();

                return new DataAcquirer<BaseObject>().post(url, postData.toString(), new BaseObject());
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return super.onProcess(action, type, objects);
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... objects) {
        // The superclass handles the result first, then the action-specific handling below.
        super.onGet(action, type, result, objects);
        // 改判成功
        if (action == ACTION_CHANGE_POINT) {
            LogUtil.info("photoCheck", "改判成功");
        } else if (action == ACTION_GET_CHECK_RESULT) {

            // A raw result of "10009" stops polling: the server-error state is set, the server's
            // description is shown as a toast, and checkResult is not replaced.
            if ("10009".equals(result.getRawResult())) {
                setState(STATE_SERVER_ERROR);
                ToastUtils.showShortToast(getContext(), result.getErrorDescription());
                return;
            }

            checkResult = ((PhotoCheckResult) result);

            // Deep copy for sharing: the counts are copied and each point is cloned. If cloning
            // throws, the copy keeps the points cloned up to that point.
            resultCopy = new PhotoCheckResult();
            resultCopy.resultCount = checkResult.resultCount;
            try {
                for (int i = 0; i < checkResult.points.size(); i++) {
                    Point point = checkResult.points.get(i);
                    resultCopy.points.add(point.clone());
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            resultCopy.wrongCount = checkResult.wrongCount;

            LogUtil.info("photoCheck", "获得识别状态:" + checkResult.status);
            // 此状态表示还在处理
            if (checkResult.status == 0) {
                // 开始上传的5s内轮询间隔为1s
                if (elapsedTime <= 5 * 1000) {
                    // elapsedTime holds the value from the last pollHandler tick; for example, a
                    // tick at 4.2 s leads to the next poll 1 s later, and one at 6.1 s to a 2 s
                    // wait. Each scheduled message re-enters pollHandler, which checks the timeout
                    // before polling again.
                    pollHandler.sendEmptyMessageDelayed(0, 1000);
                    // 否则间隔为2s
                } else {
                    pollHandler.sendEmptyMessageDelayed(0, 2000);
                }
                // 识别成功
            } else if (checkResult.status == 1) {
                // The counts are set before setState, because the success branch calls
                // refreshResultView, which reads them.
                rightCount = checkResult.resultCount;
                wrongCount = checkResult.wrongCount;
                setState(STATE_SUCCESS);

                // 通知刷新批改记录
                Bundle bundle = new Bundle();
                bundle.putString("ocr_correct_record_refresh", "action_ocr_correct_record");
                // The fragments listed in getFriendsTags are told to refresh their correction
                // records.
                notifyFriendsDataChange(bundle);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("source", sourceComeFrom + "");
                BoxLogUtils.logEvent("600381", map, false);

                logStatus(5, checkResult.status);
            } else if (checkResult.status == -1 || checkResult.status == -2 || checkResult.status == -3 || checkResult.status == -4
                    || checkResult.status == -5 || checkResult.status == -6 || checkResult.status == -7 || checkResult.status == -8) {
                // Statuses -1 to -8 end polling as a failure; the STATE_FAIL branch of setState
                // then picks the message from the same status.
                setState(STATE_FAIL);

                // 通知刷新批改记录
                Bundle bundle = new Bundle();
                bundle.putString("ocr_correct_record_refresh", "action_ocr_correct_record");
                notifyFriendsDataChange(bundle);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("source", sourceComeFrom + "");
                map.put("function", sourceComeFrom + "");
                map.put("type", checkResult.status + "");
                BoxLogUtils.logEvent("600382", map, false);

                logStatus(5, checkResult.status);
            }
        } else if (action == ACTION_UPLOAD_IMG_URL) {
            // Registration succeeded: the ids are stored, the clock starts, and the first poll is
            // sent at once without delay.
            logUploadStatus(3);
            uploadResult = (UploadImageUrlResultInfo) result;
            imgId = uploadResult.imgId;
            taskId = uploadResult.taskId;

            startTime = System.currentTimeMillis();
            loadData(ACTION_GET_CHECK_RESULT, 2);
        } else if (action == ACTION_SUBMIT_CHECK) {
            if (submitListener != null) {
                submitListener.onSubmit();
            }
            finish();
        } else if (action == ACTION_OCR_GET_REWARD) {
           ActionUtils.notifyOcrRewardRefresh(this);
        }
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... objects) {
        // Polling stops on a failed poll because no further message is scheduled. A failed URL
        // registration also leads to the server-error state.
        if (action == ACTION_CHANGE_POINT) {
            LogUtil.info("photoCheck", "改判失败");
        } else if (action == ACTION_GET_CHECK_RESULT) {
            LogUtil.info("photoCheck", result.getErrorDescription() + result.getErrorCode());
            logUploadStatus(6);
            setState(STATE_SERVER_ERROR);
        } else if (action == ACTION_UPLOAD_IMG_URL) {
            uploadResult = (UploadImageUrlResultInfo) result;
            LogUtil.info("photoCheck", "上传url失败," + result.getErrorDescription() + result.getErrorCode());
            setState(STATE_SERVER_ERROR);
            logUploadStatus(4);
            // The toast appears only for this raw result, after the error state has already been
            // set.
            if ("10009".equals(result.getRawResult())) {
                ToastUtils.showShortToast(getContext(), result.getErrorDescription());
                return;
            }
        } else if (action == ACTION_SUBMIT_CHECK) {
            LogUtil.info("photoCheck", "提交失败");
        } else if (action == ACTION_OCR_GET_REWARD) {
            LogUtil.info("photoCheck", "获取奖励失败");
        }
        // The superclass is called after the action-specific handling, unlike onGet.
        super.onFail(action, type, result, objects);
    }

    private void setState(int state) {
        // The state is stored first, so handleBack and the retry button see it even before the
        // views below are updated.
        this.state = state;

        HashMap<String, String> map = new HashMap<String, String>();
        // Shared "source"=1 map sent with several events in the branches below.
        map.put("source", "1");

        switch (state) {
            case STATE_LOAD:
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("function", "0");
                BoxLogUtils.logEvent("600017", map1, false);

                shareView.setVisibility(View.GONE);
                resultText.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                retryText.setVisibility(View.GONE);
                bottomBtnLayout.setVisibility(View.GONE);
                checkPicView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                checkingAnim.setVisibility(View.VISIBLE);
                // The scan animation is posted so it starts after layout, when checkingAnim and
                // bottomLayout have the heights its travel distance needs.
                checkingAnim.post(new Runnable() {
                    @Override
                    public void run() {
                        animating = true;
                        startScanAnimation();
                    }
                });

                bottomProgressLayout.setVisibility(View.VISIBLE);
                // The Lottie animation loads from assets, loops, and plays at half scale until a
                // later state hides its layout.
                bottomProgressAnim.setAnimation("ocr/paizhao.json");
                bottomProgressAnim.setImageAssetsFolder("ocr/images/");
                bottomProgressAnim.loop(true);
                bottomProgressAnim.setScale(0.5f);
                bottomProgressAnim.playAnimation();
                feedbackView.setVisibility(View.GONE);
                break;

            case STATE_SUCCESS:
                resultText.setVisibility(View.VISIBLE);
                bottomProgressLayout.setVisibility(View.GONE);
                // Only homework keeps the button, relabelled as a submit action; other origins
                // hide it.
                if (fragmentComeFrom == 1) {
                    retryText.setVisibility(View.VISIBLE);
                    retryText.setText("确定提交");
                } else {
                    retryText.setVisibility(View.GONE);
                }
                bottomBtnLayout.setVisibility(View.GONE);
                checkPicView.setVisibility(View.GONE);
                scanCheckView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                // Stopping is also posted, so it runs after any start still queued by an earlier
                // loading state; its cleared flag then ends the loop.
                checkingAnim.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                    }
                });
                refreshResultView();

                // Points are drawn over the local compressed file, and only once a server URL
                // exists.
                if (!TextUtils.isEmpty(imageUrl) && checkResult != null) {
                    scanCheckView.showImageFile(imagePath, checkResult.points, imgId + "");
                }
                checkingAnim.setVisibility(View.GONE);
                // The share button follows the global share switch.
                if (isOcrShareEnabled()) {
                    shareView.setVisibility(View.VISIBLE);
                } else {
                    shareView.setVisibility(View.GONE);
                }

                feedbackView.setVisibility(View.VISIBLE);
                BoxLogUtils.logEvent("ocr101", map, true);
                LogUtil.info("photoCheck", "显示完成");
                BoxLogUtils.logEvent("ocr070", null, false);
                break;

            // 服务器错误
            case STATE_SERVER_ERROR:
                resultText.setVisibility(View.VISIBLE);
                resultText.setText("当前使用的人太多啦");
                descText.setVisibility(View.VISIBLE);
                descText.setText("请稍后再试...");
                retryText.setVisibility(View.GONE);
                bottomBtnLayout.setVisibility(View.GONE);
                retryTakeView.setVisibility(View.GONE);
                checkPicView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnim.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAnim.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                    }
                });

                shareView.setVisibility(View.GONE);
                feedbackView.setVisibility(View.VISIBLE);
                BoxLogUtils.logEvent("ocr101", map, true);
                BoxLogUtils.logEvent("ocr070", null, false);

                break;
            // 网络错误
            case STATE_NET_ERROR:
                resultText.setVisibility(View.VISIBLE);
                resultText.setText("网络开小差了");
                descText.setVisibility(View.VISIBLE);
                descText.setText("请检查网络后重试");
                retryText.setVisibility(View.VISIBLE);
                bottomBtnLayout.setVisibility(View.GONE);
                retryTakeView.setVisibility(View.GONE);
                checkPicView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnim.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAnim.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                    }
                });

                shareView.setVisibility(View.GONE);
                feedbackView.setVisibility(View.GONE);
                break;

            case STATE_FAIL:

                // Status -2 keeps the screen open with the busy message and the feedback button.
                // All other statuses show the no-question dialog, including 0, which checkResult
                // still holds when pollHandler times out.
                switch (checkResult.status) {
                    case -8:
                    case -7:
                    case -6:
                    case -5:
                    case -4:
                    case -3:
                    case -1:
                        showNoQuestionDialog();
                        break;
                    case -2:
                        resultText.setText("当前使用的人太多啦");
                        descText.setText("请稍后再试...");
                        retryText.setVisibility(View.GONE);

                        feedbackView.setVisibility(View.VISIBLE);
                        BoxLogUtils.logEvent("ocr101", map, true);
                        break;
                    default:
                        showNoQuestionDialog();
                        break;
                }

                // Layout shared by every failure, applied after the status-specific part; descText
                // is visible in both cases.
                resultText.setVisibility(View.VISIBLE);
                bottomProgressLayout.setVisibility(View.GONE);
                descText.setVisibility(View.VISIBLE);
                bottomBtnLayout.setVisibility(View.GONE);
                checkPicView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnim.setVisibility(View.GONE);
                checkingAnim.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                    }
                });

                shareView.setVisibility(View.GONE);
                BoxLogUtils.logEvent("ocr070", null, false);
                break;

            // 图片上传失败
            case STATE_UPLOAD_FAIL:
                resultText.setVisibility(View.VISIBLE);
                resultText.setText("作业上传失败");
                descText.setVisibility(View.VISIBLE);
                descText.setText("请重试一下吧");
                retryText.setVisibility(View.VISIBLE);
                bottomBtnLayout.setVisibility(View.GONE);
                retryTakeView.setVisibility(View.GONE);
                checkPicView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnim.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAnim.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScanAnimation();
                    }
                });

                shareView.setVisibility(View.GONE);
                feedbackView.setVisibility(View.VISIBLE);
                BoxLogUtils.logEvent("ocr101", map, true);
                break;

            default:
                break;
        }
    }


    /**
     * 停止动画
     */
    protected void stopScanAnimation() {
        // The flag is cleared and the listeners are removed before cancel, so the end callback
        // that cancel fires cannot start another run. It does nothing else when no animation
        // exists.
        animating = false;
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
    }

    private void uploadImage() {
        // Nothing is uploaded for an empty path; without a network connection the screen goes
        // straight to the network-error state without trying.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        if (!NetworkHelpers.isNetworkAvailable(getContext())) {
            BoxLogUtils.logEvent("ocr084", null, false);
            setState(STATE_NET_ERROR);
            return;
        }

        uploadBackUpService.upload(imagePath, new UploadListener() {
            @Override
            public void onUploadProgress(UploadTask task, final double progress) {
            }

            @Override
            public void onUploadStart(UploadTask task) {
                LogUtil.info("photoCheck", "开始上传图片");
                // Each upload callback posts to the UI thread before touching views or fields.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logUploadStatus(0);
                        // The loading state is usually set already by CompressTask. Setting it
                        // again would start a second scan animation and log again, so it is only
                        // set when needed, as on a retry from an error state.
                        if (state != STATE_LOAD) {
                            setState(STATE_LOAD);
                        }
                    }
                });
            }

            @Override
            public void onUploadSuccess(UploadTask task, final String serverUrl) {

                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.info("photoCheck", "上传成功,图片地址" + serverUrl);
                        if (imagePath != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("source", "0");

                            File file = new File(imagePath);
                            String name = file.getName();
                            // File names starting with "90", "180" or "270" all log the same
                            // event; other names log nothing here.
                            if (name.startsWith("90")) {
                                BoxLogUtils.logEvent("ocr120", map, true);
                            } else if (name.startsWith("180")) {
                                BoxLogUtils.logEvent("ocr120", map, true);
                            } else if (name.startsWith("270")) {
                                BoxLogUtils.logEvent("ocr120", map, true);
                            }

                        }

                        logUploadStatus(1);
                        // imageUrl is stored before registration, so the success state can check
                        // it later.
                        imageUrl = serverUrl;
                        loadData(ACTION_UPLOAD_IMG_URL, 2, serverUrl);
                    }
                });

            }

            @Override
            public void onUploadError(UploadTask task, int errorNum, String msg,
                          String serverErrorMsg) {

                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.info("photoCheck", "上传失败,图片地址" + imagePath);
                        logUploadStatus(2);
                        setState(STATE_UPLOAD_FAIL);
                    }
                });
            }

            @Override
            public void onUploadRetry(UploadTask task, int errorNum, String msg,
                          String serverErrorMsg) {
            }
        }, new UploadBackUpService.OnStaticListener() {
            @Override
            public void onFallbackService(String serviceName) {
                // Logs which fallback service name the upload service reported; any other name is
                // ignored.
                if ("com.cyvorio.service.upload_aliyun".equals(serviceName)) {
                    BoxLogUtils.logEvent("ocr089");
                } else if ("com.cyvorio.service.upload_qiniu".equals(serviceName)) {
                    BoxLogUtils.logEvent("ocr090");
                }
            }
        });
    }

    /**
     * Returns when detached. Three animators play together: a 1 s fade in, a 2.5 s linear slide,
     * and a 0.34 s fade out starting at 2.5 s, so one cycle lasts 2.84 s.
     */
    private void startScanAnimation() {
        if (getContext() == null) {
            return;
        }
        animatorSet = new AnimatorSet();
        // 动画，透明度0.0-1.0
        ObjectAnimator oa0 = ObjectAnimator.ofFloat(checkingAnim, "alpha", 0.0f, 1.0f);
        oa0.setDuration(1000);
        // 动画，Y轴移动范围
        float yFrom = -checkingAnim.getHeight();
        // The slide starts just above the top and stops above bottomLayout and the title bar. For
        // example, a 1920 px screen, a 100 px bar, a 300 px bottom and a 150 px title give a slide
        // from -100 to 1370.
        float yTo = getResources().getDisplayMetrics().heightPixels - checkingAnim.getHeight() - bottomLayout.getHeight() - getUIFragmentHelper().getTitleBarHeight();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(checkingAnim, "translationY", yFrom, yTo);
        translationY.setDuration(2500);
        translationY.setInterpolator(new LinearInterpolator());

        // 动画，透明度1.0-0.0
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(checkingAnim, "alpha", 1.0f, 0.0f);
        oa1.setStartDelay(2500);
        oa1.setDuration(340);

        // 播放动画
        animatorSet.playTogether(oa0, translationY, oa1);

        // 监听事件
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Each cycle builds a new AnimatorSet while animating stays true, replacing the
                // field that stopScanAnimation cancels.
                if (animating) startScanAnimation();
            }
        });
        animatorSet.start();
    }

    @Override
    public void onPreAction(int action, int type) {

    }

    @Override
    public void onDestroyImpl() {
        // Every source of later callbacks is stopped: the upload service, the compression task,
        // pending poll messages and the animation loop.
        if (uploadBackUpService != null) {
            uploadBackUpService.release();
            uploadBackUpService = null;
        }
        if (compressTask != null && !compressTask.isCancelled()) {
            compressTask.cancel(true);
            compressTask = null;
        }

        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }

        if (scanCheckView != null) {
            scanCheckView = null;
        }
        stopScanAnimation();
        super.onDestroyImpl();
    }

    /**
     * Created with the looper of the thread that constructs the fragment. Each tick recomputes the
     * elapsed time; past timeoutSeconds * 1000 ms (20000 by default) it fails, otherwise it polls
     * again. onGet schedules the next tick only for status 0.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            elapsedTime = System.currentTimeMillis() - startTime;
            if (elapsedTime > timeoutSeconds * 1000) {
                LogUtil.info("photoCheck", "轮询超时");
                setState(STATE_FAIL);
            } else {
                loadData(ACTION_GET_CHECK_RESULT, 2);
            }
        }
    };


    private void showLeaveDialog() {
        leaveDialog = DialogUtils.createNewCommonDialog(getActivity(), "提示", "即将检查完成，确定退出吗？", "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dlg, int which) {

                // Confirm logs and leaves; cancel only logs, and the check keeps running.
                if (which == 0) {
                    if (dlg.isShown()) {
                        dlg.dismiss();
                    }
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    map1.put("function", fragmentComeFrom + "");
                    BoxLogUtils.logEvent("600379", map1, false);

                    finish();
                } else {
                    if (dlg.isShown()) {
                        dlg.dismiss();
                    }
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    map1.put("function", fragmentComeFrom + "");
                    BoxLogUtils.logEvent("600380", map1, false);
                }
            }
        });
        leaveDialog.setCanceledOnTouchOutside(true);
        leaveDialog.show(this);
    }

    private void showNoQuestionDialog() {
        // The leave confirmation is closed first, because recognition has already ended.
        if (leaveDialog != null && leaveDialog.isShown()) {
            leaveDialog.finish();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("source", sourceComeFrom + "");
        BoxLogUtils.logEvent("ocr109", map,true);

        if (getActivity() == null) {
            return;
        }
        NewCommonDialog dialog = DialogUtils.createNewCommonDialog(getActivity(), "未检测到可识别的题目", "可能是题型不支持，也可能是图片模糊、倾斜导致", "重拍", "查看示例", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dlg, int which) {

                // Both choices finish the fragment. The second also notifies the fragments from
                // getFriendsTags to show the shooting guide.
                if (which == 0) {
                    BoxLogUtils.logEvent("ocr110");
                    if (dlg.isShown()) {
                        dlg.dismiss();
                    }
                    finish();
                } else {
                    if (dlg.isShown()) {
                        dlg.dismiss();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("ocr_shoot_refresh", "ocr_show_guide");
                    notifyFriendsDataChange(bundle);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("source", "2");
                    BoxLogUtils.logEvent("ocr111", map, false);
                    finish();
                }
            }
        });

        // Not cancelable, so the user has to choose one of the two buttons.
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShown()) {
            dialog.show(this);
        }
    }

    /**
     * Logs an upload or poll step code under "status".
     */
    private void logUploadStatus(int status) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("status", "" + status);
        BoxLogUtils.logEvent("ocr083", map, false);
    }

    /**
     * Same event as logUploadStatus, with the server's result status added under "resultStatus".
     */
    private void logStatus(int state, int result) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("status", "" + state);
        map.put("resultStatus", "" + result);
        BoxLogUtils.logEvent("ocr083", map, false);
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        // Targets of notifyFriendsDataChange: the record refresh on success and failure, and the
        // guide request from the no-question dialog.
        return new Class[]{ShootFragment.class, MainFragment.class, MainHomeworkFragment.class};
    }


    /**
     * The loading state is set on the UI thread before the work starts, compression runs in the
     * background, and the upload begins once it finishes.
     */
    private class CompressTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            LogUtil.info("photoCheck", "压缩开始");
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(STATE_LOAD);
                }
            });
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return compressImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onCompressFinished((String) o);
        }

        protected String compressImage(String... params) {
            // Target size comes from preferences, defaulting to 1000×1000.
            int dst_w = AppPreferences.getInt("pic_dst_width", 1000);
            int dst_h = AppPreferences.getInt("pic_dst_height", 1000);
            try {
                // If compression throws, imagePath keeps the original path, and the original photo
                // is uploaded.
                HomeworkSingleCheckResultFragment.this.imagePath = ImageUtils.compressImage(HomeworkSingleCheckResultFragment.this.imagePath, dst_w, dst_h);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return HomeworkSingleCheckResultFragment.this.imagePath;
        }

        protected void onCompressFinished(String imagePath) {
            LogUtil.info("photoCheck", "压缩结束");
            uploadImage();
        }
    }


    /**
     * Values stored in the public state field; its initial -1 matches none of them.
     */
    private static final int STATE_SUCCESS = 1; // 检查成功，显示结果
    private static final int STATE_FAIL = 3;// 检查失败，显示错误
    private static final int STATE_LOAD = 0;// 正在检查
    private static final int STATE_NET_ERROR = 4;// 网络错误，重试
    private static final int STATE_SERVER_ERROR = 2;// 当前使用的人太多，稍后再试
    private static final int STATE_UPLOAD_FAIL = 5;// 图片上传失败，重试


    /**
     * Ids passed to loadData and handed back to onProcess, onGet and onFail to select the request
     * and its handling.
     */
    private static final int ACTION_CHANGE_POINT = 0;
    private static final int ACTION_GET_CHECK_RESULT = 1;
    private static final int ACTION_UPLOAD_IMG_URL = 2;
    private static final int ACTION_SUBMIT_CHECK = 3;
    private static final int ACTION_OCR_GET_REWARD = 4;


    /**
     * Every key is suffixed with the login user id. A dialog needs the gray flag to be 1. The
     * status flags default to 1, so a missing key counts as done and no dialog appears. The method
     * returns true only when a dialog was shown.
     */
    private boolean showOcrRewardDialog() {
        int isGray = AppPreferences.getInt("ocr_reward_gray" + Utils.getLoginUserId(), 0);
        int isFirstComplete = AppPreferences.getInt("ocr_first_status" + Utils.getLoginUserId(), 1);
        int isDailyComplete = AppPreferences.getInt("ocr_complete_status" + Utils.getLoginUserId(), 1);
        int firstCorrectCount =  AppPreferences.readInt("ocr_reward_first_coin_count" + Utils.getLoginUserId());
        int dailyCorrectCount =  AppPreferences.readInt("ocr_reward_daily_coin_count" + Utils.getLoginUserId());
        if (isGray != 1) {
            return false;
        }
        if (isFirstComplete == 0) {
            OcrRewardDialog ocrRewardDialog = com.cyvorio.rc.commons.xutils.FrameDialog.createCenterDialog(getActivity(),
                    OcrRewardDialog.class, 30);
            ocrRewardDialog.setReward(firstCorrectCount, 0,dailyCorrectCount);
            ocrRewardDialog.setCanceledOnTouchOutside(true);
            ocrRewardDialog.setOnFinishListener(new OcrRewardDialog.OnFinishListener() {
                @Override
                public void onFinish() {
                    if (!hasClickedPoint && wrongCount == 0) {
                        TotalRightRewardDialog dialog = (TotalRightRewardDialog) FrameDialog.createDropDialog(getActivity(), TotalRightRewardDialog.class, 0);
                        dialog.rewardCount = rightCount;
                        dialog.setOnFinishListener(rewardFinishListener);
                        dialog.show(HomeworkSingleCheckResultFragment.this);
                    } else {
                        showDrainageDialog();
                    }
                }
            });
            ocrRewardDialog.show(this);
            // Both flags are marked done, so the daily dialog does not follow on the next check.
            AppPreferences.putInt("ocr_first_status" + Utils.getLoginUserId(), 1);
            AppPreferences.putInt("ocr_complete_status" + Utils.getLoginUserId(), 1);
            return true;
        } else if (isDailyComplete == 0) {
            OcrRewardDialog ocrRewardDialog = com.cyvorio.rc.commons.xutils.FrameDialog.createCenterDialog(getActivity(),
                    OcrRewardDialog.class, 30);
            ocrRewardDialog.setReward(dailyCorrectCount,1, dailyCorrectCount);
            ocrRewardDialog.setCanceledOnTouchOutside(true);
            ocrRewardDialog.setOnFinishListener(new OcrRewardDialog.OnFinishListener() {
                @Override
                public void onFinish() {
                    if (!hasClickedPoint && wrongCount == 0) {
                        TotalRightRewardDialog dialog = (TotalRightRewardDialog) FrameDialog.createDropDialog(getActivity(), TotalRightRewardDialog.class, 0);
                        dialog.rewardCount = rightCount;
                        dialog.setOnFinishListener(rewardFinishListener);
                        dialog.show(HomeworkSingleCheckResultFragment.this);
                    } else {
                        showDrainageDialog();
                    }
                }
            });
            ocrRewardDialog.show(this);
            AppPreferences.putInt("ocr_complete_status" + Utils.getLoginUserId(), 1);
            return true;
        }
        return false;
    }

    private TotalRightRewardDialog.OnFinishListener rewardFinishListener =
            new TotalRightRewardDialog.OnFinishListener() {
                // After the total-right dialog closes, the drainage dialog is tried only when the
                // share switch is on.
                @Override
                public void onFinish() {
                    if (isOcrShareEnabled()) {
                        showDrainageDialog();
                    }
                }
            };

    private void showDrainageDialog() {
        // The dialog is skipped when the per-user guide preference is true (also its default when
        // missing) or when nothing is wrong; the config checks follow.
        if(AppPreferences.getBoolean("show_ocr_guide" + Utils.getLoginUserId(), true) || wrongCount == 0){
            return;
        }

        if (onlineConfigService
                .getConfigInfo() == null) {
            return;
        }

        if (onlineConfigService
                .getConfigInfo().drainageConfig == null) {
            return;
        }

        if (onlineConfigService
                .getConfigInfo().drainageConfig.closed == true) {
            return;
        }

        if(!canShowDrainage()){
            return;
        }


        OcrDrainageDialog dialog = com.cyvorio.rc.commons.xutils.FrameDialog.createCenterDialog(getActivity(), OcrDrainageDialog.class, 44);
        dialog.setOnConfirmListener(new OcrDrainageDialog.OnClickListener() {
            @Override
            public void onConfirm(com.cyvorio.rc.commons.xutils.FrameDialog dialog) {
                Bundle bundle = new Bundle();
                UserItem item = Utils.getLoginUser();
                String url = OnlineServices.appendApiHost(onlineConfigService.getConfigInfo().drainageConfig.url);
                if (item != null) {
                    url = url + "&student_id=" + item.userId;

                }
                bundle.putString("weburl", url + "&from=2");
                WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                webFragment.setArguments(bundle);
                showFragment(webFragment);
                dialog.dismiss();
                BoxLogUtils.logEvent("hzxx573");

            }
        });
        dialog.setCanceledOnOutside(false);
        dialog.show(this);
        BoxLogUtils.logEvent("hzxx572");
        // The weekly count and the time are recorded, and canShowDrainage reads both on the next
        // attempt.
        int drainageWeekCount = AppPreferences.readInt("ocr_drainage_week_count" + Utils.getLoginUserId());
        drainageWeekCount ++;
        AppPreferences.putInt("ocr_drainage_week_count" + Utils.getLoginUserId(), drainageWeekCount);
        AppPreferences.putLong("ocr_drainage_last_time" + Utils.getLoginUserId(), System.currentTimeMillis());
    }

    /**
     * 展示的弹窗数量不超过3个
     */
    private boolean canShowDrainage(){
        // A last time outside the current week resets the count and allows the dialog. Within the
        // week, it is never shown twice on one day, and only while fewer than 3 have been shown.
        // For example, after Monday and Tuesday (count 2), Wednesday is allowed (count 3) and
        // Thursday is refused.
        long lastDrainageTime = AppPreferences.getLong("ocr_drainage_last_time" + Utils.getLoginUserId());
        if(!DateUtil.isInCurrentWeek(lastDrainageTime)){
            AppPreferences.putInt("ocr_drainage_week_count" + Utils.getLoginUserId(), 0);
           return true;
        }else{
            if(DateUtil.isToday(lastDrainageTime)){
                return false;
            } else{
                int drainageWeekCount = AppPreferences.readInt("ocr_drainage_week_count" + Utils.getLoginUserId());
                if(drainageWeekCount < 3){
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    private boolean isOcrShareEnabled() {
        // Global switch that controls the share button and the total-right reward dialog.
        return SwitchInfo.getInstance().studentOcrDiversion;
    }

}
