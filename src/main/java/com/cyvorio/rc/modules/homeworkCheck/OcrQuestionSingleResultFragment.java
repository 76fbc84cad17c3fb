/*
 * Shows one OCR-checked question as a page in a pager. It shows a crop of the cached screen bitmap
 * around the question and the recognized answer text. Below that it shows either an error-reason
 * section or a drainage entry, chosen by a global switch. onCreateImpl reads the
 * OcrCheckResultPointInfo and the example flag from the arguments. onViewCreatedImpl binds the
 * views, starts the background crop, fills in the text and registers a one-shot layout listener
 * that reports to the pager once the content has a height. setPager must be called before the view
 * is laid out, because that listener calls pagerListener without a null check.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.utils.BitmapCacheUtils;

import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.coretext.TextEnv;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.chmodule.R;
import com.cyvorio.rc.base.bean.SwitchInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.Point;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.utils.Utils;

import java.util.HashMap;

public class OcrQuestionSingleResultFragment extends BaseUIFragment<BaseUIFragmentHelper> implements IOcrCheckViewPagerListener {

    private QuestionTextView resultText;
    private ImageView recognizedPic;//识别的图片
    private ImageView topIcon;
    private LinearLayout contentLayout;
    /**
     * Written by the layout listener from contentLayout's height; it stays 0 until the first
     * layout pass that gives a positive height.
     */
    private int contentHeight = 0;//内容的高度
    private int maxHeight = 0;//最大高度
    private TextView errorReasonTitle;
    private QuestionTextView errorReason;
    private TextView errorName;// 错误名称
    private OcrCheckResultPointInfo pointInfo;
    /**
     * Owned by loadCroppedScreen, which recycles any earlier crop before it creates a new one.
     */
    private Bitmap screenBitmap;//裁剪后的截图
    private IOcrCheckViewPagerListener pagerListener;
    private int pagerPosition;
    private LinearLayout errorLayout;
    private View dividerLine;
    /**
     * Optional; the top icon's click handler calls it only when it is non-null.
     */
    public OCRClickIconListener clickIconListener;

    @SystemService("service_config")
    private OnlineConfigService configService;
    private View drainageView;
    /**
     * Kept in a field so the listener can remove itself from the view tree observer after its
     * first useful call.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Read from the "params_example" argument; it stays false when the arguments are absent.
     */
    private boolean isExample = false;

    /**
     * Stores the page index and the callback that the layout listener reports to, so each page
     * needs its own index.
     */
    public void setPager(int position, IOcrCheckViewPagerListener pagerListener) {
        this.pagerListener = pagerListener;
        this.pagerPosition = position;
    }

    public void setOnIconClickListener(OCRClickIconListener listener) {
        this.clickIconListener = listener;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // The argument must hold an OcrCheckResultPointInfo; the rest of the fragment reads its
        // point without checking pointInfo itself for null.
        this.pointInfo = (OcrCheckResultPointInfo) getArguments().getSerializable("OCR_QUESTION_POINT_BEAN");
        if (getActivity() != null) {
            // Available height: 380 dp converted by UIUtils.dip2px, minus the result title height
            // in pixels.
            maxHeight = UIUtils.dip2px(getActivity(), 380f) - getResources().getDimensionPixelSize(R.dimen.ocr_checkout_result_title_height);
        }
        if (getArguments() != null) {
            isExample = getArguments().getBoolean("params_example");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_ocr_question_single_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Recomputed here in case onCreateImpl ran without an attached activity and left it at 0.
        if (maxHeight == 0 && getActivity() != null) {
            maxHeight = UIUtils.dip2px(getActivity(), 380f) - getResources().getDimensionPixelSize(R.dimen.ocr_checkout_result_title_height); // ocr视图的高度
        }

        recognizedPic = (ImageView) view.findViewById(R.id.iv_recognized_pic);
        resultText = (QuestionTextView) view.findViewById(R.id.qtv_result);
        contentLayout = (LinearLayout) view.findViewById(cn.cyvorio.scanthing.R.id.id_content);
        errorReasonTitle = view.findViewById(R.id.tv_error_reason_title);
        errorReason = (QuestionTextView) view.findViewById(R.id.tv_error_reason);
        errorName = (TextView) view.findViewById(R.id.tv_error_name);
        errorLayout = view.findViewById(cn.cyvorio.scanthing.R.id.ll_error_layout);
        dividerLine = view.findViewById(R.id.divider_line);
        topIcon = view.findViewById(com.cyvorio.rc.student.R.id.iv_top_icon);
        drainageView = view.findViewById(com.cyvorio.rc.student.R.id.id_drainage);
        topIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickIconListener != null) {
                    clickIconListener.onIconClick();
                }
            }
        });
        view.findViewById(com.cyvorio.rc.student.R.id.btn_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("hzxx575", new HashMap<String, String>(), false);
                GrowingIO.getInstance().track("hzxx575");
                // The web page opens only when the online config carries a non-empty drainage URL;
                // otherwise the tap only logs the event.
                if (configService != null && configService.getConfigInfo() != null && configService.getConfigInfo().drainageConfig != null && !TextUtils.isEmpty(configService.getConfigInfo().drainageConfig.url)) {
                    Bundle bundle = new Bundle();
                    UserItem userItem = Utils.getLoginUser();
                    String pageUrl = OnlineServices.getWebUrl(configService.getConfigInfo().drainageConfig.url);
                    if (userItem != null) {
                        // Parameters are appended with "&", so the URL from
                        // OnlineServices.getWebUrl is expected to already contain a query string.
                        // For userId 42 the tail becomes "&student_id=42&from=3"; with no
                        // logged-in user only "&from=3" is added.
                        pageUrl = pageUrl + "&student_id=" + userItem.userId;
                    }
                    pageUrl = pageUrl + "&from=3";
                    bundle.putString("weburl", pageUrl);
                    showFragment(WebFragment.class, bundle);
                }
            }
        });
        // Cropping runs on a background task and finishes after this method returns; the text
        // setup below does not wait for it.
        loadCroppedScreen(pointInfo.point);//切图

        // set result
        if (pointInfo.point != null) {
            // No answer text is rendered when the point or its result is null, so resultText keeps
            // its inflated state.
            if (pointInfo.point.result != null) {//切题答案
                TextEnv textEnv = resultText.buildTextEnv(pointInfo.point.result)
                        .setFontSize(UIUtils.dip2px(17))
                        .setTextColor(0xff333333);
                textEnv.setSize(400, "0.64f");
                textEnv.apply();

            }
        }
        //测量高度
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass until the height is positive; a zero height means the
                // content has not been measured yet, so the listener stays registered.
                contentHeight = contentLayout.getHeight();
                if (contentHeight > 0) {
                    // Passes this page's index and true as isTop to the pager listener, then
                    // unregisters so the callback fires only once.
                    pagerListener.onPageChanged(pagerPosition, true);
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                }
            }
        };
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // When the student OCR diversion switch is on, the drainage entry replaces the error
        // section and divider whatever the point contains.
        if (SwitchInfo.getInstance().studentOcrDiversion) {
            GrowingIO.getInstance().track("ocrDL15");
            drainageView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            drainageView.setVisibility(View.GONE);
            // The error section appears only when knowName is non-empty. An empty reasonEx
            // leaves the reason text unset while the section stays visible.
            if (pointInfo.point != null && !TextUtils.isEmpty(pointInfo.point.knowName)) {
                errorLayout.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                // For example, knowName "carry" is shown as "[carry]".
                errorName.setText("[" + pointInfo.point.knowName + "]");
                if (!TextUtils.isEmpty(pointInfo.point.reasonEx)) {
                    TextEnv textEnvReason = errorReason.buildTextEnv(pointInfo.point.reasonEx)
                            .setFontSize(UIUtils.dip2px(17))
                            .setTextColor(0xff333333);
                    textEnvReason.apply();
                }
            } else {//避雷知识点没有做错的题
                errorLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 按题目的位置从缓存的截屏中裁剪出图片并显示
     *
     * @param point 题目位置
     */
    private void loadCroppedScreen(final Point point) {
        // AsyncTask runs doInBackground off the main thread and onPostExecute on it, so only
        // showBitmap touches the ImageView.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    // Any earlier crop is recycled first, so repeated calls do not keep two crops
                    // alive.
                    if (screenBitmap != null && !screenBitmap.isRecycled()) {
                        screenBitmap.recycle();
                    }
                    screenBitmap = null;
                    Matrix matrix = new Matrix();
                    // A 1x1 scale keeps the crop at source resolution; the true argument to
                    // createBitmap only requests filtering.
                    matrix.postScale(1f, 1f);
                    Bitmap currentScreenBitmap = BitmapCacheUtils.getInstance().getScreenBitmap();
                    if (currentScreenBitmap != null) {
                        // Point turns its stored position into pixel bounds from the source width
                        // and height. Bounds outside the bitmap make createBitmap throw; the catch
                        // swallows the exception and null is returned. A null point also ends
                        // here, through the exception from calling its methods.
                        screenBitmap = Bitmap.createBitmap(currentScreenBitmap,
                                point.getLeft(currentScreenBitmap.getWidth()),
                                point.getTop(currentScreenBitmap.getHeight()),
                                point.getWidth(currentScreenBitmap.getWidth()),
                                point.getHeight(currentScreenBitmap.getHeight()),
                                matrix, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns null when no screen bitmap is cached or cropping failed.
                return screenBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                showBitmap(bitmap);
            }

            private void showBitmap(Bitmap bitmap) {
                // A null result shows the failure toast, but only while the fragment still has an
                // activity.
                if (bitmap != null) {
                    recognizedPic.setImageBitmap(bitmap);
                } else {
                    if (getActivity() != null) {
                        ToastUtils.showToast(getActivity(), "截取屏幕失败");
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onPageTop() {
        // Skips the icon update when the fragment is not attached to an activity.
        if (isAdded()) {
            topIcon.setImageResource(com.cyvorio.rc.student.R.drawable.ocr_wrong_ping_line_icon);
        }
    }

    @Override
    public void onPageReset() {
        // Sets the same icon as onPageTop, so reaching the top and resetting look identical.
        if (isAdded()) {
            topIcon.setImageResource(com.cyvorio.rc.student.R.drawable.ocr_wrong_ping_line_icon);
        }
    }

    @Override
    public Statue getStatue() {
        return null;
    }

    @Override
    public void onPageChanged(int currentPosition, boolean isTop) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true reports every key event to the caller as handled by this fragment.
        return true;
    }

    /**
     * Implemented by the host to react to taps on the top icon.
     */
    public interface OCRClickIconListener {
        void onIconClick();
    }
}
