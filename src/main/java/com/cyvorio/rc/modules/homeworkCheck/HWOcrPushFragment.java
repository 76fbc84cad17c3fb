/*
 * A screen where a student photographs the pages of one homework and submits them for checking.
 * Action 1 fetches the homework's title, page list and reference images. That data is merged with
 * slots restored from a per-user, per-homework cache in preferences, and the slots are shown in a
 * three-column grid. Tapping an empty slot opens ShootFragment, and its result comes back through
 * onFriendsDataChange to fill a slot; delete and preview work on the same pushInfos list. When
 * pageTotal is positive there is one fixed slot per page. Otherwise slots grow, one empty slot at
 * a time, up to nine. Confirming submit posts the collected image ids (action 2) and opens the
 * overview screen; leaving without submitting caches the unfinished slots.
 */
package com.cyvorio.rc.modules.homeworkCheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.beans.PhotoCheckResult;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.OnlineOcrPushHomeWorkInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OcrDetailCheckResult;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.Point;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own UI, it is the ShootFragment submit callback, so a submit made from the shooting
 * flow closes this screen too.
 */
public class HWOcrPushFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener, ShootFragment.OnSubmitListener {

    private LinearLayout expandedLayout;
    private ImageView expandedImage;
    private TextView expandedText;

    /**
     * Holds the homework description and reference pictures; the expand toggle shows or hides it.
     */
    private LinearLayout homeworkContainer;
    private TextView contentText;
    private TextView descText;
    private RecyclerView homeworkRecycler;
    private RecyclerView pushRecycler;
    private TextView submitButton;
    private View bgView;

    /**
     * Key for the fetch and submit URLs, and part of the cache key "OCRPush" + user id +
     * homeworkId.
     */
    private String homeworkId;
    /**
     * Passed on unchanged to ShootFragment and to the overview screen after submit; onCreateImpl
     * overwrites its questionType first.
     */
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    private String className;
    private int comeFrom;
    private View closeView;

