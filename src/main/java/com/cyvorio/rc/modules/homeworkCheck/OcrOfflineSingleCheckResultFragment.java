/*
 * Shows the result of checking one photographed homework page: the photo is compressed on a
 * background task, uploaded to cloud storage, registered with the server, and then polled until
 * the server reports a check result or the wait times out. Each id given to loadData is built by
 * the matching branch of onProcess, and its outcome is handled by the same branch of onGet or
 * onFail. Every outcome ends in showState, which writes the shared status field. The back key,
 * back button, retry button and retake button all read that field to choose their action and log
 * event. Tapping a marked point opens a dialog where the user can flip its verdict; this adjusts
 * the wrong count and sends the change to the server.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.library.upload.UploadBackUpService;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.Point;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.dialog.NewCommonDialog;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Holds the upload service, the poll handler, the scan animation and the compression task, all of
 * which onDestroyImpl releases. Its friend fragments receive the submit bundle.
 */
public class OcrOfflineSingleCheckResultFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * Written only by showState and read by every click and key handler. Its starting value of -1
     * matches no branch, so before the first state is shown, back and retake simply finish and
     * retry does nothing.
     */
    public int status = -1;//0识别中，1识别结束，2识别异常,3没检测到,4,服务器有结果,5网络失败,6作业上传失败

    private OnSubmitListener submitListener;
    private UploadImageUrlResultInfo uploadResult;
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    private String pageIndex;
    private OnlineConfigService onlineConfigService;
    /**
     * Copied from the server result when its status is 1 or -100. Both counts only feed the text
     * built in updateResultText.
     */
    private int questionCount=0;//总数
    /**
     * Starts from the server's wrongCount and is then changed locally by one for each verdict the
     * user flips in the point dialog.
     */
    private int wrongCount=0;//错题数

    private PhotoCheckResult checkResult;

    @AttachViewId(cn.cyvorio.scanthing.R.id.id_check_result_tv)
    private TextView resultTextView;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_result_pic)
    private ScanCheckView scanCheckView;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_bottom_progress_ll)
    private View bottomProgressLayout;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_bottom_progress_im)
    private LottieAnimationView progressAnimation;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_retry_tv)
    private TextView retryButton;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_desc_tv)
    private TextView descTextView;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_check_pic_iv)
    private ImageView checkPicImageView;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_bottom_rl)
    private View bottomLayout;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_checking_ani)
    private ImageView checkingAnimImage;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_btn_container)
    private View btnContainer;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_retake_photo)
    private TextView retakeButton;
    @AttachViewId(cn.cyvorio.scanthing.R.id.txt_id)
    private TextView idTextView;
    @AttachViewId(cn.cyvorio.scanthing.R.id.id_feedback)
    private View feedbackView;

    /**
     * Both ids stay 0 until the uploaded URL has been registered (onGet id 2). imgId then keys the
     * poll URL, the verdict-change request and the feedback page.
     */
    private int taskId=0;
    private int imgId=0;
    private String homeworkId;
    /**
     * Sent as the "source" value of the analytics events. It defaults to 1 when the argument is
     * absent.
     */
    private int comeFrom=1;
    /**
     * Seconds, read in onCreateViewImpl with a default of 20. The poll handler multiplies it by
     * 1000 to compare it with elapsed milliseconds.
     */
    private int pollTimeoutSeconds;
    /**
     * Starts as the camera photo path. CompressTask replaces it with the compressed file's path,
     * and every later upload, including retries, sends that file.
     */
    private String imagePath = "";//本地图片地址
    /**
     * Recomputed on each poll tick as now minus pollStartTime. onGet reads it to choose the next
     * poll interval.
     */
    private long pollElapsed = 0;
    private long pollStartTime = 0;
    /**
     * Set only when an upload succeeds. States 1 and 4 draw the point overlay only when it is
     * non-empty, and submitHomework forwards it.
     */
    private String ocrImageUrl;
    /**
     * Loop guard: the end listener in startLoadingAnimation restarts the scan only while this is
     * true, and stopAnimation clears it.
     */
    private boolean animationActive = true;
    /**
     * Keeps a second point dialog from opening over the first. It is set after show and cleared
     * only by the dialog's onFinish callback.
     */
    private boolean pointDialogShowing;

    private AnimatorSet animatorSet;
    private CompressTask compressTask;
    private UploadBackUpService uploadBackUpService;
    private NewCommonDialog exitDialog;
    private OnFinishListener finishListener;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The storage type comes from the OCR section of the online config. When the config or
        // that section is null, type 4 is used. Both the qiniu and aliyun upload services are
        // passed in, so UploadBackUpService can switch between them (see onFallbackService).
        onlineConfigService = (OnlineConfigService) getSystemService("service_config");
        if (onlineConfigService.getConfigInfo() != null && onlineConfigService.getConfigInfo().ocrHomework != null) {
            uploadBackUpService = new UploadBackUpService(onlineConfigService.getConfigInfo().ocrHomework.storageType, (QNUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_qiniu"), (AliUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_aliyun"));
        } else {
            uploadBackUpService = new UploadBackUpService(4, (QNUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_qiniu"), (AliUploadServiceImpl) getActivity().getSystemService("com.cyvorio.service.upload_aliyun"));
        }
        // Kept only for openReport, which changes and forwards this same object.
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Falls back to "0" when no homework id is supplied. The value is then sent as-is in
            // every request URL.
            homeworkId = getArguments().getString("bundle.key.homework.id", "0");
            imagePath = getArguments().getString("image_path");
            comeFrom=getArguments().getInt("source_come_from",1);
            pageIndex=getArguments().getString("ocr_homework_page_index");
        }
        // Read here rather than in onCreateImpl, so the value is fresh each time the view is
        // created.
        pollTimeoutSeconds = AppPreferences.getIntValue("orc_over_time", 20);

        return View.inflate(getContext(), cn.cyvorio.scanthing.R.layout.fragment_ocr_offline_photo_check_single_result, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title-bar back button, except that the event ids differ for status 1 and
        // status 4 is logged here only. Status 0 asks for confirmation instead of leaving. The key
        // is always consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(status==0){
                showExitDialog();
                HashMap<String,String> map=new HashMap<>();
                map.put("function","1");
                BoxLogUtils.logEvent("600378",map,false);
            }else if (status==1) {
                if (submitListener != null) {
                    submitListener.onSubmit();
                }
                finish();
                BoxLogUtils.logEvent("600318",null,false);
            }else if(status==2||status==6||status==5){
                HashMap<String,String> map=new HashMap<>();
                map.put("function","1");
                BoxLogUtils.logEvent("600031",map,false);
                finish();
            }else if(status==3){
                HashMap<String,String> map=new HashMap<>();
                map.put("function","1");
                BoxLogUtils.logEvent("600028",map,false);
                finish();
            }else if(status==4){
                BoxLogUtils.logEvent("600316",null,false);
                finish();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Same choices as the back key. While checking (status 0) it opens the exit dialog. In
        // state 1 it notifies the submit listener before finishing.
        view.findViewById(com.cyvorio.rc.student.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0) {
                    showExitDialog();
                    HashMap<String,String> map=new HashMap<>();
                    map.put("function","1");
                    BoxLogUtils.logEvent("600378",map,false);
                } else if (status == 1) {
                    if (submitListener != null) {
                        submitListener.onSubmit();
                    }
                    finish();
                    BoxLogUtils.logEvent("600022", null, false);
                }else if(status==2||status==6||status==5){
                    HashMap<String,String> map=new HashMap<>();
                    map.put("function","1");
                    BoxLogUtils.logEvent("600031",map,false);
                    finish();
                }else if(status==3){
                    HashMap<String,String> map=new HashMap<>();
                    map.put("function","1");
                    BoxLogUtils.logEvent("600028",map,false);
                    finish();
                }else{
                    finish();
                }
            }
        });

        // Receives the tapped point's list and index from the overlay and hands both to
        // OcrCheckResultDialogFragment.
        scanCheckView.setOnPointClipListener(new ScanCheckView.OnPointClipListener() {

            @Override
            public void onPointsClipped(ArrayList<OcrCheckResultPointInfo> list, int position) {
                if (pointDialogShowing) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("fragment_come_from", 1);
                bundle.putSerializable("OCR_QUESTION_POINT_LIST", list);
                bundle.putInt("OCR_QUESTION_POINT_LIST_POSITION", position);
                OcrCheckResultDialogFragment dialogFragment = OcrCheckResultDialogFragment.newInstance(getActivity());
                dialogFragment.setArguments(bundle);
                dialogFragment.setOnKeyEventListener(new OcrCheckResultDialogFragment.OnKeyEventListener() {
                    @Override
                    public void onFinish() {
                        pointDialogShowing = false;
                    }

                    // The point arrives with its new verdict, so a point now marked correct lowers
                    // wrongCount by one and one marked wrong raises it. For example, with 3 wrong,
                    // marking one correct gives 2 and keeps the hint line. Marking the last one
                    // correct gives 0, which switches to the all-right text. The change is drawn,
                    // the text is rebuilt, and request id 0 posts the box to the server.
                    @Override
                    public void onPointChanged(Point point) {
                        if(!point.isWrong){
                            wrongCount--;
                        }else{
                            wrongCount++;
                        }
                        scanCheckView.updatePointState(point);
                        updateResultText();
                        loadData(0, 2, point);
                    }
                });
                dialogFragment.setCanceledOnTouchOutside(true);
                dialogFragment.show(OcrOfflineSingleCheckResultFragment.this);
                pointDialogShowing = true;
            }
        });

        // Action depends on status. For 2, 5 and 6 it uploads the compressed file again. For 3 it
        // leaves. For 4 it submits the result to the friend fragments and leaves. For 1 it opens
        // the report, calls the submit listener and leaves.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status==2||status==6||status==5){
                    HashMap<String,String> map=new HashMap<>();
                    map.put("function","1");
                    BoxLogUtils.logEvent("600030",map,false);
                    uploadImage();
                }else if(status==3){
                    HashMap<String,String> map=new HashMap<>();
                    map.put("source","3");
                    BoxLogUtils.logEvent("600004",map,false);
                    HashMap<String,String> map1=new HashMap<>();
                    map1.put("source",comeFrom+"");
                    map1.put("function","1");
                    map1.put("type","3");
                    BoxLogUtils.logEvent("600312",map1,false);
                    finish();
                }else if(status==4){
                    BoxLogUtils.logEvent("600313", null, false);
                    submitHomework();
                    finish();
                }else if(status==1){
                    openReport();
                    submitListener.onSubmit();
                    finish();
                }
            }
        });

        // Shows the original photo while checking. Compression starts at once: its pre-execute
        // step shows state 0, and its post-execute step calls uploadImage. This creates the chain
        // compress, upload, register, poll.
        ImageUtils.loadImage(imagePath, checkPicImageView);
        compressTask = new CompressTask();
        compressTask.execute();

        // The finish listener is told about every retake press before the status-specific action.
        // Status 3 submits the result without points before leaving.
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finishListener!=null){
                    finishListener.onFinish();
                }
                if(status==4){
                    BoxLogUtils.logEvent("ocr066",null,false);
                    finish();
                }else if(status==3){
                    BoxLogUtils.logEvent("600398",null,false);
                    submitHomework();
                    finish();
                }else{
                    finish();
                }
            }
        });
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The page URL is the configured feedback URL with the common parameters added,
                // followed by taskId, imgId, a fixed type of 1 and homeworkId.
                String url = OnlineServices.appendCommonParams(onlineConfigService.getConfigInfo().ocrHomework.feedbackUrl, new NameValuePair[0]);
                bundle.putString("weburl", new StringBuilder(url)
                        .append("&taskId=" + taskId)
                        .append("&imgId=" + imgId)
                        .append("&type=1")
                        .append("&homeworkId=" + homeworkId).toString());

                WebFragment fragment = (WebFragment) newFragment(getContext(), WebFragment.class);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
        });
    }
    /**
     * Picks one of three headline strings, each formatted with questionCount only. No wrong
     * answers and no questions gives the no-question text. No wrong answers with, say, 5 questions
     * gives the all-right text. Any wrong answer gives the general text and also shows the hint
     * line.
     */
    private void updateResultText(){
        String totalDesc;
        if(wrongCount==0){
            if(questionCount==0){
                totalDesc = String.format(getContext().getString(cn.cyvorio.scanthing.R.string.single_photo_check_result_no_question), questionCount) ;
            }else{
                totalDesc = String.format(getContext().getString(cn.cyvorio.scanthing.R.string.single_photo_check_result_all_right), questionCount) ;
            }
            descTextView.setVisibility(View.GONE);
        }else{
            totalDesc = String.format(getContext().getString(cn.cyvorio.scanthing.R.string.single_photo_check_result), questionCount) ;
            descTextView.setVisibility(View.VISIBLE);
            // The img source is the mark drawable's resource id written as a decimal string. The
            // ImageGetter below parses it back with Integer.parseInt to load the icon inline.
            String text="标记<img src='" + com.cyvorio.rc.student.R.drawable.ocr_check_result_mark + "'/>的题目可能有错，点击红框可查看详情";
            descTextView.setText(Html.fromHtml(text, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int i = Integer.parseInt(source);
                    Drawable drawable = getResources().getDrawable(i);
                    // Shifts the icon up 5 px and widens its box by 5 px so it sits level with the
                    // hint text.
                    drawable.setBounds(0, -5, drawable.getIntrinsicWidth() + 5, drawable.getIntrinsicHeight());
                    return drawable;
                }
            },null));
        }
        resultTextView.setText(Html.fromHtml(totalDesc));
    }

    @Override
    public BaseObject onProcess(int id, int pageId, Object... params) {
        // Verdict change for one point. The box is sent as "[left,top,right,bottom]", e.g. a point
        // at 10,20,110,60 gives "[10,20,110,60]". The body is the device-info JSON plus
        // homeworkId, imgId and data. If building it throws, an empty body is posted to the same
        // URL, whose query was already built from the same values.
        if (id == 0) {
            //提交judge改判接口
            Point point = (Point) params[0];
            String data = "[" + point.left + "," + point.top + "," + point.right + "," + point.bottom + "]";
            String feedBackUrl = OnlineServices.getOcrFeedbackUrl(homeworkId, imgId, data);
            try {
                JSONObject object = OnlineServices.getDeviceInfoJson();
                object.put("homeworkId", homeworkId);
                object.put("imgId", imgId);
                object.put("data", data);
                return new DataAcquirer<BaseObject>().post(feedBackUrl, object.toString(), new BaseObject());
            } catch (Exception e1) {
                return new DataAcquirer<BaseObject>().post(feedBackUrl, "", new BaseObject());
            }
        } else if (id == 1) {
            //轮询
            LogUtil.log("photoCheck", "轮询获取结果");
            // One poll. The response is parsed into PhotoCheckResult, whose status onGet branches
            // on.
            String pollUrl = OnlineServices.getOcrResultUrl(homeworkId, imgId);
            return new DataAcquirer<BaseObject>().get(pollUrl, new PhotoCheckResult());
        } else if (id == 2) {
            LogUtil.log("photoCheck", "上传图片url");
            String ocrImg = (String) params[0];
            // Registers the uploaded image URL for this homework and page. The response carries
            // the imgId and taskId that polling needs.
            String url = OnlineServices.buildUploadQuestionPicUrl(ocrImg, homeworkId, 1, new String[]{pageIndex});
            return new DataAcquirer<UploadImageUrlResultInfo>().get(url, new UploadImageUrlResultInfo());
        }
        return super.onProcess(id, pageId, params);
    }

    @Override
    public void onPreAction(int action, int pageId) {
    }

    @Override
    public void onGet(int id, int pageId, BaseObject result, Object... params) {
        super.onGet(id, pageId, result, params);
        if (id == 0) {
            LogUtil.log("photoCheck", "改判成功");

        } else if (id == 1) {
            //解析
            checkResult = (PhotoCheckResult) result;
            LogUtil.log("photoCheck", "获得识别状态:" + checkResult.status);
            // The server is still checking, so the next poll is queued: 1 s after the last while
            // elapsed time is at most 5000 ms, then every 2 s. For example, at 4000 ms the next
            // poll comes 1 s later, and at 6000 ms it comes 2 s later. The timeout itself is
            // checked in pollHandler. A status outside the handled values queues nothing, so
            // polling ends with the state unchanged.
            if (checkResult.status == 0) {//识别中
                if (pollElapsed <= 5000) {
                    pollHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    pollHandler.sendEmptyMessageDelayed(0, 2000);
                }
            } else if (checkResult.status == 1) {//成功
                questionCount=checkResult.totalCount;
                wrongCount=checkResult.wrongCount;
                showState(1);
            } else if (checkResult.status == -1||checkResult.status == -2
                ||checkResult.status==-3||checkResult.status==-4||checkResult.status==-5
                ||checkResult.status==-6||checkResult.status==-7||checkResult.status==-8) {
                showState(3);
                HashMap<String,String> map=new HashMap<>();
                map.put("source",comeFrom+"");
                map.put("function","1");
                map.put("type",checkResult.status+"");
                BoxLogUtils.logEvent("600382",map,false);
                logStatusResult(5,checkResult.status);
            } else if (checkResult.status == -100) {
                questionCount=checkResult.totalCount;
                wrongCount=checkResult.wrongCount;
                showState(4);
                BoxLogUtils.logEvent("ocr065", null, false);
                logStatusResult(5,checkResult.status);
            }
        } else if (id == 2) {
            logStatus(3);
            uploadResult = (UploadImageUrlResultInfo) result;
            imgId = uploadResult.imgId;
            taskId = uploadResult.taskId;
            // Starts the poll clock here, so the timeout counts only the time spent polling, not
            // the time spent uploading. The first poll is sent immediately.
            pollStartTime = System.currentTimeMillis();
            loadData(1, 2);
        }
    }

    @Override
    public void onFail(int id, int pageId, BaseObject result, Object... params) {
        // A failed verdict change is only logged. The local count and overlay keep the user's
        // change.
        if (id == 0) {//改判失败
            LogUtil.log("photoCheck", "改判失败");
        } else if (id == 1) {
            LogUtil.log("photoCheck", result.getErrorDescription() + result.getErrorCode());
            //服务器错误
            logStatus(6);
            // State 2 shows the retry button, which uploads the photo again.
            showState(2);
        } else if (id == 2) {
            uploadResult = (UploadImageUrlResultInfo) result;
            LogUtil.log("photoCheck", "上传url失败," + result.getErrorDescription() + result.getErrorCode());
            showState(2);
            logStatus(4);
            // For this raw result the server's description is shown as a toast, and the return
            // skips the base class's onFail handling.
            if ("10009".equals(result.getRawResult())) {
                ToastUtils.showShortToast(getContext(), result.getErrorDescription());
                return;
            }
        }
        super.onFail(id, pageId, result, params);
    }


    /**
     * Called when the user leaves from the finished state 1, through back, the back key or the
     * report button.
     */
    public interface OnSubmitListener {
        void onSubmit();
    }

    /**
     * Called on every retake press, before the fragment finishes.
     */
    public interface OnFinishListener{
        void onFinish();
    }

    /**
     * 展示拍照后的状态数据
     */
    private void showState(int state) {
        // Status is written before any view changes, so handlers that run afterwards see the new
        // state. Every other case stops the scan animation through the same view's post queue.
        // That stop is queued behind any start posted by state 0, so it runs after it.
        status = state;
        idTextView.setVisibility(View.GONE);
        switch (state) {
            case 0://识别中
                resultTextView.setVisibility(View.GONE);
                descTextView.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                checkPicImageView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                checkingAnimImage.setVisibility(View.VISIBLE);
                // Deferred with post because startLoadingAnimation reads view heights to size the
                // scan path.
                checkingAnimImage.post(new Runnable() {
                    @Override
                    public void run() {
                        animationActive = true;
                        startLoadingAnimation();
                    }
                });
                bottomProgressLayout.setVisibility(View.VISIBLE);
                // Loops the bottom progress animation from assets at half size until a later state
                // hides its layout.
                progressAnimation.setAnimation("ocr_btn/data.json");
                progressAnimation.setImageAssetsFolder("ocr_btn/images/");
                progressAnimation.loop(true);
                progressAnimation.setScale(0.5f);
                progressAnimation.playAnimation();
                feedbackView.setVisibility(View.GONE);
                HashMap<String, String> map = new HashMap<>();
                map.put("function", "1");
                BoxLogUtils.logEvent("600017", map, false);
                break;

            case 1://识别结束
                resultTextView.setVisibility(View.VISIBLE);
                bottomProgressLayout.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                retakeButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setText("查看报告");
                checkPicImageView.setVisibility(View.GONE);
                scanCheckView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImage.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });
                // The overlay is drawn only when an upload URL exists and a result is held. The
                // boolean-less overload is used here, while state 4 passes false.
                if (!TextUtils.isEmpty(ocrImageUrl) && checkResult != null) {
                    scanCheckView.showImageFile(imagePath, checkResult.points, imgId + "");
                }
                checkingAnimImage.setVisibility(View.GONE);

                feedbackView.setVisibility(View.GONE);
                updateResultText();
                LogUtil.log("photoCheck", "显示完成");
                break;

            case 2://异常
                resultTextView.setVisibility(View.VISIBLE);
                resultTextView.setText("当前使用的人太多啦");
                descTextView.setVisibility(View.VISIBLE);
                descTextView.setText("请稍后再试...");
                btnContainer.setVisibility(View.VISIBLE);
                retakeButton.setVisibility(View.GONE);
                retryButton.setText("重 试");
                retryButton.setVisibility(View.VISIBLE);
                checkPicImageView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImage.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                checkingAnimImage.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });
                feedbackView.setVisibility(View.GONE);
                break;

            case 3://没检测到
                // Reached from a terminal server status or from the poll timeout. Timeout ticks
                // are scheduled only by a status-0 result, so on timeout checkResult holds status
                // 0 and falls to default, which opens the no-question dialog.
                switch (checkResult.status) {
                    case -2:
                        resultTextView.setText("当前使用的人太多啦");
                        descTextView.setText("请稍后再试...");
                        retryButton.setVisibility(View.GONE);
                        retakeButton.setVisibility(View.GONE);
                        feedbackView.setVisibility(View.GONE);
                        break;
                    case -1:
                    case -3:
                    case -4:
                    case -5:
                    case -6:
                    case -7:
                    case -8:
                        // For these codes both buttons are hidden, and the dialog becomes the only
                        // way forward.
                        retryButton.setVisibility(View.GONE);
                        retakeButton.setVisibility(View.GONE);
                        showNoQuestionDialog();
                        BoxLogUtils.logEvent("600309", null, false);
                        break;
                    default:
                        showNoQuestionDialog();
                        break;
                }
                if(!TextUtils.isEmpty(imgId+"")){
                    idTextView.setVisibility(View.VISIBLE);
                    // Shows imgId with a 1 appended to it, e.g. imgId 42 appears as 421.
                    idTextView.setText(imgId + "1");
                }
                resultTextView.setVisibility(View.VISIBLE);
                bottomProgressLayout.setVisibility(View.GONE);
                descTextView.setVisibility(View.VISIBLE);
                btnContainer.setVisibility(View.VISIBLE);
                checkPicImageView.setVisibility(View.VISIBLE);
                scanCheckView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                checkingAnimImage.setVisibility(View.GONE);
                checkingAnimImage.post(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });

        break;

        case 4://服务器有结果
        {
            resultTextView.setVisibility(View.GONE);
            descTextView.setVisibility(View.VISIBLE);
            bottomProgressLayout.setVisibility(View.GONE);
            btnContainer.setVisibility(View.VISIBLE);
            retakeButton.setVisibility(View.VISIBLE);
            retakeButton.setText("重新拍照");
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setText("确定添加");
            checkPicImageView.setVisibility(View.GONE);
            scanCheckView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            checkingAnimImage.post(new Runnable() {
                @Override
                public void run() {
                    stopAnimation();
                }
            });
            if (!TextUtils.isEmpty(ocrImageUrl) && checkResult != null) {
                scanCheckView.showImageFile(imagePath, checkResult.points, false, imgId + "");
            }
            checkingAnimImage.setVisibility(View.GONE);

            String tips = String.format(getContext().getString(cn.cyvorio.scanthing.R.string.single_photo_check_result_total_desc), questionCount);
            SpannableStringBuilder builder = new SpannableStringBuilder(tips);
            int indexOf = tips.indexOf("道");
            int indexOf1 = tips.indexOf("出");
            // Colors the characters strictly between the first 出 and the first 道 of the formatted
            // text.
            builder.setSpan(new ForegroundColorSpan(BaseApp.getAppContext().getResources().getColor(cn.cyvorio.scanthing.R.color.color_5ebaff)), indexOf1 + 1, indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descTextView.setText(builder);

            feedbackView.setVisibility(View.GONE);
            break;
        }
        case 5:
            // Shown when uploadImage finds no network before uploading.
            resultTextView.setVisibility(View.VISIBLE);
            resultTextView.setText("网络开小差了");
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText("请检查网络后重试");
            btnContainer.setVisibility(View.VISIBLE);
            retakeButton.setVisibility(View.GONE);
            retryButton.setText("重 试");
            retryButton.setVisibility(View.VISIBLE);
            checkPicImageView.setVisibility(View.VISIBLE);
            scanCheckView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            checkingAnimImage.setVisibility(View.GONE);
            bottomProgressLayout.setVisibility(View.GONE);
            checkingAnimImage.post(new Runnable() {
                @Override
                public void run() {
                    stopAnimation();
                }
            });

            feedbackView.setVisibility(View.GONE);
            break;

        case 6:
            // Shown when the storage upload reports an error. Retry uploads the same compressed
            // file again.
            resultTextView.setVisibility(View.VISIBLE);
            resultTextView.setText("作业上传失败");
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText("请重试一下吧");
            btnContainer.setVisibility(View.VISIBLE);
            retakeButton.setVisibility(View.GONE);
            retryButton.setText("重 试");
            retryButton.setVisibility(View.VISIBLE);
            checkPicImageView.setVisibility(View.VISIBLE);
            scanCheckView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            checkingAnimImage.setVisibility(View.GONE);
            bottomProgressLayout.setVisibility(View.GONE);
            checkingAnimImage.post(new Runnable() {
                @Override
                public void run() {
                    stopAnimation();
                }
            });

            feedbackView.setVisibility(View.GONE);
            break;
    }

}
        //轮询识别结果，超时后显示未检测到
        private Handler pollHandler = new Handler() {
@Override
public void handleMessage(Message msg) {
        pollElapsed = System.currentTimeMillis() - pollStartTime;
        if (pollElapsed > pollTimeoutSeconds * 1000) {
        LogUtil.log("photoCheck", "轮询超时");
        showState(3);
        } else {
        loadData(1, 2);
        }
        }
        };

