/*
 * Shows past photo-check results in a pager, one image per page, with a summary line giving the
 * total and wrong question counts for the selected page. The starting list, position, history page
 * number and more flag all come from the fragment arguments. Swiping near or past the end requests
 * another history page under action code 1; onProcess fetches it and onGet appends it to
 * detailList. Tapping a marked box opens a dialog, and each verdict change there adjusts the
 * counts of currentDetail locally and posts the box coordinates under action code 0. The feedback
 * and share buttons open other fragments built from currentDetail.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.newalbum.beans.PhotoCheckResult;

import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineCorrectRecordInfo;
import com.cyvorio.rc.base.bean.OnlineOcrCorrectRecordInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.Point;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.modules.homeworkCheck.adapter.OcrCheckDetailPagerAdapter;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.widgets.TouchViewpager;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class OcrCheckRecordDetailFragment extends BaseUIFragment<UIFragmentHelper> {
    private TouchViewpager recordViewPager;
    /**
     * Package-private so that ChangeTipHideRunnable can fade it out and hide it.
     */
    View changeTipView;
    private TextView checkResultText;//批改结果
    private TextView errorDescText;//错误描述
    private TextView positionText;//当前错题位置
    private ImageView backButton;//返回
    private ImageView loadingView;//加载view
    /**
     * Its indexes match pager positions. It is handed to the adapter, grows at its end in onGet,
     * and is read by position in onPageSelected.
     */
    private ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> detailList;
    private OcrCheckDetailPagerAdapter pagerAdapter;
    private OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo currentDetail;
    private ObjectAnimator loadingAnimator;//加载动画
    private DrawerLayout drawerLayout;
    private int detailPosition;//当前题目的位置
    private int detailPage;//当前请求历史记录的页码
    /**
     * Compared only against 1, which means another history page can be requested.
     */
    private int hasMore;//是否有更多的历史记录
    private int currentIndex;//当前viewpager的index
    private boolean pointDialogShowing;//当前是否显示找错题弹框
    /**
     * Stops a second history request while one is in flight. It is set before each action 1 call
     * and cleared in both onGet and onFail.
     */
    private boolean loadingHistory;//是否正在请求历史记录
    private View feedbackView;
    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // The arguments must carry this list, and the position read next must be a valid index
        // into it, because onViewCreatedImpl reads that entry directly.
        detailList = (ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo>) getArguments().getSerializable("OCR_CHECK_RESULT_DETAIL_LIST");
        detailPosition = getArguments().getInt("OCR_CHECK_RESULT_DETAIL_POSITION");
        detailPage = getArguments().getInt("OCR_CHECK_RESULT_DETAIL_PAGE");
        hasMore = getArguments().getInt("OCR_CHECK_RESULT_DETAIL_HAS_MORE");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), com.cyvorio.rc.student.R.layout.fragment_ocr_check_record_detail, null);
    }

    @SystemService("service_config")
    private OnlineConfigService configService;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backButton = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_back);
        loadingView = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.iv_ocr_loading);
        recordViewPager = (TouchViewpager) view.findViewById(com.cyvorio.rc.student.R.id.vp_record);
        checkResultText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_check_result);
        errorDescText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_error_desc);
        positionText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.tv_position);
        changeTipView = view.findViewById(cn.cyvorio.scanthing.R.id.id_change_tip);
        drawerLayout = (DrawerLayout) view.findViewById(com.cyvorio.rc.student.R.id.id_drawerLayout);
        shareView = view.findViewById(cn.cyvorio.scanthing.R.id.id_ocr_share);
        feedbackView = view.findViewById(cn.cyvorio.scanthing.R.id.id_feedback);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OnlineConfigInfo configInfo = configService.getConfigInfo();
                // Without config or its ocrHomework section, the click does nothing.
                if (configInfo == null || configInfo.ocrHomework == null) return;

                Bundle bundle = new Bundle();

                // The array is empty, so buildUrl gets only the server URL. The task and image ids
                // are then added with "&" rather than "?", so the built URL is expected to carry a
                // query part already.
                NameValuePair[] nvps = new NameValuePair[0];
                String serverUrl = configService.getConfigInfo().ocrHomework.feedbackUrl;
                String summaryUrl = OnlineServices.buildUrl(serverUrl, nvps);
                bundle.putString("weburl", new StringBuilder(summaryUrl).append("&taskId=" + currentDetail.taskId)
                        .append("&imgId=" + currentDetail.imgId).append("&type=0").toString());
                WebFragment webFragment = (WebFragment) BaseUIFragment.newFragment(getContext(), WebFragment.class);
                webFragment.setArguments(bundle);
                showFragment(webFragment);
            }
        });
        recordViewPager.setOffscreenPageLimit(3);//当前页两侧各保留3页
        pagerAdapter = new OcrCheckDetailPagerAdapter(getActivity());
        recordViewPager.setAdapter(pagerAdapter);
        recordViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Kept so the swipe callbacks can tell whether the first or last page is showing.
                currentIndex = position;
                currentDetail = detailList.get(position);
                showCheckResult(currentDetail.totalQuestionCount, currentDetail.errorQuestionCount);
                // Prefetches once the third page from the end is selected: with 20 entries, that
                // is position 17. It only runs when the server reported more pages and no request
                // is pending.
                if (position == detailList.size() - 3 && hasMore == 1 && !loadingHistory) {
                    //请求更多的历史记录
                    loadingHistory = true;
                    loadData(1, 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        recordViewPager.setOnViewPagerTouchEventListener(new TouchViewpager.OnViewPagerTouchEvent() {
            @Override
            public void onSwipeLeft() {
                // Past the last page, with more history available, the right drawer is opened in
                // code. Cancelling the animator before starting it makes the spinner restart from
                // 0 degrees.
                if (currentIndex == pagerAdapter.getCount() - 1) {
                    //已经到了最后一页
                    if (hasMore == 1) {
                        drawerLayout.openDrawer(Gravity.RIGHT);
                        if (loadingAnimator != null) {
                            loadingAnimator.cancel();
                            loadingAnimator.start();
                        }
                        //请求加载更多历史记录
                        if (!loadingHistory) {
                            loadingHistory = true;
                            loadData(1, 1);
                        }
                    } else {
                        ToastUtils.showShortToast(getActivity(), "已经是最后一张了");
                    }
                }
            }

            @Override
            public void onSwipeRight() {
                // A swipe right on the first page only shows a toast.
                if (currentIndex == 0) {
                    ToastUtils.showShortToast(getActivity(), "已经是第一张了");
                }
            }
        });
        pagerAdapter.setDetails(detailList);
        pagerAdapter.setPointClipListener(new OcrCheckDetailPagerAdapter.OnPointClipListener() {
            @Override
            public void onPointClip(ArrayList<OcrCheckResultPointInfo> list, int position) {
                // Blocks a second dialog while one is open. The flag is cleared in the dialog's
                // onFinish.
                if (pointDialogShowing) return;
                //点击错误框，弹出对话框，查看题目的问题
                Bundle bundle = new Bundle();
                bundle.putInt("fragment_come_from", 0);
                bundle.putSerializable("OCR_QUESTION_POINT_LIST", list);
                bundle.putInt("OCR_QUESTION_POINT_LIST_POSITION", position);
                OcrCheckResultDialogFragment dialog = OcrCheckResultDialogFragment.newInstance(getActivity());
                dialog.setArguments(bundle);
                dialog.setOnKeyEventListener(new OcrCheckResultDialogFragment.OnKeyEventListener() {
                    @Override
                    public void onFinish() {
                        pointDialogShowing = false;
                    }

                    @Override
                    public void onPointChanged(Point point) {
                        // A box now judged right moves one question from the error count to the
                        // correct count, and the reverse when it is judged wrong. The summary is
                        // redrawn before the server is told.
                        if (!point.wrong) {
                            currentDetail.errorQuestionCount--;
                            currentDetail.correctQuestionCount++;
                        } else {
                            currentDetail.errorQuestionCount++;
                            currentDetail.correctQuestionCount--;
                        }
                        pagerAdapter.highlightPoint(point);
                        showCheckResult(currentDetail.totalQuestionCount, currentDetail.errorQuestionCount);
                        //请求网络
                        loadData(0, 2, point, currentDetail);
                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show(OcrCheckRecordDetailFragment.this);
                pointDialogShowing = true;
            }
        });
        // The img tag's src is the drawable resource id written as a decimal number. The
        // ImageGetter parses it back into an id and gives it a 20 dp square bounds, since a
        // drawable with no bounds has zero size and would not appear in the text.
        errorDescText.setText(Html.fromHtml("\u6807\u8bb0<img src='" + com.cyvorio.rc.student.R.drawable.ocr_check_record_mark + "'/>\u7684\u9898\u76ee\u53ef\u80fd\u6709\u9519\uff0c\u70b9\u51fb\u7ea2\u6846\u53ef\u67e5\u770b\u8be6\u60c5",
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        int id = Integer.parseInt(source);
                        Drawable drawable = getResources().getDrawable(id);
                        //调用drawable的setBounds()方法，为其设置宽和高。
                        drawable.setBounds(0, 0, UIUtils.dip2px(20), UIUtils.dip2px(20));
                        return drawable;
                    }
                }, null));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Locked closed so the user cannot drag the drawer open. Only onSwipeLeft opens it, in
        // code, and onDrawerClosed locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Slides the main content left by the drawer's width times the slide offset; a 300
                // px drawer at offset 0.5 shifts it by -150 px. Scale stays at 1, and only drawers
                // tagged "RIGHT" move it.
                View mContent = drawerLayout.getChildAt(0);
                if (drawerView.getTag().equals("RIGHT")) {
                    ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight());
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, 1f);
                    ViewHelper.setScaleY(mContent, 1f);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Sets the starting detail and summary here so the header is filled before any
        // page-selection callback.
        currentDetail = detailList.get(detailPosition);
        recordViewPager.setCurrentItem(detailPosition);
        showCheckResult(currentDetail.totalQuestionCount, currentDetail.errorQuestionCount);
        // One full turn every 2 s, repeating until onGet or onFail cancels it. It only runs while
        // a history request shown in the drawer is pending.
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation",
                new float[]{0f, 360f});
        loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingAnimator.setDuration(2000L);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OcrResultShareFragment fragment = (OcrResultShareFragment) newFragment(getContext(), OcrResultShareFragment.class);
                PhotoCheckResult photoCheckResult = new PhotoCheckResult();
                // Builds the share page's data from the page currently shown, not from the
                // starting position.
                photoCheckResult.totalCount = currentDetail.totalQuestionCount;
                photoCheckResult.correctCount = currentDetail.correctQuestionCount;
                // The wrong count is derived, not taken from errorQuestionCount, and the share page
                // shows the right rate: 10 total and 7 right give 3 wrong and 7*100/10 = 70. The
                // integer division truncates, so 2 right of 3 gives 66.
                photoCheckResult.wrongCount = currentDetail.totalQuestionCount - currentDetail.correctQuestionCount;
                photoCheckResult.rightRate = photoCheckResult.correctCount * 100 / currentDetail.totalQuestionCount;
                photoCheckResult.imgUrl = currentDetail.picUrl;
                photoCheckResult.points = currentDetail.points;
                Bundle bundle = new Bundle();
                bundle.putSerializable("ocr_result_share", photoCheckResult);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
        });
        // The share button shows only when config turns sharing on; see isShareEnabled.
        if (isShareEnabled()) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreAction(int what, int type) {
        // Runs before each request and switches the view back to its content state.
        showContent();
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        // Action 0 posts a verdict change. The box is sent as "[left,top,right,bottom]", so a box
        // at 10,20,110,80 gives "[10,20,110,80]".
        if (action == 0) {
            Point point = (Point) params[0];
            OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo detail = (OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo) params[1];
            String data = "[" + point.left + "," + point.top + "," + point.right + "," + point.bottom + "]";
            String feedbackUrl = OnlineServices.getOcrpicFeedbackUrl(0, 0, data);
            try {
                JSONObject userJson = OnlineServices.getDeviceInfoJson();
                userJson.put("taskId", detail.taskId);
                userJson.put("imgId", detail.imgId);
                userJson.put("data", data);
                DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
                return dataAcquirer.post(feedbackUrl, userJson.toString(), new BaseObject());
            } catch (Exception e) {
                DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
                return dataAcquirer.post(feedbackUrl, "", new BaseObject());
            }
        } else if (action == 1) {
            //请求图片历史记录接口
            String ocrpicHistoryUrl = OnlineServices.getOcrpicHistoryUrl(detailPage);
            DataAcquirer<OnlineCorrectRecordInfo> dataAcquirer = new DataAcquirer<OnlineCorrectRecordInfo>();
            return dataAcquirer.get(ocrpicHistoryUrl, new OnlineCorrectRecordInfo());
        }
        // Any other action code is passed to the base class.
        return super.onProcess(action, type, params);
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        // A successful verdict post is only logged; the counts were already changed when the
        // dialog reported it.
        if (action == 0) {
            LogUtil.log("Tag", "改判成功");
        }
        if (action == 1) {
            OnlineCorrectRecordInfo ocrHistoryInfo = (OnlineCorrectRecordInfo) result;
            loadingHistory = false;
            // Page number and more flag are updated first, then the new details are appended and
            // the adapter refreshed, so pages only ever grow at the end. Closing the drawer and
            // stopping the spinner end the loading state.
            detailPage = ocrHistoryInfo.nextPageNo;
            hasMore = ocrHistoryInfo.hasMore;
            detailList.addAll(collectDetails(ocrHistoryInfo));
            pagerAdapter.notifyDataSetChanged();
            drawerLayout.closeDrawer(Gravity.RIGHT);
            if (loadingAnimator != null)
                loadingAnimator.cancel();
        }

    }

    /**
     * Flattens every record's detail list into one list, keeping record order and then detail
     * order. Records with 2 and 3 details give 5 entries. Null or empty records and detail lists
     * are skipped, and an empty list is returned rather than null.
     */
    private ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> collectDetails(OnlineCorrectRecordInfo result) {
        ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> details = new ArrayList<>();
        ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordInfo> records = result.records;
        if (records != null && records.size() > 0) {
            int recordSize = records.size();
            for (int i = 0; i < recordSize; i++) {
                ArrayList<OnlineOcrCorrectRecordInfo.CorrectRecordDetailInfo> recordDetails = records.get(i).details;
                if (recordDetails != null && recordDetails.size() > 0) {
                    int detailSize = recordDetails.size();
                    for (int j = 0; j < detailSize; j++) {
                        details.add(recordDetails.get(j));
                    }
                }
            }
        }
        return details;
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... params) {
        super.onFail(action, type, result, params);
        // On a failed history request the flag is cleared so a later swipe can retry. detailPage
        // and hasMore are left as they were, so the same page is asked for again.
        showContent();
        if (action == 0) {
            LogUtil.log("Tag", "改判失败");
        }
        if (action == 1) {
            loadingHistory = false;
            drawerLayout.closeDrawer(Gravity.RIGHT);
            if (loadingAnimator != null)
                loadingAnimator.cancel();
        }
    }

    /**
     * resultCount is the wrong count. (10, 0) picks the all-right string with only the total and
     * hides the hint line. (10, 3) picks the string with both numbers and shows the hint. The
     * resource strings are rendered as HTML.
     */
    private void showCheckResult(int totalCount, int resultCount) {
        String result = "";
        if (resultCount == 0) {
            result = String.format(getContext().getString(cn.cyvorio.scanthing.R.string.single_photo_check_result_all_right),
                    totalCount);
            errorDescText.setVisibility(View.GONE);
        } else {
            result = String.format(getContext().getString(cn.cyvorio.scanthing.R.string.single_photo_check_result_single),
                    totalCount, resultCount);
            errorDescText.setVisibility(View.VISIBLE);
        }
        checkResultText.setText(Html.fromHtml(result));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this fragment directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looked up in onViewCreatedImpl; its visibility follows isShareEnabled.
     */
    private View shareView;

    /**
     * True only when the service and its config exist and ocrShareOpen is 1; any other value hides
     * sharing.
     */
    private boolean isShareEnabled() {
        if (configService != null && configService.getConfigInfo() != null && configService.getConfigInfo().ocrShareOpen == 1) {
            return true;
        }
        return false;
    }

}
