/*
 * Shows the student's list of urged homework and opens the right screen for whichever row is
 * tapped. The list framework drives loading: onPreAction shows the loading state, onProcess
 * fetches a page off the main thread, and onGet or onFail applies the result. Paging is keyed by
 * each row's urgeId, not by a page number. Two click paths share mCurrentHomeworkIndex and
 * currentHomeworkId: the adapter's own listener and the ListView item click. Both must set these
 * fields before calling loadData, because the background request that clears a row's urge flag
 * reads currentHomeworkId. mModuleManager is only assigned in onCreateViewImpl, so clicks depend
 * on the view having been created.
 */
package com.cyvorio.rc.modules.homework.urge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.app.fragment.bean.UrlModelPair;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineUrgeHomeworkNumber;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo.HomeworkInfo;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.modules.homework.HWGatherDetailFragment;
import com.cyvorio.rc.modules.homework.HWHolidayGatherNewFragment;
import com.cyvorio.rc.modules.homework.adapter.HomeworkListAdapter;
import com.cyvorio.rc.modules.homework.overview.HomeWorkPhonicsOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeWorkReadingOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkDicOverviewFragment;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.homework.pinyinPlanet.PinyinPlanetSignUpFragment;
import com.cyvorio.rc.modules.homework.summerHoliday.SummerHolidayHomeworkMainEntryFragment;
import com.cyvorio.rc.modules.homework.susuan.NineMatchSignUpFragment;
import com.cyvorio.rc.modules.homeworkCheck.HWOcrPushFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.EnCourseUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * List screen whose rows are HomeworkInfo items from OnlineHomeworkInfo.homeworkList, with an
 * adapter that groups rows under titles.
 */
@Scene("UrgeHomeworkFragment")
public class UrgeHomeworkFragment extends ListFragment<UIFragmentHelper, OnlineHomeworkInfo.HomeworkInfo>{
    /**
     * Looked up from the activity in onCreateViewImpl and used to open or build the
     * "EnDubbingOverviewFragment" scene of the "enmodule" module.
     */
    private ModuleManager mModuleManager;
    /**预取作业Id索引起始值**/
    private static final int HOMEWORK_MIN_ID_INDEX = 0;
    private static final int GROUP_MIN_ID_INDEX = 1;
    private static final int EXAM_MIN_ID_INDEX = 2;
    private static final int MATCH_MIN_ID_INDEX = 3;
    /**
     * Adapter index of the row last tapped, already corrected for ListView headers. It is used to
     * clear that row's urge flag, to find the row again in refreshForSubmit, and to pick the
     * paging start id for the submit refresh.
     */
    private int mCurrentHomeworkIndex = 0;

    /**
     * Action code that onProcess and onGet treat as a re-fetch around the current row, with the
     * result merged by refreshForSubmit instead of appended.
     */
    private static final int ACTION_REFRESH_FOR_SUMIT = 12;

    /**
     * Host callback set through setCloseRefreshListener and fired from onDestroyViewImpl.
     */
    private CloseFragmentRefreshListener closeFragmentRefreshListener;