protected void stopAnimation() {
        // The flag is cleared first, and the listeners are removed before cancel. This way the end
        // callback from startLoadingAnimation cannot start a new loop while the set is being
        // cancelled.
        animationActive=false;
        if (animatorSet != null) {
        animatorSet.removeAllListeners();
        animatorSet.cancel();
        }
        }


/**
 * An empty path returns without changing state. A missing network shows state 5. Otherwise the
 * upload callbacks post their work to the UI thread, because they update views and start requests.
 */
private void uploadImage() {
        if (TextUtils.isEmpty(imagePath)) {
        return;
        }
        if (!NetworkHelpers.isNetworkAvailable(getContext())) {
        //网络异常
        BoxLogUtils.logEvent("ocr084", null, false);
        showState(5);
        return;
        }
        uploadBackUpService.upload(imagePath, new UploadListener() {
        @Override
        public void onUploadStart(UploadTask uploadTask) {
        LogUtil.log("photoCheck", "开始上传图片");
        UiThreadHandler.post(new Runnable() {
@Override
public void run() {
        logStatus(0);
        // The first upload is already in state 0 because of CompressTask. Retries from states 2, 5
        // and 6 need this call to switch back to the scanning view.
        if (status != 0) {
        showState(0);
        }
        }
        });

        }

    @Override
    public void onUploadProgress(UploadTask uploadTask, double v) {
    }

    @Override
    public void onUploadSuccess(UploadTask uploadTask, String url) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("photoCheck", "上传成功,图片地址" + url);
                if (imagePath != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("source", "1");
                    File file = new File(imagePath);
                    String name = file.getName();
                    // A file name starting with 90, 180 or 270 logs the same event with source 1.
                    // Other names log nothing here.
                    if (name.startsWith("90")) {
                        BoxLogUtils.logEvent("ocr120", map, true);
                    } else if (name.startsWith("180")) {
                        BoxLogUtils.logEvent("ocr120", map, true);
                    } else if (name.startsWith("270")) {
                        BoxLogUtils.logEvent("ocr120", map, true);
                    }
                }
                ocrImageUrl = url;
                logStatus(1);
                // Registers the uploaded URL (request id 2). Its success starts polling.
                loadData(2, 2, url);
            }
        });

    }

    @Override
    public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("photoCheck", "上传失败,图片地址" + imagePath);
                logStatus(2);
                showState(6);

            }
        });
    }

    @Override
    public void onUploadRetry(UploadTask uploadTask, int i, String s, String s1) {

    }
}, new UploadBackUpService.OnStaticListener() {
    @Override
    public void onFallbackService(String name) {
        if ("com.cyvorio.service.upload_aliyun".equals(name)) {
            BoxLogUtils.logEvent("ocr089");
        } else if ("com.cyvorio.service.upload_qiniu".equals(name)) {
            BoxLogUtils.logEvent("ocr090");
        }
    }
});
        }

