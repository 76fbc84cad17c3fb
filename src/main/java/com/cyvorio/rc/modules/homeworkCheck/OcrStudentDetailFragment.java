/*
 * Shows the OCR check results for a list of homework photos, starting at a given page, and lets
 * the user review and re-mark individual points. Arguments read in onCreateImpl fill checkResults
 * before onViewCreatedImpl uses them. That list backs both a swipeable pager and a horizontal
 * thumbnail strip. onPageSelected keeps the two in step and updates the shared currentResult.
 * Tapping a point opens a dialog, and each point change there adjusts the wrong count, redraws the
 * summary and starts background action 0. onProcess handles that action by posting the point's
 * rectangle as feedback.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OcrDetailCheckResult;
import com.cyvorio.rc.commons.bean.Point;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.homeworkCheck.adapter.OcrStudentDetailAdapter;
import com.cyvorio.rc.modules.homeworkCheck.adapter.OcrStudentDetailPagerAdapter;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.TouchViewpager;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class OcrStudentDetailFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Looked up in onViewCreatedImpl; the feedback click reads the feedback page URL from its
     * config.
     */
    private OnlineConfigService configService;
    private ImageView backButton;

    private TouchViewpager viewPager;

    private TextView checkResultText;

    private TextView errorDescText;

    private RecyclerView detailList;

    private String homeworkId;

    /** 检查结果 */
    private ArrayList<OcrDetailCheckResult> checkResults;

    private OcrStudentDetailPagerAdapter pagerAdapter;

    /**
     * Index of the page shown in the pager, updated only in onPageSelected; the swipe listener
     * compares it with the first and last index to decide on an edge toast.
     */
    private int currentPage;

    /**
     * Result of the page on screen, shared by the feedback link, point re-marking, the posted
     * feedback and showCheckResult; its wrongCount is changed in place.
     */
    private OcrDetailCheckResult currentResult;

    /**
     * Starting page index into checkResults; it must be in range, since checkResults.get is called
     * with it directly.
     */
    private int initialPosition;

    private OcrStudentDetailAdapter detailAdapter;

    private View feedbackView;

    private boolean fromPush;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        // Reads the arguments Bundle here so that checkResults, initialPosition and homeworkId are
        // already set when the views are wired up in onViewCreatedImpl.
        checkResults = (ArrayList<OcrDetailCheckResult>) getArguments().getSerializable("OCR_STUDENT_RESULT_DETAIL_LIST");
        initialPosition = getArguments().getInt("OCR_STUDENT_RESULT_DETAIL_POSITION");
        homeworkId = getArguments().getString("OCR_HOMEWORK_ID");
        fromPush = getArguments().getBoolean("OCR_FROM_PUSH_FRAGMENT", false);

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_ocr_student_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        configService = (OnlineConfigService) getSystemService("service_config");
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        viewPager = (TouchViewpager) view.findViewById(R.id.vp_record);
        checkResultText = (TextView) view.findViewById(R.id.tv_check_result);
        errorDescText = (TextView) view.findViewById(R.id.tv_error_desc);
        detailList = (RecyclerView) view.findViewById(R.id.rv_student_detail_list);
        feedbackView = view.findViewById(cn.cyvorio.scanthing.R.id.id_feedback);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "0");
                BoxLogUtils.logEvent("ocr102", map, true);
                Bundle bundle = new Bundle();
                String url = OnlineServices.buildWebUrl(configService.getConfigInfo().ocrHomework.feedbackUrl, new NameValuePair[0]);
                // Adds the shown image's taskId and imgId to the feedback URL, so the web page
                // refers to the current page; currentResult must be set before this click.
                bundle.putString("weburl", url + "&taskId=" + currentResult.taskId + "&imgId="+ currentResult.imgId + "&type=1");
                WebFragment fragment = (WebFragment) BaseUIFragment.newFragment(getContext(), WebFragment.class);
                fragment.setArguments(bundle);
                showFragment(fragment);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        detailList.setLayoutManager(layoutManager);
        detailAdapter = new OcrStudentDetailAdapter(getActivity(), new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the page index that the strip adapter stored on the item view under
                // tag_second; moving the pager fires onPageSelected, which also updates the
                // strip's selection.
                int position = (Integer) view.getTag(R.id.tag_second);
                viewPager.setCurrentItem(position);
            }
        });
        detailList.setAdapter(detailAdapter);

        detailAdapter.setItems(checkResults);

        // Keeps up to three pages on each side of the current one alive, so nearby photos are not
        // rebuilt when swiping.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new OcrStudentDetailPagerAdapter(getActivity());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Page changes from swipes and from strip taps both pass through here, so this is
                // the single place where the pager, the summary text and the strip stay in step.
                currentResult = checkResults.get(currentPage);
                showCheckResult(currentResult.questionCount, currentResult.wrongCount);
                markSelectedItem(position);
                detailList.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setOnViewPagerTouchEventListener(new TouchViewpager.OnViewPagerTouchEvent() {
            @Override
            public void onSwipeLeft() {
                // The pager cannot move past either end, so a swipe at the last or first page only
                // shows a toast.
                if (currentPage == pagerAdapter.getCount() - 1) {
                    ToastUtils.showShortToast(getActivity(), "已经是最后一张了");
                }
            }

            @Override
            public void onSwipeRight() {
                if (currentPage == 0) {
                    ToastUtils.showShortToast(getActivity(), "已经是第一张了");
                }
            }
        });
        pagerAdapter.setResults(checkResults);


        pagerAdapter.setPointClipListener(new OcrStudentDetailPagerAdapter.OnPointClipListener() {
            @Override
            public void onPointClip(ArrayList<OcrCheckResultPointInfo> points, int pointPosition) {
                // Ignores taps while a point dialog is open; the flag is set after show and
                // cleared in the dialog's onFinish.
                if (isDialogShowing) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("OCR_QUESTION_POINT_LIST", points);
                bundle.putInt("OCR_QUESTION_POINT_LIST_POSITION", pointPosition);
                bundle.putInt("fragment_come_from", 2);
                OcrCheckResultDialogFragment pointFragment = OcrCheckResultDialogFragment.newInstance(getActivity());
                pointFragment.setArguments(bundle);
                pointFragment.setOnKeyEventListener(new OcrCheckResultDialogFragment.OnKeyEventListener() {
                    @Override
                    public void onFinish() {
                        isDialogShowing = false;
                    }

                    @Override
                    public void onPointChanged(final Point point) {
                        // A point that is now correct lowers the page's wrong count and a wrong
                        // one raises it, e.g. 3 wrong, one point flipped to correct, 2 wrong. The
                        // count has no lower bound.
                        if (!point.isWrong) {
                            currentResult.wrongCount--;
                        } else {
                            currentResult.wrongCount++;
                        }
                        pagerAdapter.highlightPoint(point);
                        showCheckResult(currentResult.questionCount, currentResult.wrongCount);

                        // Starts action 0 with the point as its only extra object; onProcess reads
                        // it back as objs[0].
                        loadData(0, 2, point);

                    }
                });
                pointFragment.setCanceledOnTouchOutside(true);
                pointFragment.show(OcrStudentDetailFragment.this);
                isDialogShowing = true;
            }
        });

        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                // Treats the img src as a numeric drawable resource id, which matches the HTML
                // built below. Each icon is drawn as a 20dp square.
                int id = Integer.parseInt(s);
                Drawable drawable = getResources().getDrawable(id);
                drawable.setBounds(0, 0, UIUtils.dip2px(20f), UIUtils.dip2px(20f));
                return drawable;
            }
        };
        // Puts the tick icon's resource id into the img tag, so the ImageGetter above can load it
        // inline.
        CharSequence seq = Html.fromHtml("标记<img src='" + R.drawable.icon_ocr_dialog_item_tick + "'/>的题目可能有错，点击红框可查看详情", imageGetter, null);
        errorDescText.setText(seq);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Sets the starting page's state directly instead of waiting for onPageSelected, so the
        // summary and strip selection are correct from the start.
        currentResult = checkResults.get(initialPosition);
        viewPager.setCurrentItem(initialPosition);
        markSelectedItem(initialPosition);
        showCheckResult(currentResult.questionCount, currentResult.wrongCount);
    }

    private boolean isDialogShowing;

    /**
     * Marks only the item at position as selected, clears the flag on every other item, then
     * redraws the whole strip. An out-of-range position leaves no item selected.
     */
    private void markSelectedItem(int position) {
        int count = detailAdapter.getItems().size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                ((OcrDetailCheckResult) detailAdapter.getItem(i)).isSelected = true;
            } else {
                ((OcrDetailCheckResult) detailAdapter.getItem(i)).isSelected = false;
            }
        }
        detailAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPreAction(int actionID, int type) {
        showContent();
    }

    @Override
    public BaseObject onProcess(int actionID, int type, Object... objs) {
        // Action 0 posts one re-marked point. The rectangle becomes a bracketed list, e.g. left
        // 10, top 20, right 110, bottom 60 gives "[10,20,110,60]". The JSON body adds homeworkId,
        // the current image id and that string to the device info.
        if (actionID == 0) {
            Point point = (Point) objs[0];
            String value = "[" + point.left + "," + point.top + "," + point.right + "," + point.bottom + "]";
            String url = OnlineServices.getOcrFeedbackUrl("0", 0, value);
            try {
                JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
                jsonObject.put("taskId", homeworkId);
                jsonObject.put("imgId", currentResult.imgId);
                jsonObject.put("data", value);
                DataAcquirer<BaseObject> acquirer = new DataAcquirer<>();
                return acquirer.post(url, jsonObject.toString(), new BaseObject());
            } catch (Exception e) {
                DataAcquirer<BaseObject> acquirer = new DataAcquirer<>();
                return acquirer.post(url, "", new BaseObject());
            }
        }
        // Any other action id is left to the base class.
        return super.onProcess(actionID, type, objs);
    }

    @Override
    public void onGet(int actionID, int type, BaseObject result, Object... objs) {
        super.onGet(actionID, type, result, objs);
        if (actionID == 0) {
            // A finished action 0 is only logged; the summary and highlight were already updated
            // when the point changed.
            LogUtil.log("Tag", "改判成功");
        }

    }

    @Override
    public void onFail(int actionID, int type, BaseObject result, Object... objs) {
        super.onFail(actionID, type, result, objs);
        showContent();
        if (actionID == 0) {
            LogUtil.log("Tag", "改判失败");
        }


    }

    /**
     * Logs an event on every call and then shows one of three summaries. If the page has a result
     * and a nonzero question count, it shows "all right" when wrongCount is 0, otherwise the count
     * and the wrong count together with the error hint. If not, it shows the no-question text. The
     * feedback entry stays visible in every case.
     */
    private void showCheckResult(int result, int wrongCount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", "0");
        BoxLogUtils.logEvent("ocr101", map, true);
        String formatResult;
        if (currentResult.hasResult  && result != 0 ) {
            if (wrongCount == 0) {
                formatResult = String.format(getContext().getString(cn.cyvorio.scanthing.R.string
                        .single_photo_check_result_all_right), result);
                errorDescText.setVisibility(View.GONE);
                feedbackView.setVisibility(View.VISIBLE);
            } else {
                formatResult = String.format(getContext().getString(cn.cyvorio.scanthing.R.string
                        .single_photo_check_result_single), result, wrongCount);
                errorDescText.setVisibility(View.VISIBLE);
                feedbackView.setVisibility(View.VISIBLE);
            }

        } else {
            formatResult = String.format(getContext().getString(cn.cyvorio.scanthing.R.string
                    .single_photo_check_result_no_question), result);
            errorDescText.setVisibility(View.GONE);
            feedbackView.setVisibility(View.VISIBLE);
        }
        // The chosen string resources are parsed as HTML, so any markup they contain is rendered.
        checkResultText.setText(Html.fromHtml(formatResult));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this fragment through finish and consumes the event; other keys go
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