    /**
     * Callback the adapter fires with an adapter index (no header offset), unlike
     * mItemClickListener, which gets ListView positions.
     */
    private HomeworkListAdapter.HomeworkListListener mHomeworkListListener = new HomeworkListAdapter.HomeworkListListener() {

        @Override
        public void onItemClick(OnlineHomeworkInfo.HomeworkInfo homeworkInfo, int position) {
            // Returns before touching any state, so offline taps neither change the current row
            // nor clear its urge flag.
            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                getUIFragmentHelper().showNoNetworkToast();
                return;
            }

            mCurrentHomeworkIndex = position;

            // Must be set before loadData below: onProcess reads it on the background side to
            // build the urge-state URL.
            currentHomeworkId = homeworkInfo.homeworkId;
            // For subject 0 and type 0 rows, logs state "2" when overTimeFlag is 1 and "1"
            // otherwise.
            if(homeworkInfo.subject == 0&&homeworkInfo.homeworkType==0){
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("state", homeworkInfo.overTimeFlag==1?"2":"1");
                BoxLogUtils.logEvent("600201",paramsMap, true);
            }


            // Only rows without an examId open a scene here; rows with an examId skip straight to
            // the urge-clearing step at the end.
            if (TextUtils.isEmpty(homeworkInfo.examId)){
                // Checks run in order: types 1002, 11 and 12 first, then subject 2 with
                // questionType "47", then type 7, and every other row starts the homework itself
                // through showDoHomeworkScene.
                if (homeworkInfo.homeworkType == 1002) {
                    showPinyinPlanetScene(homeworkInfo);
                } else if (homeworkInfo.homeworkType == 11) {
                    // 成语代词
                    showIdiomScene(homeworkInfo);
                } else if (homeworkInfo.homeworkType == 12) {
                    showDictationScene(homeworkInfo);
                }else if (homeworkInfo.subject==2&& TextUtils.equals("47",homeworkInfo.questionType)){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    bundle.putString("bundle.key.homework.id", homeworkInfo.homeworkId);
                    mModuleManager.showScene(UrgeHomeworkFragment.this, "enmodule", "EnDubbingOverviewFragment", bundle);
                }else if(homeworkInfo.homeworkType==7){
                    BoxLogUtils.logEvent("ocr063",null,false);
                    BaseUIFragment fragment = null;
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle.key.homework.id", homeworkInfo.homeworkId);
                    bundle.putInt("fragment_come_from", 1);
                    bundle.putString("CLASS_NAME", homeworkInfo.className);
                    // The push listener is attached so that an OCR result pushed from this page
                    // updates the row's rightRate in this list.
                    fragment = BaseUIFragment.newFragment(getActivity(), HWOcrPushFragment.class);
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    ((HWOcrPushFragment)fragment).setPushListener(iocrHomeworkPushListener);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                } else {
                    // Tracking map with subject, overtime flag, homework type and question type,
                    // each turned into a string by concatenation.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("subjectType",""+homeworkInfo.subject);
                    map.put("mIsOvertime",""+homeworkInfo.overTimeFlag);
                    map.put("homeworkType",""+homeworkInfo.homeworkType);
                    map.put("questionType",""+homeworkInfo.questionType);

                    UMengUtils.onEvent("b_homework_start",map);
                    BoxLogUtils.logEvent("1188",map,false);
                    showDoHomeworkScene(homeworkInfo);
                }
            }
            // A row still marked urged sends one background request to clear the flag on the
            // server, then sets isUrge to 0 locally so a second tap does not resend it. For
            // example, tapping an urged row calls loadData(20, 2). onPreAction returns early,
            // onProcess calls updateUrgeStateUrl(currentHomeworkId), and onGet ignores the reply.
            if (mListAdapter.getItems().get(position).isUrge == 1) {
                loadData(ACTION_REQUEST_URGE_STATE, 2);
                mListAdapter.getItems().get(position).isUrge = 0;
                mListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Attached to mLvListView in onViewCreatedImpl. It routes by homeworkType, and for types 0 and
     * 14 also by whether the row has a rightRate.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mLvListView == null || mListAdapter == null) {
                return;
            }
            // ListView positions count header rows, so the index is shifted. With one header,
            // position 4 maps to adapter index 3, and taps on a header (position below the count)
            // do nothing.
            int headerViewsCount = mLvListView.getHeaderViewsCount();
            if (position >= headerViewsCount) {
                mCurrentHomeworkIndex = position - headerViewsCount;
                OnlineHomeworkInfo.HomeworkInfo homeworkInfo = mListAdapter.getItem(mCurrentHomeworkIndex);

                if (homeworkInfo == null) {
                    return;
                }
                currentHomeworkId = homeworkInfo.homeworkId;
                // Types 0 and 14 open either a results overview (rightRate set) or the
                // not-yet-done page (rightRate of -1).
                if (homeworkInfo.homeworkType == 0 || homeworkInfo.homeworkType == 14) {
                    if (homeworkInfo.subject == 0) {
                        HashMap<String, String> paramsMap = new HashMap<>();
                        // Logs state "2" when the row has a rightRate and "1" when it is -1.
                        paramsMap.put("state", homeworkInfo.rightRate != -1 ? "2" : "1");
                        BoxLogUtils.logEvent("600200", paramsMap, true);
                    }
                    UMengUtils.onEvent("b_homework_list");
                    BoxLogUtils.logEvent("8203", null, false);

                    Bundle bundle = new Bundle();
                    BaseUIFragment fragment = null;
                    // Overview choice by questionType: "38" goes to the reading overview, "47" to
                    // the module's dubbing overview, "3001" to the phonics overview, question
                    // types EnCourseUtils marks as special to HomeworkDicOverviewFragment, and all
                    // others to HomeworkNewOverviewFragment.
                    if (homeworkInfo.rightRate != -1) {
                        bundle.putSerializable("homeworkInfo", homeworkInfo);
                        if ("38".equals(homeworkInfo.questionType)){
                            fragment = (HomeWorkReadingOverviewFragment) Fragment.instantiate(getActivity(), HomeWorkReadingOverviewFragment.class.getName(), bundle);
                            UMengUtils.onEvent("click_qingjing_complete_card");
                            BoxLogUtils.logEvent("8033",null,false);
                        }else if ("47".equals(homeworkInfo.questionType) ){
                            bundle.putSerializable("homeworkInfo", homeworkInfo);
                            bundle.putString("bundle.key.homework.id", homeworkInfo.homeworkId);
                            fragment = mModuleManager.createModuleFragment(UrgeHomeworkFragment.this, "enmodule", "EnDubbingOverviewFragment", bundle);
                        }else if("3001".equals(homeworkInfo.questionType)) {//自然拼读
                            bundle.putSerializable("homeworkInfo", homeworkInfo);
                            bundle.putString("bundle.key.homework.id", homeworkInfo.homeworkId);
                            fragment = (HomeWorkPhonicsOverviewFragment) Fragment.instantiate(getActivity(), HomeWorkPhonicsOverviewFragment.class.getName(), bundle);
                        }else if(EnCourseUtils.isSpecialExam(homeworkInfo.questionType)){
                            fragment = (HomeworkDicOverviewFragment) Fragment.instantiate(getActivity(), HomeworkDicOverviewFragment.class.getName(), bundle);
                        }else {
                            fragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(), HomeworkNewOverviewFragment.class.getName(), bundle);
                        }
                    } else {
                        if ("47".equals(homeworkInfo.questionType) ){
                            //如果未完成
                            bundle.putSerializable("homeworkInfo", homeworkInfo);
                            bundle.putString("bundle.key.homework.id", homeworkInfo.homeworkId);
                            fragment = mModuleManager.createModuleFragment(UrgeHomeworkFragment.this, "enmodule", "EnDubbingOverviewFragment", bundle);
                        }else {
                            // The not-done page gets the homework id and question type, plus the
                            // push listener so an OCR result can update the row's rightRate.
                            bundle.putSerializable("bundle.key.homework.id", homeworkInfo.homeworkId);
                            bundle.putString("bundle_args_question_type", homeworkInfo.questionType);
                            fragment = (HWDetailUnDoneFragment) Fragment.instantiate(getActivity(), HWDetailUnDoneFragment.class.getName(), bundle);
                            ((HWDetailUnDoneFragment) fragment).setPushListener(iocrHomeworkPushListener);
                        }
                    }
                    showFragment(fragment);
                } else if (homeworkInfo.homeworkType == 1) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("subjectType",""+homeworkInfo.subject);
                    UMengUtils.onEvent("English_zuoyeben_zuoyece_click",map);
                    BoxLogUtils.logEvent("1189",map,false);

                    // Type 1 rows open the gathered-homework detail with the whole row passed in
                    // the bundle.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    BaseUIFragment fragment = BaseUIFragment.newFragment(getActivity(), HWGatherDetailFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                } else if (homeworkInfo.homeworkType == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeworkInfo", homeworkInfo);
                    BaseUIFragment fragment = BaseUIFragment.newFragment(getActivity(), HWHolidayGatherNewFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                } else if (homeworkInfo.homeworkType == 7) {
                    BoxLogUtils.logEvent("ocr062",null,false);

                    BaseUIFragment fragment = null;
                    Bundle bundle = new Bundle();
                    // Type 7 rows open the general overview once a rightRate exists, and otherwise
                    // the not-done page, started from this list (fragment_come_from 1) with the
                    // class name.
                    if (homeworkInfo.rightRate != -1) {
                        HashMap paramsMap = new HashMap();
                        paramsMap.put("source","0");
                        BoxLogUtils.logEvent("600032", paramsMap, false);
                        bundle.putSerializable("homeworkInfo", homeworkInfo);
                        fragment = BaseUIFragment.newFragment(getActivity(), HomeworkNewOverviewFragment.class);
                    }else {
                        bundle.putString("bundle.key.homework.id", homeworkInfo.homeworkId);
                        bundle.putInt("fragment_come_from", 1);
                        bundle.putString("CLASS_NAME", homeworkInfo.className);

                        fragment = BaseUIFragment.newFragment(getActivity(), HWDetailUnDoneFragment.class);
                        ((HWDetailUnDoneFragment)fragment).setPushListener(iocrHomeworkPushListener);
                    }
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                } else if (homeworkInfo.homeworkType == 12) {
                    showDictationScene(homeworkInfo);
                } else if (homeworkInfo.homeworkType == 10) {
                    // Type 10 routes by status: 0 and 2 open holidayUrl in a web page after common
                    // request parameters are appended, 1 opens the summer-holiday entry, and any
                    // other status opens nothing.
                    switch (homeworkInfo.status) {
                        case 0:
                        case 2:
                            Bundle bundle = new Bundle();
                            bundle.putString("weburl", OnlineServices.appendCommonParams(homeworkInfo.holidayUrl, new NameValuePair[0]));
                            BaseUIFragment webFragmentBaseUIFragment = BaseUIFragment.newFragment(getActivity(), WebFragment.class);
                            webFragmentBaseUIFragment.setArguments(bundle);
                            showFragment(webFragmentBaseUIFragment);
                            break;
                        case 1:
                            BaseUIFragment summerHolidayHomeworkMainEntryFragment = BaseUIFragment.newFragment(getActivity(), SummerHolidayHomeworkMainEntryFragment.class);
                            showFragment(summerHolidayHomeworkMainEntryFragment);
                            break;
                    }

                } else if (homeworkInfo.homeworkType == 1001
                        || homeworkInfo.homeworkType == 1003
                        || homeworkInfo.homeworkType == 1004) {
                    // Types 1001, 1003 and 1004 share one entry; showPoetryExamScene picks the
                    // router for each.
                    showPoetryExamScene(homeworkInfo);
                } else if (homeworkInfo.homeworkType == 1002) {
                    showPinyinPlanetScene(homeworkInfo);
                }
                // Same urge-clearing step as the adapter path. mCurrentHomeworkIndex is already
                // header-adjusted here, so it indexes the adapter list directly.
                if (mListAdapter.getItems().get(mCurrentHomeworkIndex).isUrge == 1) {
                    loadData(ACTION_REQUEST_URGE_STATE, 2);
                    mListAdapter.getItems().get(mCurrentHomeworkIndex).isUrge = 0;
                    mListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Given to PinyinPlanetSignUpFragment. When that page closes with an id, the adapter
     * highlights the matching row and redraws.
     */
    private NineMatchSignUpFragment.CloseFragmentListener closeFragmentListener = new NineMatchSignUpFragment.CloseFragmentListener() {
        @Override
        public void onFragmentClosed(String id) {
            ((HomeworkListAdapter) mListAdapter).setHighlightId(id);
            mListAdapter.notifyDataSetChanged();
        }
    };

    public interface IOCRHomeworkPushListener {
    }

    /**
     * Finds the first row whose homeworkId equals the pushed id, stores the rate as its rightRate
     * and stops. For example, a push of ("h7", 0.8f) sets 0.8 on the first "h7" row only. The list
     * is redrawn even when no row matches.
     */
    private MainHomeworkFragment.IOCRHomeworkPushListener iocrHomeworkPushListener = new  MainHomeworkFragment.IOCRHomeworkPushListener() {
        @Override
        public void onOcrPushed(String homeworkId, float rate) {
            for (int i = 0; i < mListAdapter.getItems().size(); i++) {
                if (TextUtils.equals(mListAdapter.getItems().get(i).homeworkId, homeworkId)) {
                    mListAdapter.getItems().get(i).rightRate = rate;
                    break;
                }
            }
            mListAdapter.notifyDataSetChanged();
        }
    };
    private QuestionRestoreService mRestoreService;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The restore service is fetched by name before the superclass builds the view.
        mRestoreService = (QuestionRestoreService) getSystemService("com.cyvorio.rc.service_questionRestore");
        View view = super.onCreateViewImpl(savedInstanceState);
        getTitleBar().setTitle("催交消息");
        BoxLogUtils.logEvent("hzxx316");
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.rc.student.R.drawable.title_bar_back_blue);
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getContext().getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().getTitleText().setTextColor(getResources().getColor(cn.cyvorio.scanthing.R.color.color_4F6171));
        // Assigned here, so module scenes opened from clicks need this view to have been created
        // first.
        mModuleManager = (ModuleManager) getActivity().getSystemService("com.cyvorio.module_manager");
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mSrlPanel.setColorSchemeColors(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
        // Item clicks go to mItemClickListener. refreshData then starts the first-page load, so
        // the list fills as soon as the view exists.
        mLvListView.setOnItemClickListener(mItemClickListener);
        refreshData();
    }
    @Override
    protected com.solsabex.framework.app.adapter.SingleTypeAdapter<OnlineHomeworkInfo.HomeworkInfo> buildListAdapter() {
        // The adapter receives the row-level listener and groups rows under titles.
        HomeworkListAdapter homeworkListAdapter = new HomeworkListAdapter(getActivity());
        homeworkListAdapter.setListener(mHomeworkListListener);
        homeworkListAdapter.setGroupByTitle(true);
        return homeworkListAdapter;
    }

    @Override
    public List<OnlineHomeworkInfo.HomeworkInfo> convertData2List(BaseObject response) {
        // List actions fetch into an OnlineHomeworkInfo in onProcess, so the cast holds for them;
        // its homeworkList becomes the page's rows.
        return ((OnlineHomeworkInfo) response).homeworkList;
    }

    @Override
    protected com.solsabex.framework.app.widget.LoadMoreListView newLoadMoreListView() {
        LoadMoreListView loadMoreListView = super.newLoadMoreListView();
        loadMoreListView.setHorizontalFadingEdgeEnabled(false);
        loadMoreListView.setVerticalFadingEdgeEnabled(false);
        return loadMoreListView;
    }

    /**
     * Action code for the background call that clears a row's urge flag. onPreAction, onGet and
     * onFail all skip their list handling for it, so it never shows loading or empty views.
     */
    private static final int ACTION_REQUEST_URGE_STATE = 20;

    /**
     * Public entry that reloads the list from its first page through the framework's refresh.
     */
    public void refreshData() {
        refresh();
    }

    @Override
    public void onPreAction(int action, int type) {
        LogUtil.error("yangzc1", "action: " + action + ", pageNo: " + type);
        // Urge-state requests leave the loading and refresh indicators alone.
        if (action == ACTION_REQUEST_URGE_STATE)
            return;

        // Page type 1 with an empty adapter shows the full loading view. Type 1 with rows already
        // shown uses the pull-to-refresh spinner. Any later page shows the loading view on a
        // transparent background.
        if (type == 1) {
            // 第一页
            if (mListAdapter.isEmpty()) {
                mSrlPanel.setRefreshing(false);
                // Falls back to a fixed light grey when there is no UI helper to supply the
                // background color.
                int emptyColor = (getUIFragmentHelper() != null ? getUIFragmentHelper().getBackgroundColor() : 0xFFF6F6F6);
                getLoadingView().setBackgroundColor(emptyColor);
                getLoadingView().showLoading();
            } else {
                // 下拉刷新
                mSrlPanel.setRefreshing(true);

            }

        } else {
            mSrlPanel.setRefreshing(false);
            getLoadingView().setBackgroundColor(0);
            getLoadingView().showLoading();
        }
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... args) {
        super.onProcess(action, type, args);
        // The urge-state call fetches into an OnlineUrgeHomeworkNumber and returns before any list
        // paging logic.
        if (action == ACTION_REQUEST_URGE_STATE) {
            String url = OnlineServices.updateUrgeStateUrl(currentHomeworkId);
            return new DataAcquirer<BaseObject>().get(url, new OnlineUrgeHomeworkNumber());
        }

        // A startId of -1 asks for the list from its start. For page type 2 with rows present, a
        // normal load starts after the last row's urgeId. The submit refresh starts after the row
        // before the current one, or from -1 when the current row is the first. For example, with
        // 20 rows, a next page uses item 19's urgeId; a submit refresh at index 5 uses item 4's.
        int startId = -1;
        if (type == 2 && mListAdapter != null && mListAdapter.getCount() > 0) {
            if(action==ACTION_REFRESH_FOR_SUMIT)
            	startId = mCurrentHomeworkIndex > 0?mListAdapter.getItem(mCurrentHomeworkIndex - 1).urgeId : -1;
            else
            	startId = mListAdapter.getItem(mListAdapter.getCount() - 1).urgeId;
        }

        String url = OnlineServices.getUrgeHomeworkListUrl(startId);

        return new DataAcquirer<OnlineHomeworkInfo>().get(url, new OnlineHomeworkInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject object, Object... args) {
    	// The submit refresh bypasses the superclass, so the result is merged into the current
    	// rows by refreshForSubmit and not appended as a page.
    	if(action==ACTION_REFRESH_FOR_SUMIT){//刷新当前提成功的作品状态
    		OnlineHomeworkInfo emptyHomeworkInfo =  (OnlineHomeworkInfo)object;
    		refreshForSubmit(emptyHomeworkInfo.homeworkList);
    	} else if (action == ACTION_REQUEST_URGE_STATE) {

    	} else {
            super.onGet(action, type, object, args);
            OnlineHomeworkInfo info = (OnlineHomeworkInfo) object;

            // An empty or missing first page clears the adapter, so rows from an earlier load do
            // not stay on screen.
            if (type == 1 && (info == null || info.homeworkList == null || info.homeworkList.isEmpty())) {
                mListAdapter.setItems(null);
            }
        }
    }

    /**
     * Lets the host react when this screen's view is torn down, for example to reload its own
     * data.
     */
    public interface CloseFragmentRefreshListener {
        void onCloseRefresh();
    }

    @Override
    public void onFail(int action, int type, BaseObject errorCode, Object... args) {
        LogUtil.debug("guoyong", "  onFail  action:" + action + " re:" + errorCode);
        // Failures of the urge-state call change nothing on screen; the flag was already cleared
        // locally.
        if (action == ACTION_REQUEST_URGE_STATE) {

        } else {
            // Only a null error goes through the superclass failure handling, with the empty
            // view's top margin reset to 0. The empty state is then shown whenever there are no
            // rows.
            if (errorCode == null) {
                getEmptyView().setTopMargin(UIUtils.dip2px(0));
                super.onFail(action, type, errorCode, args);
            }

            if (mListAdapter == null || mListAdapter.isEmpty()) {
                showEmpty();
            }
        }
    }

    @Override
    public UrlModelPair getRequestUrlModelPair(int action, int type, Object... args) {
        // A first-page request always starts from startId -1, the beginning of the list. Other
        // page types use the superclass pair.
        if (type == 1) {
            int startId = -1;
            if (mListAdapter != null && mListAdapter.getCount() > 0) {
              mListAdapter.getCount();
             }
            String url = OnlineServices.getUrgeHomeworkListUrl(startId);
            return new UrlModelPair(url, new OnlineHomeworkInfo());
        } else {
            return super.getRequestUrlModelPair(action, type, args);
        }
    }
    
    /**
     * Empty until a row is tapped; the urge-state URL is built from it.
     */
    private String currentHomeworkId = "";
    
    /**
     * Matches the current row against the fresh list by a key that depends on the row's type:
     * homeworkId for types 0 and 2, groupClassId for 1, examId for 3 and 13. Other types never
     * match. The first match replaces the old row in place. With no match, the next page is
     * loaded, and an adapter with no item list adopts the fetched list as is.
     */
    private void refreshForSubmit(List<HomeworkInfo> emptyHomeworkInfo) {
        // Both lists must be non-empty, and mCurrentHomeworkIndex must be a valid index into the
        // adapter's items.
        if (mListAdapter != null && mListAdapter.getItems() != null && !mListAdapter.getItems().isEmpty() 
        		&& emptyHomeworkInfo != null && !emptyHomeworkInfo.isEmpty()) {
        	HomeworkInfo origHomeworkInfo  =  mListAdapter.getItems().get(mCurrentHomeworkIndex);
        	if(null!= origHomeworkInfo){
        		int index = -1;
        		for(int i=0; i<emptyHomeworkInfo.size(); i++) {
            		HomeworkInfo temp = emptyHomeworkInfo.get(i);
            		if(null != temp ){
            			switch(origHomeworkInfo.homeworkType){
            			
            			case 0:
            			case 2:
            				if(temp.homeworkId.equals(origHomeworkInfo.homeworkId)) {
                    			index = i;
                    		}
            				break;
            			case 1:
            				if(temp.groupClassId.equals(origHomeworkInfo.groupClassId)) {
                    			index = i;
                    		}
            				break;
            			case 3:
            			case 13:
            				if(temp.examId.equals(origHomeworkInfo.examId)) {
                    			index = i;
                    		}
            				break;
            			}
            		}
            		
            		if(index != -1)
            			break;
            	}
            	
            	 if(index != -1){
            		HomeworkInfo emptyInfo = emptyHomeworkInfo.get(index);
            		if(emptyInfo != null){
            			// Collections.replaceAll swaps every element equal to the old row for the
            			// fetched one, so the row keeps its position in the list.
            			Collections.replaceAll(mListAdapter.getItems(), origHomeworkInfo, emptyInfo);
                        mListAdapter.notifyDataSetChanged();
            		}
            	} else {
            		 // The matching row was not in the fetched list, so the next page is
            		 // requested.
            		 loadMore();
            	 }
        	} 
    	} else if (mListAdapter != null && mListAdapter.getItems() == null && 
    			emptyHomeworkInfo != null && !emptyHomeworkInfo.isEmpty()) {
    		mListAdapter.setItems(emptyHomeworkInfo);
    	}
    }

    private void showDoHomeworkScene(final HomeworkInfo homeworkInfo) {

        // Starts the homework with its class id as a string and "params_from_homework" as the
        // origin. On close, a ThroughResultInfo result opens the matching overview with
        // firstResult 1 and the level-up info. Any other result, or null, opens nothing.
        getUIFragmentHelper().startClassHomework(homeworkInfo.homeworkId,
                homeworkInfo.classId + "", homeworkInfo.subject,
                "params_from_homework", homeworkInfo.homeworkType, homeworkInfo.questionType, new UIFragmentHelper.SceneCloseListener() {

                    @Override
                    public void onSceneClosed(BaseObject resultObj) {
                        if (resultObj != null && resultObj instanceof ThroughResultInfo) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("homeworkInfo",homeworkInfo);
                            bundle.putInt("firstResult", 1);
                            ThroughResultInfo resultInfo = (ThroughResultInfo) resultObj;
                            bundle.putSerializable("levelUpgradeInfo", resultInfo.integralLevel);
                            HomeworkNewOverviewFragment homeworkOverviewFragment;
                            // Same questionType routing as the finished-row branch of the list
                            // click, except that module scene "47" is shown directly.
                            if ("38".equals(homeworkInfo.questionType)){
                                homeworkOverviewFragment = (HomeWorkReadingOverviewFragment) Fragment.instantiate(getActivity(), HomeWorkReadingOverviewFragment.class.getName(), bundle);
                                showFragment(homeworkOverviewFragment);

                            }else if("47".equals(homeworkInfo.questionType)){
                                mModuleManager.showScene(UrgeHomeworkFragment.this, "enmodule", "EnDubbingOverviewFragment", bundle);
                            }else if("3001".equals(homeworkInfo.questionType)){//自然拼读
                                homeworkOverviewFragment = (HomeWorkPhonicsOverviewFragment) Fragment.instantiate(getActivity(), HomeWorkPhonicsOverviewFragment.class.getName(), bundle);
                                showFragment(homeworkOverviewFragment);
                            }else {
                                if(EnCourseUtils.isSpecialExam(homeworkInfo.questionType)){
                                    homeworkOverviewFragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(), HomeworkDicOverviewFragment.class.getName(), bundle);
                                }else {
                                    homeworkOverviewFragment = (HomeworkNewOverviewFragment) Fragment.instantiate(getActivity(), HomeworkNewOverviewFragment.class.getName(), bundle);
                                }
                                showFragment(homeworkOverviewFragment);

                            }

                        }
                    }
                });
    }