private void startLoadingAnimation() {
        // A fresh set is built on each loop and stored, so stopAnimation always cancels the
        // current one. The scan line fades in over 1000 ms and slides from just above its start to
        // the bottom of the visible area over 2500 ms, linearly. It then fades out over 340 ms
        // starting at 2500 ms, so one pass lasts 2840 ms.
        animatorSet = new AnimatorSet();
        float alphaFrom = 0f;//最开始为0
        float alphaTo = 1f;// 逐渐到1
        ObjectAnimator animAlphaTo0To1 = ObjectAnimator.ofFloat(checkingAnimImage, "alpha", alphaFrom, alphaTo);
        animAlphaTo0To1.setDuration(1000);
        float transYFrom = -checkingAnimImage.getHeight();
        // End offset is screen height minus the image, bottom bar and title bar heights. For
        // example, 1920 - 40 - 200 - 100 gives 1580 px.
        float transYTo = getResources().getDisplayMetrics().heightPixels - checkingAnimImage.getHeight() - bottomLayout.getHeight() - getUIFragmentHelper().getTitleBarHeight();
        ObjectAnimator animTransYFrom0ToHeight = ObjectAnimator.ofFloat(checkingAnimImage, "translationY", transYFrom, transYTo);
        animTransYFrom0ToHeight.setDuration(2500);
        animTransYFrom0ToHeight.setInterpolator(new LinearInterpolator());
        alphaFrom = 1f;//逐渐到0
        alphaTo = 0f;
        ObjectAnimator animAlpha1to0 = ObjectAnimator.ofFloat(checkingAnimImage, "alpha", alphaFrom, alphaTo);
        animAlpha1to0.setStartDelay(2500);
        animAlpha1to0.setDuration(340);
        animatorSet.playTogether(animAlphaTo0To1, animTransYFrom0ToHeight, animAlpha1to0);
        animatorSet.addListener(new AnimatorListenerAdapter() {
@Override
public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if(animationActive){
        startLoadingAnimation();
        }
        }
        });
        animatorSet.start();
        }

