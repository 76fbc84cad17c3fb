/*
 * Lists the homework in one class folder, taken from the "homeworkInfo" argument, with
 * pull-to-refresh and load-more paging. The first load goes through getRequestUrlModelPair. Paging
 * and two special request types go through onProcess: type 19 updates the urge state of the tapped
 * homework, and type 11 re-fetches a page so that only the selected row is replaced. The two click
 * listeners share state with onProcess and replaceHomeworkInfo through selectedIndex and
 * homeworkId. Tapping a row opens either an overview or an unfinished-homework detail, and clears
 * the row's urge flag. Destroying the view notifies an optional refresh listener.
 */
package com.cyvorio.rc.modules.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.app.fragment.bean.UrlModelPair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.cyvorio.rc.base.bean.OnlineUrgeHomeworkNumber;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.JoinClassFragment;
import com.cyvorio.rc.modules.homework.adapter.HomeworkListAdapter;
import com.cyvorio.rc.modules.homework.overview.HomeworkNewOverviewFragment;
import com.cyvorio.rc.modules.homework.urge.UrgeHomeworkFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HWGatherDetailFragment extends ListFragment<UIFragmentHelper, OnlineHomeworkInfo.HomeworkInfo> {
    /**
     * Read from the arguments when the view is created; its groupClassId drives every folder
     * request.
     */
    private OnlineHomeworkInfo.HomeworkInfo homeworkInfo;
    private UrgeHomeworkFragment.CloseFragmentRefreshListener refreshListener;
    /**
     * Id of the most recently tapped homework, read by the type 19 urge-state request.
     */
    private String homeworkId;
    /**
     * Position of the tapped row within the adapter's items, with header rows excluded; used for
     * type 11 paging and for replaceHomeworkInfo.
     */
    private int selectedIndex = 0;

    @Override
    protected SingleTypeAdapter<OnlineHomeworkInfo.HomeworkInfo> buildListAdapter() {
        HomeworkListAdapter homeworkListAdapter = new HomeworkListAdapter(getActivity());
        homeworkListAdapter.setHideClassName(false);
        homeworkListAdapter.setListener(listListener);
        return homeworkListAdapter;
    }

    @Override
    public List<OnlineHomeworkInfo.HomeworkInfo> convertData2List(BaseObject baseObject) {
        return ((OnlineHomeworkInfo) baseObject).homeworkList;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The arguments must carry a "homeworkInfo" entry; the title and subtitle come from its
        // group and class names.
        homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        getTitleBar().setTitle(homeworkInfo.groupName);
        getUIFragmentHelper().getBoxTitleBar().setSubTitle(homeworkInfo.className);
        return super.onCreateViewImpl(savedInstanceState);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setLoadMoreImage(R.drawable.loading);
        setLoadMoreImageAnim(R.anim.anim_rotate_loading);
        this.mSrlPanel.setColorSchemeColors(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
        mLvListView.setOnItemClickListener(itemClickListener);
        // The first load uses action 1, for which getRequestUrlModelPair supplies the folder URL
        // starting at cursor "0".
        loadDefaultData(1);
    }


    @Override
    public BaseObject onProcess(int type, int action, Object... params) {
        // Type 19 only updates the urge state for homeworkId; onGet ignores its result and onFail
        // returns early for it.
        if (type == 19) {
            String url = OnlineServices.updateUrgeStateUrl(homeworkId);
            return (new DataAcquirer<OnlineUrgeHomeworkNumber>()).get(url, new OnlineUrgeHomeworkNumber());
        }
        // The superclass result is discarded; the request below is what gets returned.
        super.onProcess(type, action, params);
        String lastHomeworkId = "0";
        // A cursor is taken only when paging (action 2) over a non-empty list; otherwise "0"
        // requests the first page.
        if (action == 2 && mListAdapter != null && mListAdapter.getCount() > 0) {
            // For a type 11 reload the cursor is the entry just before the selected one: with
            // selectedIndex 5 it is item 4's id, and with index 0 it stays "0".
            // replaceHomeworkInfo then searches the returned page for the selected id.
            if (type == 11) {
                if (selectedIndex > 0) {
                    lastHomeworkId = mListAdapter.getItem(selectedIndex - 1).homeworkId;
                }
            } else {
                // Ordinary load-more continues after the last loaded homework.
                lastHomeworkId = mListAdapter.getItem(mListAdapter.getCount() - 1).homeworkId;
            }
        }
        String url = OnlineServices.getCollectionFolderUrl(homeworkInfo.groupClassId, lastHomeworkId, "0");
        return (new DataAcquirer<OnlineHomeworkInfo>()).acquire(url, new OnlineHomeworkInfo(), -1L);
    }

    @Override
    public UrlModelPair getRequestUrlModelPair(int type, int action, Object... data) {
        // Only action 1 has a request pair here, always starting from cursor "0"; every other
        // action gets null.
        if (action == 1) {
            String url = OnlineServices.getCollectionFolderUrl(homeworkInfo.groupClassId, "0", "0");
            return new UrlModelPair(url, new OnlineHomeworkInfo());
        }
        return null;
    }

    @Override
    public void onGet(int type, int action, BaseObject baseObject, Object... params) {
        // A type 11 result patches the selected row in place rather than replacing the list, and a
        // type 19 result is dropped.
        if (type == 11) {
            replaceHomeworkInfo(((OnlineHomeworkInfo) baseObject).homeworkList);
        } else if (type != 19) {
            super.onGet(type, action, baseObject, params);
        }
    }

    @Override
    public void onFail(int type, int action, BaseObject baseObject) {
        // The refresh and load-more indicators are stopped for every failure, type 19 included,
        // before any early return.
        mSrlPanel.setRefreshing(false);
        mLvListView.setLoadStatus(false);
        if (type == 19) {
            return;
        }
        if (baseObject != null && !TextUtils.isEmpty(baseObject.getRawResult())) {
            // A raw result equal to "20007" shows the join-class empty view instead of the
            // superclass failure handling.
            if ("20007".equalsIgnoreCase(baseObject.getRawResult())) {
                showNoClassEmpty();
                return;
            }
        }
        super.onFail(type, action, baseObject);
    }

    @Override
    protected void showEmpty() {
        getUIFragmentHelper().getBoxEmptyView().showEmpty(R.drawable.empty_homework, "没有练习哦", "休息~休息~", null, null);
    }

    private void showNoClassEmpty() {// 没加入班级情况
        getUIFragmentHelper().getBoxEmptyView().showEmpty(R.drawable.empty_noclass, "找老师要班群号", "加入班群就能收到老师留的练习", "加入新班群", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openJoinClass();
            }
        });

        // Underlined link text below the empty view, which opens a web page in-app.
        Spanned spanned = Html.fromHtml("<u>什么是班群号?</u>");
        getUIFragmentHelper().getBoxEmptyView().showLink(spanned, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "我的邀请");
                bundle.putString("weburl", OnlineServices.getClassNumberUrl());
                getUIFragmentHelper().openWeb(bundle);
            }
        });
    }

    private void openJoinClass() {
        JoinClassFragment joinClassFragment = (JoinClassFragment) instantiate(getActivity(), JoinClassFragment.class.getName());
        showFragment(joinClassFragment);
    }

    /**
     * 用新数据替换当前选中的作业
     */
    private void replaceHomeworkInfo(List<OnlineHomeworkInfo.HomeworkInfo> items) {
        // Nothing changes if the list is empty, the new page is empty, or the selected homework id
        // is absent from the new page.
        if (mListAdapter != null && mListAdapter.getItems() != null && !mListAdapter.getItems().isEmpty()) {
            if (items != null && !items.isEmpty()) {
                OnlineHomeworkInfo.HomeworkInfo selectedHomeworkInfo = mListAdapter.getItems().get(selectedIndex);
                if (selectedHomeworkInfo != null) {
                    int i = -1;
                    int j;
                    for (j = 0; j < items.size(); j++) {
                        if (items.get(j) != null && items.get(j).homeworkId.equals(selectedHomeworkInfo.homeworkId)) {
                            i = j;
                            break;
                        }
                    }
                    if (i != -1) {
                        // Collections.replaceAll swaps every element equal to the old entry for
                        // the fresh one, so the row keeps its position in the list.
                        Collections.replaceAll(mListAdapter.getItems(), selectedHomeworkInfo, items.get(i));
                        mListAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.FRIEND_ACTION);
        if (ActionUtils.ACTION_CLASS_INFO_CHANGE.equals(action) || ActionUtils.ACTION_HOMEWORK_CHANGE.equals(action)) {
            // Stops the spinner and reloads only the selected row through type 11 paging instead
            // of refreshing the whole list.
            mSrlPanel.setRefreshing(false);
            loadData(11, 2);
        }
    }

    public void setRefreshListener(UrgeHomeworkFragment.CloseFragmentRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onDestroyViewImpl() {
        // The listener is notified before the superclass tears the view down.
        if (this.refreshListener != null) {
            this.refreshListener.onCloseRefresh();
        }
        super.onDestroyViewImpl();
    }

    @Override
    public void onPreAction(int type, int action) {
    }

    private HomeworkListAdapter.HomeworkListListener listListener = new HomeworkListAdapter.HomeworkListListener() {

        /**
         * 点击做题
         */
        @Override
        public void onItemClick(final OnlineHomeworkInfo.HomeworkInfo item, int index) {
            // When offline, the method returns before any selection state changes or events are
            // logged.
            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                getUIFragmentHelper().showNoNetworkToast();
                return;
            }
            // Recorded first so that the type 19 request and any later type 11 reload use this
            // row.
            selectedIndex = index;
            homeworkId = item.homeworkId;

            HashMap<String, String> umengMap = new HashMap<String, String>();
            umengMap.put("subjectType", item.subject + "");
            umengMap.put("mIsOvertime", item.overTimeFlag + "");
            umengMap.put("homeworkType", item.homeworkType + "");
            UMengUtils.onEvent("b_homework_start", umengMap);
            BoxLogUtils.logEvent("1188", umengMap, false);

            // The extra event applies only to homeworkType 0 or 3001 with subject 0; status is "0"
            // when overTimeFlag is 1 and "1" otherwise.
            if ((item.homeworkType == 0 || item.homeworkType == 3001) && item.subject == 0) {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("status", item.overTimeFlag == 1 ? "0" : "1");
                BoxLogUtils.logEvent("hzxx318", maps, true);
            }

            getUIFragmentHelper().startHomeworkPlayWithType(item.homeworkId,
                    item.subject, "params_from_homework", item.homeworkType,
                    item.questionType, new UIFragmentHelper.SceneCloseListener() {
                        @Override
                        public void onSceneClosed(BaseObject data) {
                            // The overview opens only when the play scene closes with result data,
                            // and it is flagged with firstResult 1.
                            if (data != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("homeworkInfo", item);
                                bundle.putInt("firstResult", 1);
                                HomeworkNewOverviewFragment homeworkOverviewFragment =
                                        (HomeworkNewOverviewFragment) BaseUIFragment.instantiate(getActivity(), HomeworkNewOverviewFragment.class.getName(), bundle);
                                showFragment(homeworkOverviewFragment);
                            }
                        }
                    });
            // A row marked as urged sends the urge-state request, then clears the flag locally and
            // redraws, so the request is sent once per tap.
            if (mListAdapter.getItems().get(index).isUrge == 1) {
                loadData(19, 2);
                mListAdapter.getItems().get(index).isUrge = 0;
                mListAdapter.notifyDataSetChanged();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions count header rows, so they are subtracted; with one header, a tap at
            // position 3 selects item 2.
            int headerViewsCount = mLvListView.getHeaderViewsCount();
            if (position < headerViewsCount) {
                return;
            }

            selectedIndex = position - headerViewsCount;
            OnlineHomeworkInfo.HomeworkInfo item = mListAdapter.getItem(selectedIndex);
            homeworkId = item.homeworkId;

            UMengUtils.onEvent("b_homework_list");

            // A rightRate other than -1 is logged with status "0" and opens the overview with the
            // whole item; -1 is logged with status "1" and opens the unfinished-homework detail,
            // given only the id.
            if (item.rightRate != -1) {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("status", "0");
                BoxLogUtils.logEvent("hzxx317", maps, true);
            } else {
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("status", "1");
                BoxLogUtils.logEvent("hzxx317", maps, true);
            }

            Bundle bundle = new Bundle();
            BaseUIFragment subfragment = null;
            if (item.rightRate != -1) {
                bundle.putSerializable("homeworkInfo", item);
                subfragment = (HomeworkNewOverviewFragment) BaseUIFragment.instantiate(getActivity(), HomeworkNewOverviewFragment.class.getName(), bundle);
            } else {
                bundle.putSerializable("bundle.key.homework.id", item.homeworkId);
                subfragment = (HWDetailUnDoneFragment) BaseUIFragment.instantiate(getActivity(), HWDetailUnDoneFragment.class.getName(), bundle);
            }
            showFragment(subfragment);
            // The same urge-flag clearing as for the row's play action, using the tapped row.
            if (mListAdapter.getItems().get(selectedIndex).isUrge == 1) {
                loadData(19, 2);
                mListAdapter.getItems().get(selectedIndex).isUrge = 0;
                mListAdapter.notifyDataSetChanged();
            }
        }
    };

    public interface CloseFragmentRefreshListener {
    }
}