    /**
     * Statuses 0 and 1 both go to the listening preparation page; any other status opens nothing.
     */
    private void showDictationScene(OnlineHomeworkInfo.HomeworkInfo mHomeworkInfo){
		if (mHomeworkInfo.status==0){
			goToDictationPrepared(mHomeworkInfo);
		}else if (mHomeworkInfo.status==1){
			goToDictationPrepared(mHomeworkInfo);
		}
	}

    private void goToDictationPrepared(OnlineHomeworkInfo.HomeworkInfo mHomeworkInfo){
        Bundle mBundle = new Bundle();
        // The preparation page receives only the homework id and its status.
        mBundle.putString("intent_homework_info_id", mHomeworkInfo.homeworkId);
        mBundle.putInt("intent_homework_info_status", mHomeworkInfo.status);
        getUIFragmentHelper().openListenPrepare(mBundle);
    }

    private String[] getMinId(int currentHomeworkIndex){
        String homeworkId="0",groupClassId="0",examId="0",matchId="0";
        for(int i=currentHomeworkIndex;i>=0;i--){
            HomeworkInfo item = mListAdapter.getItem(i);
            if (item.homeworkType == 1 || item.homeworkType == 4) {
                if(groupClassId.equals("0") && !item.isTop){
                    groupClassId = item.groupClassId;
                }
            } else if (item.homeworkType == 3 ) {
                if(examId.equals("0") && !item.isTop ){
                    examId = item.examId;
                }
            } else if (item.homeworkType == 5 || item.homeworkType == 8) {
                if(matchId.equals("0") && !item.isTop ){
                    matchId = ""+item.matchId;
                }
            } else {
                if(homeworkId.equals("0") && !item.isTop ){
                    homeworkId = item.homeworkId;
                }
            }
            //所有Id都已取到，跳出循环
            if(!homeworkId.equals("0") && !groupClassId.equals("0") && !examId.equals("0")&& !matchId.equals("0")){
                break;
            }
        }
        String[] homeworkID = {homeworkId,groupClassId,examId,matchId};
        return homeworkID;
    }