@Override
public void onDestroyImpl() {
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
        stopAnimation();
        super.onDestroyImpl();
        }

private void showExitDialog() {
        // Stored in exitDialog so showNoQuestionDialog can close it. Confirm (button 0) leaves,
        // while cancel only dismisses, and the upload or polling carries on.
        exitDialog = DialogUtils.createNewCommonDialog(getActivity(), "提示", "即将检查完成，确定退出吗？", "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
        @Override
        public void onButtonClick(FrameDialog dialog, int whichButton) {
        if (whichButton == 0) {
        if (dialog.isShown()) {
        dialog.dismiss();
        }
        HashMap<String,String> map=new HashMap<>();
        map.put("function","1");
        BoxLogUtils.logEvent("600379",map,false);
        finish();
        } else {
        if (dialog.isShown()) {
        dialog.dismiss();
        }
        HashMap<String,String> map=new HashMap<>();
        map.put("function","1");
        BoxLogUtils.logEvent("600380",map,false);
        }
        }
        });
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.show(this);
        }

@Override
public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        // Fragment classes returned to the base class as this screen's friends.
        return new Class[]{
        MainHomeworkFragment.class,
                HWOcrPushFragment.class,
                ShootFragment.class,
        };
        }

private void openReport(){
        HashMap<String,String> map=new HashMap<>();
        map.put("source","1");
        BoxLogUtils.logEvent("600032",map,false);
        Bundle homeworkBundle = new Bundle();
        // Changes the shared homeworkInfo from the arguments by setting its question type to "40",
        // then passes it to the overview screen.
        homeworkInfo.questionType = "40";
        homeworkBundle.putSerializable("homeworkInfo", homeworkInfo);
        homeworkBundle.putInt("fragment_come_from",1);
        BaseUIFragment mainHomeworkFragment = newFragment(getActivity(), HomeworkNewOverviewFragment.class);
        mainHomeworkFragment.setArguments(homeworkBundle);
        showFragment(mainHomeworkFragment);
        }