    private HomeworkPushAdapter pushAdapter;
    private HomeworkAdapter homeworkAdapter;
    /**
     * URLs of the homework's reference images, shown read-only in homeworkRecycler and replaced on
     * each action 1 result.
     */
    private List<String> homeworkPics = new ArrayList<String>();
    /**
     * One entry per answer slot in pushRecycler; adapter positions index straight into this list,
     * so every change to it must be followed by notifyDataSetChanged.
     */
    private List<PushInfo> pushInfos = new ArrayList<PushInfo>();
    /**
     * pageCount from the server: a positive value means paged mode, with one slot per listed page;
     * zero or less means free mode, with up to nine slots.
     */
    private int pageTotal;
    private OnSubmitListener submitListener;
    /**
     * Set only after a successful submit; finish reads it to pick between caching the draft and
     * notifying the friend fragment.
     */
    private boolean submitted = false;
    /**
     * True once loadCache restored at least one slot, which stops onGet from clearing pushInfos.
     */
    private boolean cacheLoaded = false;

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.fragment_homework_ocr_push, null);
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        // All arguments are read together. questionType is forced to "40" so the screens opened
        // later receive that value.
        super.onCreateImpl(bundle);
        setSlideable(true);
        if (getArguments() != null) {
            Bundle data = getArguments();
            homeworkId = data.getString("bundle.key.homework.id");
            className = data.getString("CLASS_NAME");
            comeFrom = data.getInt("fragment_come_from");
            homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) data.getSerializable("homeworkInfo");
            homeworkInfo.questionType = "40";
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The title bar uses the class name as subtitle, and colours come from the scanthing
        // library's resources.
        getUIFragmentHelper().getBoxTitleBar().setTitle("拍照提交练习");
        getUIFragmentHelper().getBoxTitleBar().setSubTitle(className);
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_333333));
        getUIFragmentHelper().getBoxTitleBar().setSubTitleColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_c4cfd9));
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(R.drawable.math_exam_overview_back);

        expandedLayout = (LinearLayout) view.findViewById(R.id.ocr_expanded_layout);
        expandedImage = (ImageView) view.findViewById(R.id.ocr_expanded_img);
        expandedText = (TextView) view.findViewById(R.id.ocr_expanded_tv);

        homeworkContainer = (LinearLayout) view.findViewById(R.id.layout_homework_container);
        contentText = (TextView) view.findViewById(R.id.tv_homework_ocr_content);
        descText = (TextView) view.findViewById(R.id.tv_homework_ocr_desc);
        homeworkRecycler = (RecyclerView) view.findViewById(R.id.recy_homework);
        pushRecycler = (RecyclerView) view.findViewById(R.id.rv_ocr_pic_push_list);
        submitButton = (TextView) view.findViewById(R.id.id_submit_homework);
        bgView = view.findViewById(R.id.id_bg_view);
        closeView = view.findViewById(R.id.id_close_iv);
        // The guide overlay is shown per logged-in user until its close button stores false under
        // the same key; the default true shows it on first use.
        boolean isShow = AppPreferences.getBoolean("bg_show" + Utils.getLoginUserId(),
                true);
        if (isShow) {
            BoxLogUtils.logEvent("600427");
            bgView.setVisibility(View.VISIBLE);
        } else {
            bgView.setVisibility(View.GONE);
        }

        // Submit starts disabled, and the data handlers enable it once the slots allow it.
        setSubmitEnabled(false);
        homeworkRecycler.setLayoutManager(new GridLayoutManager(getActivity(),3));
        pushRecycler.setLayoutManager(new GridLayoutManager(getActivity(),3));
        pushAdapter = new HomeworkPushAdapter();
        pushRecycler.setAdapter(pushAdapter);
        expandedLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // Fetches the homework info (action 1) and also restores the cached draft; onGet only
        // resets pushInfos when no cached slot was restored.
        loadData(1, 1);
        loadCache();
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... pairs) {
        super.onGet(action, type, result, pairs);
        // A null result is ignored for both actions, so the screen keeps its current state.
        if (result == null) {
            return;
        }

        if (action == 1) {
            OnlineOcrPushHomeWorkInfo info = (OnlineOcrPushHomeWorkInfo) result;
            // Builds the heading from title and pages; for example, title "A" with pages [3, 5]
            // gives "《A》第3、5页". With no title and no pages the string stays empty and the heading
            // is hidden.
            String sb = "";

            if (!TextUtils.isEmpty(info.title)) {
                sb += "《" + info.title + "》";
            }

            if (info.pages.size() > 0) {
                sb += "第";
                for (int i = 0; i < info.pages.size(); ++i) {
                    if (i == 0) {
                        sb += info.pages.get(i);
                    }
                    else {
                        sb += "、" + info.pages.get(i);
                    }
                }
                sb += "页";
            }

            if (!TextUtils.isEmpty(sb)) {
                contentText.setText(sb);
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.homeworkContent)) {
                descText.setText(info.homeworkContent);
            } else {
                descText.setVisibility(View.GONE);
            }

            // The expand toggle is hidden only when there is neither a description nor a reference
            // image, because then the container has nothing to show.
            if (TextUtils.isEmpty(info.homeworkContent) && info.imgs.size() == 0) {
                expandedLayout.setVisibility(View.GONE);
            }

            pageTotal = info.pageCount;

            homeworkPics.clear();
            homeworkPics.addAll(info.imgs);

            // The reference adapter is attached only when there are images; otherwise
            // homeworkRecycler keeps no adapter.
            if (homeworkPics.size() > 0) {
                homeworkAdapter = new HomeworkAdapter();
                homeworkRecycler.setAdapter(homeworkAdapter);
            }

            if (!cacheLoaded) {
                pushInfos.clear();
            }

            // Paged mode: submit is enabled and then turned off again if any slot still lacks a
            // photo.
            if (pageTotal > 0) {
                setSubmitEnabled(true);

                // Page slots are built only for an empty list, so restored slots are kept as they
                // are. For example, pages ["3", "5"] yield two empty slots labelled 3 and 5.
                if (pushInfos.size() == 0) {
                    for (int i=0; i<info.pages.size(); ++i) {
                        PushInfo pushInfo = new PushInfo();
                        pushInfo.page = info.pages.get(i);
                        pushInfos.add(pushInfo);
                    }
                }

                for (int i=0; i<pushInfos.size(); ++i) {
                    if (TextUtils.isEmpty(pushInfos.get(i).imgUrl)) {
                        setSubmitEnabled(false);
                        break;
                    }
                }
            } else {
                // Free mode: one empty slot is appended for the next photo unless the list already
                // holds nine entries. More than one entry means at least one photo exists, so
                // submit is enabled.
                if (pushInfos.size() < 9) {
                    PushInfo pushInfo = new PushInfo();
                    pushInfos.add(pushInfo);
                }

                if (pushInfos.size() > 1) {
                    setSubmitEnabled(true);
                }
            }

            pushAdapter.notifyDataSetChanged();
        }
        else if (action == 2) {
            ThroughResultInfo throughResultInfo = (ThroughResultInfo) result;
            // On a successful submit the reward fields are stored in preferences, and submitted is
            // set before finish so the draft is not cached again.
            saveWelfareInfo(throughResultInfo);
            submitted = true;

            Bundle bundle = new Bundle();
            bundle.putSerializable("homeworkInfo", homeworkInfo);
            bundle.putInt("fragment_come_from", 1);
            HomeworkNewOverviewFragment homeworkNewOverviewFragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(), HomeworkNewOverviewFragment.class.getName(), bundle);

            // The push listener is handed to the overview screen so that it, not this closing
            // screen, receives later callbacks.
            if (pushListener != null) {
                homeworkNewOverviewFragment.setOcrPushListener(pushListener);
            }

            showFragment(homeworkNewOverviewFragment);
            finish();
        }
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... pairs) {
        // Runs the request for each action and returns its parsed object, which the framework
        // passes on to onGet or onFail.
        if (action == 1) {
            String url = OnlineServices.getOcrInfoUrl(homeworkId);
            return new DataAcquirer<OnlineOcrPushHomeWorkInfo>().get(url, new OnlineOcrPushHomeWorkInfo());
        }
        else if (action == 2) {
            String url = OnlineServices.confirmOcrSubmitUrl(homeworkId);
            // Only slots with a check result and a positive imgId are sent. For example, slots
            // with imgIds 12, 0 and 7 post "[12,7]".
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < pushInfos.size(); i++) {
                if (pushInfos.get(i) != null && pushInfos.get(i).checkResult != null) {
                    if (pushInfos.get(i).checkResult.imgId > 0) {
                        jsonArray.put(pushInfos.get(i).checkResult.imgId);
                    }
                }
            }
            return new DataAcquirer<ThroughResultInfo>().post(url, OnlineServices.buildImgIdParams(jsonArray.toString()), new ThroughResultInfo());
        }
        return super.onProcess(action, type, pairs);
    }

    @Override
    public void onFail(int action, int type, BaseObject result, Object... pairs) {
        // For a failed submit the server's error description is shown as a toast; all other
        // failures use the base handling.
        if (result != null) {
            if (action == 2) {
                ToastUtils.showShortToast(getActivity(), result.getErrorDescription());
            } else {
                super.onFail(action, type, result, pairs);
            }
        } else {
            super.onFail(action, type, result, pairs);
        }
    }

    /**
     * Copies the reward image, jump URL, head frame and star count from the submit response into
     * app preferences under fixed keys.
     */
    private void saveWelfareInfo(ThroughResultInfo throughResultInfo) {
        AppPreferences.putString("key_welfare_img_url", throughResultInfo.welfareImgUrl);
        AppPreferences.putString("key_welfare_jump_url", throughResultInfo.welfareJumpUrl);
        AppPreferences.putString("key_welfare_head_frame", throughResultInfo.welfareHeadFrame);
        AppPreferences.setIntValue("key_welfare_star", throughResultInfo.welfareStar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ocr_expanded_layout:
                // Toggles the homework container and swaps the toggle's label and icon to match
                // its new state.
                if (homeworkContainer.getVisibility() == View.VISIBLE) {
                    expandedText.setText("展开");
                    expandedImage.setImageResource(R.drawable.ocr_expanded_icon);
                    homeworkContainer.setVisibility(View.GONE);
                } else {
                    expandedText.setText("收起");
                    expandedImage.setImageResource(R.drawable.ocr_shrink_icon);
                    homeworkContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.id_submit_homework:
                // A confirm dialog stands between the tap and the request; the request itself is
                // started in dialogButtonClickListener.
                if (submitButton.isEnabled()) {
                    if (getActivity() == null) {
                        return;
                    }
                    BoxLogUtils.logEvent("ocr064", null, false);
                    DialogUtils.createConfirmDialog(getActivity(), "提示", "提交后不能再改，确定提交吗？", "确定", "取消", dialogButtonClickListener).show(HWOcrPushFragment.this);
                }
                break;
            case R.id.id_close_iv:
                BoxLogUtils.logEvent("600428");
                // Hiding the guide also stores false for this user, so onViewCreatedImpl will not
                // show it again.
                bgView.setVisibility(View.GONE);
                AppPreferences.putBoolean("bg_show" + Utils.getLoginUserId(), false);
                break;
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // Handles only intents marked as an OCR submit result; these carry the check result, the
        // image URL and, in paged mode, the page label.
        if (intent != null && TextUtils.equals(intent.getStringExtra("ocr_homework_refresh"), "ocr_submit_homework")) {
            PhotoCheckResult result = (PhotoCheckResult) intent.getSerializableExtra("ocr_result");
            String pageIndex = intent.getStringExtra("ocr_homework_page_index");
            String imgUrl = intent.getStringExtra("ocr_img_url");
            if (!TextUtils.isEmpty(pageIndex)) {
                // Paged case: fills the slot whose page matches and tracks whether every scanned
                // slot has a photo. The loop stops once the match is found and an empty slot has
                // been seen. For example, with pages 1 to 3, page 2 empty and a photo for page 3,
                // allFilled ends false.
                boolean found = false;
                boolean allFilled = true;
                for (int i = 0; i < pushInfos.size(); i++) {
                    PushInfo info = pushInfos.get(i);
                    if (TextUtils.equals(info.page, pageIndex)) {
                        info.imgUrl = imgUrl;
                        info.page = pageIndex;
                        info.checkResult = result;
                        found = true;
                    }
                    if (TextUtils.isEmpty(info.imgUrl)) {
                        allFilled = false;
                    }
                    if (found && !allFilled) {
                        break;
                    }
                }
                setSubmitEnabled(allFilled);
            } else {
                // Without a page index the photo goes into the last slot, which in free mode is
                // the trailing empty one.
                PushInfo info = pushInfos.get(pushInfos.size() - 1);
                info.imgUrl = imgUrl;
                info.checkResult = result;
                setSubmitEnabled(true);
            }

            // In free mode the next empty slot is added, capped at nine as in onGet.
            if (pageTotal <= 0) {
                if (pushInfos.size() < 9) {
                    PushInfo pushInfo = new PushInfo();
                    pushInfos.add(pushInfo);
                }

                if (pushInfos.size() > 1) {
                    setSubmitEnabled(true);
                }
            }
            pushAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens a full-screen preview of one image URL; used for the reference pictures.
     */
    private void showPicPreview(String imgUrl) {
        OcrPicPreviewFragment fragment = (OcrPicPreviewFragment) newFragment(getActivity(), OcrPicPreviewFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("image_path", imgUrl);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Opens the camera screen for one page label. This fragment registers as its submit listener,
     * and the photo result returns through onFriendsDataChange.
     */
    private void openShootFragment(String pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_come_from", 1);
        bundle.putString("bundle.key.homework.id", homeworkId);
        bundle.putSerializable("homeworkInfo", homeworkInfo);
        bundle.putString("ocr_homework_page_index", pageIndex);
        ShootFragment shootFragment = (ShootFragment) BaseUIFragment.newFragment(getActivity(), ShootFragment.class);
        shootFragment.setArguments(bundle);
        shootFragment.setAnimationType(AnimType.ANIM_NONE);
        shootFragment.setSubmitListener(this);
        showFragment(shootFragment);
    }

    /**
     * 提交数据源监听
     */
    public interface OnSubmitListener {
        void onSubmit();
    }

    /**
     * Stores the listener that onSubmit forwards to after this screen closes.
     */
    public void setSubmitListener(OnSubmitListener listener) {
        submitListener = listener;
    }

    @Override
    public void onSubmit() {
        finish();
        if (submitListener != null) {
            submitListener.onSubmit();
        }
    }

    /**
     * Button index 0 is the dialog's first button, which starts the submit (action 2); the dialog
     * is dismissed for every button.
     */
    private DialogUtils.OnDialogButtonClickListener dialogButtonClickListener = new DialogUtils.OnDialogButtonClickListener() {
        @Override
        public void onButtonClick(FrameDialog frameDialog, int which) {
            if (which == 0) {
                loadData(2, 1);
                BoxLogUtils.logEvent("ocr069", null, false);
            }
            frameDialog.dismiss();
        }
    };

    /**
     * Does nothing before submitButton is bound in onViewCreatedImpl. Colour and background change
     * together with the enabled state, so the button's look always matches whether it accepts
     * taps.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (submitButton != null) {
            submitButton.setEnabled(enabled);
            if (enabled) {
                submitButton.setTextColor(0xFFFFFFFF);
                submitButton.setBackgroundResource(R.drawable.ic_submit_homework);
            } else {
                submitButton.setTextColor(0xFFB6C6D4);
                submitButton.setBackgroundResource(R.drawable.ic_no_submit_homework);
            }
        }
    }

    /**
     * One answer slot: page is the page label (unset in free mode), imgUrl is empty until a photo
     * is added, and checkResult holds that photo's check result.
     */
    private class PushInfo {
        public String page;
        public PhotoCheckResult checkResult;
        public String imgUrl;
    }

    @Override
    public void finish() {
        // An unsubmitted draft with at least one photo is cached. Otherwise the stored draft is
        // overwritten with an empty string, so loadCache skips it next time.
        if (!submitted) {
            boolean hasData = false;
            for (int i=0; i<pushInfos.size(); ++i) {
                if (!TextUtils.isEmpty(pushInfos.get(i).imgUrl)) {
                    hasData = true;
                    break;
                }
            }
            if (hasData) {
                saveCache();
            } else {
                AppPreferences.putString("OCRPush" + Utils.getLoginUserId() + homeworkId, "");
            }
        } else {
            // After a submit, friend fragments are told with an "action_finish" extra instead of
            // caching.
            Bundle data = new Bundle();
            data.putString("action_finish", "action_finish");
            notifyFriendsDataChange(data);
        }
        super.finish();
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle argument) {
        return new Class[] {HWDetailUnDoneFragment.class};
    }

    /**
     * Writes every slot, empty ones included, as a JSON array. Some check-result keys differ from
     * the field names (total, wrong, commitCnt, homeworkContent), and loadCache must read the same
     * keys back.
     */
    private void saveCache() {
        JSONArray jsonArray = new JSONArray();
        for (int i=0; i<pushInfos.size(); ++i) {
            PushInfo pushInfo = pushInfos.get(i);
            JSONObject jsonObject = new JSONObject();
            // A JSONException skips the rest of that slot's fields, but the partly filled object
            // is still added to the array.
            try {
                jsonObject.put("page", pushInfo.page);
                jsonObject.put("imgUrl", pushInfo.imgUrl);

                if (pushInfo.checkResult != null) {
                    JSONObject resultObject = new JSONObject();
                    resultObject.put("taskId", pushInfo.checkResult.taskId);
                    resultObject.put("imgId", pushInfo.checkResult.imgId);
                    resultObject.put("total", pushInfo.checkResult.resultCount);
                    resultObject.put("wrong", pushInfo.checkResult.wrongCount);
                    resultObject.put("status", pushInfo.checkResult.status);
                    resultObject.put("totalCount", pushInfo.checkResult.totalCount);
                    resultObject.put("correctCount", pushInfo.checkResult.correctCount);
                    resultObject.put("errorCount", pushInfo.checkResult.errorCount);
                    resultObject.put("rightRate", pushInfo.checkResult.rightRate);
                    resultObject.put("imgUrl", pushInfo.checkResult.imgUrl);
                    resultObject.put("commitCnt", pushInfo.checkResult.commitCount);
                    resultObject.put("homeworkType", pushInfo.checkResult.homeworkType);
                    resultObject.put("homeworkContent", pushInfo.checkResult.content);
                    JSONArray pointArray = new JSONArray();
                    for (int j=0; j<pushInfo.checkResult.points.size(); ++j) {
                        Point point = pushInfo.checkResult.points.get(j);
                        JSONObject pointObject = new JSONObject();
                        pointObject.put("startX", point.startX);
                        pointObject.put("startY", point.startY);
                        pointObject.put("endX", point.endX);
                        pointObject.put("endY", point.endY);
                        pointObject.put("isWrong", point.isWrong);
                        pointObject.put("resultStr", point.resultStr);
                        pointObject.put("knowName", point.knowName);
                        pointObject.put("reason", point.reason);
                        pointObject.put("reasonEx", point.reasonEx);
                        pointObject.put("feedback", point.feedback);
                        pointArray.put(pointObject);
                    }
                    resultObject.put("points", pointArray);
                    jsonObject.put("result", resultObject);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        LogUtil.debug("XXXXX", "set cache = " + jsonArray.toString());
        AppPreferences.putString("OCRPush" + Utils.getLoginUserId() + homeworkId, jsonArray.toString());
    }

    private void loadCache() {
        // Reads the draft under the same per-user, per-homework key that saveCache and finish
        // write.
        String data = AppPreferences.getString("OCRPush" + Utils.getLoginUserId() + homeworkId);
        LogUtil.debug("XXXXX", "get cache = " + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                if (array != null) {
                    for (int i=0; i<array.length(); ++i) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        JSONObject resultJSONObject = null;
                        PushInfo pushInfo = new PushInfo();
                        pushInfo.page = jsonObject.optString("page");
                        pushInfo.imgUrl = jsonObject.optString("imgUrl");
                        if (jsonObject.has("result")) {
                            resultJSONObject = jsonObject.optJSONObject("result");
                        }
                        if (resultJSONObject != null) {
                            pushInfo.checkResult = new PhotoCheckResult();
                            pushInfo.checkResult.taskId = resultJSONObject.optInt("taskId");
                            pushInfo.checkResult.imgId = resultJSONObject.optInt("imgId");
                            pushInfo.checkResult.resultCount = resultJSONObject.optInt("total");
                            pushInfo.checkResult.wrongCount = resultJSONObject.optInt("wrong");
                            pushInfo.checkResult.status = resultJSONObject.optInt("status");
                            pushInfo.checkResult.totalCount = resultJSONObject.optInt("totalCount");
                            pushInfo.checkResult.correctCount = resultJSONObject.optInt("correctCount");
                            pushInfo.checkResult.errorCount = resultJSONObject.optInt("errorCount");
                            pushInfo.checkResult.rightRate = resultJSONObject.optInt("rightRate");
                            pushInfo.checkResult.imgUrl = resultJSONObject.optString("imgUrl");
                            pushInfo.checkResult.commitCount = resultJSONObject.optInt("commitCnt");
                            pushInfo.checkResult.homeworkType = resultJSONObject.optInt("homeworkType");
                            pushInfo.checkResult.content = resultJSONObject.optString("homeworkContent");
                            JSONArray pointsObject = resultJSONObject.optJSONArray("points");
                            List<Point> points = new ArrayList<Point>();
                            if (pointsObject != null) {
                                for (int j = 0; j<pointsObject.length(); ++j) {
                                    JSONObject pointObject = pointsObject.optJSONObject(j);
                                    if (pointObject != null) {
                                        Point point = new Point();
                                        // Coordinates are parsed from their string form. A missing
                                        // value throws, and the outer catch then ends the whole
                                        // restore; slots added before that point stay.
                                        point.startX = Float.valueOf(pointObject.optString("startX"));
                                        point.startY = Float.valueOf(pointObject.optString("startY"));
                                        point.endX= Float.valueOf(pointObject.optString("endX"));
                                        point.endY = Float.valueOf(pointObject.optString("endY"));
                                        point.isWrong = pointObject.optBoolean("isWrong");
                                        point.resultStr = pointObject.optString("resultStr");
                                        point.knowName = pointObject.optString("knowName");
                                        point.reason = pointObject.optString("reason");
                                        point.reasonEx = pointObject.optString("reasonEx");
                                        point.feedback = pointObject.optInt("feedback");
                                        points.add(point);
                                    }
                                }
                            }
                            pushInfo.checkResult.points.addAll(points);
                        }
                        // Reads as (checkResult present with imgId above 0) or page not empty. A
                        // slot with neither, such as the free-mode trailing empty slot, is
                        // dropped, and onGet appends a fresh one instead.
                        if (pushInfo.checkResult != null && pushInfo.checkResult.imgId > 0 || !TextUtils.isEmpty(pushInfo.page)) {
                            pushInfos.add(pushInfo);
                            cacheLoaded = true;
                        }
                    }
                }
            } catch (Exception e) {

            }
            // The adapter is refreshed only if it already exists; onViewCreatedImpl creates it
            // before calling loadCache.
            if (pushAdapter != null) {
                pushAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passed to the overview screen after a successful submit.
     */
    private MainHomeworkFragment.IOCRHomeworkPushListener pushListener;

    public void setPushListener(MainHomeworkFragment.IOCRHomeworkPushListener listener) {
        pushListener = listener;
    }

    private View.OnClickListener picClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reference thumbnails carry their URL as tag, so anything else is ignored.
            if (v.getTag() == null || !(v.getTag() instanceof String)) {
                return;
            }
            String imgUrl = (String)v.getTag();
            showPicPreview(imgUrl);
        }
    };

    private class HomeworkViewHolder extends RecyclerView.ViewHolder {

        public ImageView picView;

        public HomeworkViewHolder(View view) {
            super(view);
            this.picView = (ImageView) view.findViewById(R.id.img_homework);
        }
    }

    /**
     * Read-only grid of the homework's reference images, sized by homeworkPics; tapping one opens
     * the preview.
     */
    private class HomeworkAdapter extends RecyclerView.Adapter<HomeworkViewHolder> {

        @Override
        public HomeworkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(getActivity(), R.layout.layout_item_hw_ocr_push_homework_pic, null);
            return new HomeworkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HomeworkViewHolder viewHolder, int i) {
            // Items with an empty URL get no image, tag or click listener.
            if (!TextUtils.isEmpty(homeworkPics.get(i))) {
                ImageFetcher.getInstance().loadImage(homeworkPics.get(i), viewHolder.picView, R.drawable.book_card_grey_default);
                String imgUrl = homeworkPics.get(i);
                viewHolder.picView.setTag(imgUrl);
                viewHolder.picView.setOnClickListener(picClickListener);
            }
        }

        @Override
        public int getItemCount() {
            return homeworkPics.size();
        }
    }

    private View.OnClickListener pushPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the adapter position in pushInfos. The detail list holds only slots with
            // both a check result and a photo, in slot order, so positions are mapped before
            // opening the detail screen.
            if (pushInfos == null || pushInfos.size() <=0) {
                return;
            }
            if (view.getTag() == null || !(view.getTag() instanceof Integer)) {
                return;
            }
            int position = (Integer)view.getTag();
            List<OcrDetailCheckResult> results = new ArrayList<>();
            int detailPosition = -1;
            for (int i = 0, size = pushInfos.size(); i < size; i++) {
                PushInfo info = pushInfos.get(i);
                if (info == null || info.checkResult == null) {
                    continue;
                }
                if (TextUtils.isEmpty(info.imgUrl)) {
                    continue;
                }
                OcrDetailCheckResult result = new OcrDetailCheckResult();
                result.taskId = info.checkResult.taskId;
                // Every result is marked with whether the homework is paged, so the detail screen
                // knows whether page labels apply.
                result.hasPageIndex = pageTotal > 0;
                result.commitCnt = info.checkResult.commitCount;
                result.homeworkType = info.checkResult.homeworkType;
                result.homeworkContent = info.checkResult.content;
                result.imgId = info.checkResult.imgId;
                result.totalCount = info.checkResult.totalCount;
                result.correctCount = info.checkResult.correctCount;
                result.errorCount = info.checkResult.errorCount;
                result.rightRate = info.checkResult.rightRate;
                result.imgUrl = info.imgUrl;
                result.resultImgUrl = info.checkResult.imgUrl;
                result.page = info.page;
                result.status = info.checkResult.status;
                result.points = info.checkResult.points;
                result.fromHistory = false;
                if (i == position) {
                    detailPosition = results.size();
                }
                results.add(result);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("OCR_STUDENT_RESULT_DETAIL_LIST", (ArrayList<OcrDetailCheckResult>) results);
            // position counts every slot, including ones skipped above, so the tapped slot's index
            // among the results is used. If that slot was skipped, position is clamped to the
            // last result. Example: tapping skipped slot 5 with 3 results opens index 2.
            bundle.putInt("OCR_STUDENT_RESULT_DETAIL_POSITION", detailPosition >= 0 ? detailPosition : (position >= results.size() ? results.size() - 1 : position));
            bundle.putString("OCR_HOMEWORK_ID", homeworkInfo.homeworkId);
            bundle.putBoolean("OCR_FROM_PUSH_FRAGMENT", true);
            OcrStudentDetailFragment studentDetailFragment = (OcrStudentDetailFragment) Fragment.instantiate(getActivity(), OcrStudentDetailFragment.class.getName(), bundle);
            showFragment(studentDetailFragment);
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the slot's adapter position; the confirm dialog captures it, so the list
            // should not change while the dialog is open.
            if (view.getTag() != null && view.getTag() instanceof Integer) {
                final int position = (Integer)view.getTag();
                if (getActivity() == null) {
                    return;
                }
                DialogUtils.createConfirmDialog(getActivity(), "提示", "删除后不可恢复，确定删除已添加的练习吗？", "确定", "取消", new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog frameDialog, int which) {
                        frameDialog.dismiss();
                        if (which == 0) {
                            // Paged mode keeps the page slot and only clears its photo and result,
                            // so the page can be shot again; submit is disabled because a page is
                            // now empty.
                            if (pageTotal > 0) {
                                pushInfos.get(position).imgUrl = "";
                                pushInfos.get(position).checkResult = null;
                                setSubmitEnabled(false);
                            } else {
                                // Free mode removes the slot. If the list's last slot then holds a
                                // photo, an empty slot is appended. For example, nine full slots
                                // minus one gives eight, and an empty ninth slot is added.
                                if (pushInfos.size() > 1) {
                                    pushInfos.remove(position);
                                    if (!TextUtils.isEmpty(pushInfos.get(pushInfos.size() - 1).imgUrl)) {
                                        pushInfos.add(new PushInfo());
                                    }
                                } else {
                                    pushInfos.get(position).imgUrl = "";
                                    pushInfos.get(position).checkResult = null;
                                    setSubmitEnabled(false);
                                }

                                // With at most one slot left and no photo in it, submit stays
                                // disabled.
                                if (pushInfos.size() <= 1) {
                                    if (pushInfos.size() == 0 || TextUtils.isEmpty(pushInfos.get(0).imgUrl)) {
                                        setSubmitEnabled(false);
                                    }
                                }
                            }
                            pushAdapter.notifyDataSetChanged();
                        }
                    }
                }).show(HWOcrPushFragment.this);
            }
            notifyFriendsDataChange();
        }
    };

    private View.OnClickListener emptyPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Empty slots carry their PushInfo as tag, so the camera screen gets that slot's page
            // label.
            if (view.getTag() == null || !(view.getTag() instanceof PushInfo)) {
                return;
            }
            PushInfo pushInfo = (PushInfo)view.getTag();
            openShootFragment(pushInfo.page);
        }
    };

    private class HomeworkPushViewHolder extends RecyclerView.ViewHolder {

        public ImageView picView;
        public ImageView deleteView;
        public ImageView emptyPicView;
        public TextView indexText;

        public HomeworkPushViewHolder(View view) {
            super(view);
            this.picView = (ImageView) view.findViewById(R.id.img_push_pic);
            this.deleteView = (ImageView) view.findViewById(R.id.img_delete);
            this.indexText = (TextView) view.findViewById(R.id.txt_index);
            this.emptyPicView = (ImageView) view.findViewById(R.id.img_push_empty_pic);
        }
    }

    /**
     * Grid of answer slots sized by pushInfos. Each item shows either the photo with a delete
     * button or an empty add tile, plus a page label in paged mode.
     */
    private class HomeworkPushAdapter extends RecyclerView.Adapter<HomeworkPushViewHolder> {

        @Override
        public HomeworkPushViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(getActivity(), R.layout.layout_item_hw_ocr_push, null);
            return new HomeworkPushViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HomeworkPushViewHolder viewHolder, int i) {
            if (pageTotal > 0) {
                viewHolder.indexText.setVisibility(View.VISIBLE);
                viewHolder.indexText.setText("第" + pushInfos.get(i).page + "页");
            } else {
                viewHolder.indexText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(pushInfos.get(i).imgUrl)) {
                viewHolder.emptyPicView.setVisibility(View.GONE);
                viewHolder.picView.setVisibility(View.VISIBLE);
                String imgUrl = pushInfos.get(i).imgUrl;
                ImageFetcher.getInstance().loadImage(imgUrl, viewHolder.picView, R.drawable.book_card_grey_default);
                // Photo and delete views are tagged with the position, which their listeners use
                // to index pushInfos.
                viewHolder.picView.setTag(i);
                viewHolder.picView.setOnClickListener(pushPicClickListener);

                viewHolder.deleteView.setVisibility(View.VISIBLE);
                viewHolder.deleteView.setTag(i);
                viewHolder.deleteView.setOnClickListener(deleteClickListener);
            } else {
                PushInfo pushInfo = pushInfos.get(i);
                viewHolder.emptyPicView.setVisibility(View.VISIBLE);
                viewHolder.picView.setVisibility(View.GONE);
                // Empty tiles are tagged with the PushInfo itself, and the delete button is hidden
                // for them.
                viewHolder.emptyPicView.setTag(pushInfo);
                viewHolder.emptyPicView.setOnClickListener(emptyPicClickListener);

                viewHolder.deleteView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return pushInfos.size();
        }
    }
}