    @Override
    public void onDestroyViewImpl() {
        // The host is notified before the superclass tears the view down.
        if (closeFragmentRefreshListener != null) {
            closeFragmentRefreshListener.onCloseRefresh();
        }
        super.onDestroyViewImpl();
    }

    @Override
    protected void showEmpty() {
        // Disables pull-to-refresh while empty, pushes the empty view 95dp down and shows the
        // empty-homework illustration with its two text lines.
        mSrlPanel.setEnabled(false);
        getEmptyView().setTopMargin(UIUtils.dip2px(95));
        getUIFragmentHelper().getBoxEmptyView().showEmpty(com.cyvorio.rc.student.R.drawable.empty_homework, "没有练习哦", "休息~休息~", null, null);
    }

    public void setCloseRefreshListener(CloseFragmentRefreshListener closeFragmentRefreshListener) {
        this.closeFragmentRefreshListener = closeFragmentRefreshListener;
    }

    private void showPinyinPlanetScene(HomeworkInfo homeworkInfo) {
        // Not signed up yet (progress 0): the sign-up page, which opens the router and highlights
        // the row when it closes; else the router.
        Bundle bundle = new Bundle();
        // Both targets get the same bundle: the row, the rank page URL as weburl, the match id and
        // the class id.
        bundle.putSerializable("homeworkInfo", homeworkInfo);
        bundle.putString("weburl", homeworkInfo.matchRankUrl);
        bundle.putInt("matchId", homeworkInfo.matchId);
        bundle.putInt("classId", homeworkInfo.classId);
        if (homeworkInfo.matchProgressStatus == 0) {
            PinyinPlanetSignUpFragment fragment = (PinyinPlanetSignUpFragment) Fragment.instantiate(getActivity(),
                    PinyinPlanetSignUpFragment.class.getName(), bundle);
            fragment.setCloseFragmentListener(closeFragmentListener);
            showFragment(fragment);
        } else {
            getUIFragmentHelper().openPinyinPlanetRouter(bundle);
        }
    }

    private void showIdiomScene(HomeworkInfo homeworkInfo) {
    }

    private void showPoetryExamScene(HomeworkInfo homeworkInfo) {
        // The match's router for its paper, as the homework list opens it.
        Bundle bundle = new Bundle();
        bundle.putInt("matchId", homeworkInfo.matchId);
        bundle.putString("weburl", homeworkInfo.matchRankUrl);
        bundle.putInt("matchProgressStatus", homeworkInfo.matchProgressStatus);
        // Type 1001 opens the first router and 1004 the C router. Any other type, including 1003
        // from the list click, opens the B router.
        if (homeworkInfo.homeworkType == 1001) {
            getUIFragmentHelper().openPoetryExamRouter(bundle);
        } else if (homeworkInfo.homeworkType == 1004) {
            getUIFragmentHelper().openPoetryExamRouterC(bundle);
        } else {
            getUIFragmentHelper().openPoetryExamRouterB(bundle);
        }
    }
}