public void setOnSubmitListener(OnSubmitListener listener) {
        submitListener = listener;
        }
public void setOnFinishListener(OnFinishListener onFinishListener){
        this.finishListener=onFinishListener;
        }

/**
 * Passes the page index, uploaded image URL and whole last check result to the friend fragments,
 * tagged with the submit refresh key. The result may hold no points when sent from state 3.
 */
private void submitHomework(){
        Bundle bundle=new Bundle();
        bundle.putString("ocr_homework_page_index",pageIndex);
        bundle.putString("ocr_img_url",ocrImageUrl);
        bundle.putSerializable("ocr_result",checkResult);
        bundle.putString("ocr_homework_refresh","ocr_submit_homework");
        notifyFriendsDataChange(bundle);
        }



/**
 * Runs once per fragment creation. Retries skip compression and upload the already compressed
 * file.
 */
private class CompressTask extends AsyncTask<String, Integer, String> {

    @Override
    protected void onPreExecute() {
        LogUtil.log("photoCheck", "压缩开始");
        // Posted so state 0 is shown on the UI thread before compression begins.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showState(0);
            }
        });
    }

    @Override
    protected void onPostExecute(String result) {
        onCompressed(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return compressImage(params);
    }

    /**
     * Compresses to the size stored in preferences, 1000 by 1000 by default, and overwrites
     * imagePath. If compression throws, imagePath keeps its old value, so the uncompressed photo
     * is uploaded.
     */
    protected String compressImage(String... strings) {


        int dstWidth = AppPreferences.getIntValue("pic_dst_width", 1000);
        int dstHeight = AppPreferences.getIntValue("pic_dst_height", 1000);
        try {
            imagePath = ImageUtils.compress(imagePath, dstWidth, dstHeight);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return imagePath;
    }

    protected void onCompressed(String path) {
        LogUtil.log("photoCheck", "压缩结束");

        uploadImage();

    }
}

    /**
     * Stage codes used with this event: 0 upload started, 1 uploaded, 2 upload error, 3 URL
     * registered, 4 registration failed, 6 poll failed.
     */
    private void logStatus(int status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status + "");
        BoxLogUtils.logEvent("ocr083", map, false);
    }

    /**
     * Same event, with stage 5 and the server's check status added.
     */
    private void logStatusResult(int status,int resultStatus){
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status + "");
        map.put("resultStatus",resultStatus+"");
        BoxLogUtils.logEvent("ocr083", map, false);
    }

    private void showNoQuestionDialog(){
        // Closes an open exit dialog first, so only this choice remains on screen.
        if(exitDialog!=null&&exitDialog.isShown()){
            exitDialog.finish();
        }
        BoxLogUtils.logEvent("600429");
        if(getActivity()==null){
            return;
        }
        NewCommonDialog dialog = DialogUtils.createNewCommonDialog(getActivity(), "未检测到可识别的题目", "可能是题型不支持，也可能是图片模糊、倾斜导致",
                "直接添加", "重新拍照", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int whichButton) {
                if (whichButton == 0) {
                    if (dialog.isShown()) {
                        dialog.dismiss();
                    }
                    BoxLogUtils.logEvent("600398");
                    submitHomework();
                    finish();
                } else {
                    BoxLogUtils.logEvent("600430");
                    if (dialog.isShown()) {
                        dialog.dismiss();
                    }
                    finish();
                }
            }
        });

        // Not cancelable, so the user must pick a button. Button 0 submits without points and
        // leaves, and the other button just leaves.
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShown()) {
            dialog.show(this);
        }
    }
}
